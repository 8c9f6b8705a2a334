/*
 * Holds one feedback item: its content and time, and the reply's content and time. All four are
 * strings that read null until set.
 */
package com.wellalor.yst.model;

public class YjfkInfo {
	private String HFNR;
	private String HFSJ;

	private String FKNR;
	private String FKSJ;

	public String getHFNR() {
		return HFNR;
	}

	public void setHFNR(String hFNR) {
		HFNR = hFNR;
	}

	public String getHFSJ() {
		return HFSJ;
	}

	public void setHFSJ(String hFSJ) {
		HFSJ = hFSJ;
	}

	public String getFKNR() {
		return FKNR;
	}

	public void setFKNR(String fKNR) {
		FKNR = fKNR;
	}

	public String getFKSJ() {
		return FKSJ;
	}

	public void setFKSJ(String fKSJ) {
		FKSJ = fKSJ;
	}
}
