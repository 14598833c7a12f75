/*
 * Binds a list of XiaoFengLeiSPInfo goods to rows of R.layout.fenglei_list_item, each with a
 * picture, name, price, the goods kinds value and an add-to-cart icon. The list lives in a public
 * static field, so the constructor and setData replace it for every instance. getView reuses rows
 * through ViewHolder tags. A cart tap reads the login id from the "shlogin" preferences and passes
 * it with the row's goods id to GouWuCheActivity.addGoods.
 */
package com.example.shanghuoclient.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.shanghuoclient.R;
import com.example.shanghuoclient.utils.Constants;
import com.example.shanghuoclient.activity.GouWuCheActivity;
import com.example.shanghuoclient.model.XiaoFengLeiSPInfo;
import com.example.shanghuoclient.utils.ImageLoadUtils;

import java.util.LinkedList;

public class XiaoFengLeiListAdapter extends BaseAdapter {
	private Context mContext;
	/**
	 * Static and public, so all instances share one list: each constructor call overwrites it, and
	 * the adapter built last decides what every instance shows.
	 */
	public static LinkedList<XiaoFengLeiSPInfo> serachList = new LinkedList<XiaoFengLeiSPInfo>();
	private LayoutInflater inflater;
	ImageLoadUtils imageLoadUtils = new ImageLoadUtils();

	public XiaoFengLeiListAdapter(Context context,
			LinkedList<XiaoFengLeiSPInfo> serachList) {
		mContext = context;
		XiaoFengLeiListAdapter.serachList = serachList;
		inflater = LayoutInflater.from(mContext);
	}

	/**
	 * Swaps only the reference and does not call notifyDataSetChanged, so the caller must do that
	 * for the ListView to redraw.
	 */
	public void setData(LinkedList<XiaoFengLeiSPInfo> myList) {
		serachList = myList;
	}

	@Override
	public int getCount() {

		return serachList.size();
	}

	@Override
	public Object getItem(int position) {

		return null;
	}

	@Override
	public long getItemId(int position) {

		return serachList.size();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		LinearLayout layout = null;
		if (convertView == null) {
			holder = new ViewHolder();
			// The cast requires the root of fenglei_list_item to be a LinearLayout. The inflater
			// comes from the parent's context, not from the inflater field.
			layout = (LinearLayout) ((LayoutInflater) parent
					.getContext()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
					.inflate(R.layout.fenglei_list_item, null);
			convertView = layout;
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

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// A non-clickable row leaves touches to the ListView, so its item click handling still
		// works while the cart icon keeps its own listener.
		convertView.setClickable(false);
		String url = Constants.HTTP_URL_SHOP + "/"
				+ serachList.get(position).getGoodsPicB();
		ImageLoadUtils.setImage(url, holder.fenlei_list_image, mContext);
		holder.chanping_name.setText(serachList.get(position).getGoodsName());
		holder.jiage_text.setText(serachList.get(position).getGoodsPrice());
		holder.xiaoliang_text.setText(serachList.get(position).getGoodsKinds());
		// A new listener is set on every bind, so a recycled icon adds the goods at the current
		// position rather than the one it was first bound to.
		holder.add_gouwuche_image
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Toast.makeText(mContext, "点击购物车", Toast.LENGTH_SHORT).show();
						SharedPreferences sp_username = mContext
								.getSharedPreferences("shlogin",
										Context.MODE_PRIVATE);
						// The stored id is passed as it is, which is the empty string when no id
						// is saved, together with the string "1" as the last argument.
						GouWuCheActivity.addGoods(mContext,
								sp_username.getString("id", ""),
								serachList.get(position).getId(), "1");
					}
				});
		return convertView;
	}

	class ViewHolder {
		public ImageView fenlei_list_image = null;
		public TextView chanping_name = null;
		public TextView jiage_text = null;
		public TextView xiaoliang_text = null;
		public ImageView add_gouwuche_image = null;
	}

}
