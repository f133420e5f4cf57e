package gamebox.sdk.common;

import android.app.Activity;
import android.os.Handler;

/**
 * The wap screen's handler, on its screen's main thread.
 */
public class WapMessageHandler extends Handler {

	public WapMessageHandler(Activity activity) {
		super(activity.getMainLooper());
	}
}
