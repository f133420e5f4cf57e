/*
 * Shows a start screen, initialises the UGBoxSDKApi singleton when created and exits it when
 * destroyed, and gives start-button taps to a listener that holds this activity.
 */
package com.calritor.sample;

import app.ui.listener.IndexButtonClickListener;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;

import com.calriro.R;
import com.calritor.api.UGBoxSDKApi;

public class IndexActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.freemoneytitle);
		UGBoxSDKApi.getInstance().initSDK(getApplicationContext());
		findViewById(R.id.startbtn).setOnClickListener(new IndexButtonClickListener(this));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		UGBoxSDKApi.getInstance().exitSDK(this);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = true;
		// Only the first back event of a press finishes the activity; repeats and all other keys
		// return true, consuming them without default handling.
		if ((event.getRepeatCount() == 0) && (keyCode == KeyEvent.KEYCODE_BACK)) {
			this.finish();
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}
}
