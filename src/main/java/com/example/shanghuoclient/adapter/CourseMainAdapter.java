/*
 * Shows each string of the given list in one grid cell, in list order. The list is stored as
 * given, so changes to it appear after notifyDataSetChanged.
 */
package com.example.shanghuoclient.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.shanghuoclient.R;

import java.util.ArrayList;

/**
 * 课表格子：一周 10 节课 × 7 天，按节次逐行排列，每格显示那节课的文字。
 */
public class CourseMainAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<String> courseList;

	public CourseMainAdapter(Context context, ArrayList<String> courseList) {
		this.mContext = context;
		this.courseList = courseList;
	}

	@Override
	public int getCount() {
		return courseList.size();
	}

	@Override
	public Object getItem(int position) {
		return courseList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// The holder made with a new view is stored as its tag, and a recycled view's holder is
		// read back, so findViewById runs once per inflated view.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_course_main, null);
			holder.course_item_text = (TextView) convertView
					.findViewById(R.id.course_item_text);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.course_item_text.setText(courseList.get(position));
		return convertView;
	}

	class ViewHolder {
		public TextView course_item_text = null;
	}
}
