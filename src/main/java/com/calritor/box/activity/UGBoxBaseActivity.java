/*
 * Base screen for the box activities. It fixes the screen to portrait, removes the title bar and
 * stops the layout from resizing for the soft keyboard. It then inflates a shared layout with a
 * header, a loading text and a content container. Subclasses call super.onCreate first, then use
 * the protected header fields and put their own view in place through setLayoutContent.
 */
package com.calritor.box.activity;

import gamebox.sdk.common.ResourceHelper;
import gamebox.sdk.common.BackClickListener;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class UGBoxBaseActivity extends Activity{
	protected LinearLayout contentLayout = null;
	protected LinearLayout backButton = null;
	protected TextView titleText = null;
	protected RelativeLayout headLayout = null;
	public TextView loadingText = null;
	protected LinearLayout rightTitleLayout = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		// requestWindowFeature must be called before any content view is set, so it comes before
		// the setContentView below.
		requestWindowFeature(Window.FEATURE_NO_TITLE);  
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);//软键盘弹出时不调整布局
		// The base layout is set as the whole content view; all the lookups below search the decor
		// view for views inside it.
		super.setContentView(ResourceHelper.inflateLayout(this, "ug_box_layout_base"));
		backButton = (LinearLayout)ResourceHelper.findView(this, "btn_head_back", getWindow().getDecorView());
		titleText = (TextView)ResourceHelper.findView(this, "txt_head_title", getWindow().getDecorView());
		headLayout = (RelativeLayout)ResourceHelper.findView(this, "layout_head", getWindow().getDecorView());
		contentLayout = (LinearLayout)ResourceHelper.findView(this, "ug_box_content", getWindow().getDecorView());
		loadingText = (TextView)ResourceHelper.findView(this, "ug_box_loading", getWindow().getDecorView());
		rightTitleLayout = (LinearLayout) ResourceHelper.findView(this, "lay_title_right", getWindow().getDecorView());
		// The right side of the header is hidden unless a subclass shows it.
		rightTitleLayout.setVisibility(View.GONE);
		// A default back handler; subclasses may replace it, as the activity center does in
		// initViews.
		backButton.setOnClickListener(new BackClickListener(this));
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Removes any previous content, so the container holds exactly one child view.
	 */
	public void setLayoutContent(View contentView){
		contentLayout.removeAllViews();
		contentLayout.addView(contentView);
	}

}
