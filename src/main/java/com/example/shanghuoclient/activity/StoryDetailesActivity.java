/*
 * Shows one story's detail screen. It reads the story bean and its list position from the
 * launching intent, posts the story id to fetch its share entries, and fills both a row of round
 * avatars and a list adapter from the reply. A praise button toggles between a praise request and
 * a cancel request. Each success flips the flag and count on both the local bean and the
 * StoryMainActivity.storyList entry at the same index, then rebinds the button to the opposite
 * action. A full-screen loading dialog is shown around each request and dismissed in its
 * callbacks.
 */
package com.example.shanghuoclient.activity;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.shanghuoclient.R;
import com.example.shanghuoclient.adapter.GetLikesAdapter;
import com.example.shanghuoclient.adapter.ItemUserIconAdapter;
import com.example.shanghuoclient.model.GetLikesInfo;
import com.example.shanghuoclient.model.StoryMainBean;
import com.example.shanghuoclient.model.ToastUtil;
import com.example.shanghuoclient.utils.BaseActivity;
import com.example.shanghuoclient.utils.Constants;
import com.example.shanghuoclient.utils.ImageLoadUtils;
import com.example.shanghuoclient.widget.HorizontalListView;
import com.example.shanghuoclient.widget.RoundImageView;
import com.example.shanghuoclient.widget.ShareDialog;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StoryDetailesActivity extends BaseActivity {

	 ImageView huifu_list_null;
	private Button sy_new;
	private ListView listView;
	View localView;
	 private LinearLayout linearLayout;
	/**
	 * Holds the parsed share entries. addAll appends, so a second successful fetch would add to
	 * the earlier entries instead of replacing them.
	 */
	private LinkedList<GetLikesInfo> serachList = new LinkedList<GetLikesInfo>();
	GetLikesAdapter adapter;
	private LayoutInflater localInflater;
	/**
	 * zanAndLikesShare, cancelDianZan and initUserIcon each reassign this field to a new Dialog,
	 * so a callback dismisses whichever dialog the field holds when it runs.
	 */
	private Dialog localDialog;
	private ImageLoadUtils imgLoadUtils;
	private HorizontalListView user_zan_list;
	private ArrayList<String> iconList;
	private RelativeLayout rl_praise;
	private StoryMainBean bean;
	/**
	 * Position of this story in StoryMainActivity.storyList; it stays 0 when the intent has no
	 * extras.
	 */
	private int index=0;
	private TextView tv_praise;
	private View view_praise;
	private  RelativeLayout story_fenxiang;
	 private Button tv_header_back;
	 private ArrayList<StoryMainBean> storyList;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_story_info_list);
		imgLoadUtils = new ImageLoadUtils();
		localInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);  
		// This view is used only by the first dialog, in getLikesShareListByLikesId; the later
		// methods inflate their own local copies.
		localView = localInflater.inflate(R.layout.load_dialog, null); 
		localDialog = new Dialog(this, R.style.FullScreenDialog);
		// initView must run first, because the request reads bean.getId() and its callback uses
		// listView, adapter and huifu_list_null, which are all set there.
		initView();
		getLikesShareListByLikesId();
		
	}

	@Override
	public void initView() {
		user_zan_list = (HorizontalListView) findViewById(R.id.user_zan_list);
		huifu_list_null = (ImageView) findViewById(R.id.huifu_list_null);
		story_fenxiang = (RelativeLayout) findViewById(R.id.story_fenxiang);
		rl_praise=(RelativeLayout) findViewById(R.id.rl_praise);
		tv_header_back=(Button) findViewById(R.id.tv_header_back);
		sy_new = (Button) findViewById(R.id.sy_new);
		listView = (ListView) findViewById(R.id.story_info_list);
		adapter = new GetLikesAdapter(StoryDetailesActivity.this,imgLoadUtils);
		listView.setAdapter(adapter);
		tv_praise=(TextView) findViewById(R.id.tv_praise);
		view_praise=findViewById(R.id.view_praise);
		// An empty bean is kept when there are no extras; otherwise it is replaced by the one
		// passed in.
		bean=new StoryMainBean();
		Bundle bundle = getIntent().getExtras();
		if(bundle!=null){
			// The extras must carry both "index" and "StoryMainBean"; the cast unboxes index, so a
			// missing key throws.
			index=(Integer) bundle.get("index");
			bean = (StoryMainBean) bundle.get("StoryMainBean");
			// The count arrives as a string. "5" is shown as 5, while "0" or a negative value
			// shows "0"; a non-numeric string throws NumberFormatException.
			if(Integer.parseInt(bean.getPraiseCount())>0){
				tv_praise.setText(bean.getPraiseCount());
				Log.d("==","StoryDetailesActivity"+bean.getPraiseCount());
			}else{
				tv_praise.setText("0");
			}
			// The icon shows praised for any value except "0", while the click handler below tests
			// for "1".
			if(!"0".equals(bean.getIsPraise())){
				view_praise.setBackgroundResource(R.drawable.praise_is);
			}else{
				view_praise.setBackgroundResource(R.drawable.praise);
			}
		}
	}

	@Override
	public void initData() {
		// Rebuilds the horizontal avatar row through initUserIcon.
		initUserIcon();
	}

	@Override
	public void setClickListener() {
		tv_header_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// 分享
		story_fenxiang.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.logo);
				// Shares the logo bitmap, the story text and a picture URL joined as HTTP_URL_SHOP
				// + "/" + likesPic.
				ShareDialog dialog = new ShareDialog(StoryDetailesActivity.this,bitmap,bean.getContent(),Constants.HTTP_URL_SHOP + "/"+bean.getLikesPic());
				dialog.show();
			}
		});
		//点赞
		rl_praise.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// This first handler dispatches on the bean's flag. After a successful toggle it
				// is replaced by a handler with a fixed action.
				if(bean.getIsPraise().equals("1")){
					cancelDianZan();
				}else{
					zanAndLikesShare();
				}
			}
		});
	}
	
	private void getLikesShareListByLikesId(){
		try {
			localDialog.setContentView(localView);
			localDialog.show();
			AsyncHttpClient client = new AsyncHttpClient();
			client.addHeader("Content-Type", "application/json; charset=utf-8");
			RequestParams param = new RequestParams();
			getSharedPreferences("shlogin", Context.MODE_PRIVATE);
			// Only the story id is sent; no user id goes with this request.
			param.put("likesId", bean.getId());
			Log.i("--StoryItemtInfoActivity--131--", "param ="+param.toString());
			client.post(Constants.GUSHIByLikes, param, new AsyncHttpResponseHandler()
			{
				@Override
				public void onSuccess(String arg0)
				{
					boolean empty = TextUtils.isEmpty(arg0);
					try{
						if (!empty)
						{
							JSONObject jsonObject=new JSONObject(arg0);
							// The reply must be a JSON object whose "success" string is "true"
							// before any entries are read.
							if(jsonObject!= null&&jsonObject.has("success"))
							{
								if (jsonObject.getString("success").equals("true"))
								{
									// LikesShareList is read with getString and then parsed again,
									// so it works whether the server sends an array or a string
									// holding one.
									JSONArray dataArr = new JSONArray(jsonObject.getString("LikesShareList"));
									// Each entry appends an 80x80 pixel RoundImageView whose id is
									// its index and whose image URL is HTTP_URL_SHOP + "/" +
									// photo. Existing views are never cleared.
									for(int i=0;i<dataArr.length();i++)
									{
										JSONObject obj = dataArr.getJSONObject(i);
										linearLayout=(LinearLayout)findViewById(R.id.linearLayout);
										RoundImageView imgV = new RoundImageView(StoryDetailesActivity.this);
										imgV.setId(i);
										ImageLoadUtils.setImage(Constants.HTTP_URL_SHOP + "/"+obj.optString("photo"), imgV, StoryDetailesActivity.this);
										LinearLayout.LayoutParams rll = new LinearLayout.LayoutParams(80,80);
										rll.leftMargin = 10;
										rll.topMargin = 5;
										rll.bottomMargin = 20;
										linearLayout.addView(imgV,rll);
									}
									Gson gson = new Gson();
									// The same array is parsed again by Gson, so the fields of
									// GetLikesInfo must match the JSON keys.
									LinkedList<GetLikesInfo>tempList =gson.fromJson(dataArr.toString(),new TypeToken<LinkedList<GetLikesInfo>>(){}.getType());
									if(localDialog != null || localDialog.isShowing()){
										localDialog.dismiss();
									}
									serachList.addAll(tempList);
									// For example, "LikesShareList":[] gives size 0, which hides
									// the list and shows the huifu_list_null image instead.
									if(serachList.size()<1)
									{
										listView.setVisibility(View.GONE);
										huifu_list_null.setVisibility(View.VISIBLE);
									}else{
										listView.setVisibility(View.VISIBLE);
										huifu_list_null.setVisibility(View.GONE);
									}
									// 给相应的list设置数据
									adapter.setData(serachList);
									adapter.notifyDataSetChanged();
								} else {
									if(localDialog != null || localDialog.isShowing()){
										localDialog.dismiss();
									}
									ToastUtil.showShort(StoryDetailesActivity.this, "查询失败，稍后在试！");
									finish();
								}
							} else if(localDialog != null || localDialog.isShowing()){
								localDialog.dismiss();
							}
						} else if(localDialog != null || localDialog.isShowing()){
							localDialog.dismiss();
						}
					}catch(Exception e){
						if(localDialog != null || localDialog.isShowing()){
							localDialog.dismiss();
						}
						e.printStackTrace();
					}
				}
				
				@Override
				public void onFailure(Throwable arg0){
					if(localDialog != null || localDialog.isShowing()){
						localDialog.dismiss();
					}
					ToastUtil.showShort(StoryDetailesActivity.this, "网络异常！稍后再试");
				}
			});
		}catch(Exception e){
			if(localDialog != null || localDialog.isShowing()){
				localDialog.dismiss();
			}
			e.printStackTrace();
		}
	}
	//点赞
	private void zanAndLikesShare() {
		localInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View localView = localInflater.inflate(R.layout.load_dialog, null);
		localDialog = new Dialog(this, R.style.FullScreenDialog);
		localDialog.setContentView(localView);
		localDialog.show();
		AsyncHttpClient client = new AsyncHttpClient();
		client.addHeader("Content-Type", "application/json; charset=utf-8");
		RequestParams param = new RequestParams();
		// The user id comes from the "shlogin" preferences under "id"; an empty string is sent
		// when it is absent.
		param.put("userId", getSharedPreferences("shlogin",Context.MODE_PRIVATE).getString("id", ""));
		param.put("likesId",bean.getId());
		param.put("likesShareType", "0");
		param.put("content", bean.getContent());
		client.post(Constants.ZANANDLIKESSHARE, param,new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String arg0) {
				if (localDialog != null || localDialog.isShowing()) {
					localDialog.dismiss();
				}
				try {
					// Success is found by a substring match on the raw text, so {"success":"true"}
					// matches but {"success": "true"}, with a space, does not.
					if (arg0.contains("success\":\"true")) {
						initUserIcon();
						// The count is read from the displayed text, not from the bean. With "4"
						// shown, the list entry gets "5" here and the label is set to the same "5"
						// below.
						StoryMainActivity.storyList.get(index).setPraiseCount(Integer.parseInt(tv_praise.getText().toString())+1+"");
						bean.setIsPraise("1");
						StoryMainActivity.storyList.get(index).setIsPraise("1");
						tv_praise.setText(Integer.parseInt(tv_praise.getText().toString())+1+"");
						view_praise.setBackgroundResource(R.drawable.praise_is);
						// From here on, a tap always cancels, whatever the bean's flag says.
						rl_praise.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								cancelDianZan();
							}
						});
					} else {
							// A failure reply should carry "error"; if it is not JSON or lacks the
							// key, the exception is swallowed with no message.
							JSONObject json = new JSONObject(arg0);
							ToastUtil.showShort(StoryDetailesActivity.this,json.getString("error"));
					}
				} catch (Exception e) {
		
				}
		        }
				@Override
				public void onFailure(Throwable arg0) {
					super.onFailure(arg0);
					if(localDialog != null||localDialog.isShowing()){
						localDialog.dismiss();
					}
					ToastUtil.showShort(StoryDetailesActivity.this,"获取失败");
				}
				});
	}
		//取消点赞
		private void cancelDianZan() {
			localInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);  
			View localView = localInflater.inflate(R.layout.load_dialog, null); 
			localDialog = new Dialog(this, R.style.FullScreenDialog);
			localDialog.setContentView(localView);
			localDialog.show();
			AsyncHttpClient client = new AsyncHttpClient();
			client.addHeader("Content-Type", "application/json; charset=utf-8");
			RequestParams param = new RequestParams();
			param.put("userId", getSharedPreferences("shlogin",Context.MODE_PRIVATE).getString("id", ""));
			param.put("likesId",bean.getId());
			client.post(Constants.CANCLE_DIANZAN, param, new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(String arg0) {
					Log.e("==", arg0);
					if (localDialog != null || localDialog.isShowing()) {
						localDialog.dismiss();
					}
					if(arg0.contains("success\":\"true")){
						initUserIcon();
						// The guard reads the bean's count from the extras, which these handlers
						// never update. If the bean holds "0" and the label shows "1" after
						// praising, canceling takes the else branch and shows "0"; if the bean
						// holds "3" and the label shows "4", the label drops to "3".
						if(Integer.parseInt(bean.getPraiseCount())>0){
							tv_praise.setText(Integer.parseInt(tv_praise.getText().toString())-1+"");
							StoryMainActivity.storyList.get(index).setPraiseCount(tv_praise.getText()
									.toString());
						}else{
							tv_praise.setText("0");
							StoryMainActivity.storyList.get(index).setPraiseCount("0");
						}
						view_praise.setBackgroundResource(R.drawable.praise);
						bean.setIsPraise("0");
						StoryMainActivity.storyList.get(index).setIsPraise("0");
						rl_praise.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								zanAndLikesShare();
							}
						});
					}else{
						// If the failure reply is not JSON or has no "error", only a stack trace
						// is printed.
						try {
							JSONObject json = new JSONObject(arg0);
							ToastUtil.showShort(StoryDetailesActivity.this,json.getString("error"));
						} catch (JSONException e1) {
							e1.printStackTrace();
						}
					}
				}
				@Override
				public void onFailure(Throwable arg0) {
					super.onFailure(arg0);
					if(localDialog != null||localDialog.isShowing()){
						localDialog.dismiss();
					}
					ToastUtil.showShort(StoryDetailesActivity.this,"取消失败");
				}
			});
		}
	/**
	 * Fills the horizontal list with seven identical fixed image URLs. No request is made, so the
	 * dialog is shown and dismissed within this same call.
	 */
	private void initUserIcon(){
		localInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);  
		View localView = localInflater.inflate(R.layout.load_dialog, null); 
		localDialog = new Dialog(this, R.style.FullScreenDialog);
		localDialog.setContentView(localView);
		localDialog.show();
		// 模拟http获取icon
		iconList = new ArrayList<String>();
		iconList.add("https://www.baidu.com/img/bd_logo1.png");
		iconList.add("https://www.baidu.com/img/bd_logo1.png");
		iconList.add("https://www.baidu.com/img/bd_logo1.png");
		iconList.add("https://www.baidu.com/img/bd_logo1.png");
		iconList.add("https://www.baidu.com/img/bd_logo1.png");
		iconList.add("https://www.baidu.com/img/bd_logo1.png");
		iconList.add("https://www.baidu.com/img/bd_logo1.png");

		// A new adapter is built on every call and replaces the previous one.
		ItemUserIconAdapter iconAdapter = new ItemUserIconAdapter(StoryDetailesActivity.this, imgLoadUtils,iconList);
		user_zan_list.setAdapter(iconAdapter);
		if(localDialog != null || localDialog.isShowing())
		{
			localDialog.dismiss();
		}
	}
	}
