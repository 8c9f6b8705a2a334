/*
 * Fetches a book record as JSON text from a given URL and turns it into an ordered map of display
 * labels to values. getBookInfo returns the response body, and parseBookInfo maps its fields,
 * joining the author array with parseJSONArraytoString.
 */
package com.wellalor.yst.service;

import com.wellalor.yst.model.BookInfo;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 图书信息查询
 */
public class BookService {

	// 定义Book类对象
	public static BookInfo bookInfo;

	/**
	 * @return 返回调用api返回的json字符串
	 */
	public static String getBookInfo(String url) {

		// 连接变量
		URLConnection con;
		// 定义返回结果
		String result = "";
		try {
			con = new URL(url).openConnection();
			// 进行连接，但并未连接上
			// 取得输入流，并使用Reader读取
			BufferedReader in = new BufferedReader(new InputStreamReader(
					con.getInputStream(), "UTF-8"));
			String line = "";
			while ((line = in.readLine()) != null) {
				// Lines are joined with nothing between them, since readLine drops line endings.
				// After a failure, the result holds whatever was read up to that point, or "" if
				// nothing was read.
				result += line;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 解析json返回成Map形式，方便传输
	 */
	public static Map<String, String> parseBookInfo(String json) {

		Map<String, String> bookMap = null;
		try {
			// Text that is not valid JSON gives null. A missing key instead returns the map filled
			// up to that key, because the map exists before the puts. The LinkedHashMap keeps the
			// labels in insertion order for display.
			JSONObject jsonObject = new JSONObject(json);
			if (jsonObject != null) {
				bookMap = new LinkedHashMap<String, String>();
				bookMap.put("图书名称", jsonObject.getString("title"));
				bookMap.put("图书编码", jsonObject.getString("isbn13"));
				// Douban lists the authors in an array.
				bookMap.put("作者", parseJSONArraytoString(jsonObject.getJSONArray("author")));
				bookMap.put("出版社", jsonObject.getString("publisher"));
				bookMap.put("出版时间", jsonObject.getString("pubdate"));
				bookMap.put("价格", jsonObject.getString("price"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bookMap;
	}

	/**
	 * 把JSONArray形式的数据转成String
	 */
	public static String parseJSONArraytoString(JSONArray jsonarray) {

		StringBuffer sb = new StringBuffer();
		// Each element is followed by a space, so ["A","B"] becomes "A B ". An element whose read
		// fails is skipped.
		for (int i = 0; i < jsonarray.length(); i++) {
			try {
				sb.append(jsonarray.getString(i));
				sb.append(" ");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return sb.toString();
	}
}
