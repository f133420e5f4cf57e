/*
 * Keeps the big-image screen's position dots in step with the pager: each selected page index goes
 * to the activity's updatePointStatesFor. The scroll callbacks do nothing.
 */
package gamebox.sdk.common;

import android.support.v4.view.ViewPager;

import com.calritor.box.activity.UGBoxBigImageActivity;

/** Moves the big image's dot with the page. */
public class PageChangeListener implements ViewPager.OnPageChangeListener {
	private final UGBoxBigImageActivity activity;

	public PageChangeListener(UGBoxBigImageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPageSelected(int position) {
		UGBoxBigImageActivity.updatePointStatesFor(activity, position);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
