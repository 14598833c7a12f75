/*
 * Shows YueBaPingLunInfo comments in rows of R.layout.activity_yueba_huifu_item: the commenter's
 * photo in a RoundImageView, nickname, creation time and content. Data arrives through setData
 * after construction. getView inflates a row only when none is recycled and otherwise reuses the
 * ViewHolder kept in the row's tag. Photo URLs join Constants.HTTP_URL_SHOP and the stored photo
 * path with a slash and go to ImageLoadUtils.setImage along with the image view.
 */
package com.example.shanghuoclient.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.shanghuoclient.R;
import com.example.shanghuoclient.utils.Constants;
import com.example.shanghuoclient.model.YueBaPingLunInfo;
import com.example.shanghuoclient.utils.ImageLoadUtils;
import com.example.shanghuoclient.widget.RoundImageView;

import java.util.LinkedList;

/**
 * @describe 约吧评论adapter
 * 
 */
public class YueBaPingLunListAdapter extends BaseAdapter {
	private Context mContext;
	private LinkedList<YueBaPingLunInfo> productList = new LinkedList<YueBaPingLunInfo>();
	private LayoutInflater inflater;
	ImageLoadUtils imageLoadUtils;

	public YueBaPingLunListAdapter(Context context, ImageLoadUtils imageLoadUtils) {
		this.mContext = context;
		inflater = LayoutInflater.from(mContext);
		this.imageLoadUtils = imageLoadUtils;
	}

	/**
	 * Keeps a reference to the caller's list rather than a copy, so later changes to it appear
	 * after notifyDataSetChanged, which this method does not call.
	 */
	public void setData(LinkedList<YueBaPingLunInfo> myList) {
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
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.activity_yueba_huifu_item,
					null);
			holder.pinglun_user_image = (RoundImageView) convertView
					.findViewById(R.id.pinglun_user_image);
			holder.kongjs_price_titTV = (TextView) convertView
					.findViewById(R.id.kongjs_price_titTV);
			holder.jg_time_text = (TextView) convertView
					.findViewById(R.id.jg_time_text);
			holder.cotent_text = (TextView) convertView
					.findViewById(R.id.cotent_text);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		String url = Constants.HTTP_URL_SHOP + "/"
				+ productList.get(position).getPhoto();
		 ImageLoadUtils
			.setImage(url, holder.pinglun_user_image,
					mContext);
		// Every text view is set on each bind, so a recycled row never keeps the previous
		// comment's values.
		holder.kongjs_price_titTV.setText(productList.get(position)
				.getNickName());
		holder.jg_time_text.setText(productList.get(position)
				.getCreateTime());
		holder.cotent_text.setText(productList.get(position)
				.getContent());
		return convertView;
	}

	class ViewHolder {
		public RoundImageView pinglun_user_image = null;
		public TextView kongjs_price_titTV = null;
		public TextView jg_time_text = null;
		public TextView cotent_text = null;
	}

}
