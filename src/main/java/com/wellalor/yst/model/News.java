/*
 * Holds one news item as plain strings with no parsing or checks; every field starts null until
 * its setter runs. Because the object is Serializable it travels whole inside an Intent extra, so
 * every field type must stay serializable.
 */
package com.wellalor.yst.model;

import java.io.Serializable;

/**
 * One news item; passed whole to the detail screen as the extra "news".
 */
public class News implements Serializable {
	/**
	 * Fixed id, so a serialized News read back by the same build is accepted.
	 */
	private static final long serialVersionUID = 1L;
	private String title;// 标题
	/**
	 * Short summary text, kept apart from content, which holds the full body as HTML.
	 */
	private String context;// 摘要
	private String newsTime;// 时间
	private String imgUrl;// 图片地址
	private String content;// 正文HTML
	private String from;// 来源
	private String fromUrl;// 来源地址
	private String publisher;// 发布人
	private String subTitle;// 副标题

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContext() {
		return context;
	}

	public void setContext(String context) {
		this.context = context;
	}

	public String getNewsTime() {
		return newsTime;
	}

	public void setNewsTime(String newsTime) {
		this.newsTime = newsTime;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	public void setFromUrl(String fromUrl) {
		this.fromUrl = fromUrl;
	}

	public void setPublisher(String publisher) {
		this.publisher = publisher;
	}

	public void setSubTitle(String subTitle) {
		this.subTitle = subTitle;
	}
}
