/*
 * Treats null, empty and whitespace-only sequences as blank, testing each character with
 * Character.isWhitespace.
 */
package kd.bos.qing.plugin.util;

public class StringUtils {

	public static boolean isBlank(CharSequence cs) {
		if (cs != null) {
			for (int i = 0; i < cs.length(); i++) {
				if (!Character.isWhitespace(cs.charAt(i))) {
					return false;
				}
			}
		}
		return true;
	}

	public static boolean isNotBlank(CharSequence cs) {
		return !isBlank(cs);
	}
}
