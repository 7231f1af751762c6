/*
 * Formats the current time in the default time zone; Locale.US keeps the digits ASCII whatever the
 * device language.
 */
package cn.com.calrenia.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 时间工具
 */
public class TimeUtils {

	/**
	 * 当前时间，格式 yyyy-MM-dd HH:mm:ss（按文本排序即按时间排序）
	 */
	public static String getCurrentTimeInString() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
	}
}
