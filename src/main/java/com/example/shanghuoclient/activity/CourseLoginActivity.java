/*
 * Links the user's shop account to a student account for the timetable pages. initData calls
 * getCourseInfo, which reads the shop user id from the "shlogin" preferences; if there is none it
 * closes the page. Otherwise it asks the server whether a student account is already bound, and if
 * so stores its number and id in "course_info" and opens CourseMainActivity. If no binding exists,
 * the user types a student number and password, and stuLogin posts them with the shop id, stores
 * the same two keys on success and opens CourseMainActivity. Both requests share one
 * loading-dialog field.
 */
package com.example.shanghuoclient.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.example.shanghuoclient.R;
import com.example.shanghuoclient.model.ToastUtil;
import com.example.shanghuoclient.utils.BaseActivity;
import com.example.shanghuoclient.utils.Constants;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 *课表类名CourseLoginActivity
 */
public class CourseLoginActivity extends BaseActivity {
    private Button backbtn;
    private TextView header_title;
    private LayoutInflater localInflater;
    /**
     * Reassigned by each request. Callbacks dismiss the most recently created dialog.
     */
    private Dialog localDialog;
	private EditText cs_login_number;  //输入学号控件
	private EditText cs_login_password;  //输入密码控件
	private Button cs_login_login;  //登录按钮
 
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_course);
	}
	@Override
	public void initView() {
		cs_login_number = (EditText) findViewById(R.id.cs_login_number);
		cs_login_password = (EditText) findViewById(R.id.cs_login_password);
		cs_login_login = (Button) findViewById(R.id.cs_login_login);

		header_title = (TextView) findViewById(R.id.tv_header_title);
		header_title.setText("课表");
		header_title.setTextColor(getResources().getColor(R.color.black));
		backbtn = (Button) findViewById(R.id.btn_header_left);
		backbtn.setVisibility(View.VISIBLE);
	
			

	}


	@Override
	public void initData() {
		// The binding check runs on data initialization, so the login form only matters when the
		// server reports no bound account.
		getCourseInfo();
		
	}

	@Override
	public void setClickListener() {
		cs_login_login.setOnClickListener(new View.OnClickListener() {
            	
			@Override
			public void onClick(View arg0) {
				// Values are trimmed, so whitespace-only input counts as empty. The number is
				// checked before the password, and only the first missing field is reported.
				if(cs_login_number.getText().toString().trim().isEmpty()){
					ToastUtil.showShort(CourseLoginActivity.this, "请输入学号");
				}else if(cs_login_password.getText().toString().trim().isEmpty()){
					ToastUtil.showShort(CourseLoginActivity.this, "请输入查询密码");
				}else{
					stuLogin();
				}
			}
		});
		
		backbtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
				
			}
		});
	}

	/**
	 * 如果已绑定尚货账号跳过此页面进入教务系统 
	 * 异步
	 */
	private void getCourseInfo() {
		localInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View localView = localInflater.inflate(R.layout.load_dialog, null);
		localDialog = new Dialog(this, R.style.FullScreenDialog);
		localDialog.setContentView(localView);
		localDialog.show();
		AsyncHttpClient client = new AsyncHttpClient();
		client.addHeader("Content-Type", "application/json; charset=utf-8");
		RequestParams param = new RequestParams();
		SharedPreferences sharedPreferences = getSharedPreferences("shlogin",
				Context.MODE_PRIVATE);
		// An empty string, which is also the default when the key is absent, means no shop login.
		// The dialog is dismissed and the activity finishes without sending a request.
		if(sharedPreferences.getString("id", "").equals("")){
			if (localDialog != null || localDialog.isShowing())
				localDialog.dismiss();
			ToastUtil.showShort(this, "请先登录您的尚货账号");
			finish();
		}else{
		param.put("userId", sharedPreferences.getString("id", ""));
		client.post(Constants.HTTP_URL_SHOP + "/client/course/getCustomerCourseList.action", param,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String response) {
						Log.e("==", response );
						if (localDialog != null || localDialog.isShowing())
							localDialog.dismiss();
						try {
							// Success and status are found by substring search on the raw text.
							// They match only when written as quoted strings with no space after
							// the colon, as in "success":"true".
							if (response.contains("success\":\"true")) {
 							if(response.contains("status\":\"1")){
								// In this already-bound case, the stored number comes from the
								// server's stuNo. In stuLogin it comes from the typed field
								// instead.
								JSONObject json = new JSONObject(response).getJSONObject("CustomerCourseList");
 								//存入number
								SharedPreferences sp = getSharedPreferences("course_info", Context.MODE_PRIVATE);  
								SharedPreferences.Editor ed=sp.edit();  
					            ed.putString("number",json.getString("stuNo"));
 					            ed.putString("id",json.getString("id"));  
					            // commit() writes synchronously, so both values are stored before
					            // CourseMainActivity is started.
					            ed.commit(); 
								Intent in = new Intent(CourseLoginActivity.this,CourseMainActivity.class);
								startActivity(in);
								finish();
							}else{
								// Any status other than 1 means no binding yet. The page stays
								// open so the form can be used.
								ToastUtil.showShort(CourseLoginActivity.this, "请输入学号、查询密码以绑定账号");
							}
							} else {
								// The server's "error" text is shown. If that key is missing, the
								// JSONException is only printed and no message appears.
								JSONObject json = new JSONObject(response);
								ToastUtil.showShort(CourseLoginActivity.this, json.getString("error"));
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}

					}

					@Override
					public void onFailure(Throwable arg0) {
						super.onFailure(arg0);
						if (localDialog != null || localDialog.isShowing())
							localDialog.dismiss();
						ToastUtil.showShort(CourseLoginActivity.this, "登录失败");
						
					}
				});}
	}

	private void stuLogin() {
		localInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View localView = localInflater.inflate(R.layout.load_dialog, null);
		localDialog = new Dialog(this, R.style.FullScreenDialog);
		localDialog.setContentView(localView);
		localDialog.show();
		AsyncHttpClient client = new AsyncHttpClient();
		client.addHeader("Content-Type", "application/json; charset=utf-8");
		RequestParams param = new RequestParams();
		SharedPreferences sharedPreferences = getSharedPreferences("shlogin",
				Context.MODE_PRIVATE);
		// Unlike getCourseInfo, a missing shop id here only shows a toast and keeps the page open.
		if(sharedPreferences.getString("id", "").equals("")){
			if (localDialog != null || localDialog.isShowing())
				localDialog.dismiss();
			ToastUtil.showShort(this, "请先登录");
		}else{
		param.put("userId", sharedPreferences.getString("id", ""));
		// The trimmed values are sent, the same ones that passed validation in the click listener.
		param.put("stuNo", cs_login_number.getText().toString().trim());
		param.put("stuPwd", cs_login_password.getText().toString().trim());
	
		// Constants.STU_LOGIN is used as the complete URL, unlike the base-plus-path form used in
		// getCourseInfo.
		client.post(Constants.STU_LOGIN, param,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String response) {
						Log.e("==", response );
						if (localDialog != null || localDialog.isShowing())
							localDialog.dismiss();
						try {
							if (response.contains("success\":\"true")) {
    							// A successful response must contain a CustomerCourseList object;
    							// its id is stored next to the typed student number.
    							JSONObject json = new JSONObject(response).getJSONObject("CustomerCourseList");
    							ToastUtil.showShort(CourseLoginActivity.this, "登录成功");
								//存入number
								SharedPreferences sp = getSharedPreferences("course_info", Context.MODE_PRIVATE);  
								SharedPreferences.Editor ed=sp.edit();  
					            ed.putString("number",cs_login_number.getText().toString().trim());
 					            ed.putString("id",json.getString("id"));  
					            ed.commit(); 
								Intent in = new Intent(CourseLoginActivity.this,CourseMainActivity.class);
								startActivity(in);
								finish();
							} else {
								JSONObject json = new JSONObject(response);
								ToastUtil.showShort(CourseLoginActivity.this, json.getString("error"));
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}

					}

					@Override
					public void onFailure(Throwable arg0) {
						super.onFailure(arg0);
						// Network or HTTP failures show a generic failure toast and leave the
						// typed values in place for another try.
						if (localDialog != null || localDialog.isShowing())
							localDialog.dismiss();
						ToastUtil.showShort(CourseLoginActivity.this, "登录失败");
						
					}
				});}
	}
}
