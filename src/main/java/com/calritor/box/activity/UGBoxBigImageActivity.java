/*
 * Full-screen image pager with one indicator dot per image. onCreate reads the start position, the
 * image URL array and a loop flag from the intent, and builds the image display options. It then
 * calls initViews, which creates the pager, the dots and the page listener. updatePointStates
 * marks the dot for the current page by enabling it and disabling the others. The static accessors
 * give other classes the display options and the dot update.
 */
package com.calritor.box.activity;

import gamebox.sdk.common.ResourceHelper;
import gamebox.sdk.common.PageChangeListener;
import gamebox.sdk.common.ImagePagerAdapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

//点击某个image的viewpager，显示轮播的形式
public class UGBoxBigImageActivity extends Activity {
	private RelativeLayout rootLayout;
    private ViewPager viewPager;
	private ViewGroup pointGroup;
	private int position = 0;
	/**
	 * Filled by initPoints with one view per URL, in the same order as imageUrls.
	 */
	private ImageView[] pointViews;//表示imageview数据中，显示当前点击的数据的图点的滚动
	private String[] imageUrls;//图片信息
	private boolean loop;	// 是否轮播
	private DisplayImageOptions displayOptions;//初始化显示选择
    
	private void initViews(){
		rootLayout = (RelativeLayout)ResourceHelper.inflateLayout(this, "ug_box_big_img");
		setContentView(rootLayout);
		viewPager = (ViewPager)ResourceHelper.findView(this, "pager", rootLayout);
		pointGroup = (ViewGroup)ResourceHelper.findView(this, "point_group", rootLayout);
		
		// The array is sized before initPoints fills it; the "imgUrls" extra must be present, or
		// .length fails here.
		pointViews = new ImageView[imageUrls.length];
		initPoints(imageUrls.length);
        viewPager.setAdapter(new ImagePagerAdapter(this ,imageUrls));
        // The dots are set to match the start position the pager is scrolled to.
        viewPager.setCurrentItem(position);//滚动到某个图片
        updatePointStates(position);
        viewPager.setOnPageChangeListener(new PageChangeListener(this));//页面改变的监听事件
        
        // With a single image the dots are hidden; INVISIBLE keeps their space in the layout.
        if(imageUrls.length == 1){
        	pointGroup.setVisibility(View.INVISIBLE);
        }else{
        	pointGroup.setVisibility(View.VISIBLE);
        }
	}
    
	private void initPoints(int pointSize){
		// Removes any earlier dots so repeated calls don't add more.
		if(pointGroup != null)
			pointGroup.removeAllViews();
		int pointSelectorId = ResourceHelper.getDrawableId(this, "ug_box_big_img_point_selector");
		for(int i = 0; i < pointSize; i++){
			ImageView imageView = new ImageView(this);
			// Each dot is 15 by 15 pixels with 2 pixels of left padding.
			imageView.setLayoutParams(new FrameLayout.LayoutParams(15, 15));
			imageView.setPadding(2, 0, 0, 0);
			imageView.setImageResource(pointSelectorId);
			pointViews[i] = imageView;
			pointGroup.addView(pointViews[i]);
		}
	}
	
	private void updatePointStates(int postion){
		// Only the dot at postion is enabled. With 4 images and position 2, dot 2 is on and dots
		// 0, 1 and 3 are off; an out-of-range position leaves all of them off.
		for(int i = 0; i < pointViews.length; i++){
			if(i == postion){
				pointViews[i].setEnabled(true);
			}else{
				pointViews[i].setEnabled(false);
			}
		}
	}
	
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The position defaults to 0 when the "pos" extra is missing.
		position = getIntent().getIntExtra("pos", 0);
		imageUrls = getIntent().getStringArrayExtra("imgUrls");
		loop = getIntent().getBooleanExtra("lunBo", false);//进入该页面判断下该页面是否需要轮播

		// Images are cached on disk but not in memory, decoded as RGB_565, scaled exactly to the
		// view and faded in over 100 ms.
		displayOptions = new DisplayImageOptions.Builder()
		.cacheOnDisc(true)
		.cacheInMemory(false)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.imageScaleType(ImageScaleType.EXACTLY)
		.displayer(new FadeInBitmapDisplayer(100))
		.build();

        // Runs last, because it needs imageUrls and position read above.
        initViews();
	}

	public static DisplayImageOptions getDisplayOptions(UGBoxBigImageActivity activity) {
		return activity.displayOptions;
	}

	public static void updatePointStatesFor(UGBoxBigImageActivity activity, int position) {
		activity.updatePointStates(position);
	}

}
