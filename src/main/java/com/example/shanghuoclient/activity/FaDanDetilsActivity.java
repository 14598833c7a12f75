/*
 * Shows one published order from values passed as Intent extras, translates its numeric status
 * into a label, and lets the user call the recipient or confirm payment. The confirm button
 * appears only for status "3". Pressing it posts the user id, the order id from extra "id" and
 * status "4" to the confirm endpoint, and the screen finishes on success.
 */
package com.example.shanghuoclient.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.shanghuoclient.R;
import com.example.shanghuoclient.model.ToastUtil;
import com.example.shanghuoclient.utils.Constants;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

public class FaDanDetilsActivity extends Activity implements View.OnClickListener {

	private Button backbtn;
	Intent intent;
	private TextView xuqiu_text; // 一句话描述
	private TextView neirong_text; // 服务内容
	private TextView h_money; // 金额
	private TextView city; // 地址
	private TextView status_tv; // 状态
	private TextView iop; // 手机
	private TextView nickname; // 联系人
	private Button zhifucq_btn; // 确认支付按钮

	private TextView header_title;

	private ImageView bohao_imageView;
	private Dialog localDialog;
	private LayoutInflater localInflater;

	/**
	 * All read from extras in onCreate. initView calls equals on every one, so each extra has to
	 * be present.
	 */
	String status, content, title, money, address, recipientNickName, recipient;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fadan_detail);
		intent = getIntent();
		status = intent.getStringExtra("status");
		// 标题
		title = intent.getStringExtra("title");
		// 服务内容
		content = intent.getStringExtra("content");
		// 金额
		money = intent.getStringExtra("money");
		// 地址
		address = intent.getStringExtra("address");
		recipientNickName = intent.getStringExtra("recipientNickName");
		recipient = intent.getStringExtra("recipient");
		initView();
	}

	private void initView() {
		zhifucq_btn = (Button) findViewById(R.id.zhifucq_btn);
		// Only status "3" (the in-service label below) exposes the confirm-payment button.
		if (status.equals("3")) {
			zhifucq_btn.setVisibility(View.VISIBLE);
		} else {
			zhifucq_btn.setVisibility(View.GONE);
		}
		
		backbtn = (Button) findViewById(R.id.btn_header_left);

		xuqiu_text = (TextView) findViewById(R.id.xuqiu_text);
		// An empty value and the literal text "null" both show the same empty-data placeholder.
		if (title.equals("") || title.equals("null")) {
			xuqiu_text.setText("当前数据为空~~");
		} else {
			xuqiu_text.setText(title);
		}
		neirong_text = (TextView) findViewById(R.id.neirong_text);
		if (content.equals("") || content.equals("null")) {
			neirong_text.setText("当前数据为空~~");
		} else {
			neirong_text.setText(content);
		}
		h_money = (TextView) findViewById(R.id.h_money);
		if (money.equals("") || money.equals("null")) {
			h_money.setText("当前数据为空~~");
		} else {
			h_money.setText("¥"+money);
		}
		city = (TextView) findViewById(R.id.city);
		if (address.equals("") || address.equals("null")) {
			city.setText("当前数据为空~~");
		} else {
			city.setText(address);
		}
		status_tv = (TextView) findViewById(R.id.status_tv);
		// Codes 0 to 5 map to labels; any other code leaves the layout's default text.
		if (status.equals("") || status.equals("null")) {
			status_tv.setText("当前数据为空~~");
		} else if (status.equals("1")) {
			status_tv.setText("已发布");
		} else if (status.equals("0")) {
			status_tv.setText("未发布");
		} else if (status.equals("2")) {
			status_tv.setText("已抢单");
		} else if (status.equals("3")) {
			status_tv.setText("服务中");
		} else if (status.equals("4")) {
			status_tv.setText("已完成");
		} else if (status.equals("5")) {
			status_tv.setText("已退款");
		}

		nickname = (TextView) findViewById(R.id.nickname);
		if (recipientNickName.equals("") || recipientNickName.equals("null")) {
			nickname.setText("当前数据为空~~");
		} else {
			nickname.setText(recipientNickName);
		}
		iop = (TextView) findViewById(R.id.iop);
		if (recipient.equals("") || recipient.equals("null")) {
			iop.setText("当前数据为空~~");
		} else {
			iop.setText(recipient);
		}

		header_title = (TextView) findViewById(R.id.tv_header_title);
		backbtn.setVisibility(View.VISIBLE);
		header_title.setText("我的发布");
		backbtn.setOnClickListener(this);
		header_title.setOnClickListener(this);
		// Looks up the same button found at the top of initView before attaching its listener.
		zhifucq_btn = (Button) findViewById(R.id.zhifucq_btn);
		// 确认支付
		zhifucq_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				getOrder();
			}
		});
		// 联系人手机号
		bohao_imageView = (ImageView) findViewById(R.id.bohao_imageView);
		bohao_imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Dials the recipient's number shown above. ACTION_CALL dials directly and needs
				// the CALL_PHONE permission.
				Intent inte = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + recipient));
				startActivity(inte);
			}
		});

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
	 * Shows the loading dialog, then checks the login id. With no id it shows a toast and
	 * dismisses without any request.
	 */
	private void getOrder() {
		localInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		View localView = localInflater.inflate(R.layout.load_dialog, null);
		localDialog = new Dialog(this, R.style.FullScreenDialog);
		localDialog.setContentView(localView);
		localDialog.show();
		AsyncHttpClient client = new AsyncHttpClient();
		client.addHeader("Content-Type", "application/json; charset=utf-8");
		RequestParams param = new RequestParams();
		SharedPreferences sharedPreferences = getSharedPreferences("shlogin", Context.MODE_PRIVATE);
		String userId = sharedPreferences.getString("id", "");
		if ("".equals(userId)) {
			ToastUtil.showShort(FaDanDetilsActivity.this, "请您先登录 账号");
			localDialog.dismiss();
		} else {
			param.put("userId", userId);
			param.put("orderId", intent.getStringExtra("id"));
			// "4" is the code initView shows as the completed label.
			param.put("status", "4");
			client.post(Constants.CONFIRG_ORDER, param, new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(String response) {
					Log.e("==", response);
					try {
						JSONObject json = new JSONObject(response);
						String success = json.getString("success");
						// On failure the server's "error" text is shown; if that field is absent,
						// the JSONException is caught and only logged.
						if (json != null && "true".equals(success)) {
							ToastUtil.showShort(FaDanDetilsActivity.this, "感谢你的发单,已完成支付~");
							finish();
						} else {
							ToastUtil.showShort(FaDanDetilsActivity.this, json.getString("error"));
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// Reached after both the success and parse-error paths, so the dialog always
					// closes once a response arrives.
					localDialog.dismiss();
				}

				@Override
				public void onFailure(Throwable arg0) {
					// Failure closes the dialog without a message and keeps the screen open so the
					// user can retry.
					super.onFailure(arg0);
					localDialog.dismiss();
				}
			});
		}
	}
}
