package com.wellalor.yst.service;

import com.wellalor.yst.util.HttpServiceUtil;

import org.json.JSONObject;

/**
 * 用户服务：登录、注册、重置密码、修改密码（阻塞调用，在后台线程中使用）
 */
public class UserService {
	static final String URL = "http://server.example/admin/yst/";

	/**
	 * Logs in with name and password. Returns the server's JSON answer ("status" "0" when refused),
	 * null when it cannot be reached.
	 */
	public static String login(String userName, String password) {
		String answer = post("userLogin", "userName", userName, "passWord", password);
		// post reports failure as "". Turning that into null keeps every method here tested
		// against null.
		return "".equals(answer) ? null : answer;
	}

	/**
	 * Registers a user. Returns the server's status: "2" name taken, "3" mail taken, "4" mobile
	 * taken, "200" registered; null when the server cannot be reached.
	 */
	public static String register(String userName, String password, String mail, String mobile) {
		// An unreachable server gives "", which status cannot parse, so the result is null.
		return status(post("userRegister", "userName", userName, "passWord", password, "mail", mail, "mobile", mobile));
	}

	/**
	 * Sets a new password for the user registered with the mobile number. Returns the server's
	 * status: "2" no such user, "200" done; null when the server cannot be reached.
	 */
	public static String resetPassword(String password, String phone) {
		return status(post("resetPassword", "mobile", phone, "passWord", password));
	}

	/**
	 * Changes the user's password. Returns the server's status: "0" no such user, "2" the old
	 * password is wrong, "200" done; null when the server cannot be reached.
	 */
	public static String editPassword(String userName, String newPassword, String oldPassword) {
		return status(post("editPassword", "userName", userName, "passWord", newPassword, "oldPassWord", oldPassword));
	}

	// 以JSON提交字段（名、值交替），返回服务器应答，连接失败时返回""
	private static String post(String path, String... fields) {
		try {
			JSONObject params = new JSONObject();
			// Names and values alternate. An odd count makes fields[i + 1] throw, and the catch
			// turns that into "".
			for (int i = 0; i < fields.length; i += 2) {
				// A null value removes the key, so that field is left out of the request.
				params.put(fields[i], fields[i + 1]);
			}
			return HttpServiceUtil.post(URL + path, params);
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	// 应答中的status，应答不可读时返回null
	private static String status(String answer) {
		try {
			// getString also turns a numeric status into text. A missing status gives null.
			return new JSONObject(answer).getString("status");
		} catch (Exception e) {
			return null;
		}
	}
}
