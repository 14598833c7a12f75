/*
 * Shows the cart in edit mode, taking every row straight from GouwuShoppingAdapter's static
 * picList. That list must be filled before this adapter is used, and edits here land on the same
 * item objects the shopping screen shows. Each row is a freshly inflated item_gouwu_main view with
 * name, current price, amount and picture. The minus and plus controls change the shared amount
 * locally and redraw. The checkbox toggles each item's delete mark and clears the select-all box
 * the caller passed in.
 */
package com.example.shanghuoclient.adapter;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.shanghuoclient.R;
import com.example.shanghuoclient.model.ToastUtil;
import com.example.shanghuoclient.utils.Constants;
import com.example.shanghuoclient.utils.ImageLoadUtils;

public class GouwuEditAdapter extends BaseAdapter {
	private Context mContext;
	private ImageLoadUtils imageLoadUtils;
	private boolean isAllTrue;
	private TextView tv_monery;
	private Double allMonery;
	private static LayoutInflater localInflater;
	private static Dialog localDialog;
	private CheckBox tv_gw_click_01;

	/**
	 * tv_gw_click_01 is the hosting screen's select-all box, which every row checkbox tap
	 * unchecks.
	 */
	public GouwuEditAdapter(Context mContext, ImageLoadUtils imageLoadUtils,
			TextView tv_monery, CheckBox tv_gw_click_01) {
		this.mContext = mContext;
		this.imageLoadUtils = imageLoadUtils;
		this.tv_monery = tv_monery;
		this.tv_gw_click_01 = tv_gw_click_01;
		allMonery = 0.0;

	}

	@Override
	public int getCount() {
		// Count and items are read from the other adapter's static list on each call, so a setData
		// there is reflected here at the next redraw.
		return GouwuShoppingAdapter.picList.size();
	}

	@Override
	public Object getItem(int position) {
		return GouwuShoppingAdapter.picList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// convertView is ignored and a new row inflated each time, so every listener below is
		// bound to the position now being shown.
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.item_gouwu_main, null);

		final TextView tv_gw_name = (TextView) view
				.findViewById(R.id.tv_gw_name);
		tv_gw_name.setText(GouwuShoppingAdapter.picList.get(position)
				.getGoodsName());

		final TextView tv_gw_price = (TextView) view
				.findViewById(R.id.tv_gw_price);
		tv_gw_price
				.setText("￥"
						+ GouwuShoppingAdapter.picList.get(position)
								.getCurrentPrice());

		final TextView tv_gw_number = (TextView) view
				.findViewById(R.id.tv_gw_number);
		tv_gw_number.setText(GouwuShoppingAdapter.picList.get(position)
				.getAmount());

		final ImageView tv_gw_image = (ImageView) view
				.findViewById(R.id.tv_gw_image);
		ImageLoadUtils.setImage(
				Constants.HTTP_URL_SHOP + "/"
						+ GouwuShoppingAdapter.picList.get(position)
								.getGoodsPicB(), tv_gw_image, mContext);
		final TextView tv_gw_jian = (TextView) view
				.findViewById(R.id.tv_gw_jian);
		TextView tv_gw_jia = (TextView) view
				.findViewById(R.id.tv_gw_jia);
		tv_gw_jian.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// Changes only the in-memory amount, with no server request, and redraws to show
				// the new count. The amount is never taken below 1.
				if (Integer.parseInt(GouwuShoppingAdapter.picList.get(position).getAmount()) <= 1) {
					ToastUtil.showShort(mContext, "商品数量不可以少于1");
				} else {
					// The amount is stored as a string, so it is parsed, decremented and turned
					// back into text: "3" becomes "2". parseInt throws if the stored amount is not
					// numeric.
					GouwuShoppingAdapter.picList.get(position).setAmount(
							String.valueOf(Integer.parseInt(GouwuShoppingAdapter.picList.get(position).getAmount()) - 1));
					notifyDataSetChanged();
				}
			}
		});
		tv_gw_jia.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Adds one with no stock check, e.g. "3" becomes "4"; like the minus control, this
				// changes only the in-memory item.
				GouwuShoppingAdapter.picList.get(position).setAmount(
						String.valueOf(Integer.parseInt(GouwuShoppingAdapter.picList.get(position).getAmount()) + 1));
				notifyDataSetChanged();
			}
		});

		CheckBox tv_gw_click = (CheckBox) view
				.findViewById(R.id.tv_gw_click);
		// Only the marked case needs setting, since a freshly inflated checkbox starts unchecked.
		if (GouwuShoppingAdapter.picList.get(position).isDeleteClick()) {
			tv_gw_click.setChecked(true);
		}
		tv_gw_click.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Flips the delete mark and clears the select-all box; notifyDataSetChanged then
				// rebuilds every row so each checkbox follows its item's mark.
				boolean marked = GouwuShoppingAdapter.picList.get(position)
						.isDeleteClick();
				tv_gw_click_01.setChecked(false);
				if (marked) {
					GouwuShoppingAdapter.picList.get(position).setDeleteClick(
							false);
					notifyDataSetChanged();
				} else {
					GouwuShoppingAdapter.picList.get(position).setDeleteClick(
							true);
					notifyDataSetChanged();
				}
			}
		});

		return view;
	}
}
