package com.wellalor.yst.model;

/**
 * One row of the tag list: the tag's id, its row number and how often it was read. Number and
 * count are kept as text.
 */
public class TagInfo {
	private String tag;// 标签号
	/**
	 * Number and count are text, so sorting by them compares characters: "10" sorts before "9".
	 */
	private String num;// 序号
	private String count;// 读取次数

	public String getTag() {
		return tag;
	}
	public void setTag(String tag) {
		this.tag = tag;
	}
	public String getNum() {
		return num;
	}
	public void setNum(String num) {
		this.num = num;
	}
	public String getCount() {
		return count;
	}
	public void setCount(String count) {
		this.count = count;
	}
}
