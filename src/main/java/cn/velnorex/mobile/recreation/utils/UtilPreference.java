/*
 * Reads and writes booleans in the private SharedPreferences file named setting.
 */
package cn.velnorex.mobile.recreation.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 偏好设置
 * @ClassName: UtilPreference
 */
public class UtilPreference {

	private static SharedPreferences getPreferences(Context context) {
		return context.getSharedPreferences("setting", Context.MODE_PRIVATE);
	}

	public static void saveBoolean(Context context, String key, boolean value) {
		// apply updates the in-memory values at once and writes them to disk in the background.
		getPreferences(context).edit().putBoolean(key, value).apply();
	}

	public static boolean getBooleanValue(Context context, String key) {
		// A key that was never saved reads as false.
		return getPreferences(context).getBoolean(key, false);
	}
}
