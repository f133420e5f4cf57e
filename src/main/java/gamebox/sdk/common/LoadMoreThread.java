package gamebox.sdk.common;

import com.calritor.box.activity.UGBoxActCenterActivity;

/**
 * Loads the activity center's next page, the page number the screen has just stepped to; a failed
 * page steps it back, so a retry asks for the same page.
 */
public class LoadMoreThread extends Thread {

	private final UGBoxActCenterActivity activity;

	public LoadMoreThread(UGBoxActCenterActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		PageResult result = UGBoxActCenterActivity.getDataManager(activity)
				.getActivityPage(UGBoxActCenterActivity.getPage(activity));
		if (result != null && result.getCode().equals("0")) {
			activity.handler.obtainMessage(ActivityHandler.MORE, result).sendToTarget();
		} else {
			UGBoxActCenterActivity.decrementPage(activity);
			activity.handler.obtainMessage(ActivityHandler.MORE_FAILED, result).sendToTarget();
		}
	}
}
