/*
 * Drives CoreService through the broadcasts it listens for and checks what it sends back. setUp
 * registers a receiver that collects each PhoneEvent from the callback action into events, in
 * order of arrival. send broadcasts an intent and then idles the main looper, so both the service
 * and that receiver have run before the asserts. account writes the account fields into UserData's
 * preferences file. logged searches the debug logs under the "xyt" tag, and tearDown destroys any
 * service a test left running.
 */
package com.calriro.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.util.Log;

import com.calriro.events.PhoneEvent;
import com.calriro.util.UIDfineAction;
import com.phonelibrary.yzx.preference.UserData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CoreServiceTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final List<PhoneEvent> events = new ArrayList<>();
    private ServiceController<CoreService> controller;

    @Before
    public void setUp() {
        // Registered on the application before the service starts, so the events from its first
        // broadcast are caught.
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                events.add((PhoneEvent) intent.getSerializableExtra("event"));
            }
        }, new IntentFilter(UIDfineAction.ACTION_PHONE_CALLBACK), Context.RECEIVER_NOT_EXPORTED);
    }

    @After
    public void tearDown() {
        if (controller != null) {
            controller.destroy();
        }
    }

    private void account(String clientPwd) {
        app.getSharedPreferences(UserData.PREFS_NAME, Context.MODE_PRIVATE).edit()
                .putString("accountSid", "sid").putString("accountToken", "token")
                .putString("clientId", "client").putString("clientPwd", clientPwd).commit();
    }

    private CoreService start() {
        // Only create() runs here, not a start command; controller is kept so that tearDown can
        // destroy the service.
        controller = Robolectric.buildService(CoreService.class).create();
        return controller.get();
    }

    private void send(Intent intent) {
        app.sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void dial(String number) {
        send(new Intent(UIDfineAction.ACTION_DIAL_PHONE).putExtra("phoneNum", number));
    }

    private boolean logged(String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("xyt")) {
            if (item.type == Log.DEBUG && item.msg.contains(text)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void startConnectsTwoSecondsLaterWithTheStoredAccount() throws Exception {
        account("pwd");
        start();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(logged("onConnectionSuccessful"));
        // Sleeps 2.5 s of real time before idling again; the first check shows that no success is
        // logged right after start.
        Thread.sleep(2500);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(logged("onConnectionSuccessful"));
    }

    @Test
    public void missingAccountFieldFailsWithTheLibrarysReason() {
        account("");
        start();
        send(new Intent(UIDfineAction.ACTION_CONNECT_YTX));
        // A blank clientPwd makes the connect fail, and the library's reason code must show up in
        // the log.
        assertTrue(logged("initPhoneLib reason = 300101"));
    }

    @Test
    public void dialReportsAlertingThenAnswerAndHangUpEndsTheCall() {
        account("pwd");
        start();
        send(new Intent(UIDfineAction.ACTION_CONNECT_YTX));
        dial("13800138000");
        // Once connected, a single dial yields exactly two events, alerting then answer, and both
        // share one callId.
        assertEquals(2, events.size());
        assertEquals(PhoneEvent.PHONE_ALERTING, events.get(0).type);
        assertEquals(PhoneEvent.PHONE_ANSWER, events.get(1).type);
        String callId = events.get(0).callId;
        assertNotNull(callId);
        assertEquals(callId, events.get(1).callId);

        // The hang-up passes that callId back; the third event must carry it along with a non-zero
        // reason.
        send(new Intent(UIDfineAction.ACTION_HANGUP_PHONE).putExtra("callId", callId));
        PhoneEvent hangUp = events.get(2);
        assertEquals(PhoneEvent.PHONE_HANG_UP, hangUp.type);
        assertEquals(callId, hangUp.callId);
        assertTrue(hangUp.reason != 0);
    }

    @Test
    public void dialFailsWhenNotConnectedOrGivenNoNumber() {
        account("pwd");
        start();
        // The first dial comes before connect, and the second comes after connect but with an
        // empty number. Both must fail with a message, and with different reasons so that each
        // cause can be told apart.
        dial("13800138000");
        send(new Intent(UIDfineAction.ACTION_CONNECT_YTX));
        dial("");
        assertEquals(2, events.size());
        for (PhoneEvent event : events) {
            assertEquals(PhoneEvent.PHONE_DIAL_FAILED, event.type);
            assertNotNull(event.msg);
        }
        assertTrue(events.get(0).reason != events.get(1).reason);
    }

    @Test
    public void initAgainKeepsOneEventADtmfIsForwardedAndDestroyStopsAll() {
        account("pwd");
        CoreService service = start();
        // A second init before connect must not multiply the callbacks: the dial still gives
        // exactly two events.
        send(new Intent(UIDfineAction.ACTION_INIT_YTX_SDK));
        send(new Intent(UIDfineAction.ACTION_CONNECT_YTX));
        dial("13800138000");
        assertEquals(2, events.size());

        // onDTMF is called directly; its event is delivered after the idle and carries code 7.
        service.onDTMF(7);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(PhoneEvent.PHONE_DTMF, events.get(2).type);
        assertEquals(7, events.get(2).dtmfCode);
        // The last broadcast sent is limited to this app's package.
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        assertEquals(app.getPackageName(), sent.get(sent.size() - 1).getPackage());

        // Setting controller to null keeps tearDown from destroying the service a second time; the
        // dial after destroy adds no event, so the count stays at three.
        controller.destroy();
        controller = null;
        dial("13800138000");
        assertEquals(3, events.size());
    }
}
