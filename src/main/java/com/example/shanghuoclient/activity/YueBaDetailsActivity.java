/*
 * Shows one invitation ("yueba") whose text, image, publisher and phone number arrive as Intent
 * extras, and manages its reply list. onCreate reads the extras and the saved login id first, then
 * initView writes them into the views, then yueBa_HuiFuAynk fetches the replies into serachList
 * and the adapter. Posting a reply goes through onClick to HuiFuAynk, which on success clears the
 * input and calls yueBa_HuiFuAynk again to reload the list. Both requests share the localDialog
 * field for their loading dialog.
 */
package com.example.shanghuoclient.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.shanghuoclient.R;
import com.example.shanghuoclient.utils.Constants;
import com.example.shanghuoclient.adapter.YueBaPingLunListAdapter;
import com.example.shanghuoclient.model.ToastUtil;
import com.example.shanghuoclient.model.YueBaPingLunInfo;
import com.example.shanghuoclient.utils.ImageLoadUtils;
import com.example.shanghuoclient.widget.RoundImageView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.net.URLEncoder;
import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Handles clicks for the image, the dial icon, the reply button and the back button itself;
 * initView registers it, and a click on the header title reaches onClick but matches no case.
 */
public class YueBaDetailsActivity extends Activity implements
		OnClickListener {

	
	private Button backbtn;

	private TextView header_title;
	private LayoutInflater localInflater;
	/**
	 * Holds the loading dialog of the latest request; each request creates a new one here, and
	 * callbacks dismiss whatever the field holds when they run.
	 */
	Dialog localDialog;

	RoundImageView user_image;// 发布者头像
	RelativeLayout r_aizai, r_mtaizai;
	SharedPreferences sharedPreferences;
	/**
	 * Read from the "shlogin" preferences under "id"; it is "" when no login was saved and is sent
	 * as userId when posting a reply.
	 */
	String userId;
	Intent intent;
	String title, time, content, image;
	TextView yueba_title, yueba_time, yueba_content,haoma_text;
	ImageView yueba_image,bohao_imageView;
	EditText yueba_pinglun_EditText;
	TextView kongjs_titTV;

	String fabu_touxiang;
	String fabu_username;
	/**
	 * huifuCotent is filled in onClick right before HuiFuAynk reads it for the request URL.
	 */
	String fabu_mobile,yueba_id,huifuCotent;

	
	ImageView huifu_list_null;

	ListView listview;
	YueBaPingLunListAdapter fAdapter;
	/**
	 * Current reply list, cleared and refilled on each successful load and handed to the adapter.
	 */
	private LinkedList<YueBaPingLunInfo> serachList = new LinkedList<YueBaPingLunInfo>();

	ImageLoadUtils imgLoadUtils;
	ImageLoadUtils imageLoadUtils = new ImageLoadUtils();
	private Button yueba_pinglun_btn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_yuebadetails);
		localInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		imgLoadUtils = new ImageLoadUtils();
		intent = getIntent();
		title = intent.getStringExtra("yuetitle");
		time = intent.getStringExtra("yuetime");
		content = intent.getStringExtra("content");
		image = intent.getStringExtra("yueimage");
		fabu_touxiang= intent.getStringExtra("fabu_touxiang");
		fabu_username= intent.getStringExtra("fabu_username");
		fabu_mobile= intent.getStringExtra("fabu_mobile");
		yueba_id= intent.getStringExtra("yueba_id");
		sharedPreferences = getSharedPreferences("shlogin", Context.MODE_PRIVATE);
		userId = sharedPreferences.getString("id", "");

		// Must follow the extras reads above, because initView copies those fields into the views.
		initView();
		
		// Replies are requested as soon as the screen opens.
		yueBa_HuiFuAynk();
	}

	@SuppressLint("ResourceAsColor")
	private void initView() {
		yueba_pinglun_EditText = (EditText) findViewById(R.id.yueba_pinglun_EditText);
		
		yueba_title = (TextView) findViewById(R.id.yueba_title);
		yueba_title.setText(title + "...");
		yueba_time = (TextView) findViewById(R.id.yueba_time);
		yueba_time.setText(time);
		yueba_content = (TextView) findViewById(R.id.yueba_content);
		yueba_content.setText(content);

		yueba_image = (ImageView) findViewById(R.id.yueba_image);
		// Image URLs are the server base plus "/" plus the relative path from the extras, so
		// "a.jpg" becomes HTTP_URL_SHOP + "/a.jpg"; the same form is used for the avatar and the
		// full-screen view.
		ImageLoadUtils.setImage(Constants.HTTP_URL_SHOP + "/" + image, yueba_image, this);
		

		user_image = (RoundImageView) findViewById(R.id.user_image);
		ImageLoadUtils.setImage(Constants.HTTP_URL_SHOP + "/" + fabu_touxiang, user_image, this);
		
		bohao_imageView = (ImageView) findViewById(R.id.bohao_imageView);
		kongjs_titTV = (TextView) findViewById(R.id.kongjs_titTV);
		kongjs_titTV.setText(fabu_username);
		haoma_text = (TextView) findViewById(R.id.haoma_text);
		haoma_text.setText("联系电话:"+fabu_mobile);

		listview = (ListView) findViewById(R.id.yeuba_d_listview);
		fAdapter = new YueBaPingLunListAdapter(this, imgLoadUtils);
		listview.setAdapter(fAdapter);
		listview.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				

			}
		});
		
		backbtn = (Button) findViewById(R.id.btn_header_left);
		yueba_pinglun_btn = (Button) findViewById(R.id.yueba_pinglun_btn);
		
		header_title = (TextView) findViewById(R.id.tv_header_title);
		backbtn.setVisibility(View.VISIBLE);
		header_title.setText("约吧详情");

		backbtn.setOnClickListener(this);
		header_title.setOnClickListener(this);
		bohao_imageView.setOnClickListener(this);
		yueba_pinglun_btn.setOnClickListener(this);
		yueba_image.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Opens the full-size image, passing the same URL that initView loaded.
		case R.id.yueba_image:
			Intent in = new Intent(this, ShowImageActivity.class);
			in.putExtra(ShowImageActivity.IMAGE_KEY, Constants.HTTP_URL_SHOP + "/"+image);
			startActivity(in);
			break;
		case R.id.bohao_imageView:
			// ACTION_CALL dials immediately rather than opening the dialer, which on Android needs
			// the CALL_PHONE permission.
			Intent inte = new Intent(
					Intent.ACTION_CALL,
					Uri.parse("tel:"+fabu_mobile));
			startActivity(inte);
			break;
		case R.id.yueba_pinglun_btn:
			 // The input is trimmed, so whitespace-only text counts as empty and shows a toast
			 // without sending anything.
			 huifuCotent = yueba_pinglun_EditText.getText().toString().trim();
			 if (huifuCotent.equals("")) {
				 ToastUtil.showShort(this, "请添加回复内容~");
			} else {
				HuiFuAynk();
			}
			break;
		case R.id.btn_header_left:
			finish();
			break;
		}
	}	
	
	/**
	 * 约吧回复列表
	 */
	private void yueBa_HuiFuAynk() {
		try {
			View localView = localInflater
					.inflate(R.layout.load_dialog, null);
			localDialog = new Dialog(this, R.style.FullScreenDialog);
			localDialog.setContentView(localView);
			localDialog.show();
			
			// invitationId is appended as it came from the Intent, with no encoding.
			String url = Constants.HTTP_URL_SHOP + "/client/invitation/getInvitationJoinListById.action?invitationId="+yueba_id;
			Log.i("*******************", url);
			
			AsyncHttpClient client = new AsyncHttpClient();
			client.addHeader("Content-Type", "application/json; charset=utf-8");
			client.get( this, url,
					null, new AsyncHttpResponseHandler() {

						@Override
						public void onSuccess(String response) {
							Log.i("*******************", response);
							
							// The dialog is dismissed as soon as any response arrives, before
							// parsing.
							if ((localDialog != null) || localDialog.isShowing())
								localDialog.dismiss();
							
							if (!TextUtils.isEmpty(response)) {
								try {
									JSONObject jsonObject = new JSONObject(response);									
									if (jsonObject != null
											&& jsonObject.has("success")) {
										// getString turns a JSON boolean true into "true", so both
										// a boolean and a string "true" pass the check below.
										String success = jsonObject.getString("success");
										if (success.equals("true")) {
											// The "InvitationJoinList" value is read as text,
											// parsed as an array, and Gson maps it to a LinkedList
											// of YueBaPingLunInfo.
											JSONArray dataArr = new JSONArray(
													jsonObject.getString("InvitationJoinList"));
											Gson gson = new Gson();
											LinkedList<YueBaPingLunInfo> tempList = gson
													.fromJson(dataArr.toString(),
															new TypeToken<LinkedList<YueBaPingLunInfo>>() {
															}.getType());
											
											if ((localDialog != null) || localDialog.isShowing())
												localDialog.dismiss();
											
											// Clearing before adding keeps replies from doubling
											// when the list is reloaded after a post.
											serachList.clear();
											serachList.addAll(tempList);
											fAdapter.setData(serachList);
											fAdapter.notifyDataSetChanged();
									
										} else {
											if ((localDialog != null) || localDialog.isShowing())
												localDialog.dismiss();
											ToastUtil.showShort(YueBaDetailsActivity.this, "查询失败，请检查网络！");
											// A reply with success other than "true" closes the
											// screen after the toast.
											finish();
										}
									}
								} catch (Exception e) {
									// Parse errors are only logged, and the list keeps its
									// previous contents.
									e.printStackTrace();
								}
							}
						}

						@Override
						public void onFailure(Throwable error) {
							super.onFailure(error);
							if ((localDialog != null) || localDialog.isShowing())
								localDialog.dismiss();
							// On a network failure the list is left unchanged and only a toast is
							// shown.
							ToastUtil.showShort(YueBaDetailsActivity.this, "网络异常！稍后再试");
						}
					});
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	private void HuiFuAynk() {
		try {
			View localView = localInflater
					.inflate(R.layout.load_dialog, null);
			localDialog = new Dialog(this, R.style.FullScreenDialog);
			localDialog.setContentView(localView);
			localDialog.show();
			
			// Only the content is URL-encoded as UTF-8, so a space becomes "+" and Chinese text
			// becomes %XX bytes, while userId and invitationId go in unencoded.
			String url = Constants.HTTP_URL_SHOP + "/client/invitation/addInvitationJoinByUserId.action?userId="+userId+"&invitationId="+yueba_id+"&content="+URLEncoder.encode(huifuCotent, "UTF-8");
			Log.i("*******************", url);
			
			AsyncHttpClient client = new AsyncHttpClient();
			client.addHeader("Content-Type", "application/json; charset=utf-8");
			client.get( this, url,
					null, new AsyncHttpResponseHandler() {

						@Override
						public void onSuccess(String response) {
							Log.i("*******************", response);
							
							if ((localDialog != null) || localDialog.isShowing())
								localDialog.dismiss();
							
							if (!TextUtils.isEmpty(response)) {
								try {
									JSONObject jsonObject = new JSONObject(response);									
									if (jsonObject != null
											&& jsonObject.has("success")) {
										String success = jsonObject.getString("success");
										if (success.equals("true")) {
											if ((localDialog != null) || localDialog.isShowing())
												localDialog.dismiss();
											// The input box is cleared only after the server
											// reports success, so failed posts keep the typed
											// text.
											runOnUiThread(new Runnable() {
												public void run() {
													yueba_pinglun_EditText.setText("");
												}
											});
											// Reloads the reply list, which opens a new loading
											// dialog and replaces localDialog.
											yueBa_HuiFuAynk();
									
										} else {
											if ((localDialog != null) || localDialog.isShowing())
												localDialog.dismiss();
											ToastUtil.showShort(YueBaDetailsActivity.this, "回复失败，稍后再试！");
											// As with the list request, a failed post closes the
											// screen.
											finish();
										}
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}

						@Override
						public void onFailure(Throwable error) {
							super.onFailure(error);
							if ((localDialog != null) || localDialog.isShowing())
								localDialog.dismiss();
							ToastUtil.showShort(YueBaDetailsActivity.this, "网络异常！稍后再试");
						}
					});
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
