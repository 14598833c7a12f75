/*
 * Lets the user write a comment on one story, identified by the likesId intent extra, and posts it
 * to ZANANDLIKESSHARE with likesShareType 1. The publish button runs check, which trims the text
 * and stores it in content, and only a non-empty result calls zanAndLikesShare. The request sends
 * the stored login id, likesId, the type and the content while a loading dialog is shown. On a
 * success response the activity finishes with a confirmation toast; otherwise a failure toast is
 * shown and the screen stays open.
 */
package com.example.shanghuoclient.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.shanghuoclient.R;
import com.example.shanghuoclient.model.ToastUtil;
import com.example.shanghuoclient.utils.Constants;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

public class StoryMainPinglunActivity extends Activity implements View.OnClickListener
{

	private Button backbtn;


	private Button fabu_yueba_btn;
	private TextView header_title;

	String text;

	SharedPreferences sharedPreferences;
	EditText yueba_title_edittext, yueba_edittext;
	String userId;
	Dialog dialog = null;
	RelativeLayout r_aizai, r_mtaizai;
	private LayoutInflater localInflater;
	Dialog localDialog;
	String content;
	private String likesId;

	@SuppressLint("SimpleDateFormat")
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.activity_story_pinglun);
		sharedPreferences = this.getSharedPreferences("shlogin",
				MODE_PRIVATE);
		// userId is read once here, but zanAndLikesShare reads the login id from the preferences
		// again rather than using this field. The field is then pointed at the shdingwei
		// preferences, so it no longer refers to the login store.
		userId = sharedPreferences.getString("id", "");
		sharedPreferences = this.getSharedPreferences("shdingwei",
				MODE_PRIVATE);
		initView();

	}

	@SuppressLint("ResourceAsColor")
	private void initView()
	{
		backbtn = (Button) findViewById(R.id.btn_header_left);
		fabu_yueba_btn = (Button) findViewById(R.id.fabu_yueba_btn);
		header_title = (TextView) findViewById(R.id.tv_header_title);
		yueba_title_edittext = (EditText) findViewById(R.id.yueba_title_edittext);
		yueba_edittext = (EditText) findViewById(R.id.yueba_edittext);
		 // The story id arrives as the likesId extra and is sent unchanged in the request.
		 likesId = getIntent().getStringExtra("likesId");

		backbtn.setVisibility(Button.VISIBLE);
		header_title.setText("发布评论");
		header_title.setTextColor(getResources().getColor(R.color.bg_gray));


		backbtn.setOnClickListener(this);
		// A tap on the title reaches onClick but matches no case, so it does nothing.
		header_title.setOnClickListener(this);
		fabu_yueba_btn.setOnClickListener(this);

	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.fabu_yueba_btn:
				// check also stores the trimmed text in content, which zanAndLikesShare sends, so
				// it has to run first.
				if (check())
				{

						zanAndLikesShare();


				}
				break;

			case R.id.btn_header_left:
				finish();
				break;

			default:
				break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);

	}

	/**
	 * Returns true only for non-blank text. Input made only of whitespace trims to empty and is
	 * rejected with a toast.
	 */
	private boolean check()
	{
		boolean res = false;
		 content = yueba_edittext.getText().toString().trim();
		if (content.length() == 0)
		{
			Toast.makeText(this, "内容不能为空", Toast.LENGTH_SHORT).show();
		} else
		{
			res = true;
		}
		return res;
	}
	private void zanAndLikesShare() {
		localInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		View localView = localInflater.inflate(R.layout.load_dialog, null);
		localDialog = new Dialog(this, R.style.FullScreenDialog);
		localDialog.setContentView(localView);
		localDialog.show();
		AsyncHttpClient client = new AsyncHttpClient();
		client.addHeader("Content-Type", "application/json; charset=utf-8");
		RequestParams param = new RequestParams();
		SharedPreferences sharedPreferences = this.getSharedPreferences(
				"shlogin", MODE_PRIVATE);
		param.put("userId", sharedPreferences.getString("id", ""));
		param.put("likesId", likesId);
		// Type 1 is the fixed action type this screen sends with the comment text.
		param.put("likesShareType", "1");
		param.put("content", content);
		Log.i("--StoryMainPinglunActivity.this---168---", "param = " + param.toString());
		client.post(Constants.ZANANDLIKESSHARE, param,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(String arg0) {
						Log.i("-StoryMainPinglunActivity.this---173---", "response = " + arg0);
						if (localDialog != null || localDialog.isShowing()) {
							localDialog.dismiss();
						}
						try {
							// Success is a substring test on the raw body. The screen closes only
							// in this case, so a rejected comment leaves the text in place for
							// another try.
							if (arg0.contains("success\":\"true")) {
								 finish();
								 ToastUtil.showShort(StoryMainPinglunActivity.this, "评论成功");
							} else {
								 ToastUtil.showShort(StoryMainPinglunActivity.this, "操作失败");
							}
						}catch(Exception ee){

							Log.i("--StoryMainPinglunActivity.this--202--", "e = " + ee.toString());
						}
					};

					@Override
					public void onFailure(Throwable arg0) {
						super.onFailure(arg0);
						if (localDialog != null || localDialog.isShowing()) {
							localDialog.dismiss();
						}
						ToastUtil.showShort(StoryMainPinglunActivity.this, "获取失败");
					}
				});
	}

}
