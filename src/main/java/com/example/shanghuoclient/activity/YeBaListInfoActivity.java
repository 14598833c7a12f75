/*
 * Shows one merchant's goods as a paged pull-to-refresh list and opens a product detail screen for
 * a tapped item. The merchant arrives as a serialized YeBaInfo extra, and its id is sent with the
 * start and limit paging fields to the goods endpoint. The field start and the shared yebaInfoList
 * drive paging: onRefresh resets both and refetches, while onLoadMore advances start and fetches
 * again. Each response appends parsed YeBaListInfo items to yebaInfoList. The adapter is created
 * on the first non-empty response and later only notified.
 */
package com.example.shanghuoclient.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.shanghuoclient.R;
import com.example.shanghuoclient.adapter.YeBaListInfoAdapter;
import com.example.shanghuoclient.model.ToastUtil;
import com.example.shanghuoclient.model.YeBaInfo;
import com.example.shanghuoclient.model.YeBaListInfo;
import com.example.shanghuoclient.utils.BadgeView;
import com.example.shanghuoclient.utils.Constants;
import com.example.shanghuoclient.utils.ImageLoadUtils;
import com.example.shanghuoclient.utils.MyBitmapUtils;
import com.example.shanghuoclient.widget.XListView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as both the click listener for the header buttons and the pull-to-refresh and load-more
 * listener for the XListView.
 */
public class YeBaListInfoActivity extends Activity implements
		View.OnClickListener,XListView.IXListViewListener {
	RelativeLayout r_aizai;
	RelativeLayout r_mtaizai;
	String text;
	private LayoutInflater localInflater;
	private Dialog localDialog;
	private Button backbtn;
	/**
	 * Static, so the header cart button and its badge outlive this instance and are reachable from
	 * other classes.
	 */
	public static Button gwbut;
	private static BadgeView badge;	
	private TextView header_title;
	private ImageLoadUtils imgLoadUtils;
	/**
	 * Only ever cleared, at the start of each fetch.
	 */
	private ArrayList<String> arrayList = new ArrayList<String>();
	
	/**
	 * Passed to the adapter by reference through setData, so appending here and calling
	 * notifyDataSetChanged is enough to update the list.
	 */
	private List<YeBaListInfo> yebaInfoList = new ArrayList<YeBaListInfo>();
	private XListView xListView;
	private YeBaListInfoAdapter yebaAlistInfoAdapter;
	
	/**
	 * start is reset to 0 by onRefresh and advanced by 10 in onLoadMore.
	 */
	private int start=0;
	/**
	 * Page size sent as the limit request field. onLoadMore steps start by a literal 10 rather
	 * than by this value.
	 */
	private int limit=10;
	/**
	 * Replaced by the server's totalProperty on each successful response and compared with start
	 * in onLoadMore to decide whether another page exists.
	 */
	private int totalProperty=10;
	/**
	 * Overwritten by the intent extra. Its id becomes the merchantId request field.
	 */
	private YeBaInfo yeBaInfo=new YeBaInfo();

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_yeba_list_info);
		imgLoadUtils = new ImageLoadUtils();
		initView();
	}
	

	@SuppressLint("ResourceAsColor")
	private void initView() {
	
		backbtn = (Button) findViewById(R.id.gw_btn_header_left);
		gwbut= (Button) findViewById(R.id.gw_btn_header_right);	
		badge = new BadgeView(this, gwbut);
		MyBitmapUtils.DrewGouWuCheNumberBitmap(this,gwbut);
		header_title = (TextView) findViewById(R.id.gw_tv_header_title);
		
		
		backbtn.setVisibility(View.VISIBLE);
		header_title.setTextColor(getResources().getColor(R.color.black));
		header_title.setText("夜吧商店");
		
		gwbut.setOnClickListener(this);
		backbtn.setOnClickListener(this);
		header_title.setOnClickListener(this);
	
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		if (bundle != null) {
			// The fetch starts before xListView is assigned below. The response handler runs later
			// on the main thread, after initView has returned.
			yeBaInfo = (YeBaInfo) bundle.getSerializable("YeBaInfo");
			if(yeBaInfo!=null){
				// Without the extra no first page is requested, and the list stays empty until the
				// user pulls to refresh.
				yebaAsync();
			} 
		}
		xListView = (XListView) findViewById(R.id.yeba_istView);
		xListView.setPullLoadEnable(true);
		xListView.setPullRefreshEnable(true);
		xListView.setXListViewListener(this);
		xListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// the list's header row takes position 0
				int positions=position-1;
				Intent intent = new Intent(YeBaListInfoActivity.this,ProductDetailActivity.class);
				intent.putExtra("shangpingid", yebaInfoList.get(positions).getId());
				intent.putExtra("shangpingname", yebaInfoList.get(positions).getGoodsName());
				intent.putExtra("shangpingxq", yebaInfoList.get(positions).getGoodsSalesName());
				intent.putExtra("shangpingxl", yebaInfoList.get(positions).getSalesAmount());
				intent.putExtra("shangpingjiage", yebaInfoList.get(positions).getGoodsSalesPrice());
				intent.putExtra("shangpingyuanjiage", yebaInfoList.get(positions).getGoodsPrice());
				intent.putExtra("shangpingkucun", yebaInfoList.get(positions).getStockAmount());
				startActivity(intent);
			}
		});		
	}


	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		case R.id.gw_btn_header_left:
			finish();
			break;
		case R.id.gw_btn_header_right:
			// Sets the page MyOrderActivity should show before it starts. This screen then
			// finishes, so back does not return here.
			MyOrderActivity.PAGE_INDEX=3;
			Intent in = new Intent(YeBaListInfoActivity.this,
					MyOrderActivity.class);
			startActivity(in);
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * Shows a full-screen loading dialog and issues an asynchronous GET for one page. On success
	 * it appends the parsed items and updates the adapter and the load-more state. On failure it
	 * stops the list's refresh animations and shows a network error toast.
	 */
	public void yebaAsync() {
		arrayList.clear();
		localInflater = (LayoutInflater) getSystemService(Service.LAYOUT_INFLATER_SERVICE);
		View localView = localInflater.inflate(R.layout.load_dialog, null);
		localDialog = new Dialog(YeBaListInfoActivity.this,
				R.style.FullScreenDialog);
		localDialog.setContentView(localView);
		localDialog.show();
		AsyncHttpClient client = new AsyncHttpClient();
		client.addHeader("Content-Type", "application/json; charset=utf-8");
		RequestParams param = new RequestParams();
		param.put("start", start+"");
		param.put("limit", limit+"");
		param.put("merchantId", yeBaInfo.getId());
		Log.i("----YeBaListInfoActivity--157---", "param="+param.toString());
		client.get(YeBaListInfoActivity.this,Constants.GETGOODSLISTBYPAGE,param,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String response) {
						if (localDialog != null || localDialog.isShowing()) {
							localDialog.dismiss();
						}
						if (!TextUtils.isEmpty(response)) {
							Log.i("----YeBaListInfoActivity--164---", "response="+response);
							try {
								JSONObject jsonObject = new JSONObject(response);
								// The root array is read before success is checked. A missing key
								// therefore throws and lands in the catch below, even on a failed
								// query.
								String success=jsonObject.getString("success");
								JSONArray arr = jsonObject.getJSONArray("root");
								if (!"false".equals(success)) {
									// Parsed from a string. A non-numeric value throws
									// NumberFormatException, which is also handled by the catch.
									totalProperty=Integer.parseInt(jsonObject.getString("totalProperty"));
									xListView.stopRefresh();
									xListView.stopLoadMore();
									
									// Items are appended, never replaced. A refresh avoids
									// duplicates only because onRefresh clears the list before
									// calling this method.
									for (int i = 0; i < arr.length(); i++) {
										JSONObject objItem = arr.getJSONObject(i);
										YeBaListInfo yebaListInfo = new YeBaListInfo();
										yebaListInfo.setStatus(objItem.getString("status"));
										yebaListInfo.setCreatorId(objItem.getString("creatorId"));
										yebaListInfo.setGoodsPicS(objItem.getString("goodsPicS"));
										yebaListInfo.setGoodsTypeId(objItem.getString("goodsTypeId"));
										yebaListInfo.setGoodsName(objItem.getString("goodsName"));
										yebaListInfo.setGoodsPicB(objItem.getString("goodsPicB"));
										yebaListInfo.setCreateTime(objItem.getString("createTime"));
										yebaListInfo.setGoodsTypeName(objItem.getString("goodsTypeName"));
										yebaListInfo.setCreator(objItem.getString("creator"));
										yebaListInfo.setGoodsSalesName(objItem.getString("goodsSalesName"));
										yebaListInfo.setGoodsKinds(objItem.getString("goodsKinds"));
										yebaListInfo.setGoodsPrice(objItem.getString("goodsPrice"));
										yebaListInfo.setGoodsSalesPrice(objItem.getString("goodsSalesPrice"));
										yebaListInfo.setGoodsDiscount(objItem.getString("goodsDiscount"));
										yebaListInfo.setStockAmount(objItem.getString("stockAmount"));
										yebaListInfo.setSalesAmount(objItem.getString("salesAmount"));
										yebaListInfo.setLimitedTimeStart(objItem.getString("limitedTimeStart"));
										yebaListInfo.setLimitedTimeEnd(objItem.getString("limitedTimeEnd"));
										yebaListInfo.setLimitedAmount(objItem.getString("limitedAmount"));
										yebaListInfo.setId(objItem.getString("id"));
										yebaInfoList.add(yebaListInfo);
									}
									// The first non-empty response builds the adapter and attaches
									// it. Later responses only notify it, because the list object
									// is shared.
									if (yebaInfoList != null
											&& yebaInfoList.size() > 0) {
										if (yebaAlistInfoAdapter != null) {
											yebaAlistInfoAdapter.notifyDataSetChanged();
										} else {
											yebaAlistInfoAdapter = new YeBaListInfoAdapter(YeBaListInfoActivity.this, imgLoadUtils);
											yebaAlistInfoAdapter.setData(yebaInfoList);
											xListView.setAdapter(yebaAlistInfoAdapter);
										}
									}
									// Tests the accumulated size, not this page's size. With 7
									// items, 7/10 is 0, so load-more is turned off and the footer
									// text is shown. With 25 items, 25/10 is 2, so it stays on.
									if((yebaInfoList.size()/10)<1){
										xListView.setPullLoadEnable(false);
										xListView.showText();
									}
									else
									{
										xListView.setPullLoadEnable(true);
									}
								} else {
									ToastUtil.showShort(YeBaListInfoActivity.this, "查询失败");
								}

							} catch (Exception e) {
								e.printStackTrace();
								ToastUtil.showShort(YeBaListInfoActivity.this, "数据异常");
							}
						}
					}
		
					 @Override
					public void onFailure(Throwable error) {
						super.onFailure(error);
						if (localDialog != null || localDialog.isShowing()) {
							localDialog.dismiss();
						}
						xListView.stopRefresh();
						xListView.stopLoadMore();
						Toast.makeText(YeBaListInfoActivity.this, "错误提示：当前网络异常",Toast.LENGTH_SHORT).show();
					}
				});
	}


	@Override
	public void onRefresh() {
		// Resets paging and empties the shared list before fetching. Notifying the adapter first
		// keeps it from showing stale rows while the request is in flight.
		start = 0;
		yebaInfoList.clear();
		if (yebaAlistInfoAdapter != null) {
			yebaAlistInfoAdapter.notifyDataSetChanged();
		}
		yebaAsync();
	}


	@Override
	public void onLoadMore() {
		// start is advanced before the check and is not rolled back. With totalProperty 25,
		// successive calls give start 10 (fetch), 20 (fetch), then 30, which reaches this else
		// branch and disables further loading.
		start=start+10;
		if(start<totalProperty){
			yebaAsync();
		}
		else
		{
			xListView.stopRefresh();
			xListView.stopLoadMore();
			xListView.setRefreshTime("刚刚");
			xListView.setPullLoadEnable(false);	
			ToastUtil.showShort(this, "已加载到底部");
		}
	}

}
