/*
 * Serializable call-event record that CoreService fills from SDK callbacks and broadcasts as an
 * intent extra; its type code decides which of the public fields are set.
 */
package com.calriro.events;

import java.io.Serializable;

public class PhoneEvent implements Serializable {
    public static final int PHONE_DIAL_FAILED = 0;
    public static final int PHONE_HANG_UP = 2;
    public static final int PHONE_ALERTING = 3;
    public static final int PHONE_ANSWER = 4;
    public static final int PHONE_DTMF = 6;

    public int type;
    public String callId;
    public String msg;
    public int reason;
    public int dtmfCode;

    public PhoneEvent(int type) {
        this.type = type;
    }
}
