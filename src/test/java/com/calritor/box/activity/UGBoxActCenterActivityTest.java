/*
 * Robolectric tests for UGBoxActCenterActivity's paged list, run against a local BoxServer. serve
 * starts a server and stores its address in the preferences; open then builds the activity, so
 * serve must come first. openFirstPage combines both, waits for the adapter and returns the list's
 * load-more button. loadMore clicks that button and waits until it is enabled again before reading
 * its text. setNetwork switches between the network that was active when the test object was built
 * and none, and stopServer stops whatever server the test left set.
 */
package com.calritor.box.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ListView;

import com.calriro.R;
import com.calritor.boxserver.BoxServer;

import gamebox.sdk.common.DataManager;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class UGBoxActCenterActivityTest {

    /**
     * Gives the empty-list test a fresh directory for its own box-data.json. The directory is
     * removed after each test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private BoxServer server;
    private UGBoxActCenterActivity activity;
    private ListView list;

    @After
    public void stopServer() {
        if (server != null) {
            server.stop();
        }
    }

    private void serve(BoxServer boxServer) throws Exception {
        server = boxServer;
        RuntimeEnvironment.getApplication().getSharedPreferences(DataManager.PREFS, 0).edit()
                .putString(DataManager.KEY_SERVER, server.start()).commit();
    }

    private void open() {
        activity = Robolectric.buildActivity(UGBoxActCenterActivity.class).setup().get();
        list = activity.findViewById(R.id.ug_box_listview);
    }

    /**
     * Polls up to 500 times, 20 ms apart, idling the main looper each round. The condition is read
     * once more for the final assertion.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    private final ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
            .getSystemService(Context.CONNECTIVITY_SERVICE);
    /**
     * Captured when the test object is built, before any test changes the network, so
     * setNetwork(true) can put the original connection back.
     */
    private final NetworkInfo online = cm.getActiveNetworkInfo();

    private void setNetwork(boolean on) {
        shadowOf(cm).setActiveNetworkInfo(on ? online : null);
    }

    private Button openFirstPage() throws Exception {
        serve(new BoxServer());
        open();
        waitFor(() -> list.getAdapter() != null);
        assertEquals(View.GONE, activity.loadingText.getVisibility());
        // The button is taken from the view at the adapter's last position, which is the footer.
        return (Button) list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list)
                .findViewById(R.id.ux_game_loadmore_button);
    }

    /** Clicks the footer and waits for its answer. */
    private String loadMore(Button more) throws Exception {
        more.performClick();
        waitFor(more::isEnabled);
        return more.getText().toString();
    }

    @Test
    public void showsFirstPageOpensRowsAndScrollsToNextPage() throws Exception {
        openFirstPage();
        assertEquals("精彩活动", activity.titleText.getText().toString());
        assertEquals(1, list.getFooterViewsCount());
        assertEquals(5, list.getAdapter().getCount());
        // Row 1 is the second row. Clicking it starts UGBoxWapActivity with that row's title and a
        // link built on the server's url.
        list.getAdapter().getView(1, null, list).performClick();
        Intent wap = shadowOf(activity).getNextStartedActivity();
        assertEquals(UGBoxWapActivity.class.getName(), wap.getComponent().getClassName());
        assertEquals("周末排行赛", wap.getStringExtra("wap_title"));
        assertEquals(server.getUrl() + "/act/a2", wap.getStringExtra("wap_link"));

        // The first page holds 4 rows plus the footer, 5 in all. Selecting the last position and
        // reporting an idle scroll loads the next page, after which the footer is gone and 6 rows
        // remain.
        list.setSelection(4);
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(list).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        waitFor(() -> list.getFooterViewsCount() == 0);
        assertEquals(6, list.getAdapter().getCount());
    }

    @Test
    public void emptyFirstPageSaysNoActivities() throws Exception {
        // The served data file has an empty activities array, so the first page is empty and the
        // loading text reports that instead of showing a list.
        File dir = folder.newFolder();
        Files.write(new File(dir, "box-data.json").toPath(), "{\"activities\": []}".getBytes("UTF-8"));
        serve(new BoxServer(dir));
        open();
        waitFor(() -> activity.loadingText.getText().toString().equals("当前未有活动信息，请下次再来"));
    }

    @Test
    public void noNetworkOffersSettings() throws Exception {
        // The server is stopped and the field cleared at once, so stopServer skips it afterwards.
        // With no network, the loading text's click opens the wireless settings screen.
        serve(new BoxServer());
        server.stop();
        server = null;
        setNetwork(false);
        open();
        waitFor(() -> activity.loadingText.getText().toString().contains("网络未连接"));
        activity.loadingText.performClick();
        assertEquals(Settings.ACTION_WIRELESS_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void failedNextPageTellsWhyAndRetries() throws Exception {
        Button more = openFirstPage();
        // Each step sets a different failure and expects its own footer text. The first two codes
        // give the same text, the third a different one, and a stopped server a fourth.
        server.setBusy("101001");
        assertEquals("服务器网络繁忙,请稍后再试", loadMore(more));
        server.setBusy("201001");
        assertEquals("服务器网络繁忙,请稍后再试", loadMore(more));
        server.setBusy("301002");
        assertEquals("服务器数据有误,请稍后再试", loadMore(more));
        server.stop();
        assertEquals("当前加载不给力,请稍后再试", loadMore(more));

        // With the server stopped and the network off, the footer shows the network text. Its
        // click then opens wireless settings rather than retrying.
        setNetwork(false);
        assertEquals("网络未连接,点击此处设置网络连接", loadMore(more));
        more.performClick();
        assertEquals(Settings.ACTION_WIRELESS_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());

        // back online, the footer asks again for page 2, the page that failed
        setNetwork(true);
        // serve stores the new server's address before the retry, so the footer's next request
        // reaches it. Once that page loads the footer is removed and 6 rows remain.
        serve(new BoxServer());
        loadMore(more);
        assertEquals(0, list.getFooterViewsCount());
        assertEquals(6, list.getAdapter().getCount());
    }
}
