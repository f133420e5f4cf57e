/*
 * An image-loading listener for the detail screen's icon: when loading fails, it sets the
 * placeholder drawable on the activity's icon view instead of the view passed in. The other
 * callbacks keep the base class's empty behavior.
 */
package gamebox.sdk.common;

import android.view.View;

import com.calritor.box.activity.UGBoxDetailActivity;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;

/** Puts the placeholder icon back when the app's icon fails to load. */
public class IconLoadListener extends SimpleImageLoadingListener {
	private final UGBoxDetailActivity activity;

	public IconLoadListener(UGBoxDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
		UGBoxDetailActivity.getIconView(activity).setImageResource(
				ResourceHelper.getDrawableId(activity, "ux_game_icon"));
	}
}
