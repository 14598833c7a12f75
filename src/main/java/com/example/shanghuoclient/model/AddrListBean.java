/*
 * Serializable holder for one shipping address with every field a String, so a whole address can
 * be put into an Intent extra or Bundle.
 */
package com.example.shanghuoclient.model;

import java.io.Serializable;

/**
 * 收货地址（屏幕从 JSON 逐项填入）；isDefaultAddress 为默认地址标记
 */
public class AddrListBean implements Serializable {
	private String id;
	private String name;
	private String mobile;
	private String address;
	private String zipCode;
	/**
	 * Stored as a String rather than a boolean; nothing in this class interprets its value.
	 */
	private String isDefaultAddress;
	private String status;
	private String createTime;
	private String userId;
	private String userName;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	/**
	 * zipCode, status, createTime, userId and userName have setters but no getters, so no caller
	 * can read them through this class's methods.
	 */
	public void setZipCode(String zipCode) {
		this.zipCode = zipCode;
	}

	public String getIsDefaultAddress() {
		return isDefaultAddress;
	}

	public void setIsDefaultAddress(String isDefaultAddress) {
		this.isDefaultAddress = isDefaultAddress;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}
}
