/*
 * Lists nearby merchants from a list of YeBaInfo, reusing row Views through a tag-stored holder.
 * Until setData is called the adapter shows an empty list. After that it reads the caller's list
 * directly, so rows reflect that list's current contents whenever the view is refreshed.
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
import com.example.shanghuoclient.model.YeBaInfo;
import com.example.shanghuoclient.utils.Constants;
import com.example.shanghuoclient.utils.ImageLoadUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 夜吧附近商家：图片、店名、地址、营业时间。
 */
public class YeBaAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater inflater;
	private List<YeBaInfo> yebaList = new ArrayList<YeBaInfo>();

	public YeBaAdapter(Context context) {
		this.mContext = context;
		inflater = LayoutInflater.from(mContext);
	}

	/**
	 * 沿用调用者的列表，界面之后加入的行在notifyDataSetChanged后显示
	 */
	public void setData(List<YeBaInfo> list) {
		// The list must not be null, since getCount calls size on it.
		this.yebaList = list;
	}

	@Override
	public int getCount() {
		return yebaList.size();
	}

	@Override
	public Object getItem(int position) {
		return yebaList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Inflate and look up the four child views only when no recycled row is offered; the
		// holder in the tag spares later findViewById calls.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.yeba_list_item, null);
			holder.yeba_image = (ImageView) convertView
					.findViewById(R.id.yeba_image);
			holder.yeba_name = (TextView) convertView
					.findViewById(R.id.yeba_name);
			holder.yeba_address = (TextView) convertView
					.findViewById(R.id.yeba_address);
			holder.yeba_hours = (TextView) convertView
					.findViewById(R.id.yeba_hours);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		YeBaInfo info = yebaList.get(position);
		// The image URL is the shop base, a slash and the stored photo path; e.g. photo "a.jpg"
		// gives HTTP_URL_SHOP + "/a.jpg".
		ImageLoadUtils.setImage(Constants.HTTP_URL_SHOP + "/" + info.getPhoto(),
				holder.yeba_image, mContext);
		// Every field is rewritten on each call, so a recycled row shows nothing from its previous
		// merchant.
		holder.yeba_name.setText(info.getMerchantName());
		holder.yeba_address.setText("地址：" + info.getAddress());
		holder.yeba_hours.setText("营业时间：" + info.getShopHours());
		return convertView;
	}

	class ViewHolder {
		public ImageView yeba_image = null;
		public TextView yeba_name = null;
		public TextView yeba_address = null;
		public TextView yeba_hours = null;
	}
}
