package gamebox.sdk.common;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The app shop (com.ugame.sample.appshop): launches it when installed, else downloads its apk from
 * the box server, telling the activity (a ProgressListener) how far it has come, and offers the
 * apk for install once complete. downloadProgress is the percentage downloaded.
 */
public class AppShopHelper {
	public static final String PACKAGE = "com.ugame.sample.appshop";

	public int downloadProgress = 0;

	private final File file;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private Thread thread;
	private volatile boolean cancelled;
	private boolean installOffered;

	public AppShopHelper(Activity activity) {
		file = new File(activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), PACKAGE + ".apk");
	}

	public void launch(Activity activity) {
		Intent intent = activity.getPackageManager().getLaunchIntentForPackage(PACKAGE);
		if (intent != null) {
			activity.startActivity(intent);
		}
	}

	/** Whether to download without asking first: only on WiFi, where it costs no traffic. */
	public boolean canDownload(Activity activity) {
		return ResourceHelper.getNetworkType(activity).equals("_WIFI_NETWORK");
	}

	/**
	 * With the apk complete, offers to install it; else starts downloading it, unless that runs
	 * already.
	 */
	public void download(final Activity activity) {
		if (downloadProgress == 100 && file.isFile()) {
			installOffered = true;
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			activity.startActivity(intent);
			return;
		}
		if (thread != null) {
			return;
		}
		cancelled = false;
		downloadProgress = 0;
		final String url = DataManager.getServer(activity) + "/appshop.apk";
		thread = new Thread() {
			@Override
			public void run() {
				final boolean done = fetch(url, (ProgressListener) activity);
				handler.post(new Runnable() {
					@Override
					public void run() {
						thread = null;
						if (done) {
							downloadProgress = 100;
							// With the dialog up, its listener offers the install; else it is
							// offered here.
							installOffered = false;
							((ProgressListener) activity).onProgress(file.length(), file.length());
							if (!installOffered) {
								download(activity);
							}
						}
					}
				});
			}
		};
		thread.start();
	}

	/** Stops a running download; the part already downloaded is dropped. */
	public void cancel() {
		cancelled = true;
	}

	private boolean fetch(String url, final ProgressListener listener) {
		boolean done = false;
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(10000);
			connection.setReadTimeout(10000);
			final long total = connection.getContentLength();
			long loaded = 0;
			file.getParentFile().mkdirs();
			InputStream in = connection.getInputStream();
			OutputStream out = new FileOutputStream(file);
			try {
				byte[] buffer = new byte[4096];
				for (int n; !cancelled && (n = in.read(buffer)) != -1;) {
					out.write(buffer, 0, n);
					loaded += n;
					final long current = loaded;
					if (current < total) {
						handler.post(new Runnable() {
							@Override
							public void run() {
								downloadProgress = (int) (current * 100 / total);
								listener.onProgress(current, total);
							}
						});
					}
				}
			} finally {
				out.close();
				in.close();
				connection.disconnect();
			}
			done = !cancelled && loaded == total;
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (!done) {
			file.delete();
		}
		return done;
	}
}
