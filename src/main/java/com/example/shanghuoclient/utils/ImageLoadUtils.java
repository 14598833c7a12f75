/*
 * Displays a remote image in an ImageView through Universal Image Loader. One placeholder drawable
 * is shown while loading, for an empty URI and on failure, and the downloaded image is cached both
 * in memory and on disk.
 */
package com.example.shanghuoclient.utils;

import android.content.Context;
import android.widget.ImageView;

import com.example.shanghuoclient.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class ImageLoadUtils {
	/**
	 * 初始化ImageLoader，加载图片的方法设置
	 */
	@SuppressWarnings("deprecation")
	public static void setImage(String ImgUrl, ImageView imageView,
			Context context) {
		// UIL（Universal Image Loader）
		ImageLoader mImageLoader = ImageLoader.getInstance();
		// init runs on every call with a default configuration built from the given context. The
		// shared singleton keeps its first configuration, so later calls do not reconfigure it.
		mImageLoader.init(ImageLoaderConfiguration.createDefault(context));

		DisplayImageOptions mOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.pic_notloaded_l)// 加载中的默认图片
				.showImageForEmptyUri(R.drawable.pic_notloaded_l)// Empty
																	// URI的默认图片
				.showImageOnFail(R.drawable.pic_notloaded_l)// 加载失败的默认图片
				.cacheInMemory(true) // 下载后是否保存到内存中
				.cacheOnDisk(true) // 下载后是否保存到sd卡中
				.build();// 构建完成
		// 然后加载图片
		mImageLoader.displayImage(ImgUrl, imageView, mOptions, null);
	}
}
