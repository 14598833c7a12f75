/*
 * Serializable merchant record with every field held as a String. Of its many fields, only id,
 * merchantName, address, shopHours and photo have getters. YeBaAdapter reads the last four of
 * these to fill a row and builds the image URL from photo.
 */
package com.example.shanghuoclient.model;

import java.io.Serializable;

/**
 * 夜吧商家（屏幕从 JSON 逐项填入）
 */
public class YeBaInfo implements Serializable {
	private String id;
	/**
	 * name is separate from merchantName; the list row shows merchantName, and name can only be
	 * set.
	 */
	private String name;
	private String merchantName;
	private String address;
	private String shopHours;
	/**
	 * A path relative to the shop image base, since YeBaAdapter prefixes it with HTTP_URL_SHOP and
	 * a slash.
	 */
	private String photo;
	private String mobile;
	private String status;
	private String createTime;
	private String creator;
	private String creatorId;
	/**
	 * Has no getter, yet as a non-transient field it is included whenever the object is
	 * serialized, for example into an Intent extra.
	 */
	private String password;
	private String leaf;
	private String userName;
	private String userType;
	/**
	 * lng and lat are text and write-only here; no distance is computed from them in this class.
	 */
	private String lng;
	private String lat;
	private String balance;
	private String money;
	private String idCard;
	private String sex;
	private String birthday;
	private String email;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getMerchantName() {
		return merchantName;
	}

	public void setMerchantName(String merchantName) {
		this.merchantName = merchantName;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getShopHours() {
		return shopHours;
	}

	public void setShopHours(String shopHours) {
		this.shopHours = shopHours;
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

	public void setStatus(String status) {
		this.status = status;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public void setCreator(String creator) {
		this.creator = creator;
	}

	public void setCreatorId(String creatorId) {
		this.creatorId = creatorId;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setLeaf(String leaf) {
		this.leaf = leaf;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public void setUserType(String userType) {
		this.userType = userType;
	}

	public void setLng(String lng) {
		this.lng = lng;
	}

	public void setLat(String lat) {
		this.lat = lat;
	}

	public void setBalance(String balance) {
		this.balance = balance;
	}

	public void setMoney(String money) {
		this.money = money;
	}

	public void setIdCard(String idCard) {
		this.idCard = idCard;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public void setEmail(String email) {
		this.email = email;
	}
}
