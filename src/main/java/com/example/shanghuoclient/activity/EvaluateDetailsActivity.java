/*
 * Loads the comments for one product and shows them in a list. onCreate takes productId from the
 * Intent and the user id from the "shlogin" preferences, builds the list with a footer view, then
 * calls evaluateDetailsAsync. That method shows a loading dialog and requests the first page of
 * comments. When the server answers with success "true", the parsed rows replace the contents of
 * the static list, which is then handed to the adapter. A false success or a transport failure
 * shows a toast and closes the screen.
 */
package com.example.shanghuoclient.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.example.shanghuoclient.R;
import com.example.shanghuoclient.utils.Constants;
import com.example.shanghuoclient.adapter.EvaluateListAdapter;
import com.example.shanghuoclient.model.EvaluateDetailsInfo;
import com.example.shanghuoclient.model.ToastUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 商品评价详情界面
 */
public class EvaluateDetailsActivity extends Activity implements
		View.OnClickListener {

	private Button backbtn;
	private Button header_right;
	private TextView header_title;
	private ListView listview;
	private EvaluateListAdapter evaluateListAdapter;
	/**
	 * Static, so the list lives beyond a single activity instance. Each successful load clears it
	 * before adding, so rows from earlier loads do not pile up.
	 */
	public static LinkedList<EvaluateDetailsInfo> evaluateDetailList = new LinkedList<EvaluateDetailsInfo>();
	private LayoutInflater localInflater;
	SharedPreferences sharedPreferences;
	String productId;
	Dialog localDialog;
	String score;
	private String evaluateScore = null;
	private String evaluateNum = null;
	String userId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_evaluate);
		localInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		productId = getIntent().getStringExtra("productId");
		sharedPreferences = this.getSharedPreferences("shlogin", MODE_PRIVATE);
		// Empty string when no id is stored; the request is still sent with that value.
		userId = sharedPreferences.getString("id", "");
		initView();
		evaluateDetailsAsync();

	}

	@SuppressLint("ResourceAsColor")
	private void initView() {
		backbtn = (Button) findViewById(R.id.btn_header_left);
		header_title = (TextView) findViewById(R.id.tv_header_title);
		header_title.setText("评价详情");
		backbtn.setVisibility(View.VISIBLE);
		backbtn.setOnClickListener(this);
		header_title.setOnClickListener(this);

		listview = (ListView) findViewById(R.id.evaluate_listview);
		evaluateListAdapter = new EvaluateListAdapter(this);
		// The footer is added before setAdapter, the order that older platform versions require
		// for list footers.
		listview.addFooterView(LayoutInflater.from(this).inflate(
				R.layout.buttom, null));// 底部UI	
		listview.setAdapter(evaluateListAdapter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
			}

		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_header_left:
			EvaluateDetailsActivity.this.finish();
			break;

		default:
			break;
		}

	}

	public void evaluateDetailsAsync() {

		try {
			View localView = localInflater.inflate(R.layout.load_dialog, null);

			localDialog = new Dialog(EvaluateDetailsActivity.this,
					R.style.FullScreenDialog);
			localDialog.setContentView(localView);
			localDialog.show();

			// Fixed paging with start=0 and limit=20, so only the first page is asked for. orderId
			// is sent with an empty value.
			String url = Constants.HTTP_URL_SHOP + "/client/comment/getCommentPageByUserId.action?start=0&limit=20&userId="
					+ userId + "&goodsId=" + productId + "&orderId=";
			Log.i("!!!!!!!!!!!!!!!!!!!!!!!!!!!!!", url);

			AsyncHttpClient client = new AsyncHttpClient();
			client.addHeader("Content-Type",
					"application/json; charset=utf-8");
			client.get(EvaluateDetailsActivity.this, url, null,
					new AsyncHttpResponseHandler() {

						@Override
						public void onSuccess(String response) {
							Log.i("!!!!!!!!!!!!!!!!!!!!!!!!!!!!!", response);
							if (localDialog != null || localDialog.isShowing()) {
								localDialog.dismiss();
							}
							if (!TextUtils.isEmpty(response)) {
								try {
									JSONObject jsonObject = new JSONObject(response);

									if (jsonObject != null) {
										if (jsonObject.has("success")) {
											if (jsonObject
													.getString("success")
													.equals("true")) {
												if (localDialog != null
														|| localDialog
																.isShowing()) {

													localDialog.dismiss();
												}

												// The rows sit under the key "root". If the key is
												// missing, getJSONArray throws and the catch below
												// shows the network toast.
												JSONArray rowsArr = jsonObject
														.getJSONArray("root");

												Gson gson = new Gson();
												// The anonymous TypeToken subclass carries the
												// generic type, so Gson builds EvaluateDetailsInfo
												// objects rather than untyped maps.
												LinkedList<EvaluateDetailsInfo> entity = gson
														.fromJson(
																rowsArr
																		.toString(),
																new TypeToken<LinkedList<EvaluateDetailsInfo>>() {
																}.getType());

												// The contents are replaced rather than the list
												// object, so anything else holding the static list
												// sees the new rows.
												evaluateDetailList.clear();
												evaluateDetailList
														.addAll(entity);

												evaluateListAdapter
														.setData(evaluateDetailList);
												evaluateListAdapter
														.notifyDataSetChanged();
											} else {
												// A success value other than "true" is treated as
												// "no comments yet", and the screen closes after the
												// toast.
												if (localDialog != null
														|| localDialog
																.isShowing()) {

													localDialog.dismiss();
												}
												ToastUtil
														.showShort(
																EvaluateDetailsActivity.this,
																"还没有评论的人，快去评论吧！");
												EvaluateDetailsActivity.this
														.finish();
											}

										} else {

											// A reply without a success key only shows a
											// query-failure toast and leaves the screen open.
											if (localDialog != null
													|| localDialog.isShowing()) {

												localDialog.dismiss();
											}

											ToastUtil
													.showShort(
															EvaluateDetailsActivity.this,
															"查询失败，稍后在试！");
										}
									}
								} catch (Exception e) {
									e.printStackTrace();
									ToastUtil.showShort(EvaluateDetailsActivity.this,
											"网络异常，请检查网络！");
								}
							}
						}

						@Override
						public void onFailure(Throwable arg0) {
							// Unlike a rejected reply from the server, a transport failure also
							// closes the screen.
							super.onFailure(arg0);
							if (localDialog != null || localDialog.isShowing()) {

								localDialog.dismiss();
							}
							ToastUtil.showShort(EvaluateDetailsActivity.this,
									"网络异常，请检查网络！");
							EvaluateDetailsActivity.this.finish();
						}

					});
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Only delegates, so Back keeps its default behaviour of finishing the activity.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

	}

}
