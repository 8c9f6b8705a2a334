package com.wellalor.yst.service;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.wellalor.yst.util.HttpServiceUtil;

import org.json.JSONObject;

/**
 * 上传扫描历史到后台服务器
 */
public class HistoryService {
	static final String URL = "http://www.yst-api.example/admin/ystInterface/addHistory";

	/**
	 * Posts one scan record; blocking, so it runs off the main thread. The address arrives
	 * URL-encoded and is sent as it is. Returns the server's answer, "" when it cannot be reached.
	 */
	public static String addHistory(Context context, String userid, String code, String codeType,
			String scanType, String scanTime, String address, String imei) {
		// A JSON error and a network error both end in the same "".
		try {
			JSONObject record = new JSONObject();
			record.put("userid", userid);
			record.put("code", code);
			record.put("codeType", codeType);
			record.put("scanType", scanType);
			record.put("scanTime", scanTime);
			// Not decoded here, so the server receives the encoded form.
			record.put("address", address);
			record.put("imei", imei);
			return HttpServiceUtil.post(URL, record);
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	/**
	 * The device id that a scan record carries; "" where the app may not read it (the phone-state
	 * permission withdrawn, or a system version that keeps it from apps).
	 */
	public static String deviceId(TelephonyManager telephonyManager) {
		try {
			// Throws SecurityException without the phone-state permission. That case gives "".
			return telephonyManager.getDeviceId();
		} catch (SecurityException e) {
			return "";
		}
	}
}
