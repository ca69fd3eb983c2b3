/*
 * Null, empty and whitespace-only strings all count as blank.
 */
package cn.velnorex.mobile.recreation.utils;

public class StringUtil {

	public static boolean isBlank(String str) {
		return str == null || str.trim().isEmpty();
	}
}
