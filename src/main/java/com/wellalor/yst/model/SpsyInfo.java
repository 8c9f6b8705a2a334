/*
 * Holds one video entry: its id, picture, code and name, plus the times it was added and updated.
 * Every value, times included, is kept as a String, and parsing them is left to callers.
 */
package com.wellalor.yst.model;

public class SpsyInfo  {
	private String SPID;// 视频ID
	private String SPTP;// 视频图片
	private String SPBM;// 视频编码
	private String SPMC;// 视频名称

	private String CreatedOn;// 云视通添加时间
	private String UpdatedOn;// 云视通更新时间

	public String getSPID() {
		return SPID;
	}

	public void setSPID(String sPID) {
		SPID = sPID;
	}

	public String getSPTP() {
		return SPTP;
	}

	public void setSPTP(String sPTP) {
		SPTP = sPTP;
	}

	public String getSPBM() {
		return SPBM;
	}

	public void setSPBM(String sPBM) {
		SPBM = sPBM;
	}

	public String getSPMC() {
		return SPMC;
	}

	public void setSPMC(String sPMC) {
		SPMC = sPMC;
	}

	public String getCreatedOn() {
		return CreatedOn;
	}

	public void setCreatedOn(String createdOn) {
		CreatedOn = createdOn;
	}

	public String getUpdatedOn() {
		return UpdatedOn;
	}

	public void setUpdatedOn(String updatedOn) {
		UpdatedOn = updatedOn;
	}

}
