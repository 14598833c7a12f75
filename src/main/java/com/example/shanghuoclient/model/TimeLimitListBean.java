/*
 * Carries one goods record entirely as strings, including prices, stock and sales amounts, a
 * limited-time window and a limited amount, and can be written with Java serialization. Each
 * accessor only reads or writes its own field, so nothing ties fields together. For example,
 * limitedTimeStart is not checked against limitedTimeEnd, and goodsSalesPrice is not checked
 * against goodsPrice. toString lists every field in declaration order.
 */
package com.example.shanghuoclient.model;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java derives one from the class shape. Adding, removing or
 * renaming a field changes that value, and instances serialized before the change then fail to
 * deserialize with InvalidClassException.
 */
public class TimeLimitListBean implements Serializable {
	/**
	 * No field has an initializer, so any getter on a freshly built instance returns null until
	 * the matching setter runs.
	 */
	private String  level;
	private String status;
	private String creatorId;
	private String creator;
	private String goodsPicS;
	private String goodsTypeId;
	/**
	 * Prices are text, not numbers. A caller doing arithmetic must parse them itself and handle
	 * null or non-numeric values, e.g. Double.parseDouble(null) throws NullPointerException.
	 */
	private String goodsPrice;
	private String goodsSalesPrice;
	/**
	 * stockAmount, salesAmount and limitedAmount are independent strings, so nothing here keeps
	 * the sales amount within stock or the limited amount.
	 */
	private String stockAmount;
	private String goodsName;
	private String goodsTypeName;
	private String isApplyStatus;
	/**
	 * Time values are raw strings with no format enforced here. Comparing them as strings only
	 * orders them correctly when every value uses the same fixed-width, most-significant-first
	 * layout.
	 */
	private String limitedTimeEnd;
	private String goodsKinds;
	private String goodsPicB;
	private String salesAmount;
	private String createTime;
	private String goodsSalesName;
	/**
	 * goodsDiscount is stored as received, so whether it is a ratio or a percentage is up to the
	 * data that fills it; nothing here derives it from the two prices.
	 */
	private String goodsDiscount;
	private String limitedTimeStart;
	private String limitedAmount;
	private String id;
	
	
	
	 
	 
	 

	public String getLevel() {
		return level;
	}




	/**
	 * Setters store the argument as given, including null or an empty string, without trimming or
	 * validation.
	 */
	public void setLevel(String level) {
		this.level = level;
	}




	public String getStatus() {
		return status;
	}




	public void setStatus(String status) {
		this.status = status;
	}




	public String getCreatorId() {
		return creatorId;
	}




	public void setCreatorId(String creatorId) {
		this.creatorId = creatorId;
	}




	public String getCreator() {
		return creator;
	}




	public void setCreator(String creator) {
		this.creator = creator;
	}




	public String getGoodsPicS() {
		return goodsPicS;
	}




	public void setGoodsPicS(String goodsPicS) {
		this.goodsPicS = goodsPicS;
	}




	public String getGoodsTypeId() {
		return goodsTypeId;
	}




	public void setGoodsTypeId(String goodsTypeId) {
		this.goodsTypeId = goodsTypeId;
	}




	public String getGoodsPrice() {
		return goodsPrice;
	}




	public void setGoodsPrice(String goodsPrice) {
		this.goodsPrice = goodsPrice;
	}




	public String getGoodsSalesPrice() {
		return goodsSalesPrice;
	}




	public void setGoodsSalesPrice(String goodsSalesPrice) {
		this.goodsSalesPrice = goodsSalesPrice;
	}




	public String getStockAmount() {
		return stockAmount;
	}




	public void setStockAmount(String stockAmount) {
		this.stockAmount = stockAmount;
	}




	public String getGoodsName() {
		return goodsName;
	}




	public void setGoodsName(String goodsName) {
		this.goodsName = goodsName;
	}




	public String getGoodsTypeName() {
		return goodsTypeName;
	}




	public void setGoodsTypeName(String goodsTypeName) {
		this.goodsTypeName = goodsTypeName;
	}




	public String getIsApplyStatus() {
		return isApplyStatus;
	}




	public void setIsApplyStatus(String isApplyStatus) {
		this.isApplyStatus = isApplyStatus;
	}




	public String getLimitedTimeEnd() {
		return limitedTimeEnd;
	}




	/**
	 * Setting the end of the window does not touch limitedTimeStart; callers that change the
	 * window must set both fields.
	 */
	public void setLimitedTimeEnd(String limitedTimeEnd) {
		this.limitedTimeEnd = limitedTimeEnd;
	}




	public String getGoodsKinds() {
		return goodsKinds;
	}




	public void setGoodsKinds(String goodsKinds) {
		this.goodsKinds = goodsKinds;
	}




	public String getGoodsPicB() {
		return goodsPicB;
	}




	public void setGoodsPicB(String goodsPicB) {
		this.goodsPicB = goodsPicB;
	}




	public String getSalesAmount() {
		return salesAmount;
	}




	public void setSalesAmount(String salesAmount) {
		this.salesAmount = salesAmount;
	}




	public String getCreateTime() {
		return createTime;
	}




	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}




	public String getGoodsSalesName() {
		return goodsSalesName;
	}




	public void setGoodsSalesName(String goodsSalesName) {
		this.goodsSalesName = goodsSalesName;
	}




	public String getGoodsDiscount() {
		return goodsDiscount;
	}




	public void setGoodsDiscount(String goodsDiscount) {
		this.goodsDiscount = goodsDiscount;
	}




	public String getLimitedTimeStart() {
		return limitedTimeStart;
	}




	public void setLimitedTimeStart(String limitedTimeStart) {
		this.limitedTimeStart = limitedTimeStart;
	}




	public String getLimitedAmount() {
		return limitedAmount;
	}




	public void setLimitedAmount(String limitedAmount) {
		this.limitedAmount = limitedAmount;
	}




	public String getId() {
		return id;
	}




	public void setId(String id) {
		this.id = id;
	}




	/**
	 * Concatenation prints unset fields as the text "null", e.g. "TimeLimitListBean [level=null,
	 * status=null, ...]" for a new instance.
	 */
	@Override
	public String toString() {
		return "TimeLimitListBean [level=" + level + ", status=" + status
				+ ", creatorId=" + creatorId + ", creator=" + creator
				+ ", goodsPicS=" + goodsPicS + ", goodsTypeId=" + goodsTypeId
				+ ", goodsPrice=" + goodsPrice + ", goodsSalesPrice="
				+ goodsSalesPrice + ", stockAmount=" + stockAmount
				+ ", goodsName=" + goodsName + ", goodsTypeName="
				+ goodsTypeName + ", isApplyStatus=" + isApplyStatus
				+ ", limitedTimeEnd=" + limitedTimeEnd + ", goodsKinds="
				+ goodsKinds + ", goodsPicB=" + goodsPicB + ", salesAmount="
				+ salesAmount + ", createTime=" + createTime
				+ ", goodsSalesName=" + goodsSalesName + ", goodsDiscount="
				+ goodsDiscount + ", limitedTimeStart=" + limitedTimeStart
				+ ", limitedAmount=" + limitedAmount + ", id=" + id + "]";
	}




	
	

	
	
}
