// Stand-in for the VoIP SDK's UserData (the real SDK can't be had): the account kept in the SDK's own preferences.
package com.phonelibrary.yzx.preference;

import android.content.Context;
import android.content.SharedPreferences;

public class UserData {

    public static final String PREFS_NAME = "yzx_sdk_user";

    private static Context sContext;

    public static void init(Context context) {
        sContext = context.getApplicationContext();
    }

    private static String get(String key) {
        if (sContext == null) {
            return "";
        }
        SharedPreferences prefs = sContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return prefs.getString(key, "");
    }

    public static String getAccountSid() {
        return get("accountSid");
    }

    public static String getAccountToken() {
        return get("accountToken");
    }

    public static String getClientId() {
        return get("clientId");
    }

    public static String getClientPwd() {
        return get("clientPwd");
    }
}
