/*
 * Shows the stories fetched for the stored login id under a header titled 我的故事 with the user's
 * nickname and photo, paged ten at a time from SELECT_LIKE_STORY_LIST. onCreate ends the activity
 * if no login id is stored. Otherwise onResume hides the list, clears it, resets the offset and
 * requests the first page. Each success response appends items to storyList, builds a fresh
 * StoryMyAdapter over the whole list and reveals the list. onLoadMore advances the offset until it
 * reaches the server's totalProperty, and a header button opens StoryReleaseActivity to write a
 * new story.
 */
package com.example.shanghuoclient.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.example.shanghuoclient.R;
import com.example.shanghuoclient.adapter.StoryMyAdapter;
import com.example.shanghuoclient.model.StoryMainBean;
import com.example.shanghuoclient.model.ToastUtil;
import com.example.shanghuoclient.utils.BaseActivity;
import com.example.shanghuoclient.utils.Constants;
import com.example.shanghuoclient.utils.ImageLoadUtils;
import com.example.shanghuoclient.widget.RoundImageView;
import com.example.shanghuoclient.widget.XListView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的故事
 */
public class StoryMyActivity extends BaseActivity implements XListView.IXListViewListener {

	private ArrayList<StoryMainBean> storyList = new ArrayList<StoryMainBean>();
	private XListView story_list_list;
	private StoryMyAdapter adapter;
	private RoundImageView story_list_pic;
	private ImageLoadUtils imgLoadUtils ;
	private TextView header_title;
	private Button backbtn;
	private TextView story_list_name;
	private TextView story_list_story;
	private TextView story_list_like;
	private TextView story_list_new;
	/**
	 * A row offset sent as start, not a page number. It moves in steps of 10 to match the fixed
	 * limit.
	 */
	private int pageNo=0;
	/**
	 * Starts at 10, so before any response sets it from totalProperty, one load-more attempt
	 * already reaches the end because 10 is not below 10.
	 */
	private int totalCount = 10;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_storuandlikeslist);
		initView();

		SharedPreferences sp_username = getSharedPreferences("shlogin",
				MODE_PRIVATE);
		// Without a stored login id, the user is asked to log in and the activity finishes.
		if(sp_username.getString("id", "").equals("")){
			ToastUtil.showShort(this, "请您先登录");
			finish();
		}else{
			
			story_list_name.setText(sp_username.getString("nickName", ""));
			// imgLoadUtils is created only on this branch. That is before any response callback
			// builds an adapter that is handed this field.
			imgLoadUtils = new ImageLoadUtils();
			// The photo URL is the shop base URL, a slash, and the stored photo path.
			ImageLoadUtils.setImage(Constants.HTTP_URL_SHOP + "/" + sp_username.getString("photo", ""), story_list_pic, StoryMyActivity.this);
		}
	}

	@Override
	public void initView() {
		header_title = (TextView) findViewById(R.id.tv_header_title);
		header_title.setText("我的故事");
		header_title.setTextColor(getResources().getColor(R.color.black));
		backbtn = (Button) findViewById(R.id.btn_header_left);
		backbtn.setVisibility(Button.VISIBLE);
		story_list_pic = (RoundImageView) findViewById(R.id.story_list_pic);
		story_list_list = (XListView) findViewById(R.id.story_list_list);
		story_list_list.setPullLoadEnable(true);
		story_list_list.setXListViewListener(this);
		// Row clicks are accepted but do nothing.
		story_list_list.setOnItemClickListener( new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
			}
		});
		story_list_new = (TextView) findViewById(R.id.story_list_new);
		story_list_name = (TextView) findViewById(R.id.story_list_name);
		
	}

	@Override
	public void setClickListener() {
		story_list_new.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent in = new Intent(StoryMyActivity.this,
						StoryReleaseActivity.class);
				startActivity(in);
			}
		});
		backbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View paramView) {
				finish();
			}
		});
	}

	private void getMyStoryAndLikesList() {
		AsyncHttpClient client = new AsyncHttpClient();
		client.addHeader("Content-Type", "application/json; charset=utf-8");
		RequestParams param = new RequestParams();
		SharedPreferences sharedPreferences = this.getSharedPreferences(
				"shlogin", MODE_PRIVATE);
		param.put("userId", sharedPreferences.getString("id", ""));
		param.put("start", pageNo +"");
		param.put("limit", "10");
		Log.i("StoryListActivity--121", "--param = " + param.toString());
		client.post(Constants.SELECT_LIKE_STORY_LIST, param, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String arg0) {
				Log.e("==","--response = "+arg0);
				try {
					// Unlike the all-stories screen, the body is parsed and totalProperty is read
					// before the success check. A response without totalProperty therefore lands
					// in the catch and shows the query-failed toast.
					JSONObject json = new JSONObject(arg0);
					String totalProperty = json.getString("totalProperty");
					totalCount=Integer.valueOf(totalProperty);
					if (arg0.contains("success\":\"true")) {
						story_list_list.setVisibility(View.VISIBLE);
						JSONArray jsonArray = new JSONArray(json.getString("root"));
						for (int i = 0; i < jsonArray.length(); i++) {
							StoryMainBean itemBean = new StoryMainBean();
							// getString, unlike optString, throws JSONException for a missing or
							// null-valued field.
							JSONObject jsonObj = jsonArray.getJSONObject(i);
							// getString throws on any missing field, which stops the rest of the
							// page. Items already added stay in storyList.
							itemBean.setCommentCount(jsonObj.getString("commentCount"));
							itemBean.setContent(jsonObj.getString("content"));
							itemBean.setCreateTime(jsonObj.getString("createTime"));
							itemBean.setCreator(jsonObj.getString("creator"));
							itemBean.setCreatorId(jsonObj.getString("creatorId"));
							itemBean.setId(jsonObj.getString("id"));
							itemBean.setIssueTime(jsonObj.getString("issueTime"));
							itemBean.setLikesPic(jsonObj.getString("likesPic"));
							itemBean.setMobile(jsonObj.getString("mobile"));
							itemBean.setNickName(jsonObj.getString("nickName"));
							itemBean.setPraiseCount(jsonObj.getString("praiseCount"));
							itemBean.setShareCount(jsonObj.getString("shareCount"));
							itemBean.setStatus(jsonObj.getString("status"));
							itemBean.setTitle(jsonObj.getString("title"));
							itemBean.setIsPraise(jsonObj.getString("isPraise"));
							storyList.add(itemBean);
						}
						// A new adapter is built over the accumulated list after every successful
						// page. The list view gets it only when there is at least one item, so an
						// empty result leaves whatever adapter was set before.
						if (storyList.size() != 0) {
							adapter = new StoryMyAdapter(StoryMyActivity.this,  imgLoadUtils, storyList,0,StoryMyActivity.this);
							story_list_list.setAdapter(adapter);
						}
						// The indicators are stopped on every path: success, a non-success body, a
						// parse error, or a network failure.
						story_list_list.stopRefresh();
						story_list_list.stopLoadMore();
						story_list_list.setRefreshTime("刚刚");
					} else {
						ToastUtil.showShort(StoryMyActivity.this, "获取失败");
						story_list_list.stopRefresh();
						story_list_list.stopLoadMore();
						story_list_list.setRefreshTime("刚刚");
					}
				} catch (JSONException e) {
					story_list_list.stopRefresh();
					story_list_list.stopLoadMore();
					story_list_list.setRefreshTime("刚刚");
					ToastUtil.showShort(StoryMyActivity.this, "查询失败，稍后在试！");
					e.printStackTrace();
				}
			};

			@Override
			public void onFailure(Throwable arg0) {
				super.onFailure(arg0);
				// a failed load-more fetches the same page again next time
				if(pageNo>0){
					pageNo=pageNo-10;
				}
				story_list_list.stopRefresh();
				story_list_list.stopLoadMore();
				story_list_list.setRefreshTime("刚刚");
				ToastUtil.showShort(StoryMyActivity.this, "获取失败");
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The list stays hidden until a success response shows it. storyList and pageNo are reset
		// so the first page is loaded again on each return.
		story_list_list.setVisibility(View.GONE);
		storyList.clear();
		pageNo=0;
		story_list_list.setPullLoadEnable(true);
		getMyStoryAndLikesList();
	}


	@Override
	public void onRefresh() {
		// Unlike onResume, a refresh does not hide the list while the first page is fetched again.
		storyList.clear();
		pageNo=0;
		story_list_list.setPullLoadEnable(true);
		getMyStoryAndLikesList();
	}

	@Override
	public void onLoadMore() {
		// Example with totalCount 15: offsets 0 and 10 are fetched. The next call makes pageNo 20,
		// which is not below 15, so pull-to-load is disabled and the end toast is shown. pageNo
		// keeps that value until onRefresh or onResume resets it.
		pageNo = pageNo +10;
		if(pageNo<totalCount) {
			getMyStoryAndLikesList();
		}else{
			story_list_list.stopRefresh();
			story_list_list.stopLoadMore();
			story_list_list.setRefreshTime("刚刚");
			story_list_list.setPullLoadEnable(false);
			ToastUtil.showShort(this, "已加载到底部");
		}
	}
}
