/*
 * Feeds a banner Gallery that appears endless: getCount reports Integer.MAX_VALUE and positions
 * wrap onto the static productList by modulo. Each bind loads the banner's adpic path under
 * HTTP_URL_SHOP into the row image, with memory and disk caching. It also records the wrapped
 * index in MainActivity.getInstance().pos. The list must be non-empty before binding, or get(0) or
 * the modulo fails.
 */
package com.example.shanghuoclient.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.example.shanghuoclient.R;
import com.example.shanghuoclient.utils.Constants;
import com.example.shanghuoclient.activity.MainActivity;
import com.example.shanghuoclient.model.BanCanInfo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.LinkedList;

public class ImageAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Static, so every instance shows the same banners and setData on any one replaces them for
	 * all.
	 */
	public static LinkedList<BanCanInfo> productList = new LinkedList<BanCanInfo>();
	ImageView imageView;
	private ImageLoader mImageLoader;
	private DisplayImageOptions mOptions;
	Uri uri;
	Intent intent;

	public void setData(LinkedList<BanCanInfo> myList) {
		productList = myList;
	}

	public ImageAdapter(Context context) {
		this.context = context;

	}

	@Override
	public int getCount() {
		return Integer.MAX_VALUE;
	}

	@Override
	public Object getItem(int position) {
		// Wraps the position onto the real list: with 3 banners, position 7 gives 7 % 3 = 1.
		return productList.get(position % productList.size());
	}

	@Override
	public long getItemId(int position) {
		return position == 0 ? 0 : position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// The shared loader is fetched and initialised on every bind, before setImage below uses
		// it.
		mImageLoader = ImageLoader.getInstance();
		mImageLoader.init(ImageLoaderConfiguration.createDefault(context));

		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.activity_maintable_item, null);
			// MATCH_PARENT in both directions makes each banner fill the gallery.
			Gallery.LayoutParams lp = new Gallery.LayoutParams(Gallery.LayoutParams.MATCH_PARENT, Gallery.LayoutParams.MATCH_PARENT);
			
			convertView.setLayoutParams(lp);
			convertView.setTag(convertView);
		}
		imageView = (ImageView) convertView.findViewById(R.id.gallery_image);

		// Position 0 maps to index 0, which the modulo would also give; with 3 banners, position 5
		// gives index 2.
		int i = position == 0 ? 0 : position % productList.size();
		Log.i("TAG*********************", String.valueOf(productList.size()));
		Log.i("TAG@@@@@@@@@@@@@@@@@@", String.valueOf(i));
		String imageUrl = Constants.HTTP_URL_SHOP + "/" + productList.get(i).getAdpic();
		setImage(imageUrl, imageView);
		// Stores the index of the banner bound most recently, which the main screen reads through
		// its pos field.
		MainActivity.getInstance().pos = i;
		return convertView;
	}

	/*ＩｍａｇｅＬｏａｄｅｒ图片库用于显示图片*/
	public void setImage(String imgUrl, ImageView imageView) {
		// New options are built on every call, caching each image in memory and on disk; the null
		// listener means no load callback is used.
		mOptions = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisk(true).build();
		// 给控件引用加载图片
		mImageLoader.displayImage(imgUrl, imageView, mOptions, null);
	}

}
