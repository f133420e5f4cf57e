package gamebox.sdk.common;

import com.calritor.box.activity.UGBoxActCenterActivity;

/**
 * Loads the activity center's first page; a page with code "0" goes to the list, anything
 * else (no response too) to the empty state.
 */
public class FirstPageLoadThread extends Thread {

	private final UGBoxActCenterActivity activity;

	public FirstPageLoadThread(UGBoxActCenterActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		PageResult result = UGBoxActCenterActivity.getDataManager(activity).getActivityPage(1);
		int what = result != null && result.getCode().equals("0")
				? ActivityHandler.FIRST_PAGE : ActivityHandler.FIRST_PAGE_FAILED;
		activity.handler.obtainMessage(what, result).sendToTarget();
	}
}
