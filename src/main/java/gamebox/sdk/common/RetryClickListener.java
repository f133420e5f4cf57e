/*
 * A retry tap on a screen's loading text. It removes its own click listener, so repeated taps
 * don't start more loads, then shows the loading message. Finally it starts IndexLoadThread for
 * the main screen or LoadThread for the detail screen.
 */
package gamebox.sdk.common;

import android.view.View;

import com.calritor.box.activity.UGBoxBaseActivity;
import com.calritor.box.activity.UGBoxDetailActivity;
import com.calritor.box.activity.UGBoxMainActivity;

/** Loads the detail, or the game list, again. */
public class RetryClickListener implements View.OnClickListener {
	private final UGBoxBaseActivity activity;

	public RetryClickListener(UGBoxDetailActivity activity) {
		this.activity = activity;
	}

	public RetryClickListener(UGBoxMainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.loadingText.setOnClickListener(null);
		activity.loadingText.setText("\n\n最新数据加载中. . .");
		// Any activity that isn't a UGBoxMainActivity is treated as the detail screen; the two
		// constructors allow only these two kinds.
		if (activity instanceof UGBoxMainActivity) {
			new IndexLoadThread((UGBoxMainActivity) activity).start();
		} else {
			new LoadThread((UGBoxDetailActivity) activity).start();
		}
	}
}
