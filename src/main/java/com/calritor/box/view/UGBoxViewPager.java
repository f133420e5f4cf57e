/*
 * A ViewPager whose page-turn time can be set. It can also be given a horizontal strip: a touch
 * that lands inside the strip's on-screen area is never intercepted by the pager, so the strip
 * keeps its own swipes.
 */
package com.calritor.box.view;

import android.content.Context;
import android.graphics.Rect;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.DecelerateInterpolator;
import android.widget.Scroller;

import java.lang.reflect.Field;

/**
 * A ViewPager whose page turns take setDuration's time, and which leaves a swipe that starts on
 * the strip given to setIInScrollLinstener to that strip.
 */
public class UGBoxViewPager extends ViewPager {
	private int duration = 250;
	private UGBoxHorizontalScrollView inScrollView;

	public UGBoxViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setDuration(int duration) {
		this.duration = duration;
		try {
			// ViewPager's scroller field is private, so reflection swaps in a Scroller that
			// ignores the duration passed in and reads the duration field at each turn, so later
			// calls take effect too; if the lookup fails, the stack trace is printed and turns
			// keep the default time.
			Field field = ViewPager.class.getDeclaredField("mScroller");
			field.setAccessible(true);
			field.set(this, new Scroller(getContext(), new DecelerateInterpolator()) {
				@Override
				public void startScroll(int startX, int startY, int dx, int dy, int ignored) {
					super.startScroll(startX, startY, dx, dy, UGBoxViewPager.this.duration);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void setIInScrollLinstener(UGBoxHorizontalScrollView inScrollView) {
		this.inScrollView = inScrollView;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (inScrollView != null && inScrollView.isShown()) {
			Rect rect = new Rect();
			// Raw coordinates are screen-based, as getGlobalVisibleRect is, so the test holds
			// wherever the pager sits.
			if (inScrollView.getGlobalVisibleRect(rect) && rect.contains((int) ev.getRawX(), (int) ev.getRawY())) {
				return false;
			}
		}
		return super.onInterceptTouchEvent(ev);
	}
}
