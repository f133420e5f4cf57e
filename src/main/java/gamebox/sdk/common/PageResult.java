package gamebox.sdk.common;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of the activity center's list as the box server sends it: its result code, the center's
 * title, the total count of activities and this page's items (each a JSONObject with title, img and
 * link).
 */
public class PageResult {

	private final String code;
	private final String title;
	private final int total;
	private final List list = new ArrayList();

	public PageResult(JSONObject json) {
		code = json.optString("code");
		title = json.optString("title");
		total = json.optInt("total");
		JSONArray items = json.optJSONArray("list");
		for (int i = 0; items != null && i < items.length(); i++) {
			list.add(items.optJSONObject(i));
		}
	}

	public String getCode() {
		return code;
	}

	public String getTitle() {
		return title;
	}

	public int getTotal() {
		return total;
	}

	public List getList() {
		return list;
	}
}
