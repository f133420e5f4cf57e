package gamebox.sdk.common;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.calritor.box.activity.UGBoxDetailActivity;

/**
 * Brings the detail screen's results to the main thread: DETAIL_LOADED (11) with the detail,
 * DETAIL_FAILED (-11) with the error code, PAGE_LOADED with "succ" or "fail" and a rank page.
 */
public class UiHandler extends Handler {
	public static final int DETAIL_LOADED = 11;
	public static final int DETAIL_FAILED = -11;
	public static final int PAGE_LOADED = 12;
	private final UGBoxDetailActivity activity;

	public UiHandler(UGBoxDetailActivity activity) {
		super(Looper.getMainLooper());
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case DETAIL_LOADED:
			UGBoxDetailActivity.handleDetailResultFor(activity, (DetailResponse) msg.obj, DETAIL_LOADED, null);
			break;
		case DETAIL_FAILED:
			UGBoxDetailActivity.handleDetailResultFor(activity, null, DETAIL_FAILED, (String) msg.obj);
			break;
		case PAGE_LOADED:
			UGBoxDetailActivity.handleLoadResultFor(activity, msg.getData().getString("key"), (LoadResult) msg.obj);
			break;
		}
	}
}
