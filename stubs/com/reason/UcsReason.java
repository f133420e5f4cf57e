// Stand-in for the VoIP SDK's UcsReason (the real SDK can't be had): a reason code and its message.
package com.reason;

public class UcsReason {

    private final int reason;
    private final String msg;

    public UcsReason(int reason, String msg) {
        this.reason = reason;
        this.msg = msg;
    }

    public int getReason() {
        return reason;
    }

    public String getMsg() {
        return msg;
    }
}
