package gamebox.sdk.common;

import android.view.View;

import com.calritor.box.activity.UGBoxMainActivity;

/**
 * The app shop dialog's buttons: cancel closes it; download now swaps the buttons for the progress
 * view and downloads the app shop; cancelling the download stops it and closes the dialog.
 */
public class DialogClickListener implements View.OnClickListener {
	private final UGBoxMainActivity activity;
	private final View cancelNow;
	private final View downNow;
	private final View content1;
	private final View content2;
	private final View cancelDown;

	public DialogClickListener(UGBoxMainActivity activity, View cancelNow, View downNow,
			View content1, View content2, View cancelDown) {
		this.activity = activity;
		this.cancelNow = cancelNow;
		this.downNow = downNow;
		this.content1 = content1;
		this.content2 = content2;
		this.cancelDown = cancelDown;
	}

	@Override
	public void onClick(View v) {
		if (v == cancelNow) {
			UGBoxMainActivity.getLinkDialog(activity).cancel();
		} else if (v == downNow) {
			content1.setVisibility(View.GONE);
			content2.setVisibility(View.VISIBLE);
			UGBoxMainActivity.getAppShopHelper(activity).download(activity);
		} else if (v == cancelDown) {
			UGBoxMainActivity.getAppShopHelper(activity).cancel();
			UGBoxMainActivity.getLinkDialog(activity).cancel();
		}
	}
}
