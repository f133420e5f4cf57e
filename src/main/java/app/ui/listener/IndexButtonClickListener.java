package app.ui.listener;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.calritor.box.activity.UGBoxMainActivity;

/**
 * The sample's start button: opens the game box's game list.
 */
public class IndexButtonClickListener implements View.OnClickListener {

	private final Activity activity;

	public IndexButtonClickListener(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.startActivity(new Intent(activity, UGBoxMainActivity.class));
	}
}
