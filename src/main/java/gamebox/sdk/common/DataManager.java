package gamebox.sdk.common;

import android.content.Context;
import android.net.Uri;

import com.calriro.R;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The box server's requests. The server's address is a setting (preferences PREFS, key
 * KEY_SERVER), with a placeholder default. Each request gives null when no answer came.
 */
public class DataManager {
	public static final String PREFS = "ug_box";
	public static final String KEY_SERVER = "box_server";
	private final Context context;

	public DataManager(Context context) {
		this.context = context;
	}

	public static String getServer(Context context) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
				.getString(KEY_SERVER, context.getString(R.string.ug_box_server));
	}

	public DetailResponse getDetail(String appId, String appKey) {
		JSONObject json = get(Uri.parse(getServer(context) + "/detail").buildUpon()
				.appendQueryParameter("appid", appId).appendQueryParameter("appkey", appKey).build().toString());
		return json == null ? null : new DetailResponse(json);
	}

	public LoadResult getRankPage(String appId, String appKey, int page) {
		JSONObject json = get(Uri.parse(getServer(context) + "/rank").buildUpon()
				.appendQueryParameter("appid", appId).appendQueryParameter("appkey", appKey)
				.appendQueryParameter("page", String.valueOf(page)).build().toString());
		return json == null ? null : new LoadResult(json);
	}

	public DataResult getIndex(int page) {
		JSONObject json = get(Uri.parse(getServer(context) + "/index").buildUpon()
				.appendQueryParameter("page", String.valueOf(page)).build().toString());
		return json == null ? null : new DataResult(json);
	}

	public PageResult getActivityPage(int page) {
		JSONObject json = get(Uri.parse(getServer(context) + "/activities").buildUpon()
				.appendQueryParameter("page", String.valueOf(page)).build().toString());
		return json == null ? null : new PageResult(json);
	}

	protected JSONObject get(String url) {
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(10000);
			connection.setReadTimeout(10000);
			try {
				InputStream in = connection.getInputStream();
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				byte[] buffer = new byte[4096];
				for (int n; (n = in.read(buffer)) != -1;) {
					out.write(buffer, 0, n);
				}
				return new JSONObject(out.toString("UTF-8"));
			} finally {
				connection.disconnect();
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
