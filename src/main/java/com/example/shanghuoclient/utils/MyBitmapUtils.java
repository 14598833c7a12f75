/*
 * Shows a numeric badge on a view and keeps one static BadgeView, so drawing a new badge first
 * hides the previous one. The count comes either from the static number field or from a parameter.
 */
package com.example.shanghuoclient.utils;

import android.content.Context;
import android.view.View;


public class MyBitmapUtils {

	public static BadgeView badge;
	public static int number = 0;

	/**
	 * 设置一个小红点
	 * 
	 * @param context
	 * @param view
	 *            要显示小红点的View
	 */
	@SuppressWarnings("deprecation")
	public static void DrewGouWuCheNumberBitmap(Context context, View view) {
		if (badge != null) {
			badge.hide(); // 先隐藏之前View上的小红点
		}
		badge = new BadgeView(context, view);

		// A count of zero or less, or a null view or context, hides the new badge instead of
		// showing it.
		if (number > 0 && view != null && context != null) {
			badge.setText(number + "");// 要显示的内容
			badge.show();
		} else {
			badge.hide(); // 如果有小红点正在显示，则隐藏
		}
	}

	public static void DrewNumberBitmap(Context context, View view, int number) {
		if (badge != null) {
			badge.hide(); // 先隐藏之前View上的小红点
		}
		badge = new BadgeView(context, view);// 同一个View沿用它已有的角标

		if (number > 0 && view != null && context != null) {
			badge.setText(number + "");// 要显示的内容
			badge.show();
		} else {
			badge.hide(); // 如果有小红点正在显示，则隐藏
		}
	}
}
