package com.wellalor.yst.model;

/**
 * One row of the local scan history (table HISTORY). imgUrl holds a drawable id as text.
 */
public class History {
	private int id;
	private String code;// 扫描内容
	private String category;// 历史分类
	private String scanType;// 扫描类型
	private String codeType;// 条码格式
	private String scanTime;// 扫描时间
	private String region;// 扫描地点
	private String imgUrl;// 类型图标

	public void setId(int id) {
		this.id = id;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public String getScanType() {
		return scanType;
	}

	public void setScanType(String scanType) {
		this.scanType = scanType;
	}

	public String getCodeType() {
		return codeType;
	}

	public void setCodeType(String codeType) {
		this.codeType = codeType;
	}

	public String getScanTime() {
		return scanTime;
	}

	public void setScanTime(String scanTime) {
		this.scanTime = scanTime;
	}

	public String getRegion() {
		return region;
	}

	public void setRegion(String region) {
		this.region = region;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}
}
