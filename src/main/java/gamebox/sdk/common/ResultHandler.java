package gamebox.sdk.common;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.calritor.box.activity.UGBoxMainActivity;

/**
 * Brings the game list's first page to the main thread: INDEX_LOADED shows the list,
 * INDEX_FAILED the error; either way the page becomes the screen's recommend data.
 */
public class ResultHandler extends Handler {
	public static final int INDEX_LOADED = 21;
	public static final int INDEX_FAILED = -21;
	private final UGBoxMainActivity activity;

	public ResultHandler(UGBoxMainActivity activity) {
		super(Looper.getMainLooper());
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		UGBoxMainActivity.setRecommendData(activity, (DataResult) msg.obj);
		if (msg.what == INDEX_LOADED) {
			UGBoxMainActivity.showGameListFor(activity);
		} else if (msg.what == INDEX_FAILED) {
			UGBoxMainActivity.showLoadErrorFor(activity);
		}
	}
}
