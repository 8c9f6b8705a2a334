/*
 * Holds one app entry as plain strings (name, logo, id, link, intro, first-added time) plus two
 * flags: whether it is already added in a category and whether the app is added. Only getters and
 * setters, with no checks on any value.
 */
package com.wellalor.yst.model;

public class APPMInfo {
	private String appname;// 应用名 
	private String applogo;// 应用logo
	private String appid;// 应用id
	private String applink;// 应用连接地址
	private String appjj;// 应用简介信息
	private String apptime;// 首次添加时间
	/**
	 * Starts as null until set; by its comment, "0" means not added and "1" means added.
	 */
	private String SFYSC;// 分类中是否已经添加0 未添加 1 已添加
	/**
	 * Each new instance starts at "1", unlike SFYSC, so an entry counts as added unless a caller
	 * sets it otherwise.
	 */
	private String sfcz="1";//是否添加应用
	
	public String getSFYSC() {
		return SFYSC;
	}
	public void setSFYSC(String sFYSC) {
		SFYSC = sFYSC;
	}
	public String getSfcz() {
		return sfcz;
	}
	public void setSfcz(String sfcz) {
		this.sfcz = sfcz;
	}
	public String getAppname() {
		return appname;
	}
	public void setAppname(String appname) {
		this.appname = appname;
	}
	public String getApplogo() {
		return applogo;
	}
	public void setApplogo(String applogo) {
		this.applogo = applogo;
	}
	public String getAppid() {
		return appid;
	}
	public void setAppid(String appid) {
		this.appid = appid;
	}
	public String getApplink() {
		return applink;
	}
	public void setApplink(String applink) {
		this.applink = applink;
	}
	public String getAppjj() {
		return appjj;
	}
	public void setAppjj(String appjj) {
		this.appjj = appjj;
	}
	public String getApptime() {
		return apptime;
	}
	public void setApptime(String apptime) {
		this.apptime = apptime;
	}

}
