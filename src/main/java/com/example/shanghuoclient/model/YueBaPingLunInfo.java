/*
 * Read-only comment entry: nickname, avatar path, text and time, all Strings that the class itself
 * never assigns.
 */
package com.example.shanghuoclient.model;

/**
 * 约吧评论
 */
public class YueBaPingLunInfo {
	private String nickName;
	private String photo;
	private String content;
	private String createTime;

	public String getNickName() {
		return nickName;
	}

	public String getPhoto() {
		return photo;
	}

	public String getContent() {
		return content;
	}

	public String getCreateTime() {
		return createTime;
	}
}
