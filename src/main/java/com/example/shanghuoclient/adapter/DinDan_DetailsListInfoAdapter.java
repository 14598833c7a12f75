/*
 * Binds the goods of a single order to rows, using the same item layout as the order list. Each
 * row shows the image, the name, the current price and the struck-through original price. A
 * comment button on each row is visible only while the static status in DinDan_DetailsActivity
 * equals "6". The button opens EvaluateAnnounceActivity with the goods id, the goods picture and
 * the order id. Rows are recycled through a ViewHolder stored in the view tag, and setData swaps
 * the list without notifying.
 */
package com.example.shanghuoclient.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.shanghuoclient.R;
import com.example.shanghuoclient.utils.Constants;
import com.example.shanghuoclient.activity.DinDan_DetailsActivity;
import com.example.shanghuoclient.activity.EvaluateAnnounceActivity;
import com.example.shanghuoclient.model.DinDan_DetailsListBean;
import com.example.shanghuoclient.utils.ImageLoadUtils;

import java.util.ArrayList;
import java.util.List;

public class DinDan_DetailsListInfoAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private Context mContext;
    ImageLoadUtils imageLoadUtils;
    private SharedPreferences sharedPreferences;
    String userId;
    RelativeLayout layout;
    public List<DinDan_DetailsListBean> productList = new ArrayList<DinDan_DetailsListBean>();
    class ViewHolder {
        public ImageView fenlei_list_image=null;
        public TextView chanping_name=null,tv_cheap_price=null;
        public TextView jiage_text=null;
        public Button pinglun_btn=null;

    }

    public DinDan_DetailsListInfoAdapter(Context context, ImageLoadUtils imageLoadUtils)
    {
        this.mContext = context;
        this.imageLoadUtils=imageLoadUtils;
        this.inflater = LayoutInflater.from(mContext);
    }

    public void setData(List<DinDan_DetailsListBean> myList)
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
        return productList.size();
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
            holder.tv_cheap_price=(TextView)convertView.findViewById(R.id.tv_cheap_price);
            holder.pinglun_btn=(Button)convertView.findViewById(R.id.pinglun_btn);
            convertView.setTag(holder);
        }else
        {
            holder = (ViewHolder)convertView.getTag();
        }
        ImageLoadUtils.setImage(Constants.HTTP_URL_SHOP + "/"+productList.get(position).getGoodsPicB(),holder.fenlei_list_image,mContext);
        holder.chanping_name.setText(productList.get(position).getGoodsName());
        holder.jiage_text.setText("¥"+productList.get(position).getCurrentPrice());
        // setFlags replaces every paint flag with strike-through alone, unlike the OR used in
        // DinDanListInfoAdapter. Any other flags the paint carried are cleared.
        holder.tv_cheap_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        holder.tv_cheap_price.setText("¥"+productList.get(position).getOriginalPrice());
        // Reads DinDan_DetailsActivity's static statuType when each row binds, so that field must
        // be set before the list draws. Visibility is set in both branches so that a recycled row
        // never keeps the state of its previous row.
        if(DinDan_DetailsActivity.statuType.equals("6")){
            holder.pinglun_btn.setVisibility(View.VISIBLE);
        }else{
            holder.pinglun_btn.setVisibility(View.GONE);
        }
        // A new listener is set on every bind, replacing the one left on a recycled row. The
        // captured position therefore always matches the row shown.
        holder.pinglun_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext,EvaluateAnnounceActivity.class);
                intent.putExtra("shangping_id",productList.get(position).getGoodsId());
                intent.putExtra("shangping_pic",productList.get(position).getGoodsPicB());
                // The order id comes from the static field on DinDan_DetailsActivity, not from the
                // row bean. These extra keys are the names EvaluateAnnounceActivity has to read.
                intent.putExtra("ord_id",DinDan_DetailsActivity.id);
                mContext.startActivity(intent);
            }
        });
        return convertView;
    }
}
