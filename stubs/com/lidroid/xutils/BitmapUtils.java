package com.lidroid.xutils;

import android.content.Context;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * Stands in for xUtils' BitmapUtils; hands on to universal-image-loader.
 */
public class BitmapUtils {
	private final ImageLoader loader;

	/**
	 * Sets up universal-image-loader's shared instance instead of an xUtils cache.
	 */
	public BitmapUtils(Context context) {
		loader = ImageLoader.getInstance();
		if (!loader.isInited()) {
			loader.init(ImageLoaderConfiguration.createDefault(context.getApplicationContext()));
		}
	}

	public void clearMemoryCache() {
		loader.clearMemoryCache();
	}
}
