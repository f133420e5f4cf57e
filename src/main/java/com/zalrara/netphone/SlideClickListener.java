package com.zalrara.netphone;

import android.content.Intent;
import android.view.View;

/**
 * The guide's jump text and button: in course mode they close the guide, else they open the main screen
 * and close the guide.
 */
class SlideClickListener implements View.OnClickListener {
	private final SlideActivity activity;

	SlideClickListener(SlideActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (!activity.isCourse) {
			activity.startActivity(new Intent(activity, KcMainActivity.class));
		}
		activity.finish();
	}
}
