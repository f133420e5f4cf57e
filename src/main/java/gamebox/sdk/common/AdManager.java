package gamebox.sdk.common;

public class AdManager {
	private static final AdManager instance = new AdManager();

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
