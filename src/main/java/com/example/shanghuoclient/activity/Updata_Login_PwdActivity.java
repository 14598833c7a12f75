/*
 * Lets a signed-in user change the login password by verifying a mobile number with an SMS code.
 * The send-code button runs checkp, which validates the phone number and then calls
 * verificationcodeAsync; a successful reply starts a 60-second TimeCount that locks that button.
 * The submit button runs check and then registerAsync, which posts the new password with the user
 * id read from the "shlogin" preferences. On success the stored session values are blanked and the
 * app restarts at LoginActivity.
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

public class Updata_Login_PwdActivity extends Activity implements View.OnClickListener{
	private Button backbtn,btn_register,verificationcode_btn;
	private TextView register_xieyi,header_title;
	EditText userName_register,password_register,verificationcode_register;
	Dialog localDialog;
	private LayoutInflater localInflater;
	/**
	 * Trimmed copies of the three inputs; check, checkp and registerAsync overwrite them on each
	 * use, and the request methods read them when building URLs and parameters.
	 */
	String userNameregister,passwordregister,verificationcoderegister;
	/**
	 * timer_tag is set to "start" on the first countdown tick and reset to "" when the countdown
	 * finishes.
	 */
	String timer_tag,mobilet,idd,userId,nickname;
	/**
	 * The same "shlogin" preferences file the nickname screen reads; it holds the logged-in user's
	 * session values.
	 */
	private SharedPreferences sp_username;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.updata_login_pwd);
		localInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		sp_username = getSharedPreferences("shlogin", MODE_PRIVATE);
		// An empty string when no user id was saved, and it is sent as-is in the password request.
		userId = sp_username.getString("id", "");
		initView();
	}

	private void initView() {
		backbtn = (Button) findViewById(R.id.btn_header_left);
		btn_register = (Button) findViewById(R.id.btn_register);
		userName_register = (EditText) findViewById(R.id.userName_register);
		password_register = (EditText) findViewById(R.id.password_register);
		verificationcode_register = (EditText) findViewById(R.id.verificationcode_register);
		header_title = (TextView) findViewById(R.id.tv_header_title);
		header_title.setText("修改登录密码");
		backbtn.setVisibility(View.VISIBLE);
		backbtn.setOnClickListener(this);	
		header_title.setOnClickListener(this);
		verificationcode_btn = (Button) findViewById(R.id.verificationcode_btn);	
		verificationcode_btn.setOnClickListener(this);	
		btn_register.setOnClickListener(this);
	

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_header_left:
			Updata_Login_PwdActivity.this.finish();
			break;
		// The boolean returned by checkp is ignored here; checkp itself sends the code request
		// when validation passes.
		case R.id.verificationcode_btn:
			checkp();
			break;
			
		case R.id.btn_register:
			// check shows its own toast on failure, so only a fully valid form reaches
			// registerAsync.
			if (check()) {
				registerAsync();
			}		
			break;

		// The header title also uses this listener but has no case, so its clicks end here and do
		// nothing.
		default:
			
			break;
		}
	}

	
	/**
	 * Validates the phone, password and code in that order and stops at the first problem, showing
	 * one toast and returning false. True only when every field passes.
	 */
	private boolean check() {
		boolean flag = false;
		userNameregister = userName_register.getText().toString().trim();
		passwordregister = password_register.getText().toString().trim();
		verificationcoderegister = verificationcode_register.getText().toString().trim();
		if (userNameregister.length() == 0) {
			Toast.makeText(this, "手机号不能为空", Toast.LENGTH_SHORT).show();
		} else if (userNameregister.length() < 11) {
			Toast.makeText(this, "手机号格式不正确，请正确填写",
					Toast.LENGTH_SHORT).show();
		} else if (!isMobileNO(userNameregister)) {
			Toast.makeText(this, "手机号格式不正确，请正确填写",
					Toast.LENGTH_SHORT).show();
		} else if (passwordregister.length() == 0) {
			Toast.makeText(this, "密码不能为空", Toast.LENGTH_SHORT)
					.show();
		} else if (passwordregister.length() >= 6
				&& passwordregister.length() <= 31) {
			// The verification code is examined only when the password is in range, and it only
			// needs to be at least 6 characters long; its content is not checked.
			if (verificationcoderegister.length() == 0) {
				Toast.makeText(this, "验证码格式不能为空",
						Toast.LENGTH_SHORT).show();
			} else if (verificationcoderegister.length() < 6) {
				Toast.makeText(this, "验证码格式不正确",
						Toast.LENGTH_SHORT).show();
			} else {
				flag = true;
			}
		}

		else {
			Toast.makeText(this, "密码格式不正确，请正确填写",
					Toast.LENGTH_SHORT).show();

		}

		return flag;

	}

	
	/**
	 * Static and free of activity state, so both check and checkp reuse it.
	 */
	public static boolean isMobileNO(String mobileNumber) {
		boolean flag = false;
		try {
			// Matches a listed three-digit prefix (13x, 145–147, 15x, 17x, 18x) followed by eight
			// digits: "13812345678" matches, while "12012345678" or a twelve-digit string does
			// not.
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
	 * Same phone rules as check, but without the password and code checks, since only the number
	 * is needed to request a code.
	 */
	private boolean checkp() {
		boolean flag = false;
		userNameregister = userName_register.getText().toString().trim();
		passwordregister = password_register.getText().toString().trim();
		verificationcoderegister = verificationcode_register.getText().toString().trim();
		if (userNameregister.length() == 0) {
			Toast.makeText(this, "手机号不能为空", Toast.LENGTH_SHORT).show();
		} else if (userNameregister.length() < 11) {
			Toast.makeText(this, "手机号格式不正确", Toast.LENGTH_SHORT)
					.show();
		} else if (!isMobileNO(userNameregister)) {
			Toast.makeText(this, "手机号格式不正确", Toast.LENGTH_SHORT)
					.show();
		} 
		else {
			flag = true;
			verificationcodeAsync();
		}

		return flag;

	}

	
	/**
	 * Shows a full-screen loading dialog, then sends a GET to the send-code endpoint; the handler
	 * below dismisses the dialog on each handled outcome.
	 */
	public void verificationcodeAsync() {
		try {
			localInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View localView = localInflater.inflate(R.layout.load_dialog, null);
			localDialog = new Dialog(this, R.style.FullScreenDialog);
			localDialog.setContentView(localView);
			localDialog.show();
			// The trimmed phone number is appended directly to the query string without URL
			// encoding.
			String url = Constants.HTTP_URL_SHOP + "/client/"
					+ "sendVerifyCode.action?mobile=" + userNameregister;
			AsyncHttpClient client = new AsyncHttpClient();
			client.addHeader("Content-Type",
					"application/json; charset=utf-8");

			client.get(this, url, null, new AsyncHttpResponseHandler() {

				@Override
				public void onSuccess(String result) // 请求成功回调
				{
					Log.i("#############", result);
					if (!TextUtils.isEmpty(result)) {
						Log.i("*******************", result);
						try {
							JSONObject jsonObject = new JSONObject(result);
							if (jsonObject != null
									&& jsonObject.has("success")) {
								// Only the exact string "false" counts as failure; any other value
								// of "success" starts the countdown.
								if (jsonObject.getString("success").equals(
										"false")) {
									if (localDialog != null
											|| localDialog.isShowing()) {
										localDialog.dismiss();
									}
									Toast.makeText(Updata_Login_PwdActivity.this,
											"发送验证码失败", Toast.LENGTH_SHORT)
											.show();
								} else {
									if (localDialog != null
											|| localDialog.isShowing()) {
										localDialog.dismiss();
									}
									// 60000 ms total with a tick each 1000 ms, so the button stays
									// locked for about a minute.
									TimeCount time = new TimeCount(60000, 1000);// 构造CountDownTimer对象
									time.start();

								}
							} else {
								// A reply that is valid JSON but lacks the "success" key is
								// treated as a failed send.
								if (localDialog != null
										|| localDialog.isShowing()) {
									localDialog.dismiss();
								}
								Toast.makeText(Updata_Login_PwdActivity.this,
										"发送验证码失败", Toast.LENGTH_SHORT).show();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}

				@Override
				public void onFailure(Throwable arg0) // 请求失败回调
				{
					super.onFailure(arg0);
					if (localDialog != null
							|| localDialog.isShowing()) {
						localDialog.dismiss();
					}
					Toast.makeText(Updata_Login_PwdActivity.this,
							"错误提示：当前网络异常", Toast.LENGTH_SHORT).show();
				}

			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	
	/**
	 * Re-reads the inputs, shows the loading dialog, then posts userId, mobile, verifyCode and
	 * userPwd as form parameters to the password-update endpoint.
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
			String url = Constants.HTTP_URL_SHOP + "/client/"
					+ "customer/updateCustomerLoginPwd.action";
			RequestParams params = new RequestParams();
			params.put("userId", userId);
			params.put("mobile", userNameregister);
			params.put("verifyCode", verificationcoderegister);
			params.put("userPwd", passwordregister);
			AsyncHttpClient client = new AsyncHttpClient();
			client.addHeader("Content-Type",
					"application/json; charset=utf-8");

			client.post(this, url, params, new AsyncHttpResponseHandler() {

				@Override
				public void onSuccess(String result) // 请求成功回调
				{
					if (!TextUtils.isEmpty(result)) {
						Log.i("*******************", result);
						try {
							JSONObject jsonObject = new JSONObject(result);
							// getString throws when "success" is missing; the exception is caught
							// below and only printed.
							String success = jsonObject.getString("success");
							if (success.equals("true")) {
								if (localDialog != null
										|| localDialog.isShowing()) {
									localDialog.dismiss();
								}
								Toast.makeText(Updata_Login_PwdActivity.this,
										"修改登录密码成功", Toast.LENGTH_SHORT)
										.show();
								
								// NEW_TASK with CLEAR_TASK discards the back stack, so Back from
								// the login screen cannot return to pages of the old session.
								Intent t = new Intent(Updata_Login_PwdActivity.this, LoginActivity.class); 
								t.setFlags( 
								Intent.FLAG_ACTIVITY_NEW_TASK | 
								Intent.FLAG_ACTIVITY_CLEAR_TASK);
								startActivity( t ); 
								sp_username = getSharedPreferences("shlogin",
										MODE_PRIVATE);
								SharedPreferences.Editor editor = sp_username
										.edit();
								// Blanking these keys logs the user out locally: other screens
								// reading "shlogin" now get empty id, mobile and nickname values.
								editor.putString("id", "");
								editor.putString("mobile", "");
								editor.putString("nickName", "");
								editor.putString("user_pwd", "");
								editor.putString("photo", "");
								editor.putString("balance", "");
								editor.commit();
								// Finishing after startActivity and the preference commit leaves
								// only LoginActivity in the new task.
								Updata_Login_PwdActivity.this.finish();
							

							} else {
								if (localDialog != null
										|| localDialog.isShowing()) {
									localDialog.dismiss();
								}
								Toast.makeText(Updata_Login_PwdActivity.this,
										"修改登录密码失败，稍后再试！", Toast.LENGTH_SHORT).show();
							}

						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}

				@Override
				public void onFailure(Throwable arg0) // 请求失败回调
				{
					super.onFailure(arg0);
					if (localDialog != null
							|| localDialog.isShowing()) {
						localDialog.dismiss();
					}
					Toast.makeText(Updata_Login_PwdActivity.this,
							"错误提示：当前网络异常", Toast.LENGTH_SHORT).show();
				}

			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	
	/**
	 * Inner class so its callbacks can reach verificationcode_btn and timer_tag directly.
	 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			
			// Clears the button's text and restores its normal background so another code can be
			// requested.
			verificationcode_btn.setText("");
			verificationcode_btn.setBackgroundResource(R.drawable.yanzheng_dx);
			verificationcode_btn.setClickable(true);
			verificationcode_btn.setEnabled(true);
			timer_tag="";	
		}

		@Override
		public void onTick(long millisUntilFinished) {
			
			// Only the first tick changes timer_tag; later ticks see "start" and leave it.
			if (TextUtils.isEmpty(timer_tag))
			{
				timer_tag = "start";				
			}
			
			verificationcode_btn.setEnabled(false);
			verificationcode_btn.setClickable(false);
			verificationcode_btn
					.setBackgroundResource(R.drawable.bg_countdown);
			// Remaining seconds use integer division, e.g. 59400 ms left shows 59.
			verificationcode_btn
					.setText("重新获取(" + millisUntilFinished / 1000 + ")秒");
		}
	}
}
