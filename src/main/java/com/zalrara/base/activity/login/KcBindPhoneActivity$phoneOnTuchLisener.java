package com.zalrara.base.activity.login;

import android.view.MotionEvent;
import android.view.View;

class KcBindPhoneActivity$phoneOnTuchLisener implements View.OnTouchListener {
	final KcBindPhoneActivity activity;

	KcBindPhoneActivity$phoneOnTuchLisener(KcBindPhoneActivity activity) {
		this.activity = activity;
	}

	// 拦截触摸事件，手机号只能通过数字键盘输入
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return true;
	}
}
