/*
 * Shows product reviews as rows. Each row binds an avatar loaded from the shop server, the
 * nickname, the creation time, the comment text and a star rating. Rows are recycled through a
 * ViewHolder stored in the view tag. setData swaps in a new list without notifying, so the caller
 * must trigger the redraw.
 */
package com.example.shanghuoclient.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.example.shanghuoclient.R;
import com.example.shanghuoclient.utils.Constants;
import com.example.shanghuoclient.model.EvaluateDetailsInfo;
import com.example.shanghuoclient.utils.ImageLoadUtils;

import java.util.LinkedList;

/**
 * 评价
 */
public class EvaluateListAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private Context mContext;
    ImageLoadUtils imageLoadUtils;
    /**
     * Initialized empty so the adapter can be attached to a list view before setData is called.
     */
    private LinkedList<EvaluateDetailsInfo> productList = new LinkedList<>();
    public EvaluateListAdapter(Context context)
    {
        this.mContext = context;
        this.inflater = LayoutInflater.from(mContext);
    }

    public void setData(LinkedList<EvaluateDetailsInfo> myList)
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
            convertView = inflater.inflate(R.layout.activity_evaluate_item,null);
            holder.touxiang=(ImageView)convertView.findViewById(R.id.evaluate_username_image);
            holder.nickName=(TextView)convertView.findViewById(R.id.evaluate_nickname_item);
            holder.content=(TextView)convertView.findViewById(R.id.evaluate_content_item);
            holder.time=(TextView)convertView.findViewById(R.id.evaluate_time_item);
            holder.room_ratingbar=(RatingBar)convertView.findViewById(R.id.room_ratingbar_item);
            convertView.setTag(holder);
        }else
        {
            holder = (ViewHolder)convertView.getTag();
        }
        // The avatar URL is the shop base URL, then a slash, then the reviewer's photo path.
        ImageLoadUtils.setImage(Constants.HTTP_URL_SHOP + "/" + productList.get(position).getPhotoPath(), holder.touxiang, mContext);
        holder.nickName.setText(productList.get(position).getNickName());
        holder.time.setText(productList.get(position).getCreateTime());
        holder.content.setText(productList.get(position).getContent());
        // commentLevel is parsed as an integer. A level of 0 is shown as five stars and any other
        // value is passed through, so "3" shows three stars. Text that is not a number throws
        // NumberFormatException.
        if(Integer.parseInt(productList.get(position).getCommentLevel())==0){
            holder.room_ratingbar.setRating(5);
        }else{
            holder.room_ratingbar.setRating(Integer.parseInt(productList.get(position).getCommentLevel()));
        }
        return convertView;
    }
    class ViewHolder {
        public ImageView touxiang=null;
        public TextView  nickName=null;
        public TextView time = null;
        public TextView content= null;
        public RatingBar room_ratingbar=null;
    }
}
