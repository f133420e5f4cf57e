package gamebox.sdk.common;

import java.util.ArrayList;
import java.util.List;

public class AdManager {
	private static final AdManager instance = new AdManager();
	private static List<String> adKeys = new ArrayList<String>();

	/** Starts a new batch of ads: a page of games about to be listed. */
	public static synchronized void prepare() {
		adKeys = new ArrayList<String>();
	}

	/** Puts the games into the batch as ads and gives the batch's ad keys (the games' app keys), row by row. */
	public static synchronized List<String> insertAds(List games) {
		for (int i = 0; games != null && i < games.size(); i++) {
			adKeys.add(((AdInfo) games.get(i)).getAppKey());
		}
		return adKeys;
	}

	public static AdManager getInstance() {
		return instance;
	}

	public AdConfig getAdConfig(AdInfo adInfo) {
		AdConfig config = new AdConfig();
		config.packageName = adInfo.getPackageName();
		config.appName = adInfo.getName();
		config.downloadUrl = adInfo.getApkUrl();
		config.fileName = adInfo.getPackageName() + ".apk";
		return config;
	}
}
