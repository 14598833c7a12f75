/*
 * Collects a new order's one-line title, details, reward, spending amount, chosen address and end
 * time, validates them, posts them to the add-order endpoint, and on success opens
 * PayZhiFuBaoActivity with the returned order. The address comes back from AddrManagerActivity
 * through onActivityResult. The coordinates come from the "shdingwei" preferences and the user id
 * from "shlogin". The end time picked in showStopTimeDialog is kept in stoptime and must exist
 * before publishing, because addOrderUserId pads it again into the effectiveTime value. A
 * full-screen loading dialog stays up from the post until either response callback.
 */
package com.example.shanghuoclient.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.example.shanghuoclient.R;
import com.example.shanghuoclient.model.AddrListBean;
import com.example.shanghuoclient.model.ToastUtil;
import com.example.shanghuoclient.utils.Constants;
import com.example.shanghuoclient.widget.LineEditText;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public class FaDanActivity extends Activity implements View.OnClickListener {

	private Button backbtn;
	private TextView header_title;
	private Button fabuBtn;

	private LineEditText xuqiuEditText;
	private EditText neirongEditText;
	private EditText choulaoEditText;
	private EditText xiaofei_EditText; // 消费
	private EditText cityEditText;

	private TextView fadanUsername, tv_username; // 发单id 收件人
	private TextView textView_address;
	private Button time_fabu;
	// 跳转地址管理按钮；
	private LinearLayout fadan_addr_ll;

	/**
	 * Snapshots of the form fields, taken by initData at publish time and sent as-is by
	 * addOrderUserId.
	 */
	private String xuqiuText;
	private String neirongText;
	private String choulaoText;
	// 消费
	String xiaofeiText;
	private String text;
	/**
	 * Strings read from "shdingwei" under "jindu" and "weidu"; they are empty when nothing is
	 * saved, which validation rejects.
	 */
	private String lng;
	private String lat;
	/**
	 * Set only from the address picker result; while it is still null, jiayanEditText blocks
	 * publishing.
	 */
	private String addressId;
	/**
	 * Read once in initView from "shlogin" key "id", defaulting to the empty string, so it is
	 * never null.
	 */
	private String userId;

	private SharedPreferences sharedPreferences;

	/**
	 * Static, yet it is recreated on each publish and dismissed by both network callbacks.
	 */
	private static Dialog localDialog;
	private static LayoutInflater localInflater;

	/**
	 * Filled from the server's "order" object in onSuccess and forwarded to the payment screen.
	 */
	String orderNo;
	String title; // 标题
	String money; // 酬劳
	String tradeMoney; // 消费
	/**
	 * The padded end time "date HH:mm" written by the time dialog for the button label and rebuilt
	 * by addOrderUserId for the request.
	 */
	String timeer;
	/**
	 * Raw end time "yyyy-MM-dd" + two spaces + unpadded "H:m"; it stays null until the dialog's
	 * confirm button is pressed.
	 */
	StringBuffer stoptime;

	private TextView tv_shanghuo_id;
	private RelativeLayout r_aizai, r_mtaizai;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_fadan);
		initView();
	}

	/**
	 * Reads the logged-in id, binds the views and registers this activity as the click listener
	 * for the back button, title, time button, address row, phone text and publish button. The
	 * inflater is kept for the loading dialog built later.
	 */
	@SuppressLint("ResourceAsColor")
	private void initView() {
		sharedPreferences = getSharedPreferences("shlogin", Context.MODE_PRIVATE);
		userId = sharedPreferences.getString("id", "");
		time_fabu = (Button) findViewById(R.id.time_fabu);
		backbtn = (Button) findViewById(R.id.btn_header_left);
		fadan_addr_ll = (LinearLayout) findViewById(R.id.fadan_addr_ll);
		fadan_addr_ll.setOnClickListener(this);
		header_title = (TextView) findViewById(R.id.tv_header_title);
		header_title.setTextColor(getResources().getColor(R.color.black));
		backbtn.setVisibility(View.VISIBLE);
		header_title.setText("发单");
		backbtn.setOnClickListener(this);
		header_title.setOnClickListener(this);

		time_fabu.setOnClickListener(this);
		textView_address = (TextView) findViewById(R.id.textView_address);
		textView_address.setOnClickListener(this);

		localInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);

		xuqiuEditText = (LineEditText) findViewById(R.id.xuqiu_EditText);
		neirongEditText = (EditText) findViewById(R.id.neirong_EditText);
		choulaoEditText = (EditText) findViewById(R.id.choulao_EditText);
		cityEditText = (EditText) findViewById(R.id.city_EditText);
		xiaofei_EditText = (EditText) findViewById(R.id.xiaofei_EditText);
		fadanUsername = (TextView) findViewById(R.id.fadan_username);
		fadanUsername.setOnClickListener(this);

		fabuBtn = (Button) findViewById(R.id.fabu_btn);
		fabuBtn.setOnClickListener(this);

		tv_username = (TextView) findViewById(R.id.tv_username);

	}

	/**
	 * Must run before jiayanEditText, since that check reads lat and lng, which are loaded here.
	 */
	private void initData() {
		xuqiuText = xuqiuEditText.getText().toString().trim();

		neirongText = neirongEditText.getText().toString().trim();
		choulaoText = choulaoEditText.getText().toString().trim();
		xiaofeiText = xiaofei_EditText.getText().toString().trim();

		SharedPreferences sharedPreferences = getSharedPreferences("shdingwei", Context.MODE_PRIVATE);
		lat = sharedPreferences.getString("weidu", "");
		lng = sharedPreferences.getString("jindu", "");
	}

	/**
	 * Returns true when the form is invalid, so callers proceed only on false. Checks run in
	 * order; the first missing value shows a toast and returns at once. The end-time check comes
	 * last and only sets the flag.
	 */
	@SuppressWarnings("unused")
	private Boolean jiayanEditText() {
		String strToast = null;
		 Boolean invalid = false;
		if (TextUtils.isEmpty(fadanUsername.getText().toString())) {
			strToast = "发单ID为空";
			ToastUtil.showShort(this, strToast);
			return true;
		}
		if (TextUtils.isEmpty(userId.toString())) {
			strToast = "请登录";
			ToastUtil.showShort(this, strToast);
			return true;
		}
		if (TextUtils.isEmpty(xuqiuEditText.getText().toString())) {
			strToast = "一句话描述为空";
			ToastUtil.showShort(this, strToast);
			return true;
		}

		if (TextUtils.isEmpty(neirongEditText.getText().toString())) {
			strToast = "详细内容为空";
			ToastUtil.showShort(this, strToast);
			return true;
		}

		if (TextUtils.isEmpty(choulaoEditText.getText().toString())) {
			strToast = "酬金为空";
			ToastUtil.showShort(this, strToast);
			return true;
		}

		// Only the exact text "0" is caught here; inputs such as "00" or "0.5" pass this check.
		if (choulaoEditText.getText().toString().equals("0")) {
			strToast = "支付酬金至少为1元";
			ToastUtil.showShort(this, strToast);
			return true;
		}
		if (TextUtils.isEmpty(xiaofei_EditText.getText().toString())) {
			strToast = "消费金额为空,可填0元哦";
			ToastUtil.showShort(this, strToast);
			return true;
		}
		if (TextUtils.isEmpty(addressId)) {
			strToast = "请点击选择地址";
			ToastUtil.showShort(this, strToast);
			return true;
		}
		if (TextUtils.isEmpty(lng)) {
			strToast = "尚未定位成功~";
			ToastUtil.showShort(this, strToast);
			return true;
		}
		if (TextUtils.isEmpty(lat)) {
			strToast = "尚未定位成功~";
			ToastUtil.showShort(this, strToast);
			return true;
		}
		if (stoptime == null) {
			
			Toast.makeText(FaDanActivity.this, "你还没有选择终止时间哦！", Toast.LENGTH_SHORT).show();
			invalid =  true;
		}
		

		return invalid;

	}

	@Override
	public void onClick(View v) {
		// Publishing runs initData, then validation, and posts only when jiayanEditText returns
		// false.
		switch (v.getId()) {

		case R.id.btn_header_left:
			finish();
			break;
		case R.id.time_fabu:
			showStopTimeDialog();
			break;

		case R.id.fadan_addr_ll:

			Intent intent = new Intent(this, AddrManagerActivity.class);
			// Request code 110; the result is handled in onActivityResult.
			startActivityForResult(intent, 110);

			break;

		case R.id.fabu_btn:

			initData();
			if (jiayanEditText() == false) {
				addOrderUserId();
			}
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Branches on the result code 110, not the request code, so the address screen must finish
		// with that code for its pick to be applied. Any other result leaves the current address
		// unchanged.
		if (resultCode == 110) {
			Bundle bundle = data.getExtras();
			AddrListBean bean = new AddrListBean();
			if (bean!=null) {
				bean = (AddrListBean) bundle.getSerializable(AddrManagerActivity.RESULT_BEAN);
				sharedPreferences=getSharedPreferences("shlogin", Context.MODE_PRIVATE);
				tv_username.setText(bean.getName());
				fadanUsername.setText(bean.getMobile());
				textView_address.setText(bean.getAddress());
				// Storing the id satisfies the address check in jiayanEditText.
				addressId = bean.getId();
			}
			
		}
	}


	/**
	 * Shows the loading dialog, pads the end time, builds the form parameters and posts them. It
	 * relies on stoptime being non-null, which validation guarantees.
	 */
	private void addOrderUserId() {
		View localView = localInflater.inflate(R.layout.load_dialog, null);
		localDialog = new Dialog(this, R.style.FullScreenDialog);
		localDialog.setContentView(localView);
		localDialog.show();
		// 时和分补齐两位
		String[] parts = String.valueOf(stoptime).split("  ");
		String[] timeParts = parts[1].split(":");
		if (timeParts[0].length() >= 2) {
			String hour = timeParts[0];
			if (timeParts[1].length() >= 2) {
				timeer = parts[0] + " " + parts[1];
			} else {
				String minute = "0" + timeParts[1];
				String hourMinute = hour + ":" + minute;
				timeer = parts[0] + " " + hourMinute;
			}

		} else {
			String hour = "0" + timeParts[0];
			if (timeParts[1].length() >= 2) {
				String hourMinute = hour + ":" + timeParts[1];
				timeer = parts[0] + " " + hourMinute;
			} else {
				String minute = "0" + timeParts[1];
				String hourMinute = hour + ":" + minute;
				timeer = parts[0] + " " + hourMinute;
			}
		}
		Log.i("~!!!~~~~~~", timeer);

		AsyncHttpClient client = new AsyncHttpClient();
		client.addHeader("Content-Type", "application/json; charset=utf-8");
		RequestParams param = new RequestParams();
		param.put("userId", userId);
		param.put("title", xuqiuText);
		param.put("content", neirongText);
		// 地址id
		param.put("addressId", addressId + "");

		// 酬金
		param.put("money", choulaoText);

		param.put("lng", lng);
		param.put("lat", lat);
		// 终止时间
		param.put("effectiveTime", timeer);

		// 消费
		param.put("tradeMoney", xiaofeiText);

		Log.i("---FaDanActivity--200--", "---param = " + param.toString());

		client.post(Constants.ADDORDERUSERID, param, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(String response) {
				Log.i("---FaDanActivity--205--", "response = " + response);

				try {
					JSONObject json = new JSONObject(response);
					String success = json.getString("success");
					// The flag is compared as the string "true", so a missing or other value takes
					// the failure branch.
					if (json != null && "true".equals(success)) {
						// 使用支付宝
						JSONObject reObj = json.getJSONObject("order");
						if (!reObj.isNull("orderNo")) {
							orderNo = reObj.getString("orderNo");
						}

						if (!reObj.isNull("title")) {
							title = reObj.getString("title");
						}

						if (!reObj.isNull("money")) {
							money = reObj.getString("money");
						}

						if (!reObj.isNull("tradeMoney")) {
							tradeMoney = reObj.getString("tradeMoney");
						}
						// 值相加
						Double fadanmoney = Double.valueOf(money) + Double.valueOf(tradeMoney);
						Intent zhifubaointent = new Intent();
						zhifubaointent.putExtra("productName", "(发单)" + title);
						zhifubaointent.putExtra("account", fadanmoney + "");
						zhifubaointent.putExtra("orderNo", orderNo);
						zhifubaointent.putExtra("id", "201");
						zhifubaointent.setClass(FaDanActivity.this, PayZhiFuBaoActivity.class);
						startActivity(zhifubaointent);

						// Finishing after starting payment means Back from the payment screen does
						// not return to the filled form.
						finish();
					} else {
						ToastUtil.showShort(FaDanActivity.this, "发单失败，请重试");
					}
				} catch (JSONException e) {
					e.printStackTrace();

				}
				localDialog.dismiss();

			}

			@Override
			public void onFailure(Throwable arg0) {
				super.onFailure(arg0);
				localDialog.dismiss();
			}
		});

	}

	/**
	 * Opens a date-and-time picker preset to today and the current hour in 24-hour view.
	 * Confirming writes stoptime, then the padded timeer, onto the time button.
	 */
	private void showStopTimeDialog() {
		AlertDialog.Builder builder2 = new AlertDialog.Builder(this);
		View view = View.inflate(this, R.layout.date_time_dialog, null);
		final DatePicker datePicker = (DatePicker) view.findViewById(R.id.date_picker);
		final TimePicker timePicker = (TimePicker) view.findViewById(R.id.time_picker);
		builder2.setView(view);
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(System.currentTimeMillis());
		datePicker.init(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH), null);
		timePicker.setIs24HourView(true);
		timePicker.setCurrentHour(cal.get(Calendar.HOUR_OF_DAY));
		timePicker.setCurrentMinute(12);
		builder2.setTitle("选取服务终止时间");
		builder2.setPositiveButton("确  定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				stoptime = new StringBuffer();
				stoptime.append(
						String.format("%d-%02d-%02d", datePicker.getYear(), datePicker.getMonth() + 1, datePicker.getDayOfMonth()));
				stoptime.append("  ");
				stoptime.append(timePicker.getCurrentHour()).append(":").append(timePicker.getCurrentMinute());
				// 时和分补齐两位
				String[] parts = String.valueOf(stoptime).split("  ");
				String[] timeParts = parts[1].split(":");
				if (timeParts[0].length() >= 2) {
					String hour = timeParts[0];
					if (timeParts[1].length() >= 2) {
						timeer = parts[0] + " " + parts[1];
						time_fabu.setText(timeer);
					} else {
						String minute = "0" + timeParts[1];
						String hourMinute = hour + ":" + minute;
						timeer = parts[0] + " " + hourMinute;
						time_fabu.setText(timeer);
					}

				} else {
					String hour = "0" + timeParts[0];
					if (timeParts[1].length() >= 2) {
						String hourMinute = hour + ":" + timeParts[1];
						timeer = parts[0] + " " + hourMinute;
						time_fabu.setText(timeer);
					} else {
						String minute = "0" + timeParts[1];
						String hourMinute = hour + ":" + minute;
						timeer = parts[0] + " " + hourMinute;
						time_fabu.setText(timeer);
					}

				}
				dialog.cancel();
			}
		});
		Dialog create = builder2.create();
		create.show();
	}

}
