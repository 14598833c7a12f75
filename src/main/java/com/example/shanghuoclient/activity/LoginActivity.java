/*
 * Collects a phone number and password, validates them locally in check, then loginAsync posts
 * them to the shop server's login action while a full-screen loading dialog is shown. When the
 * JSON response has "success" equal to "true", fields of its "cutomer" object are saved to the
 * "shlogin" preferences and MyOrderActivity opens. Other replies, parse errors and network
 * failures dismiss the dialog and show a toast, except that an empty reply only dismisses it. The
 * header's left button and the back key set MyOrderActivity.PAGE_INDEX to 0 before returning
 * there. The right button opens registration, and no_btn opens the shortcut login screen.
 */
package com.example.shanghuoclient.activity;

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

/**
 * 登录页
 */
public class LoginActivity extends Activity implements View.OnClickListener {

	private Button backbtn;
	private EditText userName_EditText, password_EditText;
	private Button header_right,login_btn;
	private TextView header_title,no_btn;
	/**
	 * Trimmed input, filled by check and read again by loginAsync.
	 */
	private String name, pwd;
	private LayoutInflater localInflater;
	private SharedPreferences sp_username;
	private TextView rtp_pwdf;
	Dialog localDialog;
	String idd;
	String mobilet;
	String photo;
	/**
	 * Starts false and is set only when the response carries a non-null isAlipay.
	 */
	private boolean isAlipay = false;
	private String balance;
	String nickName;
	String nickname;
	String productId;
	String dingdanye;
	Intent intent;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		localInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		setContentView(R.layout.login);
		intent = getIntent();
		// Both extras are read from the launching intent and may be null when it did not supply
		// them.
		productId = intent.getStringExtra("productId");
		dingdanye = intent.getStringExtra("dingdanye");
		initView();
	}

	private void initView() {
		backbtn = (Button) findViewById(R.id.btn_header_left);
		login_btn = (Button) findViewById(R.id.login_btn);
		userName_EditText = (EditText) findViewById(R.id.userName_EditText);
		password_EditText = (EditText) findViewById(R.id.password_EditText);
		header_title = (TextView) findViewById(R.id.tv_header_title);
		header_title.setText("登录尚货帐号");
		header_right = (Button) findViewById(R.id.btn_header_right);
		no_btn = (TextView) findViewById(R.id.no_btn);
		backbtn.setVisibility(View.VISIBLE);
		header_right.setVisibility(View.VISIBLE);
		header_right.setText("注册");

		backbtn.setOnClickListener(this);
		header_title.setOnClickListener(this);
		header_right.setOnClickListener(this);
		no_btn.setOnClickListener(this);
		login_btn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Intent i;
		Intent in;
		Intent shortcutIntent;
		switch (v.getId()) {
		
		case R.id.btn_header_left:
			// The static index is set to 0 before MyOrderActivity starts.
			MyOrderActivity.PAGE_INDEX = 0;
			in = new Intent(LoginActivity.this,MyOrderActivity.class);
			startActivity(in);
			finish();
			break;
		case R.id.btn_header_right:
			i = new Intent(LoginActivity.this, RegisterActivity.class);
			startActivity(i);
			break;
		case R.id.login_btn:
			// No request is sent unless validation passes; check shows its own toast on failure.
			if (check()) {
				loginAsync();
			}
			break;
		case R.id.no_btn:
			shortcutIntent = new Intent(LoginActivity.this, Shortcut_LoginActivity.class);
			startActivity(shortcutIntent);
			break;
		default:
			break;
		}
	}
	/*****验证手机是否合法由11数字组成的条件*******/
	public static boolean isMobileNO(String mobileNumber) {
	    // Any exception yields false; for example, a null argument makes matcher throw
	    // NullPointerException.
	    boolean flag = false;
	    try {
		    // Requires a 3-digit prefix (13x, 145-147, 15x, 17x or 18x) followed by exactly 8
		    // digits, so 11 digits in total. For example, "13812345678" matches as "138" +
		    // "12345678", while "12812345678" fails because "12" starts no prefix.
		    Pattern regex = Pattern.compile("^((13[0-9]{1})|(14[5-7]{1})|(15[0-9]{1})|(18[0-9]{1})|(17[0-9]{1})|(170))[0-9]{8}$");
	     	Matcher matcher = regex.matcher(mobileNumber);
		    flag = matcher.matches();
	    } catch (Exception e) {
	    	flag = false;
	    }
	    return flag;
	}

	/**
	 * 验证输入框的合法性
	 */
	private boolean check() {
		name = userName_EditText.getText().toString().trim();
		pwd = password_EditText.getText().toString().trim();
		//判断手机是否为空
		if (name.length() == 0) {
			Toast.makeText(this, "手机号不能为空", Toast.LENGTH_SHORT).show();
			return false;
		}
		//判断手机
		else if (name.length() != 11) {
			Toast.makeText(this, "手机号码格式不正确", Toast.LENGTH_SHORT)
					.show();
			return false;
		}
		else if (!isMobileNO(name)) {
			Toast.makeText(this, "手机号码格式不正确", Toast.LENGTH_SHORT)
					.show();
			return false;
		}
		//判断密码验证
		else if (pwd.length() == 0) {
			Toast.makeText(this, "密码不能为空", Toast.LENGTH_SHORT)
					.show();
			return false;
		}
		else if (!(pwd.length() >= 6 && pwd.length() <= 31)) {
			Toast.makeText(this, "密码格式不正确,请正确填写", Toast.LENGTH_SHORT)
					.show();
			return false;
		}
		return true;
	}

	public void loginAsync() {
		// The fields are read again here because this public method can be called without check.
		name = userName_EditText.getText().toString().trim();
		pwd = password_EditText.getText().toString().trim();
		try {
			localInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// The dialog is shown before the request starts and is dismissed on every response
			// path.
			View localView = localInflater.inflate(R.layout.load_dialog, null);
			localDialog = new Dialog(LoginActivity.this,
					R.style.FullScreenDialog);
			localDialog.setContentView(localView);
			localDialog.show();
			String url = Constants.HTTP_URL_SHOP + "/client/login.action";
			RequestParams params = new RequestParams();
			params.put("userName", name);
			params.put("userPwd", pwd);
			// loginType "1" is sent alongside the credentials on every login.
			params.put("loginType", "1");
			AsyncHttpClient client = new AsyncHttpClient();
			client.addHeader("Content-Type", "application/json; charset=utf-8");
			client.post(LoginActivity.this, url, params,
					new AsyncHttpResponseHandler() {
						@Override
						public void onSuccess(String response) {
							// An empty reply only closes the dialog; no message is shown.
							if (TextUtils.isEmpty(response)) {
								if (localDialog != null || localDialog.isShowing()) {
									localDialog.dismiss();
								}
								return;
							} else {
								Log.i("*******************", response);
								try {
									JSONObject jsonObject = new JSONObject(
											response);
									// "success" is compared as a string. If the key is missing, a
									// JSONException is thrown, which the catch below reports with
									// the network-error toast.
									if (jsonObject.getString("success").equals(
											"true")) {
										if (localDialog != null
												|| localDialog.isShowing()) {
											localDialog.dismiss();
										}
										jsonObject.getString("cutomer");
										JSONObject reObj = jsonObject
												.getJSONObject("cutomer");
										// Each field is copied only when it is present and
										// non-null; otherwise the member keeps its earlier value,
										// which is initially null.
										if (!reObj.isNull("id")) {
											idd = reObj.getString("id");
										}
										if (!reObj.isNull("photo")) {
											photo = reObj.getString("photo");
										}
										if (!reObj.isNull("mobile")) {
											mobilet = reObj.getString("mobile");
										}
										if (!reObj.isNull("balance")) {
											balance = reObj.getString("balance");
										}
										if (!reObj.isNull("nickName")) {
											nickName = reObj.getString("nickName");
										}
										if (!reObj.isNull("nickName")) {
											nickName = reObj.getString("nickName");
										}
										if (!reObj.isNull("isAlipay")) {
											if (reObj.getString("isAlipay").equals("true")) {
												isAlipay = true;
											} else {
												isAlipay = false;
											}
									    }
										// The stored "mobile" value is the number the user typed.
										sp_username = getSharedPreferences("shlogin", MODE_PRIVATE);
										SharedPreferences.Editor editor = sp_username.edit();
										editor.putString("id", idd);
										editor.putString("mobile", name);
										editor.putString("photo", photo);
										editor.putString("balance", balance);
										editor.putString("nickName", nickName);
										editor.putBoolean("isAlipay", isAlipay);
										editor.commit();
										Intent i1 = new Intent(LoginActivity.this, MyOrderActivity.class);
										startActivity(i1);
										// Finishing removes the login screen, so back from the
										// order screen does not return here.
										finish();
									}else {
										if (localDialog != null
												|| localDialog.isShowing()) {
											localDialog.dismiss();
										}
										Toast.makeText(
												LoginActivity.this,
												"登录失败，请检查网络和用户名密码！",
												Toast.LENGTH_SHORT).show();
									}
								} catch (Exception e) {
									// Malformed JSON ends here and is reported with the same
									// network-error toast as a failed request.
									e.printStackTrace();
									if (localDialog != null || localDialog.isShowing()) {
										localDialog.dismiss();
									}
									Toast.makeText(LoginActivity.this, "错误提示：当前网络异常", Toast.LENGTH_SHORT)
											.show();
								}
							}
						}

						@Override
						public void onFailure(Throwable arg0) {
							// The request failed before any response arrived; the dialog is closed
							// and a network-error toast is shown.
							super.onFailure(arg0);
							if (localDialog != null || localDialog.isShowing()) {
								localDialog.dismiss();
							}
							Toast.makeText(LoginActivity.this, "错误提示：当前网络异常", Toast.LENGTH_SHORT)
									.show();
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onBackPressed() {
		// The back key behaves like the header's left button.
		MyOrderActivity.PAGE_INDEX = 0;
		Intent in = new Intent(LoginActivity.this,MyOrderActivity.class);
		startActivity(in);
		finish();
		super.onBackPressed();
	}
}
