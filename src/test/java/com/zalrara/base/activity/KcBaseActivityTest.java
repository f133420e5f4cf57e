package com.zalrara.base.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;

import com.calriro.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class KcBaseActivityTest {

    /** A screen on the base with the title bar, noting what reaches its handlers. */
    public static class ProbeActivity extends KcBaseActivity {
        boolean rightClicked;
        int lastWhat = -1;
        Intent lastBroadcast;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.kc_main);
            initTitleNavBar();
            showLeftNavaBtn(android.R.drawable.ic_menu_revert);
            showRightNavaBtn(android.R.drawable.ic_menu_help);
        }

        @Override
        protected void HandleRightNavBtn() {
            rightClicked = true;
        }

        @Override
        protected void handleBaseMessage(Message msg) {
            lastWhat = msg.what;
        }

        @Override
        protected void handleKcBroadcast(Context context, Intent intent) {
            lastBroadcast = intent;
        }
    }

    @Test
    public void navButtonsReachTheirHandlers() {
        ProbeActivity activity = Robolectric.buildActivity(ProbeActivity.class).setup().get();
        activity.findViewById(R.id.btn_nav_right).performClick();
        assertTrue(activity.rightClicked);
        assertFalse(activity.isFinishing());
        activity.findViewById(R.id.btn_nav_left).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void broadcastReachesHandleKcBroadcastUntilDestroyed() {
        ActivityController<ProbeActivity> controller = Robolectric.buildActivity(ProbeActivity.class).setup();
        ProbeActivity activity = controller.get();
        activity.kcBroadcastReceiver = activity.new KcBroadcastReceiver();
        activity.registerReceiver(activity.kcBroadcastReceiver, new IntentFilter("action.bind"));
        Context app = RuntimeEnvironment.getApplication();
        Intent sent = new Intent("action.bind");
        app.sendBroadcast(sent);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("action.bind", activity.lastBroadcast.getAction());

        controller.pause().stop().destroy();
        assertNull(activity.kcBroadcastReceiver);
        activity.lastBroadcast = null;
        app.sendBroadcast(sent);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(activity.lastBroadcast);
    }

    @Test
    public void baseHandlerMessagesReachHandleBaseMessage() {
        ProbeActivity activity = Robolectric.buildActivity(ProbeActivity.class).setup().get();
        activity.mBaseHandler.sendEmptyMessage(38);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(38, activity.lastWhat);
    }
}
