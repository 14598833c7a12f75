/*
 * Shows a list of invitation entries from the server, split into three categories and loaded ten
 * records at a time into an XListView. onCreate ends the screen if no user id is stored; otherwise
 * it reads the saved location and wires the list and buttons. onResume, the category buttons,
 * pull-to-refresh and load-more each set the shared paging fields (pageNo, fenlei_id, serachList)
 * and then call yueBaAynk. yueBaAynk fetches a page, appends it to serachList and updates
 * totalCount, which onLoadMore uses to decide when to stop. Tapping a row passes that entry's
 * fields to YueBaDetailsActivity.
 */
package com.example.shanghuoclient.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.shanghuoclient.R;
import com.example.shanghuoclient.utils.Constants;
import com.example.shanghuoclient.adapter.YueBaListAdapter;
import com.example.shanghuoclient.model.ToastUtil;
import com.example.shanghuoclient.model.YueBaInfo;
import com.example.shanghuoclient.utils.ImageLoadUtils;
import com.example.shanghuoclient.widget.XListView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONObject;

public class YueBaActivity extends Activity implements View.OnClickListener, XListView.IXListViewListener {
	private Button backbtn, btn_header_right;
	Button xuexi_btn, yundong_btn, yule_btn;
	private TextView header_title;
	XListView foodsLv;
	ImageView nullIv;
	Dialog localDialog;
	RelativeLayout r_aizai, r_mtaizai;
	/**
	 * A record offset sent as "start", not a page index; it moves in steps of 10 to match the
	 * fixed limit=10 in the request URL.
	 */
	private int pageNo = 0;
	/**
	 * Replaced by the totalProperty of every response that has a "success" key; onLoadMore
	 * compares the next offset against it.
	 */
	private int totalCount = 10;
	private int totalProperty = 10;
	private LayoutInflater localInflater;
	private boolean isInLoadingData;
	private View mfooterView;
	/**
	 * Sent as invitationType; the three category buttons set it to "1", "2" and "3".
	 */
	private String fenlei_id = "1";
	/**
	 * Holds every page loaded for the current category; item clicks index into it, and a category
	 * switch, refresh or resume empties it.
	 */
	private LinkedList<YueBaInfo> serachList = new LinkedList<YueBaInfo>();
	private YueBaListAdapter fAdapter;
	ImageLoadUtils imgLoadUtils;
	SharedPreferences sharedPreferences;
	String userId;
	String lat, lng;
	String text;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_yueba);
		localInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The same field is reused: first for the login file here, then for the location file in
		// the else branch.
		sharedPreferences = getSharedPreferences("shlogin", Context.MODE_PRIVATE);
		userId = sharedPreferences.getString("id", "");
		if (userId.equals("")) {
			ToastUtil.showShort(this, "您还没有登录哦~");
			// When finish() is called inside onCreate, Android skips onStart and onResume, so
			// onResume's use of foodsLv and fAdapter is not reached on this path.
			this.finish();
		} else {
			imgLoadUtils = new ImageLoadUtils();
			sharedPreferences = getSharedPreferences("shdingwei", Context.MODE_PRIVATE);
			// Missing values stay empty strings and are placed in the request URL as they are.
			lat = sharedPreferences.getString("weidu", "");// 纬度
			lng = sharedPreferences.getString("jindu", "");// 经度
			initView();
			// No request is made here; the first load comes from onResume, which runs right after
			// onCreate.
			xuexi_btn.setBackgroundResource(R.drawable.xuexi_down);
			foodsLv = (XListView) findViewById(R.id.lv_foods);
			foodsLv.setPullLoadEnable(true);
			fAdapter = new YueBaListAdapter(this, imgLoadUtils);
			foodsLv.setAdapter(fAdapter);
			foodsLv.setXListViewListener(this);
			foodsLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
					// position 0 is the list header
					Intent intent = new Intent(YueBaActivity.this, YueBaDetailsActivity.class);
					// The offset of one is for the header. Tapping position 1 opens
					// serachList.get(0), the first entry.
					intent.putExtra("yuetitle", serachList.get(position - 1).getTitle());
					intent.putExtra("yuetime", serachList.get(position - 1).getInvitationTime());
					intent.putExtra("yueimage", serachList.get(position - 1).getInvitationPic());
					intent.putExtra("content", serachList.get(position - 1).getContent());
					intent.putExtra("fabu_touxiang", serachList.get(position - 1).getPhoto());
					intent.putExtra("fabu_username", serachList.get(position - 1).getNickName());
					intent.putExtra("fabu_mobile", serachList.get(position - 1).getMobile());
					intent.putExtra("yueba_id", serachList.get(position - 1).getId());
					startActivity(intent);
				}
			});
		}
	}

	@SuppressLint("ResourceAsColor")
	private void initView() {

		nullIv = (ImageView) findViewById(R.id.iv_product_list_null);
		backbtn = (Button) findViewById(R.id.btn_header_left);
		btn_header_right = (Button) findViewById(R.id.btn_header_right);
		xuexi_btn = (Button) findViewById(R.id.xuexi_btn);
		yundong_btn = (Button) findViewById(R.id.yundong_btn);
		yule_btn = (Button) findViewById(R.id.yule_btn);
		header_title = (TextView) findViewById(R.id.tv_header_title);

		backbtn.setVisibility(View.VISIBLE);
		btn_header_right.setVisibility(View.VISIBLE);
		btn_header_right.setBackgroundResource(R.drawable.fabu_selector);
		header_title.setText("约吧");
		backbtn.setOnClickListener(this);
		header_title.setOnClickListener(this);
		btn_header_right.setOnClickListener(this);
		xuexi_btn.setOnClickListener(this);
		yundong_btn.setOnClickListener(this);
		yule_btn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.xuexi_btn:
			// Each category case follows the same order: highlight its button, set the type, reset
			// the offset, clear the list, turn pulling back on (onLoadMore may have turned it
			// off), then fetch.
			xuexi_btn.setBackgroundResource(R.drawable.xuexi_down);
			yundong_btn.setBackgroundResource(R.drawable.yundong_up);
			yule_btn.setBackgroundResource(R.drawable.yule_up);
			fenlei_id = "1";
			pageNo = 0;
			serachList.clear();
			foodsLv.setPullRefreshEnable(true);
			foodsLv.setPullLoadEnable(true);
			yueBaAynk();
			break;
		case R.id.yundong_btn:
			xuexi_btn.setBackgroundResource(R.drawable.xuexi_up);
			yundong_btn.setBackgroundResource(R.drawable.yundong_down);
			yule_btn.setBackgroundResource(R.drawable.yule_up);
			fenlei_id = "2";
			serachList.clear();
			pageNo = 0;
			foodsLv.setPullRefreshEnable(true);
			foodsLv.setPullLoadEnable(true);
			yueBaAynk();
			break;
		case R.id.yule_btn:
			xuexi_btn.setBackgroundResource(R.drawable.xuexi_up);
			yundong_btn.setBackgroundResource(R.drawable.yundong_up);
			yule_btn.setBackgroundResource(R.drawable.yule_down);
			serachList.clear();
			pageNo = 0;
			fenlei_id = "3";
			foodsLv.setPullRefreshEnable(true);
			foodsLv.setPullLoadEnable(true);
			yueBaAynk();
			break;

		case R.id.btn_header_left:
			finish();
			break;
		case R.id.btn_header_right:
			if (userId.equals("")) {
				ToastUtil.showShort(this,"您还没有登录，登录之后才可以发布哦~");
			}else{
				Intent intent = new Intent(this, FaBuYueBaActivity.class);
				startActivity(intent);
			}
			
			break;
		default:
			break;
		}
	}

	// 约吧异步请求
	private void yueBaAynk() {

		try {

			// A new dialog is built for every request, and it replaces the previous reference in
			// localDialog.
			View localView = localInflater.inflate(R.layout.load_dialog, null);
			localDialog = new Dialog(YueBaActivity.this, R.style.FullScreenDialog);
			localDialog.setContentView(localView);
			localDialog.show();
			isInLoadingData = true;
			// Example: with pageNo 20 and fenlei_id "2", the query contains start=20&limit=10 and
			// invitationType=2, plus the stored user id and coordinates.
			String url = Constants.HTTP_URL_SHOP + "/client/" + "invitation/getInvitationPageByUserId.action?" + "start=" + pageNo
					+ "&limit=" + "10" + "&userId=" + userId + "&invitationType=" + fenlei_id + "&lng=" + lng + "&lat="
					+ lat;
			AsyncHttpClient client = new AsyncHttpClient();
			client.addHeader("Content-Type", "application/json; charset=utf-8");
			client.get(YueBaActivity.this, url, null, new AsyncHttpResponseHandler() {

				@Override
				public void onSuccess(String response) {

					isInLoadingData = false;
					if (localDialog != null || localDialog.isShowing()) {
						localDialog.dismiss();
					}
					boolean empty = TextUtils.isEmpty(response);
					try {
						if (!empty) {
							JSONObject jsonObject = new JSONObject(response);
							if (jsonObject != null) {

								if (jsonObject.has("success")) {
									String success = jsonObject.getString("success");
									// This is parsed before "success" is checked. A missing or
									// non-numeric totalProperty throws, and the catch below
									// handles it.
									totalCount = Integer.valueOf(jsonObject.getString("totalProperty"));
									if (success.equals("true")) {
										JSONArray dataArr = new JSONArray(jsonObject.getString("root"));
										Gson gson = new Gson();
										// The TypeToken keeps the generic element type, so Gson
										// builds YueBaInfo objects rather than plain maps.
										LinkedList<YueBaInfo> tempList = gson.fromJson(dataArr.toString(),
												new TypeToken<LinkedList<YueBaInfo>>() {
												}.getType());

										// Whether the list or the placeholder image is shown
										// depends only on the page just received, not on what
										// serachList already holds.
										if (tempList.size() < 1) {
											foodsLv.setVisibility(View.GONE);
											nullIv.setVisibility(View.VISIBLE);
										} else {
											foodsLv.setVisibility(View.VISIBLE);
											nullIv.setVisibility(View.GONE);
										}
										serachList.addAll(tempList);
										// The adapter gets the same list object that later clears
										// and appends change, so notifyDataSetChanged is enough to
										// redraw it.
										fAdapter.setData(serachList);
										fAdapter.notifyDataSetChanged();
										foodsLv.stopRefresh();
										foodsLv.stopLoadMore();
										foodsLv.setRefreshTime("刚刚");

									} else {
										foodsLv.stopRefresh();
										foodsLv.stopLoadMore();
										foodsLv.setRefreshTime("刚刚");
										ToastUtil.showShort(YueBaActivity.this, "查询失败，稍后在试！");
										// A response whose "success" is not "true" closes the
										// whole screen after the toast.
										finish();

									}
								}
							}
						}
					} catch (Exception e) {
						// A parse error stops the pull indicators and leaves the entries already
						// loaded in place.
						foodsLv.stopRefresh();
						foodsLv.stopLoadMore();
						foodsLv.setRefreshTime("刚刚");
						e.printStackTrace();
					}
				}

				@Override
				public void onFailure(Throwable arg0) {
					super.onFailure(arg0);

					if (localDialog != null || localDialog.isShowing()) {
						localDialog.dismiss();
					}
					// On a network failure the list keeps its entries and pageNo keeps its value,
					// so the next load-more asks for the offset after it.
					foodsLv.stopRefresh();
					foodsLv.stopLoadMore();
					foodsLv.setRefreshTime("刚刚");
					ToastUtil.showShort(YueBaActivity.this, "网络异常！稍后再试");
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	protected void onResume() {

		// Every time the screen returns to the foreground, for example after the publish or detail
		// screen, it goes back to category "1" and reloads from offset 0.
		serachList.clear();
		fAdapter.notifyDataSetChanged();
		xuexi_btn.setBackgroundResource(R.drawable.xuexi_down);
		yundong_btn.setBackgroundResource(R.drawable.yundong_up);
		yule_btn.setBackgroundResource(R.drawable.yule_up);
		fenlei_id = "1";
		pageNo = 0;
		foodsLv.setPullRefreshEnable(true);
		foodsLv.setPullLoadEnable(true);
		yueBaAynk();
		super.onResume();
	}

	@Override
	public void onRefresh() {
		serachList.clear();
		pageNo = 0;
		yueBaAynk();
		// The request is asynchronous, so this runs before any data arrives and shows the emptied
		// list until the response appends the first page.
		fAdapter.notifyDataSetChanged();

	}

	@Override
	public void onLoadMore() {
		// Example with totalCount 25: offsets 10 and 20 are fetched. At 30 the else branch runs,
		// and pulling stays off until a category button or onResume turns it back on.
		pageNo += 10;
		if (pageNo < totalCount) {
			yueBaAynk();
		} else {

			foodsLv.stopRefresh();
			foodsLv.stopLoadMore();
			foodsLv.setRefreshTime("刚刚");
			foodsLv.setPullRefreshEnable(false);
			foodsLv.setPullLoadEnable(false);
			ToastUtil.showShort(this, "已加载到底部");

		}

	}
}
