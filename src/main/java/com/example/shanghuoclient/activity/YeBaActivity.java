/*
 * Activity that lists nearby merchants ("夜吧") from the server and opens a detail screen for the
 * chosen one. initView reads the stored latitude and longitude, sets the search range to 20 and
 * makes the first request. yebaAsync sends the position, range, page counter start and a limit of
 * 10, parses each merchant into a YeBaInfo appended to yebaList, and binds that list through a
 * YeBaAdapter created on the first non-empty result. The start counter advances by one after each
 * successful reply, and onRefresh fetches the next page on top of the current list.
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
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.shanghuoclient.R;
import com.example.shanghuoclient.adapter.YeBaAdapter;
import com.example.shanghuoclient.model.ToastUtil;
import com.example.shanghuoclient.model.YeBaInfo;
import com.example.shanghuoclient.utils.Constants;
import com.example.shanghuoclient.utils.ImageLoadUtils;
import com.example.shanghuoclient.widget.XListView;
import com.example.shanghuoclient.widget.XListView.IXListViewListener;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/****
 * 夜吧
 * 
 **/
public class YeBaActivity extends Activity implements OnClickListener,IXListViewListener {

	private Button backbtn;
	private TextView header_title;
	private XListView xListView;
	ArrayList<String> arrayList = new ArrayList<String>();
	RelativeLayout r_mtaizai, r_aizai;
	private String lat, lng;
	ImageLoadUtils imgLoadUtils;
	// 系统服务
	private LayoutInflater localInflater;
	// 等待提示框
	Dialog localDialog;
	String text;

	private List<YeBaInfo> yebaList = new ArrayList<YeBaInfo>(); // 夜吧list
	/**
	 * The initial 5 is replaced with 20 in initView before the first request, so requests send a
	 * range of "20".
	 */
	private int kilometre = 5;// 距离
	/**
	 * Page counter sent as "start"; it is incremented by one per successful reply, not by the page
	 * size.
	 */
	private int start = 0;
	private int totalCount = 10;
	
	private YeBaAdapter yebaAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_yeba);
		imgLoadUtils = new ImageLoadUtils();
		initView();
	}

	@SuppressLint("ResourceAsColor")
	private void initView() {
		backbtn = (Button) findViewById(R.id.btn_header_left);
		header_title = (TextView) findViewById(R.id.tv_header_title);
		backbtn.setVisibility(View.VISIBLE);
		header_title.setTextColor(getResources().getColor(R.color.black));
		header_title.setText("夜吧");
		backbtn.setOnClickListener(this);
		header_title.setOnClickListener(this);
		SharedPreferences sharedPreferences = getSharedPreferences(
				"shdingwei", Context.MODE_PRIVATE);
		// Missing keys give empty strings; the warning appears only when both are empty, and the
		// request is still sent with the empty values.
		lat = sharedPreferences.getString("weidu", "");
		lng = sharedPreferences.getString("jindu", "");
		if (lng.equals("") && lat.equals("")) {
			ToastUtil.showLong(this, "抱歉，没有获取到位置信息···");
		}
		kilometre = 20;

		xListView = (XListView) findViewById(R.id.yeba_istView);
		// Pull-to-refresh and load-more are both switched off, so onRefresh and onLoadMore are not
		// triggered by pulling in this setup.
		xListView.setPullLoadEnable(false);
		xListView.setPullRefreshEnable(false);
		xListView.goneView();
		yebaAsync();

		xListView.setOnItemClickListener (new android.widget.AdapterView.OnItemClickListener () {
	          @Override
	          public void onItemClick (AdapterView < ? > parent, View view, int position, long id) {
	        	  Intent intent = new Intent (YeBaActivity.this,
							YeBaListInfoActivity.class);
					Bundle bundle = new Bundle();
					// The clicked position is reduced by one to index yebaList, so list position 1
					// maps to the first merchant.
					bundle.putSerializable("YeBaInfo", yebaList.get(position - 1));
					intent.putExtras(bundle);
					startActivity(intent);
	          }
	        });
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_header_left:
			finish();
			break;
		default:
			break;
		}
	}
	
	/** 请求夜吧 */
	public void yebaAsync() {
		arrayList.clear();
		localInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View localView = localInflater.inflate (R.layout.load_dialog, null);
		localDialog = new Dialog(this, R.style.FullScreenDialog);
		localDialog.setContentView(localView);
		localDialog.show();
		AsyncHttpClient client = new AsyncHttpClient();
		client.addHeader("Content-Type","application/json; charset=utf-8");
		RequestParams param = new RequestParams();
		param.put("lng", lng);
		param.put("lat", lat);
		param.put("range", kilometre + "");
		param.put("start", start + "");
		param.put("limit", "10");
		client.get(this, Constants.MERCHANTLISTBYNEARBY,param,new AsyncHttpResponseHandler() {
		
			@Override
			public void onSuccess(String response) {
				// The dialog is dismissed before parsing, so a parse failure cannot leave it
				// showing.
				if (localDialog != null || localDialog.isShowing()) {
					localDialog.dismiss();
				}
				if(TextUtils.isEmpty(response)){
					
				}else{
					try {
						JSONObject jsonObject = new JSONObject(response);
						String success =jsonObject .getString("success");
						// The array is read before success is checked, so a reply without
						// "MerchantList" throws and ends in the "no merchants" toast.
						JSONArray arr = jsonObject.getJSONArray("MerchantList");
						if("false".equals(success)){
							ToastUtil.showShort(YeBaActivity.this, "未查询到附近的商家");
						}else{
							start++;
							xListView.stopRefresh();
							xListView.stopLoadMore();						
							// Every key is read with getString, so a merchant missing any field
							// throws; merchants added before it stay in yebaList, but the adapter
							// is not notified for them.
							for(int i =0; i< arr.length(); i ++){
								JSONObject objItem = arr.getJSONObject(i);
								YeBaInfo yebaInfo = new YeBaInfo();
								yebaInfo.setName(objItem.getString("name"));
								yebaInfo.setCreateTime(objItem.getString("createTime"));
								yebaInfo.setAddress(objItem.getString("address"));
								yebaInfo.setStatus(objItem.getString("status"));
								yebaInfo.setPassword(objItem.getString("password"));
								yebaInfo.setLeaf(objItem.getString("leaf"));
								yebaInfo.setUserName(objItem.getString("userName"));
								yebaInfo.setLng(objItem.getString("lng"));
								yebaInfo.setLat(objItem.getString("lat"));
								yebaInfo.setCreatorId(objItem.getString("creatorId"));
								yebaInfo.setPhoto(objItem.getString("photo"));
								yebaInfo.setMobile(objItem.getString("mobile"));
								yebaInfo.setUserType(objItem.getString("userType"));
								yebaInfo.setBalance(objItem.getString("balance"));
								yebaInfo.setMoney(objItem.getString("money"));
								yebaInfo.setCreator(objItem.getString("creator"));
								yebaInfo.setIdCard(objItem.getString("idCard"));
								yebaInfo.setSex(objItem.getString("sex"));
								yebaInfo.setBirthday(objItem.getString("birthday"));
								yebaInfo.setEmail(objItem.getString("email"));
								yebaInfo.setId(objItem.getString("id"));
								yebaInfo.setShopHours(objItem.getString("shopHours"));
								yebaInfo.setMerchantName(objItem.getString("merchantName"));
								yebaList.add(yebaInfo);
							}
							
							// The adapter is built once with yebaList; later replies only notify
							// it, so each new page is appended below the earlier ones.
							if(yebaList != null && yebaList.size() >0){
								if(yebaAdapter!=null){
									yebaAdapter.notifyDataSetChanged();
								}else{
									yebaAdapter = new YeBaAdapter(YeBaActivity.this);
									yebaAdapter.setData(yebaList);
									xListView.setAdapter(yebaAdapter);
								}
							}else{
								ToastUtil.showShort(YeBaActivity.this, "未查询到附近的商家");
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
						ToastUtil.showShort(YeBaActivity.this, "未查询到附近的商家");
					}
				}
			}
			
			@Override
			public void onFailure(Throwable error) {
				super.onFailure(error);
				if (localDialog != null || localDialog.isShowing()) {
					localDialog.dismiss();
				}
				Toast.makeText(YeBaActivity.this, "错误提示：当前网络异常",
						Toast.LENGTH_SHORT).show();
			}
			
		});
	}

	@Override
	public void onRefresh() {
		yebaAsync();
	}

	@Override
	public void onLoadMore() {
		

	}
}
