package gamebox.sdk.common;

import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;

/**
 * Asks for the next page when the list comes to rest with its footer in view, unless a page is
 * loading (load state 0) or the list was made without a footer.
 */
public class ImageScrollListener implements AbsListView.OnScrollListener {
	private final ListView listView;
	private final BaseAdapter adapter;
	private final boolean hasFooter;
	private int loadState = 1;
	private LoadMoreCallback callback;

	public ImageScrollListener(ListView listView, BaseAdapter adapter, boolean hasHeader, boolean hasFooter) {
		this.listView = listView;
		this.adapter = adapter;
		this.hasFooter = hasFooter;
	}

	public void setLoadState(int loadState) {
		this.loadState = loadState;
	}

	public void setLoadMoreCallback(LoadMoreCallback callback) {
		this.callback = callback;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == SCROLL_STATE_IDLE && hasFooter && loadState == 1 && callback != null
				&& listView.getFooterViewsCount() > 0
				&& listView.getLastVisiblePosition() >= listView.getHeaderViewsCount() + adapter.getCount()) {
			callback.onLoadMore();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}
}
