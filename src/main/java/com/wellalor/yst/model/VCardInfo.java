/*
 * Holds the fields of a contact card: name, phone, email, title, organisation, address and web
 * address. Each is one string, so several phones or emails must be joined into one value by
 * whoever fills it.
 */
package com.wellalor.yst.model;

/**
 * 名片model
 * 
 */

public class VCardInfo {
	/**
	 * The name is kept as one string even though its comment lists several name forms; splitting
	 * them is left to callers.
	 */
	private String N;// 姓名 五项姓名  FN N  FN
	 
	private String TEL;// 电话
	private String EMAIL;// 邮箱

	private String TITLE;// 头衔
	private String ORG;// 单位
	 
	private String ADR;// 地址
	private String URL;// 网址

	public String getN() {
		return N;
	}

	public void setN(String n) {
		N = n;
	}

	public String getTEL() {
		return TEL;
	}

	public void setTEL(String tEL) {
		TEL = tEL;
	}

	public String getEMAIL() {
		return EMAIL;
	}

	public void setEMAIL(String eMAIL) {
		EMAIL = eMAIL;
	}

	public String getORG() {
		return ORG;
	}

	public void setORG(String oRG) {
		ORG = oRG;
	}

	public String getTITLE() {
		return TITLE;
	}

	public void setTITLE(String tITLE) {
		TITLE = tITLE;
	}

	public String getADR() {
		return ADR;
	}

	public void setADR(String aDR) {
		ADR = aDR;
	}

	public String getURL() {
		return URL;
	}

	public void setURL(String uRL) {
		URL = uRL;
	}

}
