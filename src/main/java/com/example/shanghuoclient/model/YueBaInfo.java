/*
 * Read-only invitation entry: title, text, time and picture, plus a nickname, avatar and phone
 * number, all Strings that nothing in this class assigns.
 */
package com.example.shanghuoclient.model;

/**
 * 约吧邀请
 */
public class YueBaInfo {
	private String id;
	private String title;
	private String content;
	/**
	 * The invitation time is plain text; no date parsing happens here.
	 */
	private String invitationTime;
	private String invitationPic;
	private String nickName;
	private String photo;
	private String mobile;

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public String getInvitationTime() {
		return invitationTime;
	}

	public String getInvitationPic() {
		return invitationPic;
	}

	public String getNickName() {
		return nickName;
	}

	public String getPhoto() {
		return photo;
	}

	public String getMobile() {
		return mobile;
	}
}
