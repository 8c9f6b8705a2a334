/*
 * Holds one business card as string fields: name, department, title, company, address, phones,
 * fax, postcode, email, URL, image, ethnicity, birth date, background and ID number. A further
 * field holds the pinyin initial used to sort or group cards in a list. It is Serializable, so a
 * whole card can be written out and read back with Java serialization. The accessors only store
 * and return values and do no checks or conversion.
 */
package com.wellalor.yst.model;

import java.io.Serializable;

/**
 * 名片model
 * 
 */

public class CardInfo implements Serializable{
	/**
	 * Fixed at 1L, so Java serialization keeps reading cards after edits that only add fields; an
	 * added field comes back null.
	 */
	private static final long serialVersionUID = 1L;
	private String N;// 姓名
	private String DIV;// 部门
	private String TIL;// 职位
	private String NBC;// 名片备份
	private String COR;// 公司
	private String ADR;// 地址
	private String TEL;// 小灵通
	private String M;// 手机
	private String FAX;// 传真
	private String ZIP;// 邮编
	private String EMAIL;// 邮箱
	private String URL;// URL
	private String Image;// 图片
	private String UE1;// 民族
	private String UE2;// 出生日期
	private String UE3;// 名片背景
	private String ID;// 身份证号
	/**
	 * Not part of the card data; it is set apart from the other fields so that lists can order or
	 * group cards by the first pinyin letter of the name.
	 */
	private String sortLetters;// 显示数据拼音的首字母
	
	public String getID() {
		return ID;
	}
	public void setID(String iD) {
		ID = iD;
	}
	public String getImage() {
		return Image;
	}
	public void setImage(String image) {
		Image = image;
	}
	public String getUE2() {
		return UE2;
	}
	public void setUE2(String uE2) {
		UE2 = uE2;
	}
	public String getUE3() {
		return UE3;
	}
	public void setUE3(String uE3) {
		UE3 = uE3;
	}
	public String getN() {
		return N;
	}
	public void setN(String n) {
		N = n;
	}
	public String getTIL() {
		return TIL;
	}
	public void setTIL(String tIL) {
		TIL = tIL;
	}
	public String getDIV() {
		return DIV;
	}
	public void setDIV(String dIV) {
		DIV = dIV;
	}
	public String getCOR() {
		return COR;
	}
	public void setCOR(String cOR) {
		COR = cOR;
	}
	public String getADR() {
		return ADR;
	}
	public void setADR(String aDR) {
		ADR = aDR;
	}
	public String getZIP() {
		return ZIP;
	}
	public void setZIP(String zIP) {
		ZIP = zIP;
	}
	public String getTEL() {
		return TEL;
	}
	public void setTEL(String tEL) {
		TEL = tEL;
	}
	public String getM() {
		return M;
	}
	public void setM(String m) {
		M = m;
	}
	public String getFAX() {
		return FAX;
	}
	public void setFAX(String fAX) {
		FAX = fAX;
	}
	public String getEMAIL() {
		return EMAIL;
	}
	public void setEMAIL(String eMAIL) {
		EMAIL = eMAIL;
	}
	public String getURL() {
		return URL;
	}
	public void setURL(String uRL) {
		URL = uRL;
	}
	public String getNBC() {
		return NBC;
	}
	public void setNBC(String nBC) {
		NBC = nBC;
	}
	public String getUE1() {
		return UE1;
	}
	public void setUE1(String uE1) {
		UE1 = uE1;
	}
	public String getSortLetters() {
		return sortLetters;
	}
	public void setSortLetters(String sortLetters) {
		this.sortLetters = sortLetters;
	}
}
