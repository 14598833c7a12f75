/*
 * Shows a paged product list for the kind given by the "type_id" extra. onResume and
 * pull-to-refresh clear the list and fetch from offset 0, and load-more advances the offset by 10
 * while it stays below totalCount. timeLimitAynk shows a loading dialog and GETs one page of up to
 * 10 rows. It parses the "root" array with Gson and appends the beans to serachList, which the
 * adapter displays. A row tap opens ProductDetailActivity with that bean's fields as extras. The
 * right header button opens MyOrderActivity with a preset page index.
 */
package com.example.shanghuoclient.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.shanghuoclient.R;
import com.example.shanghuoclient.utils.Constants;
import com.example.shanghuoclient.adapter.TimeLimitListAdapter;
import com.example.shanghuoclient.model.TimeLimitListBean;
import com.example.shanghuoclient.model.ToastUtil;
import com.example.shanghuoclient.utils.BadgeView;
import com.example.shanghuoclient.utils.ImageLoadUtils;
import com.example.shanghuoclient.utils.MyBitmapUtils;
import com.example.shanghuoclient.widget.XListView;
import com.example.shanghuoclient.widget.XListView.IXListViewListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONObject;

public class TimeLimitActivity extends Activity implements OnClickListener, IXListViewListener {
	XListView listview;
	TimeLimitListAdapter fAdapter;

	private boolean isInLoadingData;
	private View mfooterView;
	/**
	 * Row offset sent as start, not a page number. It moves in steps of 10 to match limit=10: 0,
	 * 10, 20.
	 */
	private int pageNo = 0;
	/**
	 * Starts at 10 and is replaced by totalProperty from each reply. With the default, the first
	 * load-more reaches offset 10 and stops.
	 */
	private int totalCount = 10;
	/**
	 * Accumulates every fetched page and is cleared only by onResume and onRefresh. Row taps index
	 * into it.
	 */
	private LinkedList<TimeLimitListBean> serachList = new LinkedList<TimeLimitListBean>();
	private Button backbtn, btnright;
	private TextView header_title;
	private static BadgeView badge;
	
	ImageLoadUtils imgLoadUtils;
	Intent intent;
	String typeid;
	Dialog localDialog;
	private LayoutInflater localInflater;
	RelativeLayout r_aizai,r_mtaizai;
	
	String text;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 去除标题栏
		setContentView(R.layout.activity_timelimit_shanghuo);
		localInflater = ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE));
		imgLoadUtils = new ImageLoadUtils();
		intent=getIntent();
		// initView calls equals on this value, so the starting intent has to carry "type_id".
		typeid=intent.getStringExtra("type_id");
		
		
		
		initView();
		listview = (XListView) findViewById(R.id.time_listview);
		listview.setPullLoadEnable(true);
		fAdapter = new TimeLimitListAdapter(this, imgLoadUtils);
		listview.setAdapter(fAdapter);
		listview.setXListViewListener(this);

		listview.setOnItemClickListener(new  OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The tapped position is shifted down by one before indexing serachList, so
				// position 1 maps to the first bean.
				int arg = position - 1;
				Intent intent = new Intent(TimeLimitActivity.this,ProductDetailActivity.class);
				intent.putExtra("shangpingyuanjiage", serachList.get(arg).getGoodsPrice());
				intent.putExtra("shangpingkucun", serachList.get(arg).getStockAmount());
				intent.putExtra("shangpingid", serachList.get(arg).getId());
				intent.putExtra("shangpingname", serachList.get(arg).getGoodsName());
				intent.putExtra("shangpingxq", serachList.get(arg).getGoodsSalesName());
				intent.putExtra("shangpingxl", serachList.get(arg).getSalesAmount());
				intent.putExtra("shangpingjiage", serachList.get(arg).getGoodsSalesPrice());
				startActivity(intent);
			}
		});
	}
	@SuppressLint("ResourceAsColor")
	private void initView() {
		backbtn = (Button) findViewById(R.id.gw_btn_header_left);
		btnright = (Button) findViewById(R.id.gw_btn_header_right);
		badge=new BadgeView(this, btnright);
		MyBitmapUtils.DrewGouWuCheNumberBitmap(TimeLimitActivity.this, btnright);
		
		header_title = (TextView) findViewById(R.id.gw_tv_header_title);
		backbtn.setVisibility(View.VISIBLE);
		// "1" selects one title; any other value selects the other.
		if(typeid.equals("1")){
			header_title.setText("日化促销");
		}else{
			header_title.setText("限时尚货");
		}
		backbtn.setOnClickListener(this);
		header_title.setOnClickListener(this);
		btnright.setOnClickListener(this);
	}
	
	
	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {

		case R.id.gw_btn_header_left:
			finish();
			break;
			
		case R.id.gw_btn_header_right:
			// The static PAGE_INDEX is set to 3 before the activity starts, and this screen then
			// finishes, so back does not return here.
			MyOrderActivity.PAGE_INDEX = 3;
			Intent in = new Intent(TimeLimitActivity.this,MyOrderActivity.class);
			startActivity(in);
			finish();
			break;
		
		}
	}
	

	private void timeLimitAynk() {
		
		try {
			// Each fetch inflates and shows a new dialog and overwrites localDialog.
			View localView = localInflater.inflate(R.layout.load_dialog, null);
			localDialog = new Dialog(this, R.style.FullScreenDialog);
			localDialog.setContentView(localView);
			localDialog.show();
			isInLoadingData = true;
			// For example, pageNo 20 and typeid "1" give start=20&limit=10&goodsKind=1.
			String url = Constants.HTTP_URL_SHOP + "/client/goods/getGoodsListByPage.action?start=" + pageNo
					+ "&limit=" + 10+"&goodsKind="+typeid;
					 Log.i("*******************", url);
			AsyncHttpClient client = new AsyncHttpClient();
			client.addHeader("Content-Type", "application/json; charset=utf-8");
			client.get(this, url, null, new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(String response) {
					 Log.i("*******************", response);
					// An empty body, or a reply without "success", skips all handling below,
					// including the dialog dismissal and stopping the list indicators.
					if (!TextUtils.isEmpty(response)) {
						try {
							JSONObject jsonObject = new JSONObject(response);
							if (jsonObject != null&& jsonObject.has("success")) {
								String success = jsonObject.getString("success");
								// This is updated before success is checked. onLoadMore compares
								// the next offset against it. A reply without it keeps the old count.
								totalCount = jsonObject.optInt("totalProperty", totalCount);
								if (success.equals("true")) {
									// "root" is read as a string and parsed into an array. It is
									// then passed to Gson with a TypeToken so the generic
									// LinkedList element type survives erasure.
									JSONArray dataArr = new JSONArray(jsonObject.getString("root"));
									Gson gson = new Gson();
									LinkedList<TimeLimitListBean> tempList = gson.fromJson(dataArr.toString(),new TypeToken<LinkedList<TimeLimitListBean>>() {}.getType());
									if (localDialog != null|| localDialog.isShowing())
										localDialog.dismiss();
									// New rows are appended, and setData hands the adapter the
									// same list that row taps read from.
									serachList.addAll(tempList);
									fAdapter.setData(serachList);
									fAdapter.notifyDataSetChanged();

									listview.stopRefresh();
									listview.stopLoadMore();
									listview.setRefreshTime("刚刚");
									} else {
										if (localDialog != null && localDialog.isShowing())
											localDialog.dismiss();
										listview.stopRefresh();
										listview.stopLoadMore();
										listview.setRefreshTime("刚刚");
										ToastUtil.showShort(TimeLimitActivity.this, "查询失败，请检查网络！");
										TimeLimitActivity.this.finish();
										}
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}
				@Override
				public void onFailure(Throwable throwable) {
					super.onFailure(throwable);
					if (localDialog != null && localDialog.isShowing())
						localDialog.dismiss();
					listview.stopRefresh();
					listview.stopLoadMore();
					listview.setRefreshTime("刚刚");
					ToastUtil.showShort(TimeLimitActivity.this, "网络异常！稍后再试");
				}});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onResume() {
		// Runs on first show and on every return, so coming back from a detail screen reloads from
		// offset 0.
		serachList.clear();
		fAdapter.notifyDataSetChanged();
		pageNo = 0;
		listview.setPullLoadEnable(true);
		timeLimitAynk();
		super.onResume();
	}

	@Override
	public void onRefresh() {
		// notifyDataSetChanged runs right after the request starts, so the list shows empty until
		// the reply arrives.
		serachList.clear();
		pageNo = 0;
		listview.setPullLoadEnable(true);
		timeLimitAynk();
		fAdapter.notifyDataSetChanged();
	}

	@Override
	public void onLoadMore() {
		// With totalCount 25, offsets 10 and 20 fetch, while 30 disables pull-load and shows the
		// end toast. pageNo stays at 30 until the next reset.
		pageNo = pageNo + 10;
		if (pageNo < totalCount) {
			timeLimitAynk();
		} else {
			listview.stopRefresh();
			listview.stopLoadMore();
			listview.setRefreshTime("刚刚");
			listview.setPullLoadEnable(false);
			ToastUtil.showShort(TimeLimitActivity.this, "已加载到底部");
		}
	}

}
