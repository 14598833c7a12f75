/*
 * Reuses the limited-time grid adapter unchanged for the promotion grid; only the type differs.
 */
package com.example.shanghuoclient.adapter;

import android.content.Context;

import com.example.shanghuoclient.utils.ImageLoadUtils;

/**
 * 首页促销商品格子，与限时格子相同（GridViewListAdapter）。
 */
public class CXGridViewListAdapter extends GridViewListAdapter {

	public CXGridViewListAdapter(Context context, ImageLoadUtils imageLoadUtils) {
		super(context, imageLoadUtils);
	}
}
