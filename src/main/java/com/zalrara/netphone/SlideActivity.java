/*
 * Full-screen animated walkthrough that moves two figures, their signal icons and a rotating clock
 * hand through a series of scenes. onCreate binds the views, starts the minute hand turning and
 * posts a delayed message that starts the frame animations. Each public show*Scene method slides
 * the figures, turns the clock hand by 180 degrees and posts follow-up messages that
 * handleBaseMessage runs 700 ms later. Those messages show the prompts, set canSlide back to true
 * and restart the endless rotation from the angle where the scene's turn ended. The static fields
 * canSlide, rotateAngle and rotateStartTime carry that state between the scene methods and the
 * handler.
 */
package com.zalrara.netphone;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalrara.base.activity.KcBaseActivity;
import com.zalrara.base.application.KcApplication;
import com.zalrara.base.common.CustomLog;
import com.zalrara.base.common.KcUtil;
import com.calriro.R;

public class SlideActivity extends KcBaseActivity {
	private String logTag = "SlideActivity";
	public ImageView son1Image, promptRightImage, promptLeftImage, pointOneImage, pointTwoImage, pointThreeImage, pointFourImage, son3Image;
	public ImageView signalRightImage, signalLeftImage, mom1Image, clockMinuteImage;
	private TextView tipText;
	private Button actionButton;
	int position = 0;
	private TextView jumpTextView;

	private RelativeLayout viewpageLayout;
	/**
	 * Set by startRotation each time a rotation begins, so the scene methods can work out how long
	 * the hand has been turning.
	 */
	private static long rotateStartTime;
	/**
	 * Accumulated clock-hand angle in degrees; as a static field it keeps its value across
	 * instances of the activity.
	 */
	private static float rotateAngle;

	/**
	 * Slide offsets read from dimension resources in onCreate, so they are already in pixels.
	 */
	private float slideX, slideY;
	private AnimationDrawable sonAnimation, sonLaughAnimation, momAnimation, signalLeftAnimation, signalRightAnimation;

	/**
	 * Delay before every scene's follow-up messages, so the prompts and the rotation restart come
	 * after the scene change.
	 */
	private int delayMillis = 700;

	public boolean isCourse = false;
	/**
	 * Cleared by slideInViews and slideOutViews, and set back to true by the follow-up message
	 * that each scene method posts.
	 */
	public static boolean canSlide = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must run before setContentView, or Android throws once content has
		// been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉标题
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);// 取消状态栏
		setContentView(R.layout.kc_viewpager_image);
		signalRightImage = (ImageView) findViewById(R.id.signal_right);
		signalRightImage.setImageResource(R.anim.kc_speak_right);
		// The cast holds only while the resource is a frame-animation list; any other drawable
		// type throws ClassCastException here.
		signalRightAnimation = (AnimationDrawable) signalRightImage.getDrawable();

		signalLeftImage = (ImageView) findViewById(R.id.signal_left);
		signalLeftImage.setImageResource(R.anim.kc_speak_left);
		signalLeftAnimation = (AnimationDrawable) signalLeftImage.getDrawable();

		son1Image = (ImageView) findViewById(R.id.son1);
		son1Image.setImageResource(R.anim.kc_viewpage_son);
		sonAnimation = (AnimationDrawable) son1Image.getDrawable();

		son3Image = (ImageView) findViewById(R.id.son3);
		son3Image.setImageResource(R.anim.kc_viewpage_son_laugh);
		sonLaughAnimation = (AnimationDrawable) son3Image.getDrawable();

		mom1Image = (ImageView) findViewById(R.id.mom1);
		mom1Image.setImageResource(R.anim.kc_viewpage_mom);
		momAnimation = (AnimationDrawable) mom1Image.getDrawable();

		// Defaults to false when the extra is missing, which shows the jump text and keeps the
		// button's layout label.
		isCourse = getIntent().getBooleanExtra("isCourse", false);
		viewpageLayout = (RelativeLayout) findViewById(R.id.viewpage_relayout);
		viewpageLayout.setLongClickable(true);
		// Each touched view gets its own listener instance, built with this activity for both
		// arguments.
		viewpageLayout.setOnTouchListener(new MyTouchListener(this, this));
		son1Image.setOnTouchListener(new MyTouchListener(this, this));
		mom1Image.setOnTouchListener(new MyTouchListener(this, this));
		son3Image.setOnTouchListener(new MyTouchListener(this, this));
		mom1Image.setLongClickable(true);
		clockMinuteImage = (ImageView) findViewById(R.id.clock_minute);
		promptRightImage = (ImageView) findViewById(R.id.img_promt_right);
		promptLeftImage = (ImageView) findViewById(R.id.img_promt_left);
		pointOneImage = (ImageView) findViewById(R.id.point_one);
		pointTwoImage = (ImageView) findViewById(R.id.point_two);
		pointThreeImage = (ImageView) findViewById(R.id.point_three);
		pointFourImage = (ImageView) findViewById(R.id.point_four);
		tipText = (TextView) findViewById(R.id.viewpage_one_tv);
		actionButton = (Button) findViewById(R.id.kc_btn);
		KcApplication.getInstance().addActivity(this);
		// Starts the hand at 0 degrees and records rotateStartTime, which the first scene change
		// needs for its elapsed-time arithmetic.
		startRotation(clockMinuteImage, 0, 360);
		actionButton.setOnClickListener(clickListener);
		
		jumpTextView = (TextView) findViewById(R.id.kc_viewpage_jump);
		jumpTextView.setOnClickListener(clickListener);
		slideX = getResources().getDimension(R.dimen.viewpage_slidex);
		slideY = getResources().getDimension(R.dimen.viewpage_slidey);
		CustomLog.i("GDK", slideX + ",slideY=" + slideY);

		if (!isCourse) {
			jumpTextView.setVisibility(View.VISIBLE);
		} else {
			jumpTextView.setVisibility(View.INVISIBLE);
			actionButton.setText("关闭");
		}
		// Starting an AnimationDrawable during onCreate may have no effect because the view is not
		// yet attached to a window, so the start is deferred 500 ms to msgStartAnimations.
		mBaseHandler.sendEmptyMessageDelayed(msgStartAnimations, 500);
	}

	/**
	 * One listener serves both the action button and the jump text.
	 */
	private View.OnClickListener clickListener = new SlideClickListener(this);

	/**
	 * The message codes are compile-time constants, so they can be case labels in
	 * handleBaseMessage; each value must stay distinct from the others.
	 */
	private final char msgShowPrompt = 300;
	private final char msgResetSlide = 301;
	private final char msgSlideLeftPrompt = 100;
	private final char msgSlideRightPrompt = 101;
	private final char msgSlideDone = 102;

	private final char msgRotateForward = 200;
	private final char msgRotateBack = 201;

	private final char msgStartAnimations = 400;

	/**
	 * Slides the figures back in, winds the hand back 180 degrees and marks the first page dot. It
	 * then queues the back-rotation restart, the slide reset and the right prompt, all at the same
	 * delay, so they run in the order posted.
	 */
	public final void showFirstScene() {
		tipText.setVisibility(View.INVISIBLE);
		son3Image.setVisibility(View.INVISIBLE);
		promptRightImage.setVisibility(View.INVISIBLE);
		promptLeftImage.setVisibility(View.INVISIBLE);
		if (!isCourse) {
			jumpTextView.setVisibility(View.VISIBLE);
		} else {
			jumpTextView.setVisibility(View.INVISIBLE);
		}
		son1Image.setVisibility(View.VISIBLE);
		mom1Image.setVisibility(View.VISIBLE);

		slideInViews();
		// Adds whole seconds since the rotation restarted, times 6 degrees; 2500 ms gives
		// 2500 / 1000 = 2, so 12 degrees.
		rotateAngle += (float) ((System.currentTimeMillis() - rotateStartTime) / 1000 * 6);
		// Animates from the current angle to 180 degrees behind it; msgRotateBack later subtracts
		// the same 180 so the endless rotation resumes where this turn stops.
		KcUtil.setRotateAnima(clockMinuteImage, rotateAngle, rotateAngle - 180, false);
		mBaseHandler.sendEmptyMessageDelayed(msgRotateBack, delayMillis);
		mBaseHandler.sendEmptyMessageDelayed(msgResetSlide, delayMillis);
		mBaseHandler.sendEmptyMessageDelayed(msgShowPrompt, delayMillis);

		pointOneImage.setImageDrawable(getResources().getDrawable(R.drawable.viewpage_point_select));
		pointTwoImage.setImageDrawable(getResources().getDrawable(R.drawable.viewpage_point_normal));
	}

	/**
	 * Like showFirstScene, but it queues msgSlideLeftPrompt, which both resets the slide and shows
	 * the right prompt, and it moves the dot highlight from three back to two.
	 */
	public final void showSecondScene() {
		tipText.setVisibility(View.INVISIBLE);
		son3Image.setVisibility(View.INVISIBLE);
		son1Image.setVisibility(View.VISIBLE);
		promptRightImage.setVisibility(View.INVISIBLE);
		promptLeftImage.setVisibility(View.INVISIBLE);
		if (!isCourse) {
			jumpTextView.setVisibility(View.VISIBLE);
		} else {
			jumpTextView.setVisibility(View.INVISIBLE);
		}

		slideInViews();
		rotateAngle += (float) ((System.currentTimeMillis() - rotateStartTime) / 1000 * 6);// 60秒一圈（一格一秒）
		KcUtil.setRotateAnima(clockMinuteImage, rotateAngle, rotateAngle - 180, false);
		mBaseHandler.sendEmptyMessageDelayed(msgRotateBack, delayMillis);
		mBaseHandler.sendEmptyMessageDelayed(msgSlideLeftPrompt, delayMillis);

		pointTwoImage.setImageDrawable(getResources().getDrawable(R.drawable.viewpage_point_select));
		pointThreeImage.setImageDrawable(getResources().getDrawable(R.drawable.viewpage_point_normal));
	}

	/**
	 * Slides the figures in and hides the right signal until msgSlideRightPrompt swaps in the
	 * laughing figure. It makes all four dots visible with the third highlighted and hides the
	 * action button.
	 */
	public final void showThirdScene() {
		if (!isCourse) {
			jumpTextView.setVisibility(View.VISIBLE);
		} else {
			jumpTextView.setVisibility(View.INVISIBLE);
		}
		promptLeftImage.setVisibility(View.INVISIBLE);
		promptRightImage.setVisibility(View.INVISIBLE);
		// The angle update does not depend on slideInViews, so the order of these two lines does
		// not matter.
		rotateAngle += (float) ((System.currentTimeMillis() - rotateStartTime) / 1000 * 6);// 60秒一圈（一格一秒）
		slideInViews();
		KcUtil.setRotateAnima(clockMinuteImage, rotateAngle, rotateAngle - 180, false);
		mBaseHandler.sendEmptyMessageDelayed(msgRotateBack, delayMillis);
		signalRightImage.setVisibility(View.INVISIBLE);
		mBaseHandler.sendEmptyMessageDelayed(msgSlideRightPrompt, delayMillis);
		tipText.setVisibility(View.INVISIBLE);
		pointOneImage.setVisibility(View.VISIBLE);
		pointTwoImage.setVisibility(View.VISIBLE);
		pointThreeImage.setVisibility(View.VISIBLE);
		pointFourImage.setVisibility(View.VISIBLE);
		pointTwoImage.setImageDrawable(getResources().getDrawable(R.drawable.viewpage_point_normal));
		pointThreeImage.setImageDrawable(getResources().getDrawable(R.drawable.viewpage_point_select));
		actionButton.setVisibility(View.INVISIBLE);
	}

	/**
	 * Slides the figures out and turns the hand 180 degrees forward, showing the tip text with a
	 * time-skip caption. msgRotateForward then continues the rotation from the advanced angle.
	 */
	public final void showCountdownScene() {
		tipText.setVisibility(View.INVISIBLE);
		tipText.setText("20分钟后...");
		tipText.setVisibility(View.VISIBLE);
		promptLeftImage.setVisibility(View.INVISIBLE);
		promptRightImage.setVisibility(View.INVISIBLE);
		son3Image.setVisibility(View.INVISIBLE);
		slideOutViews();
		rotateAngle += (float) ((System.currentTimeMillis() - rotateStartTime) / 1000 * 6);// 60秒一圈（一格一秒）
		KcUtil.setRotateAnima(clockMinuteImage, rotateAngle, rotateAngle + 180, false);
		mBaseHandler.sendEmptyMessageDelayed(msgSlideLeftPrompt, delayMillis);
		mBaseHandler.sendEmptyMessageDelayed(msgRotateForward, delayMillis);

		pointOneImage.setImageDrawable(getResources().getDrawable(R.drawable.viewpage_point_normal));
		pointTwoImage.setImageDrawable(getResources().getDrawable(R.drawable.viewpage_point_select));
	}

	/**
	 * Forward counterpart of showThirdScene: it slides the figures out and advances the hand, then
	 * swaps in the laughing figure through msgSlideRightPrompt.
	 */
	public final void showFourthScene() {
		tipText.setVisibility(View.INVISIBLE);
		promptRightImage.setVisibility(View.INVISIBLE);
		son3Image.setVisibility(View.INVISIBLE);

		promptLeftImage.setVisibility(View.INVISIBLE);
		slideOutViews();
		rotateAngle += (float) ((System.currentTimeMillis() - rotateStartTime) / 1000 * 6);// 60秒一圈（一格一秒）
		KcUtil.setRotateAnima(clockMinuteImage, rotateAngle, rotateAngle + 180, false);
		mBaseHandler.sendEmptyMessageDelayed(msgSlideRightPrompt, delayMillis);
		mBaseHandler.sendEmptyMessageDelayed(msgRotateForward, delayMillis);
		pointTwoImage.setImageDrawable(getResources().getDrawable(R.drawable.viewpage_point_normal));
		pointThreeImage.setImageDrawable(getResources().getDrawable(R.drawable.viewpage_point_select));
		actionButton.setVisibility(View.INVISIBLE);
	}

	/**
	 * Last scene: it hides the jump text and every page dot, and shows the action button with the
	 * closing tip text. msgSlideDone re-enables sliding and shows the right signal again.
	 */
	public final void showFinalScene() {
		jumpTextView.setVisibility(View.INVISIBLE);
		promptRightImage.setVisibility(View.INVISIBLE);
		promptLeftImage.setVisibility(View.INVISIBLE);
		son3Image.setVisibility(View.INVISIBLE);
		son1Image.setVisibility(View.VISIBLE);

		slideOutViews();
		rotateAngle += (float) ((System.currentTimeMillis() - rotateStartTime) / 1000 * 6);// 60秒一圈（一格一秒）
		KcUtil.setRotateAnima(clockMinuteImage, rotateAngle, rotateAngle + 180, false);
		mBaseHandler.sendEmptyMessageDelayed(msgSlideDone, delayMillis);
		mBaseHandler.sendEmptyMessageDelayed(msgRotateForward, delayMillis);

		pointOneImage.setVisibility(View.INVISIBLE);
		pointTwoImage.setVisibility(View.INVISIBLE);
		pointThreeImage.setVisibility(View.INVISIBLE);
		pointFourImage.setVisibility(View.INVISIBLE);
		actionButton.setVisibility(View.VISIBLE);

		tipText.setVisibility(View.VISIBLE);
		tipText.setText(getResources().getString(R.string.kc_viewpage_tv_two));
	}

	@Override
	protected void handleBaseMessage(Message msg) {
		super.handleBaseMessage(msg);
		switch (msg.what) {
		case msgShowPrompt:
			promptRightImage.setVisibility(View.VISIBLE);
			signalRightImage.setVisibility(View.VISIBLE);
			break;
		case msgResetSlide:
			canSlide = true;
			resetImageMargins();
			break;
		case msgSlideLeftPrompt:
			canSlide = true;
			CustomLog.i(logTag, "handler position=" + position);
			resetImageMargins();
			tipText.setVisibility(View.INVISIBLE);
			promptRightImage.setVisibility(View.VISIBLE);
			signalRightImage.setVisibility(View.VISIBLE);
			break;
		case msgSlideRightPrompt:
			canSlide = true;
			CustomLog.i(logTag, "handler position=" + position);
			signalRightImage.setVisibility(View.INVISIBLE);
			promptLeftImage.setVisibility(View.VISIBLE);
			resetImageMargins();
			// Places the laughing figure at son1's current left and top, so it appears in the same
			// spot when son1 is hidden.
			KcUtil.setImageMargins(son3Image, son1Image.getLeft(), son1Image.getTop(), 0, 0);
			son1Image.setVisibility(View.INVISIBLE);
			son3Image.setVisibility(View.VISIBLE);
			break;
		case msgSlideDone:
			canSlide = true;
			CustomLog.i(logTag, "handler position=" + position);
			resetImageMargins();
			signalRightImage.setVisibility(View.VISIBLE);
			break;
		case msgRotateForward:
			// Example: at rotateAngle 30 the scene animated 30 to 210; this makes it 210 and
			// restarts the rotation at 210 to 570, with no jump.
			rotateAngle += 180;
			startRotation(clockMinuteImage, rotateAngle, rotateAngle + 360);
			break;
		case msgRotateBack:
			// Example: at 30 the scene animated 30 to -150; this makes it -150 and restarts the
			// rotation at -150 to 210.
			rotateAngle += -180;
			startRotation(clockMinuteImage, rotateAngle, rotateAngle + 360);
			break;
		case msgStartAnimations:
			// Starts all five frame animations together, once the views have had time to attach.
			signalRightAnimation.start();
			signalLeftAnimation.start();
			momAnimation.start();
			sonAnimation.start();
			sonLaughAnimation.start();
			break;
		}
	}

	/**
	 * Passes each of six views' current bounds to KcUtil.setImageMargins as left, top, right and
	 * bottom. For example, left 40, top 100, width 80 and height 120 give 40, 100, 120, 220.
	 * son3Image is not included; msgSlideRightPrompt positions it separately.
	 */
	private void resetImageMargins() {
		CustomLog.i("GDK", "sonIv.getLeft()=" + son1Image.getLeft() + ",sonIv.getTop()=" + son1Image.getTop());
		KcUtil.setImageMargins(son1Image, son1Image.getLeft(), son1Image.getTop(), son1Image.getLeft() + son1Image.getWidth(), son1Image.getTop() + son1Image.getHeight());
		KcUtil.setImageMargins(mom1Image, mom1Image.getLeft(), mom1Image.getTop(), mom1Image.getLeft() + mom1Image.getWidth(), mom1Image.getTop() + mom1Image.getHeight());
		KcUtil.setImageMargins(signalLeftImage, signalLeftImage.getLeft(), signalLeftImage.getTop(), signalLeftImage.getLeft() + signalLeftImage.getWidth(), signalLeftImage.getTop() + signalLeftImage.getHeight());
		KcUtil.setImageMargins(signalRightImage, signalRightImage.getLeft(), signalRightImage.getTop(), signalRightImage.getLeft() + signalRightImage.getWidth(), signalRightImage.getTop() + signalRightImage.getHeight());
		KcUtil.setImageMargins(promptLeftImage, promptLeftImage.getLeft(), promptLeftImage.getTop(), promptLeftImage.getLeft() + promptLeftImage.getWidth(), promptLeftImage.getTop() + promptLeftImage.getHeight());
		KcUtil.setImageMargins(promptRightImage, promptRightImage.getLeft(), promptRightImage.getTop(), promptRightImage.getLeft() + promptRightImage.getWidth(), promptRightImage.getTop() + promptRightImage.getHeight());
	}

	/**
	 * Static so it can run from onCreate and the handler; it always spans 360 degrees, whatever
	 * the start angle.
	 */
	private static void startRotation(View view, float fromDegrees, float toDegrees) {
		// Pivot at 0.5 of the view's own width and height, so the hand turns about its centre.
		RotateAnimation animation = new RotateAnimation(fromDegrees, toDegrees, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		rotateStartTime = System.currentTimeMillis();
		// One full turn per 60000 ms gives 360 / 60 = 6 degrees per second.
		long time = 60000;// 一分钟一周期
		animation.setDuration(time);
		// It repeats forever; with the linear interpolator the hand turns at a steady 6 degrees per
		// second, which the elapsed-time arithmetic in the scene methods relies on.
		animation.setRepeatCount(Animation.INFINITE);
		animation.setInterpolator(new LinearInterpolator());
		view.startAnimation(animation);
	}

	/**
	 * Moves son1 and the right signal by +slideX and the mom figure and left signal by -slideX,
	 * all with -slideY vertically. It clears canSlide first so the scene's follow-up message is
	 * what re-enables it.
	 */
	private void slideOutViews() {
		canSlide = false;
		KcUtil.setViewOpenOrClose(signalRightImage, 0, slideX, 0, -slideY);
		KcUtil.setViewOpenOrClose(son1Image, 0, slideX, 0, -slideY);
		KcUtil.setViewOpenOrClose(mom1Image, 0, -slideX, 0, -slideY);
		KcUtil.setViewOpenOrClose(signalLeftImage, 0, -slideX, 0, -slideY);
	}

	/**
	 * Mirror of slideOutViews: each view gets the opposite horizontal and vertical sign, returning
	 * it along the path it left by.
	 */
	private void slideInViews() {
		canSlide = false;
		KcUtil.setViewOpenOrClose(mom1Image, 0, slideX, 0, slideY);
		KcUtil.setViewOpenOrClose(signalLeftImage, 0, slideX, 0, slideY);
		KcUtil.setViewOpenOrClose(son1Image, 0, -slideX, 0, slideY);
		KcUtil.setViewOpenOrClose(signalRightImage, 0, -slideX, 0, slideY);
	}
}
