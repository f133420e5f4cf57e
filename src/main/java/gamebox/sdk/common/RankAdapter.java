/*
 * A list adapter for rank rows: the constructor copies the first page into its own list, and
 * addItems appends later pages. Each row is a single padded TextView showing the row's rank, name
 * and score fields.
 */
package gamebox.sdk.common;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** Rank rows (rank, name, score), page after page. */
public class RankAdapter extends BaseAdapter {
	private final Context context;
	private final List rows = new ArrayList();

	public RankAdapter(Context context, List rows) {
		this.context = context;
		// Because the rows are copied, later changes to the caller's list don't reach the adapter;
		// addItems doesn't notify the list view itself.
		this.rows.addAll(rows);
	}

	public void addItems(List items) {
		rows.addAll(items);
	}

	@Override
	public int getCount() {
		return rows.size();
	}

	@Override
	public Object getItem(int position) {
		return rows.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView text = (TextView) convertView;
		if (text == null) {
			text = new TextView(context);
			int padding = ResourceHelper.dipToPx(context, 10);
			text.setPadding(padding, padding, padding, padding);
			text.setTextColor(0xFF333333);
		}
		JSONObject row = (JSONObject) rows.get(position);
		// Missing fields come out as "", so {"rank":1,"name":"A"} shows "1    A    " followed by
		// an empty score.
		text.setText(row.optString("rank") + "    " + row.optString("name") + "    " + row.optString("score"));
		return text;
	}
}
