/*
 * Plain holder for one shop offer: name, picture and link as strings, rating figures as ints and
 * two prices as doubles. Every field starts at null or zero until set.
 */
package com.wellalor.yst.model;

/**
 * One offer of the 1-store (Yihaodian) shop for a scanned product.
 */
public class YhdCommodity {
	/**
	 * Review count and rating are ints, so a fractional rate cannot be stored.
	 */
	private int experienceCount;// 评价数量
	private int positiveRate;// 好评率
	private String productImage;// 商品图片
	private String productUrl;// 商品链接
	private String title;// 商品名称
	/**
	 * Prices are doubles, with no rounding or currency handling in this class.
	 */
	private double originalPrice;// 原价
	private double presentPrice;// 现价

	public int getExperienceCount() {
		return experienceCount;
	}

	public void setExperienceCount(int experienceCount) {
		this.experienceCount = experienceCount;
	}

	public int getPositiveRate() {
		return positiveRate;
	}

	public void setPositiveRate(int positiveRate) {
		this.positiveRate = positiveRate;
	}

	public String getProductImage() {
		return productImage;
	}

	public void setProductImage(String productImage) {
		this.productImage = productImage;
	}

	public String getProductUrl() {
		return productUrl;
	}

	public void setProductUrl(String productUrl) {
		this.productUrl = productUrl;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setOriginalPrice(double originalPrice) {
		this.originalPrice = originalPrice;
	}

	public void setPresentPrice(double presentPrice) {
		this.presentPrice = presentPrice;
	}
}
