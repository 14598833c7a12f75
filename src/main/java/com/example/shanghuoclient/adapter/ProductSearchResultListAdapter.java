/*
 * Declares no behaviour of its own; the context and image loader go straight to
 * GridViewListAdapter, which does all the work.
 */
package com.example.shanghuoclient.adapter;

import android.content.Context;

import com.example.shanghuoclient.utils.ImageLoadUtils;

/**
 * 搜索结果格子，与首页商品格子相同（GridViewListAdapter）。
 */
public class ProductSearchResultListAdapter extends GridViewListAdapter {

	public ProductSearchResultListAdapter(Context context, ImageLoadUtils imageLoadUtils) {
		super(context, imageLoadUtils);
	}
}
