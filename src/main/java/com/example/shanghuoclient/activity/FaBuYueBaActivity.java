/*
 * Collects a title, content, time and type for a new invitation, checks that the three text fields
 * are filled, then posts them to the shop server with the saved user id. A full-screen loading
 * dialog covers the screen while the request runs and is dismissed in both callbacks. On a success
 * reply the screen closes; otherwise it stays open with a toast so the user can submit again.
 */
package com.example.shanghuoclient.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.example.shanghuoclient.R;
import com.example.shanghuoclient.model.ToastUtil;
import com.example.shanghuoclient.utils.Constants;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

/**
 * 发布约吧
 */
public class FaBuYueBaActivity extends Activity implements View.OnClickListener {
	private Button backbtn;
	private TextView header_title;
	EditText fabu_yueba_title, fabu_yueba_content, fabu_yueba_time;
	RadioGroup fabu_yueba_type;
	Button fabu_yueba_btn;
	/**
	 * Created anew on every submit in addYueBa and dismissed by the response callbacks, which read
	 * this field.
	 */
	Dialog localDialog;
	/**
	 * Read once in onCreate from the "shlogin" preferences; it is an empty string when nothing was
	 * stored there, and is sent as-is.
	 */
	String userId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_fabu_yueba);
		userId = getSharedPreferences("shlogin", Context.MODE_PRIVATE).getString("id", "");
		backbtn = (Button) findViewById(R.id.btn_header_left);
		header_title = (TextView) findViewById(R.id.tv_header_title);
		fabu_yueba_title = (EditText) findViewById(R.id.fabu_yueba_title);
		fabu_yueba_content = (EditText) findViewById(R.id.fabu_yueba_content);
		fabu_yueba_time = (EditText) findViewById(R.id.fabu_yueba_time);
		fabu_yueba_type = (RadioGroup) findViewById(R.id.fabu_yueba_type);
		fabu_yueba_btn = (Button) findViewById(R.id.fabu_yueba_btn);
		header_title.setText("发布约吧");
		backbtn.setOnClickListener(this);
		fabu_yueba_btn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_header_left:
			finish();
			break;
		case R.id.fabu_yueba_btn:
			// Fields are checked in the order title, content, time, and only the first empty one
			// is reported; values are trimmed, so input of only spaces counts as empty.
			if ("".equals(fabu_yueba_title.getText().toString().trim())) {
				ToastUtil.showShort(this, "请输入标题");
			} else if ("".equals(fabu_yueba_content.getText().toString().trim())) {
				ToastUtil.showShort(this, "请输入内容");
			} else if ("".equals(fabu_yueba_time.getText().toString().trim())) {
				ToastUtil.showShort(this, "请输入时间");
			} else {
				addYueBa();
			}
			break;
		default:
			break;
		}
	}

	private void addYueBa() {
		LayoutInflater localInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View localView = localInflater.inflate(R.layout.load_dialog, null);
		localDialog = new Dialog(this, R.style.FullScreenDialog);
		localDialog.setContentView(localView);
		localDialog.show();

		// 学习 1, 运动 2, 娱乐 3
		String invitationType = "1";
		// The default "1" covers both the study button and the case where no button is checked;
		// only the other two ids override it.
		if (fabu_yueba_type.getCheckedRadioButtonId() == R.id.fabu_yueba_yundong) {
			invitationType = "2";
		} else if (fabu_yueba_type.getCheckedRadioButtonId() == R.id.fabu_yueba_yule) {
			invitationType = "3";
		}
		AsyncHttpClient client = new AsyncHttpClient();
		client.addHeader("Content-Type", "application/json; charset=utf-8");
		RequestParams param = new RequestParams();
		// The trimmed text is sent, matching exactly what the validation in onClick checked.
		param.put("userId", userId);
		param.put("title", fabu_yueba_title.getText().toString().trim());
		param.put("content", fabu_yueba_content.getText().toString().trim());
		param.put("invitationType", invitationType);
		param.put("invitationTime", fabu_yueba_time.getText().toString().trim());
		client.post(Constants.HTTP_URL_SHOP + "/client/invitation/addInvitationByUserId.action", param,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String response) {
						Log.e("==", response);
						localDialog.dismiss();
						// Success is judged by a plain substring match on the raw reply, so the
						// quoted form "success":"true" must appear somewhere in the body; an
						// unquoted boolean true would count as failure.
						if (response.contains("success\":\"true")) {
							ToastUtil.showShort(FaBuYueBaActivity.this, "发布成功");
							finish();
						} else {
							ToastUtil.showShort(FaBuYueBaActivity.this, "发布失败，请重试");
						}
					}

					@Override
					public void onFailure(Throwable error) {
						super.onFailure(error);
						// Dismissing here as well as in onSuccess keeps the loading dialog from
						// staying up after a network error.
						localDialog.dismiss();
						ToastUtil.showShort(FaBuYueBaActivity.this, "网络异常！稍后再试");
					}
				});
	}
}
