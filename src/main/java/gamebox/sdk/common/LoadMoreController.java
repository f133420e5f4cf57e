package gamebox.sdk.common;

import android.view.View;

/**
 * The list footer's click handling. State 0 loads the next page; state 1 (no network) offers the
 * network settings.
 */
public interface LoadMoreController extends View.OnClickListener {
	void setState(int state);

	/** The rows loaded so far and the list's total. */
	void setCount(int loaded, int total);
}
