/*
 * Shows a looping banner of ad images with one indicator dot per item. Each constructor stores the
 * given list, inflates hospital_focus_view and calls init. init adds the dots, gives the pager an
 * adapter whose pages come from buildImageViews, then starts auto-scrolling. Each page change
 * lights the dot for that page, and tapping an image opens its ad URL.
 */
package com.example.shanghuoclient.widget;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.shanghuoclient.R;
import com.example.shanghuoclient.utils.Constants;
import com.example.shanghuoclient.adapter.AutoScrollViewPagerAdapter;
import com.example.shanghuoclient.model.BanCanInfo;
import com.example.shanghuoclient.utils.ImageLoadUtils;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class HospitalDetailFocusView extends LinearLayout {
	private AutoScrollViewPagerAdapter mPagerAdapter;
	private AutoScrollViewPager mAutoScrollViewPager;
	private LinearLayout mFocusIndicator;
	public TextView mFocusNameTextView;
	private Context mContext;
	private int mRealPageCount;
	
	/**
	 * 数据实体类
	 */
	public static LinkedList<BanCanInfo> mDataList = new LinkedList<BanCanInfo>();
	
	ImageLoadUtils imageLoadUtils = new ImageLoadUtils();

	/**
	 * 调用者可以直接传入数据List
	 * 
	 * @param context
	 * @param attrs
	 * @param data
	 */
	public HospitalDetailFocusView(Context context, AttributeSet attrs, LinkedList<BanCanInfo> data) {
		super(context, attrs);
		this.mContext = context;
		// Must be set before init, because both the dot count and the image pages are read from
		// this list.
		this.mDataList = data;
		LayoutInflater.from(mContext).inflate(R.layout.hospital_focus_view,this, true);
		init();
	}

	public HospitalDetailFocusView(Context context, LinkedList<BanCanInfo> data) {
		super(context);
		this.mContext = context;
		this.mDataList = data;
		LayoutInflater.from(mContext).inflate(R.layout.hospital_focus_view,this, true);
		init();
	}

	private void init() {
		mAutoScrollViewPager = (AutoScrollViewPager) this.findViewById(R.id.autoScrollViewPager);
		mFocusIndicator = (LinearLayout) this.findViewById(R.id.focusIndicator);
		mFocusNameTextView = (TextView) this.findViewById(R.id.focusNameTextView);
		// At least one dot is drawn, even when the list is null or empty and no image pages exist.
		int count = 1;
		if (null != mDataList && mDataList.size() > 0) {
			count = mDataList.size();
		}
			for (int i = 0; i < count; i++) {
				View v = new View(this.mContext);
				v.setBackgroundResource(R.drawable.point_bg);
				// Sizes and margins are in pixels: each dot is 12 by 12 with a margin of 4 on
				// every side.
				LayoutParams layoutParams = new LayoutParams(12, 12);
				layoutParams.setMargins(4, 4, 4, 4);
				mFocusIndicator.addView(v, layoutParams);
			}

		mPagerAdapter = new AutoScrollViewPagerAdapter(this.mContext) {
			@Override
			public List<View> buildViews() {
				return buildImageViews();
			}
		};
		mAutoScrollViewPager.setAdapter(mPagerAdapter);
		mRealPageCount = mPagerAdapter.getRealPageCount();
		this.mAutoScrollViewPager.setInterval(2000);
		mAutoScrollViewPager.setOnPageChangeListener(new MyOnPageChangeListener());
		mAutoScrollViewPager.setAutoScrollDurationFactor(10.0);
		mAutoScrollViewPager.start();
	}

	/**
	 * Builds one full-size image page per list item, in list order, so page i matches dot i; a
	 * null or empty list yields no pages.
	 */
	private List<View> buildImageViews() {
		List<View> viewList = new ArrayList<View>();

		if (null != mDataList && mDataList.size() > 0) {
			for (int i = 0; i < mDataList.size(); i++) {
				ImageView imageView = new ImageView(mContext);
				imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
				// This placeholder stays visible until the image at HTTP_URL_SHOP plus "/" plus
				// the item's picture path is loaded.
				imageView.setBackgroundResource(R.drawable.pic_notloaded_xl);
				imageView.setScaleType(ImageView.ScaleType.FIT_XY);
				imageView.setOnClickListener(new MyViewOnclicklistener(mDataList.get(i).getAdurl(), i));
				imageLoadUtils.setImage(Constants.HTTP_URL_SHOP + "/"+mDataList.get(i).getAdpic(), imageView,mContext );
				viewList.add(imageView);
			}
		}

		return viewList;
	}

	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageSelected(int position) {
			// the pager loops, so map the position back onto the real pages
			int pos = position % mRealPageCount;
			// Every dot is disabled first so that only the current page's dot stays enabled; with
			// 3 items, position 7 gives 7 % 3 = 1 and enables the second dot.
			for (int i = 0; i < mFocusIndicator.getChildCount(); i++) {
				mFocusIndicator.getChildAt(i).setEnabled(false);
			}
			mFocusIndicator.getChildAt(pos).setEnabled(true);
		}

		/**
		 * No-op callbacks that the listener interface requires.
		 */
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		@Override
		public void onPageScrollStateChanged(int state) {

		}
	}

	class MyViewOnclicklistener implements OnClickListener {
		private String url;

		private int index;

		public MyViewOnclicklistener(String url, int index) {
			this.url = url;
			Log.e("######", url + "");
			this.index = index;
		}

		@Override
		public void onClick(View v) {
			// An item with no or an empty ad URL opens nothing when tapped.
			if (url != null && !url.equals("")) {
				// ACTION_VIEW lets the system choose an app that can show the parsed URL.
				Uri uri = Uri.parse(url);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				mContext.startActivity(intent);
			}
		}

	}
}
