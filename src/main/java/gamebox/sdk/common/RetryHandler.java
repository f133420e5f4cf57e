package gamebox.sdk.common;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.calritor.box.activity.UGBoxMainActivity;

/**
 * Brings a further page of the game list to the main thread with "succ" or "fail". A failed page
 * steps the page number back, so the footer's retry asks for the same page.
 */
public class RetryHandler extends Handler {
	public static final int PAGE_LOADED = 22;
	private final UGBoxMainActivity activity;

	public RetryHandler(UGBoxMainActivity activity) {
		super(Looper.getMainLooper());
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what != PAGE_LOADED) {
			return;
		}
		String action = msg.getData().getString("action");
		UGBoxMainActivity.setPageData(activity, (DataResult) msg.obj);
		if (action.equals("fail")) {
			UGBoxMainActivity.decrementPageNumber(activity);
		}
		UGBoxMainActivity.onLoadResultFor(activity, action);
	}
}
