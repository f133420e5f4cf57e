package com.zalrara.base.activity.recharge;

import android.content.Intent;
import android.os.Bundle;

import com.calriro.R;
import com.zalrara.base.activity.KcBaseActivity;
import com.zalrara.base.application.KcApplication;

/**
 * The pay screen the free-money portal opens for a goods item (extras goodsid, goodsvalue, goodsname,
 * pure_name, ...): the title bar shows the goods' name and price. Paying itself is a billing service and is
 * not rebuilt here.
 */
public class KcRechargePayTypes extends KcBaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.kc_title_bar);
		initTitleNavBar();
		showLeftNavaBtn(R.drawable.kc_back);
		Intent intent = getIntent();
		mTitleTextView.setText(intent.getStringExtra("goodsname") + " " + intent.getStringExtra("goodsvalue") + "元");
		KcApplication.getInstance().addActivity(this);
	}
}
