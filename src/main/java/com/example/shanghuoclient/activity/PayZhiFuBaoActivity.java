/*
 * Pays for a new order through Alipay and, once payment succeeds, asks the server to publish it.
 * Product name, amount, order number and id arrive as Intent extras, and the name and price are
 * shown in the fragment declared in the layout. The pay button runs PayTask on a worker thread,
 * and mHandler receives the result on the main thread. Only a successful status triggers
 * issueOrder, whose POST reply decides whether the screen closes.
 */
package com.example.shanghuoclient.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.example.shanghuoclient.R;
import com.example.shanghuoclient.model.ToastUtil;
import com.example.shanghuoclient.utils.Constants;
import com.example.shanghuoclient.zhifubao.ExternalFragment;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

/**
 * 发单支付：支付宝付款成功后发布订单(status 1)
 */
public class PayZhiFuBaoActivity extends FragmentActivity implements View.OnClickListener {
	private Button backbtn;
	private TextView header_title;
	private Button pay_btn;
	Dialog localDialog;
	String productName, account, orderNo, id;

	/**
	 * Uses PayIndentActivity.isPaid, so both payment screens accept the same status; any other
	 * result only shows a toast and sends nothing.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (PayIndentActivity.isPaid((String) msg.obj)) {
				issueOrder();
			} else {
				ToastUtil.showShort(PayZhiFuBaoActivity.this, "支付失败");
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.pay_main);
		Intent intent = getIntent();
		productName = intent.getStringExtra("productName");
		account = intent.getStringExtra("account");
		orderNo = intent.getStringExtra("orderNo");
		id = intent.getStringExtra("id");

		backbtn = (Button) findViewById(R.id.btn_header_left);
		header_title = (TextView) findViewById(R.id.tv_header_title);
		pay_btn = (Button) findViewById(R.id.pay_btn);
		header_title.setText("支付宝支付");
		// 支付界面来自布局里的<fragment>标签，setContentView之后它的控件已经存在
		ExternalFragment fragment = (ExternalFragment) getSupportFragmentManager().findFragmentById(R.id.pay_external_fragment);
		fragment.product_subject.setText(productName);
		// The unit is appended to the amount, so an account of "12.5" reads 12.5元.
		fragment.product_price.setText(account + "元");
		backbtn.setOnClickListener(this);
		pay_btn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_header_left:
			finish();
			break;
		case R.id.pay_btn:
			// Unlike PayIndentActivity, the subject here is the product name from the Intent
			// rather than a fixed title.
			final String orderInfo = "out_trade_no=\"" + orderNo + "\"&subject=\"" + productName + "\"&total_fee=\"" + account + "\"";
			// PayTask.pay blocks while the Alipay screens run, so the call sits on its own thread
			// and reports back only through mHandler.
			new Thread(new Runnable() {
				public void run() {
					String result = new PayTask(PayZhiFuBaoActivity.this).pay(orderInfo);
					mHandler.sendMessage(mHandler.obtainMessage(1, result));
				}
			}).start();
			break;
		default:
			break;
		}
	}

	/** 支付成功后发布订单 */
	private void issueOrder() {
		LayoutInflater localInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View localView = localInflater.inflate(R.layout.load_dialog, null);
		localDialog = new Dialog(this, R.style.FullScreenDialog);
		localDialog.setContentView(localView);
		localDialog.show();

		AsyncHttpClient client = new AsyncHttpClient();
		client.addHeader("Content-Type", "application/json; charset=utf-8");
		RequestParams param = new RequestParams();
		// The user id is read fresh from preferences at send time, and an empty string is sent
		// when none is stored.
		param.put("userId", getSharedPreferences("shlogin", Context.MODE_PRIVATE).getString("id", ""));
		param.put("orderId", id);
		param.put("orderNo", orderNo);
		// Fixed status sent on every call; id and orderNo come unchanged from the launching
		// Intent.
		param.put("status", "1");
		client.post(Constants.CONFIRG_ORDER, param, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String response) {
				Log.e("==", response);
				localDialog.dismiss();
				// Success is a substring match on the raw body. When it fails, the screen stays
				// open, and pressing pay again starts the Alipay flow again rather than repeating
				// only this request.
				if (response.contains("success\":\"true")) {
					ToastUtil.showShort(PayZhiFuBaoActivity.this, "支付成功，订单已发布");
					finish();
				} else {
					ToastUtil.showShort(PayZhiFuBaoActivity.this, "订单发布失败，请重试");
				}
			}

			@Override
			public void onFailure(Throwable arg0) {
				super.onFailure(arg0);
				// Dismissed on failure too, so the loading dialog does not remain after a network
				// error.
				localDialog.dismiss();
				ToastUtil.showShort(PayZhiFuBaoActivity.this, "网络异常！稍后再试");
			}
		});
	}
}
