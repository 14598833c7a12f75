/*
 * Shows product pictures full screen in a swipeable pager, one page per path in the "picList"
 * intent extra. initPics inflates every page up front, loading each image from the shop server and
 * labelling it with the shop name, product name and a position counter. initView then hands the
 * finished views to the adapter. Tapping a picture, tapping the background layout, or any touch
 * left unhandled by the views closes the screen.
 */
package com.example.shanghuoclient.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.shanghuoclient.R;
import com.example.shanghuoclient.utils.Constants;
import com.example.shanghuoclient.adapter.PicScanAdapter;
import com.example.shanghuoclient.utils.ImageLoadUtils;

import java.util.ArrayList;
import java.util.List;

public class ActivityProductPicScan extends Activity implements ViewPager.OnPageChangeListener, View.OnClickListener {

	private Context mContext = this;
	private ViewPager viewPager;
	private TextView productName, pageText, detailStr;
	private List<View> picList = new ArrayList<View>();
	private List<String> picsList;
	private ImageLoadUtils imageLoadUtils;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.image_details);
		imageLoadUtils = new ImageLoadUtils();
		initView();
	}

	private void initView() {
		viewPager = (ViewPager) findViewById(R.id.view_pager);
		initPics();
		PicScanAdapter mAdapter = new PicScanAdapter(this, picList);
		viewPager.setAdapter(mAdapter);
		viewPager.setOnPageChangeListener(this);
		RelativeLayout rl = (RelativeLayout) findViewById(R.id.rl_image);
		rl.setOnClickListener(this);
	}

	/**
	 * Builds all pages eagerly, so every image starts loading at once; the "picList" extra must be
	 * present, since its size is read directly.
	 */
	private void initPics() {
		picsList = getIntent().getStringArrayListExtra("picList");
		for (int i = 0; i < picsList.size(); i++) {
			View view = LayoutInflater.from(this).inflate(R.layout.activity_product_picture_item, null);
			ImageView image = (ImageView) view.findViewById(R.id.activity_home_link_picture_item_image);
			image.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					finish();
				}
			});
			TextView shopNameTv = (TextView) view.findViewById(R.id.tv_product_info);
			TextView productNameTv = (TextView) view.findViewById(R.id.tv_product_name);
			TextView pageTv = (TextView) view.findViewById(R.id.page_text);
			ImageLoadUtils.setImage(Constants.HTTP_URL_SHOP + "/" + picsList.get(i), image, this);
			shopNameTv.setText(getIntent().getStringExtra("shopName"));
			productNameTv.setText(getIntent().getStringExtra("productName"));
			// The counter is one-based: with three pictures the first page reads "1/3" and the
			// last "3/3".
			pageTv.setText((i + 1) + "/" + picsList.size());
			picList.add(view);
		}
	}

	@Override
	public void onPageScrollStateChanged(int currentPage) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int currentPage) {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_image:

			finish();
			break;

		default:
			break;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		finish();
		return super.onTouchEvent(event);

	}

}
