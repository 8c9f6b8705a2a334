package com.wellalor.yst.model;

/**
 * 条码知识: one barcode type with its picture (a drawable id), name and description.
 */
public class Tmzs {
	/**
	 * A drawable resource id. The default 0 names no resource.
	 */
	private int img;
	private String title;
	private String content;

	public int getImg() {
		return img;
	}

	public void setImg(int img) {
		this.img = img;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
