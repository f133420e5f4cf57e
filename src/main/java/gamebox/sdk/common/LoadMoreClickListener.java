package gamebox.sdk.common;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;

/**
 * The list footer's button. In state 0 a tap asks the screen (a LoadMoreCallback) for the next
 * page while rows remain and none is loading; in state 1 (set when a page failed with no network)
 * a tap opens the network settings, or loads again once a network is back.
 */
public class LoadMoreClickListener implements LoadMoreController {
	private final Activity activity;
	private final ProgressBar progressBar;
	private final Button button;
	private int state = 0;
	private int loaded = 0;
	private int total = 0;

	public LoadMoreClickListener(Activity activity, ProgressBar progressBar, Button button) {
		this.activity = activity;
		this.progressBar = progressBar;
		this.button = button;
	}

	@Override
	public void setState(int state) {
		this.state = state;
	}

	@Override
	public void setCount(int loaded, int total) {
		this.loaded = loaded;
		this.total = total;
	}

	@Override
	public void onClick(View v) {
		if (state == 1) {
			if (ResourceHelper.getNetworkType(activity).equals("_NO_NETWORK")) {
				new NetworkSettingsClickListener(activity).onClick(v);
				return;
			}
			state = 0;
		}
		if (progressBar.getVisibility() == View.VISIBLE || !button.isEnabled() || loaded >= total) {
			return;
		}
		((LoadMoreCallback) activity).onLoadMore();
	}
}
