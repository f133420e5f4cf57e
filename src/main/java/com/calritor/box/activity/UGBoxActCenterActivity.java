/*
 * Shows a paged list of activities with a "load more" footer. onCreate runs startLoading, which
 * creates the DataManager, sets up the list and footer views in initViews, then starts the
 * first-page loader. onFirstPageLoaded either fills the adapter and wires the scroll and click
 * helpers, or shows an empty or no-network message. Each further page goes loadMore, then
 * onMoreLoaded or showErrorState, and both of those end by restoring loadState and the button. The
 * fields page, total, loadedCount and loadState are shared across these steps, and loadState is
 * copied into scrollHelper every time it changes.
 */
package com.calritor.box.activity;

import gamebox.sdk.common.ActivityHandler;
import gamebox.sdk.common.ActivityListAdapter;
import gamebox.sdk.common.BackClickListener;
import gamebox.sdk.common.FirstPageLoadThread;
import gamebox.sdk.common.ImageScrollListener;
import gamebox.sdk.common.LoadMoreClickListener;
import gamebox.sdk.common.LoadMoreController;
import gamebox.sdk.common.LoadMoreThread;
import gamebox.sdk.common.NetworkSettingsClickListener;
import gamebox.sdk.common.PageResult;
import gamebox.sdk.common.ResourceHelper;
import gamebox.sdk.common.LoadMoreCallback;
import gamebox.sdk.common.ImageLoaderHelper;
import gamebox.sdk.common.DataManager;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.nostra13.universalimageloader.core.assist.PauseOnScrollListener;

import java.util.List;

/**
 * Passed to scrollHelper as its LoadMoreCallback in onFirstPageLoaded, so onLoadMore is the entry
 * point for each further page.
 */
public class UGBoxActCenterActivity extends UGBoxBaseActivity implements LoadMoreCallback 
{	
	private ListView listView=null;//后台传来的数据，装成list显示
	/**列表加载应答类**/
	private DataManager dataLoader; 
	private View footerView=null;//列表底部显示有更多的按钮
	private LoadMoreController loadMoreHelper;//辅助封装好的加载更多按钮
	private String title = "活动中心";//活动中心标题的文字
	private ImageScrollListener scrollHelper; 
	/**
	 * loadMore increments this before each extra request, so the first extra request sees page 2.
	 */
	private int page = 1;//加载到了第几页的数据
    private int total = 0;//所有的数据总数
    /**
     * Compared with total to decide whether the footer stays. With total 25 and a first page of
     * 10, the footer is added; after more pages of 10 and 5, 25 >= 25 removes it.
     */
    private int loadedCount = 0;//已经加载的数据总数
    /**
     * Every change is also pushed to scrollHelper.setLoadState. loadMore sets 0, and onMoreLoaded
     * and showErrorState set it back to 1.
     */
    private int loadState = 1;//用于判断ListView是否加载完成：1为加载完成，0为正在加载
    private ActivityListAdapter adapter;
    private Button loadMoreButton;//用户点击可以加载更多
    private ProgressBar progressBar;//加载更多的进度条

    /**
     * Built when the activity object is constructed, before onCreate runs.
     */
    public Handler handler = new ActivityHandler(this);

    /**
     * 加载数据
     */
    private void startLoading(){
		// Created before the loader starts, so getDataManager returns it from that point on.
		dataLoader = new DataManager(this);
		initViews();
		// Started only after initViews, because onFirstPageLoaded uses listView, footerView and
		// loadMoreHelper, which initViews creates.
		FirstPageLoadThread firstLoadThread = new FirstPageLoadThread(this);
		firstLoadThread.start();
    }
    
    /**
     * 初始化显示列表界面
     */
    void initViews(){	
    	// loadingText and titleText are set by the base class's onCreate, so this must run after
    	// super.onCreate.
    	loadingText.setText("正在加载最新数据...");
    	titleText.setText(title);//标题显示“活动中心”
    	
    	listView = (ListView)ResourceHelper.findView(this, "ug_box_listview", getWindow().getDecorView());//该列表视图里会显示活动的信息
    	// The footer is only inflated here; onFirstPageLoaded attaches it when more rows remain.
    	footerView = ResourceHelper.inflateLayout(this, "ug_box_loadmore_button_layout");//显示有一个可以加载更多的按钮
    	footerView.setBackgroundColor(Color.WHITE);
    	progressBar = (ProgressBar)ResourceHelper.findView(this, "ux_game_loadmore_button_bar", footerView);//进度条
    	loadMoreButton = (Button)ResourceHelper.findView(this, "ux_game_loadmore_button", footerView);
    	loadMoreButton.setText("点击此处查看更多");//按钮的文字显示
    	progressBar.setVisibility(View.GONE);//隐藏进度条
    	loadState = 1;//设置初始加载时的状态下不影响列表滚动中的加载
    	loadMoreButton.setEnabled(true);//设置可以点击按钮
    	loadMoreButton.setClickable(true);
    	loadMoreHelper = new LoadMoreClickListener(this, progressBar, loadMoreButton);
    	// showErrorState switches this to 1 in the no-network case.
    	loadMoreHelper.setState(0);
    	loadMoreButton.setOnClickListener(loadMoreHelper);//设置用户点击事件
    	// Replaces the BackClickListener installed by the base class.
    	backButton.setOnClickListener(new BackClickListener(this));//设置用户点击返回的事件监听器
    }
    
    /**
     * 第一页数据获取到之后，将数据显示到活动列表中
     * @param result 第一页的数据
     */
    public void onFirstPageLoaded(PageResult result) {
    	// Hides the "loading" text once a result arrives. showEmptyState shows it again if there
    	// is no data.
    	loadingText.setEnabled(false);
		loadingText.setVisibility(View.GONE);
		// The server title is shown only when non-empty; otherwise the text set in initViews
		// stays.
		title = result.getTitle();
		if(!TextUtils.isEmpty(title)){
			titleText.setText(title);
		}
		List datas = result.getList();
		// A null or empty list goes to showEmptyState instead of building the list.
		if(datas != null && datas.size() > 0){
			total = result.getTotal();
			loadedCount = datas.size();
			boolean loadMore = false;
			// The footer is removed first, so a repeated call never attaches it twice.
			listView.removeFooterView(footerView);
			// For example, a total of 30 with 10 rows loaded adds the footer and sets loadMore to
			// true.
			if(loadedCount < total){
				listView.addFooterView(footerView);
				loadMore = true;
			}
			adapter = new ActivityListAdapter(this,datas);
			listView.setAdapter(adapter);
			listView.setDividerHeight(0);//此处设置listview条目之间的间隔
			// loadMore tells the helper whether more pages exist; it is false when the first page
			// already holds everything.
			scrollHelper = new ImageScrollListener(listView, adapter, false, loadMore);
			scrollHelper.setLoadState(loadState);
			scrollHelper.setLoadMoreCallback(this);
			// PauseOnScrollListener pauses image loading during touch scrolling but not during
			// flings, and forwards scroll events to scrollHelper.
			listView.setOnScrollListener(new PauseOnScrollListener(ImageLoaderHelper.getImageLoader(this),
					true, false, scrollHelper));
			loadMoreHelper.setCount(loadedCount, total);
		}else{
			showEmptyState(result);
		}
    }
    
    /**
     * 开始加载更多的活动信息
     */
	public void loadMore() {
		// The page number is advanced before the loader starts, so getPage already returns the
		// next page.
		page++;
		// Setting loadState to 0 and disabling the button block a second request until
		// onMoreLoaded or showErrorState restores them.
		loadState = 0;
		scrollHelper.setLoadState(loadState);//用于判断ListView是否加载完成
		loadMoreButton.setEnabled(false);//按钮不可点击
		LoadMoreThread loadMoreThread = new LoadMoreThread(this);//再起一个线程去执行
		loadMoreThread.start();
	}

    /**
     * 更多的数据加载之后，将其显示在活动的列表中
     * @param result 加载一页更多的数据
     */
	public void onMoreLoaded(PageResult result) {
		loadMoreButton.setText("点击此处查看更多");
		progressBar.setVisibility(View.GONE);//隐藏进度条
		// A null or empty page adds nothing and leaves the footer, but the code below still
		// re-enables loading.
		if(result.getList() != null && result.getList().size() > 0){
			loadedCount += result.getList().size();
			// Using >= means a count that overshoots total also removes the footer.
			if(loadedCount >= total){
				listView.removeFooterView(footerView);
			}
			adapter.addData(result.getList());
		}
		adapter.notifyDataSetChanged();
		loadMoreHelper.setCount(loadedCount, total);
		loadState = 1;
		scrollHelper.setLoadState(loadState);
		loadMoreButton.setEnabled(true);
	}
	
	/**
	 * 当点击底部“点击此处查看更多”时被调用
	 */
	@Override
	public void onLoadMore() {
    	// onMoreLoaded and showErrorState reset this text and the progress bar.
    	loadMoreButton.setText("正在加载中. . .");
    	progressBar.setVisibility(View.VISIBLE);
    	loadMore();
	}

	/**
	 * 若没有活动信息时不显示列表，显示提示文字
	 * @param result 页面数据
	 */
	public void showEmptyState(PageResult result) {
		loadingText.setEnabled(true);
		loadingText.setVisibility(View.VISIBLE);
		// Without a network, tapping the text opens network settings; otherwise the text is a
		// plain gray notice with no listener.
		if(ResourceHelper.getNetworkType(this).equals("_NO_NETWORK")){
			loadingText.setText("\n\n网络未连接\n\n点击屏幕尝试设置网络连接");
			loadingText.setOnClickListener(new NetworkSettingsClickListener(this));
		}else{
			loadingText.setText("当前未有活动信息，请下次再来");
			loadingText.setTextColor(Color.GRAY);
		}
	}
	
	/**
	 * 更多的数据加载出错时，提示用户文字
	 * @param result 页面数据
	 */
	public void showErrorState(PageResult result) {
		// In the no-network branch, result is not read at all.
		if(ResourceHelper.getNetworkType(this).equals("_NO_NETWORK")){
			loadMoreButton.setText("网络未连接,点击此处设置网络连接");
			progressBar.setVisibility(View.GONE);
			loadMoreHelper.setState(1);
		}else{
    		if(result != null){
    			// Codes "101001" and "201001" show the busy message, other codes show the
    			// data-error message, and a null result shows the generic one.
    			if(result.getCode().equals("101001") || result.getCode().equals("201001")){
    				loadMoreButton.setText("服务器网络繁忙,请稍后再试");
    			}else{
    				loadMoreButton.setText("服务器数据有误,请稍后再试");
    			}
    		}else{
    			loadMoreButton.setText("当前加载不给力,请稍后再试");
    		}
    		progressBar.setVisibility(View.GONE);
		}
		// Every branch ends here, so the button can be pressed again to retry.
		loadState = 1;
		scrollHelper.setLoadState(loadState);
		loadMoreButton.setEnabled(true);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must come first, because it inflates the shared layout and sets the header fields that
		// initViews uses.
		super.onCreate(savedInstanceState);
		startLoading();
	}

	/**
	 * Static accessors that give other classes the private loader and page counter.
	 */
	public static DataManager getDataManager(UGBoxActCenterActivity activity) {
		return activity.dataLoader;
	}

	public static int getPage(UGBoxActCenterActivity activity) {
		return activity.page;
	}

	/**
	 * Returns the value before decrementing: with page 3 it returns 3 and leaves page at 2.
	 */
	public static int decrementPage(UGBoxActCenterActivity activity) {
		// Post-decrement: a failed page is asked for again on the next try.
		return activity.page--;
	}

}
