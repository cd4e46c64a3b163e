/*
 * Null-safe string tests; isNotBlank defers to the plugin StringUtils' whitespace check.
 */
package com.kingdee.bos.qing.util;

public class StringUtils {

	public static boolean isNotBlank(String str) {
		return kd.bos.qing.plugin.util.StringUtils.isNotBlank(str);
	}

	public static boolean isEmpty(String str) {
		return str == null || str.isEmpty();
	}
}
