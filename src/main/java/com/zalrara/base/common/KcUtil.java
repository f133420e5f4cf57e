package com.zalrara.base.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;

import com.calriro.R;
import com.zalrara.base.application.KcApplication;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * Helpers shared by the account screens.
 */
public class KcUtil {

	/** Two clicks closer than this count as one. */
	private static final long DOUBLE_CLICK_MILLIS = 500;

	/** How long a swing of setRotateAnima or a move of setViewOpenOrClose takes. */
	private static final long ANIMA_MILLIS = 500;

	private static long lastClickTime;

	/** True when this click follows the last one too closely to count. */
	public static boolean isFastDoubleClick() {
		long time = System.currentTimeMillis();
		if (time - lastClickTime < DOUBLE_CLICK_MILLIS) {
			return true;
		}
		lastClickTime = time;
		return false;
	}

	/**
	 * Turns the view about its centre from fromDegrees to toDegrees and holds it there; repeat turns it
	 * again and again.
	 */
	public static void setRotateAnima(View view, float fromDegrees, float toDegrees, boolean repeat) {
		RotateAnimation animation = new RotateAnimation(fromDegrees, toDegrees, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		animation.setDuration(ANIMA_MILLIS);
		animation.setInterpolator(new LinearInterpolator());
		animation.setFillAfter(true);
		animation.setRepeatCount(repeat ? Animation.INFINITE : 0);
		view.startAnimation(animation);
	}

	/**
	 * Fixes the view where its left and top edges stand, as margins in its parent; right and bottom edges
	 * beyond them fix its size too.
	 */
	public static void setImageMargins(View view, int left, int top, int right, int bottom) {
		ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
		params.leftMargin = left;
		params.topMargin = top;
		if (right > left) {
			params.width = right - left;
		}
		if (bottom > top) {
			params.height = bottom - top;
		}
		view.setLayoutParams(params);
	}

	/**
	 * Slides the view from (fromX, fromY) to (toX, toY), offsets from where it stands, and leaves its edges
	 * there when the slide ends; setImageMargins then keeps them through the next layout.
	 */
	public static void setViewOpenOrClose(final View view, float fromX, final float toX, float fromY, final float toY) {
		TranslateAnimation animation = new TranslateAnimation(fromX, toX, fromY, toY);
		animation.setDuration(ANIMA_MILLIS);
		animation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				view.clearAnimation();
				int dx = (int) toX;
				int dy = (int) toY;
				view.layout(view.getLeft() + dx, view.getTop() + dy, view.getRight() + dx, view.getBottom() + dy);
			}
		});
		view.startAnimation(animation);
	}

	/** Enables or greys out the button; a text given replaces its label. */
	public static void setButtonState(Button button, boolean enabled, String text, Context context) {
		button.setEnabled(enabled);
		if (text != null) {
			button.setText(text);
		}
		button.setBackgroundResource(enabled ? R.drawable.btn_gree_selector : R.drawable.contact_keyword_search_gray);
		button.setTextColor(context.getResources().getColor(enabled ? R.color.White : R.color.register_hint_text_bg));
	}

	/** True for null, empty or blank text. */
	public static boolean isNull(String text) {
		return text == null || text.trim().length() == 0;
	}

	/** The Wi-Fi MAC address, the device's id on the account server; "" when there is none. */
	public static String getMacAddress(Context context) {
		WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wifi == null ? null : wifi.getConnectionInfo();
		String mac = info == null ? null : info.getMacAddress();
		return mac == null ? "" : mac;
	}

	/** The kind of network the app is on: "wifi", the mobile subtype's name (e.g. "LTE") or "mobile", or "none". */
	public static String getNetTypeString() {
		NetworkInfo info = getActiveNetwork(KcApplication.getContext());
		if (info == null || !info.isConnected()) {
			return "none";
		}
		if (info.getType() == ConnectivityManager.TYPE_WIFI) {
			return "wifi";
		}
		String subtype = info.getSubtypeName();
		return isNull(subtype) ? "mobile" : subtype;
	}

	/**
	 * False when the number's last 8 digits are one digit or one run of successive digits (13800000000,
	 * 13812345678), true otherwise: callers take true for a number that may be used.
	 */
	public static boolean isContinuityCharacter(String text) {
		String tail = text.length() > 8 ? text.substring(text.length() - 8) : text;
		boolean same = true;
		boolean up = true;
		boolean down = true;
		for (int i = 1; i < tail.length(); i++) {
			int step = tail.charAt(i) - tail.charAt(i - 1);
			same &= step == 0;
			up &= step == 1 || step == -9;
			down &= step == -1 || step == 9;
		}
		return !(same || up || down);
	}

	/** True for a mainland mobile number: 11 digits from 13x to 19x. */
	public static boolean checkPhone(String phone) {
		return phone != null && phone.matches("1[3-9]\\d{9}");
	}

	/** The id the register SMS carries for this device: 16 hex digits from its Android id and MAC. */
	public static String generateSID(Context context) {
		String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		return KcMd5.md5(androidId + getMacAddress(context)).substring(8, 24);
	}

	/** True when no network is connected. */
	public static boolean isNoNetWork(Context context) {
		NetworkInfo info = getActiveNetwork(context);
		return info == null || !info.isConnected();
	}

	private static NetworkInfo getActiveNetwork(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		return manager == null ? null : manager.getActiveNetworkInfo();
	}

	/**
	 * Shares the text to WeChat through the system's share. The image and the link are parts of a WeChat
	 * SDK message, which the system's share does not carry. Throws ActivityNotFoundException where WeChat
	 * is absent.
	 */
	public static void weixinShare(Activity activity, String text, Bitmap bitmap, String url) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_TEXT, text);
		intent.setPackage("com.tencent.mm");
		activity.startActivity(intent);
	}

	/** The bitmap at that address (http or https) or file path; null when there is none. */
	public static Bitmap returnBitMap(String url) {
		if (url == null || url.length() == 0) {
			return null;
		}
		if (!url.startsWith("http://") && !url.startsWith("https://")) {
			return BitmapFactory.decodeFile(url);
		}
		try {
			InputStream in = new URL(url).openStream();
			try {
				return BitmapFactory.decodeStream(in);
			} finally {
				in.close();
			}
		} catch (IOException e) {
			return null;
		}
	}
}
