/*
 * Android service that owns the lifetime of the phone SDK. On creation it registers a broadcast
 * receiver for control actions, initialises the SDK with itself as connection and call-state
 * listener, then a background thread broadcasts a connect action two seconds later. The receiver
 * turns init, connect, dial and hang-up broadcasts into SDK calls, so other components drive calls
 * by sending those actions. Callbacks for dial failure, hang-up, alerting, answer and DTMF are
 * packed into PhoneEvent objects and rebroadcast inside the app package; the other callbacks only
 * log. On destroy the SDK is uninitialised and the receiver removed.
 */
package com.calriro.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.IBinder;

import com.calriro.events.PhoneEvent;
import com.calriro.util.UIDfineAction;
import com.calriro.util.XYTLog;
import com.phonelibrary.yzx.api.CallType;
import com.phonelibrary.yzx.api.UCSCall;
import com.phonelibrary.yzx.api.UCSService;
import com.phonelibrary.yzx.listenerInterface.CallStateListener;
import com.phonelibrary.yzx.listenerInterface.ConnectionListener;
import com.phonelibrary.yzx.preference.UserData;
import com.reason.UcsReason;

public class CoreService extends Service implements ConnectionListener, CallStateListener {

    private Context mContext = null;
    private static final String CHANNEL_ID_STRING = "PhoneCore";

    public CoreService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means bindService clients get no interface; control goes through the
        // broadcast actions handled by mReceiver.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        XYTLog.d("*******************************  coreService onCreate...*****************************");
        mContext = this;

        // The receiver is registered before the SDK is set up and before the delayed connect
        // broadcast is sent, so that broadcast finds a receiver waiting.
        registerBroadcast();
        initPhoneLib();

        // Connect after a short delay so the SDK has time to initialise
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(2000);
                    Intent intent = new Intent(UIDfineAction.ACTION_CONNECT_YTX);
                    // The connect action reaches mReceiver, which calls UCSService.connect; an
                    // interrupt during the sleep skips this broadcast entirely.
                    sendBroadcast(intent);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Runs from onCreate and again on each ACTION_INIT_YTX_SDK broadcast, registering this service
     * for connection and call-state callbacks.
     */
    private void initPhoneLib() {
        XYTLog.d("*******************************  initPhoneLib...*****************************");
        UCSService.init(this, true);
        UCSService.addConnectionListener(this);
        UCSCall.addCallStateListener(this);
    }

    /**
     * Counterpart of initPhoneLib, called from onDestroy: uninitialises the SDK and detaches both
     * listeners.
     */
    private void destroyPhoneLib() {
        UCSService.uninit();
        UCSService.removeConnectionListener(this);
        UCSCall.removeCallStateListener(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Keeps the base Service return value, so restart behaviour after the process is killed is
        // the framework default.
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        destroyPhoneLib();
        unregisterBroadcast();
    }


    private void registerBroadcast()
    {
        IntentFilter filter = new IntentFilter();
        filter.addAction(UIDfineAction.ACTION_INIT_YTX_SDK);
        filter.addAction(UIDfineAction.ACTION_CONNECT_YTX);
        filter.addAction(UIDfineAction.ACTION_DIAL_PHONE);
        filter.addAction(UIDfineAction.ACTION_HANGUP_PHONE);
        filter.addAction(UIDfineAction.ACTION_SYSTEM_PHONE);

        // From API 33 the receiver is registered as not exported, so only this app's broadcasts
        // reach it; older versions instead demand that senders hold a permission named after the
        // package.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(mReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(mReceiver, filter, getPackageName() + ".DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION", null);
        }
    }

    private void unregisterBroadcast()
    {
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered, so this relies on registerBroadcast having run in onCreate.
        if (mReceiver != null)
            unregisterReceiver(mReceiver);
    }

    /**
     * Dispatches control broadcasts on the main thread by comparing the action string; dial reads
     * the number from the phoneNum extra and hang-up reads the call id from the callId extra.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent.getAction().equals(UIDfineAction.ACTION_INIT_YTX_SDK))
            {
                initPhoneLib();
            }
            else if(intent.getAction().equals(UIDfineAction.ACTION_CONNECT_YTX))
            {
                XYTLog.d("*******************************  coreService connecting... *****************************");
                // Credentials are read from UserData when the broadcast arrives, so values saved
                // later are used only on the next connect action.
                UCSService.connect(UserData.getAccountSid(), UserData.getAccountToken(), UserData.getClientId(), UserData.getClientPwd());
            }
            else if(intent.getAction().equals(UIDfineAction.ACTION_DIAL_PHONE))
            {
                String phoneNum = intent.getStringExtra("phoneNum");
                // getStringExtra returns null when the phoneNum extra is absent, and that value is
                // passed straight to the SDK.
                UCSCall.dial(context, CallType.DIRECT, phoneNum);
            }
            else if(intent.getAction().equals(UIDfineAction.ACTION_HANGUP_PHONE))
            {
                String callid = intent.getStringExtra("callId");
                UCSCall.hangUp(callid);
            }
        }
    };

    @Override
    public void onConnectionSuccessful() {

        XYTLog.d("*******************************onConnectionSuccessful*******************************");
    }

    @Override
    public void onConnectionFailed(UcsReason reason) {

        XYTLog.d("*******************************onConnectionFailed*******************************");
        XYTLog.d(String.format("initPhoneLib reason = %d, msg = %s", reason.getReason(), reason.getMsg()));

    }

    @Override
    public void onDialFailed(String callId, UcsReason reason) {

        XYTLog.d("*******************************onDialFailed*******************************");
        // A dial failure event carries the call id plus the SDK reason code and message; dtmfCode
        // stays 0.
        PhoneEvent event = new PhoneEvent(PhoneEvent.PHONE_DIAL_FAILED);
        event.callId = callId;
        event.reason = reason.getReason();
        event.msg = reason.getMsg();
        sendEvent(event);
    }

    @Override
    public void onIncomingCall(String callId, String callType, String callerNumber, String nickName, String userData) {

        XYTLog.d("*******************************onIncomingCall*******************************");
        // Incoming calls are only logged; no PhoneEvent is broadcast for them, so callback
        // listeners never see an incoming call.
        XYTLog.d(String.format("callId = %s, callType = %s, callerNumber = %s, nickName = %s, userdata = %s", callId, callType, callerNumber, nickName, userData));
    }

    @Override
    public void onHangUp(String callId, UcsReason reason) {

        XYTLog.d("*******************************onHangUp*******************************");
        PhoneEvent event = new PhoneEvent(PhoneEvent.PHONE_HANG_UP);
        event.callId = callId;
        event.reason = reason.getReason();
        event.msg = reason.getMsg();
        sendEvent(event);
    }

    @Override
    public void onAlerting(String callId) {

        XYTLog.d("*******************************onAlerting*******************************");
        // Alerting and answer events carry only the call id; reason stays 0 and msg stays null.
        PhoneEvent event = new PhoneEvent(PhoneEvent.PHONE_ALERTING);
        event.callId = callId;
        sendEvent(event);
    }

    @Override
    public void onAnswer(String callId) {

        XYTLog.d("*******************************onAnswer*******************************");
        PhoneEvent event = new PhoneEvent(PhoneEvent.PHONE_ANSWER);
        event.callId = callId;
        sendEvent(event);
    }

    @Override
    public void onNetWorkState(int state) {

        XYTLog.d("*******************************onNetWorkState*******************************");
    }

    @Override
    public void onDTMF(int dtmfCode) {

        XYTLog.d("*******************************onDTMF*******************************");
        // The DTMF callback supplies no call id, so this event has only the type and the digit
        // code set.
        PhoneEvent event = new PhoneEvent(PhoneEvent.PHONE_DTMF);
        event.dtmfCode = dtmfCode;
        sendEvent(event);
    }

    @Override
    public void onCameraCapture(String path) {

        XYTLog.d("*******************************onCameraCapture*******************************");
    }

    /**
     * Wraps the event as a Serializable extra named event under ACTION_PHONE_CALLBACK; setPackage
     * limits delivery to receivers in this app, which read it back with getSerializableExtra and
     * switch on its type field.
     */
    public void sendEvent(PhoneEvent event){
        Intent intent = new Intent(UIDfineAction.ACTION_PHONE_CALLBACK);
        intent.putExtra("event", event);
        intent.setPackage(getPackageName());
        sendBroadcast(intent);
    }
}
