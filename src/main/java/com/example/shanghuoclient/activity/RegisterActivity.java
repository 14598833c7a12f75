/*
 * Lets a user register an account with a mobile number, password and SMS verification code. Taps
 * go through onClick: the code button checks only the phone number and then requests a code, while
 * the register button checks all three fields before posting them. Both requests show a
 * full-screen loading dialog held in localDialog and dismiss it in their callbacks. A successful
 * code request starts a 60-second TimeCount that locks the button. A successful registration saves
 * the returned customer id, mobile and nickName under the "shlogin" preferences and opens
 * MyOrderActivity.
 */
package com.example.shanghuoclient.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.example.shanghuoclient.R;
import com.example.shanghuoclient.utils.Constants;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class RegisterActivity extends Activity implements View.OnClickListener {

	private TextView header_title;
	private Button backbtn, btn_register, verificationcode_btn;
	/**
	 * The inputs are read again and trimmed on every check and request, so the String fields below
	 * always hold the latest text.
	 */
	EditText userName_register, password_register, verificationcode_register;
	/**
	 * Shared by both requests; each request replaces it with a new dialog before showing it.
	 */
	Dialog localDialog;
	private LayoutInflater localInflater;
	private TextView register_xieyi;
	/**
	 * idd, mobilet and nickname are filled from the registration reply; a key that is null in the
	 * reply leaves its field with the previous value, which is null on first use.
	 */
	String userNameregister, passwordregister,verificationcoderegister,idd,mobilet,nickname;
	// 储存用户信息
	private SharedPreferences sp_username;
	/**
	 * Set to "start" on the first countdown tick and emptied when the countdown ends, so it is
	 * non-empty only while the resend button is locked.
	 */
	String timer_tag;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register);
		localInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		initView();
	}

	/**
	 * Binds the views and makes this activity the one click listener for the back button, title,
	 * code button, register button and agreement link; the title has no case in onClick, so its
	 * taps do nothing.
	 */
	private void initView() {
		backbtn = (Button) findViewById(R.id.btn_header_left);
		btn_register = (Button) findViewById(R.id.btn_register);
		userName_register = (EditText) findViewById(R.id.userName_register);
		password_register = (EditText) findViewById(R.id.password_register);
		verificationcode_register = (EditText) findViewById(R.id.verificationcode_register);
		header_title = (TextView) findViewById(R.id.tv_header_title);
		header_title.setText("注册尚货帐号");
		backbtn.setVisibility(View.VISIBLE);
		register_xieyi = (TextView) findViewById(R.id.register_xieyi);
		backbtn.setOnClickListener(this);
		header_title.setOnClickListener(this);
		verificationcode_btn = (Button) findViewById(R.id.verificationcode_btn);
		verificationcode_btn.setOnClickListener(this);
		btn_register.setOnClickListener(this);
		register_xieyi.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_header_left:
			finish();
			break;
		case R.id.verificationcode_btn:
			checkp();
			break;
		case R.id.btn_register:
			// Registration is sent only when check() passes, and check() also refreshes the String
			// fields from the inputs.
			if(check()){
				registerAsync();
			}
			break;
		// Opens ActivityWebView with no extras, so the page it shows is decided there.
		case R.id.register_xieyi:
			Intent intent = new Intent();
			intent.setClass(RegisterActivity.this, ActivityWebView.class);
			startActivity(intent);
			break;
		}
	}

	/**
	 * Checks phone, password and code in that order, shows one toast for the first failure and
	 * returns true only when all pass. Example: phone "13812345678" with password "abc12" (5
	 * chars) fails the 6 to 31 length rule, while "abc123" passes. The code only needs at least 6
	 * characters and has no upper limit.
	 */
	private boolean check() {
		boolean result = false;
		userNameregister = userName_register.getText().toString().trim();
		passwordregister = password_register.getText().toString().trim();
		verificationcoderegister = verificationcode_register.getText().toString().trim();
		if (userNameregister.length() == 0) {
			Toast.makeText(this, "手机号不能为空", Toast.LENGTH_SHORT).show();
		} else if (userNameregister.length() < 11) {
			Toast.makeText(this, "手机号格式不正确，请正确填写", Toast.LENGTH_SHORT)
					.show();
		} else if (!isMobileNO(userNameregister)) {
			Toast.makeText(this, "手机号格式不正确，请正确填写", Toast.LENGTH_SHORT)
					.show();
		} else if (passwordregister.length() == 0) {
			Toast.makeText(this, "密码不能为空", Toast.LENGTH_SHORT).show();
		} else if (passwordregister.length() < 6 || passwordregister.length() > 31) {
			Toast.makeText(this, "密码格式不正确，请正确填写", Toast.LENGTH_SHORT)
					.show();
		} else if (verificationcoderegister.length() == 0) {
			Toast.makeText(this, "验证码格式不能为空", Toast.LENGTH_SHORT).show();
		} else if (verificationcoderegister.length() < 6) {
			Toast.makeText(this, "验证码格式不正确", Toast.LENGTH_SHORT).show();
		}  else {
			result = true;
		}
		return result;
	}

	/**
	 * Returns true only for exactly 11 digits that start with one of the pattern's prefixes (13x,
	 * 145 to 147, 15x, 17x or 18x) and end with 8 more digits. Example: "13812345678" matches as
	 * 13, 8, then 8 digits, but "12812345678" and "1381234567" do not. A null input throws inside
	 * matcher and is caught, so it also gives false.
	 */
	public static boolean isMobileNO(String mobileNumber) {
		boolean flag = false;
		try {
			Pattern p = Pattern
					.compile("^((13[0-9]{1})|(14[5-7]{1})|(15[0-9]{1})|(18[0-9]{1})|(17[0-9]{1})|(170))[0-9]{8}$");
			Matcher m = p.matcher(mobileNumber);
			flag = m.matches();
		} catch (Exception e) {
			flag = false;
		}
		return flag;
	}

	/**
	 * Checks only the phone number, with the same rules as check(), and requests a code when it
	 * passes; the password and code inputs are read but not tested here.
	 */
	private boolean checkp() {
		boolean cresult = false;
		userNameregister = userName_register.getText().toString().trim();
		passwordregister = password_register.getText().toString().trim();
		verificationcoderegister = verificationcode_register.getText().toString().trim();
		if (userNameregister.length() == 0) {
			Toast.makeText(this, "手机号不能为空", Toast.LENGTH_SHORT).show();
		} else if (userNameregister.length() < 11) {
			Toast.makeText(this, "手机号格式不正确", Toast.LENGTH_SHORT).show();
		} else if (!isMobileNO(userNameregister)) {
			Toast.makeText(this, "手机号格式不正确", Toast.LENGTH_SHORT).show();
		} else {
			verificationcodeAsync();
			cresult = true;
		}
		return cresult;
	}

	/**
	 * Sends a GET with the phone number as the mobile query parameter and shows the loading dialog
	 * until a reply arrives. It relies on checkp() having set userNameregister just before.
	 */
	public void verificationcodeAsync() {
		try {
			localInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View localView = localInflater.inflate(R.layout.load_dialog, null);
			localDialog = new Dialog(this, R.style.FullScreenDialog);
			localDialog.setContentView(localView);
			localDialog.show();
			// The number goes into the query string as it is; after checkp() it can only be 11
			// digits.
			String url = Constants.HTTP_URL_SHOP + "/client/sendVerifyCode.action?mobile=" + userNameregister;
			AsyncHttpClient client = new AsyncHttpClient();
			client.addHeader("Content-Type", "application/json; charset=utf-8");
			client.get(RegisterActivity.this, url, null,
					new AsyncHttpResponseHandler() {
						@Override
						public void onSuccess(String response) {
							Log.i("#############", response);
							if (!TextUtils.isEmpty(response)) {
								Log.i("*******************", response);
								try {
									JSONObject jsonObject = new JSONObject(
											response);
									// A reply whose "success" is the string "false" counts as
									// failure, and so does a reply without that key; any other
									// value of "success" starts the countdown.
									if(jsonObject !=null && jsonObject.has("success")){
										if(jsonObject.getString("success").equals("false")){
											if (localDialog != null
													|| localDialog.isShowing())
													localDialog.dismiss();
											Toast.makeText(
													RegisterActivity.this, "发送验证码失败", Toast.LENGTH_SHORT)
													.show();
										}else{
											if (localDialog != null
													|| localDialog.isShowing())
													localDialog.dismiss();
											// 60000 ms in steps of 1000 ms: the button stays
											// locked for about a minute and its label counts down
											// each second.
											TimeCount time = new TimeCount(60000,1000);
											time.start();
											
										}
									}else{
										if (localDialog != null
												|| localDialog.isShowing())
												localDialog.dismiss();
										Toast.makeText(
												RegisterActivity.this, "发送验证码失败", Toast.LENGTH_SHORT)
												.show();
									}
									
								} catch (Exception e) {
									// A reply that is not JSON is only logged, so no toast is
									// shown for it.
									e.printStackTrace();
								}
							}
						}

						@Override
						public void onFailure(Throwable throwable) {
							super.onFailure(throwable);
							if (localDialog != null || localDialog.isShowing())
								localDialog.dismiss();
							Toast.makeText(RegisterActivity.this,
									"错误提示：当前网络异常", Toast.LENGTH_SHORT).show();
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reads the three inputs again, then posts mobile, userPwd and verifyCode as form parameters
	 * to the register endpoint while the loading dialog is shown.
	 */
	public void registerAsync() {
		userNameregister = userName_register.getText().toString().trim();
		passwordregister = password_register.getText().toString().trim();
		verificationcoderegister = verificationcode_register.getText().toString().trim();
		try {
			localInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View localView = localInflater.inflate(R.layout.load_dialog, null);
			localDialog = new Dialog(this, R.style.FullScreenDialog);
			localDialog.setContentView(localView);
			localDialog.show();
			String url = Constants.HTTP_URL_SHOP + "/client/register.action";
			RequestParams params = new RequestParams();
			params.put("mobile", userNameregister);
			params.put("userPwd", passwordregister);
			params.put("verifyCode", verificationcoderegister);
			
			AsyncHttpClient client = new AsyncHttpClient();
			client.addHeader("Content-Type", "application/json; charset=utf-8");
			client.post(RegisterActivity.this, url, params,
					new AsyncHttpResponseHandler() {
						@Override
						public void onSuccess(String response) {
							if (!TextUtils.isEmpty(response)) {
								Log.i("*******************", response);
								try {
									JSONObject jsonObject = new JSONObject(
											response);
									// Only the string "true" under "success" means the account was
									// created; a missing key throws and falls to the catch below.
									if(jsonObject.getString("success").equals("true")){
										if (localDialog != null
												|| localDialog.isShowing())
												localDialog.dismiss();
										Toast.makeText(
												RegisterActivity.this, "注册成功", Toast.LENGTH_SHORT)
												.show();
										// The reply must carry a "customer" object; without it the
										// catch below logs the error and nothing is saved or
										// opened.
										JSONObject reObj = jsonObject.getJSONObject("customer");
										if (!reObj.isNull("id")) {
											idd = reObj.getString("id");
										}
										if (!reObj.isNull("mobile")) {
											mobilet = reObj.getString("mobile");
										}
										if (!reObj.isNull("nickName")) {
											nickname = reObj.getString("nickName");
										}
										// Writes to the same "shlogin" file that
										// RelieveZhifubaoActivity reads the user id from; commit()
										// writes synchronously before the next screen starts.
										sp_username = getSharedPreferences("shlogin", MODE_PRIVATE);
										SharedPreferences.Editor editor = sp_username.edit();
										editor.putString("id", idd);
										editor.putString("mobile",mobilet);
										editor.putString("nickName", nickname);
										editor.commit();
										// finish() removes this screen, so Back from the order
										// list does not return to registration.
										Intent orderIntent = new Intent(RegisterActivity.this,MyOrderActivity.class);
										startActivity(orderIntent);
										finish();
										
									}else{
										if (localDialog != null
												|| localDialog.isShowing())
												localDialog.dismiss();
										Toast.makeText(
												RegisterActivity.this, "注册失败，稍后再试！",Toast.LENGTH_SHORT)
												.show();
									}
									
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}

						@Override
						public void onFailure(Throwable throwable) {
							super.onFailure(throwable);
							if (localDialog != null || localDialog.isShowing())
								localDialog.dismiss();
							Toast.makeText(RegisterActivity.this,
									"错误提示：当前网络异常", Toast.LENGTH_SHORT).show();
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/* 定义一个倒计时的内部类 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}
		@Override
		public void onFinish() {// 计时完毕时触发
			// The label is cleared, so after the countdown the button shows only its background
			// image.
			verificationcode_btn.setText("");
			verificationcode_btn.setBackgroundResource(R.drawable.yanzheng_dx);
			verificationcode_btn.setClickable(true);
			verificationcode_btn.setEnabled(true);
			timer_tag = "";
		}
		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			if(TextUtils.isEmpty(timer_tag)){
				timer_tag = "start";
			}
			verificationcode_btn.setEnabled(false);
			verificationcode_btn.setClickable(false);
			verificationcode_btn.setBackgroundResource(R.drawable.bg_countdown);
			// Integer division drops the remainder; for example, 45300 ms left shows 45.
			verificationcode_btn.setText("重新获取(" + millisUntilFinished / 1000 + ")秒");
		}
	}
}
