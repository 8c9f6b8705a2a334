/*
 * Volley's JsonRequest does the sending; this class fixes the headers and turns the raw response
 * bytes into a JSONObject for the listener.
 */
package com.wellalor.yst.util;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Volley request that sends a JSON body and reads the answer as a UTF-8 JSON object.
 */
public class MYJsonRequest extends JsonRequest<JSONObject> {

	public MYJsonRequest(int method, String url, JSONObject jsonRequest, Response.Listener<JSONObject> listener,
			Response.ErrorListener errorListener) {
		// A null JSON object sends no body.
		super(method, url, jsonRequest == null ? null : jsonRequest.toString(), listener, errorListener);
	}

	@Override
	public Map<String, String> getHeaders() {
		// A fresh map, so these two headers are the only ones this request adds.
		Map<String, String> headers = new HashMap<String, String>();
		headers.put("Accept", "application/json");
		headers.put("Content-Type", "application/json; charset=UTF-8");
		return headers;
	}

	@Override
	protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
		try {
			// Bytes are decoded as UTF-8 whatever charset the server names; text that is not a
			// JSON object becomes a ParseError for the error listener.
			return Response.success(new JSONObject(new String(response.data, "UTF-8")),
					HttpHeaderParser.parseCacheHeaders(response));
		} catch (Exception e) {
			return Response.error(new ParseError(e));
		}
	}
}
