/*
 * Shows a list of image strings, one item_user_icon row per entry, each loaded through
 * ImageLoadUtils.setImage. The list sits in a static field, so the most recent constructor or
 * setData call sets it for every instance, and getCount needs it non-null. Every bind inflates a
 * fresh row.
 */
package com.example.shanghuoclient.adapter;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.example.shanghuoclient.R;
import com.example.shanghuoclient.utils.ImageLoadUtils;

import java.util.ArrayList;

public class ItemUserIconAdapter extends BaseAdapter {
	private Context mContext;
	private ImageLoadUtils imageLoadUtils;
	public static ArrayList<String> picList;
	private Dialog localDialog;
	private LayoutInflater localInflater;

	public ItemUserIconAdapter() {

	}

	public ItemUserIconAdapter(Context mContext,
			ImageLoadUtils imageLoadUtils, ArrayList<String> list) {
		this.mContext = mContext;
		this.imageLoadUtils = imageLoadUtils;
		picList = list;

	}

	@Override
	public int getCount() {
		return picList.size();
	}

	@Override
	public Object getItem(int position) {
		return picList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Replaces the shared static list and redraws.
	 */
	public void setData(ArrayList<String> list) {
		picList = list;
		notifyDataSetChanged();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.item_user_icon, null);
		ImageView iconImage = (ImageView) view
				.findViewById(R.id.item_user_icon_img);
		// The entry is passed as the whole URL, with no HTTP_URL_SHOP prefix added here.
		ImageLoadUtils.setImage(picList.get(position), iconImage, mContext);
		return view;
	}
}
