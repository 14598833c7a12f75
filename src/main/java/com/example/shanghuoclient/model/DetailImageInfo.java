/*
 * Read-only holder for one product image path; nothing here assigns it.
 */
package com.example.shanghuoclient.model;

/**
 * 商品详情图片
 */
public class DetailImageInfo {
	private String goodsImagePath;

	public String getGoodsImagePath() {
		return goodsImagePath;
	}
}
