/*
 * Loads the game list's first page in the background and hands it to the main activity's
 * ResultHandler. A null answer becomes an empty DataResult, so the handler always receives an
 * object; it is routed to INDEX_FAILED unless its code is "0".
 */
package gamebox.sdk.common;

import com.calritor.box.activity.UGBoxMainActivity;

import org.json.JSONObject;

/** Loads the game list's first page; no answer counts as error code "". */
public class IndexLoadThread extends Thread {
	private final UGBoxMainActivity activity;

	public IndexLoadThread(UGBoxMainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		DataResult result = UGBoxMainActivity.getDataManager(activity).getIndex(1);
		if (result == null) {
			result = new DataResult(new JSONObject());
		}
		activity.resultHandler.obtainMessage(result.getCode().equals("0") ? ResultHandler.INDEX_LOADED
				: ResultHandler.INDEX_FAILED, result).sendToTarget();
	}
}
