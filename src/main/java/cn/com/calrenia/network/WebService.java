/*
 * Wraps each server endpoint as a static method that form-encodes its arguments and POSTs them to
 * AppUtil.BASEURL followed by the method name. Every call goes through post, which blocks until
 * the whole reply is read, so it cannot run on the Android main thread. The result is the reply
 * text as a String, or the Integer resource id R.string.error_server after an I/O failure, so
 * callers check its type.
 */
package cn.com.calrenia.network;

import cn.com.calrenia.application.AppUtil;
import cn.tcps.jyg.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * 服务器接口：每个方法 POST 到 AppUtil.BASEURL + 方法名，返回服务器的应答文本；
 * 服务器连不上时返回 Integer R.string.error_server（DataParse 以此提示错误）。
 */
public class WebService {
	/**
	 * Applied separately to connecting and to each read.
	 */
	private static final int TIMEOUT = 10000;

	/**
	 * 发送请求，params 为参数名、参数值交替排列
	 */
	private static Object post(String method, Object... params) {
		HttpURLConnection conn = null;
		try {
			StringBuilder body = new StringBuilder();
			// Reads name/value pairs two at a time, e.g. ("cityNo", 5, "name", "K 1") gives
			// cityNo=5&name=K+1. params must have even length.
			for (int i = 0; i < params.length; i += 2) {
				if (i > 0)
					body.append('&');
				// A null value is sent as empty, e.g. name=.
				Object value = params[i + 1] == null ? "" : params[i + 1];
				// Only values are URL-encoded; parameter names are written as they are.
				body.append(params[i]).append('=').append(URLEncoder.encode(value.toString(), "UTF-8"));
			}
			// The method name is appended directly with no separator added.
			conn = (HttpURLConnection) new URL(AppUtil.BASEURL + method).openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream out = conn.getOutputStream();
			out.write(body.toString().getBytes("UTF-8"));
			out.close();
			// HttpURLConnection throws IOException here for error status codes, which also ends in
			// the error_server result.
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream reply = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			for (int n; (n = in.read(buf)) != -1;)
				reply.write(buf, 0, n);
			in.close();
			// Decodes the whole body as UTF-8 only after the stream ends.
			return reply.toString("UTF-8");
		} catch (IOException e) {
			e.printStackTrace();
			// An Integer instead of a String is how callers tell a failure from a reply.
			return Integer.valueOf(R.string.error_server);
		} finally {
			if (conn != null)
				conn.disconnect();
		}
	}

	/**
	 * No parameters, so an empty body is posted.
	 */
	public static Object getCityInfo() {
		return post("getCityInfo");
	}

	public static Object getLineInfByLikeName(Integer cityNo, String name) {
		return post("getLineInfByLikeName", "cityNo", cityNo, "name", name);
	}

	public static Object getLineInfByLineNo(int cityNo, int lineNo) {
		return post("getLineInfByLineNo", "cityNo", cityNo, "lineNo", lineNo);
	}

	public static Object getBusStopInfo(int cityNo, int lineNo, int upDown) {
		return post("getBusStopInfo", "cityNo", cityNo, "lineNo", lineNo, "upDown", upDown);
	}

	public static Object getBusStopNameByLikeName(Integer cityNo, String name) {
		return post("getBusStopNameByLikeName", "cityNo", cityNo, "name", name);
	}

	public static Object getOtherLineByBusStopName(Integer cityNo, Integer lineNo, String stopName) {
		return post("getOtherLineByBusStopName", "cityNo", cityNo, "lineNo", lineNo, "stopName", stopName);
	}

	public static Object getBaseLineByBusStopName(int cityNo, String stopName) {
		return post("getBaseLineByBusStopName", "cityNo", cityNo, "stopName", stopName);
	}

	public static Object getArrivedBusByLines(Integer cityNo, String lineNos, String stopName) {
		return post("getArrivedBusByLines", "cityNo", cityNo, "lineNos", lineNos, "stopName", stopName);
	}

	public static Object getAllBus(int cityNo, int lineNo, int upDown) {
		return post("getAllBus", "cityNo", cityNo, "lineNo", lineNo, "upDown", upDown);
	}

	public static Object getAllBusByStop(int cityNo, int lineNo, int upDown, int serial) {
		return post("getAllBusByStop", "cityNo", cityNo, "lineNo", lineNo, "upDown", upDown, "serial", serial);
	}

	public static Object getPlanTimeByLine(int cityNo, int lineNo, int upDown) {
		return post("getPlanTimeByLine", "cityNo", cityNo, "lineNo", lineNo, "upDown", upDown);
	}

	public static Object getGisLineInfo(int cityNo, int lineNo, int upDown) {
		return post("getGisLineInfo", "cityNo", cityNo, "lineNo", lineNo, "upDown", upDown);
	}

	/**
	 * Doubles are sent through toString, e.g. 30.5 becomes "30.5".
	 */
	public static Object getAroundBusStopByRadius(int cityNo, double lat, double lng, int radius) {
		return post("getAroundBusStopByRadius", "cityNo", cityNo, "lat", lat, "lng", lng, "radius", radius);
	}

	public static Object getTransitPolicy(Integer cityNo, String start, String end) {
		return post("getTransitPolicy", "cityNo", cityNo, "start", start, "end", end);
	}

	/**
	 * time may be "", as AppUtil.getNoticeTime returns when either stored time is missing.
	 */
	public static Object getNoticeCount(Integer cityNo, String time) {
		return post("getNoticeCount", "cityNo", cityNo, "time", time);
	}

	public static Object getNoticeTitleByTime(int cityNo, String time) {
		return post("getNoticeTitleByTime", "cityNo", cityNo, "time", time);
	}

	public static Object getNoticeById(int cityNo, int id) {
		return post("getNoticeById", "cityNo", cityNo, "id", id);
	}

	public static Object setAdvice(String tag, String contact, String suggestion) {
		return post("setAdvice", "tag", tag, "contact", contact, "suggestion", suggestion);
	}

	/**
	 * uuids is sent as one string; any joining of several uuids is up to the caller.
	 */
	public static Object getReminderState(String uuids) {
		return post("getReminderState", "uuids", uuids);
	}

	public static Object removeReminder(String topic) {
		return post("removeReminder", "topic", topic);
	}
}
