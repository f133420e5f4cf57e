package gamebox.sdk.common;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A page of the box's game list from the box server: its code ("0" when it came), the total of
 * games, the app shop's prompt, the page's games (AdInfo, each with its app key), the carousel's
 * items and the more entry's text.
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

	public String getCode() {
		return json.optString("code");
	}

	public String getTotal() {
		return json.optString("total");
	}

	public String getAppShopPrompt() {
		return json.optString("appShopPrompt");
	}

	public List getGames() {
		return games;
	}

	public List getCarousels() {
		return DetailResponse.toList(json.optJSONArray("carousel"));
	}

	public String getEnterText() {
		return json.optString("enter");
	}
}
