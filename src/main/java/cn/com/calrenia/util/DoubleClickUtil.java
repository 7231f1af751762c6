/*
 * Rejects clicks that come less than 0.8 s after the last accepted one.
 */
package cn.com.calrenia.util;

import android.os.SystemClock;

/**
 * 防止连续点击
 */
public class DoubleClickUtil {

	private static final long INTERVAL = 800;
	// 上一次有效点击的时间，-1 表示还没有
	private static long lastClickTime = -1;

	/**
	 * 距上一次有效点击不足 0.8 秒时返回 true；同一时刻的再次询问不算连击
	 */
	public static synchronized boolean isFastDoubleClick() {
		long time = SystemClock.uptimeMillis();
		long delta = time - lastClickTime;
		if (delta == 0)
			return false;
		// A rejected click keeps the old time: clicks at 1000, 1500 and 1900 ms give false, true,
		// false.
		if (lastClickTime >= 0 && delta > 0 && delta < INTERVAL)
			return true;
		lastClickTime = time;
		return false;
	}
}
