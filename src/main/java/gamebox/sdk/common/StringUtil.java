/*
 * True only for a string that is non-null and not blank after trim().
 */
package gamebox.sdk.common;

public class StringUtil {
	public static boolean isNotEmpty(String s) {
		return s != null && s.trim().length() > 0;
	}
}
