/*
 * When tapped, hides the detail screen's intro text and shows the screenshot grid as a single row.
 * A null or empty URL list leaves the screen as it is.
 */
package gamebox.sdk.common;

import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.calritor.box.activity.UGBoxDetailActivity;

import java.util.List;

/** Loads the screenshots into their row after the traffic warning is tapped. */
public class ImageUrlsClickListener implements View.OnClickListener {
	private final UGBoxDetailActivity activity;
	private final List urls;

	public ImageUrlsClickListener(UGBoxDetailActivity activity, List urls) {
		this.activity = activity;
		this.urls = urls;
	}

	@Override
	public void onClick(View v) {
		if (urls == null || urls.size() == 0) {
			return;
		}
		GridView grid = UGBoxDetailActivity.getImageGrid(activity);
		UGBoxDetailActivity.getIntroTextLayout(activity).setVisibility(View.GONE);
		grid.setVisibility(View.VISIBLE);
		// One column per screenshot, with a width of count times 212 dp, keeps every image in one
		// row; for example, 3 shots at density 2 give 3 × 424 = 1272 px.
		grid.setNumColumns(urls.size());
		grid.setLayoutParams(new LinearLayout.LayoutParams(
				urls.size() * ResourceHelper.dipToPx(activity, 212.0F), LinearLayout.LayoutParams.WRAP_CONTENT));
		// The adapter is stored on the activity first and then read back to set it on the grid.
		UGBoxDetailActivity.setImageAdapter(activity, new ImageGridAdapter(activity, urls));
		grid.setAdapter(UGBoxDetailActivity.getImageAdapter(activity));
	}
}
