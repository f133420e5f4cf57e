package com.zalrara.base.common;

import java.security.MessageDigest;

/**
 * MD5 digests as the account protocol sends them: 32 lower-case hex digits.
 */
public class KcMd5 {

	public static String md5(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				sb.append(Character.forDigit((b >> 4) & 0x0f, 16));
				sb.append(Character.forDigit(b & 0x0f, 16));
			}
			return sb.toString();
		} catch (Exception e) {
			return "";
		}
	}
}
