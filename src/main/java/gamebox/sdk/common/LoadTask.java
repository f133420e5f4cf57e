package gamebox.sdk.common;

import android.os.Message;

import com.calritor.box.activity.UGBoxMainActivity;

/** Loads the game list's next page (the screen's page number); null when no answer came. */
public class LoadTask extends Thread {
	private final UGBoxMainActivity activity;

	public LoadTask(UGBoxMainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		DataResult result = UGBoxMainActivity.getDataManager(activity).getIndex(
				UGBoxMainActivity.getPageNumber(activity));
		Message msg = activity.retryHandler.obtainMessage(RetryHandler.PAGE_LOADED, result);
		msg.getData().putString("action", result != null && result.getCode().equals("0") ? "succ" : "fail");
		msg.sendToTarget();
	}
}
