/*
 * Fills the limited-time grid with product cells showing image, name, sale price and original
 * price, each price prefixed with the yuan sign. Data comes from the list passed to setData and is
 * read by reference. Cells are recycled through a ViewHolder tag, and CXGridViewListAdapter
 * subclasses this class unchanged.
 */
package com.example.shanghuoclient.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.shanghuoclient.R;
import com.example.shanghuoclient.model.XianShiInfo;
import com.example.shanghuoclient.utils.Constants;
import com.example.shanghuoclient.utils.ImageLoadUtils;

import java.util.LinkedList;

/**
 * 首页限时商品格子：图片、名称、现价、原价。点击由 GridView 的 OnItemClickListener 处理。
 */
public class GridViewListAdapter extends BaseAdapter {
	private Context mContext;
	ImageLoadUtils imageLoadUtils;
	private LayoutInflater inflater;
	/**
	 * An empty list by default, so the grid shows no cells until setData is called.
	 */
	private LinkedList<XianShiInfo> productList = new LinkedList<XianShiInfo>();

	public GridViewListAdapter(Context context, ImageLoadUtils imageLoadUtils) {
		this.mContext = context;
		this.imageLoadUtils = imageLoadUtils;
		inflater = LayoutInflater.from(mContext);
	}

	/**
	 * 沿用调用者的列表，由调用者调用notifyDataSetChanged
	 */
	public void setData(LinkedList<XianShiInfo> myList) {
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
			convertView = inflater.inflate(R.layout.xianshi_item, null);
			holder.xianshi_image = (ImageView) convertView
					.findViewById(R.id.xianshi_image);
			holder.xianshi_name = (TextView) convertView
					.findViewById(R.id.xianshi_name);
			holder.xianshi_price = (TextView) convertView
					.findViewById(R.id.xianshi_price);
			holder.xianshi_yuanjia = (TextView) convertView
					.findViewById(R.id.xianshi_yuanjia);
			// Set once when the cell is inflated; the flag stays on the recycled view's paint, so
			// reused cells keep the strike-through without setting it again.
			holder.xianshi_yuanjia.getPaint().setFlags(
					Paint.STRIKE_THRU_TEXT_FLAG);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		XianShiInfo info = productList.get(position);
		// The image path is relative and is joined to the shop base address with a slash.
		ImageLoadUtils.setImage(Constants.HTTP_URL_SHOP + "/" + info.getGoodsPicB(),
				holder.xianshi_image, mContext);
		holder.xianshi_name.setText(info.getGoodsName());
		// For a goodsSalesPrice of "19.9" and a goodsPrice of "29.9", the cell shows ￥19.9 and a
		// struck-through ￥29.9.
		holder.xianshi_price.setText("￥" + info.getGoodsSalesPrice());
		holder.xianshi_yuanjia.setText("￥" + info.getGoodsPrice());
		return convertView;
	}

	class ViewHolder {
		public ImageView xianshi_image = null;
		public TextView xianshi_name = null;
		public TextView xianshi_price = null;
		public TextView xianshi_yuanjia = null;
	}
}
