/*
 * Holds one goods record as strings with getters and setters: status, creator, type, names, small
 * and large picture values, kinds, prices, discount, stock and sales amounts, and an id. Unlike
 * the limited-time records, it has no time window or limited amount. Nothing links or validates
 * fields, so any consistency between price fields or amounts rests on the data that fills them.
 */
package com.example.shanghuoclient.model;

public class XiaoFengLeiSPInfo {
	/**
	 * All fields are null until their setters run, since none has an initializer.
	 */
	private String status;
	private String creatorId;
	/**
	 * goodsPicS and goodsPicB are independent strings; setting one does not fill the other.
	 */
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
	 * Prices and discount are text. A caller computing with them must parse each one and handle
	 * null or malformed values.
	 */
	private String goodsPrice;
	private String goodsSalesPrice;
	private String goodsDiscount;
	/**
	 * stockAmount and salesAmount are separate strings with no bound between them.
	 */
	private String stockAmount;
	private String salesAmount;
	private String id;
		
	
	public String getStatus() {
		return status;
	}
	
	/**
	 * Setters keep the argument as given, including null or empty strings, without checks.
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
	 * Returns the raw text, e.g. "9.9" stays the string "9.9".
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
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	
	/**
	 * Fields print in a different order from their declarations: creatorId comes first and status
	 * comes just before id at the end.
	 */
	@Override
	public String toString() {
		return "XiaoFengLeiSPInfo [creatorId=" + creatorId + ", goodsPicS="
				+ goodsPicS + ", goodsTypeId=" + goodsTypeId + "createTime="
				+ createTime + "goodsName=" + goodsName + "goodsTypeName="
				+ goodsTypeName + "creator=" + creator + "goodsSalesName="
				+ goodsSalesName + "goodsPicB=" + goodsPicB + "goodsKinds="
				+ goodsKinds + "goodsPrice=" + goodsPrice + "goodsSalesPrice="
				+ goodsSalesPrice + "goodsDiscount=" + goodsDiscount
				+ "stockAmount=" + stockAmount + "salesAmount=" + salesAmount
				+ "status=" + status
				+ "id=" + id + "]";
	}
	
	
}
