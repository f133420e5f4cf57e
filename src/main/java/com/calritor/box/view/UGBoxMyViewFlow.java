package com.calritor.box.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.FrameLayout;

/**
 * A paging carousel: shows one of its adapter's views at a time. A sideways swipe pages on or
 * back, the auto flow timer pages on by itself every time span, and the flow indicator follows.
 */
public class UGBoxMyViewFlow extends FrameLayout {

	private Adapter adapter;
	private ViewGroup parentView;
	private int mSideBuffer = 1;
	private UGBoxCircleFlowIndicator flowIndicator;
	private int current = 0;
	private long timeSpan = 3000L;
	private boolean autoFlowing;
	private float downX;
	private boolean dragging;
	private final int touchSlop;
	private final Handler handler = new Handler(Looper.getMainLooper());

	private final Runnable autoFlow = new Runnable() {
		@Override
		public void run() {
			setSelection(current + 1);
			handler.postDelayed(this, timeSpan);
		}
	};

	public UGBoxMyViewFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setAdapter(Adapter adapter) {
		this.adapter = adapter;
	}

	/** The scrolling parent (the list) that must not take a sideways swipe meant for the pages. */
	public void setParentView(ViewGroup parentView) {
		this.parentView = parentView;
	}

	/** How many items the flow pages through before it comes round to the first again. */
	public void setmSideBuffer(int sideBuffer) {
		this.mSideBuffer = sideBuffer;
	}

	public void setFlowIndicator(UGBoxCircleFlowIndicator flowIndicator) {
		this.flowIndicator = flowIndicator;
	}

	public void setSelection(int position) {
		int count = Math.min(mSideBuffer, adapter.getCount());
		if (count <= 0) {
			return;
		}
		current = (position % count + count) % count;
		removeAllViews();
		addView(adapter.getView(current, null, this));
		if (flowIndicator != null) {
			flowIndicator.onSwitched(current, count);
		}
	}

	public int getSelectedItemPosition() {
		return current;
	}

	public void setTimeSpan(long timeSpan) {
		this.timeSpan = timeSpan;
	}

	public void startAutoFlowTimer() {
		autoFlowing = true;
		handler.removeCallbacks(autoFlow);
		handler.postDelayed(autoFlow, timeSpan);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (autoFlowing) {
			startAutoFlowTimer();
		}
	}

	/** The timer rests while the carousel is off screen (scrolled away or its screen gone). */
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		handler.removeCallbacks(autoFlow);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return trackSwipe(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		trackSwipe(ev);
		return true;
	}

	private boolean trackSwipe(MotionEvent ev) {
		float dx = ev.getX() - downX;
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			dragging = false;
			break;
		case MotionEvent.ACTION_MOVE:
			if (!dragging && Math.abs(dx) > touchSlop) {
				dragging = true;
				if (parentView != null) {
					parentView.requestDisallowInterceptTouchEvent(true);
				}
			}
			break;
		case MotionEvent.ACTION_UP:
			if (dragging) {
				setSelection(dx < 0 ? current + 1 : current - 1);
			}
			dragging = false;
			break;
		default:
			dragging = false;
			break;
		}
		return dragging;
	}
}
