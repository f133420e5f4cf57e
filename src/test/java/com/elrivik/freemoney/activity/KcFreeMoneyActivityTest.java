/*
 * Robolectric tests for KcFreeMoneyActivity, a web portal screen, and the screens it leads to.
 * open stores a user id, phone number and password through KcUserConfig before each test and then
 * starts the activity, so the portal url is built from those values. Every click goes through
 * click, which first resets KcUtil's click guard with newClick and checks that the view is
 * visible. The tests call the WebViewClient's onPageFinished and shouldOverrideUrlLoading
 * directly. They also call the object registered as the GLDX script interface, as page script
 * would.
 */
package com.elrivik.freemoney.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.calriro.R;
import com.zalrara.base.activity.recharge.KcRechargePayTypes;
import com.zalrara.base.common.KcRc4;
import com.zalrara.base.common.KcUtil;
import com.zalrara.base.dataprovider.GlobalVariables;
import com.zalrara.base.dataprovider.KcUserConfig;
import com.zalrara.netphone.KcMainActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;

/** The portal, its me and help pages, the pay screen and the share dialog. */
@RunWith(RobolectricTestRunner.class)
public class KcFreeMoneyActivityTest {

    /**
     * Base that every expected url is built on. Loaded urls are compared against it exactly.
     */
    private static final String PORTAL = "https://portal.example:20000/";

    private KcFreeMoneyActivity activity;
    /**
     * page is the activity's WebView. web is its shadow, which records loaded urls, pushed history
     * and goBack calls.
     */
    private WebView page;
    private ShadowWebView web;

    @Before
    public void open() {
        Context app = RuntimeEnvironment.getApplication();
        // These values feed the portal query: the id becomes uid, the phone number becomes phone,
        // and the password is encrypted into userpwd.
        KcUserConfig.setData(app, "PREFS_ID_OF_KC", "1001");
        KcUserConfig.setData(app, "PREFS_PHONE_NUMBER", "13800138000");
        KcUserConfig.setData(app, "PREFS_PASSWORD_OF_KC", "secret");
        activity = Robolectric.setupActivity(KcFreeMoneyActivity.class);
        page = activity.findViewById(R.id.myWebView);
        web = shadowOf(page);
    }

    /** Clears the double-click guard so the next click counts. */
    private static void newClick() throws Exception {
        // Sets the static lastClickTime to 0 by reflection, so the next click counts as far from
        // any earlier one.
        Field last = KcUtil.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        last.setLong(null, 0);
    }

    private static void click(Activity activity, int id) throws Exception {
        newClick();
        // Visibility is asserted first because performClick would also fire on a hidden view.
        assertEquals(View.VISIBLE, activity.findViewById(id).getVisibility());
        activity.findViewById(id).performClick();
    }

    /**
     * Each call consumes the next started intent from the activity's shadow, so two calls return
     * two different starts.
     */
    private static Intent next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    private static void assertOpened(Class<?> cls, Activity activity) {
        assertEquals(cls.getName(), next(activity).getComponent().getClassName());
    }

    @Test
    public void opensPortalForAccountAndRoutesPages() throws Exception {
        // The userpwd part is computed with KcRc4.encry_RC4_string rather than written out. The
        // whole url must match character for character.
        assertEquals(PORTAL + "index.action?bid=kc&uid=1001&userpwd="
                + KcRc4.encry_RC4_string("secret", "RC4_KEY_PLACEHOLDER") + "&phone=13800138000",
                web.getLastLoadedUrl());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_nav_left2).getVisibility());

        WebViewClient client = web.getWebViewClient();
        View right = activity.findViewById(R.id.btn_nav_right);
        // The right nav button shows after index2.action finishes and hides again after
        // task.action. While it is shown, its click opens the me page.
        client.onPageFinished(page, PORTAL + "index2.action");
        assertEquals(View.VISIBLE, right.getVisibility());
        click(activity, R.id.btn_nav_right);
        assertOpened(KcFreeMoneyMeActivity.class, activity);
        client.onPageFinished(page, PORTAL + "task.action");
        assertEquals(View.GONE, right.getVisibility());

        // A url under the portal is loaded in the same WebView and reported as handled. A url on
        // another host is also reported as handled, but it goes out as an ACTION_VIEW intent and
        // the last loaded url stays unchanged.
        assertTrue(client.shouldOverrideUrlLoading(page, PORTAL + "t.action"));
        assertEquals(PORTAL + "t.action", web.getLastLoadedUrl());
        assertTrue(client.shouldOverrideUrlLoading(page, "http://other.example:20000/a"));
        Intent view = next(activity);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://other.example:20000/a", view.getDataString());
        assertEquals(PORTAL + "t.action", web.getLastLoadedUrl());
    }

    @Test
    public void backStepRestoresEarlierTitleThenCloseShows() throws Exception {
        WebViewClient client = web.getWebViewClient();
        TextView title = activity.findViewById(R.id.title_text);
        // Each url is pushed into the shadow history and then finished, so the title follows the
        // latest url. After both pages the title shows the b.html url.
        for (String url : new String[] {PORTAL + "a.html", PORTAL + "b.html"}) {
            web.pushEntryToHistory(url);
            client.onPageFinished(page, url);
        }
        assertEquals(PORTAL + "b.html", title.getText().toString());
        View close = activity.findViewById(R.id.title_line_close);
        assertEquals(View.GONE, close.getVisibility());
        // With history present, the left back button steps the WebView back once and restores the
        // earlier url as the title. The activity stays open and the close button appears; clicking
        // close then finishes the activity.
        click(activity, R.id.btn_nav_left2);
        assertEquals(PORTAL + "a.html", title.getText().toString());
        assertEquals(1, web.getGoBackInvocations());
        assertFalse(activity.isFinishing());
        assertEquals(View.VISIBLE, close.getVisibility());
        click(activity, R.id.title_line_close);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backWithoutHistoryOrToOutFinishesAndHomeReopens() throws Exception {
        // With no history the back key finishes the activity, even though a null event is passed.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, null);
        assertTrue(activity.isFinishing());

        KcFreeMoneyActivity out = Robolectric.setupActivity(KcFreeMoneyActivity.class);
        ShadowWebView outWeb = shadowOf((WebView) out.findViewById(R.id.myWebView));
        // With back=out in the current url, the back button finishes the activity. With back=home
        // it finishes and also starts KcFreeMoneyActivity again.
        outWeb.pushEntryToHistory(PORTAL + "b.html?back=out");
        click(out, R.id.btn_nav_left2);
        assertTrue(out.isFinishing());

        KcFreeMoneyActivity home = Robolectric.setupActivity(KcFreeMoneyActivity.class);
        shadowOf((WebView) home.findViewById(R.id.myWebView)).pushEntryToHistory(PORTAL + "b.html?back=home");
        click(home, R.id.btn_nav_left2);
        assertTrue(home.isFinishing());
        assertOpened(KcFreeMoneyActivity.class, home);
    }

    @Test
    public void scriptCallsAreReachableAndAct() throws Exception {
        // Every declared method named out, pay, payToBrand or sendCard must carry
        // @JavascriptInterface so that page script can call it.
        for (java.lang.reflect.Method m : KcFreeMoneyActivity.class.getDeclaredMethods()) {
            if (m.getName().matches("out|pay|payToBrand|sendCard")) {
                assertTrue(m.getName(), m.isAnnotationPresent(JavascriptInterface.class));
            }
        }
        // The GLDX interface object is a KcFreeMoneyActivity, so its script methods can be called
        // directly.
        KcFreeMoneyActivity gldx = (KcFreeMoneyActivity) web.getJavascriptInterface("GLDX");

        // pay takes a JSON string. The started intent carries brandid kc and an operparam JSON
        // with accounttype 1, and the pay screen built from that intent shows the toPay amount in
        // its title.
        gldx.pay("{\"goodsId\":\"g7\",\"toPay\":\"30\"}");
        Intent pay = next(activity);
        assertEquals("kc", pay.getStringExtra("brandid"));
        assertEquals("1", new JSONObject(pay.getStringExtra("operparam")).getString("accounttype"));
        KcRechargePayTypes payScreen = Robolectric.buildActivity(KcRechargePayTypes.class, pay).setup().get();
        assertEquals("KC免费赚钱计划 30元",
                ((TextView) payScreen.findViewById(R.id.title_text)).getText().toString());

        // A null argument starts nothing and shows a toast instead.
        gldx.pay(null);
        assertEquals("亲,请选择商品!", ShadowToast.getTextOfLatestToast());

        newClick();
        // curIndicator is reset first, so the value 2 is known to come from payToBrand, which also
        // opens KcMainActivity.
        GlobalVariables.curIndicator = 0;
        gldx.payToBrand();
        assertEquals(2, GlobalVariables.curIndicator);
        assertOpened(KcMainActivity.class, activity);

        newClick();
        // validtime is sent as epoch milliseconds parsed in the default time zone. The share text
        // turns it back into a yyyy/MM/dd date, next to the card value, the code and the download
        // url.
        long valid = new SimpleDateFormat("yyyy/MM/dd HH:mm").parse("2027/03/09 18:30").getTime();
        gldx.sendCard("{\"cardpwd\":\"8866\",\"cardfv\":\"10\",\"validtime\":\"" + valid
                + "\",\"downUrl\":\"http://d.example/kc.apk\"}");
        Intent card = next(activity);
        assertEquals(KcFreeMoneyShareDialogAct.class.getName(), card.getComponent().getClassName());
        assertEquals("【10元KC电话卡】 激活码:8866, 有效期：2027/03/09, 下载地址：http://d.example/kc.apk",
                card.getStringExtra("freeMoney"));

        gldx.out();
        assertTrue(activity.isFinishing());
    }

    /**
     * Text handed to the share activity, and also the exact text each share intent must carry.
     */
    private static final String CARD = "【10元KC电话卡】 激活码:8866";

    @Test
    public void meAndHelpPages() throws Exception {
        KcFreeMoneyMeActivity me = Robolectric.setupActivity(KcFreeMoneyMeActivity.class);
        ShadowWebView web = shadowOf((WebView) me.findViewById(R.id.myWebView));
        // The me and help pages load with only bid and uid, with no password or phone.
        assertEquals(PORTAL + "me.html?bid=kc&uid=1001", web.getLastLoadedUrl());
        click(me, R.id.btn_nav_right);
        assertOpened(KcFreeMoneyHelpActivity.class, me);
        web.pushEntryToHistory(PORTAL + "a.html");
        web.pushEntryToHistory(PORTAL + "b.html");
        // With two history entries, the first left click goes back once and keeps the page open;
        // the second finishes it.
        click(me, R.id.btn_nav_left);
        assertEquals(1, web.getGoBackInvocations());
        assertFalse(me.isFinishing());
        click(me, R.id.btn_nav_left);
        assertTrue(me.isFinishing());

        KcFreeMoneyHelpActivity help = Robolectric.setupActivity(KcFreeMoneyHelpActivity.class);
        assertEquals(PORTAL + "help.html?bid=kc&uid=1001",
                shadowOf((WebView) help.findViewById(R.id.myWebView)).getLastLoadedUrl());
    }

    /** Opens the share dialog's activity and presses a button of the dialog. */
    private KcFreeMoneyShareDialogAct share(int button) throws Exception {
        // Each call builds a new share activity with CARD as freeMoney. Whatever the button does,
        // it must dismiss the dialog and finish the activity.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), KcFreeMoneyShareDialogAct.class);
        KcFreeMoneyShareDialogAct share = Robolectric.buildActivity(KcFreeMoneyShareDialogAct.class,
                intent.putExtra("freeMoney", CARD)).setup().get();
        newClick();
        ShadowDialog.getLatestDialog().findViewById(button).performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(share.isFinishing());
        return share;
    }

    @Test
    public void shareBySmsOrWeixinOrCancel() throws Exception {
        Intent sms = next(share(R.id.freemoney_message));
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto:", sms.getDataString());
        assertEquals(CARD, sms.getStringExtra("sms_body"));

        Intent weixin = next(share(R.id.freemoney_weixin));
        assertEquals(Intent.ACTION_SEND, weixin.getAction());
        assertEquals("com.tencent.mm", weixin.getPackage());
        assertEquals(CARD, weixin.getStringExtra(Intent.EXTRA_TEXT));

        // With checkActivities on, starting an intent that no installed activity can handle
        // throws. The weixin button must still dismiss the dialog and finish when its target
        // package is missing, and cancel must do the same.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        share(R.id.freemoney_weixin);
        share(R.id.freemoney_cancel);
    }

    @Test
    public void touchOutsideCloses() throws Exception {
        KcFreeMoneyShareDialogAct share = Robolectric.setupActivity(KcFreeMoneyShareDialogAct.class);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // An ACTION_OUTSIDE touch closes the dialog. The looper is idled so the dismissal and the
        // finish run before the checks.
        dialog.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_OUTSIDE, 0, 0, 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertTrue(share.isFinishing());
    }
}
