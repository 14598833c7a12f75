/*
 * Shows the signed-in user's profile and sends each row tap to a separate screen for avatar,
 * nickname, address, password or Alipay binding. Profile values are read from the "shlogin"
 * preferences in both onCreate and onResume, and initView redraws the name and avatar from them
 * each time, so edits made on other screens appear on return. A picked avatar path arrives through
 * onActivityResult, which Android runs before onResume, and onResume then shows that local file.
 * The push switch mirrors the "type" key of the "jpushtype" preferences and writes it back while
 * starting or stopping push delivery. Logging out blanks the stored login fields and restarts at
 * the login screen in a fresh task.
 */
package com.example.shanghuoclient.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.example.shanghuoclient.R;
import com.example.shanghuoclient.model.ToastUtil;
import com.example.shanghuoclient.utils.Constants;
import com.example.shanghuoclient.utils.ImageLoadUtils;
import com.example.shanghuoclient.widget.RoundImageView;
import com.example.shanghuoclient.widget.SwitchButton;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

public class About_UsActivity extends Activity implements View.OnClickListener {

	private Button backbtn;
	private TextView header_title;

	private TextView gushi_price_titTV;
	RelativeLayout addr_manager;
	RelativeLayout zhanghu_rty;
	RelativeLayout user_rty;
	RelativeLayout touxiangimage_rty;
	private SharedPreferences sharedPreferences;
	RelativeLayout rt_zhuxiao;
	String userId;
	String mobile;
	String photo;
	String balance;
	String nickname;
	RoundImageView yeba_image;
	ImageLoadUtils imageLoadUtils = new ImageLoadUtils();
	/**
	 * Request code for SelectPicActivity; onActivityResult accepts a picked path only when the
	 * returned request code equals 3.
	 */
	public static final int TO_SELECT_PHOTO = 3;
	SwitchButton sbtn;
	String text;

	/**
	 * Preferences file "jpushtype"; its "type" key holds "true" or "false" as last written by the
	 * push switch, and reads as "" until the switch is first toggled.
	 */
	private SharedPreferences jpushsharedPreferences;

	SharedPreferences sp_username;

	RelativeLayout rl_zhifubao;
	// 选好的头像图片文件
	String pickedPath;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_about);
		sharedPreferences = getSharedPreferences("shlogin", MODE_PRIVATE);
		userId = sharedPreferences.getString("id", "");
		mobile = sharedPreferences.getString("mobile", "");
		photo = sharedPreferences.getString("photo", "");
		balance = sharedPreferences.getString("balance", "");
		nickname = sharedPreferences.getString("nickName", "");
		initView();
		// The field is assigned after initView, which only registers the switch listener, and
		// before any setChecked call, so the listener has its preferences whenever the switch
		// changes.
		jpushsharedPreferences = getSharedPreferences("jpushtype", MODE_PRIVATE);
		// Example: after the user switches push off, "type" is "false" and the switch starts
		// unchecked; a fresh install reads "" and starts checked. Any other value leaves the
		// switch at its layout default.
		String jpushtype = jpushsharedPreferences.getString("type", "");
		Log.e("$$$$$$4", jpushtype);
		// No stored value means push has never been switched off
		if (jpushtype.equals("")) {
			sbtn.setChecked(true);
		} else if (jpushtype.equals("true")) {
			sbtn.setChecked(true);
		} else if (jpushtype.equals("false")) {
			sbtn.setChecked(false);
		}
	}

	@SuppressLint("ResourceAsColor")
	private void initView() {
		sbtn = (SwitchButton) findViewById(R.id.checkbox);
		sbtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Checked resumes push delivery and stores "true"; unchecked stops it and stores
				// "false", which onCreate reads next time to restore the switch. commit writes
				// synchronously before returning.
				if (isChecked) {
					JPushInterface.resumePush(getApplicationContext());
					SharedPreferences.Editor e = jpushsharedPreferences.edit();
					e.putString("type", "true");
					e.commit();
				} else {
					JPushInterface.stopPush(getApplicationContext());
					SharedPreferences.Editor e = jpushsharedPreferences.edit();
					e.putString("type", "false");
					e.commit();
				}
			}
		});

		addr_manager = (RelativeLayout) findViewById(R.id.addr_manager);
		rl_zhifubao = (RelativeLayout) findViewById(R.id.rt_zhifubao);

		zhanghu_rty = (RelativeLayout) findViewById(R.id.zhanghu_rty);
		user_rty = (RelativeLayout) findViewById(R.id.user_rty);
		backbtn = (Button) findViewById(R.id.btn_header_left);
		rt_zhuxiao = (RelativeLayout) findViewById(R.id.rt_zhuxiao);
		touxiangimage_rty = (RelativeLayout) findViewById(R.id.touxiangimage_rty);
		yeba_image = (RoundImageView) findViewById(R.id.yeba_image);
		header_title = (TextView) findViewById(R.id.tv_header_title);
		gushi_price_titTV = (TextView) findViewById(R.id.gushi_price_titTV);
		backbtn.setVisibility(View.VISIBLE);
		header_title.setText("个人信息");
		backbtn.setOnClickListener(this);
		header_title.setOnClickListener(this);
		rt_zhuxiao.setOnClickListener(this);
		user_rty.setOnClickListener(this);
		touxiangimage_rty.setOnClickListener(this);
		addr_manager.setOnClickListener(this);
		zhanghu_rty.setOnClickListener(this);
		rl_zhifubao.setOnClickListener(this);
		// An empty stored id means nobody is logged in, so the placeholder is shown instead of the
		// nickname; this holds after logout, which blanks id but leaves nickName.
		if(userId.equals("")){
			gushi_price_titTV.setText("暂未登录");
		}else{
			gushi_price_titTV.setText(nickname);
		}
		// Both an empty value and the literal text "null" mean no avatar and fall back to the
		// bundled logo; otherwise the stored value is a path on the shop server, e.g. "a/b.jpg"
		// becomes HTTP_URL_SHOP + "/a/b.jpg".
		if (photo.equals("")) {
			yeba_image.setBackgroundResource(R.drawable.login_logo);
		} else if (photo.equals("null")) {
			yeba_image.setBackgroundResource(R.drawable.login_logo);
		} else {
			ImageLoadUtils.setImage(Constants.HTTP_URL_SHOP + "/" + photo, yeba_image, this);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 头像
		case R.id.touxiangimage_rty:
			// Opened for result so onActivityResult receives the chosen file path under
			// SelectPicActivity.KEY_PHOTO_PATH.
			Intent intent = new Intent(About_UsActivity.this, SelectPicActivity.class);
			startActivityForResult(intent, TO_SELECT_PHOTO);
			break;
		// 昵称
		case R.id.user_rty:
			Intent updateName = new Intent(About_UsActivity.this, Updata_NikeNameActivity.class);
			startActivity(updateName);
			break;
		// 地址管理
		case R.id.addr_manager:
			Intent addr = new Intent(About_UsActivity.this, AddrManagerActivity.class);
			startActivity(addr);
			break;
		// 账户管理
		case R.id.zhanghu_rty:
			Intent updatePwd = new Intent(About_UsActivity.this, Updata_Login_PwdActivity.class);
			startActivity(updatePwd);
			break;
		// 绑定支付宝
		case R.id.rt_zhifubao:
			// The screen opened depends on the static binding flag in WoDeActivity, read at the
			// moment of the tap.
			if (WoDeActivity.isBundelZhifubao) {
				Intent relieve = new Intent(About_UsActivity.this, RelieveZhifubaoActivity.class);
				startActivity(relieve);
			} else {
				Intent add = new Intent(About_UsActivity.this, AddZhifubaoActivity.class);
				startActivity(add);
			}
			break;
		// 注销登陆
		case R.id.rt_zhuxiao:
			AlertDialog.Builder builder = new AlertDialog.Builder(About_UsActivity.this);
			builder.setMessage("确定注销登录吗?");
			builder.setTitle("提示");
			builder.setNegativeButton("取消", new android.content.DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
				}
			});
			builder.setPositiveButton("确定", new android.content.DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// 进行销毁操作
					Intent t = new Intent(About_UsActivity.this, LoginActivity.class);
					// CLEAR_TASK with NEW_TASK removes every activity in the current task, this
					// one included, so Back from the login screen cannot return here.
					t.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(t);
					// The login fields are set to empty strings, not removed; nickName keeps its
					// value, and initView treats the empty id as logged out.
					sp_username = getSharedPreferences("shlogin", MODE_PRIVATE);
					SharedPreferences.Editor e = sp_username.edit();
					e.putString("id", "");
					e.putString("mobile", "");
					e.putString("user_pwd", "");
					e.putString("photo", "");
					e.putString("balance", "");
					e.commit();
				}
			});
			builder.show();
			break;
		case R.id.btn_header_left:
			// Hands result code 1 with extra "iput" set to "4" to the caller that started this
			// screen for a result, then closes.
			Intent t = new Intent();
			t.putExtra("iput", "4");
			setResult(1, t);
			finish();

			break;

		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		sharedPreferences = getSharedPreferences("shlogin", MODE_PRIVATE);
		userId = sharedPreferences.getString("id", "");
		mobile = sharedPreferences.getString("mobile", "");
		photo = sharedPreferences.getString("photo", "");
		balance = sharedPreferences.getString("balance", "");
		nickname = sharedPreferences.getString("nickName", "");
		initView();
		// Runs after initView so the local file replaces the server avatar that initView has just
		// set; pickedPath stays null until a pick succeeds and then is reapplied on every later
		// resume of this instance.
		if (pickedPath != null) {
			ImageLoadUtils.setImage("file://" + pickedPath, yeba_image, this);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Android calls this before onResume, so storing the path here is enough for onResume to
		// display it; a cancelled pick or missing data keeps the earlier path.
		if (requestCode == TO_SELECT_PHOTO && resultCode == RESULT_OK && data != null) {
			pickedPath = data.getStringExtra(SelectPicActivity.KEY_PHOTO_PATH);
		}
	}

	/**
	 * Posts the saved id from the "course_info" preferences to the unbinding endpoint and reports
	 * the outcome with a toast.
	 */
	private void cancelBundle() {
		AsyncHttpClient client = new AsyncHttpClient();
		client.addHeader("Content-Type", "application/json; charset=utf-8");
		RequestParams param = new RequestParams();
		// This local variable shadows the field, so the success branch below clears "course_info",
		// not the "shlogin" login data.
		SharedPreferences sharedPreferences = getSharedPreferences("course_info", MODE_PRIVATE);
		param.put("id", sharedPreferences.getString("id", ""));

		client.post(Constants.CANCLE_BUNDLE_STORY, param, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String response) {
				// Success is detected by substring on the raw body, so only the compact form
				// success":"true" with a quoted value matches; any other shape counts as failure.
				if (response.contains("success\":\"true")) {

					ToastUtil.showShort(About_UsActivity.this, "取消绑定成功");

					SharedPreferences.Editor ed = sharedPreferences.edit();
					ed.clear().commit();
				} else {

					ToastUtil.showShort(About_UsActivity.this, "取消绑定失败");
				}
			}

			@Override
			public void onFailure(Throwable error) {
				super.onFailure(error);
				ToastUtil.showShort(About_UsActivity.this, "取消绑定失败");

			}
		});
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

}
