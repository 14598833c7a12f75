/*
 * Backs a ViewPager with a caller-supplied list of ready-made Views, one page per entry; the
 * adapter keeps the caller's list reference rather than a copy.
 */
package com.example.shanghuoclient.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 商品大图浏览：每一页就是传入的一个 View。
 */
public class PicScanAdapter extends PagerAdapter {
	private Context mContext;
	private List<View> views;

	public PicScanAdapter(Context context, List<View> views) {
		this.mContext = context;
		this.views = views;
	}

	@Override
	public int getCount() {
		return views.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = views.get(position);
		// The page's View itself is returned as the key, which is why isViewFromObject can compare
		// by identity and destroyItem can cast it back.
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
