/*
 * Lists the user's orders for a status code taken from the Intent extra "type", ten at a time, in
 * a pull-to-refresh XListView; tapping a row opens DinDan_DetailsActivity with that order's status
 * and id. zhifu_TypeAynk appends each fetched page to serachList and updates totalCount from the
 * server. onResume and onRefresh reset the offset and list before fetching, and onLoadMore
 * advances the offset by 10 until it reaches totalCount. onActivityResult with result code 120
 * takes a new type, resets the header title and fetches again.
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
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.shanghuoclient.R;
import com.example.shanghuoclient.utils.Constants;
import com.example.shanghuoclient.adapter.ZhiFu_TypeListAdapter;
import com.example.shanghuoclient.model.ToastUtil;
import com.example.shanghuoclient.model.ZhiFuListBean;
import com.example.shanghuoclient.utils.ImageLoadUtils;
import com.example.shanghuoclient.widget.XListView;
import com.example.shanghuoclient.widget.XListView.IXListViewListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as its own click listener for the back button and as the XListView's refresh and load-more
 * listener.
 */
public class ZhiFu_TypeActivity extends Activity implements OnClickListener,
		IXListViewListener {

	private Button backbtn;

	private TextView header_title;
	private LayoutInflater localInflater;
	Dialog localDialog;

	RelativeLayout r_aizai, r_mtaizai;
	SharedPreferences sharedPreferences;
	String userId;
	Intent intent;
	String type_id;
	String text;

	ImageView nullIv;


	XListView foodsLv;
	private View mfooterView;
	private ZhiFu_TypeListAdapter fAdapter;
	private boolean isInLoadingData;
	/**
	 * An item offset sent as "start", not a page number: 0, 10, 20 and so on.
	 */
	private int pageNo = 0;
	/**
	 * Starts at 10 and is replaced by the server's "totalProperty" on each successful reply;
	 * onLoadMore compares the offset with it.
	 */
	private int totalCount = 10;
	private String fenlei_id = "1";

	private LinkedList<ZhiFuListBean> serachList = new LinkedList<ZhiFuListBean>();
	ImageLoadUtils imgLoadUtils;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_zhifutype);
		localInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		sharedPreferences = getSharedPreferences("shlogin",
				Context.MODE_PRIVATE);
		userId = sharedPreferences.getString("id", "");
		imgLoadUtils = new ImageLoadUtils();
		intent = getIntent();
		type_id = intent.getStringExtra("type");
		
		// initView reads type_id, so the extra must be read first.
		initView();

	
		foodsLv = (XListView) findViewById(R.id.zhifu_type_foods);
		foodsLv.setPullLoadEnable(true);
		fAdapter = new ZhiFu_TypeListAdapter(this, imgLoadUtils);
		foodsLv.setAdapter(fAdapter);
		
		// Pull-down calls onRefresh, and scrolling to the footer calls onLoadMore.
		foodsLv.setXListViewListener(this);
		
		foodsLv.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(ZhiFu_TypeActivity.this,
						DinDan_DetailsActivity.class);
				// Row positions are one ahead of serachList indexes, so the row at position 1 maps
				// to serachList.get(0).
				intent.putExtra("statuType", serachList.get(position - 1).getStatus());
				intent.putExtra("id", serachList.get(position - 1).getId());
				
				startActivity(intent);
			}
		});
	}

	@SuppressLint("ResourceAsColor")
	private void initView() {

		nullIv = (ImageView) findViewById(R.id.iv_product_list_null);
		backbtn = (Button) findViewById(R.id.btn_header_left);

		header_title = (TextView) findViewById(R.id.tv_header_title);
		backbtn.setVisibility(View.VISIBLE);
		
		// "1" and "3" get their own titles, and every other value falls through to the all-orders
		// title.
		if (type_id.equals("") && type_id.equals("null")) {
			header_title.setText("全部订单");
		}else if ((type_id.equals("1"))) {
			header_title.setText("待付款");  
		}else if ((type_id.equals("3"))) {
			header_title.setText("待收货");  
		}else{
			header_title.setText("全部订单");
		}

		backbtn.setOnClickListener(this);
		header_title.setOnClickListener(this);
	
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_header_left:
			finish();
			break;
		}
	}

	/**
	 * 订单列表请求
	 */

	private void zhifu_TypeAynk() {

		try {
			View localView = localInflater
					.inflate(R.layout.load_dialog, null);
			localDialog = new Dialog(this, R.style.FullScreenDialog);
			localDialog.setContentView(localView);
			localDialog.show();
			
			isInLoadingData = true;

			String url = "";
			Log.i("*******************", type_id);
			// "10" asks for all orders with no status parameter; any other type is sent as status.
			// limit=10 matches the step in onLoadMore.
			if (type_id.equals("10")) {
				url = Constants.HTTP_URL_SHOP + "/client/c_tradeOrder/getTradeOrderPageByUserId.action?start="+pageNo+"&limit=10&userId="+userId;
			} else {
				 url = Constants.HTTP_URL_SHOP + "/client/c_tradeOrder/getTradeOrderPageByUserId.action?start="+pageNo+"&limit=10&userId="+userId+"&status="+type_id;
			}
			
			Log.i("*******************", url);
			AsyncHttpClient client = new AsyncHttpClient();
			client.addHeader("Content-Type", "application/json; charset=utf-8");
			client.get( this, url,
					null, new AsyncHttpResponseHandler() {

						@Override
						public void onSuccess(String response) {
							Log.i("*******************", response);

							isInLoadingData = false;
							if (!TextUtils.isEmpty(response)) {
								try {
									JSONObject jsonObject = new JSONObject(
											response);

									if (jsonObject != null
											&& jsonObject.has("success")) {
										String success = jsonObject.getString("success");
										// totalCount is read before success is checked; a missing
										// "totalProperty" throws and is caught below.
										totalCount = Integer.valueOf(jsonObject
												.getString("totalProperty"));

										if (success.equals("true")) {
											JSONArray dataArr = new JSONArray(
													jsonObject
															.getString("root"));
											Gson gson = new Gson();
											LinkedList<ZhiFuListBean> tempList = gson
													.fromJson(dataArr.toString(),
															new TypeToken<LinkedList<ZhiFuListBean>>() {
															}.getType());
											
											// Whether the list or the empty image shows depends on
											// this page's size alone.
											if (tempList.size() < 1) {
												foodsLv.setVisibility(View.GONE);
												nullIv.setVisibility(View.VISIBLE);
											} else {
												foodsLv.setVisibility(View.VISIBLE);
												nullIv.setVisibility(View.GONE);
											}
											if ((localDialog!=null)||localDialog.isShowing())
											localDialog.dismiss();
											// Pages are appended; only onResume and onRefresh
											// clear the list before a fetch.
											serachList.addAll(tempList);
											fAdapter.setData(serachList);
											fAdapter.notifyDataSetChanged();
											// Both indicators are stopped because either a refresh
											// or a load-more may have started this request.
											foodsLv.stopRefresh();
											foodsLv.stopLoadMore();
											foodsLv.setRefreshTime("刚刚");
											
										} else {
											foodsLv.stopRefresh();
											foodsLv.stopLoadMore();
											foodsLv.setRefreshTime("刚刚");
											ToastUtil.showShort(ZhiFu_TypeActivity.this, "查询失败，请检查网络！");
											// A success flag other than "true" closes the screen.
											finish();
										}
									}
								} catch (Exception e) {
									// On a parse error the indicators are stopped, so the list
									// does not stay in its loading state.
									foodsLv.stopRefresh();
									foodsLv.stopLoadMore();
									foodsLv.setRefreshTime("刚刚");
									e.printStackTrace();
								}
							}
						}

						@Override
						public void onFailure(Throwable error) {
							super.onFailure(error);
							if ((localDialog!=null)||localDialog.isShowing())
							localDialog.dismiss();
							foodsLv.stopRefresh();
							foodsLv.stopLoadMore();
							foodsLv.setRefreshTime("刚刚");
							ToastUtil.showShort(ZhiFu_TypeActivity.this, "网络异常！稍后再试");
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result code 120 is handled; the returned "type" replaces type_id, then the title
		// and list are fetched again.
		if (resultCode == 120) {
			type_id = data.getStringExtra("type");
			if (type_id.equals("10")) {
				initView();
				zhifu_TypeAynk();
			}else{
				initView();
				zhifu_TypeAynk();
			}
		}
	}

	@Override
	protected void onResume() {
		// onResume also runs after onCreate, so it performs the first load; it clears the list and
		// resets the offset so that a fetch on return replaces the earlier rows.
		serachList.clear();
		fAdapter.notifyDataSetChanged();
		pageNo = 0;
		if (type_id.equals("10")) {
			zhifu_TypeAynk();
		}else{
			zhifu_TypeAynk();
		}
		super.onResume();
	}

	@Override
	public void onRefresh() {
		// Resets to the first page; the adapter is notified at once so old rows vanish before the
		// reply arrives.
		serachList.clear();
		pageNo = 0;
		zhifu_TypeAynk();
		fAdapter.notifyDataSetChanged();
	}

	@Override
	public void onLoadMore() {
		// With totalCount 25, load-more fetches offsets 10 and 20; the next call makes the offset
		// 30, which is at least 25, so loading stops and pull-load is turned off.
		pageNo = pageNo + 10;
		if (pageNo < totalCount) {
			zhifu_TypeAynk();
		} else {
			foodsLv.stopRefresh();
			foodsLv.stopLoadMore();
			foodsLv.setRefreshTime("刚刚");
			foodsLv.setPullLoadEnable(false);
			ToastUtil.showShort(ZhiFu_TypeActivity.this, "已加载到底部");
		}
	}
}
