/*
 * Holds one topic: its id, type, content, picture address and update time. All five are strings.
 * It is Serializable, so a whole topic can be written out and read back with Java serialization.
 */
package com.wellalor.yst.model;

import java.io.Serializable;

public class WdtmInfo implements Serializable {
	/**
	 * Fixed at 1L, so serialized topics still read back after edits that only add fields; an added
	 * field is left null.
	 */
	private static final long serialVersionUID = 1L;
	private String ID;// 话题ID
	private String TMLX;// 话题类型
	private String TMNR;// 话题内容
	private String TPDZ;// 图片地址
	private String SCSJ;// 更新时间

	public String getTMLX() {
		return TMLX;
	}

	public void setTMLX(String tMLX) {
		TMLX = tMLX;
	}

	public String getID() {
		return ID;
	}

	public void setID(String iD) {
		ID = iD;
	}

	public String getTMNR() {
		return TMNR;
	}

	public void setTMNR(String tMNR) {
		TMNR = tMNR;
	}

	public String getTPDZ() {
		return TPDZ;
	}

	public void setTPDZ(String tPDZ) {
		TPDZ = tPDZ;
	}

	public String getSCSJ() {
		return SCSJ;
	}

	public void setSCSJ(String sCSJ) {
		SCSJ = sCSJ;
	}

}
