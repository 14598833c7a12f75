/*
 * Fills rows of R.layout.yeba_list_info_item from a list of YeBaListInfo goods: picture, name,
 * sales price, struck-through original price, a rating line and buyer count. Each row also shows
 * either an add-to-cart icon or an out-of-stock text, depending on stock. The caller supplies the
 * list through setData after construction; until then the adapter shows the empty initial list. A
 * cart tap reads the login id from the "shlogin" preferences and shows a toast if the id is empty.
 * Otherwise it passes the user id, the row's goods id, "1" and YeBaListInfoActivity.gwbut to
 * GouWuCheActivity.addGoods.
 */
package com.example.shanghuoclient.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.shanghuoclient.R;
import com.example.shanghuoclient.utils.Constants;
import com.example.shanghuoclient.activity.GouWuCheActivity;
import com.example.shanghuoclient.activity.YeBaListInfoActivity;
import com.example.shanghuoclient.model.ToastUtil;
import com.example.shanghuoclient.model.YeBaListInfo;
import com.example.shanghuoclient.utils.ImageLoadUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * @describe 商品列表
 * 
 */
public class YeBaListInfoAdapter extends BaseAdapter {
	private Context mContext;
	public List<YeBaListInfo> productList = new ArrayList<YeBaListInfo>();
	RelativeLayout layout;
	ImageLoadUtils imageLoadUtils;
	private LayoutInflater inflater;
	private SharedPreferences sharedPreferences;
	String userId;

	public YeBaListInfoAdapter(Context context, ImageLoadUtils imageLoadUtils) {
		mContext = context;
		this.imageLoadUtils = imageLoadUtils;
		inflater = LayoutInflater.from(mContext);
	}

	/**
	 * Replaces the reference without copying it or calling notifyDataSetChanged; a null list would
	 * make getCount throw.
	 */
	public void setData(List<YeBaListInfo> myList) {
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
			convertView = inflater
					.inflate(R.layout.yeba_list_info_item, null);
			holder.fenlei_list_image = (ImageView) convertView
					.findViewById(R.id.fenlei_list_image);
			holder.chanping_name = (TextView) convertView
					.findViewById(R.id.chanping_name);
			holder.jiage_text = (TextView) convertView
					.findViewById(R.id.jiage_text);
			holder.xiaoliang_text = (TextView) convertView
					.findViewById(R.id.xiaoliang_text);
			holder.add_gouwuche_image = (ImageView) convertView
					.findViewById(R.id.add_gouwuche_image);
			holder.person_text = (TextView) convertView
					.findViewById(R.id.person_text);
			holder.tv_cheap_price = (TextView) convertView
					.findViewById(R.id.tv_cheap_price);
			holder.add_gouwuche_textw = (TextView) convertView
					.findViewById(R.id.add_gouwuche_textw);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		String imgeUrl = Constants.HTTP_URL_SHOP + "/"
				+ productList.get(position).getGoodsPicB();
		ImageLoadUtils.setImage(imgeUrl, holder.fenlei_list_image, mContext);
		holder.chanping_name.setText(productList.get(position).getGoodsName());
		// The sales price goes to jiage_text and the regular price to tv_cheap_price; for example,
		// 38 and 50 show "¥38" beside a struck "¥50". The strike flag is OR'd into the existing
		// paint flags, so setting it again on a recycled row changes nothing.
		holder.jiage_text.setText("¥"
				+ productList.get(position).getGoodsSalesPrice());
		// 设置价格的中间的一根线
		holder.tv_cheap_price.getPaint().setFlags(
				holder.tv_cheap_price.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
		holder.tv_cheap_price.setText("¥"
				+ productList.get(position).getGoodsPrice());
		// 好评
		holder.xiaoliang_text.setText("好评"
				+ productList.get(position).getGoodsKinds() + ":94%");
		// The buyer count is followed by "人", so 120 shows "120人". The line above appends a fixed
		// ":94%" to the goods kinds value, so 5 shows "好评5:94%".
		holder.person_text.setText(String.valueOf(productList.get(position)
				.getSalesAmount()) + "人");

		// Stock 0 shows the out-of-stock text and hides the icon; any other value does the
		// reverse. Both visibilities are set every time because a recycled row may still carry the
		// previous item's state.
		int stock = Integer.valueOf(productList.get(position).getStockAmount());
		if (stock == 0) {
			holder.add_gouwuche_textw.setVisibility(View.VISIBLE);
			holder.add_gouwuche_image.setVisibility(View.GONE);
		} else {
			holder.add_gouwuche_image.setVisibility(View.VISIBLE);
			holder.add_gouwuche_textw.setVisibility(View.GONE);
		}
		holder.add_gouwuche_image
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Preferences are read on each tap rather than at bind time, so a login
						// made after the list was drawn is seen.
						sharedPreferences = mContext.getSharedPreferences(
								"shlogin", Context.MODE_PRIVATE);
						userId = sharedPreferences.getString("id", "");
						// An empty id, which is also the default when none is stored, counts as
						// not logged in and stops the add.
						if (userId.equals("")) {
							ToastUtil.showShort(mContext, "请您先登录之后在进行购物！");
						} else {
							// 加入购物车
							GouWuCheActivity.addGoods(mContext, userId,
									productList.get(position).getId(), String.valueOf(1),YeBaListInfoActivity.gwbut);
						}

					}
				});

		return convertView;
	}

	class ViewHolder {
		public TextView person_text;
		public ImageView fenlei_list_image = null;
		public TextView chanping_name = null;
		public TextView jiage_text = null;
		public TextView tv_cheap_price;
		public TextView xiaoliang_text = null;
		public ImageView add_gouwuche_image = null;
		public TextView add_gouwuche_textw = null;
	}

}
