package gamebox.sdk.common;

import android.view.View;

import com.calritor.box.activity.UGBoxMainActivity;

/** The game list's more entry: opens what the publish type offers. */
public class EnterClickListener implements View.OnClickListener {
	private final UGBoxMainActivity activity;

	public EnterClickListener(UGBoxMainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		UGBoxMainActivity.openMoreEntryFor(activity);
	}
}
