package com.zalrara.netphone;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.calriro.R;
import com.zalrara.base.activity.KcBaseActivity;
import com.zalrara.base.application.KcApplication;

/**
 * The app's start screen, also opened after bind, register and login: the title bar and the message
 * (msg1) the caller hands on.
 */
public class KcMainActivity extends KcBaseActivity {

	private TextView msgTextView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.kc_main);
		initTitleNavBar();
		mTitleTextView.setText(R.string.app_name);
		msgTextView = (TextView) findViewById(R.id.kc_main_msg);
		String msg = getIntent().getStringExtra("msg1");
		if (msg != null && msg.length() > 0) {
			msgTextView.setText(msg);
			msgTextView.setVisibility(View.VISIBLE);
		}
		KcApplication.getInstance().addActivity(this);
	}
}
