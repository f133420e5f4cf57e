package gamebox.sdk.common;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** The box server's answer for one app: code "0" with the app, its intro, screenshots and first rank page. */
public class DetailResponse {
	private final JSONObject json;
	private final JSONObject rank;

	public DetailResponse(JSONObject json) {
		this.json = json;
		JSONObject rank = json.optJSONObject("rank");
		this.rank = rank == null ? new JSONObject() : rank;
	}

	public String getCode() {
		return json.optString("code");
	}

	public AdInfo getAdInfo() {
		return new AdInfo(json.optJSONObject("app"));
	}

	public String getIntro() {
		return json.optString("intro");
	}

	public List getImageUrls() {
		return toList(json.optJSONArray("images"));
	}

	public List getRankList() {
		return toList(rank.optJSONArray("list"));
	}

	public String getRankTotal() {
		return rank.optString("total", "0");
	}

	public String getMyRank() {
		return rank.optString("myRank");
	}

	static List toList(JSONArray array) {
		List list = new ArrayList();
		for (int i = 0; array != null && i < array.length(); i++) {
			list.add(array.opt(i));
		}
		return list;
	}
}
