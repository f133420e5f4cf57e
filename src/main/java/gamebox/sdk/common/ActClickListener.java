package gamebox.sdk.common;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.calritor.box.activity.UGBoxActCenterActivity;

/** The title's activity button: opens the activity center. */
public class ActClickListener implements View.OnClickListener {
	private final Activity activity;

	public ActClickListener(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.startActivity(new Intent(activity, UGBoxActCenterActivity.class));
	}
}
