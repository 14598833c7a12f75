/*
 * Lists orders from ZhiFuListBean entries in rows of R.layout.activity_zhifu_item. Each row shows
 * a grid of the order's goods pictures, the creation time, a status label, the amount paid, the
 * order number and a comment button. getView gives each row's GridView its own new
 * GridViewAdapter, filled from the order's picture list. Taps on the time, status, amount, number
 * or background image all start DinDan_DetailsActivity, passing the order's status under
 * "statuType" and its id under "id". The comment button only shows a toast with the position, and
 * data arrives through setData, which the caller must follow with notifyDataSetChanged.
 */
package com.example.shanghuoclient.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.shanghuoclient.R;
import com.example.shanghuoclient.activity.DinDan_DetailsActivity;
import com.example.shanghuoclient.model.ToastUtil;
import com.example.shanghuoclient.model.TuPianBean;
import com.example.shanghuoclient.model.ZhiFuListBean;
import com.example.shanghuoclient.utils.ImageLoadUtils;
import com.lidroid.xutils.BitmapUtils;

import java.util.ArrayList;
import java.util.LinkedList;

/**
 * @describe 订单列表adapter
 * 
 */
public class ZhiFu_TypeListAdapter extends BaseAdapter {
	private Context mContext;
	private LinkedList<ZhiFuListBean> productList = new LinkedList<ZhiFuListBean>();
	private LayoutInflater inflater;
	private BitmapUtils bitmapUtils;
	ImageLoadUtils imageLoadUtils;
	/**
	 * Holds the picture list of the row bound last; every getView call overwrites it, so
	 * afterwards it reflects no particular row.
	 */
	private ArrayList<TuPianBean> plist=new ArrayList<TuPianBean>();
	public ZhiFu_TypeListAdapter(Context context, ImageLoadUtils imageLoadUtils) {
		this.mContext = context;
		inflater = LayoutInflater.from(mContext);
		this.imageLoadUtils = imageLoadUtils;
	}

	public void setData(LinkedList<ZhiFuListBean> myList) {
		this.productList = myList;
	}
	/**
	 * Returning true for every position keeps all rows enabled for selection and item clicks.
	 */
	@Override
	public boolean isEnabled(int position) {
		
		return true;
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

		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			
			convertView = inflater.inflate(R.layout.activity_zhifu_item, null);
			holder.zhifu_gridview = (GridView) convertView.findViewById(R.id.zhifu_gridview);
			holder.zhifu_time = (TextView) convertView.findViewById(R.id.zhifu_time);
			holder.zhifu_type = (TextView) convertView.findViewById(R.id.zhifu_type);
			holder.zhifu_moeny = (TextView) convertView.findViewById(R.id.zhifu_moeny);
			holder.qu_pinglun_btn = (Button) convertView.findViewById(R.id.qu_pinglun_btn);
			holder.zhifu_bianhao = (TextView) convertView.findViewById(R.id.zhifu_bianhao);
			holder.zhifu_bgview = (ImageView) convertView.findViewById(R.id.zhifu_bgview);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// A new GridViewAdapter on each bind keeps a recycled row from showing the pictures of the
		// order it held before; each call builds one adapter object.
		plist=productList.get(position).getTradeOrderGoodsPicList();
		GridViewAdapter gridViewAdapter=new GridViewAdapter(mContext, imageLoadUtils);
		gridViewAdapter.setData(plist);
		holder.zhifu_gridview.setAdapter(gridViewAdapter);
		
		holder.zhifu_time.setText(productList.get(position).getCreateTime());
		// Any status not listed below, such as "5", leaves the label's text unchanged, so a
		// recycled row keeps its previous order's label.
		String status = productList.get(position).getStatus();
		// 状态，1待支付，2待发货,3待收货,4已收货、6已完成、7已失效
		if (status.equals("1")) {
			holder.zhifu_type.setText("待支付");
		} else if (status.equals("2")) {
			holder.zhifu_type.setText("待发货");
		} else if (status.equals("3")) {
			holder.zhifu_type.setText("待收货");
		} else if (status.equals("4")) {
			holder.zhifu_type.setText("已收货");
		} else if (status.equals("6")) {
			holder.zhifu_type.setText("已完成");
		} else if (status.equals("7")) {
			holder.zhifu_type.setText("已失效");
		}
		
		holder.zhifu_moeny.setText("实付款:￥"+productList.get(position).getMoney()+"元");
		holder.zhifu_bianhao.setText("订单编号:"+productList.get(position).getOrderUniqueNo());
		
		// The five listeners below do the same thing. Each is replaced on every bind so it reads
		// the current position, and the Intent carries the status string and order id for the
		// details screen.
		holder.zhifu_time.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Starting an activity from mContext without FLAG_ACTIVITY_NEW_TASK expects a
				// context that can launch activities directly, as an Activity can.
				Intent intent=new Intent(mContext,DinDan_DetailsActivity.class);
				intent.putExtra("statuType", productList.get(position).getStatus());
				intent.putExtra("id", productList.get(position).getId());
				 mContext.startActivity(intent);
			}
		});
		holder.zhifu_type.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(mContext,DinDan_DetailsActivity.class);
				intent.putExtra("statuType", productList.get(position).getStatus());
				intent.putExtra("id", productList.get(position).getId());
				 mContext.startActivity(intent);
			}
		});
		holder.zhifu_moeny.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(mContext,DinDan_DetailsActivity.class);
				intent.putExtra("statuType", productList.get(position).getStatus());
				intent.putExtra("id", productList.get(position).getId());
				 mContext.startActivity(intent);
			}
		});
		holder.zhifu_bianhao.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(mContext,DinDan_DetailsActivity.class);
				intent.putExtra("statuType", productList.get(position).getStatus());
				intent.putExtra("id", productList.get(position).getId());
				 mContext.startActivity(intent);
			}
		});
		holder.zhifu_bgview.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(mContext,DinDan_DetailsActivity.class);
				intent.putExtra("statuType", productList.get(position).getStatus());
				intent.putExtra("id", productList.get(position).getId());
				 mContext.startActivity(intent);
			}
		});
		// Shows only a toast with the row position; for example, the fourth row shows "点击了评论按钮3".
		holder.qu_pinglun_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ToastUtil.showShort(mContext, "点击了评论按钮"+position);
			}
		});
		return convertView;
	}

	/**
	 * The holder fields are private, but the enclosing adapter can still reach them, because Java
	 * lets an outer class access a nested class's private members.
	 */
	class ViewHolder {
		private ImageView zhifu_bgview=null;
		private GridView zhifu_gridview=null;
		private TextView zhifu_time = null;
		private TextView zhifu_type=null;
		private Button qu_pinglun_btn=null;
		private TextView zhifu_moeny=null;
		private TextView zhifu_bianhao=null;
	}

}
