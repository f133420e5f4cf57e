// Stand-in for the VoIP SDK's UCSService (the real SDK can't be had): keeps the connection state and
// tells the connection listeners, on the main thread, whether connect was given a whole account.
package com.phonelibrary.yzx.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.phonelibrary.yzx.listenerInterface.ConnectionListener;
import com.phonelibrary.yzx.preference.UserData;
import com.reason.UcsReason;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Set;

public class UCSService {

    public static final int REASON_ACCOUNT_INCOMPLETE = 300101;

    private static final Set<ConnectionListener> sListeners = new LinkedHashSet<ConnectionListener>();
    private static volatile boolean sConnected;
    static final Handler sMainHandler = new Handler(Looper.getMainLooper());

    public static void init(Context context, boolean debug) {
        UserData.init(context);
    }

    public static void uninit() {
        sConnected = false;
        UCSCall.clear();
    }

    public static synchronized void addConnectionListener(ConnectionListener listener) {
        sListeners.add(listener);
    }

    public static synchronized void removeConnectionListener(ConnectionListener listener) {
        sListeners.remove(listener);
    }

    public static void connect(String accountSid, String accountToken, String clientId, String clientPwd) {
        final boolean whole = !TextUtils.isEmpty(accountSid) && !TextUtils.isEmpty(accountToken)
                && !TextUtils.isEmpty(clientId) && !TextUtils.isEmpty(clientPwd);
        sConnected = whole;
        final ArrayList<ConnectionListener> listeners;
        synchronized (UCSService.class) {
            listeners = new ArrayList<ConnectionListener>(sListeners);
        }
        sMainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (ConnectionListener listener : listeners) {
                    if (whole) {
                        listener.onConnectionSuccessful();
                    } else {
                        listener.onConnectionFailed(new UcsReason(REASON_ACCOUNT_INCOMPLETE, "account incomplete"));
                    }
                }
            }
        });
    }

    public static boolean isConnected() {
        return sConnected;
    }
}
