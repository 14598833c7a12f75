/*
 * Binds a list of NewsInfo messages to rows of the activity_news_item layout, one row per element.
 * setData swaps in the backing list, getCount reports its size, and getView either inflates a new
 * row or reuses a recycled one. The three TextViews of each row view are found once and cached in
 * a ViewHolder stored as the view's tag, so later binds skip the lookups.
 */
package com.example.shanghuoclient.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.shanghuoclient.R;
import com.example.shanghuoclient.model.NewsInfo;
import com.example.shanghuoclient.utils.ImageLoadUtils;

import java.util.LinkedList;

// 此适配器主要用于消息的显示
public class NewsListAdapter extends BaseAdapter {

    ImageLoadUtils imageLoadUtils;
    private Context mContext;

    /**
     * Starts empty, so getCount returns 0 and no row is built before setData is called.
     */
    private LinkedList<NewsInfo> productList = new LinkedList<NewsInfo>();
    private LayoutInflater inflater;

    public NewsListAdapter(Context context) {
        this.mContext = context;
        inflater = LayoutInflater.from(mContext);
    }


    /**
     * Keeps the caller's list itself rather than a copy and does not call notifyDataSetChanged, so
     * the caller must refresh the list view after changes.
     */
    public void setData(LinkedList<NewsInfo> myList) {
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
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        // A null convertView means no recycled row is available; otherwise the holder saved by
        // setTag is fetched back instead of searching the layout again.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.activity_news_item, null);
            // 标题
            holder.title = (TextView) convertView.findViewById(R.id.news_nickname_item);
            // 接收的消息内容
            holder.content = (TextView) convertView.findViewById(R.id.news_content_item);
            // 消息接收的时间
            holder.time = (TextView) convertView.findViewById(R.id.news_time_item);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();

        }
        // Every call rebinds all three fields, so a recycled row never keeps text from the
        // position it showed before.
        holder.title.setText(productList.get(position).getTitle());
        holder.time.setText(productList.get(position).getCreateTime());
        holder.content.setText(productList.get(position).getContent());
        return convertView;
    }

    class ViewHolder {
        public TextView title = null; // 标题

        public TextView time = null; // 时间

        public TextView content = null; // 接收的消息内容

    }

}
