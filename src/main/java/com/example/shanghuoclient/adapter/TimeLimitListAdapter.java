/*
 * Feeds a list of time-limited product beans into list rows, reusing row views through a
 * ViewHolder stored in each view's tag. Each row shows a picture, a name, a price with a "元"
 * suffix, and either a sold-out label or an add-to-cart button, depending on stock. The button
 * reads the user id from the "shlogin" preferences, calls GouWuCheActivity.addGoods and sets the
 * static isUpdate flag. Taps on the picture, name or price each open ProductDetailActivity with
 * the same seven extras. Until setData supplies a list, the initial empty list gives zero rows.
 */
package com.example.shanghuoclient.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.shanghuoclient.R;
import com.example.shanghuoclient.utils.Constants;
import com.example.shanghuoclient.activity.GouWuCheActivity;
import com.example.shanghuoclient.activity.ProductDetailActivity;
import com.example.shanghuoclient.model.TimeLimitListBean;
import com.example.shanghuoclient.model.ToastUtil;
import com.example.shanghuoclient.utils.ImageLoadUtils;

import java.util.LinkedList;

public class TimeLimitListAdapter extends BaseAdapter {
	private Context mContext;
	private LinkedList<TimeLimitListBean> productList = new LinkedList<TimeLimitListBean>();

    private LayoutInflater inflater;
	ImageLoadUtils imageLoadUtils;
    SharedPreferences sharedPreferences;
    String userId ;
    /**
     * Static, so the flag is shared by every instance; it is set true after an add to cart and is
     * never reset here.
     */
    public static boolean isUpdate = false;
	public TimeLimitListAdapter(Context context,
			ImageLoadUtils imageLoadUtils)
	{
		mContext=context;
		 // The inflater is created once here and reused for every new row.
		 inflater = LayoutInflater.from(mContext);
		this.imageLoadUtils=imageLoadUtils;
	}

	/**
	 * Only swaps the list reference; it does not call notifyDataSetChanged, so the caller must
	 * refresh the view.
	 */
	public void setData( LinkedList<TimeLimitListBean> serachList )
	{
		this.productList = serachList;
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
		// Every row reports the same id, the list size, for example 5 for a five-item list.
		return productList.size();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		ViewHolder holder = null;
		// With no recycled view, a row is inflated and its children are cached in a holder tag;
		// otherwise the cached holder is reused. Because views are recycled, everything below must
		// be set on every call.
		if( convertView == null )
		 {
		    holder = new ViewHolder();
	         convertView = inflater.inflate(R.layout.activity_timelimit_shanghuo_item, null);
	        
	         holder.iv_img_timelimit =(ImageView) convertView.findViewById(R.id.iv_img_timelimit);
	         holder.tv_timelimit_name =(TextView) convertView.findViewById(R.id.tv_timelimit_name);
	         holder.tv_imelimit_picut =(TextView) convertView.findViewById(R.id.tv_imelimit_picut);
	         holder.xsmaiwan_text	= (TextView) convertView.findViewById(R.id.xsmaiwan_text);
	         holder.tv_imelimit_btn =(Button) convertView.findViewById(R.id.tv_imelimit_btn);
	         
	        convertView.setTag(holder );         
		 }
		 else
		 {
	    	 holder = (ViewHolder)convertView.getTag();
		 }
		
		ImageLoadUtils.setImage(Constants.HTTP_URL_SHOP + "/"+ productList.get(position).getGoodsPicB(), holder.iv_img_timelimit, mContext);
		holder.tv_timelimit_name.setText(productList.get(position).getGoodsName());
		// A price of "9.9" is shown as "9.9元".
		holder.tv_imelimit_picut.setText(productList.get(position).getGoodsSalesPrice()+"元");
		// The stock string must parse as an integer, or Integer.valueOf throws
		// NumberFormatException; a stock of 0 shows the sold-out label.
		int stock = Integer.valueOf(productList.get(position).getStockAmount());
		if(stock == 0){
			// 设置超市卖完
			holder.xsmaiwan_text.setVisibility(View.VISIBLE);
			holder.tv_imelimit_btn.setVisibility(View.GONE);
		}else{
			// Both branches set both views, so a recycled row from a sold-out item does not keep
			// its hidden button.
			holder.tv_imelimit_btn.setVisibility(View.VISIBLE);
			holder.xsmaiwan_text.setVisibility(View.GONE);
		}
		
		//加入购物车的按钮
		holder.tv_imelimit_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The login state is read at tap time, so a login after the row was bound still
				// counts.
				sharedPreferences = mContext.getSharedPreferences("shlogin",Context.MODE_PRIVATE);
				userId = sharedPreferences.getString("id", "");
				if(userId.equals("")){
					ToastUtil.showShort(mContext, "请您先登录之后在进行购物！");
				}else{
					// Adds one unit of this product; mContext must be an Activity for the cast,
					// and gw_btn_header_right is looked up on that activity's layout.
					GouWuCheActivity.addGoods(mContext, userId, productList.get(position).getId(), String.valueOf(1),
							((Activity) mContext).findViewById(R.id.gw_btn_header_right));
					isUpdate=true;
				}
				
				
			}
		});
		//跳转图片
		holder.iv_img_timelimit.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The picture, name and price listeners all build this same intent for the item at
				// the captured position.
				Intent intent = new Intent(mContext,ProductDetailActivity.class);
				intent.putExtra("shangpingid", productList.get(position).getId());
				intent.putExtra("shangpingname",productList.get(position).getGoodsName());
				intent.putExtra("shangpingxq",productList.get(position).getGoodsSalesName());
				intent.putExtra("shangpingxl",productList.get(position).getSalesAmount());
				intent.putExtra("shangpingjiage",productList.get(position).getGoodsSalesPrice());
				intent.putExtra("shangpingyuanjiage",productList.get(position).getGoodsPrice());
				intent.putExtra("shangpingkucun",productList.get(position).getStockAmount());
				mContext.startActivity(intent);
			}
		});
		//跳转名称
		holder.tv_timelimit_name.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext,ProductDetailActivity.class);
				intent.putExtra("shangpingid", productList.get(position).getId());
				intent.putExtra("shangpingname",productList.get(position).getGoodsName());
				intent.putExtra("shangpingxq",productList.get(position).getGoodsSalesName());
				intent.putExtra("shangpingxl",productList.get(position).getSalesAmount());
				intent.putExtra("shangpingjiage",productList.get(position).getGoodsSalesPrice());
				intent.putExtra("shangpingyuanjiage",productList.get(position).getGoodsPrice());
				intent.putExtra("shangpingkucun",productList.get(position).getStockAmount());
				mContext.startActivity(intent);
			}
		});
		//跳转价格
		holder.tv_imelimit_picut.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext,ProductDetailActivity.class);
				intent.putExtra("shangpingid", productList.get(position).getId());
				intent.putExtra("shangpingname",productList.get(position).getGoodsName());
				intent.putExtra("shangpingxq",productList.get(position).getGoodsSalesName());
				intent.putExtra("shangpingxl",productList.get(position).getSalesAmount());
				intent.putExtra("shangpingjiage",productList.get(position).getGoodsSalesPrice());
				intent.putExtra("shangpingyuanjiage",productList.get(position).getGoodsPrice());
				intent.putExtra("shangpingkucun",productList.get(position).getStockAmount());
				mContext.startActivity(intent);
			}
		});
		
		return convertView;
	}
	/**
	 * Caches the five child views of a row so that recycled rows skip findViewById.
	 */
	class ViewHolder
	{
		public  ImageView iv_img_timelimit=null;
		public TextView tv_timelimit_name=null;
		public TextView tv_imelimit_picut=null;
		public Button tv_imelimit_btn=null;
		public TextView xsmaiwan_text=null;
	}
}
