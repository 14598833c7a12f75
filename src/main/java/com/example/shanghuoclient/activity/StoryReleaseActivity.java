/*
 * Lets a logged-in user write a story, attach one picked image and upload both to
 * Constants.ADD_NEW_STORY. initView reads the user id from the "shlogin" preferences and wires the
 * back, publish and add-picture views. initData binds picList to the adapter. Tapping story_addpic
 * opens an image picker. onActivityResult then stores the file path in srcPath and shows a scaled,
 * rotated preview as the single list entry. Tapping fabu_btn checks login and content before
 * addNewStory shows a loading dialog and posts a multipart request. A reply of success "true"
 * closes the screen.
 */
package com.example.shanghuoclient.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.example.shanghuoclient.R;
import com.example.shanghuoclient.adapter.StoryPicListAdapter;
import com.example.shanghuoclient.model.ToastUtil;
import com.example.shanghuoclient.utils.Constants;
import com.example.shanghuoclient.utils.ImageUtilBase;
import com.example.shanghuoclient.widget.LineEditText;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class StoryReleaseActivity extends Activity implements OnClickListener{



	/**
	 * Static, so it is shared by every instance of this activity. addNewStory replaces it on each
	 * publish, and the callbacks dismiss whichever dialog it holds at that moment.
	 */
	private static Dialog localDialog;
	private static LayoutInflater localInflater;
	/**
	 * Same list instance the adapter was built with, so changes appear after notifyDataSetChanged;
	 * onActivityResult keeps it at one bitmap.
	 */
	private ArrayList<Bitmap> picList;

	private StoryPicListAdapter adapter;
	private Button fabuBtn;
	private Button backbtn;
	private TextView header_title;

	private SharedPreferences sharedPreferences;
	private String userId;
	private Button fabu_btn;
	private TextView story_addpic;
	private EditText neirongEditText;
	private String neirongText;
	private ListView story_add_list;
	/**
	 * Empty string means no picture chosen yet; addNewStory refuses to upload while it stays
	 * empty.
	 */
	private String srcPath="";
	private LineEditText xuqiuEditText;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);//去除标题栏
		setContentView(R.layout.activity_story_release);
		initView();
		initData();

	}

	@SuppressLint("ResourceAsColor")
	private void initView() {
		// An empty id, the default when key "id" is absent, counts as not logged in and blocks
		// publishing in onClick.
		sharedPreferences = StoryReleaseActivity.this.getSharedPreferences("shlogin", Context.MODE_PRIVATE);
		userId = sharedPreferences.getString("id", "");
		backbtn = (Button) findViewById(R.id.btn_header_left);
		header_title=(TextView) findViewById(R.id.tv_header_title);
		header_title.setTextColor(getResources().getColor(R.color.black));
		backbtn.setVisibility(View.VISIBLE);
		header_title.setText("讲故事");
		backbtn.setOnClickListener(this);
		header_title.setOnClickListener(this);
		localInflater = ((LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE));

		neirongEditText=(EditText) findViewById(R.id.neirong_EditText);

		fabu_btn=(Button) findViewById(R.id.fabu_btn);
		fabu_btn.setOnClickListener(this);

		story_addpic=(TextView) findViewById(R.id.story_addpic);
		story_addpic.setOnClickListener(this);

		story_add_list=(ListView) findViewById(R.id.story_add_list);
	}
	private void initData() {
		// Created before the adapter so both share one list.
		picList=new ArrayList<Bitmap>();
		adapter=new StoryPicListAdapter(this, picList);
		story_add_list.setAdapter(adapter);

		neirongText = neirongEditText.getText().toString().trim();

	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.fabu_btn:
			// Login is checked before content, and only when both pass is the upload started. The
			// content check uses the untrimmed text, so whitespace-only input passes.
			if(TextUtils.isEmpty(userId)) {				
				ToastUtil.showShort(StoryReleaseActivity.this, "请先登录");
			}
			else if(TextUtils.isEmpty(neirongEditText.getText().toString())) {
				ToastUtil.showShort(StoryReleaseActivity.this, "请输入故事内容");
			}
			else {
				addNewStory();
			}
			break;
			
		case R.id.story_addpic:
			Intent intent = new Intent();
			intent.setType("image/*");
			intent.setAction(Intent.ACTION_GET_CONTENT);

			// Request code 1; the picked image comes back through onActivityResult.
			startActivityForResult(intent, 1);
			break;
			
		case R.id.btn_header_left:
			finish();
			break;
		}

	}
	private void addNewStory(){

		// The dialog is shown before the picture check, so the no-picture branch below shows it
		// and then dismisses it.
		View localView = localInflater.inflate(R.layout.load_dialog, null);
		localDialog = new Dialog(this, R.style.FullScreenDialog);
		localDialog.setContentView(localView);
		localDialog.show();

		AsyncHttpClient client = new AsyncHttpClient();
		client.addHeader("Content-Type", "application/json; charset=utf-8");

		RequestParams param = new RequestParams();
		param.put("userId", userId);
		// Title is a fixed literal; only userId and content vary per story.
		param.put("title", "标题");
		param.put("content", neirongEditText.getText().toString());

		if(!"".equals(srcPath)){
			try {
				// If the file is gone, the exception is printed and the post still goes ahead
				// without the image part.
				param.put("likesImage", new File(srcPath));
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
			client.post(Constants.ADD_NEW_STORY, param, new AsyncHttpResponseHandler(){
				@Override
				public void onSuccess(String response) {
					try {
						if (localDialog != null || localDialog.isShowing())
							localDialog.dismiss();

						// The "success" field is compared as the text "true". A reply without it
						// throws JSONException, which is caught with no toast shown.
						JSONObject json = new JSONObject(response);
						String success = json.getString("success");
						if(json!=null&&"true".equals(success)){
							ToastUtil.showShort(StoryReleaseActivity.this, "发布成功");
							StoryReleaseActivity.this.finish();
						}else{
							ToastUtil.showShort(StoryReleaseActivity.this, "发步失败，请重试");

						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// Runs after the try/catch, so the dialog is closed even when parsing fails.
					localDialog.dismiss();
				}
				@Override
				public void onFailure(Throwable throwable) {
					super.onFailure(throwable);
					if (localDialog != null || localDialog.isShowing())
						localDialog.dismiss();
					localDialog.dismiss();
					ToastUtil.showShort(StoryReleaseActivity.this, "发步失败，请重试");
				}});
		}else{
			if (localDialog != null || localDialog.isShowing())
				localDialog.dismiss();
			ToastUtil.showShort(StoryReleaseActivity.this, "请添加照片");
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// requestCode is not checked, so any OK result is treated as a
		// picked image.
		if (resultCode == RESULT_OK) {
			// The content URI is turned into a file path, and that path is what addNewStory later
			// uploads.
			Uri uri = data.getData();
			srcPath=ImageUtilBase.getImagePathFromUri(this,uri);
			int degree = ImageUtilBase.readPictureDegree(srcPath);
			// Decoded within 480 by 800 for the preview only; the upload sends the file at
			// srcPath, not this bitmap.
			Bitmap tmepBitmap = ImageUtilBase.getBitmap(srcPath, 480,800);
			Bitmap bitmap = ImageUtilBase.rotaingImageView(degree, tmepBitmap);
			// Clearing first keeps at most one picture, so a second pick replaces the first and
			// the label switches to a replace text.
			if(picList.size()!=0){
				picList.clear();
			}
			picList.add(bitmap);
			adapter.notifyDataSetChanged();
			story_addpic.setText("换一张");
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
