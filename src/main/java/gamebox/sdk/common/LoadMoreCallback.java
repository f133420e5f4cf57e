package gamebox.sdk.common;

/** A list screen that loads its next page when the footer is tapped or scrolled into view. */
public interface LoadMoreCallback {
	void onLoadMore();
}
