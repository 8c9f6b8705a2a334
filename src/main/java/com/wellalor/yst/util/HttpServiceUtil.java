/*
 * Sends HTTP requests and returns the response body as text. The public getResult builds a GET URL
 * from a parameter map and sends it with Apache HttpClient, using 25-second timeouts. post writes
 * a JSON object's text as the body of a POST over HttpURLConnection. It then hands the connection
 * to the private getResult, which reads the reply line by line. Neither method throws: failures
 * are printed and turned into a fixed or partial result.
 */
package com.wellalor.yst.util;

import android.net.Uri;
import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class HttpServiceUtil {
	// 出错时返回"timout"
	public static String getResult(String targetUrl, Map<String, String> param){
		
		StringBuffer buffer = new StringBuffer();

		String query = null;
		
		// Builds "key=value&" per entry, encoding only the values, then drops the final '&';
		// {name: "a b"} gives "name=a%20b". Entry order follows the map's iteration order.
		if (param != null && param.size() > 0) {
			for( Map.Entry<String, String> entry : param.entrySet()){
				buffer.append(entry.getKey());
				buffer.append("=");
				buffer.append(Uri.encode(entry.getValue()));
				buffer.append("&");
			}
			query = buffer.substring(0, buffer.length() - 1);
		}

		if (query != null && query.length() > 0) {
			// A null or empty map leaves the URL unchanged.
			targetUrl = targetUrl + "?" + query;
		}
		HttpGet httpGet = new HttpGet(targetUrl);
		HttpClient httpClient = new DefaultHttpClient();
		
		//链接超时和读数据超时
		HttpConnectionParams.setConnectionTimeout(httpClient.getParams(), 25000);
		HttpConnectionParams.setSoTimeout(httpClient.getParams(),25000);
		
		try {
			HttpResponse httpResponse = httpClient.execute(httpGet);
			// UTF-8 applies only when the response declares no charset of its own.
			return EntityUtils.toString(httpResponse.getEntity(), "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			return "timout";
		}
	}
	
	public static String post(String targetURL, JSONObject jo){
		String body = jo.toString();
		URL url;
		HttpURLConnection connection = null;
		
	  try {
		  Log.i("HttpServiceUtil", "POST URL:" +targetURL);
		  Log.i("HttpServiceUtil", "POST Data:" +body);
	    url = new URL(targetURL);
	    connection = (HttpURLConnection) url.openConnection();
	    connection.setRequestMethod("POST");
	    connection.setDoOutput(true);
	    connection.setDoInput(true);
	    connection.setUseCaches(false);
	    connection.setRequestProperty("Content-Type","application/x-www-form-urlencoded");

	    OutputStreamWriter wr = new OutputStreamWriter(connection.getOutputStream(),"UTF-8");

	    wr.write(body);
	    wr.flush();
	    wr.close();
	  } catch (Exception e) {
	    e.printStackTrace();
	  }
	  return getResult(connection);
	}
	
	// 读取响应内容后断开连接，出错时返回已读取的部分
	private static String getResult(HttpURLConnection connection) {
		StringBuffer sb = new StringBuffer();
		try {
			BufferedReader br = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
			String temp;
			while ((temp = br.readLine()) != null) {
				// Each line gets a '\n' appended, so any non-empty result ends with a newline.
				sb.append(temp).append("\n");
			}
		}catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
		return sb.toString();
		
	}
}
