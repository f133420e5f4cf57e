package com.zalrara.base.common;

import java.nio.charset.Charset;

/**
 * RC4 as the account protocol uses it: the text's UTF-8 bytes are enciphered with the key and carried as
 * lower-case hex.
 */
public class KcRc4 {

	private static final Charset UTF8 = Charset.forName("UTF-8");

	/** Enciphers data with key; the result is hex text. */
	public static String encry_RC4_string(String data, String key) {
		byte[] out = rc4(data.getBytes(UTF8), key.getBytes(UTF8));
		StringBuilder sb = new StringBuilder();
		for (byte b : out) {
			sb.append(Character.forDigit((b >> 4) & 0x0f, 16));
			sb.append(Character.forDigit(b & 0x0f, 16));
		}
		return sb.toString();
	}

	/** Deciphers the hex text that encry_RC4_string gives back into the text it was made from. */
	public static String decry_RC4(String data, String key) {
		byte[] in = new byte[data.length() / 2];
		for (int i = 0; i < in.length; i++) {
			in[i] = (byte) Integer.parseInt(data.substring(2 * i, 2 * i + 2), 16);
		}
		return new String(rc4(in, key.getBytes(UTF8)), UTF8);
	}

	private static byte[] rc4(byte[] input, byte[] key) {
		int[] s = new int[256];
		for (int i = 0; i < 256; i++) {
			s[i] = i;
		}
		int j = 0;
		for (int i = 0; i < 256; i++) {
			j = (j + s[i] + (key[i % key.length] & 0xff)) & 0xff;
			int t = s[i];
			s[i] = s[j];
			s[j] = t;
		}
		byte[] out = new byte[input.length];
		int x = 0;
		int y = 0;
		for (int k = 0; k < input.length; k++) {
			x = (x + 1) & 0xff;
			y = (y + s[x]) & 0xff;
			int t = s[x];
			s[x] = s[y];
			s[y] = t;
			out[k] = (byte) (input[k] ^ s[(s[x] + s[y]) & 0xff]);
		}
		return out;
	}
}
