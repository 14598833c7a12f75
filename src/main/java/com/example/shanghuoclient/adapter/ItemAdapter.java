/*
 * Lists category names for the left column and highlights the row whose position equals the shared
 * static Constants.itemp. setData copies the names into the adapter's own list. The highlight is
 * recomputed on every getView, so after changing itemp or the data, the caller must call
 * notifyDataSetChanged to redraw.
 */
package com.example.shanghuoclient.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.shanghuoclient.R;
import com.example.shanghuoclient.utils.Constants;

import java.util.ArrayList;

/**
 * 左边的小分类列表；Constants.itemp 所在的行是选中的行。
 */
public class ItemAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater inflater;
	/**
	 * Final and owned by the adapter; only setData replaces its contents.
	 */
	private final ArrayList<String> list = new ArrayList<String>();

	public ItemAdapter(Context context) {
		this.mContext = context;
		inflater = LayoutInflater.from(mContext);
	}

	/**
	 * 复制一份名称，调用者之后可以清空、重填自己的列表
	 */
	public void setData(ArrayList<String> data) {
		list.clear();
		list.addAll(data);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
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
			convertView = inflater.inflate(R.layout.left_list_item, null);
			holder.left_item_text = (TextView) convertView
					.findViewById(R.id.left_item_text);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.left_item_text.setText(list.get(position));
		// 选中：白底橙字；其他：灰底黑字
		if (position == Constants.itemp) {
			convertView.setBackgroundColor(Color.parseColor("#FFFFFF"));
			holder.left_item_text.setTextColor(Color.parseColor("#FF7800"));
		} else {
			convertView.setBackgroundColor(Color.parseColor("#F0F0F0"));
			holder.left_item_text.setTextColor(Color.parseColor("#333333"));
		}
		return convertView;
	}

	class ViewHolder {
		public TextView left_item_text = null;
	}
}
