/*
 * Fetches the detail for the screen's appid and appkey off the main thread and sends it to the
 * screen's handler. Code "0" sends DETAIL_LOADED with the response; anything else sends
 * DETAIL_FAILED carrying the code, or "" when no response came back.
 */
package gamebox.sdk.common;

import com.calritor.box.activity.UGBoxDetailActivity;

/** Loads the detail screen's app; no answer counts as error code "". */
public class LoadThread extends Thread {
	private final UGBoxDetailActivity activity;

	public LoadThread(UGBoxDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		DetailResponse response = UGBoxDetailActivity.getDataManager(activity).getDetail(
				UGBoxDetailActivity.getAppId(activity), UGBoxDetailActivity.getAppKey(activity));
		if (response != null && response.getCode().equals("0")) {
			UGBoxDetailActivity.getHandler(activity).obtainMessage(UiHandler.DETAIL_LOADED, response).sendToTarget();
		} else {
			UGBoxDetailActivity.getHandler(activity).obtainMessage(UiHandler.DETAIL_FAILED,
					response == null ? "" : response.getCode()).sendToTarget();
		}
	}
}
