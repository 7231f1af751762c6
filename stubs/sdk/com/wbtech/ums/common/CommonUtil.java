/*
 * Stand-in for the Cobub UMS analytics SDK (com.wbtech.ums), written for this project (the real
 * SDK cannot be had here). It records and sends nothing. Only the members the app calls.
 */
package com.wbtech.ums.common;

import android.content.Context;
import android.telephony.TelephonyManager;

/** 设备信息: the device id and the app's version name, read from Android. */
public class CommonUtil {
	/** TelephonyManager's device id, "unknown" when there is none or it cannot be read. */
	@SuppressWarnings("deprecation")
	public static String getDeviceID(Context context) {
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			String id = tm.getDeviceId();
			if (id != null && id.length() > 0) {
				return id;
			}
		} catch (Exception e) {
			// 无权限或无电话服务
		}
		return "unknown";
	}

	/** The package's versionName, "" when it cannot be read. */
	public static String getVersion(Context context) {
		try {
			String v = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
			return v == null ? "" : v;
		} catch (Exception e) {
			return "";
		}
	}
}
