/*
 * Runs the game box home screen. It shows a loading message and starts an IndexLoadThread for the
 * first page. When that load succeeds, it builds a game list with an optional carousel header and
 * a load-more footer. LoadTask threads fetch later pages and report back through onLoadResultFor
 * as "succ" or "fail". pageNumber, loadState, loadedCount and totalCount are shared by the footer,
 * the scroll listener and those threads, and the static accessors let helper classes read and set
 * this private state. UGBoxSDKApi.PUBLISH_PACKAGE_TYPE decides whether the box SDK starts and what
 * the more-games entry opens.
 */
package com.calritor.box.activity;

import gamebox.sdk.common.AdManager;
import gamebox.sdk.common.AppInitializer;
import gamebox.sdk.common.AppShopHelper;
import gamebox.sdk.common.ActClickListener;
import gamebox.sdk.common.BackClickListener;
import gamebox.sdk.common.DataManager;
import gamebox.sdk.common.DataResult;
import gamebox.sdk.common.DialogClickListener;
import gamebox.sdk.common.EnterClickListener;
import gamebox.sdk.common.NetworkSettingsClickListener;
import gamebox.sdk.common.FlowImageAdapter;
import gamebox.sdk.common.LoadMoreClickListener;
import gamebox.sdk.common.GameListAdapter;
import gamebox.sdk.common.ImageLoaderHelper;
import gamebox.sdk.common.ImageScrollListener;
import gamebox.sdk.common.IndexLoadThread;
import gamebox.sdk.common.LoadMoreCallback;
import gamebox.sdk.common.LoadMoreController;
import gamebox.sdk.common.LoadTask;
import gamebox.sdk.common.ProgressListener;
import gamebox.sdk.common.ResourceHelper;
import gamebox.sdk.common.ResultHandler;
import gamebox.sdk.common.RetryClickListener;
import gamebox.sdk.common.RetryHandler;
import gamebox.sdk.common.SdkParams;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.assist.PauseOnScrollListener;
import com.ugame.api.UGameSDKApi;
import com.calritor.api.UGBoxSDKApi;
import com.calritor.box.view.UGBoxCircleFlowIndicator;
import com.calritor.box.view.UGBoxMyViewFlow;
import com.calritor.box.view.UGBoxProgressView;

import java.util.List;

/**
 * ProgressListener feeds the app shop download dialog, and LoadMoreCallback lets the scroll
 * listener ask for the next page.
 */
public class UGBoxMainActivity extends UGBoxBaseActivity implements
		ProgressListener, LoadMoreCallback {

	private View loadMoreView;

	private Button loadMoreButton;

	private ProgressBar loadMoreProgress;

	/**
	 * Holds 1 while idle; loadMore sets it to 0 and onLoadResult sets it back to 1, and each
	 * change is copied into scrollListener.
	 */
	private int loadState = 1;

	private LoadMoreController footerController;

	private ListView listView;

	private ImageScrollListener scrollListener;

	private int recomPage = 1;

	/**
	 * Starts at 1000 until showGameList replaces it with the parsed server total, and is compared
	 * with loadedCount to decide whether the load-more footer stays.
	 */
	private int totalCount = 1000;

	/**
	 * Page last requested: loadMore increments it before LoadTask starts, and decrementPageNumber
	 * lets a caller step it back.
	 */
	private int pageNumber = 1;

	/**
	 * Number of games shown so far, reset to the first page's size in showGameList and increased
	 * by each non-empty later page.
	 */
	private int loadedCount = 0;

	private GameListAdapter listAdapter;

	private FrameLayout carouselLayout;

	private LinearLayout moreEnterLayout;

	private TextView enterText;

	private ResourceHelper resourceHelper;

	private DataManager loaderHelper;

	/**
	 * First-page result, also read later for the error codes, the entry text and the app shop
	 * prompt.
	 */
	private DataResult recommendData;

	private UGBoxMyViewFlow recomFlowView;

	/**
	 * Result of the most recent load-more request; set from outside through setPageData.
	 */
	private DataResult pageData;

	/**
	 * Public so load threads can post results; each handler is built around this activity.
	 */
	public Handler resultHandler = new ResultHandler(this);

	public Handler retryHandler = new RetryHandler(this);

	private RelativeLayout actButtonLayout;

	private Button actCenterButton;

	private ImageView actLabelImage;

	/**
	 * Stays null until showLinkDialog builds the dialog, so onProgress ignores updates that arrive
	 * before then.
	 */
	private UGBoxProgressView progressView = null;

	private Dialog linkDialog;

	private AppShopHelper appShopHelper = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Only for package type 3 are the launch extras saved and the box SDK started, and this
		// happens before the views are built.
		if (UGBoxSDKApi.PUBLISH_PACKAGE_TYPE == 3) {
			initBoxSdk();
		}
		AppInitializer.getInstance().init(getApplicationContext());
		init();

		// Broadcasts a scan task action with id 10001 once the screen has been set up.
		Intent intent = new Intent("com.calritor.box.action.SCAN_TASK");
		intent.putExtra("id", 10001);
		sendBroadcast(intent);
	}

	/**
	 * 保存启动参数并初始化UGBoxSDK
	 */
	private void initBoxSdk() {
		// Each value is a string extra of the launching Intent, and getStringExtra gives null for
		// any extra the caller left out.
		SdkParams.init(this, getIntent().getStringExtra("userName"),
				getIntent().getStringExtra("password"),
				getIntent().getStringExtra("appId"),
				getIntent().getStringExtra("phone"),
				getIntent().getStringExtra("packageName"),
				getIntent().getStringExtra("versionName"),
				getIntent().getStringExtra("versionCode"));

		UGBoxSDKApi.getInstance().initSDK(UGBoxMainActivity.this);
	}

	private void exitBoxSdk() {
		UGBoxSDKApi.getInstance().exitSDK(this);
	}

	/**
	 * Helpers and views are created before the load thread starts, so showGameList and
	 * showLoadError already have their targets when the first result arrives.
	 */
	private void init() {
		resourceHelper = ResourceHelper.getInstance();
		loaderHelper = new DataManager(this);
		initViews();
		IndexLoadThread loadThread = new IndexLoadThread(this);
		loadThread.start();
	}

	private void initViews() {
		// Layouts and views are looked up by resource name through ResourceHelper, searching the
		// window's decor view.
		setContentView(resourceHelper.inflateLayout(this,
				"ug_box_layout_main"));
		// backButton, titleText, headLayout, contentLayout, loadingText and rightTitleLayout are
		// fields inherited from UGBoxBaseActivity.
		backButton = (LinearLayout) resourceHelper.findView(this,
				"btn_head_back", getWindow().getDecorView());
		titleText = (TextView) resourceHelper.findView(this, "txt_head_title",
				getWindow().getDecorView());
		headLayout = (RelativeLayout) resourceHelper.findView(this,
				"layout_head", getWindow().getDecorView());

		moreEnterLayout = (LinearLayout) resourceHelper.findView(this,
				"ug_box_more_enter", getWindow().getDecorView());
		enterText = (TextView) resourceHelper.findView(this, "ug_box_enter",
				getWindow().getDecorView());

		contentLayout = (LinearLayout) resourceHelper.findView(this,
				"ug_box_content", getWindow().getDecorView());
		loadingText = (TextView) resourceHelper.findView(this,
				"ug_box_loading", getWindow().getDecorView());

		rightTitleLayout = (LinearLayout) resourceHelper.findView(this,
				"lay_title_right", getWindow().getDecorView());
		rightTitleLayout.setVisibility(View.VISIBLE);

		backButton.setOnClickListener(new BackClickListener(this));
		loadingText.setVisibility(View.VISIBLE);// 显示首次加载页面
		// Kept disabled so taps do nothing until showLoadError enables it and attaches a retry or
		// network-settings listener.
		loadingText.setEnabled(false);
		loadingText.setText("\u6b63\u5728\u7528\u5403\u5976\u529b\u6c14\u52a0\u8f7d\u4e2d\uff0c\n\u8bf7\u8010\u5fc3\u7b49\u5f85");

		titleText.setText("\u6e38\u620f");

		listView = (ListView) resourceHelper.findView(this,
				"ug_box_listview", getWindow().getDecorView());

		// The act button is inflated as its own layout and appended to the right side of the title
		// bar, with its label image hidden.
		actButtonLayout = (RelativeLayout) resourceHelper.inflateLayout(this,
				"ug_box_title_act_btn");
		actCenterButton = (Button) resourceHelper.findView(this,
				"btn_act_center", actButtonLayout);
		actLabelImage = (ImageView) resourceHelper.findView(this,
				"btn_act_label", actButtonLayout);
		actButtonLayout.setVisibility(View.VISIBLE);
		actLabelImage.setVisibility(View.INVISIBLE);
		rightTitleLayout.addView(actButtonLayout);
		actCenterButton.setOnClickListener(new ActClickListener(this));

		// The footer is built here but only attached to listView in showGameList, and only when
		// more games remain.
		loadMoreView = resourceHelper.inflateLayout(this,
				"ug_box_loadmore_button_layout");
		loadMoreView.setBackgroundColor(Color.WHITE);
		loadMoreProgress = (ProgressBar) resourceHelper.findView(this,
				"ux_game_loadmore_button_bar", this.loadMoreView);
		loadMoreButton = (Button) resourceHelper.findView(this,
				"ux_game_loadmore_button", this.loadMoreView);

		this.loadMoreButton.setText("\u70b9\u51fb\u6b64\u5904\u67e5\u770b\u66f4\u591a");
		this.loadMoreProgress.setVisibility(View.GONE);
		loadState = 1;
		this.loadMoreButton.setEnabled(true);
		// State 0 is the normal footer mode; onLoadResult switches the controller to state 1 when
		// there is no network.
		footerController = new LoadMoreClickListener(this, loadMoreProgress,
				this.loadMoreButton);
		footerController.setState(0);
		loadMoreButton.setOnClickListener(footerController);

		moreEnterLayout.setOnClickListener(new EnterClickListener(this));

		// 包类型为0时隐藏更多入口
		switch (UGBoxSDKApi.PUBLISH_PACKAGE_TYPE) {
		case 0:
			moreEnterLayout.setVisibility(View.GONE);
			break;

		default:
			moreEnterLayout.setVisibility(View.VISIBLE);
			break;
		}
	}

	/**
	 * Synchronized on the activity so two callers cannot both advance pageNumber. scrollListener
	 * exists only after showGameList had games, so this must not run earlier.
	 */
	private synchronized void loadMore() {
		pageNumber++;
		loadState = 0;
		this.scrollListener.setLoadState(loadState);
		this.loadMoreButton.setEnabled(false);
		LoadTask loadmoreTask = new LoadTask(this);
		loadmoreTask.start();
	}

	@Override
	public void onLoadMore() {
		loadMoreButton.setText("\u6b63\u5728\u52a0\u8f7d\u4e2d. . .");
		loadMoreProgress.setVisibility(View.VISIBLE);
		loadMore();
	}

	@Override
	public void onProgress(long current, long total) {
		if (progressView != null) {
			if (total == current || appShopHelper.downloadProgress == 100) {
				linkDialog.cancel();
				appShopHelper.download(this);
			} else {
				progressView.setText_progress(resourceHelper
						.formatSize(current));
				progressView.setText_maxprogress(resourceHelper
						.formatSize(total));
				progressView.setProgress(appShopHelper.downloadProgress);
			}
		}
	}

	/**
	 * action is "succ" or "fail"; any other value only resets the idle state at the end.
	 */
	private void onLoadResult(String action) {
		if (action.equals("succ")) {
			this.loadMoreButton.setText("\u70b9\u51fb\u6b64\u5904\u67e5\u770b\u66f4\u591a");
			this.loadMoreProgress.setVisibility(View.GONE);
			if (pageData.getGames() != null && pageData.getGames().size() > 0) {
				// Example: with 20 shown, a page of 20 and a total of 35, loadedCount becomes 40,
				// which reaches 35, so the footer is removed.
				loadedCount += pageData.getGames().size();
				if (loadedCount >= totalCount)
					listView.removeFooterView(loadMoreView);
				List<String> adList;
				AdManager.prepare();
				// The adapter receives this page's games together with the ad list worked out from
				// them.
				adList = AdManager.insertAds(pageData.getGames());
				listAdapter.setData(pageData.getGames(), adList);
			}
			// Runs even when the page was empty, so the list refreshes and the footer counts still
			// update.
			listAdapter.notifyDataSetChanged();
			footerController.setCount(loadedCount, totalCount);
		} else if (action.equals("fail")) {
			// With no network, the footer text changes and the controller switches to state 1,
			// which decides what the next click does.
			if (resourceHelper.getNetworkType(this).equals(
					"_NO_NETWORK")) {
				this.loadMoreButton.setText("\u7f51\u7edc\u672a\u8fde\u63a5,\u70b9\u51fb\u6b64\u5904\u8bbe\u7f6e\u7f51\u7edc\u8fde\u63a5");
				this.loadMoreProgress.setVisibility(View.GONE);
				footerController.setState(1);
			} else {
				// pageData may be null here. Codes 101001 and 201001 choose one message, and any
				// other code or a null result chooses the other.
				if (pageData != null) {
					if (pageData.getCode().equals("101001")
							|| pageData
									.getCode()
									.equals("201001")) {
						this.loadMoreButton.setText("\u670d\u52a1\u5668\u7f51\u7edc\u7e41\u5fd9,\u8bf7\u7a0d\u540e\u518d\u8bd5");
					} else {
						this.loadMoreButton.setText("\u5f53\u524d\u52a0\u8f7d\u4e0d\u7ed9\u529b,\u8bf7\u7a0d\u540e\u518d\u8bd5");
					}
				} else {
					this.loadMoreButton.setText("\u5f53\u524d\u52a0\u8f7d\u4e0d\u7ed9\u529b,\u8bf7\u7a0d\u540e\u518d\u8bd5");
				}
				this.loadMoreProgress.setVisibility(View.GONE);
			}
		}
		// Reached for both outcomes, so the button becomes clickable again and the scroll listener
		// may trigger the next load.
		loadState = 1;
		this.scrollListener.setLoadState(loadState);
		this.loadMoreButton.setEnabled(true);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the image loader and, only for package type 3, exits the box SDK that onCreate
		// started.
		ImageLoaderHelper.release(getApplicationContext());
		if (UGBoxSDKApi.PUBLISH_PACKAGE_TYPE == 3)
			UGBoxSDKApi.getInstance().exitSDK(this);
		System.gc();
	}

	/**
	 * Called once the first page has been stored in recommendData.
	 */
	private void showGameList() {
		loadingText.setVisibility(View.GONE);

		List games = recommendData.getGames();
		List<String> adList;
		AdManager.prepare();
		// Ads are worked out before games is checked, so insertAds receives the list exactly as
		// returned, possibly null or empty.
		adList = AdManager.insertAds(games);

		if (!TextUtils.isEmpty(recommendData.getEnterText())) {
			enterText.setText(recommendData.getEnterText());
		}
		if (games != null && games.size() > 0) {

			boolean hasCarousel = false;
			boolean hasFooter = false;
			loadedCount = games.size();
			// getTotal is a string, so a non-numeric total makes Integer.parseInt throw
			// NumberFormatException here.
			totalCount = Integer.parseInt(recommendData.getTotal());
			footerController.setCount(loadedCount, totalCount);

			hasCarousel = setupCarousel();

			this.listAdapter = new GameListAdapter(this, games, adList, "1");
			// The footer is removed first so repeated calls do not stack it. It is added back
			// before setAdapter only while loadedCount is below totalCount, for example 20 of 35.
			listView.removeFooterView(this.loadMoreView);
			if (loadedCount < totalCount) {
				listView.addFooterView(this.loadMoreView);
				hasFooter = true;
			}
			listView.setAdapter(this.listAdapter);
			listView.setDividerHeight(0);
			loadState = 1;
			this.scrollListener = new ImageScrollListener(this.listView,
					this.listAdapter, hasCarousel, hasFooter);

			this.scrollListener.setLoadState(loadState);
			this.scrollListener.setLoadMoreCallback(this);
			// PauseOnScrollListener pauses image loading during touch scrolling but not during
			// flings, and forwards scroll events to scrollListener.
			this.listView.setOnScrollListener(new PauseOnScrollListener(
					ImageLoaderHelper.getImageLoader(this), true, false,
					this.scrollListener));

		} else {
			// An empty or missing game list leaves the list unbuilt and shows a message in
			// loadingText instead.
			loadingText.setText("\u62b1\u6b49\uff0c\u6ca1\u6709\u6570\u636e!");
			loadingText.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 将推荐游戏页的轮播图填充至主界面
	 * 
	 * @return 是否添加了轮播图
	 */
	private boolean setupCarousel() {
		// Returns true only when there is at least one carousel item; in that case the header is
		// added above the games.
		View recommendHeadView = resourceHelper.inflateLayout(this,
				"ug_box_homepage_lunbo");
		List carousels = recommendData.getCarousels();
		recomPage = 1;

		carouselLayout = (FrameLayout) resourceHelper.findView(this,
				"ug_box_lunbo", recommendHeadView);
		listView.removeHeaderView(recommendHeadView);
		boolean hasCarousel = false;
		if (carousels != null && carousels.size() > 0) {
			carouselLayout.setVisibility(View.VISIBLE);
			setupRecommend(carouselLayout, carousels);
			listView.addHeaderView(recommendHeadView);
			hasCarousel = true;
		} else {
			carouselLayout.setVisibility(View.GONE);
			hasCarousel = false;
		}

		return hasCarousel;
	}

	private void setupRecommend(FrameLayout recommendLayout,
			List carousels) {
		FrameLayout flowLayout = recommendLayout;
		recomFlowView = (UGBoxMyViewFlow) resourceHelper.findView(this,
				"ug_box_tab_content_recom_page_flow", flowLayout);
		LinearLayout viewGroup = (LinearLayout) resourceHelper.findView(this,
				"ug_box_tab_content_recom_group_lay", flowLayout);
		UGBoxCircleFlowIndicator circleFlowIndicator = (UGBoxCircleFlowIndicator) resourceHelper
				.findView(this, "ug_box_tab_content_recom_group_view",
						flowLayout);

		recomPage = 1;
		// The side buffer equals the item count. With one item the indicator group is hidden and
		// no timer starts; with two or more, the carousel advances every 5000 ms.
		int max = carousels.size();
		FlowImageAdapter adapter = new FlowImageAdapter(this, carousels);
		recomFlowView.setAdapter(adapter);
		recomFlowView.setParentView(listView);
		recomFlowView.setmSideBuffer(max);
		recomFlowView.setFlowIndicator(circleFlowIndicator);
		recomFlowView.setSelection(0);
		if (max == 1) {
			viewGroup.setVisibility(View.GONE);
		} else {
			viewGroup.setVisibility(View.VISIBLE);
			recomFlowView.setTimeSpan(5 * 1000L);
			recomFlowView.startAutoFlowTimer();
		}

	}

	/**
	 * 列表加载失败时作出提示
	 */
	private void showLoadError() {
		// Enables loadingText so the listener attached below can fire. The no-network branch opens
		// network settings, and the other branch retries the load.
		loadingText.setEnabled(true);
		loadingText.setVisibility(View.VISIBLE);
		if (ResourceHelper.getInstance().getNetworkType(this).equals("_NO_NETWORK")) {
			loadingText.setText("\n\n\u7f51\u7edc\u672a\u8fde\u63a5\n\n\u70b9\u51fb\u5c4f\u5e55\u5c1d\u8bd5\u8bbe\u7f6e\u7f51\u7edc\u8fde\u63a5");
			loadingText.setOnClickListener(new NetworkSettingsClickListener(this));
		} else {
			String message = "";
			// The same two codes as in onLoadResult choose the first message, and every other code
			// chooses the second.
			if (recommendData.getCode().equals("101001")
					|| recommendData.getCode().equals("201001")) {
				message = "\n\n\u670d\u52a1\u5668\u7f51\u7edc\u7e41\u5fd9,\u8bf7\u7a0d\u540e\u518d\u8bd5";
			} else {
				message = "\n\n\u5f53\u524d\u52a0\u8f7d\u4e0d\u7ed9\u529b,\u8bf7\u7a0d\u540e\u518d\u8bd5";
			}

			loadingText.setText(message + "\n\n\u70b9\u51fb\u5c4f\u5e55\u5c1d\u8bd5\u91cd\u65b0\u83b7\u53d6\u6570\u636e");
			loadingText.setOnClickListener(new RetryClickListener(this));

		}
	}

	/**
	 * 按包类型打开更多游戏入口
	 */
	private void openMoreEntry() {
		// Types 1 and 3 start the UGame SDK, type 2 opens the app shop, and any other type does
		// nothing.
		switch (UGBoxSDKApi.PUBLISH_PACKAGE_TYPE) {
		case 1:
			startUGameSdk();
			break;
		case 2:
			openAppShop();
			break;
		case 3:
			startUGameSdk();
			break;
		default:
			break;
		}
	}

	private void startUGameSdk() {

		/**
		 * 判断安装包类型
		 */
		if (UGBoxSDKApi.PUBLISH_PACKAGE_TYPE == 1) {
			UGameSDKApi.getInstance().initSDK(UGBoxMainActivity.this);
			UGameSDKApi.getInstance().start(UGBoxMainActivity.this,
					SdkParams.getUserName(this), SdkParams.getAppId(this),
					0);
		} else if (UGBoxSDKApi.PUBLISH_PACKAGE_TYPE == 3) {

			UGameSDKApi.getInstance().initSDK(UGBoxMainActivity.this);
			UGameSDKApi.getInstance().box_start(UGBoxMainActivity.this,
					SdkParams.getUserName(this), SdkParams.getAppId(this),
					0,
					SdkParams.getPackageName(this),
					SdkParams.getVersionCode(this),
					SdkParams.getVersionName(this));
		}
	}

	/**
	 * 下载并启动商店
	 */
	private void openAppShop() {
		// Created on the first call and then kept, so onProgress and getAppShopHelper see the same
		// instance afterwards.
		if (appShopHelper == null) {
			appShopHelper = new AppShopHelper(this);
		}

		PackageManager pm = getPackageManager();
		PackageInfo info = null;
		try {
			// An absent package throws NameNotFoundException, which leaves info null and stands
			// for the not-installed case.
			info = pm.getPackageInfo("com.ugame.sample.appshop", 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// An installed shop is launched. If the helper says it cannot download, the prompt dialog
		// is shown; otherwise the download starts directly.
		if (info != null) {
			appShopHelper.launch(UGBoxMainActivity.this);
		} else if (!appShopHelper.canDownload(UGBoxMainActivity.this)) {
			showLinkDialog();
		} else {
			appShopHelper.download(UGBoxMainActivity.this);
		}
	}

	/**
	 * 链接为空的时候的提示
	 */
	private void showLinkDialog() {
		// Each call builds a new dialog and replaces linkDialog and progressView, which onProgress
		// then uses.
		View linkView = resourceHelper.inflateLayout(this,
				"ug_box_point_linkapk");
		// The theme is resolved by name; a missing style gives id 0, and Dialog then uses the
		// default theme.
		int theme = getResources().getIdentifier("ug_box_FullScreenDialog",
				"style", getPackageName());
		linkDialog = new Dialog(this, theme);
		linkDialog.setContentView(linkView);

		Display display = getWindowManager().getDefaultDisplay();
		WindowManager.LayoutParams params = linkDialog.getWindow().getAttributes();
		// Width is 95% of the display, for example 684 px on a 720 px wide screen.
		params.width = (int) (display.getWidth() * 0.95);
		linkDialog.setContentView(linkView, params);

		TextView text = (TextView) resourceHelper.findView(this,
				"ug_box_point_text", linkView);
		View content1 = resourceHelper.findView(this, "ug_box_content1",
				linkView);
		Button cancelNowBt = (Button) resourceHelper.findView(this,
				"ug_box_point_cancel_now", linkView);
		Button downNowBt = (Button) resourceHelper.findView(this,
				"ug_box_point_down_now", linkView);
		View content2 = resourceHelper.findView(this, "ug_box_content2",
				linkView);
		progressView = (UGBoxProgressView) resourceHelper.findView(this,
				"ug_box_progress", linkView);
		Button cancelDownBt = (Button) resourceHelper.findView(this,
				"ug_box_point_cancel_down", linkView);

		// Reads the prompt from recommendData, so the first page must already have loaded.
		text.setText(recommendData.getAppShopPrompt());

		// One listener serves all three buttons and is given both content views so it can switch
		// between them.
		DialogClickListener dialogClickListener = new DialogClickListener(this,
				cancelNowBt, downNowBt, content1, content2, cancelDownBt);
		cancelNowBt.setOnClickListener(dialogClickListener);
		downNowBt.setOnClickListener(dialogClickListener);
		cancelDownBt.setOnClickListener(dialogClickListener);

		linkDialog.show();
	}

	/**
	 * Static accessors let helper classes outside this class read and write its private state; the
	 * setters return the value they assign.
	 */
	public static DataManager getDataManager(UGBoxMainActivity activity) {
		return activity.loaderHelper;
	}

	public static DataResult setRecommendData(UGBoxMainActivity activity,
			DataResult data) {
		return activity.recommendData = data;
	}

	public static DataResult setPageData(UGBoxMainActivity activity,
			DataResult data) {
		return activity.pageData = data;
	}

	public static int getPageNumber(UGBoxMainActivity activity) {
		return activity.pageNumber;
	}

	public static int decrementPageNumber(UGBoxMainActivity activity) {
		// Post-decrement, so it returns the page number from before the decrement.
		return activity.pageNumber--;
	}

	public static AppShopHelper getAppShopHelper(UGBoxMainActivity activity) {
		return activity.appShopHelper;
	}

	public static Dialog getLinkDialog(UGBoxMainActivity activity) {
		return activity.linkDialog;
	}

	/**
	 * Entry points for IndexLoadThread and LoadTask results, which reach the activity through its
	 * handlers, and for the more entry.
	 */
	public static void showGameListFor(UGBoxMainActivity activity) {
		activity.showGameList();
	}

	public static void showLoadErrorFor(UGBoxMainActivity activity) {
		activity.showLoadError();
	}

	public static void onLoadResultFor(UGBoxMainActivity activity, String action) {
		activity.onLoadResult(action);
	}

	public static void openMoreEntryFor(UGBoxMainActivity activity) {
		activity.openMoreEntry();
	}
}
