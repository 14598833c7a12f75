/*
 * Read-only line of an order's details; both prices are Strings, so callers must parse them before
 * any arithmetic or comparison.
 */
package com.example.shanghuoclient.model;

/**
 * 订单详情里的一件商品
 */
public class DinDan_DetailsListBean {
	private String goodsId;
	private String goodsName;
	private String goodsPicB;
	private String currentPrice;
	private String originalPrice;

	public String getGoodsId() {
		return goodsId;
	}

	public String getGoodsName() {
		return goodsName;
	}

	public String getGoodsPicB() {
		return goodsPicB;
	}

	public String getCurrentPrice() {
		return currentPrice;
	}

	public String getOriginalPrice() {
		return originalPrice;
	}
}
