/*
 * Lists posted orders, showing the title, post time, address, payment, spend amount and a status
 * label mapped from a numeric code. setHintType switches on a delete mode in which each row shows
 * a checkbox. The checkbox state is read from, and written back to, the bean's delete flag, so
 * selections survive scrolling and view recycling. Rows are recycled through a ViewHolder stored
 * in the view tag.
 */
package com.example.shanghuoclient.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.shanghuoclient.R;
import com.example.shanghuoclient.model.FaDanListBean;

import java.util.LinkedList;

public class FaDanListAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private Context mContext;
    RelativeLayout layout;
    String userId;
    private CheckBox notice_checkbox_all;
    /**
     * setData stores the caller's list reference itself, so delete flags set from the checkboxes
     * are visible to the caller in that same list.
     */
    public LinkedList<FaDanListBean> productList = new LinkedList<FaDanListBean>();

    private int hintType = 0;// hintType=0为不显示删除按钮，hintType=1为显示删除图标

    class ViewHolder {
        public TextView tv_shangpu_name=null,tv_time=null;
        public TextView tv_address=null;
        public TextView tv_wage=null;
        public TextView tv_status=null;
        public TextView tv_fxiaofei=null;
    }

    public FaDanListAdapter(Context context) {
        this.mContext = context;
        this.inflater = LayoutInflater.from(mContext);
    }
    public FaDanListAdapter(Context context,CheckBox notice_checkbox_all) {
        this.mContext = context;
        this.notice_checkbox_all=notice_checkbox_all;
        this.inflater = LayoutInflater.from(mContext);
    }

    public void setData(LinkedList<FaDanListBean> fadanList){
        this.productList = fadanList;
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

    /**
     * Changing the mode redraws every visible row at once so the checkboxes show or hide together.
     * Selections already stored in the beans are not reset.
     */
    public void setHintType(int num) {
        hintType = num;
        notifyDataSetChanged();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.fadan_item, null);
            holder.tv_shangpu_name = (TextView) convertView.findViewById(R.id.tv_shangpu_name);
            holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            holder.tv_address = (TextView) convertView.findViewById(R.id.tv_address);
            holder.tv_wage = (TextView) convertView.findViewById(R.id.tv_wage);
            holder.tv_status = (TextView) convertView.findViewById(R.id.tv_status);
            holder.tv_fxiaofei=(TextView) convertView.findViewById(R.id.tv_fxiaofei);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.tv_shangpu_name.setText(productList.get(position).getTitle());
        holder.tv_time.setText("发布时间："+productList.get(position).getCreateTime());
        holder.tv_address.setText("发布地址："+productList.get(position).getAddress());
        holder.tv_wage.setText("酬劳："+productList.get(position).getMoney()+"元");
        holder.tv_fxiaofei.setText("消费金额："+productList.get(position).getTradeMoney()+"元");
        // Codes "0" to "5" map to labels. Any other code leaves tv_status holding its earlier
        // text, which on a recycled row is the previous row's status.
        String status=productList.get(position).getStatus();
        if(status.equals("1")){
            holder.tv_status.setText("订单状态:已发布");
        }else if(status.equals("0")) {
            holder.tv_status.setText("订单状态:未发布");
        }else if(status.equals("2")) {
            holder.tv_status.setText("订单状态:已抢单");
        }else if(status.equals("3")) {
            holder.tv_status.setText("订单状态:服务中");
        }else if(status.equals("4")) {
            holder.tv_status.setText("订单状态:已完成");
        }else if(status.equals("5")) {
            holder.tv_status.setText("订单状态:已退款");
        }

        // Looked up on every bind, because the checkbox is not held in the ViewHolder.
        CheckBox tv_gw_click = (CheckBox) convertView.findViewById(R.id.tv_gw_click);
        // 复用的视图上还挂着旧位置的监听器，先移除再设置勾选状态
        tv_gw_click.setOnCheckedChangeListener(null);
        // Mode 0 hides the box and leaves its checked state as it was. In any other mode the box
        // is shown and mirrors the bean's delete flag.
        if (hintType == 0) {
            tv_gw_click.setVisibility(View.GONE);
        } else {
            tv_gw_click.setVisibility(View.VISIBLE);

            if (productList.get(position).isDelete()) {
                tv_gw_click.setChecked(true);
            } else {
                tv_gw_click.setChecked(false);
            }

        }
        tv_gw_click.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The position is captured at bind time and the listener is replaced on each bind.
                // A recycled view therefore always writes to the bean of the row it currently
                // shows.
                productList.get(position).setDelete(isChecked);
            }
        });
        return convertView;
    }
}
