/*
 * Wires each tab view to turn the detail pager to that tab's own index, and colours the labels so
 * that only the selected one is marked. Tabs and labels are matched by their list position.
 */
package gamebox.sdk.common;

import android.view.View;
import android.widget.TextView;

import com.calritor.box.activity.UGBoxDetailActivity;

import java.util.List;

/** The detail's tabs: a tap turns the pager to that tab's page; select marks the current tab. */
public class TabManager {
	private final List labels;

	public TabManager(final UGBoxDetailActivity activity, List tabs, TextView current, List labels) {
		this.labels = labels;
		for (int i = 0; i < tabs.size(); i++) {
			final int index = i;
			((View) tabs.get(i)).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					UGBoxDetailActivity.getViewPager(activity).setCurrentItem(index);
				}
			});
		}
		// indexOf returns -1 when current is not among the tabs, and then no label is selected.
		select(tabs.indexOf(current));
	}

	public void select(int index) {
		for (int i = 0; i < labels.size(); i++) {
			TextView label = (TextView) labels.get(i);
			label.setSelected(i == index);
			label.setTextColor(i == index ? 0xFF1A73C8 : 0xFF737373);
		}
	}
}
