/*
 * Shows YueBaInfo entries in rows of R.layout.activity_yueba_item, each with a picture, title,
 * time and content. The list is handed in through setData after construction. getView reads the
 * item at each position and reuses inflated rows through a ViewHolder stored in the view tag. The
 * picture URL joins Constants.HTTP_URL_SHOP to the entry's invitation picture path and is passed
 * with the ImageView to ImageLoadUtils.setImage.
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
import com.example.shanghuoclient.utils.Constants;
import com.example.shanghuoclient.model.YueBaInfo;
import com.example.shanghuoclient.utils.ImageLoadUtils;
import com.lidroid.xutils.BitmapUtils;

import java.util.LinkedList;

/**
 * @describe 约吧消息列表内容adapter
 * 
 */
public class YueBaListAdapter extends BaseAdapter {
	private Context mContext;
	private LinkedList<YueBaInfo> productList = new LinkedList<YueBaInfo>();
	private LayoutInflater inflater;
	private BitmapUtils bitmapUtils;
	ImageLoadUtils imageLoadUtils;

	public YueBaListAdapter(Context context, ImageLoadUtils imageLoadUtils) {
		this.mContext = context;
		inflater = LayoutInflater.from(mContext);
		this.imageLoadUtils = imageLoadUtils;
	}

	/**
	 * Only swaps the reference; the caller must call notifyDataSetChanged for the ListView to pick
	 * up the new list.
	 */
	public void setData(LinkedList<YueBaInfo> myList) {
		this.productList = myList;
	}

	@Override
	public int getCount() {

		return productList.size();
	}

	@Override
	public Object getItem(int position) {

		return null;
	}

	@Override
	public long getItemId(int position) {

		return productList.size();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A row is inflated only when the ListView has none to recycle; the holder kept in the tag
		// saves the four lookups on later binds.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.activity_yueba_item, null);
			holder.yueba_image_item = (ImageView) convertView
					.findViewById(R.id.yueba_image_item);
			holder.yueba_title_item = (TextView) convertView
					.findViewById(R.id.yueba_title_item);
			holder.yueba_time_item = (TextView) convertView
					.findViewById(R.id.yueba_time_item);
			holder.yueba_content_item = (TextView) convertView
					.findViewById(R.id.yueba_content_item);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The base URL and the stored relative picture path are joined with a single slash.
		String url = Constants.HTTP_URL_SHOP + "/"
				+ productList.get(position).getInvitationPic();
		ImageLoadUtils.setImage(url, holder.yueba_image_item,
				mContext);
		holder.yueba_title_item.setText(productList.get(position).getTitle());
		holder.yueba_time_item.setText(productList.get(position)
				.getInvitationTime());
		holder.yueba_content_item.setText(productList.get(position)
				.getContent());
		return convertView;
	}

	class ViewHolder {
		public ImageView yueba_image_item = null;
		public TextView yueba_title_item = null;
		public TextView yueba_time_item = null;
		public TextView yueba_content_item = null;

	}

}
