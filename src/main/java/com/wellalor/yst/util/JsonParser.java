package com.wellalor.yst.util;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Reads the text out of an iFlytek dictation result.
 */
public class JsonParser {

	/** Joins the first candidate word of every word slot (ws[].cw[0].w); "" when unreadable. */
	public static String parseIatResult(String json) {
		StringBuilder ret = new StringBuilder();
		try {
			// An answer without "ws" gives "".
			JSONArray words = new JSONObject(json).getJSONArray("ws");
			for (int i = 0; i < words.length(); i++) {
				// A slot that cannot be read ends the loop. The words before it are still
				// returned.
				ret.append(words.getJSONObject(i).getJSONArray("cw").getJSONObject(0).getString("w"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret.toString();
	}
}
