/*
 * Plain holder for one company row; the fields are only read and written through their accessors
 * and start null or zero.
 */
package com.wellalor.yst.model;

/**
 * 平台下的企业: one company in the platform user's company list.
 */
public class PtCompany {
	private String companyId;// 企业ID
	private String companyName;// 企业名称
	/**
	 * The count is an int, while activeTime stays text exactly as it was set, with no date
	 * parsing.
	 */
	private int activeNum;// 申请编码数量
	private String activeTime;// 最近激活时间

	public String getCompanyId() {
		return companyId;
	}

	public void setCompanyId(String companyId) {
		this.companyId = companyId;
	}

	public String getCompanyName() {
		return companyName;
	}

	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}

	public int getActiveNum() {
		return activeNum;
	}

	public void setActiveNum(int activeNum) {
		this.activeNum = activeNum;
	}

	public String getActiveTime() {
		return activeTime;
	}

	public void setActiveTime(String activeTime) {
		this.activeTime = activeTime;
	}
}
