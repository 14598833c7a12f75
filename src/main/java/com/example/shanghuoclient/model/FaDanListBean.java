/*
 * Holds one errand order for display. Only the delete flag can be changed through the class; every
 * other field has a getter but no setter. Amounts and times are Strings, so any sums or sorting
 * need parsing first.
 */
package com.example.shanghuoclient.model;

/**
 * 我发的跑腿单；delete 是列表里的删除勾选，不来自服务器
 */
public class FaDanListBean {
	private String id;
	private String title;
	private String content;
	private String status;
	private String createTime;
	private String address;
	private String money;
	private String tradeMoney;
	private String creator;
	private String recipient;
	private String recipientNickName;
	/**
	 * Starts false for every new instance, so no row begins checked.
	 */
	private boolean delete;

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public String getStatus() {
		return status;
	}

	public String getCreateTime() {
		return createTime;
	}

	public String getAddress() {
		return address;
	}

	public String getMoney() {
		return money;
	}

	public String getTradeMoney() {
		return tradeMoney;
	}

	public String getCreator() {
		return creator;
	}

	public String getRecipient() {
		return recipient;
	}

	public String getRecipientNickName() {
		return recipientNickName;
	}

	public boolean isDelete() {
		return delete;
	}

	public void setDelete(boolean delete) {
		this.delete = delete;
	}
}
