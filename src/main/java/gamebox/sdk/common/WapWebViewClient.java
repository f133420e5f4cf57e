package gamebox.sdk.common;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.calritor.box.activity.UGBoxBaseActivity;

/**
 * The wap screen's web view client, so its links load in the web view itself; when a page finishes,
 * the loading text goes and the images, held back while it loaded, load.
 */
public class WapWebViewClient extends WebViewClient {

	private final UGBoxBaseActivity activity;

	public WapWebViewClient(UGBoxBaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		activity.loadingText.setVisibility(View.GONE);
		view.getSettings().setBlockNetworkImage(false);
	}
}
