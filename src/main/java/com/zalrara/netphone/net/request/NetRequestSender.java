package com.zalrara.netphone.net.request;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.zalrara.base.common.CustomLog;
import com.zalrara.base.dataprovider.KcUserConfig;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Hashtable;
import java.util.Map;

/**
 * Sends requests to the account server on a worker thread and broadcasts each reply, a JSON text, in the
 * extra "msg" of the action the caller names. A request that fails gets a reply with a non-zero result.
 */
public class NetRequestSender {

	/** The setting that holds the account server's address. */
	public static final String PREFS_ACCOUNT_SERVER = "PREFS_ACCOUNT_SERVER";

	public static final String DEFAULT_ACCOUNT_SERVER = "http://account.example:20000";

	/** The result of a reply the server never gave. */
	public static final String RESULT_NET_ERROR = "-99";

	private static final int TIMEOUT_MILLIS = 15000;

	private static NetRequestSender instance;

	public static synchronized NetRequestSender getInstance() {
		if (instance == null) {
			instance = new NetRequestSender();
		}
		return instance;
	}

	/** The account server's address: the setting, else its placeholder default. */
	public static String getServerAddress(Context context) {
		String address = KcUserConfig.getDataString(context, PREFS_ACCOUNT_SERVER);
		return address.length() > 0 ? address : DEFAULT_ACCOUNT_SERVER;
	}

	/**
	 * Requests api with params and broadcasts the reply as action. keyType names the key the request is made
	 * under ("auto" before login, "key" with the account's); it goes along as a parameter.
	 */
	public void sendRequest(Context context, final String api, final String keyType,
			final Hashtable<String, String> params, final String action) {
		final Context appContext = context.getApplicationContext();
		final String server = getServerAddress(appContext);
		new Thread(new Runnable() {
			@Override
			public void run() {
				final String reply = request(server, api, keyType, params);
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						Intent intent = new Intent(action);
						intent.putExtra("msg", reply);
						appContext.sendBroadcast(intent);
					}
				});
			}
		}).start();
	}

	private String request(String server, String api, String keyType, Hashtable<String, String> params) {
		HttpURLConnection connection = null;
		try {
			StringBuilder url = new StringBuilder(server).append(api).append("?keytype=")
					.append(URLEncoder.encode(keyType, "UTF-8"));
			for (Map.Entry<String, String> param : params.entrySet()) {
				url.append('&').append(URLEncoder.encode(param.getKey(), "UTF-8")).append('=')
						.append(URLEncoder.encode(param.getValue(), "UTF-8"));
			}
			connection = (HttpURLConnection) new URL(url.toString()).openConnection();
			connection.setConnectTimeout(TIMEOUT_MILLIS);
			connection.setReadTimeout(TIMEOUT_MILLIS);
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int n;
			while ((n = in.read(buffer)) > 0) {
				out.write(buffer, 0, n);
			}
			in.close();
			return out.toString("UTF-8");
		} catch (Exception e) {
			CustomLog.e("NetRequestSender", api + " failed: " + e);
			try {
				return new JSONObject().put("result", RESULT_NET_ERROR).put("reason", "网络连接失败，请稍后再试！")
						.toString();
			} catch (org.json.JSONException never) {
				return "{}";
			}
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}
}
