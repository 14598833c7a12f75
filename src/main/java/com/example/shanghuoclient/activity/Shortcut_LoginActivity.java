/*
 * Lets a user log in with a mobile number and an SMS verification code instead of a password. The
 * send-code button runs checkp, which validates the number and calls verificationcodeAsync. That
 * method sends a GET, and when the reply reports success it starts a 60-second TimeCount that
 * locks the button. The login button runs check and then shortcutLoginAsync, which posts the
 * number and code. On a "true" reply it saves customer fields to the "shlogin" preferences, opens
 * MyOrderActivity and closes this screen. Both requests show a full-screen loading dialog kept in
 * localDialog, which their reply handlers dismiss.
 */
package com.example.shanghuoclient.activity;

import android.app.Activity;
import android.app.Dialog;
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

/**
 * Inputs are kept in fields because the validation methods store the trimmed values that the
 * request methods and their callbacks later read.
 */
public class Shortcut_LoginActivity extends Activity implements
		View.OnClickListener {
	private Button backbtn;
	private Button header_right;
	private TextView header_title;
	EditText mobile_EditText,verificationSt_EditText;//手机号码，验证码
	private TextView shortcut_login_text;
	private Button verificationSt_btn;
	private Button shortcut_login_btn;
	Dialog localDialog;
	private LayoutInflater localInflater;  
	/**
	 * Trimmed phone number, set by checkp, check and shortcutLoginAsync. It goes into the
	 * send-code URL and the login form, and is saved to preferences as "mobile".
	 */
	String mobile_stlogin;
	String verificationcodSt;//验证码ed
	
	// 保存登录信息到sp文件
	private SharedPreferences sp_username;

	// 页面所需数据
	
	String idd,mobilet,photo,balance,nickName;
	/**
	 * timer_tag is set to "start" on the first countdown tick and cleared when the countdown ends.
	 */
	String password,timer_tag,nickname;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shortcut_login);

		// shortcutLoginAsync inflates its dialog layout with this inflater without fetching it
		// again, so it must be set here first.
		localInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		// 初始化控件
		initView();

	}

	private void initView() {
		// 绑定控件
		backbtn = (Button) findViewById(R.id.btn_header_left);//返回
		verificationSt_btn=(Button)findViewById(R.id.verificationSt_btn);//验证码按钮
		shortcut_login_btn=(Button)findViewById(R.id.shortcut_login_btn);//验证方式登录
		mobile_EditText = (EditText) findViewById(R.id.mobile_EditText);//账号
		verificationSt_EditText = (EditText) findViewById(R.id.verificationSt_EditText);//验证码
		header_title = (TextView) findViewById(R.id.tv_header_title);//登录
		header_title.setText("快捷登录");
		header_right = (Button) findViewById(R.id.btn_header_right);//注册
		backbtn.setVisibility(View.VISIBLE);
		header_right.setVisibility(View.VISIBLE);
		header_right.setText("注册");
		// 绑定事件
		backbtn.setOnClickListener(this);
		header_title.setOnClickListener(this);
		header_right.setOnClickListener(this);
		

		//密码登录
		shortcut_login_text = (TextView) findViewById(R.id.shortcut_login_text);
        shortcut_login_text.setOnClickListener(this);
        
        verificationSt_btn.setOnClickListener(this);
        shortcut_login_btn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Dispatches on the clicked view's id. The title also has this listener but falls through
		// to default, so tapping it does nothing.
		switch (v.getId()) {
		case R.id.btn_header_left:
			finish();
			break;
		case R.id.btn_header_right:
			Intent intent = new Intent(Shortcut_LoginActivity.this,
					RegisterActivity.class);
			startActivity(intent);
			break;
		//发送验证码
		case R.id.verificationSt_btn:
			// checkp both validates the number and, if it passes, sends the code request; its
			// boolean result is not used here.
			checkp();
			break;
		//验证方式登录
		case R.id.shortcut_login_btn:
			// The login request is sent only when both the number and the code pass check's rules.
			if(check()){
			shortcutLoginAsync();
			}
			break;
		//密码登录	
		case R.id.shortcut_login_text:// 密码登录
			//实例化跳转
			Intent intent_shop = new Intent(Shortcut_LoginActivity.this,LoginActivity.class);
			//执行跳转
			startActivity(intent_shop);
			// Finishing removes this screen, so going back from LoginActivity does not return
			// here.
			finish();
			break;
		default:
			break;
		}
	}
	 /**
	  * Returns true only for exactly 11 digits starting with 13x, 145–147, 15x, 17x or 18x. For
	  * example, "13812345678" matches as "138" plus "12345678". Any exception, such as a
	  * NullPointerException from a null input, yields false.
	  */
	 public static boolean isMobileNO(String mobileNumber){   
		        boolean flag = false;   
		        try{   
		                Pattern regex = Pattern.compile("^((13[0-9]{1})|(14[5-7]{1})|(15[0-9]{1})|(18[0-9]{1})|(17[0-9]{1})|(170))[0-9]{8}$");   
		                Matcher matcher = regex.matcher(mobileNumber);   
		                flag = matcher.matches();   
		            }catch(Exception e){   
		                flag = false;   
		            }   
		                return flag;   
		     }
	 /**
		 *点击验证方式验证手机
		 */
		private boolean checkp() {
			// 定义返回boolean值
			boolean result = false;

			// 获取控件的值
			mobile_stlogin = mobile_EditText.getText().toString().trim();
			verificationcodSt = verificationSt_EditText.getText().toString().trim();
			// 验证手机号码
			if (mobile_stlogin.length() == 0) {
				Toast.makeText(Shortcut_LoginActivity.this, "手机号不能为空", Toast.LENGTH_SHORT).show();
			} else if (mobile_stlogin.length() <11) {
				Toast.makeText(Shortcut_LoginActivity.this, "手机格式不正确", Toast.LENGTH_SHORT).show();
			} else if (!isMobileNO(mobile_stlogin)) {
				Toast.makeText(Shortcut_LoginActivity.this, "手机格式不正确", Toast.LENGTH_SHORT).show();
			} else {
				// 获取验证码
				verificationcodeAsync();
				// 返回true
				result = true;

			}
			return result;
		}
	

	// 点击发送验证码
	
	public void verificationcodeAsync() {
		// Shows the loading dialog and then asks the server by GET to text a code to
		// mobile_stlogin, which goes in the query string. This relies on checkp having just set
		// mobile_stlogin.
		try {
			 localInflater = (LayoutInflater)this.getSystemService(LAYOUT_INFLATER_SERVICE);  
		        View localView = localInflater.inflate(R.layout.load_dialog, null);  
		        localDialog = new Dialog(Shortcut_LoginActivity.this,R.style.FullScreenDialog);  
		        localDialog.setContentView(localView); 
		        localDialog.show();
			// 请求路径
			String url = Constants.HTTP_URL_SHOP + "/client/sendVerifyCode.action?mobile="
					+ mobile_stlogin;

			AsyncHttpClient client = new AsyncHttpClient();
			client.addHeader("Content-Type", "application/json; charset=utf-8");
			client.get(Shortcut_LoginActivity.this, url, null,
					new AsyncHttpResponseHandler() {
						

						@Override
						public void onSuccess(String ss) {
							Log.i("#############", ss);
							if (!TextUtils.isEmpty(ss)) {
								Log.i("*******************", ss);
								try {
									// 转化json格式
									JSONObject jsonobject = new JSONObject(ss);
									if (jsonobject != null) {
										// A reply whose "success" is the string "false", or that
										// has no "success" key, counts as a failed send. Any other
										// value starts the countdown.
										if (jsonobject.has("success")) {

											if (jsonobject.getString("success")
													.equals("false")) {
												// 验证码失败为false
												if (localDialog != null
														|| localDialog
																.isShowing()) {
													localDialog.dismiss();
												}
												Toast.makeText(
														Shortcut_LoginActivity.this,
														"发送验证码失败",
														Toast.LENGTH_SHORT)
														.show();
											} else{
												// 发送成功，开始倒计时
												if (localDialog != null
														|| localDialog
																.isShowing()) {
													localDialog.dismiss();
												}
												 // Sixty seconds in one-second ticks; each tick shows
												 // millisUntilFinished / 1000, so 45500 ms left reads
												 // 重新获取(45)秒.
												 new TimeCount(60000, 1000).start();

												
											}
										}else{
											// 验证码失败为false
											if (localDialog != null
													|| localDialog
															.isShowing()) {
												localDialog.dismiss();
											}
											Toast.makeText(
													Shortcut_LoginActivity.this,
													"发送验证码失败",
													Toast.LENGTH_SHORT)
													.show();
										}
									}

								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}

					
						@Override
						public void onFailure(Throwable throwable) {
							// On a network failure the handler dismisses the loading dialog and
							// shows a network error toast.
							super.onFailure(throwable);
							if (localDialog != null
									|| localDialog.isShowing()) {
								localDialog.dismiss();
							}
							Toast.makeText(Shortcut_LoginActivity.this,
									"错误提示：当前网络异常", Toast.LENGTH_SHORT)
									.show();

						}
					});

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/*
	 * 验证用户输入的数据
	 */
	private boolean check() {
		// 定义返回boolean值
		boolean result = false;

		// 获取控件的值
		mobile_stlogin = mobile_EditText.getText().toString().trim();
		verificationcodSt = verificationSt_EditText.getText().toString().trim();
		// 验证手机号码
		if (mobile_stlogin.length() == 0) {
			Toast.makeText(Shortcut_LoginActivity.this, "手机号不能为空", Toast.LENGTH_SHORT).show();
		} else if (mobile_stlogin.length() <11) {
			Toast.makeText(Shortcut_LoginActivity.this, "手机格式不正确", Toast.LENGTH_SHORT).show();
		} else if (!isMobileNO(mobile_stlogin)) {
			Toast.makeText(Shortcut_LoginActivity.this, "手机格式不正确", Toast.LENGTH_SHORT).show();
		}else if (verificationcodSt.length() == 0) {
			Toast.makeText(Shortcut_LoginActivity.this, "验证码格式不能为空",
					Toast.LENGTH_SHORT).show();
		} else if (verificationcodSt.length() <5) {
			Toast.makeText(Shortcut_LoginActivity.this, "验证码格式不正确",
					Toast.LENGTH_SHORT).show();
		} else {
			// 返回true
			result = true;
		}

		// 返回结果
		return result;
	}

	// 点击快捷登录
	public void shortcutLoginAsync() {
		// The inputs are read again so the form carries the field values as they are when the
		// request is made.
		mobile_stlogin = mobile_EditText.getText().toString().trim();
		verificationcodSt = verificationSt_EditText.getText().toString().trim();
		try {
		     View localView = localInflater.inflate(R.layout.load_dialog, null);
			        localDialog = new Dialog(Shortcut_LoginActivity.this,R.style.FullScreenDialog);  
			        localDialog.setContentView(localView); 
			        localDialog.show();
			// 请求路径
			String url = Constants.HTTP_URL_SHOP + "/client/loginByMobileVerifyCode.action";
			RequestParams params = new RequestParams();
			params.put("mobile", mobile_stlogin);
			params.put("verifyCode", verificationcodSt);
			// The form fields are mobile, verifyCode and loginType "1", posted to
			// loginByMobileVerifyCode.action.
			params.put("loginType", "1");

			AsyncHttpClient client = new AsyncHttpClient();
			client.addHeader("Content-Type", "application/json; charset=utf-8");
			client.post(Shortcut_LoginActivity.this, url, params,
					new AsyncHttpResponseHandler() {

						@Override
						public void onSuccess(String sBack) {
							Log.i("!!!!!!!!!!!!!!!!!!!!!!!!!!!!!", sBack);
							if (!TextUtils.isEmpty(sBack)) {
								Log.i("*******************", sBack);
								// 有登录信息,去登录
								try {
									// 转化json格式
									JSONObject jsonobject = new JSONObject(
											sBack);
									if (jsonobject != null) {
										if (jsonobject.has("success")) {

											// Only the exact string "true" is treated as a
											// successful login; any other value dismisses the
											// dialog and shows a retry toast.
											if (jsonobject.getString("success")
													.equals("true")) {
												// 验证成功
												if (localDialog != null
														|| localDialog
																.isShowing()) {
													localDialog.dismiss();
												}
												// 获得json串
												JSONObject reObj = jsonobject
														.getJSONObject("customer");
												// Each customer field is copied only when present
												// and non-null; otherwise the field keeps its
												// earlier value, which is null if it was never set.
												if (!reObj.isNull("id")) {
													idd = reObj.getString("id");
												}
												if (!reObj.isNull("photo")) {
													photo = reObj
															.getString("photo");
												}

												if(!reObj.isNull("mobile")){
													mobilet=reObj.getString("mobile");
												}
												//余额
												if(!reObj.isNull("balance")){
													balance=reObj.getString("balance");
												}
												//昵称
												if(!reObj.isNull("nickName")){
													nickName=reObj.getString("nickName");
												}
												// 向sp文件中保存用户信息
												sp_username = Shortcut_LoginActivity.this
														.getSharedPreferences(
																"shlogin",
																MODE_PRIVATE);
												SharedPreferences.Editor editor = sp_username
														.edit();
												 editor.putString("id", idd);
												// The stored mobile is the number the user typed,
												// not the "mobile" value from the reply.
												editor.putString("mobile",
														mobile_stlogin);
												editor.putString("photo", photo);
												editor.putString("balance", balance);
												editor.putString("nickName", nickName);
												// commit writes synchronously, so the "shlogin"
												// values are on disk before MyOrderActivity starts.
												editor.commit();
												Intent intent = new Intent(
														Shortcut_LoginActivity.this,
														 MyOrderActivity.class);
												startActivity(intent);
												Toast.makeText(
														Shortcut_LoginActivity.this,
														"登录成功！",
														Toast.LENGTH_SHORT)
														.show();
												// Finishing after a successful login takes this
												// screen off the back stack.
												finish();
											} else {
												if (localDialog != null
														&& localDialog
																.isShowing()) {
													localDialog.dismiss();
												}
												Toast.makeText(
														Shortcut_LoginActivity.this,
														"登录失败，稍后再试！",
														Toast.LENGTH_SHORT)
														.show();
											}
										}
									}

								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}

						
						@Override
						public void onFailure(Throwable throwable) {
							super.onFailure(throwable);
							if (localDialog != null
									|| localDialog.isShowing()) {
								localDialog.dismiss();
							}
							Toast.makeText(Shortcut_LoginActivity.this,
									"错误提示：当前网络异常", Toast.LENGTH_SHORT)
									.show();

						}
					});

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	

	/* class TimeCount extends CountDownTimer */
	class TimeCount extends CountDownTimer {
		/**
		 * Runs for millisInFuture milliseconds and calls onTick every countDownInterval
		 * milliseconds. While it runs it keeps the send-code button locked and shows the seconds
		 * left; onFinish unlocks it.
		 */
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			// Clearing the text leaves the yanzheng_dx background as the only label again, and the
			// button can be clicked to request a new code.
			verificationSt_btn.setText("");
			verificationSt_btn.setBackgroundResource(R.drawable.yanzheng_dx);
			verificationSt_btn.setClickable(true);// 启用Button
			verificationSt_btn.setEnabled(true);
			timer_tag = "";
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			if (TextUtils.isEmpty(timer_tag)) {
				timer_tag = "start";
			}
			// The button is disabled on every tick, so it stays locked for the whole countdown.
			verificationSt_btn.setEnabled(false);
			verificationSt_btn.setClickable(false);
			verificationSt_btn
					.setBackgroundResource(R.drawable.bg_countdown);
			verificationSt_btn.setText("重新获取(" + millisUntilFinished
					/ 1000 + ")秒");
		}
	}

}
