// Stand-in for the VoIP SDK's ConnectionListener (the real SDK can't be had).
package com.phonelibrary.yzx.listenerInterface;

import com.reason.UcsReason;

public interface ConnectionListener {

    void onConnectionSuccessful();

    void onConnectionFailed(UcsReason reason);
}
