/*
 * Renders life-story posts (StoryMainBean) as rows with time, text, a picture, an avatar,
 * nickname, comment and like counts, and handles the like, comment and share taps on each row.
 * Images are loaded from Constants.HTTP_URL_SHOP joined with the bean's relative path. The like
 * button toggles between two server calls: zanAndLikesShare posts a like and on success raises the
 * count, switches the icon and rebinds the button to cancelDianZan, which does the reverse and
 * rebinds it back. Both calls share the loading-dialog field and update counts in
 * StoryMainActivity.storyList at the same index as this adapter's list.
 */
package com.example.shanghuoclient.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.shanghuoclient.R;
import com.example.shanghuoclient.activity.StoryMainActivity;
import com.example.shanghuoclient.activity.StoryMainPinglunActivity;
import com.example.shanghuoclient.model.StoryMainBean;
import com.example.shanghuoclient.model.ToastUtil;
import com.example.shanghuoclient.utils.Constants;
import com.example.shanghuoclient.utils.ImageLoadUtils;
import com.example.shanghuoclient.widget.RoundImageView;
import com.example.shanghuoclient.widget.ShareDialog;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

//此适配器主要用于生活故事主界面的显示
public class StoryMainAdapter extends BaseAdapter {
	/**
	 * 接收生活故事返回的内容
	 */
	private ArrayList<StoryMainBean> storyList = new ArrayList<StoryMainBean>();
	private Context mContext;
	private ImageLoadUtils imageLoadUtils;
	/**
	 * Set by the response callbacks of zanAndLikesShare to record whether the server reported
	 * success.
	 */
	boolean isSuccese = false;
	/**
	 * 0 hides each row's hint_show block; any other value leaves it as laid out.
	 */
	private int hintType;
	/**
	 * Holds the share dialog created by the most recent share tap.
	 */
	private ShareDialog dialog = null;
	/**
	 * Reassigned on every getView call to that row's share block, and its click listener is
	 * attached right after, so each row still gets its own listener.
	 */
	LinearLayout ll_sher;
	Activity activity;

	public StoryMainAdapter(Context mContext, ImageLoadUtils imageLoadUtils) {
		this.mContext = mContext;
		this.imageLoadUtils = imageLoadUtils;
	}

	/**
	 * Swaps in the list by reference and stores the mode and activity without calling
	 * notifyDataSetChanged, so the caller must refresh.
	 */
	public void setData(ArrayList<StoryMainBean> storyList, int hintType, Activity activity) {
		this.storyList = storyList;
		this.activity = activity;
		this.hintType = hintType;

	}

	@Override
	public int getCount() {
		return storyList.size();
	}

	@Override
	public Object getItem(int position) {
		return storyList.get(position);
	}

	@Override
	public long getItemId(int position) {

		// Ids are plain positions, so an item's id changes when the list order changes.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A fresh row is inflated on every call and convertView is ignored, so the listeners set
		// below never carry over between positions.
		final View view = LayoutInflater.from(mContext).inflate(
				R.layout.item_story_main, null);
		// 提示语是否隐藏  0为隐藏 1显示
		if(hintType == 0){
			LinearLayout hint_show = (LinearLayout)view.findViewById(R.id.hint_show);
			hint_show.setVisibility(View.GONE);
		}
		// 时间
		 final TextView sy_main_time = (TextView) view.findViewById(R.id.sy_main_time);
		sy_main_time.setText(storyList.get(position).getCreateTime());
		// 文字内容
        final TextView sy_main_content = (TextView) view
				.findViewById(R.id.sy_main_content);
		sy_main_content.setText(storyList.get(position).getContent());
		// 主页面显示点赞图片
		ImageView sy_main_image = (ImageView) view
				.findViewById(R.id.sy_main_image);
		// The URL is the shop base, a slash and the bean's stored path, e.g. path "img/1.jpg"
		// gives HTTP_URL_SHOP + "/img/1.jpg".
		ImageLoadUtils.setImage(Constants.HTTP_URL_SHOP + "/" + storyList.get(position).getLikesPic(),
				sy_main_image, mContext);
		mContext.getSharedPreferences("shlogin",
				Context.MODE_PRIVATE);
		// 此处为头像
		RoundImageView sy_main_icon = (RoundImageView) view
				.findViewById(R.id.sy_main_icon);
		ImageLoadUtils.setImage(Constants.HTTP_URL_SHOP + "/" + storyList.get(position).getPhoto(),
				sy_main_icon, mContext);
		// 名字
		TextView sy_main_name = (TextView) view.findViewById(R.id.sy_main_name);
		sy_main_name.setText(storyList.get(position).getNickName());
        // 评论
		final TextView sy_main_text = (TextView) view
				.findViewById(R.id.sy_main_text);
		sy_main_text.setText(storyList.get(position).getCommentCount());
		// 分享
		ll_sher = (LinearLayout) view
				.findViewById(R.id.ll_sher);
		// 点赞
		final TextView sy_main_like = (TextView) view
				.findViewById(R.id.sy_main_like);
		sy_main_like.setText(storyList.get(position).getPraiseCount());
		final LinearLayout ll_zan = (LinearLayout) view.findViewById(R.id.ll_zan);
		final ImageView iv_zan = (ImageView) view.findViewById(R.id.iv_zan);
		// Only the exact string "0" counts as not yet liked; any other value shows the liked icon
		// and wires the button to cancel.
		if("0".equals(storyList.get(position).getIsPraise())){
			iv_zan.setBackgroundResource(R.drawable.praise);
		ll_zan.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The label and icon are passed twice: once for rebinding the next tap and once as
				// the count and icon to update; type 0 with empty content is a plain like.
				zanAndLikesShare(ll_zan,sy_main_like,iv_zan,storyList,storyList.get(position).getId(),0,"",sy_main_like,iv_zan,position);
			}
		});
		}else{
			
			iv_zan.setBackgroundResource(R.drawable.praise_is);
			ll_zan.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					cancelDianZan(ll_zan,sy_main_like,iv_zan,storyList,storyList.get(position).getId(),sy_main_like,iv_zan,position);
				}
			});
		}
		LinearLayout ll_pinglun = (LinearLayout) view.findViewById(R.id.ll_pinglun);
		ll_pinglun.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The comment screen receives the story id under the "likesId" extra.
				Intent intent = new Intent(mContext, StoryMainPinglunActivity.class);
				intent.putExtra("likesId", storyList.get(position).getId());
				mContext.startActivity(intent);
			}
		});
		ll_sher.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The app logo is decoded on each tap and handed to ShareDialog with the story
				// text and its picture URL.
				Bitmap icon = BitmapFactory
						.decodeResource(mContext.getResources(),
								R.drawable.logo);
				dialog = new ShareDialog(mContext, icon, storyList.get(position).getContent(), Constants.HTTP_URL_SHOP + "/" + storyList.get(position).getLikesPic());
				dialog.show();
			}
		});
		return view;
	}

	/**
	 * 分享
	 */
	public void initShare(String shareTitle, String shareContent,
			String shareImageURL, String shareAppURL) {
		
		

	}
	
	/**
	 * Shared by both requests; starting a new request replaces the reference, so the callbacks
	 * reach only the newest dialog.
	 */
	Dialog localDialog;
	LayoutInflater localInflater;
	/**
	 * 赞和评论和分享
	 * @param list 列表
	 * @param likesId 评论的ID
	 * @param likesShareType 0赞 1评论 2分享
	 * @param content 评论的内容
	 * @param textView 赞或是否的评论数
	 * @param imageView 赞是图标
	 */
     private boolean zanAndLikesShare(final LinearLayout ll_zan,final TextView sy_main_like,final ImageView iv_zan,
    		 final ArrayList<StoryMainBean> list, String likesId, final int likesShareType, String content, final TextView textView, final ImageView imageView, final int index){
    	 // A full-screen loading dialog is shown before the request, and both callbacks try to
    	 // dismiss it.
    	 localInflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
         //此处调用加载Dialog
			View localView = localInflater.inflate(R.layout.load_dialog, null);
			localDialog = new Dialog(mContext, R.style.FullScreenDialog);
			localDialog.setContentView(localView);
			localDialog.show();
		AsyncHttpClient client = new AsyncHttpClient();		
		client.addHeader("Content-Type", "application/json; charset=utf-8");
		RequestParams param = new RequestParams();
		// The user id comes from the "shlogin" preferences key "id", sent as an empty string when
		// not stored.
		param.put("userId", mContext.getSharedPreferences("shlogin", Context.MODE_PRIVATE).getString("id", ""));
		param.put("likesId", likesId);
		param.put("likesShareType", likesShareType+"");
		param.put("content", content);
		// The post is asynchronous, so the callbacks below run after this method has already
		// returned.
		client.post(Constants.ZANANDLIKESSHARE, param, new AsyncHttpResponseHandler(){
			@Override
			public void onSuccess(String arg0) {
				if(localDialog!=null||localDialog.isShowing()){
					localDialog.dismiss();
				}
				try {
					// Success is detected by the substring success":"true in the raw body, without
					// parsing it as JSON.
					if(arg0.contains("success\":\"true")){
						/**
						 * 点赞
						 */
						
						if(likesShareType == 0){
							try{
							StoryMainAdapter.this.isSuccese = true;
							list.get(index).setIsPraise("1");
						    // The new count is the label's number plus one, e.g. "12" becomes
						    // "13", written to StoryMainActivity.storyList at the same index and
						    // then to the label; a non-numeric label throws and the enclosing
						    // catch drops it.
						    StoryMainActivity.storyList.get(index).setPraiseCount((Integer.parseInt(textView.getText().toString())+1)+"");
						    Log.d("==", "StoryMainAdapter + 点赞"+StoryMainActivity.storyList.get(index).getPraiseCount() );
							textView.setText((Integer.parseInt(textView.getText().toString())+1)+"");
                            imageView.setBackgroundResource(R.drawable.praise_is);
							// Rebinding here flips the button so the next tap cancels the like.
							ll_zan.setOnClickListener(new View.OnClickListener() {	
								@Override
								public void onClick(View v) {
									cancelDianZan(ll_zan,sy_main_like,iv_zan,storyList,storyList.get(index).getId(),sy_main_like,iv_zan,index);
								}
							});
							}catch(Exception e){
								
							}
						}
						/**
						 * 评论
						 */
						if(likesShareType == 1){
							StoryMainAdapter.this.isSuccese = true;
							ToastUtil.showShort(mContext, "评论成功");
							
						}
						/**
						 * 分享
						 */
						if(likesShareType == 2){
							StoryMainAdapter.this.isSuccese = true;
							ToastUtil.showShort(mContext, "分享成功");
							
						}
						
					}
					else{
						// On a non-success reply the body is parsed as JSON and its "error" field
						// shown; if that parse fails the stack trace is printed and no toast
						// appears.
						StoryMainAdapter.this.isSuccese = false;
						try {
							JSONObject jsonObject = new JSONObject(arg0);
							ToastUtil.showShort(mContext, jsonObject.getString("error"));
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				} catch (Exception e) {
					// Any other exception from the success handling is only logged.
					Log.i("--StoryMainAdapter--308--", "e = "+e.toString());
				}
				
			}
			@Override
			public void onFailure(Throwable arg0) {
				super.onFailure(arg0);
				// On a network failure the dialog is dismissed and a toast shown; the row stays as
				// it was.
				if(localDialog!=null&&localDialog.isShowing()){
					localDialog.dismiss();
				}
				ToastUtil.showShort(mContext, "获取失败");
			}
			
		});
		return isSuccese;
    	 
     }
     
     /**
      * 取消点赞
      */
     private void cancelDianZan(final LinearLayout ll_zan,final TextView sy_main_like,final ImageView iv_zan,
    		 final ArrayList<StoryMainBean> list,String id, final TextView textView,final ImageView imageView,final int index){
    	        // Mirrors the like request with the same loading dialog, user id and success test,
    	        // but posts only the user id and story id to CANCLE_DIANZAN.
    	        localInflater = (LayoutInflater) mContext
  					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                //此处调用加载Dialog
    	 		View localView = localInflater.inflate(R.layout.load_dialog, null);
    	 		localDialog = new Dialog(mContext, R.style.FullScreenDialog);
    	 		localDialog.setContentView(localView);
    	 		localDialog.show();
				AsyncHttpClient client = new AsyncHttpClient();
				client.addHeader("Content-Type", "application/json; charset=utf-8");
				RequestParams param = new RequestParams();
				param.put("userId", mContext.getSharedPreferences("shlogin", Context.MODE_PRIVATE).getString("id", ""));
				param.put("likesId", id);
				client.post(Constants.CANCLE_DIANZAN, param, new AsyncHttpResponseHandler(){
			@Override
			public void onSuccess(String arg0) {
				        if(localDialog!=null||localDialog.isShowing()){
				        	localDialog.dismiss();
						}
				        if(arg0.contains("success\":\"true")){
				        	
							// The bean's stored count guards the decrement: above zero the label
							// drops by one, e.g. "3" to "2", and that text is copied to
							// StoryMainActivity.storyList; otherwise both are set to "0".
							if(Integer.parseInt(list.get(index).getPraiseCount())>0){
								textView.setText((Integer.parseInt(textView.getText().toString())-1)+"");
								StoryMainActivity.storyList.get(index).setPraiseCount(textView.getText().toString().trim());
							}else{
								 textView.setText("0");
								 StoryMainActivity.storyList.get(index).setPraiseCount("0");
							}
							// Resetting the icon and the isPraise flag to "0" makes a rebuilt row
							// show the not-liked state.
							imageView.setBackgroundResource(R.drawable.praise);
							list.get(index).setIsPraise("0");
							Log.d("==", "StoryMainAdapter + 取消"+StoryMainActivity.storyList.get(index).getPraiseCount() );
							 // Rebinds the button so the next tap posts a like again.
							 ll_zan.setOnClickListener(new View.OnClickListener() {
								  @Override
								  public void onClick(View v) {
									  zanAndLikesShare(ll_zan,sy_main_like,iv_zan,storyList,storyList.get(index).getId(),0,"",sy_main_like,iv_zan,index);
								  }
								});
							
				     }
				     else {
					try {
						JSONObject jsonObject = new JSONObject(arg0);
						ToastUtil.showShort(mContext, jsonObject.getString("error"));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
			@Override
			public void onFailure(Throwable arg0) {
				     // On a network failure only the dialog is dismissed and a toast shown; the
				     // count and icon stay unchanged.
				     super.onFailure(arg0);
				     if(localDialog!=null||localDialog.isShowing()){
				        	localDialog.dismiss();
						}
				     ToastUtil.showShort(mContext, "取消失败");
			}
		});
    }

}
