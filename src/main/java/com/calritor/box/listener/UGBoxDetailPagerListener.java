package com.calritor.box.listener;

import android.support.v4.view.ViewPager;

import com.calritor.box.view.UGBoxViewPager;

/** A page listener of the detail's pager; setScrollDuration sets how long a page turn takes. */
public abstract class UGBoxDetailPagerListener implements ViewPager.OnPageChangeListener {
	private final UGBoxViewPager pager;

	protected UGBoxDetailPagerListener(UGBoxViewPager pager) {
		this.pager = pager;
	}

	public void setScrollDuration(int duration) {
		pager.setDuration(duration);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
