package gamebox.sdk.common;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.calritor.box.activity.UGBoxActCenterActivity;

/**
 * Brings the activity center's page loads back to the screen on its main thread; obj is the
 * PageResult, or null when the server gave no response.
 */
public class ActivityHandler extends Handler {

	public static final int FIRST_PAGE = 1;
	public static final int FIRST_PAGE_FAILED = 2;
	public static final int MORE = 3;
	public static final int MORE_FAILED = 4;

	private final UGBoxActCenterActivity activity;

	public ActivityHandler(UGBoxActCenterActivity activity) {
		super(Looper.getMainLooper());
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		PageResult result = (PageResult) msg.obj;
		switch (msg.what) {
		case FIRST_PAGE:
			activity.onFirstPageLoaded(result);
			break;
		case FIRST_PAGE_FAILED:
			activity.showEmptyState(result);
			break;
		case MORE:
			activity.onMoreLoaded(result);
			break;
		case MORE_FAILED:
			activity.showErrorState(result);
			break;
		default:
			break;
		}
	}
}
