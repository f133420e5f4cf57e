package gamebox.sdk.common;

import org.json.JSONObject;

import java.util.List;

/** One further page of a list from the box server: code "0" with its rows. */
public class LoadResult {
	private final JSONObject json;

	public LoadResult(JSONObject json) {
		this.json = json;
	}

	public List getItems() {
		return DetailResponse.toList(json.optJSONArray("list"));
	}

	public String getErrorCode() {
		return json.optString("code");
	}
}
