/*
 * Holds the contact fields of a card: name, phone, email, note, birthday, address, web address and
 * nickname. Each is a single upper-case-named string. A contact with two phones or emails has to
 * be joined into one string by the caller, since the class keeps no lists.
 */
package com.wellalor.yst.model;

/**
 * 名片model
 * 
 */

public class MECardInfo {
	/**
	 * The name is kept as one string, even though its comment says it has five parts; splitting
	 * them is left to the caller.
	 */
	private String N;// 姓名 五项姓名  
	private String TEL;// 电话
	private String EMAIL;// 邮箱

	private String NOTE;// 备注
	private String BDAY;// 生日
	private String ADR;// 地址
	private String URL;// 网址
	private String NICKNAME; // 昵称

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

	public String getNOTE() {
		return NOTE;
	}

	public void setNOTE(String nOTE) {
		NOTE = nOTE;
	}

	public String getBDAY() {
		return BDAY;
	}

	public void setBDAY(String bDAY) {
		BDAY = bDAY;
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

	public String getNICKNAME() {
		return NICKNAME;
	}

	public void setNICKNAME(String nICKNAME) {
		NICKNAME = nICKNAME;
	}
}
