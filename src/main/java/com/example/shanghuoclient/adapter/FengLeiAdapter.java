/*
 * Binds a list of product entries to rows of fenglei_list_item. Each row shows the picture, name,
 * sale price, struck-through original price and sold count, plus either an add-to-cart button or a
 * sold-out label depending on stock. Tapping the button reads the stored login id from the
 * "shlogin" preferences. If an id is present, it calls GouWuCheActivity.addGoods for one unit of
 * that product; otherwise it shows a login toast. setData swaps the list without refreshing, so
 * the caller must call notifyDataSetChanged afterwards.
 */
package com.example.shanghuoclient.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.shanghuoclient.R;
import com.example.shanghuoclient.utils.Constants;
import com.example.shanghuoclient.activity.GouWuCheActivity;
import com.example.shanghuoclient.model.ToastUtil;
import com.example.shanghuoclient.model.XiaoFengLeiSPInfo;
import com.example.shanghuoclient.utils.ImageLoadUtils;

import java.util.LinkedList;

public class FengLeiAdapter extends BaseAdapter {
	private Context mContext;
	ImageLoadUtils imageLoadUtils;
	private LayoutInflater inflater;
	RelativeLayout layout;
	/**
	 * Each screen's adapter keeps its own list; setData replaces it.
	 */
	public LinkedList<XiaoFengLeiSPInfo> productList = new LinkedList<XiaoFengLeiSPInfo>();
	private SharedPreferences sharedPreferences;
	String userId;

	/**
	 * Keeps the caller's list itself, so later edits the caller makes to myList show up here, but
	 * the ListView redraws only after notifyDataSetChanged.
	 */
	public void setData(LinkedList<XiaoFengLeiSPInfo> myList) {
		productList = myList;
	}

	public FengLeiAdapter(Context context, ImageLoadUtils imageLoadUtils) {
		this.mContext = context;
		this.imageLoadUtils = imageLoadUtils;
		inflater = LayoutInflater.from(mContext);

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
		// Only a fresh row is inflated and searched with findViewById; a recycled convertView
		// already carries its ViewHolder in the tag, so those lookups are skipped.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.fenglei_list_item, null);
			holder.fenlei_list_image = (ImageView) convertView
					.findViewById(R.id.fenlei_list_image);
			holder.chanping_name = (TextView) convertView
					.findViewById(R.id.chanping_name);
			holder.jiage_text = (TextView) convertView
					.findViewById(R.id.jiage_text);
			holder.xiaoliang_text = (TextView) convertView
					.findViewById(R.id.xiaoliang_text);
			holder.add_gouwuche_image = (Button) convertView
					.findViewById(R.id.add_gouwuche_image);
			holder.yuanjiage_text = (TextView) convertView
					.findViewById(R.id.yuanjiage_text);
			holder.maiwan_text = (TextView) convertView
					.findViewById(R.id.maiwan_text);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// The picture URL is HTTP_URL_SHOP, a slash, then getGoodsPicB(); with base B and picture
		// name p.jpg it becomes "B/p.jpg".
		ImageLoadUtils.setImage(Constants.HTTP_URL_SHOP + "/"
				+ productList.get(position).getGoodsPicB(),
				holder.fenlei_list_image, mContext);

		holder.chanping_name.setText(productList.get(position).getGoodsName());
		holder.jiage_text.setText("￥"
				+ productList.get(position).getGoodsSalesPrice());
		// The strike-through bit is OR-ed into the existing paint flags so the other flags
		// survive; reapplying it on a recycled row changes nothing.
		holder.yuanjiage_text.getPaint().setFlags(
				holder.yuanjiage_text.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
		holder.yuanjiage_text
				.setText("￥" + productList.get(position).getGoodsPrice());
		holder.xiaoliang_text.setText("已售出："
				+ productList.get(position).getSalesAmount() + "个");
		// Integer.valueOf throws NumberFormatException if the stock string is not an integer. Only
		// a stock of exactly 0 shows the sold-out label; any other value, negative included, shows
		// the button.
		int shengyu = Integer.valueOf(productList.get(position).getStockAmount());
		if(shengyu==0){
			// Both views are set in each branch because a recycled row may still carry the
			// previous product's visibility.
			holder.maiwan_text.setVisibility(View.VISIBLE);
			holder.add_gouwuche_image.setVisibility(View.GONE);
		}else{
			holder.maiwan_text.setVisibility(View.GONE);
			holder.add_gouwuche_image.setVisibility(View.VISIBLE);
		}
		// A new listener is attached on every bind and captures this position, so a recycled
		// button always adds the product it currently shows.
		holder.add_gouwuche_image.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The preferences are read on each tap rather than once, so a login made after the
				// list appeared is picked up; the empty default means no user is stored.
				sharedPreferences = mContext.getSharedPreferences(
						"shlogin", Context.MODE_PRIVATE);
				userId = sharedPreferences.getString("id", "");
				if (userId.equals("")) {
					ToastUtil.showShort(mContext, "请您先登录之后在进行购物！");

				} else {
					GouWuCheActivity.addGoods(mContext, userId,
							productList.get(position).getId(), String.valueOf(1));
				}
			}
		});
		return convertView;
	}

	/**
	 * Caches the row's child views so that recycled rows skip the findViewById lookups.
	 */
	class ViewHolder {
		public ImageView fenlei_list_image = null;
		public TextView chanping_name = null;
		public TextView jiage_text = null;
		public TextView xiaoliang_text = null;
		public TextView yuanjiage_text = null;
		public Button add_gouwuche_image = null;
		public TextView maiwan_text = null;
	}

}
