/*
 * Serializable story record built up through setters, with every field a String. Counts such as
 * praiseCount and commentCount are text, so any increment means parsing the text, adjusting it and
 * storing the new String through the setter.
 */
package com.example.shanghuoclient.model;

import java.io.Serializable;

/**
 * 故事（屏幕从 JSON 逐项填入）；isPraise 为 "1" 表示自己赞过
 */
public class StoryMainBean implements Serializable {
	private String id;
	/**
	 * title, shareCount, status, issueTime, creator, creatorId and mobile have setters only;
	 * nothing in this class returns them.
	 */
	private String title;
	private String content;
	private String likesPic;
	/**
	 * praiseCount is not kept in step with isPraise; setting one leaves the other unchanged.
	 */
	private String praiseCount;
	private String commentCount;
	private String shareCount;
	/**
	 * Kept as text; setIsPraise accepts any String, so nothing here limits it to the praised and
	 * not-praised values.
	 */
	private String isPraise;
	private String status;
	private String createTime;
	private String issueTime;
	private String creator;
	private String creatorId;
	private String nickName;
	private String photo;
	private String mobile;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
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

	public String getLikesPic() {
		return likesPic;
	}

	public void setLikesPic(String likesPic) {
		this.likesPic = likesPic;
	}

	public String getPraiseCount() {
		return praiseCount;
	}

	public void setPraiseCount(String praiseCount) {
		this.praiseCount = praiseCount;
	}

	public String getCommentCount() {
		return commentCount;
	}

	public void setCommentCount(String commentCount) {
		this.commentCount = commentCount;
	}

	public void setShareCount(String shareCount) {
		this.shareCount = shareCount;
	}

	public String getIsPraise() {
		return isPraise;
	}

	public void setIsPraise(String isPraise) {
		this.isPraise = isPraise;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public void setIssueTime(String issueTime) {
		this.issueTime = issueTime;
	}

	public void setCreator(String creator) {
		this.creator = creator;
	}

	public void setCreatorId(String creatorId) {
		this.creatorId = creatorId;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getPhoto() {
		return photo;
	}

	public void setPhoto(String photo) {
		this.photo = photo;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
}
