package gamebox.sdk.common;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A page of the box's game list from the box server: a() its code ("0" when it came), b() the
 * total of games, c() the app shop's prompt, d() the page's games (AdInfo, each with its app key),
 * e() the carousel's items, f() the more entry's text.
 */
public class DataResult {
	private final JSONObject json;
	private final List games = new ArrayList();

	public DataResult(JSONObject json) {
		this.json = json;
		JSONArray rows = json.optJSONArray("list");
		for (int i = 0; rows != null && i < rows.length(); i++) {
			AdInfo info = new AdInfo(rows.optJSONObject(i));
			info.setAppKey(rows.optJSONObject(i).optString("appkey"));
			games.add(info);
		}
	}

	public String a() {
		return json.optString("code");
	}

	public String b() {
		return json.optString("total");
	}

	public String c() {
		return json.optString("appShopPrompt");
	}

	public List d() {
		return games;
	}

	public List e() {
		return DetailResponse.toList(json.optJSONArray("carousel"));
	}

	public String f() {
		return json.optString("enter");
	}
}
