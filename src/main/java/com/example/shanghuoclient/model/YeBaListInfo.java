/*
 * Stores one goods record as strings, with getters and setters for status, creator, type, names,
 * picture values, kinds, prices, discount, stock and sales amounts, a limited-time window, a
 * limited amount and an id. Each method reads or writes only its own field, so there is no
 * validation, conversion or cross-field rule. toString prints every field in declaration order.
 */
package com.example.shanghuoclient.model;

public class YeBaListInfo {
	/**
	 * No field is initialized, so every getter returns null until its setter has been called.
	 */
	private String status;
	private String creatorId;
	private String goodsPicS;
	private String goodsTypeId;
	private String goodsName;
	private String goodsPicB;
	private String createTime;
	private String goodsTypeName;
	private String creator;
	private String goodsSalesName;
	private String goodsKinds;
	/**
	 * Prices and discount are text. Numeric use needs parsing by the caller, which must handle
	 * null or non-numeric values.
	 */
	private String goodsPrice;
	private String goodsSalesPrice;
	private String goodsDiscount;
	/**
	 * stockAmount, salesAmount and limitedAmount are unrelated strings here; no check keeps sales
	 * or the limit within stock.
	 */
	private String stockAmount;
	private String salesAmount;
	/**
	 * The window bounds are raw strings with no format or order enforced. String comparison orders
	 * them correctly only if all values share one fixed-width layout.
	 */
	private String limitedTimeStart;
	private String limitedTimeEnd;
	private String limitedAmount;
	private String id;
	
	
	
	public String getStatus() {
		return status;
	}

	/**
	 * Setters store the argument unchanged, null and empty strings included.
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

	

	public String getGoodsName() {
		return goodsName;
	}

	public void setGoodsName(String goodsName) {
		this.goodsName = goodsName;
	}

	public String getGoodsPicB() {
		return goodsPicB;
	}

	public void setGoodsPicB(String goodsPicB) {
		this.goodsPicB = goodsPicB;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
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

	public String getGoodsKinds() {
		return goodsKinds;
	}

	public void setGoodsKinds(String goodsKinds) {
		this.goodsKinds = goodsKinds;
	}

	/**
	 * Returns the stored text as is, e.g. "20.00" is returned as that string, not as a number.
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

	/**
	 * Updating the end leaves limitedTimeStart unchanged, so shifting the window means setting
	 * both.
	 */
	public void setLimitedTimeEnd(String limitedTimeEnd) {
		this.limitedTimeEnd = limitedTimeEnd;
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
	 * Unset fields print as "null", e.g. a new instance gives "YeBaListInfo [status=null,
	 * creatorId=null, ...]".
	 */
	@Override
	public String toString() {
		return "YeBaListInfo [status=" + status + ", creatorId=" + creatorId
				+ ", goodsPicS=" + goodsPicS + ", goodsTypeId=" + goodsTypeId
				+ ", goodsName=" + goodsName + ", goodsPicB=" + goodsPicB
				+ ", createTime=" + createTime + ", goodsTypeName="
				+ goodsTypeName + ", creator=" + creator + ", goodsSalesName="
				+ goodsSalesName + ", goodsKinds=" + goodsKinds
				+ ", goodsPrice=" + goodsPrice + ", goodsSalesPrice="
				+ goodsSalesPrice + ", goodsDiscount=" + goodsDiscount
				+ ", stockAmount=" + stockAmount + ", salesAmount="
				+ salesAmount + ", limitedTimeStart=" + limitedTimeStart
				+ ", limitedTimeEnd=" + limitedTimeEnd + ", limitedAmount="
				+ limitedAmount + ", id=" + id + "]";
	}
	
	
}
