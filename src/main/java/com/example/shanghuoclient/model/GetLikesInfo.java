/*
 * Read-only entry in a story's reaction list; every field is a String, including the type code, so
 * telling a like apart is a text comparison.
 */
package com.example.shanghuoclient.model;

/**
 * 故事的赞与评论（LikesShareList 的一项）；likesShareType 为 "0" 表示赞
 */
public class GetLikesInfo {
	private String nickName;
	private String photo;
	private String content;
	private String createTime;
	private String likesShareType;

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

	public String getLikesShareType() {
		return likesShareType;
	}
}
