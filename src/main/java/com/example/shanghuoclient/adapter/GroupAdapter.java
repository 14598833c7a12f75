/*
 * Lists plain strings, one text row each, for the campus picker. The list is kept by reference,
 * and rows reuse their view through a ViewHolder tag, so findViewById runs once per inflated row.
 */
package com.example.shanghuoclient.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.shanghuoclient.R;

import java.util.List;

/**
 * 首页选择校区的弹出列表，一行一个校区。
 */
public class GroupAdapter extends BaseAdapter {
	private Context mContext;
	private List<String> list;

	public GroupAdapter(Context context, List<String> list) {
		this.mContext = context;
		this.list = list;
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
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.group_list_item, null);
			holder.groupItem = (TextView) convertView
					.findViewById(R.id.groupItem);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The text is reset on each call because a recycled row still shows the previous string.
		holder.groupItem.setText(list.get(position));
		return convertView;
	}

	class ViewHolder {
		public TextView groupItem = null;
	}
}
