/*
 * Adapts like and comment records into rows showing avatar, nickname, text and time. Rows come
 * from the list handed to setData. Each avatar URL is the shop base address, a slash and the
 * record's photo path. Likes show 赞了 in the text column instead of the record's content.
 */
package com.example.shanghuoclient.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.shanghuoclient.R;
import com.example.shanghuoclient.model.GetLikesInfo;
import com.example.shanghuoclient.utils.Constants;
import com.example.shanghuoclient.utils.ImageLoadUtils;

import java.util.LinkedList;

/**
 * 故事详情里赞过或评论过的人：头像、昵称、内容（赞的一行显示“赞了”）、时间。
 */
public class GetLikesAdapter extends BaseAdapter {
	private Context mContext;
	ImageLoadUtils imageLoadUtils;
	private LayoutInflater inflater;
	/**
	 * Starts empty rather than null, so getCount returns 0 before setData is called.
	 */
	private LinkedList<GetLikesInfo> productList = new LinkedList<GetLikesInfo>();

	public GetLikesAdapter(Context context, ImageLoadUtils imageLoadUtils) {
		this.mContext = context;
		this.imageLoadUtils = imageLoadUtils;
		inflater = LayoutInflater.from(mContext);
	}

	/**
	 * 沿用调用者的列表，由调用者调用notifyDataSetChanged
	 */
	public void setData(LinkedList<GetLikesInfo> myList) {
		this.productList = myList;
	}

	@Override
	public int getCount() {
		return productList.size();
	}

	@Override
	public Object getItem(int position) {
		return productList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_story_main_info, null);
			holder.story_info_photo = (ImageView) convertView
					.findViewById(R.id.story_info_photo);
			holder.story_info_name = (TextView) convertView
					.findViewById(R.id.story_info_name);
			holder.story_info_content = (TextView) convertView
					.findViewById(R.id.story_info_content);
			holder.story_info_time = (TextView) convertView
					.findViewById(R.id.story_info_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Every field is set on each call, with both text branches writing, because a recycled row
		// still shows the previous record's values.
		GetLikesInfo info = productList.get(position);
		// For a photo of "upload/a.jpg" the URL becomes HTTP_URL_SHOP + "/upload/a.jpg".
		ImageLoadUtils.setImage(Constants.HTTP_URL_SHOP + "/" + info.getPhoto(),
				holder.story_info_photo, mContext);
		holder.story_info_name.setText(info.getNickName());
		// likesShareType "0" 是点赞（StoryDetailesActivity 点赞时这样发送）
		if ("0".equals(info.getLikesShareType())) {
			holder.story_info_content.setText("赞了");
		} else {
			holder.story_info_content.setText(info.getContent());
		}
		holder.story_info_time.setText(info.getCreateTime());
		return convertView;
	}

	class ViewHolder {
		public ImageView story_info_photo = null;
		public TextView story_info_name = null;
		public TextView story_info_content = null;
		public TextView story_info_time = null;
	}
}
