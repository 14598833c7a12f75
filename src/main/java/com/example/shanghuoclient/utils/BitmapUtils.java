/*
 * Thin wrapper that hands a complete image URL, unchanged, to ImageLoadUtils.setImage.
 */
package com.example.shanghuoclient.utils;

import android.content.Context;
import android.widget.ImageView;

public class BitmapUtils {
	// 按完整地址加载图片
	public static void getUrlImage(Context context, String url, ImageView imageView) {
		ImageLoadUtils.setImage(url, imageView, context);
	}
}
