/*
 * Lists the logged-in user's orders page by page in an XListView and lets the user delete a
 * selection of them. initView wires the views and also fires yebaQiangdanAsync, which fetches one
 * page using start, limit and userId, appends the parsed QiangDanBean items to qiangdanList, and
 * creates the adapter on the first page that has items. onRefresh resets the offset and clears the
 * list, onLoadMore moves the offset forward, and both then rerun the whole of initView. Tapping a
 * row opens QiangDanConfirmActivity with that bean. Checked items are sent to the server as a
 * comma-joined id string by deleteNotice and removed from the list on success.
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
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.shanghuoclient.R;
import com.example.shanghuoclient.adapter.QiangDanAdapter;
import com.example.shanghuoclient.model.QiangDanBean;
import com.example.shanghuoclient.model.ToastUtil;
import com.example.shanghuoclient.utils.Constants;
import com.example.shanghuoclient.utils.ImageLoadUtils;
import com.example.shanghuoclient.widget.XListView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 我的抢单列表
 * 
 */
public class QiangDanMyActivity extends Activity implements View.OnClickListener,XListView.IXListViewListener {
	private Button backbtn;
	private TextView header_title;
	private SharedPreferences sharedPreferences;
	private String userId;
	private LayoutInflater localInflater;
	private Button wode_qiangdan ;
	private Button order_title_right;
	private RelativeLayout notice_bottom_delete;
	private CheckBox notice_checkbox_all;//全选按钮
	private TextView notice_bt_delete;//删除按钮
	
	ImageLoadUtils imgLoadUtils;
	private Dialog localDialog;
	RelativeLayout r_aizai;
	RelativeLayout r_mtaizai;
	private XListView xListView;
	/**
	 * Stays null until a load returns at least one item; the adapter keeps the same list object
	 * that this class mutates.
	 */
	private QiangDanAdapter qiangdanAdapter;

	/**
	 * Only ever cleared, at the start of each page request.
	 */
	ArrayList<String> arrayList = new ArrayList<String>();
	
	/**
	 * Accumulates every page loaded since the last refresh; the adapter is handed this same list,
	 * so edits followed by notifyDataSetChanged show on screen.
	 */
	private List<QiangDanBean> qiangdanList = new ArrayList<QiangDanBean>();
	/**
	 * Sent as the "start" parameter (a row offset). onLoadMore adds 10 (the limit) before
	 * requesting, so going from 0 through one load-more sends 0 and then 10.
	 */
	private int start = 0;//-- 第几页
	private int limit = 10;//-每页显示的条数
	/**
	 * Replaced by the server's "totalProperty" on each successful load. onLoadMore compares the
	 * next offset with it: with 25, offsets 10 and 20 load and 30 stops.
	 */
	private int totalProperty =10;//-总页数
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_qiangdan_my);
		initView();
	}

	

	@SuppressLint("ResourceAsColor")
	private void initView() {
		wode_qiangdan=(Button)findViewById(R.id.wode_qiangdan);
		backbtn = (Button) findViewById(R.id.order_title_left);
		backbtn.setOnClickListener(this);
		sharedPreferences = getSharedPreferences("shlogin", MODE_PRIVATE);
		userId = sharedPreferences.getString("id", "");
		// The request goes out before xListView is looked up; its callbacks are delivered later on
		// the UI thread, by which time the view field is set.
		yebaQiangdanAsync();//异步请求网络数据
		xListView = (XListView) findViewById(R.id.qiangdan_listview);
		// Because refresh and load-more both rerun initView, this also turns load-more back on
		// after onLoadMore disabled it.
		xListView.setPullLoadEnable(true);//首次必须显示加载
		xListView.setPullRefreshEnable(true);//可拉动刷新
		xListView.setXListViewListener(this);//加载监听事件
		/*
		 *设置列表的点击事件 
		 */
		xListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
				Intent intent = new Intent(QiangDanMyActivity.this, QiangDanConfirmActivity.class);
				Bundle bundle = new Bundle();
				// Row positions are one ahead of list indexes, so the row at position 1 maps to
				// qiangdanList index 0.
				bundle.putSerializable("QiangDanBean", qiangdanList.get(position - 1));
				intent.putExtras(bundle);
				startActivity(intent);
				
			}
		});
		
		/*
		 * 列表的删除策略
		 */
		notice_bottom_delete =(RelativeLayout )findViewById(R.id.notice_bottom_delete);
		notice_checkbox_all = (CheckBox) findViewById(R.id.notice_checkbox_all);
		notice_bt_delete = (TextView) findViewById(R.id.notice_bt_delete);
		order_title_right =(Button)findViewById(R.id.order_title_right);
		order_title_right.setVisibility(View.INVISIBLE);
		notice_bt_delete.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				deleteNotice();
				
			}

		});
		notice_checkbox_all.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Marks every loaded item, across all pages fetched so far, not only the visible
				// rows.
				for (int i = 0; i < qiangdanList.size(); i++) {
					qiangdanList.get(i).setDelete(isChecked);
				}
				qiangdanAdapter.notifyDataSetChanged();
				Log.e("==", qiangdanList.size()+"");
			}

		});
		/* 标题栏右侧按钮点击事件 */
		order_title_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Delete mode opens only when something is loaded; setHintType(1) switches the
				// adapter into its selection display.
				if (qiangdanList.size() != 0) {
					order_title_right.setVisibility(View.GONE);
					notice_bottom_delete.setVisibility(View.VISIBLE);
					qiangdanAdapter.setHintType(1);
				} else {//没有可删除的选项
					ToastUtil.showShort(v.getContext(), "没有可删除的选项");
				}
			}

		});
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.order_title_left:
			finish();
			break;

		}
	}
	

	/**
	 * 批量删除选中的条目
	 */
	private void deleteNotice() {
		//收集选中要删除的条目
		if (qiangdanList.size() != 0) {
			// Joins the ids of marked items with a trailing comma, e.g. items 5 and 7 give "5,7,",
			// which the substring below trims to "5,7".
			String deleteStr = "";
			for (int i = 0; i < qiangdanList.size(); i++) {
				if (qiangdanList.get(i).isDelete()) {
					 deleteStr += qiangdanList.get(i).getId() + ",";
				}
			}
			if ("".equals(deleteStr)) {
				ToastUtil.showShort(this, "请选择要删除的消息");
				return;
			}

			final String deleteId = deleteStr.substring(0,
					deleteStr.length() - 1);
			// An empty id (an item without one) is rejected here.
			if (deleteId.length() < 1) {
				ToastUtil.showShort(this, "请选择要删除的消息");
				qiangdanAdapter.setHintType(1);
				return;
			}

			AsyncHttpClient client = new AsyncHttpClient();
			client.addHeader("Content-Type", "application/json; charset=utf-8");
			RequestParams param = new RequestParams();
			param.put("id", deleteId);

			client.post(Constants.DELETE_ORDER,param,
					new AsyncHttpResponseHandler() {

						@Override
						public void onSuccess(String response) {
							// Success is detected by matching the raw text success":"true, so the
							// field must be a quoted string with no space after the colon.
							if (response.contains("success\":\"true")) {
								// With select-all checked the whole list is dropped and the list
								// view hidden instead of removing items one by one.
								if (notice_checkbox_all.isChecked()) {
									qiangdanList.clear();
									qiangdanAdapter.notifyDataSetChanged();
									xListView.setVisibility(View.GONE);
								} else {
									// Walking backward keeps the indexes of items not yet visited
									// unchanged as marked items are removed.
									for (int i = qiangdanList.size() - 1; i >= 0; i--) {
										if (qiangdanList.get(i).isDelete()) {
											qiangdanList.remove(i);
										}
									}
									qiangdanAdapter.notifyDataSetChanged();
								}
								ToastUtil.showShort(QiangDanMyActivity.this, "删除成功");
								notice_bt_delete.setVisibility(View.VISIBLE);
								notice_bottom_delete.setVisibility(View.GONE);
								// Hint type 0 returns the adapter to its normal display and the
								// bottom delete bar is hidden.
								qiangdanAdapter.setHintType(0);
							} else {
								ToastUtil.showShort(QiangDanMyActivity.this, "删除失败");
							}
						}

						@Override
						public void onFailure(Throwable arg0) {
							super.onFailure(arg0);
							ToastUtil.showShort(QiangDanMyActivity.this, "删除失败");
						}
					});
		} else {
			ToastUtil.showShort(this, "没有可删除的选项");
		}

	}

	/*
	 * 请求我的抢单列表
	 */
	private void yebaQiangdanAsync() {
		arrayList.clear();
		localInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View localView = localInflater.inflate(R.layout.load_dialog, null);
		// Each request builds a new dialog and overwrites the field, so only the latest one is
		// dismissed by the callbacks.
		localDialog = new Dialog(this, R.style.FullScreenDialog);
		localDialog.setContentView(localView);
		localDialog.show();
		AsyncHttpClient client = new AsyncHttpClient();
		client.addHeader("Content-Type", "application/json; charset=utf-8");
		RequestParams param = new RequestParams();
		param.put("start", start+"");
		param.put("limit", limit+"");
		param.put("userId", userId + "");
		client.get(this, Constants.GET_MY_ORDER, param,new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String response) {
						// Both spinners are stopped because the request may come from initial
						// load, pull-refresh or load-more.
						xListView.stopRefresh();
						xListView.stopLoadMore();
						Log.e("==", response);
						
						if (localDialog != null || localDialog.isShowing()) {
							localDialog.dismiss();
						}
						if (!TextUtils.isEmpty(response)) {
							try {
								JSONObject jsonObject = new JSONObject(response);
								String success = jsonObject.getString("success");
								
								// "root" is read before success is checked, so a reply without it
								// throws and ends in the "数据异常" toast.
								JSONArray arr = jsonObject.getJSONArray("root");
								if("false".equals(success)){
									ToastUtil.showShort(QiangDanMyActivity.this, jsonObject.getString("error"));
								}else{
									// A non-numeric total throws NumberFormatException, which the
									// catch of Exception below also handles.
									totalProperty=Integer.parseInt(jsonObject.getString("totalProperty"));
									if(arr.length()==0){
										ToastUtil.showShort(QiangDanMyActivity.this, "没有更多数据了");
									}else{
										for (int i = 0; i < arr.length(); i++) {
											JSONObject objItem = arr.getJSONObject(i);
											QiangDanBean qiangdan = new QiangDanBean();
									        qiangdan.setAddress(objItem.getString("address"));
											qiangdan.setContent(objItem.getString("content"));
											qiangdan.setStatus(objItem.getString("status"));
											qiangdan.setLng(objItem.getString("lng"));
											qiangdan.setLat(objItem.getString("lat"));
											// The same "creator" value fills both creatorId and
											// creator.
											qiangdan.setCreatorId(objItem.getString("creator"));//发单人的电话
											qiangdan.setTitle(objItem.getString("title"));
											qiangdan.setMoney(objItem.getString("money"));
											qiangdan.setCreateTime(objItem.getString("createTime"));
											qiangdan.setCreator(objItem.getString("creator"));
											qiangdan.setTradeMoney(objItem.getString("tradeMoney"));
											qiangdan.setAddressId(objItem.getString("addressId"));
											qiangdan.setReceiveTime(objItem.getString("receiveTime"));
											qiangdan.setIssueTime(objItem.getString("issueTime"));
											qiangdan.setCreatorNickName(objItem.getString("creatorNickName"));
											qiangdan.setRecipientId(objItem.getString("recipientId"));
											qiangdan.setEffectiveTime(objItem.getString("effectiveTime"));
											qiangdan.setRecipient(objItem.getString("recipient"));
											qiangdan.setRecipientNickName(objItem.getString("recipientNickName"));
											qiangdan.setAddress(objItem.getString("address"));
									        qiangdan.setId(objItem.getString("id"));
									        // Set on every item so the confirm screen opens in
									        // detail mode with its button hidden.
									        qiangdan.setShowButton(true);
											// Items are appended; onRefresh empties the list first
											// so a refresh does not duplicate rows.
											qiangdanList.add(qiangdan);
										}
										Log.e("==", qiangdanList.size()+"");
										if (qiangdanList != null && qiangdanList.size() > 0) {
											// The adapter is created once; later pages only need a
											// notify because it shares qiangdanList.
											if (qiangdanAdapter != null) {
												qiangdanAdapter.notifyDataSetChanged();
											} else {
												qiangdanAdapter = new QiangDanAdapter(QiangDanMyActivity.this,notice_checkbox_all);
												qiangdanAdapter.setData(QiangDanMyActivity.this.qiangdanList);
												xListView.setAdapter(qiangdanAdapter);
											}
										} else {
											ToastUtil.showShort(
													QiangDanMyActivity.this, "暂无数据");
										}
									}
								}
							} catch (Exception e) {
								e.printStackTrace();
								ToastUtil.showShort(QiangDanMyActivity.this, "数据异常");
							}
						}
					};
					@Override
					public void onFailure(Throwable arg0) {
						super.onFailure(arg0);
						// Failure also stops both spinners so the list does not stay stuck in a
						// loading state.
						xListView.stopRefresh();
						xListView.stopLoadMore();
						if (localDialog != null || localDialog.isShowing()) {
							localDialog.dismiss();
						}
						Toast.makeText(QiangDanMyActivity.this, "错误提示：当前网络异常",Toast.LENGTH_SHORT).show();
					}
				});
	}
	@Override
	public void onRefresh() {
		// Offset and list are reset before initView reruns all view setup and the first-page
		// request.
		start=0;
		qiangdanList.clear();
		if (qiangdanAdapter != null) {
			qiangdanAdapter.notifyDataSetChanged();
		}
		initView();
			
	}
	@Override
	public void onLoadMore() {
		// The offset advances by 10, matching limit; when it reaches or passes totalProperty no
		// request is made and pull-load is turned off.
		start+=10;
		if (start< totalProperty) {
			initView();
		} else {
			xListView.stopRefresh();
			xListView.stopLoadMore();
			xListView.setRefreshTime("刚刚");
			xListView.setPullLoadEnable(false);
			ToastUtil.showShort(this, "已加载到底部");
		}
			
		
	}

}
