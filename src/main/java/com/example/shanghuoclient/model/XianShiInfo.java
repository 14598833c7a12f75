/*
 * Carries one goods record as strings with paired getters and setters: goods, type and creator
 * names, prices, a discount, stock and sales amounts, and a limited-time window with a limited
 * amount. No accessor validates or converts, and no field is linked to another. The class is not
 * Serializable.
 */
package com.example.shanghuoclient.model;

public class XianShiInfo {
	/**
	 * Every field starts as null and stays null until its setter is called, so callers must handle
	 * null from any getter.
	 */
	private String status;
	private String creatorId;
	private String goodsPicS;
	private String goodsTypeId;
	private String createTime;
	private String goodsName;
	private String goodsTypeName;
	private String creator;
	private String goodsSalesName;
	private String goodsPicB;
	private String goodsKinds;
	/**
	 * Prices and discount are text. Numeric use requires parsing by the caller, and parsing fails
	 * on null or non-numeric values.
	 */
	private String goodsPrice;
	private String goodsSalesPrice;
	private String goodsDiscount;
	/**
	 * stockAmount and salesAmount are independent strings; nothing here keeps one within the
	 * other.
	 */
	private String stockAmount;
	private String salesAmount;
	/**
	 * The window bounds are separate raw strings with no format or ordering enforced. Changing the
	 * window requires calling both setters.
	 */
	private String limitedTimeStart;
	private String limitedTimeEnd;
	/**
	 * limitedAmount is not checked against stockAmount.
	 */
	private String limitedAmount;
	private String id;
	
	
	public String getStatus() {
		return status;
	}


	/**
	 * Each setter stores the argument as given, null and empty strings included, with no trimming.
	 */
	public void setStatus(String status) {
		this.status = status;
	}


	public String getCreatorId() {
		return creatorId;
	}


	public void setCreatorId(String creatorId) {
		this.creatorId = creatorId;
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


	public String getCreateTime() {
		return createTime;
	}


	public void setCreateTime(String createTime) {
		this.createTime = createTime;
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


	public String getCreator() {
		return creator;
	}


	public void setCreator(String creator) {
		this.creator = creator;
	}


	public String getGoodsSalesName() {
		return goodsSalesName;
	}


	public void setGoodsSalesName(String goodsSalesName) {
		this.goodsSalesName = goodsSalesName;
	}


	public String getGoodsPicB() {
		return goodsPicB;
	}


	public void setGoodsPicB(String goodsPicB) {
		this.goodsPicB = goodsPicB;
	}


	public String getGoodsKinds() {
		return goodsKinds;
	}


	public void setGoodsKinds(String goodsKinds) {
		this.goodsKinds = goodsKinds;
	}


	/**
	 * Returns the stored text unchanged, e.g. a value set as "12.50" comes back as "12.50", not as
	 * a number.
	 */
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


	public String getGoodsDiscount() {
		return goodsDiscount;
	}


	public void setGoodsDiscount(String goodsDiscount) {
		this.goodsDiscount = goodsDiscount;
	}


	public String getStockAmount() {
		return stockAmount;
	}


	public void setStockAmount(String stockAmount) {
		this.stockAmount = stockAmount;
	}


	public String getSalesAmount() {
		return salesAmount;
	}


	public void setSalesAmount(String salesAmount) {
		this.salesAmount = salesAmount;
	}


	public String getLimitedTimeStart() {
		return limitedTimeStart;
	}


	public void setLimitedTimeStart(String limitedTimeStart) {
		this.limitedTimeStart = limitedTimeStart;
	}


	public String getLimitedTimeEnd() {
		return limitedTimeEnd;
	}


	public void setLimitedTimeEnd(String limitedTimeEnd) {
		this.limitedTimeEnd = limitedTimeEnd;
	}


	public String getLimitedAmount() {
		return limitedAmount;
	}


	public void setLimitedAmount(String limitedAmount) {
		this.limitedAmount = limitedAmount;
	}


	/**
	 * id is a string, so comparisons between records need equals, not ==.
	 */
	public String getId() {
		return id;
	}


	public void setId(String id) {
		this.id = id;
	}


	@Override
	public String toString() {
		return "XianShiInfo [status=" + status + ", creatorId=" + creatorId
				+ ", goodsPicS=" + goodsPicS + "goodsTypeId=" + goodsTypeId
				+ "createTime=" + createTime + "goodsName=" + goodsName
				+ "goodsTypeName=" + goodsTypeName + "creator=" + creator
				+ "goodsSalesName=" + goodsSalesName + "createTime"
				+ createTime + "goodsPicB=" + goodsPicB + "goodsKinds="
				+ goodsKinds + "goodsPrice" + goodsPrice + "goodsSalesPrice="
				+ goodsSalesPrice + "goodsDiscount=" + goodsDiscount
				+ "stockAmount" + stockAmount + "salesAmount=" + salesAmount
				+ "limitedTimeStart=" + limitedTimeStart + "limitedTimeEnd"
				+ limitedTimeEnd + "limitedAmount=" + limitedAmount + "id"
				+ id + "]";
	}


	
	
}
