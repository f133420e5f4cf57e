/*
 * Intent action strings shared by the call service and its clients: four control actions that
 * CoreService's receiver handles, the action for outgoing PhoneEvent broadcasts, and a
 * system-phone action.
 */
package com.calriro.util;

public class UIDfineAction {
    public static final String ACTION_INIT_YTX_SDK = "com.calriro.init_ytx_SDK";
    public static final String ACTION_CONNECT_YTX = "com.calriro.connect_ytx";
    public static final String ACTION_DIAL_PHONE = "com.calriro.dial_phone";
    public static final String ACTION_HANGUP_PHONE = "com.calriro.hangup_phone";
    public static final String ACTION_PHONE_CALLBACK = "com.calriro.phone.callback";
    public static final String ACTION_SYSTEM_PHONE = "com.calriro.system.phone";


    public static final int FILE = 20;
}
