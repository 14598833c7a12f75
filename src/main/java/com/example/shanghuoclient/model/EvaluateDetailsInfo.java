/*
 * Read-only product review: avatar path, nickname, time, text and level, all held as Strings and
 * never assigned inside the class.
 */
package com.example.shanghuoclient.model;

/**
 * 商品评价，commentLevel 是星级文本
 */
public class EvaluateDetailsInfo {
	private String photoPath;
	private String nickName;
	private String createTime;
	private String content;
	private String commentLevel;

	public String getPhotoPath() {
		return photoPath;
	}

	public String getNickName() {
		return nickName;
	}

	public String getCreateTime() {
		return createTime;
	}

	public String getContent() {
		return content;
	}

	public String getCommentLevel() {
		return commentLevel;
	}
}
