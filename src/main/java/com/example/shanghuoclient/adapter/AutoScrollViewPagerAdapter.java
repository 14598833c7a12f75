/*
 * Feeds a ViewPager a page list built lazily by the subclass, reporting an almost endless count
 * when there are two or more pages so that swiping wraps around. Each position maps to page
 * position % real count, so one View serves many positions. mPositions records where each view was
 * last placed, so destroyItem does not remove a view that has already moved.
 */
package com.example.shanghuoclient.adapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

/**
 * 循环轮播的PagerAdapter：页面由buildViews()给出，位置对真实页数取余
 */
public abstract class AutoScrollViewPagerAdapter extends PagerAdapter {
	protected Context mContext;
	private List<View> mViews;
	// 每个页面最近一次放在哪个位置
	private final Map<View, Integer> mPositions = new HashMap<View, Integer>();

	public AutoScrollViewPagerAdapter(Context context) {
		this.mContext = context;
	}

	public abstract List<View> buildViews();

	private List<View> views() {
		if (mViews == null) {
			mViews = buildViews();
			if (mViews == null) {
				mViews = new ArrayList<View>();
			}
		}
		return mViews;
	}

	public int getRealPageCount() {
		return views().size();
	}

	@Override
	public int getCount() {
		int n = getRealPageCount();
		// One page or none keeps its real count, so nothing wraps.
		return n > 1 ? Integer.MAX_VALUE : n;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// With 3 pages, position 7 gives 7 % 3 = 1, the second page.
		View v = views().get(position % getRealPageCount());
		// The view may still sit in a container from another position; detaching it first avoids
		// adding a child that already has a parent, which throws.
		if (v.getParent() != null) {
			((ViewGroup) v.getParent()).removeView(v);
		}
		container.addView(v);
		mPositions.put(v, position);
		return v;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		View v = (View) object;
		// 页面已被别的位置重新使用时不移除
		Integer last = mPositions.get(v);
		if (last != null && last == position) {
			container.removeView(v);
		}
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
}
