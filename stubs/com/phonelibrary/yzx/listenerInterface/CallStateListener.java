// Stand-in for the VoIP SDK's CallStateListener (the real SDK can't be had).
package com.phonelibrary.yzx.listenerInterface;

import com.reason.UcsReason;

public interface CallStateListener {

    void onDialFailed(String callId, UcsReason reason);

    void onIncomingCall(String callId, String callType, String callerNumber, String nickName, String userData);

    void onHangUp(String callId, UcsReason reason);

    void onAlerting(String callId);

    void onAnswer(String callId);

    void onNetWorkState(int state);

    void onDTMF(int dtmfCode);

    void onCameraCapture(String path);
}
