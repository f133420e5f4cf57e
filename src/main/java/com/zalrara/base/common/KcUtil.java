package com.zalrara.base.common;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;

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
