package gamebox.sdk.common;

/** What the download button needs of an app: where its apk is and the file to keep it in. */
public class AdConfig {
	public String packageName;
	public String appName;
	public String downloadUrl;
	public String fileName;
}
