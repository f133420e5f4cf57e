/*
 * Shows a help page in a WebView, at a URL built from the stored user id. onCreate sets up the
 * title bar with a back button, then initView finds the views and takes a network snapshot, and
 * initData configures the WebView and loads the page. The back key and the left nav button both
 * walk back through WebView history, closing the screen when no history remains. A certificate
 * error stops the current load.
 */
package com.elrivik.freemoney.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.zalrara.base.activity.KcBaseActivity;
import com.zalrara.base.application.KcApplication;
import com.zalrara.base.dataprovider.KcUserConfig;
import com.calriro.R;

public class KcFreeMoneyHelpActivity extends KcBaseActivity implements OnClickListener{

	
	
	private ConnectivityManager manager;
	private NetworkInfo netInfo;
	
	private String urlMain;
	private String mUid;
	private Context mContext;

	private WebView mWebView; // 网页
	/* 读条 */
	protected ProgressBar progressBar;
	/**
	 * Message code for the handler. Widened to int when compared with msg.what.
	 */
	private final char MSG_PROGRESSBAR = 0x3ea;


	// 消息处理
	Handler mHandler = new Handler() {
		// Only MSG_PROGRESSBAR acts, by calling the inherited loadProgressBar.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_PROGRESSBAR:
				loadProgressBar();
				break;
			default:
				break;
			}
		}
	};
	
	private WebViewClient m_webViewClient = new WebViewClient()

	{
		@Override
		public void onReceivedSslError(WebView view,
				SslErrorHandler handler, SslError error) {

			// Any certificate error stops the current load.
			view.stopLoading();
		}
	};
	/* 读条实现 */
	private WebChromeClient m_chromeClient = new WebChromeClient() {
		@Override
		// 打开新网页进度条出现
		public void onProgressChanged(WebView webview, int i) {
			// Progress 0 is ignored. The bar shows from 1 and hides at 100.
			if (i > 0) {
				// 加载进度条具体实现
				progressBar.setVisibility(View.VISIBLE);
				progressBar.setProgress(i);
				// 加载满后就不显示进度条
				if (i == 100) {
					progressBar.setVisibility(View.GONE);
				}
			}

			super.onProgressChanged(webview, i);
		}

		@Override
		public void onReceivedTitle(WebView view, String title) {

			super.onReceivedTitle(view, title);

		}
	};

	/**
	 * 初始化数据
	 */
	private void initData() {
		// Enables storage, cache and script, then loads urlMain. initView must have set mWebView
		// and netInfo first.
		WebSettings webSettings = mWebView
				.getSettings();

		webSettings.setDomStorageEnabled(true);
		webSettings.setAppCacheEnabled(true);
		// 必须设置一个APP缓存路径
		webSettings.setAppCacheMaxSize(5 * 1024 * 1024);
		String appCachePath = getApplicationContext()
				.getDir("cache", Context.MODE_PRIVATE).getPath();
		webSettings.setAppCachePath(appCachePath);
		webSettings.setAllowFileAccess(true);

		// 判断是否联网
		if (isNetworkAvailable(this)) {
			if (netInfo.getType() == ConnectivityManager.TYPE_MOBILE) // 如果是移动网络
				webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
			else
				webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		} else {
			// 没网的话加载缓存
			webSettings.setCacheMode(WebSettings.LOAD_CACHE_ONLY);
		}
		webSettings.setJavaScriptEnabled(true);
		webSettings
				.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		webSettings.setDatabaseEnabled(true);
		String databasePath = getApplicationContext()
				.getDir("database", Context.MODE_PRIVATE).getPath();
		webSettings.setDatabasePath(databasePath);
		
		mWebView.requestFocus();
		mWebView.setWebChromeClient(m_chromeClient);
		mWebView.loadUrl(urlMain);
		mWebView.setWebViewClient(m_webViewClient);

	}

	/**
	 * 初始化View
	 */
	private void initView() {

		progressBar = (ProgressBar) findViewById(R.id.progressbar);
		mWebView = (WebView) findViewById(R.id.myWebView);
		manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		// Snapshot taken once. It is null when no network is active.
		netInfo = manager.getActiveNetworkInfo();

	}

	// 判断网络是否已经连接
	public static boolean isNetworkAvailable(Activity activity) {
		Context context = activity.getApplicationContext();
		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		if (connectivityManager == null)
			return false;
		else {
			NetworkInfo[] net_info = connectivityManager.getAllNetworkInfo();
			if (net_info != null) {
				for (int i = 0; i < net_info.length; i++) {
					if (net_info[i].getState() == NetworkInfo.State.CONNECTED) {
						return true;
					}
				}
			}
		}
		return false;
	}

	/**
	 * Steps back one history entry, or closes the screen when the WebView has no history left.
	 */
	private void urlgoBack() {

		if (mWebView.canGoBack()) {
			mWebView.goBack();
		} else {
			finish();
		}

	}

	@Override  
	protected void HandleLeftNavBtn()
    {
		urlgoBack();
    }
	@Override
	protected void HandleRightNavBtn()
    {		
		// Starts a fresh help screen on top of this one rather than reusing it.
		Intent intent=new Intent(mContext, KcFreeMoneyHelpActivity.class);
		startActivity(intent);
    }

	/**
	 * Does nothing. No view in this class registers this listener.
	 */
	@Override
	public void onClick(View view) {

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.kc_freemoney_layout);
		mContext = this;
		mUid = KcUserConfig.getDataString(mContext,
					"PREFS_ID_OF_KC");
		// The help URL carries only the uid, unlike the main portal URL.
		urlMain ="https://portal.example:20000/help.html?bid=kc&uid="+mUid;
		initTitleNavBar();
		showLeftNavaBtn(R.drawable.kc_back);
		// initView runs before initData, because initData reads the views and netInfo that
		// initView sets.
		initView();
		initData();
		KcApplication.getInstance().addActivity(this);
		
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is consumed and walks WebView history first.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			urlgoBack();
			return true;
		}

		return super.onKeyDown(keyCode, event);

	}


}
