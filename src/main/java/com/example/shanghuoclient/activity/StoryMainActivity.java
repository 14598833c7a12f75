/*
 * Shows a paged list of every user's stories in a pull-to-refresh XListView, fetched ten at a time
 * from GET_ALL_STORY_LIST using the stored login id. onResume and onRefresh clear the shared
 * storyList, reset the offset to zero and call getStoryList. onLoadMore advances the offset and
 * fetches the next page until it reaches the server's totalProperty. Each success response appends
 * beans to storyList and hands the whole list to StoryMainAdapter, and every outcome stops the
 * list's refresh and load-more indicators. Tapping a row opens StoryDetailesActivity with that
 * row's bean and its index in storyList.
 */
package com.example.shanghuoclient.activity;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;

import com.example.shanghuoclient.R;
import com.example.shanghuoclient.adapter.StoryMainAdapter;
import com.example.shanghuoclient.model.StoryMainBean;
import com.example.shanghuoclient.model.ToastUtil;
import com.example.shanghuoclient.utils.BaseActivity;
import com.example.shanghuoclient.utils.Constants;
import com.example.shanghuoclient.utils.ImageLoadUtils;
import com.example.shanghuoclient.widget.XListView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StoryMainActivity extends BaseActivity implements View.OnClickListener,XListView.IXListViewListener {
	private LayoutInflater localInflater;
	View localView;
	private Dialog localDialog;

	private Button tv_header_back;
	private Button sy_new;
	private XListView xListView;
	private ImageLoadUtils imgLoadUtils;
	private StoryMainAdapter adapter;
	private LinearLayout ll_zan,ll_sher,ll_pinglun;
	private String likesId,content;
	private int likesShareType=0;
	/**
	 * Static, so the list outlives this instance and is shared by every instance of the activity.
	 * Each onResume clears it before the first page is fetched, and list positions map to it with
	 * an offset of one.
	 */
	public  static ArrayList<StoryMainBean> storyList = new ArrayList<StoryMainBean>();

	/**
	 * Offset of the first row to request. onLoadMore adds 10 and onFailure takes 10 off again, so
	 * it stays a multiple of 10 while limit is 10.
	 */
	private int start=0;
	private int limit=10;
	/**
	 * Total row count from the last response's totalProperty. It starts at limit, so before any
	 * response a load-more stops at once, because 10 is not below 10.
	 */
	private int totalCount=limit;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_story_main);
		initView();
		imgLoadUtils = new ImageLoadUtils();
	}

	@Override
	public void initView() {
		tv_header_back = (Button) findViewById(R.id.tv_header_back);
		sy_new = (Button) findViewById(R.id.sy_new);
		xListView = (XListView) findViewById(R.id.story_main_list);
		xListView.setPullLoadEnable(true);
		adapter = new StoryMainAdapter(this, imgLoadUtils);
		xListView.setAdapter(adapter);
		xListView.setXListViewListener(this);
	}

	@Override
	public void setClickListener() {
		tv_header_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View paramView) {
				finish();
			}
		});
		sy_new.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View paramView) {
				Intent intent = new Intent(StoryMainActivity.this, StoryMyActivity.class);
				startActivity(intent);
			}
		});
		xListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> paramAdapterView,
					final View view, int position, long paramLong) {
					// Only rows whose view carries the id ll_story_item open the detail screen.
					if(view.getId() == R.id.ll_story_item){
						Intent intent = new Intent(StoryMainActivity.this, StoryDetailesActivity.class);
						Bundle bundle = new Bundle();
						// position 0 is the list header
						bundle.putSerializable("StoryMainBean", storyList.get(position-1));
						// The row's index in storyList is sent along with the bean itself.
						bundle.putInt("index", position-1);
						intent.putExtras(bundle);
						
						startActivity(intent);
					}
			}
		});
	}

	/**
	 * Shows a full-screen loading dialog, then posts userId, start and limit to
	 * GET_ALL_STORY_LIST. Both response callbacks dismiss the dialog and stop the XListView's
	 * refresh and load-more indicators.
	 */
	private void getStoryList() {
		localInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		localView = localInflater.inflate(R.layout.load_dialog, null);
		localDialog = new Dialog(this, R.style.FullScreenDialog);
		localDialog.setContentView(localView);
		localDialog.show();
		AsyncHttpClient client = new AsyncHttpClient();
		client.addHeader("Content-Type", "application/json; charset=utf-8");
		RequestParams param = new RequestParams();
		SharedPreferences sharedPreferences = this.getSharedPreferences("shlogin",
				MODE_PRIVATE);

		param.put("userId", sharedPreferences.getString("id", ""));
		// An empty stored id means no login. The user is told to log in, and the activity finishes
		// without sending the request.
		if(sharedPreferences.getString("id", "").equals("")){
			ToastUtil.showLong(StoryMainActivity.this, "请您先登录");
			StoryMainActivity.this.finish();
		}else{
			param.put("start", start +"");
			param.put("limit", limit + "");
			client.post(Constants.GET_ALL_STORY_LIST, param,
					new AsyncHttpResponseHandler() {
						
						@Override
						public void onSuccess(String arg0) {
							try {
								if(localDialog!=null||localDialog.isShowing()){
									localDialog.dismiss();
								}
								// Success is found by a plain substring match on the raw body
								// before any JSON parsing, so a body without that exact text goes
								// to the failure branch.
								if (arg0.contains("success\":\"true")) {
									
									JSONObject json = new JSONObject(arg0);
									String totalProperty = json.getString("totalProperty");
									// This value bounds paging in onLoadMore.
									totalCount=Integer.valueOf(totalProperty);
									JSONArray jsonArray = json.getJSONArray("root");
									// Each item of root becomes a bean appended to storyList, so a
									// load-more page lands after the rows already shown. optString
									// gives an empty string for any missing field.
									for(int i=0; i<jsonArray.length(); i++){
										StoryMainBean bean = new StoryMainBean();
										JSONObject jsonObject = jsonArray.getJSONObject(i);
										bean.setCommentCount(jsonObject.optString("commentCount"));
										bean.setContent(jsonObject.optString("content"));
										bean.setCreateTime(jsonObject.optString("createTime"));
										bean.setCreator(jsonObject.optString("creator"));
										bean.setCreatorId(jsonObject.optString("creatorId"));
										bean.setId(jsonObject.optString("id"));
										bean.setIssueTime(jsonObject.optString("issueTime"));
										bean.setLikesPic(jsonObject.optString("likesPic"));
										bean.setPraiseCount(jsonObject.optString("praiseCount"));
										// Negative praise counts from the server are shown as 0.
										if(Integer.parseInt(jsonObject.optString("praiseCount"))<0){
											bean.setPraiseCount("0");
										}
										bean.setStatus(jsonObject.optString("status"));
										bean.setTitle(jsonObject.optString("title"));
										bean.setShareCount(jsonObject.optString("shareCount"));
										bean.setNickName(jsonObject.optString("nickName"));
										bean.setPhoto(jsonObject.optString("photo"));
										bean.setMobile(jsonObject.optString("mobile"));
										bean.setIsPraise(jsonObject.optString("isPraise"));
										
										storyList.add(bean);
										
										Log.e("==",arg0+"");
									}
									
									int flag=1;
									// After each page, the whole accumulated list is handed back
									// to the adapter with flag 1.
									adapter.setData(storyList,flag,StoryMainActivity.this);
									adapter.notifyDataSetChanged();
									xListView.stopRefresh();
									xListView.stopLoadMore();
									xListView.setRefreshTime("刚刚");
								} else {
									if(localDialog!=null||localDialog.isShowing()){
										localDialog.dismiss();
									}
									
									xListView.stopRefresh();
									xListView.stopLoadMore();
									xListView.setRefreshTime("刚刚");
									
									ToastUtil.showShort(StoryMainActivity.this, "获取失败");
				
								}
							} catch (JSONException e) {
								// A body that cannot be parsed ends loading without a toast,
								// unlike the non-success branch above.
								if(localDialog!=null||localDialog.isShowing()){
									localDialog.dismiss();
								}
								
								xListView.stopRefresh();
								xListView.stopLoadMore();
								xListView.setRefreshTime("刚刚");
								e.printStackTrace();
							}
						};
						@Override
						public void onFailure(Throwable arg0) {
							super.onFailure(arg0);
							if(localDialog!=null||localDialog.isShowing()){
								localDialog.dismiss();
							}
							// a failed load-more fetches the same page again next time
							if(start>0){
								start=start-10;
							}
							
							xListView.stopRefresh();
							xListView.stopLoadMore();
							xListView.setRefreshTime("刚刚");
							ToastUtil.showShort(StoryMainActivity.this, "获取失败");
						}
					});
		}
		
		
	}


	@Override
	protected void onResume() {
		super.onResume();
		// Each return to the screen reloads from the first page. The list is emptied and shown
		// empty at once, the offset is reset, and pull-to-load is turned back on in case the end
		// was reached earlier.
		storyList.clear();
		adapter.notifyDataSetChanged();
		start=0;
		xListView.setPullLoadEnable(true);
		getStoryList();
	}

	@Override
	public void onClick(View arg0) {
	
	}

	@Override
	public void onRefresh() {
		storyList.clear();
		start=0;
		xListView.setPullLoadEnable(true);
		getStoryList();
		// The adapter is told about the cleared list right away, before the asynchronous response
		// arrives.
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onLoadMore() {
		// Example with totalCount 23: offsets 0, 10 and 20 are fetched. The next call makes start
		// 30, which is not below 23, so load-more is disabled and the end-of-list toast is shown.
		// start keeps that value until onRefresh or onResume resets it.
		start = start +10;
		if(start<totalCount) {
			getStoryList();
		}else{
			xListView.stopRefresh();
			xListView.stopLoadMore();
			xListView.setRefreshTime("刚刚");
			xListView.setPullLoadEnable(false);
			ToastUtil.showShort(this, "已加载到底部");
		}
	}

}
