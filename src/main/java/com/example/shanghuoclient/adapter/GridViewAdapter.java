/*
 * Shows one order's product images in a grid, each loaded from the shop base address plus a slash
 * plus the item's goodsPicB path. setData supplies the list and it is kept by reference. Cells
 * reuse their inflated view through a ViewHolder tag.
 */
package com.example.shanghuoclient.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.example.shanghuoclient.R;
import com.example.shanghuoclient.model.TuPianBean;
import com.example.shanghuoclient.utils.Constants;
import com.example.shanghuoclient.utils.ImageLoadUtils;

import java.util.ArrayList;

/**
 * 订单列表里一个订单的商品缩略图。
 */
public class GridViewAdapter extends BaseAdapter {
	private Context mContext;
	ImageLoadUtils imageLoadUtils;
	private LayoutInflater inflater;
	/**
	 * Has no default value, so setData must be called before the adapter is attached, because
	 * getCount reads its size.
	 */
	private ArrayList<TuPianBean> picList;

	public GridViewAdapter(Context context, ImageLoadUtils imageLoadUtils) {
		this.mContext = context;
		this.imageLoadUtils = imageLoadUtils;
		inflater = LayoutInflater.from(mContext);
	}

	// 设置一个订单的商品图片
	public void setData(ArrayList<TuPianBean> list) {
		this.picList = list;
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

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.gridview_tp, null);
			holder.gridview_tp_image = (ImageView) convertView
					.findViewById(R.id.gridview_tp_image);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Loaded on every getView, since a recycled cell still shows the image of whichever item
		// it held before.
		ImageLoadUtils.setImage(Constants.HTTP_URL_SHOP + "/"
				+ picList.get(position).getGoodsPicB(),
				holder.gridview_tp_image, mContext);
		return convertView;
	}

	class ViewHolder {
		public ImageView gridview_tp_image = null;
	}
}
