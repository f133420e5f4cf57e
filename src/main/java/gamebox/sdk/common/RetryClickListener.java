package gamebox.sdk.common;

import android.view.View;

import com.calritor.box.activity.UGBoxDetailActivity;

/** Loads the detail again. */
public class RetryClickListener implements View.OnClickListener {
	private final UGBoxDetailActivity activity;

	public RetryClickListener(UGBoxDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.loadingText.setOnClickListener(null);
		activity.loadingText.setText("\n\n最新数据加载中. . .");
		new LoadThread(activity).start();
	}
}
