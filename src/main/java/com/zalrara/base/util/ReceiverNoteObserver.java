package com.zalrara.base.util;

import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.zalrara.base.application.KcApplication;
import com.zalrara.base.common.CustomLog;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Watches content://sms. The newest message in the inbox, when it is new: one holding a 4-digit code
 * sends message 32 with "code" to the handler; one from the account server without a code (it starts
 * with "【KC") is the reply to an upstream SMS and is broadcast as "action.mo_rb" with title "【KC".
 */
public class ReceiverNoteObserver extends ContentObserver {

	public static final int MSG_CODE = 32;

	private static final Uri INBOX = Uri.parse("content://sms/inbox");
	private static final Pattern CODE = Pattern.compile("(?<!\\d)\\d{4}(?!\\d)");
	private static final String SERVER_TITLE = "【KC";

	private final Handler handler;
	private long lastId = -1;

	public ReceiverNoteObserver(Handler handler) {
		super(handler);
		this.handler = handler;
	}

	@Override
	public void onChange(boolean selfChange) {
		Cursor cursor = null;
		try {
			cursor = KcApplication.getContext().getContentResolver().query(INBOX,
					new String[] { "_id", "body" }, null, null, "date desc");
			if (cursor == null || !cursor.moveToFirst()) {
				return;
			}
			long id = cursor.getLong(cursor.getColumnIndex("_id"));
			String body = cursor.getString(cursor.getColumnIndex("body"));
			if (id == lastId || body == null) {
				return;
			}
			lastId = id;
			Matcher matcher = CODE.matcher(body);
			if (matcher.find()) {
				Message msg = handler.obtainMessage(MSG_CODE);
				Bundle bundle = new Bundle();
				bundle.putString("code", matcher.group());
				msg.setData(bundle);
				handler.sendMessage(msg);
			} else if (body.startsWith(SERVER_TITLE)) {
				Intent intent = new Intent("action.mo_rb");
				intent.putExtra("title", SERVER_TITLE);
				KcApplication.getContext().sendBroadcast(intent);
			}
		} catch (Exception e) {
			CustomLog.e("ReceiverNoteObserver", "sms not read: " + e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}
}
