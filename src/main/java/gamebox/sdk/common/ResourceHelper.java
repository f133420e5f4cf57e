package gamebox.sdk.common;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.View;

/**
 * Finds the box's resources by name in the app's package, inflates its layouts and tells the
 * network type. The members are static; getInstance() serves callers that go through an instance.
 */
public class ResourceHelper {
	private static final ResourceHelper instance = new ResourceHelper();

	public static ResourceHelper getInstance() {
		return instance;
	}

	public static int getId(Context context, String name, String type) {
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}

	public static View inflateLayout(Context context, String name) {
		return LayoutInflater.from(context).inflate(getId(context, name, "layout"), null);
	}

	public static View findView(Context context, String name, View parent) {
		return parent.findViewById(getId(context, name, "id"));
	}

	public static int getDrawableId(Context context, String name) {
		return getId(context, name, "drawable");
	}

	public static int getAnimId(Context context, String name) {
		return getId(context, name, "anim");
	}

	public static int dipToPx(Context context, float dip) {
		return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	/** A byte count as shown to people, e.g. 512B, 1.5KB, 2.3MB. */
	public static String formatSize(long size) {
		if (size < 1024) {
			return size + "B";
		}
		if (size < 1024 * 1024) {
			return String.format("%.1fKB", size / 1024.0);
		}
		return String.format("%.1fMB", size / (1024.0 * 1024));
	}

	/**
	 * _WIFI_NETWORK, _3G_NETWORK, _2G_NETWORK, _CONN_NETWORK (connected some other way, or a mobile
	 * network of unknown kind) or _NO_NETWORK.
	 */
	public static String getNetworkType(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			return "_NO_NETWORK";
		}
		if (info.getType() == ConnectivityManager.TYPE_WIFI) {
			return "_WIFI_NETWORK";
		}
		if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
			return "_CONN_NETWORK";
		}
		switch (info.getSubtype()) {
		case TelephonyManager.NETWORK_TYPE_GPRS:
		case TelephonyManager.NETWORK_TYPE_EDGE:
		case TelephonyManager.NETWORK_TYPE_CDMA:
		case TelephonyManager.NETWORK_TYPE_1xRTT:
		case TelephonyManager.NETWORK_TYPE_IDEN:
			return "_2G_NETWORK";
		case TelephonyManager.NETWORK_TYPE_UNKNOWN:
			return "_CONN_NETWORK";
		default:
			return "_3G_NETWORK";
		}
	}

	/** The device's id as apps may read it (Android's ANDROID_ID); "" when it has none. */
	public static String getImei(Context context) {
		String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		return id == null ? "" : id;
	}

	/** The WiFi MAC address the system gives apps; "" when it gives none. */
	public static String getMac(Context context) {
		WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wifi == null ? null : wifi.getConnectionInfo();
		return info == null || info.getMacAddress() == null ? "" : info.getMacAddress();
	}

	/** How the device is connected: the network's type code (ConnectivityManager.TYPE_*); "" with no network. */
	public static String getAccessCode(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
		return info == null || !info.isConnected() ? "" : String.valueOf(info.getType());
	}

	/** The channel the app came through: the package that installed it; "" when unknown. */
	public static String getChannel(Context context) {
		String installer = context.getPackageManager().getInstallerPackageName(context.getPackageName());
		return installer == null ? "" : installer;
	}
}
