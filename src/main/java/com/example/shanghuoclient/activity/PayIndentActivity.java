/*
 * Lets the user pay an order, whose number, amount and id come from the launching Intent, either
 * as cash on delivery or through Alipay. Cash on delivery calls payAsync("1") at once. Alipay runs
 * the blocking PayTask on a new thread and posts its result string to mHandler, and only a result
 * with status 9000 leads to payAsync("2"). payAsync sends one GET that marks the order paid and
 * closes the screen when the reply reports success.
 */
package com.example.shanghuoclient.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.example.shanghuoclient.R;
import com.example.shanghuoclient.model.ToastUtil;
import com.example.shanghuoclient.utils.Constants;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

/**
 * 订单支付：货到付款(payType 1) 或 支付宝(payType 2)
 */
public class PayIndentActivity extends Activity implements View.OnClickListener {
	private Button backbtn;
	private TextView header_title;
	TextView pay_order_no, pay_account;
	RadioButton pay_type_huodao, pay_type_zhifubao;
	Button pay_commit_btn;
	Dialog localDialog;
	private LayoutInflater localInflater;
	String orderNo, account, id, userId;

	/**
	 * Created on the main thread when the activity is built, so handleMessage runs there and may
	 * show toasts; the message's obj is the raw PayTask result string.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (isPaid((String) msg.obj)) {
				payAsync("2");
			} else {
				ToastUtil.showShort(PayIndentActivity.this, "支付失败");
			}
		}
	};

	/** 支付宝结果 resultStatus={9000} 为支付成功 */
	static boolean isPaid(String result) {
		// A null result counts as not paid instead of throwing; the method is static and
		// package-visible so PayZhiFuBaoActivity applies the same check.
		return result != null && result.contains("resultStatus={9000}");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_pay_indent);
		localInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		Intent intent = getIntent();
		orderNo = intent.getStringExtra("orderNo");
		account = intent.getStringExtra("account");
		// The order's id, sent to the server as orderId; orderNo is only displayed and passed to
		// Alipay.
		id = intent.getStringExtra("id");
		SharedPreferences sharedPreferences = getSharedPreferences("shlogin", Context.MODE_PRIVATE);
		// Empty string when the "shlogin" preferences hold no id; it goes into the pay URL
		// unchanged.
		userId = sharedPreferences.getString("id", "");
		initView();
	}

	private void initView() {
		backbtn = (Button) findViewById(R.id.btn_header_left);
		header_title = (TextView) findViewById(R.id.tv_header_title);
		pay_order_no = (TextView) findViewById(R.id.pay_order_no);
		pay_account = (TextView) findViewById(R.id.pay_account);
		pay_type_huodao = (RadioButton) findViewById(R.id.pay_type_huodao);
		pay_type_zhifubao = (RadioButton) findViewById(R.id.pay_type_zhifubao);
		pay_commit_btn = (Button) findViewById(R.id.pay_commit_btn);
		header_title.setText("订单支付");
		pay_order_no.setText("订单编号:" + orderNo);
		pay_account.setText("实付款:￥" + account + "元");
		backbtn.setOnClickListener(this);
		pay_commit_btn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_header_left:
			finish();
			break;
		case R.id.pay_commit_btn:
			// The cash-on-delivery button is tested first; when neither button is checked, nothing
			// is sent and only a prompt appears.
			if (pay_type_huodao.isChecked()) {
				payAsync("1");
			} else if (pay_type_zhifubao.isChecked()) {
				final String orderInfo = "out_trade_no=\"" + orderNo + "\"&subject=\"尚货订单\"&total_fee=\"" + account + "\"";
				// PayTask.pay blocks until the Alipay flow finishes, so it runs off the main
				// thread and hands its result back through mHandler.
				new Thread(new Runnable() {
					public void run() {
						String result = new PayTask(PayIndentActivity.this).pay(orderInfo);
						mHandler.sendMessage(mHandler.obtainMessage(1, result));
					}
				}).start();
			} else {
				ToastUtil.showShort(this, "请选择支付方式");
			}
			break;
		default:
			break;
		}
	}

	/** 订单改为待发货(2)，payType 1 货到付款 / 2 支付宝 */
	private void payAsync(final String payType) {
		try {
			View localView = localInflater.inflate(R.layout.load_dialog, null);
			localDialog = new Dialog(this, R.style.FullScreenDialog);
			localDialog.setContentView(localView);
			localDialog.show();
			// Every value travels in the query string: payStatus is always 2 and payType is the
			// argument, so one endpoint serves both payment methods.
			String url = Constants.HTTP_URL_SHOP + "/client/c_tradeOrder/payTradeOrderById.action?userId="
					+ userId + "&orderId=" + id + "&payStatus=2&payType=" + payType;
			Log.e("=！！=", url);
			AsyncHttpClient client = new AsyncHttpClient();
			client.addHeader("Content-Type", "application/json; charset=utf-8");
			client.get(this, url, null, new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(String response) {
					if (localDialog != null && localDialog.isShowing()) {
						localDialog.dismiss();
					}
					// An empty reply counts as failure before the substring test; the toast
					// wording depends on payType, with "1" reporting a placed order rather than a
					// payment.
					if (!TextUtils.isEmpty(response) && response.contains("success\":\"true")) {
						ToastUtil.showShort(PayIndentActivity.this, "1".equals(payType) ? "下单成功" : "支付成功");
						finish();
					} else {
						ToastUtil.showShort(PayIndentActivity.this, "支付失败，稍后再试！");
					}
				}

				@Override
				public void onFailure(Throwable e) {
					super.onFailure(e);
					if (localDialog != null && localDialog.isShowing()) {
						localDialog.dismiss();
					}
					Toast.makeText(PayIndentActivity.this, "错误提示：当前网络异常", Toast.LENGTH_SHORT).show();
				}
			});
		} catch (Exception e) {
			// Any exception while building the dialog or starting the request is only printed, so
			// the user sees no message and the screen stays open.
			e.printStackTrace();
		}
	}
}
