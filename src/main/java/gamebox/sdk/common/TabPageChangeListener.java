/*
 * Keeps the activity's tab index and the tab labels in step with the pager: the constructor marks
 * the starting tab, and each page turn stores the new position and marks its label.
 */
package gamebox.sdk.common;

import com.calritor.box.activity.UGBoxDetailActivity;
import com.calritor.box.listener.UGBoxDetailPagerListener;

/** Marks the tab of the page the pager turned to. */
public class TabPageChangeListener extends UGBoxDetailPagerListener {
	private final UGBoxDetailActivity activity;
	private final TabManager tabManager;

	public TabPageChangeListener(UGBoxDetailActivity activity, int tabIndex, TabManager tabManager) {
		super(UGBoxDetailActivity.getViewPager(activity));
		this.activity = activity;
		this.tabManager = tabManager;
		tabManager.select(tabIndex);
	}

	@Override
	public void onPageSelected(int position) {
		UGBoxDetailActivity.setTabIndex(activity, position);
		tabManager.select(position);
	}
}
