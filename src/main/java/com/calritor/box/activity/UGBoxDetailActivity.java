/*
 * Shows one app's detail screen. onCreate reads the "appid" and "appkey" extras, binds views and
 * starts a LoadThread; a detail response handed to handleDetailResultFor is spread into the
 * header, screenshots, ranking list and tab pager, or into an error message. The ranking list
 * grows page by page: the footer button or the scroll listener calls onLoadMore, which bumps
 * pageNumber and starts a RefreshThread, and a result handed to handleLoadResultFor updates the
 * counts, the footer and the adapter. pageNumber, loadedCount, totalCount and loadState hold the
 * paging state, and the static accessors let other classes reach the private fields through an
 * activity instance.
 */
package com.calritor.box.activity;

import gamebox.sdk.common.ImageGridAdapter;
import gamebox.sdk.common.TabPageChangeListener;
import gamebox.sdk.common.RankAdapter;
import gamebox.sdk.common.NetworkSettingsClickListener;
import gamebox.sdk.common.ResourceHelper;
import gamebox.sdk.common.LoadResult;
import gamebox.sdk.common.AdConfig;
import gamebox.sdk.common.RetryClickListener;
import gamebox.sdk.common.AdInfo;
import gamebox.sdk.common.DownloadClickListener;
import gamebox.sdk.common.LoadMoreController;
import gamebox.sdk.common.ImageScrollListener;
import gamebox.sdk.common.LoadMoreCallback;
import gamebox.sdk.common.StringUtil;
import gamebox.sdk.common.AdManager;
import gamebox.sdk.common.ImageLoaderHelper;
import gamebox.sdk.common.DataManager;
import gamebox.sdk.common.DetailResponse;
import gamebox.sdk.common.LoadThread;
import gamebox.sdk.common.IconLoadListener;
import gamebox.sdk.common.UiHandler;
import gamebox.sdk.common.LoadMoreClickListener;
import gamebox.sdk.common.ImageUrlsClickListener;
import gamebox.sdk.common.RefreshThread;
import gamebox.sdk.common.TabManager;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.PauseOnScrollListener;
import com.calritor.box.adapter.UGBoxPagerAdapter;
import com.calritor.box.listener.UGBoxDetailPagerListener;
import com.calritor.box.view.UGBoxDownButton;
import com.calritor.box.view.UGBoxHorizontalScrollView;
import com.calritor.box.view.UGBoxViewPager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Implements LoadMoreCallback so the ranking list's scroll listener can ask for the next page
 * through onLoadMore.
 */
public class UGBoxDetailActivity extends UGBoxBaseActivity implements LoadMoreCallback {

	private ImageView iconView;
	private TextView nameText;
	private TextView usersText;
	private TextView minuteText;
	private UGBoxDownButton downButton;
	private TextView simpleIntroText;
	private LinearLayout tabLayout;
	private TextView introTab;
	private TextView rankTab;
	private UGBoxViewPager viewPager;
	private LinearLayout detailPage;
	private UGBoxHorizontalScrollView imageScroll;
	private LinearLayout rankLayout;
	private ListView rankList;
	private ScrollView scrollContent;
	/**
	 * Views shown by the pager: detailPage always, plus rankLayout only when the response has
	 * ranking entries.
	 */
	private List pages;
	
	/**
	 * 图标、网络、详情简介
	 */
	private LinearLayout introLayout;
	private LinearLayout introTextLayout;
	private TextView introUrlsText;
	private TextView introUrlsButton;
	private TextView introText;
	private GridView imageGrid;
	private TextView myRankText;
	
	private ResourceHelper resourceHelper;
	private String appId;
	private String appKey;
	private int tabIndex = 0;
	
	private UGBoxDetailPagerListener pageListener;
	private ImageGridAdapter imageAdapter;
	private RankAdapter rankAdapter;
	private View loadMoreView;
	private Button loadMoreButton;
	private ProgressBar loadMoreBar;
	private ImageScrollListener scrollLoader;
	private LoadMoreController loadMoreHelper;
	
	private DataManager dataManager;
	/**
	 * Built with this activity during field initialization, before onCreate runs; other classes
	 * reach it through getHandler.
	 */
	private Handler handler = new UiHandler(this);
	/**
	 * Set to 0 while a page request is running and back to 1 once its result is handled, and
	 * pushed into scrollLoader each time.
	 */
	private int loadState = 1;
	
	/**
	 * Stays 1000 until bindRank replaces it with the server's rank total.
	 */
	private int totalCount = 1000;
	/**
	 * The first page comes with the detail response, so the first extra request uses page 2.
	 */
	private int pageNumber = 1;
	private int loadedCount = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		resourceHelper = ResourceHelper.getInstance();
		setLayoutContent(resourceHelper.inflateLayout(this,
				"ug_box_detail"));
		
		// The ids are read before initialize() starts the load thread, so getAppId and getAppKey
		// already return them once the thread is running.
		Intent intent = getIntent();
		appId = intent.getStringExtra("appid");
		appKey = intent.getStringExtra("appkey");
		
		initialize();
	}
	
	@Override
	public void onLoadMore() {
		// Shows the busy state before the request starts; handleLoadResult later restores the
		// button text and hides the bar.
		loadMoreButton.setText("正在加载中. . .");
		loadMoreBar.setVisibility(View.VISIBLE);
	  requestNextPage();
	}
	
	private void initialize() {		
		dataManager = new DataManager(this);
		// Sets the enter and exit animations by resource name through ResourceHelper, not through
		// generated R ids.
		overridePendingTransition(
				ResourceHelper.getInstance().getAnimId(this, "ug_box_2_activity_fade"),
				ResourceHelper.getInstance().getAnimId(this, "ug_box_2_activity_hold"));
		// Views must be bound before the load thread starts, because the result handlers write
		// into them.
		bindViews();		
		new LoadThread(this).start();
	}
	
	private void bindViews() {
		titleText.setText("详情");
		loadingText.setVisibility(View.VISIBLE);
		loadingText.setText("\n\n最新数据加载中. . .");
		// Every view is looked up by resource name; header views come from the window's decor
		// view, child-page views from their own inflated layouts.
		iconView = (ImageView)ResourceHelper.getInstance().findView(this, "ug_apk_icon", getWindow().getDecorView());
		nameText = (TextView)ResourceHelper.getInstance().findView(this, "ug_apk_name", getWindow().getDecorView());
		usersText = (TextView)ResourceHelper.getInstance().findView(this, "ug_apk_user", getWindow().getDecorView());
		minuteText = (TextView)ResourceHelper.getInstance().findView(this, "ug_apk_minute", getWindow().getDecorView());
		downButton = (UGBoxDownButton)ResourceHelper.getInstance().findView(this, "ug_apk_down", getWindow().getDecorView());

		simpleIntroText = (TextView)ResourceHelper.getInstance().findView(this, "ug_apk_simple_intro", getWindow().getDecorView());
		tabLayout = (LinearLayout)ResourceHelper.getInstance().findView(this, "ug_box_tab_layout", getWindow().getDecorView());
		introTab = (TextView)ResourceHelper.getInstance().findView(this, "ug_box_title_intro", getWindow().getDecorView());
		rankTab = (TextView)ResourceHelper.getInstance().findView(this, "ug_box_title_rank", getWindow().getDecorView());
		viewPager = (UGBoxViewPager)ResourceHelper.getInstance().findView(this, "ug_box_detail_pager", getWindow().getDecorView());
		
		// The detail and rank child layouts are inflated on their own here and only become pager
		// pages later, in bindTabs.
		detailPage = (LinearLayout)ResourceHelper.getInstance().inflateLayout(this,
				"ug_box_detail_child_detail");
		scrollContent = (ScrollView)ResourceHelper.getInstance().findView(this, "scroll_content", detailPage);
		scrollContent.scrollTo(0, 0);
		introLayout = (LinearLayout)ResourceHelper.getInstance().findView(this, "ug_img_intro_layout", detailPage);
		introTextLayout = (LinearLayout)ResourceHelper.getInstance().findView(this, "ug_img_intro_text_layout", detailPage);
		introUrlsText = (TextView)ResourceHelper.getInstance().findView(this, "ug_img_intro_imageUrls_text", detailPage);
		introUrlsButton = (TextView)ResourceHelper.getInstance().findView(this, "ug_img_intro_imageUrls_text_button", detailPage);
		imageGrid = (GridView)ResourceHelper.getInstance().findView(this, "ug_intro_imageUrls", detailPage);
		imageScroll = (UGBoxHorizontalScrollView)ResourceHelper.getInstance().findView(this, "ug_intro_imgscroll", detailPage);
		introText = (TextView)ResourceHelper.getInstance().findView(this, "ug_apk_txt_intro", detailPage);
		
		rankLayout = (LinearLayout)ResourceHelper.getInstance().inflateLayout(this,
				"ug_box_detail_child_rank");
		myRankText = (TextView)ResourceHelper.getInstance().findView(this, "ug_box_my_rank", rankLayout);
		rankList = (ListView)ResourceHelper.getInstance().findView(this, "ug_box_rank_list", rankLayout);
		loadMoreView = ResourceHelper.getInstance().inflateLayout(this, "ug_box_loadmore_button_layout");
		loadMoreView.setBackgroundColor(Color.WHITE);
		loadMoreBar = (ProgressBar)ResourceHelper.getInstance().findView(this, "ux_game_loadmore_button_bar", loadMoreView);
		loadMoreButton = (Button)ResourceHelper.getInstance().findView(this, "ux_game_loadmore_button", loadMoreView);
		loadMoreButton.setText("点击此处查看更多");
		loadMoreBar.setVisibility(View.GONE);
		// Starts idle with the button enabled; loadMoreHelper gets its counts later, in bindRank.
		loadState = 1;
		loadMoreButton.setEnabled(true);
		loadMoreHelper = new LoadMoreClickListener(this, loadMoreBar, loadMoreButton);
		loadMoreHelper.setState(0);
		loadMoreButton.setOnClickListener(loadMoreHelper);
	}
	
	private void bindScreenshots(DetailResponse response) {
		String statusNet = ResourceHelper.getInstance().getNetworkType(this);
		// Screenshot URLs are filtered before the network check, so the low-bandwidth branch's
		// click listener gets the same cleaned list.
		List screenshots = parseScreenshots(response);
		// On WiFi or 3G the images show at once; on 2G or a plain connection only a tap loads
		// them; any other network value counts as offline and offers network settings.
		if (statusNet.equals("_WIFI_NETWORK") || statusNet.equals("_3G_NETWORK")) {
			// With an empty list nothing changes here, and the layout keeps whatever visibility it
			// was inflated with.
			if (screenshots != null && screenshots.size() > 0) {
				introTextLayout.setVisibility(View.GONE);
				imageGrid.setVisibility(View.VISIBLE);
				// One column per image and a width of count times 212dp give a single row; for
				// example, 3 screenshots make 3 columns and 3 × dipToPx(212) pixels, which the
				// horizontal scroll view can then scroll through.
				imageGrid.setNumColumns(screenshots.size());
				imageGrid.setLayoutParams(new LinearLayout.LayoutParams(
						screenshots.size() *
						ResourceHelper.getInstance().dipToPx(this, 212.0F), LinearLayout.LayoutParams.WRAP_CONTENT));
				imageAdapter = new ImageGridAdapter(this, screenshots);
				imageGrid.setAdapter(imageAdapter);
			}
		} else if (statusNet.equals("_2G_NETWORK") ||
				statusNet.equals("_CONN_NETWORK")) {
			introTextLayout.setVisibility(View.VISIBLE);
			imageGrid.setVisibility(View.GONE);
			introUrlsText.setText("当前网络下载可能消耗大量流量费用，建议在WiFi/3G模式下下载。");
			introUrlsButton.setText("需要加载图片，请点击此处");
			introTextLayout.setOnClickListener(new ImageUrlsClickListener(this, screenshots));
		} else {
			introTextLayout.setVisibility(View.VISIBLE);
			imageGrid.setVisibility(View.GONE);
			introUrlsText.setText("当前手机无网路，请开启网络后下载您喜好的软件。");
			introUrlsButton.setText("需要设置网络，请点击此处");
			introTextLayout.setOnClickListener(new NetworkSettingsClickListener(this));
		}
	}
	
	/**
	 * Keeps only non-null, non-empty entries and keeps their order; for example ["a", null, ""]
	 * becomes ["a"]. Each entry is cast to String, so the response's list is expected to hold
	 * strings.
	 */
	private List parseScreenshots(DetailResponse response) {
		List screenshots = response.getImageUrls(); 
		List results = new ArrayList();
		Iterator it = screenshots.iterator();
		while (it.hasNext()) {
			Object obj = it.next();
			if (obj != null && !TextUtils.isEmpty((String)obj))
				results.add(obj);
		}
		return results;
	}

	private void bindTabs(DetailResponse response) {
		// The tab strip stays hidden when the intro tab would be the only tab.
		tabLayout.setVisibility(View.GONE);
		List tabs = new ArrayList();
		tabs.add(introTab);
		
		if (response.getRankList() != null && response.getRankList().size() > 0) {
			tabs.add(rankTab);
			tabLayout.setVisibility(View.VISIBLE);
		}
		TabManager tabManager = new TabManager(this, tabs, introTab, tabs);
		
		pages = new ArrayList();
		pages.add(detailPage);
		// Each page is tagged with its tab view, which ties a page to its tab.
		detailPage.setTag(introTab);
		rankLayout.setTag(rankTab);
		if (response.getRankList() != null && response.getRankList().size() > 0)
			pages.add(rankLayout);
		
		// The pager and its page listener both use a 300 ms duration, so the swipe and the tab
		// switch animate together.
		viewPager.setDuration(300);
		viewPager.setAdapter(new UGBoxPagerAdapter(pages));
		
		pageListener = new TabPageChangeListener(this, tabIndex, tabManager);
		pageListener.setScrollDuration(300);
		viewPager.setOnPageChangeListener(pageListener);

		imageScroll.setSmoothScrollingEnabled(false);
		// The horizontal screenshot strip is given to the pager, which connects scrolling inside
		// the strip to the pager.
		viewPager.setIInScrollLinstener(imageScroll);
	}
	
	private void bindAppInfo(Activity activity, DetailResponse response) {
		AdInfo adInfo = response.getAdInfo();
		// The app key is put on the ad info before the config lookup, so the lookup sees it.
		adInfo.setAppKey(appKey);
		AdConfig adConfig = AdManager.getInstance().getAdConfig(adInfo);
		// The download button is only wired up when a config is found; otherwise it keeps its
		// default state and has no click listener.
		if (adConfig != null) {
			downButton.setAd(adInfo);
			if (adConfig != null) {
				downButton.setConf(adConfig);
			}
			downButton.setOnClickListener(new DownloadClickListener(this, true));
		}

		// The name text is only replaced when the response has a non-empty name, otherwise the
		// layout's text stays.
		if (StringUtil.isNotEmpty(adInfo.getName())) {
			nameText.setText(adInfo.getName());
		}
		
		/**
		 * 加载Icon
		 */
		final String url = adInfo.getIconUrl();
		if (StringUtil.isNotEmpty(url)) {
			// A placeholder icon is shown first, and the real icon is then loaded by URL through
			// the shared ImageLoader.
			iconView.setImageResource(ResourceHelper.getInstance().getDrawableId(activity, "ux_game_icon"));
			ImageLoader imageLoader = ImageLoaderHelper.getImageLoader(activity);
			imageLoader.displayImage(url, iconView, new IconLoadListener(this));
		}
		usersText.setText(adInfo.getPlayerCount() + "人在玩");
		if (!TextUtils.isEmpty(adInfo.getMinuteText())) {
			minuteText.setText(adInfo.getMinuteText());
		} else {
			minuteText.setVisibility(View.GONE);
		}
		// Grey is set first as the default; a color string from the response replaces it, and one
		// that Color.parseColor rejects leaves the grey.
		minuteText.setTextColor(Color.rgb(115, 115, 115));
		if (!TextUtils.isEmpty(adInfo.getMinuteColor())) {
			try {
				int color = Color.parseColor(adInfo.getMinuteColor());
				minuteText.setTextColor(color);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		introText.setText(response.getIntro());
		if (!TextUtils.isEmpty(adInfo.getSimpleIntro())) {
			simpleIntroText.setText(adInfo.getSimpleIntro());
		} else {
			simpleIntroText.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Does nothing when the ranking list is empty, which leaves scrollLoader null, so
	 * requestNextPage works only after a non-empty first page has been bound here.
	 */
	private void bindRank(DetailResponse response) {
		if (response.getRankList() != null &&
				response.getRankList().size() > 0) {
			loadedCount = response.getRankList().size(); 
			// For example, 20 loaded entries and a total of "45" add the footer, since 20 < 45;
			// with a total of "20" no footer is shown.
			totalCount = Integer.parseInt(response.getRankTotal());
			loadMoreHelper.setCount(loadedCount, totalCount);
			myRankText.setText("我的排名  " + response.getMyRank());
			rankAdapter = new RankAdapter(this, response.getRankList());
			// The footer is removed before it is conditionally added, so binding again never
			// attaches it twice.
			rankList.removeFooterView(loadMoreView);
			boolean showLoadMore = false;
			if (loadedCount < totalCount) {
				rankList.addFooterView(loadMoreView);
				showLoadMore = true;
			}
			// The footer is added before the adapter is set.
			rankList.setAdapter(rankAdapter);
			rankList.setDividerHeight(0);
			loadState = 1;
			scrollLoader = new ImageScrollListener(rankList, rankAdapter, false, showLoadMore);
			scrollLoader.setLoadState(loadState);
			scrollLoader.setLoadMoreCallback(this);
			
			// Image loading pauses during flings but not during touch scrolling, and scroll events
			// are still passed on to scrollLoader, which can call onLoadMore.
			rankList.setOnScrollListener(
					new PauseOnScrollListener(
							ImageLoaderHelper.getImageLoader(this), true, false, scrollLoader));
		}
	}
	
	/**
	 * Synchronized so two triggers can't both bump pageNumber at once; the button is disabled and
	 * loadState set to 0 until handleLoadResult re-enables them.
	 */
	private synchronized void requestNextPage() {
		pageNumber++;
		loadState = 0;
		scrollLoader.setLoadState(loadState);
		loadMoreButton.setEnabled(false);
		new RefreshThread(this).start();
	}

	private void handleDetailResult(DetailResponse response, int code, String msg) {
		// Codes other than DETAIL_FAILED and DETAIL_LOADED are ignored.
		if (code == UiHandler.DETAIL_FAILED) {
			showNetworkError(msg);
		} else if (code == UiHandler.DETAIL_LOADED) {
		    bindDetail(response);
		}
	}

	private void bindDetail(DetailResponse response) {
		// The loading text is hidden even when the response is null, in which case the screen
		// stays mostly empty.
		loadingText.setVisibility(View.GONE);
		// All four binders share the same response; bindTabs builds the pager from detailPage and
		// rankLayout, which the earlier calls have filled.
		if (response != null) {
			bindAppInfo(this, response);
			bindScreenshots(response);
			bindRank(response);
			bindTabs(response);
		}
	}
	
	private void showNetworkError(String msg) {
		String showError = "当前加载不给力,请稍后再试";
		// With no network, a tap on the message opens network settings; otherwise a tap retries,
		// and the error message is picked by msg.
		if (ResourceHelper.getInstance().getNetworkType(this).equals("_NO_NETWORK")) {
			showError = "网络未连接";
			loadingText.setVisibility(View.VISIBLE);
			loadingText.setText("\n\n" + showError + "\n\n" + "点击屏幕尝试设置网络连接");
			loadingText.setOnClickListener(new NetworkSettingsClickListener(this));
		} else  {
			// Both server codes map to the same busy message; any other code keeps the generic
			// one.
			if (msg.equals("101001")) {
				showError = "服务器网络繁忙,请稍后再试";
			} else if (msg.equals("201001")) {
				showError = "服务器网络繁忙,请稍后再试";
			}
			loadingText.setVisibility(View.VISIBLE);
			loadingText.setText("\n\n" + showError + "\n\n" + "点击屏幕尝试重新获取数据");
			loadingText.setOnClickListener(new RetryClickListener(this));
		}
	}

	/**
	 * "succ" appends the returned page; "fail" shows why on the button. For any key, the end of
	 * the method returns to loadState 1 and re-enables the button.
	 */
	private void handleLoadResult(String key, LoadResult result) {
		if (key.equals("succ")) {
			loadMoreButton.setText("点击此处查看更多");
			loadMoreBar.setVisibility(View.GONE);
			if (result.getItems() != null && result.getItems().size() > 0) {
				// Continuing the example with total 45: a page of 20 gives 40 and keeps the
				// footer, and a later page of 5 gives 45, which reaches the total and removes the
				// footer.
				loadedCount += result.getItems().size(); 
				if (loadedCount >= totalCount)
					rankList.removeFooterView(loadMoreView);
				rankAdapter.addItems(result.getItems());
			}
			// The adapter is notified and the counts synced even when the page came back empty.
			rankAdapter.notifyDataSetChanged();
			loadMoreHelper.setCount(loadedCount, totalCount);
		} else if (key.equals("fail")) {
			if (resourceHelper.getNetworkType(this).equals("_NO_NETWORK")) {
				loadMoreButton.setText("网络未连接,点击此处设置网络连接");
				loadMoreBar.setVisibility(View.GONE);
				// Only the no-network failure changes the click helper's state; bindViews started
				// it at 0.
				loadMoreHelper.setState(1);
			} else {
				// With a network present the failure text depends on the result's error code, and
				// a null result falls back to the generic message.
				if (result != null) {
					if (result.getErrorCode().equals("101001"))
						loadMoreButton.setText("服务器网络繁忙,请稍后再试");
					else if (result.getErrorCode().equals("201001"))
						loadMoreButton.setText("服务器网络繁忙,请稍后再试");
					else
						loadMoreButton.setText("当前加载不给力,请稍后再试");
				} else {
					loadMoreButton.setText("当前加载不给力,请稍后再试");
				}
				loadMoreBar.setVisibility(View.GONE);
			}
		}
		// This reset runs after both outcomes, so a failed page leaves the button clickable for a
		// retry.
		loadState = 1;
		scrollLoader.setLoadState(loadState);
		loadMoreButton.setEnabled(true);
	}

	/**
	 * Static accessors let classes that hold only an activity instance read or write its private
	 * fields.
	 */
	public static int setTabIndex(UGBoxDetailActivity activity, int tabIndex) {
		return activity.tabIndex = tabIndex;
	}

	public static Handler getHandler(UGBoxDetailActivity activity) {
		return activity.handler;
	}

	public static DataManager getDataManager(UGBoxDetailActivity activity) {
		return activity.dataManager;
	}

	public static String getAppId(UGBoxDetailActivity activity) {
		return activity.appId;
	}

	/**
	 * Returns the page number before decrementing, which lets a caller undo the increment made in
	 * requestNextPage.
	 */
	public static int decrementPageNumber(UGBoxDetailActivity activity) {
		return activity.pageNumber--;
	}

	public static UGBoxViewPager getViewPager(
			UGBoxDetailActivity activity) {
		return activity.viewPager;
	}

	public static ImageGridAdapter setImageAdapter(UGBoxDetailActivity activity,
			ImageGridAdapter imageAdapter) {
		return activity.imageAdapter = imageAdapter;
	}

	public static ImageView getIconView(UGBoxDetailActivity activity) {
		return activity.iconView;
	}

	public static GridView getImageGrid(UGBoxDetailActivity activity) {
		return activity.imageGrid;
	}

	public static ImageGridAdapter getImageAdapter(UGBoxDetailActivity activity) {
		return activity.imageAdapter;
	}

	public static int getPageNumber(UGBoxDetailActivity activity) {
		return activity.pageNumber;
	}

	public static String getAppKey(UGBoxDetailActivity activity) {
		return activity.appKey;
	}

	/**
	 * The only route from outside this class into handleLoadResult.
	 */
	public static void handleLoadResultFor(UGBoxDetailActivity activity,
			String key, LoadResult result) {
		activity.handleLoadResult(key, result);
	}

	/**
	 * The only route from outside this class into handleDetailResult.
	 */
	public static void handleDetailResultFor(UGBoxDetailActivity activity,
			DetailResponse response, int code, String msg) {
		activity.handleDetailResult(response, code, msg);
	}

	public static List getPages(UGBoxDetailActivity activity) {
		return activity.pages;
	}

	public static LinearLayout getIntroTextLayout(UGBoxDetailActivity activity) {
		return activity.introTextLayout;
	}

	/**
	 * Starts the same page request as onLoadMore, but without changing the button text or the
	 * progress bar.
	 */
	public static void triggerNextPage(UGBoxDetailActivity activity) {
		activity.requestNextPage();
	}

	
}
