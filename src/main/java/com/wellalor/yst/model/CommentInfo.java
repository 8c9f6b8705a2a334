/*
 * Holds one comment as five strings: the address, the content, the time, the user name and the
 * user's avatar. There is no parsing or checking; callers fill and read each field through its
 * accessors.
 */
package com.wellalor.yst.model;

/**
 * 评论model
 * 
 */

public class CommentInfo {
	private String Adrees;
	private String Content;
	private String Time;
	private String UserName;
	private String UserTX;

	public String getUserName() {
		return UserName;
	}

	public void setUserName(String userName) {
		UserName = userName;
	}

	public String getUserTX() {
		return UserTX;
	}

	public void setUserTX(String userTX) {
		UserTX = userTX;
	}

	public String getAdrees() {
		return Adrees;
	}

	public void setAdrees(String adrees) {
		Adrees = adrees;
	}

	public String getContent() {
		return Content;
	}

	public void setContent(String content) {
		Content = content;
	}

	public String getTime() {
		return Time;
	}

	public void setTime(String time) {
		Time = time;
	}
}
