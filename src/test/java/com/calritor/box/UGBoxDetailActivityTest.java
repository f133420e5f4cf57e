/*
 * Robolectric tests for UGBoxDetailActivity, run against a local BoxServer. Before each test,
 * setUp writes the server's address under DataManager.KEY_SERVER in the DataManager.PREFS
 * preferences and selects a Wi-Fi network. A test opens the detail for an app id through open,
 * then polls with waitFor until the loading view is gone or some other condition holds. network
 * swaps the active connection, and server.setBusy with a code string makes the server answer busy
 * for that code, while null clears it. Together these drive the header, screenshot, rank paging,
 * failure and download paths.
 */
package com.calritor.box;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.calriro.R;
import com.calritor.box.activity.UGBoxBigImageActivity;
import com.calritor.box.activity.UGBoxDetailActivity;
import com.calritor.boxserver.BoxServer;

import gamebox.sdk.common.DataManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class UGBoxDetailActivityTest {
    private BoxServer server;
    private UGBoxDetailActivity activity;

    @Before
    public void setUp() throws Exception {
        server = new BoxServer();
        // server.start() returns the address that gets stored. commit() writes synchronously, so
        // the activity opened afterwards already sees it.
        RuntimeEnvironment.getApplication().getSharedPreferences(DataManager.PREFS, 0).edit()
                .putString(DataManager.KEY_SERVER, server.start()).commit();
        // Every test starts on Wi-Fi. Some tests switch to mobile or to no network later.
        network(ConnectivityManager.TYPE_WIFI, 0);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * A negative type clears the active network, which the tests use as offline. Any other type
     * installs a connected NetworkInfo with the given type and subtype.
     */
    static void network(int type, int subtype) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(type < 0 ? null : ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, type, subtype, true, NetworkInfo.State.CONNECTED));
    }

    /**
     * Polls up to 500 times, 20 ms apart (about 10 seconds), idling the main looper each round so
     * work posted to the main thread gets handled. The test fails if the condition never holds.
     */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        boolean met = done.getAsBoolean();
        for (int i = 0; i < 500 && !met; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
            met = done.getAsBoolean();
        }
        assertTrue(met);
    }

    /**
     * The appid extra carries the id, and appkey carries it prefixed with key, so 1001 gives
     * key1001. With waitLoaded the call returns only once the loading view is GONE.
     */
    private UGBoxDetailActivity open(String appId, boolean waitLoaded) throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UGBoxDetailActivity.class)
                .putExtra("appid", appId).putExtra("appkey", "key" + appId);
        activity = Robolectric.buildActivity(UGBoxDetailActivity.class, intent).setup().get();
        if (waitLoaded) {
            waitFor(() -> loading().getVisibility() == View.GONE);
        }
        return activity;
    }

    private <T extends View> T view(int id) {
        return activity.findViewById(id);
    }

    private TextView loading() {
        return view(R.id.ug_box_loading);
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    @Test
    public void showsTheDetail() throws Exception {
        open("1001", true);
        assertEquals("星际守卫", text(R.id.ug_apk_name));
        assertEquals("12580人在玩", text(R.id.ug_apk_user));
        assertEquals("人均每天玩45分钟", text(R.id.ug_apk_minute));
        // The minute line's colour depends on the app: 1001 expects #FF6600, while 1002 expects
        // rgb(115,115,115) and also hides the short intro.
        assertEquals(Color.parseColor("#FF6600"), ((TextView) view(R.id.ug_apk_minute)).getCurrentTextColor());
        assertEquals("守住你的星球", text(R.id.ug_apk_simple_intro));
        assertTrue(text(R.id.ug_apk_txt_intro).startsWith("一款太空塔防游戏"));
        ImageView icon = view(R.id.ug_apk_icon);
        // The icon arrives later than the text, so the test waits for a BitmapDrawable instead of
        // asserting at once.
        waitFor(() -> icon.getDrawable() instanceof BitmapDrawable);

        // Opening again replaces the activity field, so view() and text() now read from the 1002
        // screen.
        open("1002", true);
        assertEquals(Color.rgb(115, 115, 115), ((TextView) view(R.id.ug_apk_minute)).getCurrentTextColor());
        assertEquals(View.GONE, view(R.id.ug_apk_simple_intro).getVisibility());
    }

    @Test
    public void showsScreenshotsByNetwork() throws Exception {
        open("1001", true);
        GridView grid = view(R.id.ug_intro_imageUrls);
        assertEquals(View.VISIBLE, grid.getVisibility());
        assertEquals(3, grid.getNumColumns());
        // Clicking the second cell must start UGBoxBigImageActivity with pos 1 and all three
        // screenshot urls.
        grid.getAdapter().getView(1, null, grid).performClick();
        Intent big = shadowOf(activity).getNextStartedActivity();
        assertEquals(UGBoxBigImageActivity.class.getName(), big.getComponent().getClassName());
        assertEquals(1, big.getIntExtra("pos", -1));
        assertEquals(3, big.getStringArrayExtra("imgUrls").length);

        // On an EDGE mobile connection the grid starts GONE and a text button offers to load the
        // images. Clicking its layout shows the grid with all three items.
        network(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_EDGE);
        open("1001", true);
        grid = view(R.id.ug_intro_imageUrls);
        assertEquals(View.GONE, grid.getVisibility());
        assertEquals("需要加载图片，请点击此处", text(R.id.ug_img_intro_imageUrls_text_button));
        view(R.id.ug_img_intro_text_layout).performClick();
        assertEquals(View.VISIBLE, grid.getVisibility());
        assertEquals(3, grid.getAdapter().getCount());

        // With no network the same button shows a different text, and clicking it starts the
        // wireless settings screen.
        network(-1, 0);
        open("1001", true);
        assertEquals("需要设置网络，请点击此处", text(R.id.ug_img_intro_imageUrls_text_button));
        view(R.id.ug_img_intro_text_layout).performClick();
        assertEquals(Settings.ACTION_WIRELESS_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void pagesTheRank() throws Exception {
        open("1002", true);
        // For app 1002 the rank tab layout is GONE; for 1001 it is VISIBLE.
        assertEquals(View.GONE, view(R.id.ug_box_tab_layout).getVisibility());

        open("1001", true);
        assertEquals(View.VISIBLE, view(R.id.ug_box_tab_layout).getVisibility());
        assertEquals("我的排名  3", text(R.id.ug_box_my_rank));
        ListView list = view(R.id.ug_box_rank_list);
        Button footer = view(R.id.ux_game_loadmore_button);
        // The adapter count includes the load-more footer: 10 rows plus 1 footer. One footer click
        // adds a second page of 10, giving 21. The wait also requires the footer to be enabled
        // again.
        assertEquals(10, list.getAdapter().getCount() - 1);
        footer.performClick();
        waitFor(() -> list.getAdapter().getCount() == 21 && footer.isEnabled());

        // Scroll paging is driven by hand: select the last row, idle the looper so the selection
        // applies, then report an idle scroll state to the list's own listener.
        AbsListView.OnScrollListener scroll = shadowOf(list).getOnScrollListener();
        list.setSelection(20);
        ShadowLooper.idleMainLooper();
        scroll.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        // Once the footer is removed, 23 rows remain with no footer left.
        waitFor(() -> list.getFooterViewsCount() == 0);
        assertEquals(23, list.getAdapter().getCount());
    }

    @Test
    public void failedRankPageStepsBack() throws Exception {
        open("1001", true);
        Button footer = view(R.id.ux_game_loadmore_button);
        // Marks code 201001 busy before the footer's next request. After the failure the page
        // number is still 1, so the failed page was not counted.
        server.setBusy("201001");
        footer.performClick();
        waitFor(() -> footer.isEnabled());
        assertEquals("服务器网络繁忙,请稍后再试", footer.getText().toString());
        assertEquals(1, UGBoxDetailActivity.getPageNumber(activity));

        // With no network the footer shows another text. A further click on it opens wireless
        // settings instead of retrying.
        network(-1, 0);
        footer.performClick();
        waitFor(() -> footer.isEnabled());
        assertEquals("网络未连接,点击此处设置网络连接", footer.getText().toString());
        footer.performClick();
        assertEquals(Settings.ACTION_WIRELESS_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void failedDetailOffersSettingsOrRetry() throws Exception {
        // Opened without waiting, because on failure the loading view stays up and shows an error
        // text instead of going GONE.
        network(-1, 0);
        server.setBusy("101001");
        open("1001", false);
        waitFor(() -> loading().getText().toString().contains("网络未连接"));
        loading().performClick();
        assertEquals(Settings.ACTION_WIRELESS_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());

        network(ConnectivityManager.TYPE_WIFI, 0);
        open("1001", false);
        waitFor(() -> loading().getText().toString().contains("服务器网络繁忙"));
        // After the busy code is cleared, clicking the loading text repeats the request, and this
        // time the 1001 header loads.
        server.setBusy(null);
        loading().performClick();
        waitFor(() -> loading().getVisibility() == View.GONE);
        assertEquals("星际守卫", text(R.id.ug_apk_name));
    }

    @Test
    public void downloadsAndOffersInstall() throws Exception {
        open("1001", true);
        Button down = view(R.id.ug_apk_down);
        down.performClick();
        // The download button is disabled while the download runs. It is enabled again, with the
        // install label, when the download ends.
        assertFalse(down.isEnabled());
        waitFor(() -> down.isEnabled());
        assertEquals("安装", down.getText().toString());
        // The finished download is handed to an intent with the APK MIME type, whose path must
        // point at a non-empty file.
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue(new File(install.getData().getPath()).length() > 0);
    }
}
