/*
 * Reports the screen width in dp, rounded to nearest: 1080 px at density 3.0 gives 360; the
 * metrics are read when getInstance is called.
 */
package cn.com.calrenia.util;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * 屏幕尺寸
 */
public class DisplayTool {

	private DisplayMetrics metrics;

	private DisplayTool(Context context) {
		metrics = context.getResources().getDisplayMetrics();
	}

	public static DisplayTool getInstance(Context context) {
		return new DisplayTool(context);
	}

	/**
	 * 屏幕宽度（dp）
	 */
	public int getDisplayWidthDPSize() {
		return (int) (metrics.widthPixels / metrics.density + 0.5f);
	}
}
