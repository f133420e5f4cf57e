package com.zalrara.base.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.zalrara.base.dataprovider.KcUserConfig;
import com.zalrara.json.me.JSONObject;
import com.zalrara.netphone.net.request.NetRequestSender;

import java.util.Hashtable;

/**
 * The account requests the bind and register screens make through NetRequestSender.
 */
public class KcBizUtil {

	private static final String ACTION_REG_NUMBER = "action.get_reg_number";
	private static final String ACTION_MO_REGBIND = "action.mo_regbind";

	private static KcBizUtil instance;

	public static synchronized KcBizUtil getInstance() {
		if (instance == null) {
			instance = new KcBizUtil();
		}
		return instance;
	}

	/** Asks the server (api /user/bind_req or /account/reg_validate) to send phone a code; the reply comes as action. */
	public void phoneRegBindGetVerifNumber(Context context, String api, String phone, String action) {
		Hashtable<String, String> params = new Hashtable<String, String>();
		params.put("phone", phone);
		NetRequestSender.getInstance().sendRequest(context, api, "auto", params, action);
	}

	/** Fetches the number that upstream SMS go to and stores it as JKEY_SENDNOTESERVICESPHONE. */
	public void getRegNumber(Context context) {
		final Context appContext = context.getApplicationContext();
		appContext.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				appContext.unregisterReceiver(this);
				try {
					JSONObject reply = new JSONObject(intent.getStringExtra("msg"));
					if ("0".equals(reply.getString("result"))) {
						KcUserConfig.setData(appContext, "JKEY_SENDNOTESERVICESPHONE", reply.getString("number"));
					}
				} catch (Exception e) {
					CustomLog.e("KcBizUtil", "no upstream number: " + e);
				}
			}
		}, new IntentFilter(ACTION_REG_NUMBER));
		NetRequestSender.getInstance().sendRequest(context, "/config/reg_number", "auto",
				new Hashtable<String, String>(), ACTION_REG_NUMBER);
	}

	/** Tells the server that a "bind" or "reg" SMS was sent from this device. */
	public void moRegBind(Context context, String flag) {
		Hashtable<String, String> params = new Hashtable<String, String>();
		params.put("flag", flag);
		params.put("sid", KcUtil.generateSID(context));
		params.put("uid", KcUserConfig.getDataString(context, "PREFS_ID_OF_KC"));
		NetRequestSender.getInstance().sendRequest(context, "/user/mo_regbind", "auto", params, ACTION_MO_REGBIND);
	}
}
