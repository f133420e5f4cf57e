/*
 * Shows a web page inside the box. onCreate reads a title, a link and a hide-title flag from the
 * Intent, then builds a WebView that loads the link with device, user and app query parameters
 * appended. Page scripts call back through the object registered as JsInterface to open a game
 * detail screen or close the activity. Pressing back finishes the activity rather than stepping
 * through the page history.
 */
package com.calritor.box.activity;

import gamebox.sdk.common.ResourceHelper;
import gamebox.sdk.common.SdkParams;
import gamebox.sdk.common.BackClickListener;
import gamebox.sdk.common.WapMessageHandler;
import gamebox.sdk.common.WapWebViewClient;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;

import java.net.URLEncoder;

public class UGBoxWapActivity extends UGBoxBaseActivity {

	private String wapTitle = null;

	private String wapLink = null;

	private boolean hideTitleBar = false;

	private WebView webView = null;

	private ResourceHelper resourceHelper;

	private InputMethodManager inputManager = null;

	private int fadeAnim;
	private int holdAnim;

	private Handler wapHandler = new WapMessageHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		resourceHelper = ResourceHelper.getInstance();
		// Enter and hold animation ids are resolved by name and applied as this activity's opening
		// transition.
		fadeAnim = resourceHelper.getAnimId(this, "ug_box_2_activity_fade");
		holdAnim = resourceHelper.getAnimId(this, "ug_box_2_activity_hold");
		overridePendingTransition(fadeAnim, holdAnim);
		// readIntentExtras also builds the WebView, so the page starts loading before inputManager
		// is fetched.
		this.readIntentExtras(getIntent());
		inputManager = (InputMethodManager) this
				.getSystemService(Context.INPUT_METHOD_SERVICE);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (inputManager != null) {

		}
	}

	@Override
	public void onWindowAttributesChanged(WindowManager.LayoutParams params) {
		super.onWindowAttributesChanged(params);
		if (inputManager != null) {

		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (inputManager != null) {

		}
	}

	/**
	 * Callable from page scripts as JsInterface.forwardOpenDetail; it starts the detail screen
	 * with the two values passed as appid and appkey extras.
	 */
	@JavascriptInterface
	public void forwardOpenDetail(String id, String key) {
		Intent intent = new Intent(this, UGBoxDetailActivity.class);
		intent.putExtra("appid", id);
		intent.putExtra("appkey", key);
		this.startActivity(intent);
	}

	@JavascriptInterface
	public void finishActivity() {
		finish();
	}

	// 初始化webview设置
	private void initWebView() {
		// The WebView is inflated by layout name and placed through setLayoutContent. Network
		// images start blocked and no cache is used.
		webView = (WebView) resourceHelper
				.inflateLayout(this, "ug_box_wap");
		webView.getSettings().setDefaultTextEncodingName("utf-8");
		webView.getSettings().setBuiltInZoomControls(true);
		webView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.CLOSE);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		webView.getSettings().setBlockNetworkImage(true);
		webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
		webView.getSettings().setDomStorageEnabled(true);
		webView.getSettings().setUseWideViewPort(true);
		webView.getSettings().setLoadWithOverviewMode(true);
		webView.getSettings().setSupportMultipleWindows(true);
		// Exposes this activity's @JavascriptInterface methods to page scripts under the name
		// JsInterface.
		webView.addJavascriptInterface(this, "JsInterface");
		webView.setWebViewClient(new WapWebViewClient(this));
		setLayoutContent(webView);
		// 返回监听
		backButton.setOnClickListener(new BackClickListener(this));
		titleText.setText(wapTitle);
		loadingText.setVisibility(View.VISIBLE);

		// A null or empty link only shows a message. The title-bar visibility is set and the page
		// loaded only when a link is present.
		if (TextUtils.isEmpty(wapLink)) {
			loadingText.setText("\u52a0\u8f7d\u5185\u5bb9\u4e3a\u7a7a");// 内容为空则提示
		} else {
			loadingText.setText("\u6700\u65b0\u6570\u636e\u52a0\u8f7d\u4e2d. . .");
			if (hideTitleBar) {
				headLayout.setVisibility(View.GONE);
			} else {
				headLayout.setVisibility(View.VISIBLE);
			}
			String mUrl = buildUrl();
			webView.loadUrl(mUrl);
		}
	}

	// 构建wap请求链接
	private String buildUrl() {

		// Adds "?" when the link has no query. Adds "&" when the query does not already end in "&"
		// or "?", so "a?x=1" continues as "a?x=1&imei=".
		StringBuffer mBuffer = new StringBuffer(wapLink);

		if (!wapLink.contains("?")) {
			mBuffer.append("?");
		}
		else if (!wapLink.endsWith("&") && !wapLink.endsWith("?")) {
			mBuffer.append("&");
		}

		// Only imei, mac and username are URL-encoded; every other value is appended exactly as
		// returned.
		mBuffer.append("imei=")
				.append(URLEncoder.encode(resourceHelper
						.getImei(UGBoxWapActivity.this)))
				.append("&mac=")
				.append(URLEncoder.encode(resourceHelper
						.getMac(UGBoxWapActivity.this)))
				.append("&ac=")
				.append(resourceHelper
						.getAccessCode(UGBoxWapActivity.this))
				.append("&username=")
				.append(URLEncoder.encode(SdkParams
						.getUserName(UGBoxWapActivity.this)))
				.append("&appid=")
				.append(SdkParams.getAppId(UGBoxWapActivity.this)).append("&sv=")
				.append("gamebox_v1.1.0R20140428")
				.append("&ca=")
				.append(resourceHelper
						.getChannel(UGBoxWapActivity.this))
				.append("&st=").append("1").append("&tt=").append("1")
				.append("&tid=")
				.append(SdkParams.getTid(this))
				.append("&apppackagename=")
				.append(SdkParams.getPackageName(this))
				.append("&appversion=")
				.append(SdkParams.getVersionName(this))
				.append("&appcode=")
				.append(SdkParams.getVersionCode(this))
				.append("&fromtype=1");

		return mBuffer.toString();

	}

	/**
	 * hideTitleBar keeps its false default unless the wap_hide extra is present. initWebView runs
	 * last because it uses all three values read here.
	 */
	void readIntentExtras(Intent intent) {
		wapTitle = intent.getStringExtra("wap_title");
		wapLink = intent.getStringExtra("wap_link");
		if (intent.hasExtra("wap_hide"))
			hideTitleBar = intent.getBooleanExtra("wap_hide", false);
		initWebView();
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent keyEvent) {
		// Only the ACTION_DOWN of back finishes and consumes the event; other back actions go to
		// the default dispatch.
		if (keyEvent.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			switch (keyEvent.getAction()) {
			case KeyEvent.ACTION_DOWN:
				finish();
				return true;
			default:
				break;
			}
		}
		return super.dispatchKeyEvent(keyEvent);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
