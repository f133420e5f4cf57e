/*
 * Exercises the game box's list screen against a BoxServer. setUp starts a server, writes its
 * address into DataManager's preferences with point, reports a mobile network and sets publish
 * type 2; tearDown stops the server. openList builds the main activity and waits until the list
 * has an adapter, because the list is filled after setup returns. view finds widgets by resource
 * name through ResourceHelper. The tests cover the sample entry, the first page and carousel,
 * empty and failed loads, paging, taps, the more-games entry by publish type, and the shop
 * download.
 */
package com.calritor.box;

import static com.calritor.box.UGBoxDetailActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.calritor.api.UGBoxSDKApi;
import com.calritor.box.activity.UGBoxActCenterActivity;
import com.calritor.box.activity.UGBoxDetailActivity;
import com.calritor.box.activity.UGBoxMainActivity;
import com.calritor.box.view.UGBoxCircleFlowIndicator;
import com.calritor.box.view.UGBoxMyViewFlow;
import com.calritor.boxserver.BoxServer;
import com.calritor.sample.IndexActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import gamebox.sdk.common.DataManager;
import gamebox.sdk.common.ResourceHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class GameListTest {
	private BoxServer server;
	private final Context app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() throws Exception {
		server = new BoxServer();
		point(server.start());
		network(ConnectivityManager.TYPE_MOBILE);
		// The field is static, so each test starts from type 2 and a value changed in one test
		// cannot carry into the next.
		UGBoxSDKApi.PUBLISH_PACKAGE_TYPE = 2;
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void sampleInitsSdkAndOpensGameList() {
		// Destroying the image loader first makes the isInited check prove that IndexActivity
		// itself initialises it.
		ImageLoader.getInstance().destroy();
		IndexActivity index = Robolectric.buildActivity(IndexActivity.class).setup().get();
		assertTrue(ImageLoader.getInstance().isInited());
		index.findViewById(com.calriro.R.id.startbtn).performClick();
		assertEquals(UGBoxMainActivity.class.getName(), shadowOf(index).getNextStartedActivity().getComponent().getClassName());
		// The back key finishes the sample screen.
		index.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(index.isFinishing());
	}

	@Test
	public void firstPageWithCarouselEnterTextAndFooter() throws Exception {
		UGBoxMainActivity main = openList();
		assertEquals("更多精彩游戏，点击进入", text(main, "ug_box_enter"));
		assertEquals(View.GONE, view(main, "ug_box_loading").getVisibility());
		ListView list = list(main);
		// Two of the adapter's rows are not games, so a count of 4 means the first page holds two
		// games.
		assertEquals(2, list.getAdapter().getCount() - 2);
		assertEquals(1, list.getFooterViewsCount());
		UGBoxMyViewFlow flow = (UGBoxMyViewFlow) view(main, "ug_box_tab_content_recom_page_flow");
		UGBoxCircleFlowIndicator dots = (UGBoxCircleFlowIndicator) view(main, "ug_box_tab_content_recom_group_view");
		assertEquals(View.VISIBLE, view(main, "ug_box_tab_content_recom_group_lay").getVisibility());
		assertEquals(2, dots.getCount());
		// Five seconds of looper time let the carousel advance once by itself, which moves both
		// the flow and the dots to item 1.
		ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
		assertEquals(1, flow.getSelectedItemPosition());
		assertEquals(1, dots.getCurrent());
	}

	@Test
	public void emptyListSaysNoData() throws Exception {
		server.stop();
		File dir = Files.createTempDirectory("box").toFile();
		// A data file with no apps, served from a temporary directory, drives the no-data path.
		Files.write(new File(dir, "box-data.json").toPath(), "{\"apps\": [], \"appShop\": {}}".getBytes("UTF-8"));
		server = new BoxServer(dir);
		point(server.start());
		UGBoxMainActivity main = Robolectric.buildActivity(UGBoxMainActivity.class).setup().get();
		waitFor(() -> text(main, "ug_box_loading").contains("抱歉，没有数据!"));
	}

	@Test
	public void failedLoadOffersSettingsOrRetry() throws Exception {
		// setBusy makes the server answer with that code and the screen shows a busy text; after
		// clearing it, a tap on the loading view retries and fills the list.
		server.setBusy("101001");
		UGBoxMainActivity main = Robolectric.buildActivity(UGBoxMainActivity.class).setup().get();
		waitFor(() -> text(main, "ug_box_loading").contains("服务器网络繁忙"));
		server.setBusy(null);
		view(main, "ug_box_loading").performClick();
		waitFor(() -> list(main).getAdapter() != null);

		server.setBusy("500");
		// network(-1) reports no connection, so the tap opens wireless settings instead of
		// retrying.
		network(-1);
		UGBoxMainActivity offline = Robolectric.buildActivity(UGBoxMainActivity.class).setup().get();
		waitFor(() -> text(offline, "ug_box_loading").contains("网络未连接"));
		view(offline, "ug_box_loading").performClick();
		assertEquals(Settings.ACTION_WIRELESS_SETTINGS, shadowOf(offline).getNextStartedActivity().getAction());

		network(ConnectivityManager.TYPE_MOBILE);
		// With the network back but the server stopped, the load fails to connect and a third,
		// different text appears.
		server.stop();
		UGBoxMainActivity weak = Robolectric.buildActivity(UGBoxMainActivity.class).setup().get();
		waitFor(() -> text(weak, "ug_box_loading").contains("当前加载不给力"));
	}

	@Test
	public void moreGamesPageByPageUntilTotal() throws Exception {
		UGBoxMainActivity main = openList();
		ListView list = list(main);
		Button footer = (Button) view(main, "ux_game_loadmore_button");
		// A busy second page puts the busy text on the footer button; the retry then comes from
		// the scroll listener going idle, a listener read by reflection from the ListView's
		// private field.
		server.setBusy("201001");
		footer.performClick();
		waitFor(() -> footer.getText().toString().equals("服务器网络繁忙,请稍后再试"));
		server.setBusy(null);
		AbsListView.OnScrollListener scroll = ReflectionHelpers.getField(list, "mOnScrollListener");
		scroll.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		// A count of 6 is the list after the second page; the next footer tap ends paging by
		// removing the footer.
		waitFor(() -> list.getAdapter().getCount() == 6);
		footer.performClick();
		waitFor(() -> list.getFooterViewsCount() == 0);
		assertEquals(6, list.getAdapter().getCount());
	}

	@Test
	public void tapsOpenDetailCarouselItemAndActivityCenter() throws Exception {
		UGBoxMainActivity main = openList();
		// Clicking the row view built for position 2 opens the detail screen, with that game's
		// appid and appkey as extras.
		list(main).getAdapter().getView(2, null, list(main)).performClick();
		Intent detail = shadowOf(main).getNextStartedActivity();
		assertEquals(UGBoxDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("1002", detail.getStringExtra("appid"));
		assertEquals("k1002", detail.getStringExtra("appkey"));
		((UGBoxMyViewFlow) view(main, "ug_box_tab_content_recom_page_flow")).getChildAt(0).performClick();
		assertEquals("1001", shadowOf(main).getNextStartedActivity().getStringExtra("appid"));
		view(main, "btn_act_center").performClick();
		assertEquals(UGBoxActCenterActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void moreEntryByPublishType() throws Exception {
		// Publish type 0 hides the more-games entry.
		UGBoxSDKApi.PUBLISH_PACKAGE_TYPE = 0;
		assertEquals(View.GONE, view(openList(), "ug_box_more_enter").getVisibility());

		UGBoxSDKApi.PUBLISH_PACKAGE_TYPE = 3;
		// With type 3, the launch intent's extras feed the toast text, package and version
		// included. With type 1 the shorter text still shows the same user and app even though
		// that intent has no extras, so the values persist across screens.
		Intent launch = new Intent(app, UGBoxMainActivity.class).putExtra("userName", "xiaoming").putExtra("appId", "77")
				.putExtra("packageName", "com.host").putExtra("versionName", "2.0").putExtra("versionCode", "20");
		UGBoxMainActivity host = Robolectric.buildActivity(UGBoxMainActivity.class, launch).setup().get();
		view(host, "ug_box_more_enter").performClick();
		assertEquals("UGame SDK box_start: user xiaoming, app 77, type 0, package com.host 2.0 (20)", ShadowToast.getTextOfLatestToast());

		UGBoxSDKApi.PUBLISH_PACKAGE_TYPE = 1;
		view(openList(), "ug_box_more_enter").performClick();
		assertEquals("UGame SDK start: user xiaoming, app 77, type 0", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void appShopLaunchedOrDownloadedThenOfferedForInstall() throws Exception {
		UGBoxMainActivity main = openList();
		// On wifi, the tap alone is enough to reach an install offer.
		network(ConnectivityManager.TYPE_WIFI);
		view(main, "ug_box_more_enter").performClick();
		waitFor(() -> isInstallOffer(shadowOf(main).getNextStartedActivity()));

		// On a mobile network a dialog comes first. Cancel closes it; on a second tap, the
		// download button shows the progress area, and the dialog closes once the install offer is
		// made.
		network(ConnectivityManager.TYPE_MOBILE);
		UGBoxMainActivity dialogFirst = openList();
		view(dialogFirst, "ug_box_more_enter").performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("您还没有安装游戏商店，下载它需要消耗一些流量，是否现在下载？",
				((TextView) dialog.findViewById(com.calriro.R.id.ug_box_point_text)).getText().toString());
		dialog.findViewById(com.calriro.R.id.ug_box_point_cancel_now).performClick();
		assertFalse(dialog.isShowing());
		view(dialogFirst, "ug_box_more_enter").performClick();
		Dialog download = ShadowDialog.getLatestDialog();
		download.findViewById(com.calriro.R.id.ug_box_point_down_now).performClick();
		assertEquals(View.VISIBLE, download.findViewById(com.calriro.R.id.ug_box_content2).getVisibility());
		waitFor(() -> isInstallOffer(shadowOf(dialogFirst).getNextStartedActivity()));
		assertFalse(download.isShowing());

		// Once a package with a launcher activity is installed under the shop's name, the same tap
		// launches that activity instead.
		PackageInfo shop = new PackageInfo();
		shop.packageName = "com.ugame.sample.appshop";
		shadowOf(app.getPackageManager()).installPackage(shop);
		ComponentName shopMain = new ComponentName(shop.packageName, shop.packageName + ".Main");
		shadowOf(app.getPackageManager()).addActivityIfNotPresent(shopMain);
		IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
		filter.addCategory(Intent.CATEGORY_LAUNCHER);
		shadowOf(app.getPackageManager()).addIntentFilterForActivity(shopMain, filter);
		view(main, "ug_box_more_enter").performClick();
		assertEquals(shopMain, shadowOf(main).getNextStartedActivity().getComponent());
	}

	/**
	 * An install offer is recognised by its APK MIME type alone.
	 */
	private static boolean isInstallOffer(Intent intent) {
		return intent != null && "application/vnd.android.package-archive".equals(intent.getType());
	}

	private UGBoxMainActivity openList() throws Exception {
		UGBoxMainActivity main = Robolectric.buildActivity(UGBoxMainActivity.class).setup().get();
		waitFor(() -> list(main).getAdapter() != null);
		return main;
	}

	private void point(String url) {
		app.getSharedPreferences(DataManager.PREFS, 0).edit().putString(DataManager.KEY_SERVER, url).commit();
	}

	/**
	 * Delegates to UGBoxDetailActivityTest.network, so both test classes report the network the
	 * same way.
	 */
	private static void network(int type) {
		UGBoxDetailActivityTest.network(type, 3);
	}

	private static View view(Activity activity, String name) {
		return ResourceHelper.findView(activity, name, activity.getWindow().getDecorView());
	}

	private static ListView list(Activity activity) {
		return (ListView) view(activity, "ug_box_listview");
	}

	private static String text(Activity activity, String name) {
		return ((TextView) view(activity, name)).getText().toString();
	}
}
