package gamebox.sdk.common;

import org.json.JSONObject;

/** One app as the box server describes it. */
public class AdInfo {
	private final JSONObject json;
	private String appKey;

	public AdInfo(JSONObject json) {
		this.json = json == null ? new JSONObject() : json;
	}

	public void setAppKey(String appKey) {
		this.appKey = appKey;
	}

	public String getAppKey() {
		return appKey;
	}

	public String getAppId() {
		return json.optString("appid");
	}

	public String getName() {
		return json.optString("name");
	}

	public String getIconUrl() {
		return json.optString("icon");
	}

	public int getPlayerCount() {
		return json.optInt("players");
	}

	public String getMinuteText() {
		return json.optString("minute");
	}

	public String getMinuteColor() {
		return json.optString("minuteColor");
	}

	public String getSimpleIntro() {
		return json.optString("simpleIntro");
	}

	public String getPackageName() {
		return json.optString("packageName");
	}

	public String getApkUrl() {
		return json.optString("apk");
	}
}
