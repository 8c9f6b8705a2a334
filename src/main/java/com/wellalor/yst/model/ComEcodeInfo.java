/*
 * Holds one QR code record: its name, the company it belongs to, its review status and approval
 * time, and the count, range and request time of the active codes. Every value is kept as text
 * except the active-code count, and the accessors only store and return values.
 */
package com.wellalor.yst.model;

public class ComEcodeInfo {
	private String EcodeName;// 二维码名称
	private String comName;// 企业名称

	private String status;// 审核状态
	private String time;// 二维码审批时间

	/**
	 * An int, so it reads 0 until set, while every other field reads null.
	 */
	private int activeEcodeNum;// 活动二维码数量
	private String activeEcodeSection;// 活动二维码段
	private String activeEcodeTime;// 活动二维码申请时间

	/**
	 * Has no comment and, unlike activeEcodeNum, is held as a String.
	 */
	private String CodeNum;

	public String getEcodeName() {
		return EcodeName;
	}

	public void setEcodeName(String ecodeName) {
		EcodeName = ecodeName;
	}

	public String getComName() {
		return comName;
	}

	public void setComName(String comName) {
		this.comName = comName;
	}

	public String getCodeNum() {
		return CodeNum;
	}

	public void setCodeNum(String codeNum) {
		CodeNum = codeNum;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public int getActiveEcodeNum() {
		return activeEcodeNum;
	}

	public void setActiveEcodeNum(int activeEcodeNum) {
		this.activeEcodeNum = activeEcodeNum;
	}

	public String getActiveEcodeSection() {
		return activeEcodeSection;
	}

	public void setActiveEcodeSection(String activeEcodeSection) {
		this.activeEcodeSection = activeEcodeSection;
	}

	public String getActiveEcodeTime() {
		return activeEcodeTime;
	}

	public void setActiveEcodeTime(String activeEcodeTime) {
		this.activeEcodeTime = activeEcodeTime;
	}

}
