package gamebox.sdk.common;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calritor.box.activity.UGBoxWapActivity;

import org.json.JSONObject;

import java.util.List;

/**
 * The activity center's rows: each activity's title and image; a tap opens its page.
 */
public class ActivityListAdapter extends BaseAdapter {

	private final Activity activity;
	private final List items;

	public ActivityListAdapter(Activity activity, List items) {
		this.activity = activity;
		this.items = items;
	}

	public void addData(List more) {
		items.addAll(more);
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
		View row = convertView;
		if (row == null) {
			row = ResourceHelper.inflateLayout(activity, "ug_box_act_item");
		}
		final JSONObject item = (JSONObject) items.get(position);
		((TextView) ResourceHelper.findView(activity, "ug_box_act_title", row)).setText(item.optString("title"));
		ImageView image = (ImageView) ResourceHelper.findView(activity, "ug_box_act_img", row);
		ImageLoaderHelper.getImageLoader(activity).displayImage(item.optString("img"), image);
		row.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(activity, UGBoxWapActivity.class);
				intent.putExtra("wap_title", item.optString("title"));
				intent.putExtra("wap_link", item.optString("link"));
				activity.startActivity(intent);
			}
		});
		return row;
	}
}
