/*
 * Shows order entries (QiangDanBean) in a list using the qiangdan_item layout, with shop name,
 * effective time, address, commission and spending amount. A per-row checkbox appears only in edit
 * mode (hintType other than 0). Its checked state is read from and written back to each bean's
 * delete flag, so the data list itself records which rows are selected. setData and setHintType
 * both replace state and call notifyDataSetChanged, which makes getView rebind every visible row.
 */
package com.example.shanghuoclient.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.shanghuoclient.R;
import com.example.shanghuoclient.model.QiangDanBean;

import java.util.ArrayList;
import java.util.List;

// 此适配器主要用于抢单界面的列表显示
public class QiangDanAdapter extends BaseAdapter {
    RelativeLayout layout;
    // 所有订单数据集合
    public List<QiangDanBean> productList = new ArrayList<QiangDanBean>();

    String userId;

    private Context mContext;
    private LayoutInflater inflater;

    private CheckBox notice_checkbox_all;
    private SharedPreferences sharedPreferences;


    public QiangDanAdapter(Context context) {
        this.mContext = context;
        inflater = LayoutInflater.from(mContext);
    }

    public QiangDanAdapter(Context context, CheckBox notice_checkbox_all) {
        this.mContext = context;
        this.notice_checkbox_all = notice_checkbox_all;
        inflater = LayoutInflater.from(mContext);
    }


    /**
     * Takes the caller's list reference, not a copy, and triggers a redraw at once.
     */
    public void setData(List<QiangDanBean> fadanList) {
        this.productList = fadanList;
        notifyDataSetChanged();
    }

    /**
     * Same as the single-argument form, but also stores the select-all checkbox passed in.
     */
    public void setData(List<QiangDanBean> fadanList, CheckBox notice_checkbox_all) {
        this.productList = fadanList;
        this.notice_checkbox_all = notice_checkbox_all;
        notifyDataSetChanged();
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

    // 编辑状态时是否显示隐藏图标 0代表隐藏 1代表显示
    private int hintType = 0;

    /**
     * Changing the mode redraws all rows so every checkbox is shown or hidden in one pass; any
     * value other than 0 shows them.
     */
    public void setHintType(int type) {
        this.hintType = type;
        notifyDataSetChanged();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        // The five text views are found once per new row and cached through the tag; recycled rows
        // reuse them.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.qiangdan_item, null);
            // 商铺名称
            holder.tv_shangpu_name = (TextView) convertView.findViewById(R.id.tv_shangpu_name);
            // 有效时间
            holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            // 服务地址
            holder.tv_address = (TextView) convertView.findViewById(R.id.tv_address);
            // 佣金
            holder.tv_wage = (TextView) convertView.findViewById(R.id.tv_wage);
            // 消费金额
            holder.tv_xiaofeije = (TextView) convertView.findViewById(R.id.tv_xiaofeije);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();

        }

        // The checkbox is not kept in the holder, so it is looked up on every bind.
        final CheckBox tv_gw_click = (CheckBox) convertView.findViewById(R.id.tv_gw_click);
        // 复用的视图仍带着上一行的监听器，先解除以免改写别的条目
        tv_gw_click.setOnCheckedChangeListener(null);
        if (hintType == 0) {
            tv_gw_click.setVisibility(View.GONE);
        } else {
            tv_gw_click.setVisibility(View.VISIBLE);
            // In edit mode the box mirrors the bean's delete flag; while hidden its checked state
            // is left untouched.
            if (productList.get(position).isDelete()) {
                tv_gw_click.setChecked(true);
            } else {
                tv_gw_click.setChecked(false);
            }
        }
        // The listener is attached only after setChecked, so the programmatic check above does not
        // write back into the bean; the final position ties this listener to this row's bean until
        // the view is rebound.
        tv_gw_click.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                QiangDanAdapter.this.productList.get(position).setDelete(isChecked);
            }
        });

        // 商铺名称
        holder.tv_shangpu_name.setText(productList.get(position).getTitle());
        // 时间
        holder.tv_time.setText("有效时间:"
                + productList.get(position).getEffectiveTime());
        // 地址
        holder.tv_address.setText("服务地址:"
                + productList.get(position).getAddress());
        // 佣金
        holder.tv_wage.setText("佣金:"
                + productList.get(position).getMoney() + "元");

        // 消费金额
        holder.tv_xiaofeije.setText("消费金额:"
                + productList.get(position).getTradeMoney() + "元");


        // Before returning, each text was prefixed with its label and the money fields got the 元
        // suffix, e.g. a money of 5 shows as 佣金:5元; the returned row keeps its holder tag for
        // reuse.
        return convertView;
    }

    class ViewHolder {
        public TextView tv_shangpu_name = null; // 商铺名称

        public TextView tv_time = null; // 时间
        public TextView tv_address = null; // 地址
        public TextView tv_wage = null; // 佣金
        public TextView tv_xiaofeije = null; // 消费金额

    }

}
