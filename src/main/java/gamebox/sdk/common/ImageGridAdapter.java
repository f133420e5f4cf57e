/*
 * Backs the detail screen's screenshot grid with fixed 200 by 320 dp ImageViews, each loaded from
 * its URL after a placeholder is set. A tap passes the whole URL list, as a String array, plus the
 * tapped position to the big-image screen.
 */
package gamebox.sdk.common;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.calritor.box.activity.UGBoxBigImageActivity;

import java.util.List;

/** The screenshot strip: one image a column; a tap opens the big image at that position. */
public class ImageGridAdapter extends BaseAdapter {
	private final Activity activity;
	private final List urls;

	public ImageGridAdapter(Activity activity, List urls) {
		this.activity = activity;
		this.urls = urls;
	}

	@Override
	public int getCount() {
		return urls.size();
	}

	@Override
	public Object getItem(int position) {
		return urls.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ImageView imageView = (ImageView) convertView;
		if (imageView == null) {
			imageView = new ImageView(activity);
			// Sizes come from dipToPx, so at density 2, 200 dp becomes 400 px.
			// ImageUrlsClickListener gives each column 212 dp, which leaves room around each
			// image.
			imageView.setLayoutParams(new AbsListView.LayoutParams(ResourceHelper.dipToPx(activity, 200),
					ResourceHelper.dipToPx(activity, 320)));
			imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		}
		imageView.setImageResource(ResourceHelper.getDrawableId(activity, "ux_game_icon"));
		ImageLoaderHelper.getImageLoader(activity).displayImage((String) urls.get(position), imageView);
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(activity, UGBoxBigImageActivity.class);
				// The list must hold only Strings; any other element makes toArray throw an
				// ArrayStoreException.
				intent.putExtra("imgUrls", (String[]) urls.toArray(new String[0]));
				intent.putExtra("pos", position);
				activity.startActivity(intent);
			}
		});
		return imageView;
	}
}
