/*
 * Serializable state for one cart row, mixing server fields that are all Strings with three
 * booleans owned by the screen. Quantities and prices are text, so any total needs amount and the
 * prices parsed first.
 */
package com.example.shanghuoclient.model;

import java.io.Serializable;

/**
 * 购物车的一项（屏幕从 JSON 逐项填入）；itemClick 是结算勾选，deleteClick 是删除勾选，hint 为 true 的行隐藏（没有代码设置它）
 */
public class GouwuMainBean implements Serializable {
	private String id;
	/**
	 * mUserId, mUserName, creator, creatorId and createTime have setters but no getters; this
	 * class never returns them.
	 */
	private String mUserId;
	private String mUserName;
	private String goodsId;
	private String goodsName;
	private String amount;
	private String originalPrice;
	private String currentPrice;
	/**
	 * Stock count as text; like amount, it must be parsed before any numeric comparison.
	 */
	private String stockAmount;
	private String goodsPicB;
	private String creator;
	private String creatorId;
	private String createTime;
	/**
	 * itemClick and deleteClick both start false and are independent, so one row can be marked for
	 * checkout and for deletion at the same time.
	 */
	private boolean itemClick;
	private boolean deleteClick;
	/**
	 * With no setter this stays false, so isHint never reports a row as hidden.
	 */
	private boolean hint;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setmUserId(String mUserId) {
		this.mUserId = mUserId;
	}

	public void setmUserName(String mUserName) {
		this.mUserName = mUserName;
	}

	public String getGoodsId() {
		return goodsId;
	}

	public void setGoodsId(String goodsId) {
		this.goodsId = goodsId;
	}

	public String getGoodsName() {
		return goodsName;
	}

	public void setGoodsName(String goodsName) {
		this.goodsName = goodsName;
	}

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public String getOriginalPrice() {
		return originalPrice;
	}

	public void setOriginalPrice(String originalPrice) {
		this.originalPrice = originalPrice;
	}

	public String getCurrentPrice() {
		return currentPrice;
	}

	public void setCurrentPrice(String currentPrice) {
		this.currentPrice = currentPrice;
	}

	public String getStockAmount() {
		return stockAmount;
	}

	public void setStockAmount(String stockAmount) {
		this.stockAmount = stockAmount;
	}

	public String getGoodsPicB() {
		return goodsPicB;
	}

	public void setGoodsPicB(String goodsPicB) {
		this.goodsPicB = goodsPicB;
	}

	public void setCreator(String creator) {
		this.creator = creator;
	}

	public void setCreatorId(String creatorId) {
		this.creatorId = creatorId;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public boolean isItemClick() {
		return itemClick;
	}

	public void setItemClick(boolean itemClick) {
		this.itemClick = itemClick;
	}

	public boolean isDeleteClick() {
		return deleteClick;
	}

	public void setDeleteClick(boolean deleteClick) {
		this.deleteClick = deleteClick;
	}

	public boolean isHint() {
		return hint;
	}
}
