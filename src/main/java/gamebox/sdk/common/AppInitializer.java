package gamebox.sdk.common;

import android.content.Context;

/** The box's set-up for the app: the image loader, ready before a box screen shows images. */
public class AppInitializer {
	private static final AppInitializer instance = new AppInitializer();

	public static AppInitializer getInstance() {
		return instance;
	}

	public void init(Context context) {
		ImageLoaderHelper.getImageLoader(context);
	}
}
