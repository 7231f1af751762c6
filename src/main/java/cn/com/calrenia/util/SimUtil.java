/*
 * Classifies the current connection as none (0), Wi-Fi (7) or a mobile carrier code (1, 2 or 4),
 * and names the SIM's carrier from the subscriber ID. For mobile connections, checkNetworkType
 * first tries the APN name through checkOperatorName. Only when that gives -1 does it scan the
 * system APN table for a row with the same apn, and map that row's mcc+mnc through checkOperator.
 * The last Context passed in is kept in a static field, and getProvidersName also stores its
 * TelephonyManager and subscriber ID in static fields.
 */
package cn.com.calrenia.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.util.Log;

/**
 * @ClassName : SimUtil.java
 * @description : TODO手机附近的网络情况
 */
public class SimUtil {

	/**
	 * Content URI of the system APN table that checkNetworkType queries for its mcc, mnc and apn
	 * columns.
	 */
	public static Uri APN_TABLE_URI = Uri.parse("content://telephony/carriers");
	public static String CMWAP = "cmwap";
	public static String CMNET = "cmnet";
	public static String GWAP_3 = "3gwap";
	public static String GNET_3 = "3gnet";
	public static String UNIWAP = "uniwap";
	public static String UNINET = "uninet";
	public static final String CTWAP = "ctwap";
	public static final String CTNET = "ctnet";
	/**
	 * Codes returned by checkNetworkType, checkOperator and checkOperatorName; TYPE_OTHER_NET (-1)
	 * means no match.
	 */
	public static final int TYPE_NET_WORK_DISABLED = 0;// 网络不可用
	public static final int TYPE_CM = 1;// 移动
	public static final int TYPE_CU = 2;// 联通
	public static final int TYPE_CT = 4;// 电信
	public static final int TYPE_WIFI = 7;// wifi
	public static final int TYPE_OTHER_NET = -1;// 未知网络
	private BroadcastReceiver mNetworkStateReceiver;
	/**
	 * Overwritten with the argument on each checkNetworkType call.
	 */
	public static Context context;

	private static TelephonyManager telephonyManager;

	private static String IMSI;

	public static int checkNetworkType(Context mContext) {
		// Stays -1 when the active network is neither Wi-Fi nor mobile, or when an exception is
		// caught before a match.
		int netType = TYPE_OTHER_NET;
		try {
			context = mContext;
			ConnectivityManager connectivityManager = (ConnectivityManager) mContext
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo mobNetInfoActivity = connectivityManager
					.getActiveNetworkInfo();
			if (mobNetInfoActivity == null || !mobNetInfoActivity.isAvailable()) {
				// NetworkInfo 为空或者不可用时，当前没有可用网络
				Log.i("", "=====================>无网络");
				netType = TYPE_NET_WORK_DISABLED;// 0
			} else {
				// NetworkInfo不为null开始判断是网络类型
				int netTypeint = mobNetInfoActivity.getType();
				// Wi-Fi is checked before mobile; any other connection type falls through both
				// branches and leaves -1.
				if (netTypeint == ConnectivityManager.TYPE_WIFI) {
					// 判断是否正在使用WIFI网络
					Log.i("", "=====================>wifi网络");
					netType = TYPE_WIFI;
				} else if (netTypeint == ConnectivityManager.TYPE_MOBILE) {
					String netMode = mobNetInfoActivity.getExtraInfo();
					// 中国移动和中国电信手机上网的区别就是 在net状况下APN
					// 中国移动 cmnet 中国电信 ctnet
					// 中国移动 cmwap 中国电信 ctwap
					// 所以先按APN名称判断，判断不出再查APN表中的mcc+mnc
					netType = checkOperatorName(netMode);
					// A match on the APN name is returned at once, which skips the APN table
					// query.
					if (netType != TYPE_OTHER_NET) {
						return netType;
					}
					Cursor c_table = mContext.getContentResolver().query(
							APN_TABLE_URI, null, null, null, null);

					// Rows are scanned until one with the same apn maps to a known carrier; e.g.
					// mcc 460 plus mnc 01 gives 46001, which checkOperator maps to 2.
					while (c_table.moveToNext()) {
						String numberic = c_table.getString(c_table
								.getColumnIndex("mcc"));
						String mnc = c_table
								.getString(c_table.getColumnIndex("mnc"));
						String apn = c_table.getString(c_table
								.getColumnIndex("apn"));
						// 跳过没有apn的记录
						if (apn != null && apn.equals(netMode)) {
							String mcc_mnc = numberic + mnc;
							netType = checkOperator(mcc_mnc);
							if (netType != TYPE_OTHER_NET) {
								c_table.close();
								return netType;
							}
						}
					}
					// If no row matches, the cursor is closed and -1 is returned.
					c_table.close();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return netType;
	}

	/**
	 * @方法描述 : TODO(根据mcc+mnc检查出手机所使用的运营商)
	 * @param @param operator
	 * @param @return
	 * @return int
	 */
	public static int checkOperator(String operator) {
		if (null != operator) {
			// Matching is by prefix, so either a full subscriber ID or a five-digit mcc+mnc works;
			// e.g. anything starting 46003 gives 4.
			if (operator.startsWith("46000") || operator.startsWith("46002")
					|| operator.startsWith("46007")
					|| operator.startsWith("45412")// 香港
					|| operator.startsWith("45413")// 香港
					|| operator.startsWith("41004")) {// 移动pakistan
				Log.i("", "=====================>移动net网络...");
				return TYPE_CM;
			} else if (operator.startsWith("46001")
					|| operator.startsWith("46006")) {
				Log.i("", "=====================>联通net网络...");
				return TYPE_CU;
			} else if (operator.startsWith("46003")
					|| operator.startsWith("46005")) {
				Log.i("", "=====================>电信net网络...");
				return TYPE_CT;
			} else {
				return TYPE_OTHER_NET;
			}
		}
		return TYPE_OTHER_NET;
	}

	/**
	 * cmnet 中国移动
	 * cmwap 中国移动
	 * 3gwap 中国联通
	 * 3gnet 中国联通
	 * uniwap 中国联通
	 * uninet 中国联通
	 * ctwap 中国电信
	 * ctnet 中国电信
	 * @方法描述 : TODO(根据APN名称检查出手机所使用的运营商)
	 * @param @param netMode
	 * @param @return
	 * @return int
	 */
	public static int checkOperatorName(String netMode) {
		if (null != netMode) {
			// The comparison ignores case, so CMNET and cmnet both map to 1.
			if (netMode.equalsIgnoreCase(CMWAP)
					|| netMode.equalsIgnoreCase(CMNET)) {
				return TYPE_CM;
			} else if (netMode.equalsIgnoreCase(GWAP_3)
					|| netMode.equalsIgnoreCase(GNET_3)
					|| netMode.equalsIgnoreCase(UNIWAP)
					|| netMode.equalsIgnoreCase(UNINET)) {
				return TYPE_CU;
			} else if (netMode.equalsIgnoreCase(CTWAP)
					|| netMode.equalsIgnoreCase(CTNET)) {
				return TYPE_CT;
			} else {
				return TYPE_OTHER_NET;
			}
		}
		return TYPE_OTHER_NET;
	}

	/**
	 * @方法描述 : TODO(获取运营商)
	 * @param @param context
	 * @param @return
	 * @return String
	 */
	public static String getProvidersName(Context context) {
		String ProvidersName = "";
		telephonyManager = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		try {
			// A null subscriber ID throws on startsWith and is caught, giving an empty name; a
			// prefix with no match also leaves the name empty.
			IMSI = telephonyManager.getSubscriberId();
			if (IMSI.startsWith("46000") || IMSI.startsWith("46002")
					|| IMSI.startsWith("46007") || IMSI.startsWith("45412")// 香港
					|| IMSI.startsWith("45413")// 香港
					|| IMSI.startsWith("41004")) {
				// 中国移动
				ProvidersName = "中国移动";

			} else if (IMSI.startsWith("46001") || IMSI.startsWith("46006")) {
				ProvidersName = "中国联通";

			} else if (IMSI.startsWith("46003") || IMSI.startsWith("46005")) {
				ProvidersName = "中国电信";
			}
		} catch (Exception e) {
			ProvidersName = "";
		}
		return ProvidersName;
	}

}
