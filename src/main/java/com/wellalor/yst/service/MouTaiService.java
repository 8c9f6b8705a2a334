package com.wellalor.yst.service;

import android.net.Uri;

import com.wellalor.yst.util.HttpServiceUtil;

import org.json.JSONObject;

/**
 * 茅台酒NFC防伪查询
 */
public class MouTaiService {
	static final String URL = "http://www.yst-api.example/admin/ystInterface/moutai/code=";

	/**
	 * Looks the NFC code up; blocking. Returns null when the server cannot be reached, "empty"
	 * when it knows no bottle with that code, else the bottle's JSON.
	 */
	public static String getMouTaiInfo(String code) {
		// The code is encoded so characters such as "/" or "&" stay inside the path.
		String result = HttpServiceUtil.getResult(URL + Uri.encode(code), null);
		// Exactly this spelling is taken to mean no answer.
		if ("timout".equals(result)) {
			return null;
		}
		try {
			JSONObject json = new JSONObject(result);
			// optString also turns a numeric 200 into "200". Any other status counts as not found.
			if ("200".equals(json.optString("status"))) {
				return json.getJSONObject("data").toString();
			}
			return "empty";
		} catch (Exception e) {
			return null;
		}
	}
}
