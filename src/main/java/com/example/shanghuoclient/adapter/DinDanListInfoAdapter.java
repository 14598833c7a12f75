/*
 * Shows the goods of an order as rows. Each row has an image loaded from the shop server, the
 * goods name, the current price and the original price drawn struck through. Rows are recycled
 * through a ViewHolder kept in the view tag, so the findViewById lookups run only when a row is
 * first inflated. setData replaces the list wholesale but does not notify, so callers must call
 * notifyDataSetChanged themselves.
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
import com.example.shanghuoclient.model.GouwuMainBean;
import com.example.shanghuoclient.utils.ImageLoadUtils;

import java.util.ArrayList;
import java.util.List;

public class DinDanListInfoAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private Context mContext;
    ImageLoadUtils imageLoadUtils;
    private SharedPreferences sharedPreferences;
    String userId;
    RelativeLayout layout;
    /**
     * Starts empty so that getCount returns 0 before setData is called. setData stores the given
     * reference itself, so later changes to the caller's list show up on the next redraw.
     */
    public List<GouwuMainBean> productList = new ArrayList<GouwuMainBean>();
    class ViewHolder {
        public ImageView fenlei_list_image=null;
        public TextView chanping_name=null,tv_cheap_price=null;
        public TextView jiage_text=null;
        public TextView xiaoliang_text=null;
        public ImageView add_gouwuche_image=null;
        public TextView person_text;
    }

    public DinDanListInfoAdapter(Context context,ImageLoadUtils imageLoadUtils)
    {
        this.mContext = context;
        this.imageLoadUtils=imageLoadUtils;
        this.inflater = LayoutInflater.from(mContext);
    }

    public void setData(List<GouwuMainBean> myList)
    {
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
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;
        if (convertView == null)
        {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.diangdan_info_item,null);
            holder.fenlei_list_image=(ImageView)convertView.findViewById(R.id.fenlei_list_image);
            holder.chanping_name=(TextView)convertView.findViewById(R.id.chanping_name);
            holder.jiage_text=(TextView)convertView.findViewById(R.id.jiage_text);
            holder.xiaoliang_text=(TextView)convertView.findViewById(R.id.xiaoliang_text);
            holder.add_gouwuche_image=(ImageView)convertView.findViewById(R.id.add_gouwuche_image);
            holder.person_text=(TextView)convertView.findViewById(R.id.person_text);
            holder.tv_cheap_price=(TextView)convertView.findViewById(R.id.tv_cheap_price);
            convertView.setTag(holder);
        }else
        {
            holder = (ViewHolder)convertView.getTag();
        }
        // The image URL is the shop base URL, then a slash, then the goods picture path from the
        // bean.
        ImageLoadUtils.setImage(Constants.HTTP_URL_SHOP + "/"+productList.get(position).getGoodsPicB(),holder.fenlei_list_image,mContext);
        holder.chanping_name.setText(productList.get(position).getGoodsName());
        holder.jiage_text.setText("¥"+productList.get(position).getCurrentPrice());
        // OR-ing keeps the paint's existing flags and adds strike-through. The operation is
        // idempotent, so a recycled row that already has the flag is unchanged.
        holder.tv_cheap_price.getPaint().setFlags(holder.tv_cheap_price.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

        holder.tv_cheap_price.setText("¥"+productList.get(position).getOriginalPrice());
        return convertView;
    }
}
