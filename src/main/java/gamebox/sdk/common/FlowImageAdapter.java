/*
 * Feeds a carousel with one full-size, center-cropped ImageView per JSONObject item, loading each
 * item's img URL through the shared image loader. Tapping an image opens the detail screen with
 * that item's appid and appkey.
 */
package gamebox.sdk.common;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.calritor.box.activity.UGBoxDetailActivity;

import org.json.JSONObject;

import java.util.List;

/** The carousel's images; a tap opens that item's game. */
public class FlowImageAdapter extends BaseAdapter {
	private final Activity activity;
	private final List items;

	public FlowImageAdapter(Activity activity, List items) {
		this.activity = activity;
		this.items = items;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView image = (ImageView) convertView;
		if (image == null) {
			image = new ImageView(activity);
			image.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
			image.setScaleType(ImageView.ScaleType.CENTER_CROP);
		}
		// The items must be JSONObjects; optString gives "" for a missing key, so a missing img or
		// appid passes an empty string instead of failing.
		final JSONObject item = (JSONObject) items.get(position);
		// The placeholder is set first, so a recycled view doesn't show the previous item's
		// picture while the new one loads.
		image.setImageResource(ResourceHelper.getDrawableId(activity, "ux_game_icon"));
		ImageLoaderHelper.getImageLoader(activity).displayImage(item.optString("img"), image);
		// A new listener is set on each bind, holding this position's item and replacing whatever
		// a recycled view carried.
		image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(activity, UGBoxDetailActivity.class);
				intent.putExtra("appid", item.optString("appid"));
				intent.putExtra("appkey", item.optString("appkey"));
				activity.startActivity(intent);
			}
		});
		return image;
	}
}
