/*
 * Hosts the portal's web pages in a WebView. onCreate builds the start URL from the stored user
 * id, the phone number and a KcRc4-transformed stored password, then runs initView and initData,
 * which load it. Each finished page is recorded in urlList, and its title in urlMap. urlgoBack
 * reads both to restore the title bar as the user walks back through history. Links on the
 * portal's own scheme, host and port stay in the WebView, and other links go to the system. Page
 * script reaches out, pay, payToBrand and sendCard through the bridge named "GLDX".
 */
package com.elrivik.freemoney.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.zalrara.base.activity.KcBaseActivity;
import com.zalrara.base.activity.recharge.KcRechargePayTypes;
import com.zalrara.base.application.KcApplication;
import com.zalrara.base.common.KcRc4;
import com.zalrara.base.common.KcUtil;
import com.zalrara.base.dataprovider.GlobalVariables;
import com.zalrara.base.dataprovider.KcUserConfig;
import com.zalrara.netphone.KcMainActivity;
import com.calriro.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class KcFreeMoneyActivity extends KcBaseActivity implements OnClickListener{

	
	
	/**
	 * Set once in initView. netInfo is a snapshot of the network that was active at that moment,
	 * and initData reads its type.
	 */
	private ConnectivityManager manager;
	private NetworkInfo netInfo;
	

	private String mUid;
	private Context mContext;

	WebView mWebView; // 网页
	/* 读条 */
	protected ProgressBar progressBar;
	private String url_main;
	/**
	 * Message code compared with msg.what. The char is widened to int in the switch.
	 */
	private final char MSG_PROGRESSBAR = 0x3ea;
	private final char MSG_WEBVIEW_ERROR = 0x194;
	private TextView close;
	/**
	 * Maps each finished URL to the page title seen when it finished. urlgoBack casts the values
	 * back to CharSequence.
	 */
	HashMap urlMap=new HashMap<>();
	
	/**
	 * Finished URLs in first-seen order, with no duplicates. After the current URL is removed, the
	 * last entry is taken to be the page the user is going back to.
	 */
	ArrayList urlList =new ArrayList();


	// 消息处理
	Handler mHandler = new Handler() {
		// Only MSG_PROGRESSBAR does anything here: it calls the inherited loadProgressBar. Any
		// other code is ignored.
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
		public void onPageFinished(WebView view, String url) {
			
			// The contains check keeps one entry per URL, so a revisited page keeps its first
			// position in the list. Its title in the map is overwritten on every finish, so the
			// latest title wins.
			if(!urlList.contains(url)) urlList.add(url);
			urlMap.put(url, view.getTitle());
			mTitleTextView.setText(view.getTitle());
			// Any URL containing "index2" shows the right nav button. HandleRightNavBtn only acts
			// while that button is visible, so the Me screen can be opened only from such pages.
			if(url.contains("index2"))
			{
				showRightNavaBtn(R.drawable.kc_freemoney_return_mian);
			}
			else {
				hideRightNavaBtn();
			}
			
			super.onPageFinished(view, url);
		}

		// 本站链接在当前WebView中打开，其他链接交给系统处理
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {

			if (isPortalUrl(url)) {
				view.loadUrl(url);
			} else {
				try {
					// If no app handles the URL, the exception is logged and the link is dropped,
					// leaving the current page in place.
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
				} catch (ActivityNotFoundException e) {
					e.printStackTrace();
				}
			}
			return true;
		}

		
		
	};
	
	
	/* 读条实现 */
	private WebChromeClient m_chromeClient = new WebChromeClient() {
		@Override
		// 打开新网页进度条出现
		public void onProgressChanged(WebView webview, int i) {
			// Progress 0 is ignored. Values 1 to 99 show and update the bar, and 100 hides it
			// again.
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

	};

	/**
	 * 初始化数据
	 * 
	 * @param url
	 */
	private void initData(String url) {
		// Configures storage, cache and script, then loads url. The chrome client is attached
		// before loadUrl, so progress for the first load is reported. The script bridge and the
		// WebViewClient are attached after that call.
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
		mWebView.loadUrl(url);
		// Exposes this activity's @JavascriptInterface methods (out, pay, payToBrand and sendCard)
		// to page script as the object GLDX.
		mWebView.addJavascriptInterface(this, "GLDX");
		mWebView.setWebViewClient(m_webViewClient);

	}

	/**
	 * 初始化View
	 */
	private void initView() {

		progressBar = (ProgressBar) findViewById(R.id.progressbar);
		mWebView = (WebView) findViewById(R.id.myWebView);
		manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		// getActiveNetworkInfo returns null when no network is active.
		netInfo = manager.getActiveNetworkInfo();
		// The left nav button and the close text are both routed to onClick: the first steps back,
		// the second finishes.
		LinearLayout btn=(LinearLayout)findViewById(R.id.btn_nav_left2);
		btn.setVisibility(View.VISIBLE);
		btn.setOnClickListener(this);
		close = (TextView) findViewById(R.id.title_line_close);
		close.setOnClickListener(this);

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
	
	
	private boolean isPortalUrl(String url) {
		if (url == null || url_main == null) {
			return false;
		}
		Uri target = Uri.parse(url);
		Uri portal = Uri.parse(url_main);
		String host = target.getHost();
		// Hosts are compared case-insensitively. URLs without a host, such as mailto: or tel:,
		// give null here and are therefore sent to the system.
		return host != null
				&& host.equalsIgnoreCase(portal.getHost())
				&& target.getPort() == portal.getPort()
				&& portal.getScheme() != null
				&& portal.getScheme().equalsIgnoreCase(target.getScheme());
	}

	private void urlClear()
	{
		urlMap.clear();
		urlList.clear();
	}
	
	/**
	 * Chooses by a marker in the current URL. "back=out" clears the history and closes.
	 * "back=home" closes and starts a fresh instance, which reloads the start URL. Otherwise the
	 * current URL is popped and the previous title restored before the WebView steps back, or the
	 * screen closes if there is no history. Example: with urlList [A, B, C] on C, C is removed,
	 * the title becomes urlMap[B], then goBack.
	 */
	private void urlgoBack() {
		if(mWebView.getUrl().contains("back=out"))
		{
		     urlClear();
			 finish();
		}
		else if(mWebView.getUrl().contains("back=home"))
		{
			finish();
			Intent intent=new Intent(mContext, KcFreeMoneyActivity.class);
			startActivity(intent);
		}
        else
        {
        	 urlList.remove(mWebView.getUrl());
             if(urlList.size()>0)
             {
            	 String url =(String) urlList.get(urlList.size()-1);
                 mTitleTextView.setText((CharSequence) urlMap.get(url));
             }
             if (mWebView.canGoBack()) {
            	// The close button appears once the user has stepped back at least once, giving a
            	// direct exit.
            	close.setVisibility(View.VISIBLE);

 				mWebView.goBack();
			} else {
				urlClear();
				finish();
			}
		}

	}



	@Override
	protected void HandleRightNavBtn()
    {		
		if(mBtnNavRightTv.getVisibility()==View.VISIBLE)
		{
		Intent intent=new Intent(mContext, KcFreeMoneyMeActivity.class);
		startActivity(intent);
		}
    }

	@Override
	public void onClick(View view) {

		// Taps that KcUtil.isFastDoubleClick rejects are ignored entirely.
		if(!KcUtil.isFastDoubleClick())
		{
		switch (view.getId()) {
		case R.id.btn_nav_left2:
			urlgoBack();
			break;
		case R.id.title_line_close:
			finish();
			break;
		default:
			break;
		}
		}
		
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.kc_freemoney_layout);
		mContext = this;
		mUid = KcUserConfig.getDataString(mContext,
					"PREFS_ID_OF_KC");
		String phone = KcUserConfig.getDataString(mContext,
				"PREFS_PHONE_NUMBER");
			String password = KcRc4.encry_RC4_string(
					KcUserConfig.getDataString(mContext,
							"PREFS_PASSWORD_OF_KC"),
					"RC4_KEY_PLACEHOLDER");
		
		// The query carries uid, the transformed password and phone, concatenated as read.
		// isPortalUrl compares later links against this value's scheme, host and port.
		url_main ="https://portal.example:20000/index.action?bid=kc&uid="+mUid+"&userpwd="+password+"&phone="+phone;
		
		initTitleNavBar();
		// initView must run before initData, because initData uses mWebView, progressBar and
		// netInfo, which initView sets.
		initView();
		initData(url_main);
		KcApplication.getInstance().addActivity(this);
		
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is consumed, so the system never closes the screen directly. The close
		// button is shown even when urlgoBack has just finished the activity.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			urlgoBack();
			close.setVisibility(View.VISIBLE);
			return true;
		}

		return super.onKeyDown(keyCode, event);

	}

	/*
	 * js调用退出
	 */

	@JavascriptInterface
	public void out() {
		finish();
	}

	/**
	 * js 调用支付 JS需要提供的参数
	 *
	 * goodsId：商品ID
	 *
	 * toPay：商品金额 json 串中的参数的key

	 * 
	 * @param json
	 */
	@JavascriptInterface
	public void pay(String json) {

	       // Needs both goodsId and toPay. A missing key or malformed JSON throws JSONException
	       // and shows the same toast as null input. Example: {"goodsId":"12","toPay":"30"} sends
	       // goodsid "12" and goodsvalue "30".
	       if(json!=null)
	       {
	    	   		
			try {
				JSONObject object = new JSONObject(json);
				String goodsId = object.getString("goodsId");
				String goodsvalue = object.getString("toPay");
				
				Intent intent = new Intent(mContext, KcRechargePayTypes.class);
				intent.putExtra("brandid", "kc");
				intent.putExtra("goodsid", goodsId);
				intent.putExtra("goodsvalue", goodsvalue);
				JSONObject jsons = new JSONObject();
				jsons.put("accounttype", "1");
				jsons.put("cardpwd", "");
				// operparam is the JSON string {"accounttype":"1","cardpwd":""}.
				intent.putExtra("operparam", jsons.toString());
                intent.putExtra("goodsname", "KC免费赚钱计划");
				intent.putExtra("goodsdes", "null");
				intent.putExtra("recommend_flag", "");
				intent.putExtra("convert_price", "");
				intent.putExtra("present", "");
                intent.putExtra("pure_name", "KC免费赚钱计划");			
				startActivity(intent);
				
				
			} catch (JSONException e) {
				e.printStackTrace();
				Toast.makeText(this, "亲,请选择商品!", Toast.LENGTH_SHORT).show();
			}
	
	       }
	       else {
			Toast.makeText(this, "亲,请选择商品!", Toast.LENGTH_SHORT).show();
	       }

	}

	/**
	 * js 调用充值
	 */
	@JavascriptInterface
	public void payToBrand() {
		if(!KcUtil.isFastDoubleClick())
		{
		Intent intent=new Intent(mContext,KcMainActivity.class);
		// The indicator is set before the main screen starts, so that screen can read 2 when it
		// opens.
		GlobalVariables.curIndicator=2;
		mContext.startActivity(intent);
		}
	}
	
	   /**
    * json 串中的参数的key
    * 
     *  cardpwd：充值卡激活码(必填)
    * 
    * 	cardfv：充值卡面值（必填）
    * 
    * 	validtime : 有效时间（必填）
    * 
    *  downUrl: 下载地址
    * 
    * @param json
    */

   @JavascriptInterface
   public void sendCard(String json) {
  // Builds one line of share text from the card's code, face value, expiry and link, then hands it
  // to the share dialog.
  if(!KcUtil.isFastDoubleClick())
  {
	       Intent intent = new Intent(mContext, KcFreeMoneyShareDialogAct.class); 
	 		  StringBuffer sb=new StringBuffer();
	 		 
	 			try {
	 				JSONObject object = new JSONObject(json);
	 				String cardpwd = object.getString("cardpwd");
	 				String cardfv =object.getString("cardfv");
	 				String expdate=object.getString("validtime");
	 				SimpleDateFormat formatter = new SimpleDateFormat("yyyy/MM/dd");
	 				// validtime is read as milliseconds since the epoch and formatted in the
	 				// default time zone. Example: "86400000" gives 1970/01/02 in UTC.
	 				Date curDate =new Date(Long.valueOf(expdate));  
	 				String   str   =   formatter.format(curDate);
	 				String fromurl = object.getString("downUrl");
		       
		  sb.append("【"+cardfv+"元KC电话卡】 激活码:"+cardpwd+", 有效期："+str+", 下载地址："+fromurl);
		  
 			} catch (JSONException e) {
 				e.printStackTrace();
 				// A missing key returns here, so the share dialog is never opened with partial
 				// text.
 				return;
 			}
  
     // KcFreeMoneyShareDialogAct.onCreate reads this extra.
     intent.putExtra("freeMoney", sb.toString()); 
     mContext.startActivity(intent); 
  }
  }

}
