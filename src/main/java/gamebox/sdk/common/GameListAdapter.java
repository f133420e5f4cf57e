package gamebox.sdk.common;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calritor.box.activity.UGBoxDetailActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The game list's rows (icon, name, players, short intro), page after page; a tap opens the game's
 * detail. Each game's app key is its ad key, from AdManager.insertAds.
 */
public class GameListAdapter extends BaseAdapter {
	private final Activity activity;
	private final List games = new ArrayList();
	private final List<String> adKeys = new ArrayList<String>();

	/** listType: the list's type, "1" the box's home list; its rows look alike for every type. */
	public GameListAdapter(Activity activity, List games, List<String> adList, String listType) {
		this.activity = activity;
		setData(games, adList);
	}

	/** Adds a page of games with their ad keys. */
	public void setData(List games, List<String> adList) {
		this.games.addAll(games);
		adKeys.addAll(adList);
	}

	@Override
	public int getCount() {
		return games.size();
	}

	@Override
	public Object getItem(int position) {
		return games.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		if (row == null) {
			row = ResourceHelper.inflateLayout(activity, "ug_box_game_item");
		}
		final AdInfo game = (AdInfo) games.get(position);
		final String appKey = adKeys.get(position);
		((TextView) ResourceHelper.findView(activity, "ug_box_game_name", row)).setText(game.getName());
		((TextView) ResourceHelper.findView(activity, "ug_box_game_user", row)).setText(game.getPlayerCount() + "人在玩");
		((TextView) ResourceHelper.findView(activity, "ug_box_game_intro", row)).setText(game.getSimpleIntro());
		ImageView icon = (ImageView) ResourceHelper.findView(activity, "ug_box_game_icon", row);
		icon.setImageResource(ResourceHelper.getDrawableId(activity, "ux_game_icon"));
		ImageLoaderHelper.getImageLoader(activity).displayImage(game.getIconUrl(), icon);
		row.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(activity, UGBoxDetailActivity.class);
				intent.putExtra("appid", game.getAppId());
				intent.putExtra("appkey", appKey);
				activity.startActivity(intent);
			}
		});
		return row;
	}
}
