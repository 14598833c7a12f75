/*
 * Shows a menu of tappable rows that each open another screen, two of which first require a
 * logged-in user. onCreateView inflates the layout, caches the login id from the "shlogin"
 * preferences and wires the rows through init, and onResume re-reads that id. onClick dispatches
 * on the tapped view's id. getCourseInfo shows a loading dialog and posts the stored id to a
 * course-list endpoint. On a success reply it either saves the student number and record id to
 * "course_info" and opens the course screen, or opens the course login screen.
 */
package com.example.shanghuoclient.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.example.shanghuoclient.R;
import com.example.shanghuoclient.utils.Constants;
import com.example.shanghuoclient.model.ToastUtil;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

public class FaXianActivity extends Fragment implements View.OnClickListener{

	View rootView;
	RelativeLayout faxian_yeba,yeba_gushi,yeba_fadan,yeba_qiangdan,yeba_kebiao,yeba_kongchaxun;
	private Dialog localDialog;
	private LayoutInflater localInflater;
	private SharedPreferences sharedPreferences;
	/**
	 * Compared against the empty string in onClick to decide whether a row needs login first.
	 */
	String userId;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		rootView = inflater.inflate(R.layout.activity_faxian, null);
		// The same file and key that getCourseInfo reads.
		sharedPreferences = getActivity().getSharedPreferences("shlogin", Context.MODE_PRIVATE);
		// The login id is read here and again in onResume, so signing in or out on another screen
		// is seen on return. An empty string marks "not logged in".
		userId = sharedPreferences.getString("id","");
		// Must run after rootView is assigned, since init looks up every row inside it.
		init();
		
		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		userId = sharedPreferences.getString("id","");
	}
	
	/**
	 * Registers this fragment as the click listener of the five looked-up rows, so every tap
	 * reaches onClick.
	 */
	public void init() {
		faxian_yeba = (RelativeLayout) rootView.findViewById(R.id.faxian_yeba);
		yeba_gushi = (RelativeLayout) rootView.findViewById(R.id.yeba_gushi);
		yeba_fadan = (RelativeLayout) rootView.findViewById(R.id.yeba_fadan);
		yeba_qiangdan = (RelativeLayout) rootView.findViewById(R.id.yeba_qiangdan);
		yeba_kebiao = (RelativeLayout) rootView.findViewById(R.id.yeba_kebiao);
		
		faxian_yeba.setOnClickListener(this);
		yeba_gushi.setOnClickListener(this);
		yeba_fadan.setOnClickListener(this);
		yeba_qiangdan.setOnClickListener(this);
		yeba_kebiao.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Ids not matched by any case fall to default and do nothing.
		switch (v.getId()) {
		case R.id.faxian_yeba:
			Intent intent = new Intent(getActivity(), YueBaActivity.class);
			startActivity(intent);
			break;
		case R.id.yeba_gushi:
			Intent intent2 = new Intent(getActivity(), StoryMainActivity.class);
			startActivity(intent2);
			break;
		case R.id.yeba_fadan:
			// userId is the value cached at creation or at the last onResume, so a tap sees the
			// login state as of the last return to this screen.
			if(userId.equals("")){
				ToastUtil.showShort(getActivity(), "您还没有登录，请先登录~");
			}else{
				Intent intent3 = new Intent(getActivity(), FaDanListActivity.class);
				startActivity(intent3);				
			}

			break;
		case R.id.yeba_qiangdan:
			if(userId.equals("")){
				ToastUtil.showShort(getActivity(), "您还没有登录，请先登录~");
			}else{
				Intent intent4 = new Intent(getActivity(), QiangDanActivity.class);
				startActivity(intent4);				
			}		
			break;
		// This row only shows a toast and starts no screen.
		case R.id.yeba_kebiao:
			ToastUtil.showShort(getActivity(), "工程师逃课了...");

			
			break;

		default:
			break;
		}
		
	}

	@SuppressWarnings("unused")
	private void getCourseInfo() {
		localInflater = (LayoutInflater) getActivity()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View localView = localInflater.inflate(R.layout.load_dialog, null);
		// The loading dialog stays up until one of the response callbacks (or the logged-out
		// branch below) dismisses it.
		localDialog = new Dialog(getActivity(), R.style.FullScreenDialog);
		localDialog.setContentView(localView);
		localDialog.show();
		AsyncHttpClient client = new AsyncHttpClient();
		client.addHeader("Content-Type", "application/json; charset=utf-8");
		RequestParams param = new RequestParams();
		final SharedPreferences sharedPreferences = getActivity()
				.getSharedPreferences("shlogin", Activity.MODE_PRIVATE);
		// With no stored id, the request is skipped and the dialog just shown is closed at once.
		if (sharedPreferences.getString("id", "").equals("")) {
			ToastUtil.showShort(getActivity(), "请先登录您的尚货账号");
			localDialog.dismiss();
		} else {
			param.put("userId", sharedPreferences.getString("id", ""));
			client.post(Constants.HTTP_URL_SHOP + "/client/course/getCustomerCourseList.action", param,
					new AsyncHttpResponseHandler() {
						@Override
						public void onSuccess(String response) {
							Log.e("==", response);
							if (localDialog == null && !localDialog.isShowing()) {

							} else {
								localDialog.dismiss();
							}
							try {
								// Matches substrings of the raw reply, so it only succeeds when
								// the server writes the pair without spaces, as in
								// "success":"true".
								if (response.contains("success\":\"true")) {
									// Status 1 means the reply carries a CustomerCourseList
									// object; any other status leads to the course login screen.
									if (response.contains("status\":\"1")) {
										JSONObject json = new JSONObject(
												response)
												.getJSONObject("CustomerCourseList");
										// Stores the student number and id under "course_info"
										// before starting the course screen.
										SharedPreferences sp = getActivity()
												.getSharedPreferences(
														"course_info",
														Activity.MODE_PRIVATE);
										Editor ed = sp.edit();
										ed.putString("number",
												json.getString("stuNo"));
										ed.putString("id", json.getString("id"));
										ed.commit();
										Intent in = new Intent(getActivity(),
												CourseMainActivity.class);
										startActivity(in);
									} else {
										Intent intent = new Intent(
												getActivity(),
												CourseLoginActivity.class);
										startActivity(intent);
									}
								} else {
									// A reply without the success marker is parsed again as JSON
									// to show its "error" field; a reply lacking that field throws
									// JSONException, which is only printed.
									JSONObject json = new JSONObject(response);
									ToastUtil.showShort(getActivity(),
											json.getString("error"));
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}

						@Override
						public void onFailure(Throwable arg0) {
							super.onFailure(arg0);
							if (localDialog == null && !localDialog.isShowing()) {

							} else {
								localDialog.dismiss();
							}
							ToastUtil.showShort(getActivity(), "登录失败");
						}
					});
		}
	}
	
}
