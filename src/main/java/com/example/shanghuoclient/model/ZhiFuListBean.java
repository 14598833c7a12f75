/*
 * Read-only order summary with status, time and money as Strings, plus a list of TuPianBean
 * pictures.
 */
package com.example.shanghuoclient.model;

import java.util.ArrayList;

/**
 * 订单列表的一项；status：1待支付，2待发货，3待收货，4已收货，6已完成，7已失效
 */
public class ZhiFuListBean {
	private String id;
	private String status;
	private String createTime;
	private String money;
	private String orderUniqueNo;
	private ArrayList<TuPianBean> tradeOrderGoodsPicList;

	public String getId() {
		return id;
	}

	public String getStatus() {
		return status;
	}

	public String getCreateTime() {
		return createTime;
	}

	public String getMoney() {
		return money;
	}

	public String getOrderUniqueNo() {
		return orderUniqueNo;
	}

	public ArrayList<TuPianBean> getTradeOrderGoodsPicList() {
		// Returns the stored list itself, not a copy, so changes made through it affect this bean;
		// it is null if never assigned.
		return tradeOrderGoodsPicList;
	}
}
