/*
 * A pager adapter for the big-image screen: each page is a fresh ImageView added to the container
 * and loaded with the activity's display options. destroyItem removes it again, so views aren't
 * reused, and only the pages the pager keeps alive exist.
 */
package gamebox.sdk.common;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.calritor.box.activity.UGBoxBigImageActivity;

/** The big images, one a page, each shown with the screen's display options. */
public class ImagePagerAdapter extends PagerAdapter {
	private final UGBoxBigImageActivity activity;
	private final String[] urls;

	public ImagePagerAdapter(UGBoxBigImageActivity activity, String[] urls) {
		this.activity = activity;
		this.urls = urls;
	}

	@Override
	public int getCount() {
		return urls.length;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// The page object returned by instantiateItem is the ImageView itself, so identity is the
		// match the pager needs.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ImageView imageView = new ImageView(activity);
		imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		ImageLoaderHelper.getImageLoader(activity).displayImage(urls[position], imageView,
				UGBoxBigImageActivity.getDisplayOptions(activity));
		container.addView(imageView);
		return imageView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
