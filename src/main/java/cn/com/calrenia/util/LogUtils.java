/*
 * Debug logging, tagged BusLog unless a tag is given; a null message logs as "null".
 */
package cn.com.calrenia.util;

import android.util.Log;

/**
 * 日志
 */
public class LogUtils {

	private static final String TAG = "BusLog";

	public static void d(String msg) {
		d(TAG, msg);
	}

	public static void d(String tag, String msg) {
		Log.d(tag, String.valueOf(msg));
	}
}
