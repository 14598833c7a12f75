/*
 * Shows toast messages. showShort and showLong wrap Toast.makeText with the short or long duration
 * and accept either literal text or a string resource id. The two ImageShow methods inflate
 * R.layout.toast, fill its image and text views, and show the result centred vertically with the
 * long duration. Every method takes a Context, which must be able to reach this app's resources
 * and layouts.
 */
package com.example.shanghuoclient.model;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.shanghuoclient.R;

/**
 * Toast 工具
 */
public class ToastUtil {

	/**
	 * 短时间显示Toast
	 * 
	 * @param info
	 *            显示的内容
	 */
	public static void showShort(Context context, String info) {
		Toast.makeText(context, info, Toast.LENGTH_SHORT).show();

	}

	/**
	 * 短时间显示Toast
	 * 
	 * @param info
	 *            显示的内容
	 */

	public static void showShort(Context context, int info) {
		// The int overload uses makeText's resource-id form, so a number that is not a valid
		// string resource id throws Resources.NotFoundException instead of showing the digits.
		Toast.makeText(context, info, Toast.LENGTH_SHORT).show();

	}

	/**
	 * 长时间显示Toast
	 * 
	 * @param info
	 *            显示的内容
	 */
	public static void showLong(Context context, String info) {
		Toast.makeText(context, info, Toast.LENGTH_LONG).show();

	}

	/**
	 * 长时间显示Toast
	 * 
	 * @param info
	 *            显示的内容
	 */


	public static void showLong(Context context, int info) {
		Toast.makeText(context, info, Toast.LENGTH_LONG).show();

	}


	/**
	 * infoId is a string resource id passed to setText(int), not literal text.
	 */
	public static void ImageShow(Context context, int infoId, int imageId) {
		LayoutInflater inflater = LayoutInflater.from(context);
		// Inflated with no parent, so the view belongs only to the toast once setView is called.
		View view = inflater.inflate(R.layout.toast, null);

		// Both lookups depend on R.layout.toast containing iv_toast and tv_toast; if either id is
		// absent, findViewById returns null and the next call throws NullPointerException.
		ImageView im = (ImageView) view.findViewById(R.id.iv_toast);
		// imageId is applied as the view's background drawable, so it fills the view's bounds
		// rather than being set as its image source.
		im.setBackgroundResource(imageId);
		TextView tv = (TextView) view.findViewById(R.id.tv_toast);
		tv.setText(infoId);
		
		Toast toast = new Toast(context);
		toast.setDuration(Toast.LENGTH_LONG);
		// CENTER_VERTICAL with zero x and y offsets places the toast at the vertical middle of the
		// screen.
		toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
		toast.setView(view);
		toast.setDuration(Toast.LENGTH_LONG);// 设定显示时间

		toast.show();

	}

	/**
	 * Follows the same steps as the int overload, but the text is set directly from the given
	 * string.
	 */
	public static void ImageShow(Context context, String info, int imageId) {
		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.toast, null);

		ImageView im = (ImageView) view.findViewById(R.id.iv_toast);
		im.setBackgroundResource(imageId);
		TextView tv = (TextView) view.findViewById(R.id.tv_toast);
		tv.setText(info);
		Toast toast = new Toast(context);
		toast.setDuration(Toast.LENGTH_LONG);
		toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
		toast.setView(view);
		toast.setDuration(Toast.LENGTH_LONG);// 设定显示时间

		toast.show();

	}

}
