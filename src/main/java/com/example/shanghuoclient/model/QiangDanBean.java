/*
 * Serializable record of one grab-order listing: all server fields are Strings, plus two booleans
 * owned by the screen, so a whole entry can be handed to another screen in an Intent. Money,
 * coordinates and times are text; any arithmetic, distance or ordering needs parsing first.
 */
package com.example.shanghuoclient.model;

import java.io.Serializable;

/**
 * 抢单列表的一项（屏幕从 JSON 逐项填入）；showButton 决定确认页是否显示按钮，delete 是删除勾选
 */
public class QiangDanBean implements Serializable {
	private String id;
	private String title;
	private String content;
	private String status;
	private String createTime;
	private String address;
	/**
	 * addressId, createTime, creatorId, lat, lng, receiveTime, issueTime, recipient, recipientId
	 * and recipientNickName are write-only here: they can be set but are never returned by this
	 * class.
	 */
	private String addressId;
	/**
	 * money and tradeMoney are separate Strings, each with a getter and a setter; nothing here
	 * ties one to the other.
	 */
	private String money;
	private String tradeMoney;
	private String effectiveTime;
	private String creator;
	private String creatorId;
	private String creatorNickName;
	/**
	 * Coordinates are kept as text exactly as set; they are not parsed or checked for range.
	 */
	private String lat;
	private String lng;
	private String receiveTime;
	private String issueTime;
	private String recipient;
	private String recipientId;
	private String recipientNickName;
	/**
	 * Defaults to false, so the button stays hidden until setShowButton(true) is called.
	 */
	private boolean showButton;
	/**
	 * Also false by default, and independent of showButton.
	 */
	private boolean delete;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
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

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setAddressId(String addressId) {
		this.addressId = addressId;
	}

	public String getMoney() {
		return money;
	}

	public void setMoney(String money) {
		this.money = money;
	}

	public String getTradeMoney() {
		return tradeMoney;
	}

	public void setTradeMoney(String tradeMoney) {
		this.tradeMoney = tradeMoney;
	}

	public String getEffectiveTime() {
		return effectiveTime;
	}

	public void setEffectiveTime(String effectiveTime) {
		this.effectiveTime = effectiveTime;
	}

	public String getCreator() {
		return creator;
	}

	public void setCreator(String creator) {
		this.creator = creator;
	}

	public void setCreatorId(String creatorId) {
		this.creatorId = creatorId;
	}

	public String getCreatorNickName() {
		return creatorNickName;
	}

	public void setCreatorNickName(String creatorNickName) {
		this.creatorNickName = creatorNickName;
	}

	public void setLat(String lat) {
		this.lat = lat;
	}

	public void setLng(String lng) {
		this.lng = lng;
	}

	public void setReceiveTime(String receiveTime) {
		this.receiveTime = receiveTime;
	}

	public void setIssueTime(String issueTime) {
		this.issueTime = issueTime;
	}

	public void setRecipient(String recipient) {
		this.recipient = recipient;
	}

	public void setRecipientId(String recipientId) {
		this.recipientId = recipientId;
	}

	public void setRecipientNickName(String recipientNickName) {
		this.recipientNickName = recipientNickName;
	}

	public boolean isShowButton() {
		return showButton;
	}

	public void setShowButton(boolean showButton) {
		this.showButton = showButton;
	}

	public boolean isDelete() {
		return delete;
	}

	public void setDelete(boolean delete) {
		this.delete = delete;
	}
}
