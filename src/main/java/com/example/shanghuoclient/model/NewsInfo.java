/*
 * Read-only message entry holding title, body and time as Strings that nothing in the class
 * assigns.
 */
package com.example.shanghuoclient.model;

/**
 * 消息（MessageReleaseList 的一项）
 */
public class NewsInfo {
	private String title;
	private String content;
	private String createTime;

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public String getCreateTime() {
		return createTime;
	}
}
