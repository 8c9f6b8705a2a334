/*
 * Holds one question entry: its id, content, update time and category. All four are strings with
 * no checks.
 */
package com.wellalor.yst.model;

public class WdfxInfo {
	private String ID;// 问答ID
	private String FXNR;// 问题内容
	private String FXSJ;// 问答更新时间
	private String FXLX;// 问题分类

	public String getFXLX() {
		return FXLX;
	}

	public void setFXLX(String fXLX) {
		FXLX = fXLX;
	}

	public String getFXNR() {
		return FXNR;
	}

	public void setFXNR(String fXNR) {
		FXNR = fXNR;
	}

	public String getFXSJ() {
		return FXSJ;
	}

	public void setFXSJ(String fXSJ) {
		FXSJ = fXSJ;
	}

	public String getID() {
		return ID;
	}

	public void setID(String iD) {
		ID = iD;
	}

}
