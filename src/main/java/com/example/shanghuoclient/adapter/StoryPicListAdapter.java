/*
 * Shows a caller-owned list of Bitmaps as image rows, reusing row Views through a tag-stored
 * holder so the inflate and the lookup happen once per row View.
 */
package com.example.shanghuoclient.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.example.shanghuoclient.R;

import java.util.ArrayList;

/**
 * 讲故事页面选好的图片。列表由页面自己改动，改完调用 notifyDataSetChanged。
 */
public class StoryPicListAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<Bitmap> picList;

	public StoryPicListAdapter(Context context, ArrayList<Bitmap> picList) {
		this.mContext = context;
		this.picList = picList;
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
		// The position doubles as the id, so ids move when the page changes the list.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A null convertView means no recycled row is offered: inflate one, find the ImageView
		// once and keep the holder in the tag; otherwise reuse the stored holder.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_story_img_list, null);
			holder.story_img = (ImageView) convertView
					.findViewById(R.id.story_img);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Set on every call, so a recycled row never keeps the previous picture.
		holder.story_img.setImageBitmap(picList.get(position));
		return convertView;
	}

	class ViewHolder {
		public ImageView story_img = null;
	}
}
