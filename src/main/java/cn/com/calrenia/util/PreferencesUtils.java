/*
 * Reads and writes the app's single private preferences file, BusPreferences; getters return null,
 * -1 or false for a missing key.
 */
package cn.com.calrenia.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences 读写
 */
public class PreferencesUtils {

	public static final String PREFERENCE_NAME = "BusPreferences";

	private static SharedPreferences get(Context context) {
		return context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
	}

	public static boolean putString(Context context, String key, String value) {
		// commit writes synchronously and returns whether the write succeeded.
		return get(context).edit().putString(key, value).commit();
	}

	// 未设置时为 null
	public static String getString(Context context, String key) {
		return get(context).getString(key, null);
	}

	public static boolean putInt(Context context, String key, int value) {
		return get(context).edit().putInt(key, value).commit();
	}

	// 未设置时为 -1
	public static int getInt(Context context, String key) {
		// A stored -1 cannot be told apart from an unset key; use the three-argument form when -1
		// is a real value.
		return getInt(context, key, -1);
	}

	public static int getInt(Context context, String key, int defaultValue) {
		return get(context).getInt(key, defaultValue);
	}

	public static boolean putBoolean(Context context, String key, boolean value) {
		return get(context).edit().putBoolean(key, value).commit();
	}

	// 未设置时为 false
	public static boolean getBoolean(Context context, String key) {
		return get(context).getBoolean(key, false);
	}
}
