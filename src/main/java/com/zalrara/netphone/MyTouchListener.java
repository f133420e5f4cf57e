package com.zalrara.netphone;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Turns the guide's flings into scene changes: to the left moves forward, to the right moves back, one
 * scene at a time and only while SlideActivity.canSlide.
 */
class MyTouchListener implements View.OnTouchListener {
	/** A fling shorter than this, in pixels, moves nothing. */
	private static final int FLING_MIN_DISTANCE = 50;

	private final SlideActivity activity;
	private final GestureDetector detector;

	MyTouchListener(Context context, SlideActivity slideActivity) {
		activity = slideActivity;
		detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				if (e1 == null || !SlideActivity.canSlide) {
					return false;
				}
				float distance = e1.getX() - e2.getX();
				if (distance > FLING_MIN_DISTANCE) {
					forward();
				} else if (-distance > FLING_MIN_DISTANCE) {
					back();
				}
				return true;
			}
		});
	}

	private void forward() {
		switch (activity.position) {
		case 0:
			activity.showCountdownScene();
			break;
		case 1:
			activity.showFourthScene();
			break;
		case 2:
			activity.showFinalScene();
			break;
		default:
			return;
		}
		activity.position++;
	}

	private void back() {
		switch (activity.position) {
		case 3:
			activity.showThirdScene();
			break;
		case 2:
			activity.showSecondScene();
			break;
		case 1:
			activity.showFirstScene();
			break;
		default:
			return;
		}
		activity.position--;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return detector.onTouchEvent(event);
	}
}
