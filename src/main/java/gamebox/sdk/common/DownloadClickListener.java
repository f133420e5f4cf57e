/*
 * On a tap, downloads the button's AdConfig file into the activity's external downloads folder on
 * a background thread. Progress reaches the button only through post, so the view is touched only
 * on the main thread. When the copy ends, the button is enabled again and labelled for install or
 * retry. If the listener was built with install set and the download succeeded, the package
 * installer is started on the file.
 */
package gamebox.sdk.common;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;

import com.calritor.box.view.UGBoxDownButton;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads the button's app (its AdConfig) with the progress on the button, then, when install
 * is set, offers to install it.
 */
public class DownloadClickListener implements View.OnClickListener {
	private final Activity activity;
	private final boolean install;

	public DownloadClickListener(Activity activity, boolean install) {
		this.activity = activity;
		this.install = install;
	}

	@Override
	public void onClick(View v) {
		// The tapped view must be a UGBoxDownButton; any other view makes this cast throw.
		final UGBoxDownButton button = (UGBoxDownButton) v;
		final AdConfig config = button.getConf();
		final File file = new File(activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), config.fileName);
		// The button stays disabled until the download ends, so a second tap cannot start a
		// parallel write to the same file.
		button.setEnabled(false);
		button.setProgress(0);
		new Thread() {
			@Override
			public void run() {
				final boolean done = download(config.downloadUrl, file, button);
				button.post(new Runnable() {
					@Override
					public void run() {
						button.setEnabled(true);
						button.setText(done ? "安装" : "下载失败,点击重试");
						if (done && install) {
							Intent intent = new Intent(Intent.ACTION_VIEW);
							intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							activity.startActivity(intent);
						}
					}
				});
			}
		}.start();
	}

	private boolean download(String url, File file, final UGBoxDownButton button) {
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(10000);
			connection.setReadTimeout(10000);
			long total = connection.getContentLength();
			long loaded = 0;
			int shown = 0;
			file.getParentFile().mkdirs();
			InputStream in = connection.getInputStream();
			OutputStream out = new FileOutputStream(file);
			try {
				byte[] buffer = new byte[4096];
				for (int n; (n = in.read(buffer)) != -1;) {
					out.write(buffer, 0, n);
					loaded += n;
					// If the length header is missing (total -1), the percent stays 0 throughout;
					// for example, 2048 of 8192 bytes gives 25.
					final int percent = total > 0 ? (int) (loaded * 100 / total) : 0;
					// Posts only when the whole percent changes, so the button gets about one
					// update per percent rather than one per 4096-byte buffer.
					if (percent != shown) {
						shown = percent;
						button.post(new Runnable() {
							@Override
							public void run() {
								button.setProgress(percent);
							}
						});
					}
				}
			} finally {
				out.close();
				in.close();
				connection.disconnect();
			}
			// A missing length counts as success once the stream ends; otherwise every announced
			// byte must have arrived, so a cut-short read returns false.
			return total < 0 || loaded == total;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
}
