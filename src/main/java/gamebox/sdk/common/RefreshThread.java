/*
 * Loads the detail screen's rank page in the background, using its appid, appkey and current page
 * number. The result is sent to the screen's handler as PAGE_LOADED, with a "key" extra of "succ"
 * or "fail".
 */
package gamebox.sdk.common;

import android.os.Message;

import com.calritor.box.activity.UGBoxDetailActivity;

/** Loads the detail screen's next rank page; on failure the page number steps back. */
public class RefreshThread extends Thread {
	private final UGBoxDetailActivity activity;

	public RefreshThread(UGBoxDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		LoadResult result = UGBoxDetailActivity.getDataManager(activity).getRankPage(
				UGBoxDetailActivity.getAppId(activity), UGBoxDetailActivity.getAppKey(activity),
				UGBoxDetailActivity.getPageNumber(activity));
		String key = "succ";
		if (result == null || !result.getErrorCode().equals("0")) {
			key = "fail";
			// On a null or non-"0" result, the page number steps back before the message is sent,
			// so the handler sees the restored number and the next request asks for the same page
			// again.
			UGBoxDetailActivity.decrementPageNumber(activity);
		}
		Message msg = UGBoxDetailActivity.getHandler(activity).obtainMessage(UiHandler.PAGE_LOADED, result);
		msg.getData().putString("key", key);
		msg.sendToTarget();
	}
}
