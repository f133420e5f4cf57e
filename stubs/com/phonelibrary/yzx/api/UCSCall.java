// Stand-in for the VoIP SDK's UCSCall (the real SDK can't be had): dials and hangs up calls while connected
// and reports each step to the call listeners on the main thread. No audio is carried.
package com.phonelibrary.yzx.api;

import android.content.Context;
import android.text.TextUtils;

import com.phonelibrary.yzx.listenerInterface.CallStateListener;
import com.reason.UcsReason;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

public class UCSCall {

    public static final int REASON_NOT_CONNECTED = 300201;
    public static final int REASON_EMPTY_NUMBER = 300202;
    public static final int REASON_HANG_UP = 300211;

    private static final Set<CallStateListener> sListeners = new LinkedHashSet<CallStateListener>();
    private static final Set<String> sLiveCalls = new HashSet<String>();
    private static final AtomicInteger sNextId = new AtomicInteger(1);

    public static synchronized void addCallStateListener(CallStateListener listener) {
        sListeners.add(listener);
    }

    public static synchronized void removeCallStateListener(CallStateListener listener) {
        sListeners.remove(listener);
    }

    static synchronized void clear() {
        sLiveCalls.clear();
    }

    public static void dial(Context context, CallType type, String phone) {
        if (!UCSService.isConnected()) {
            report(null, new UcsReason(REASON_NOT_CONNECTED, "not connected"), false);
        } else if (TextUtils.isEmpty(phone)) {
            report(null, new UcsReason(REASON_EMPTY_NUMBER, "empty number"), false);
        } else {
            String callId = type.name().toLowerCase() + "-" + sNextId.getAndIncrement();
            synchronized (UCSCall.class) {
                sLiveCalls.add(callId);
            }
            report(callId, null, false);
        }
    }

    public static void hangUp(String callId) {
        boolean live;
        synchronized (UCSCall.class) {
            live = sLiveCalls.remove(callId);
        }
        if (live) {
            report(callId, new UcsReason(REASON_HANG_UP, "hang up"), true);
        }
    }

    /** Failed dial (reason, no hang-up), a dial that rings and is answered (no reason), or a hang-up. */
    private static void report(final String callId, final UcsReason reason, final boolean hangUp) {
        final ArrayList<CallStateListener> listeners;
        synchronized (UCSCall.class) {
            listeners = new ArrayList<CallStateListener>(sListeners);
        }
        UCSService.sMainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (CallStateListener listener : listeners) {
                    if (hangUp) {
                        listener.onHangUp(callId, reason);
                    } else if (reason != null) {
                        listener.onDialFailed(callId, reason);
                    } else {
                        listener.onAlerting(callId);
                        listener.onAnswer(callId);
                    }
                }
            }
        });
    }
}
