package com.wellalor.yst.info;

/**
 * 条码咨询: a question (WT), whether it has been answered ("true", SFYHF) and the answer (HFNR).
 */
public class TmzxInfo {
	private String WT;
	private String SFYHF;
	private String HFNR;

	public String getWT() {
		return WT;
	}

	public void setWT(String wT) {
		WT = wT;
	}

	public String getSFYHF() {
		return SFYHF;
	}

	public void setSFYHF(String sFYHF) {
		SFYHF = sFYHF;
	}

	public String getHFNR() {
		return HFNR;
	}

	public void setHFNR(String hFNR) {
		HFNR = hFNR;
	}
}
