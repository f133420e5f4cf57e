package gamebox.sdk.common;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * The wap screen's handler, on the main thread. It is made with its screen's fields, before the
 * screen has a context.
 */
public class WapMessageHandler extends Handler {

	public WapMessageHandler(Activity activity) {
		super(Looper.getMainLooper());
	}
}
