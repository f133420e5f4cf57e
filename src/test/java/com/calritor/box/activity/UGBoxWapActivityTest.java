/*
 * Robolectric tests for UGBoxWapActivity, which reads a title, a link and an optional hide flag
 * from its intent and shows the link in a WebView. open builds that intent, and webView takes the
 * WebView as the first child of contentLayout. The tests check several things: the link is loaded
 * with account and device parameters appended, and the query is joined correctly when the link
 * already has one. They also cover the empty-link notice, the hidden title bar, closing by back
 * key or back button, and the two calls the script bridge exposes.
 */
package com.calritor.box.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import gamebox.sdk.common.SdkParams;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;

@RunWith(RobolectricTestRunner.class)
public class UGBoxWapActivityTest {

    /**
     * wap_hide is put only when hide is true, so most tests run with the extra absent.
     */
    private UGBoxWapActivity open(String link, boolean hide) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UGBoxWapActivity.class)
                .putExtra("wap_title", "周末排行赛").putExtra("wap_link", link);
        if (hide) {
            intent.putExtra("wap_hide", true);
        }
        return Robolectric.buildActivity(UGBoxWapActivity.class, intent).setup().get();
    }

    private static WebView webView(UGBoxWapActivity activity) {
        // Depends on the WebView being the first child of contentLayout; otherwise the cast fails.
        return (WebView) activity.contentLayout.getChildAt(0);
    }

    @Test
    public void showsTitleAndLoadsLinkWithQuery() {
        // SdkParams.init must run before open for these values to reach the query. The assertions
        // below read some of them back by key.
        SdkParams.init(RuntimeEnvironment.getApplication(), "小明 1", "pw", "a9", "139", "com.example.game", "2.0", "20");
        UGBoxWapActivity activity = open("http://box.example/act/a2", false);
        assertEquals("周末排行赛", activity.titleText.getText().toString());
        assertEquals(View.VISIBLE, activity.headLayout.getVisibility());
        WebView web = webView(activity);
        String url = shadowOf(web).getLastLoadedUrl();
        // The link has no query of its own, so the parameters follow a ? and imei comes first.
        assertTrue(url, url.startsWith("http://box.example/act/a2?imei="));
        Uri uri = Uri.parse(url);
        assertEquals("小明 1", uri.getQueryParameter("username"));
        assertEquals("a9", uri.getQueryParameter("appid"));
        assertEquals("com.example.game", uri.getQueryParameter("apppackagename"));
        assertEquals("2.0", uri.getQueryParameter("appversion"));
        assertEquals("20", uri.getQueryParameter("appcode"));
        // fromtype is fixed at 1 and tid must be non-empty. The keys in the loop below only need
        // to be present.
        assertEquals("1", uri.getQueryParameter("fromtype"));
        assertFalse(uri.getQueryParameter("tid").isEmpty());
        for (String key : new String[] {"mac", "ac", "sv", "ca", "st", "tt"}) {
            assertTrue(key, uri.getQueryParameterNames().contains(key));
        }
        // the page finishing takes the loading text away and lets its images load
        assertEquals(View.VISIBLE, activity.loadingText.getVisibility());
        shadowOf(web).getWebViewClient().onPageFinished(web, url);
        assertEquals(View.GONE, activity.loadingText.getVisibility());
        assertFalse(web.getSettings().getBlockNetworkImage());
    }

    @Test
    public void joinsQueryToLinkThatHasOne() {
        // A link that already has a query gets & before imei, and one already ending in & does not
        // get a second &.
        assertTrue(shadowOf(webView(open("http://box.example/p?x=1", false))).getLastLoadedUrl()
                .startsWith("http://box.example/p?x=1&imei="));
        assertTrue(shadowOf(webView(open("http://box.example/p?x=1&", false))).getLastLoadedUrl()
                .startsWith("http://box.example/p?x=1&imei="));
    }

    @Test
    public void emptyLinkShowsNoticeAndLoadsNothing() {
        // An empty link sets the notice text and loads nothing into the WebView.
        UGBoxWapActivity activity = open("", false);
        assertEquals("加载内容为空", activity.loadingText.getText().toString());
        assertNull(shadowOf(webView(activity)).getLastLoadedUrl());
    }

    @Test
    public void hiddenTitleBarStillLoadsThePage() {
        UGBoxWapActivity activity = open("http://box.example/act/a1", true);
        // Hiding affects only headLayout; the page still loads with the query appended.
        assertEquals(View.GONE, activity.headLayout.getVisibility());
        assertTrue(shadowOf(webView(activity)).getLastLoadedUrl().startsWith("http://box.example/act/a1?"));
    }

    @Test
    public void backKeyAndBackButtonClose() {
        UGBoxWapActivity activity = open("http://box.example/act/a1", false);
        // Dispatching only the ACTION_DOWN of the back key is enough to finish the activity.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(activity.isFinishing());
        activity = open("http://box.example/act/a1", false);
        activity.backButton.performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void scriptOpensDetailAndCloses() throws Exception {
        UGBoxWapActivity activity = open("http://box.example/act/a1", false);
        // The bridge is registered under the name JsInterface and its methods are looked up by
        // name. Each must carry @JavascriptInterface, since on newer platform levels page script
        // can only call annotated methods.
        Object js = shadowOf(webView(activity)).getJavascriptInterface("JsInterface");
        Method openDetail = js.getClass().getMethod("forwardOpenDetail", String.class, String.class);
        assertTrue(openDetail.isAnnotationPresent(JavascriptInterface.class));
        // forwardOpenDetail passes its two strings on as the appid and appkey extras of the
        // UGBoxDetailActivity it starts.
        openDetail.invoke(js, "1001", "k1001");
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(UGBoxDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("1001", next.getStringExtra("appid"));
        assertEquals("k1001", next.getStringExtra("appkey"));
        Method finish = js.getClass().getMethod("finishActivity");
        assertTrue(finish.isAnnotationPresent(JavascriptInterface.class));
        finish.invoke(js);
        assertTrue(activity.isFinishing());
    }
}
