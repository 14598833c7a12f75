/*
 * Fragment that shows the signed-in user's account page from values cached in the "shlogin"
 * SharedPreferences, and fills in the pending-order badges and balance from the server.
 * onCreateView and onResume both reread those preferences, call init() to bind views and click
 * listeners, and call DINDANAynk() only when a user id is stored. The fields userId, balance and
 * isBundelZhifubao are read by the click handlers at click time, so the handlers use whatever
 * onResume or the latest response last wrote. The loading dialog is shown just before the account
 * request and dismissed from its callbacks.
 */
package com.example.shanghuoclient.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.shanghuoclient.R;
import com.example.shanghuoclient.utils.Constants;
import com.example.shanghuoclient.model.ToastUtil;
import com.example.shanghuoclient.utils.ImageLoadUtils;
import com.example.shanghuoclient.utils.BadgeView;
import com.example.shanghuoclient.widget.RoundImageView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.json.JSONObject;

/****
 * 我的
 **/
public class WoDeActivity extends Fragment implements OnClickListener {
	RoundImageView user_touxiang;
	TextView wode_username,wode_zhifubao;
	TextView qianbao_yue_text;
	View rootView;
	// 系统服务
	private LayoutInflater localInflater;
	// 等待提示框
	View localView;
	Dialog localDialog;
	// 代付款 代收货 单独显示
	private ImageView daifukuang_image, daishouhuo_image, tuihuan_image;
	private BadgeView badgedaifukuang_image, badgedaishouhuo_image;
	/**
	 * Cached account values; onCreateView does not load balance, so until onResume or a response
	 * sets it, balance is null and the withdraw handler takes its toast branch.
	 */
	String userId, mobile, photo, waitPayAmount, waitReceiveAmount, balance,
			nickname;
	ImageLoadUtils imageLoadUtils = new ImageLoadUtils();
	private SharedPreferences sharedPreferences;
	TextView wode_city;
	RelativeLayout wd_rlyt, rtye;
	ImageView bohao_imageView;
	/**
	 * Static, so every instance of this fragment shares it; it is set from the "isAlipay"
	 * preference and decides where the withdraw link goes.
	 */
	public static  boolean isBundelZhifubao = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.activity_wode, null);
		localInflater = (LayoutInflater) getActivity().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		// The loading layout is inflated once here and attached to the dialog each time DINDANAynk
		// runs.
		localView = localInflater.inflate(R.layout.load_dialog, null);
		localDialog = new Dialog(getActivity(), R.style.FullScreenDialog);
		sharedPreferences = getActivity().getSharedPreferences("shlogin",
				Context.MODE_PRIVATE);
		userId = sharedPreferences.getString("id", "");
		mobile = sharedPreferences.getString("mobile", "");
		photo = sharedPreferences.getString("photo", "");
		nickname = sharedPreferences.getString("nickName", "");
		isBundelZhifubao = sharedPreferences.getBoolean("isAlipay", false);
		init();
		// An empty id is what every handler here treats as not logged in, so no account request is
		// made for it.
		if (!userId.equals(""))
			DINDANAynk();

		return rootView;
	}

	/**
	 * Looks up the views and attaches their listeners; it runs on every onCreateView and onResume,
	 * so listeners are replaced each time and the badge views are created anew.
	 */
	void init() {
		rtye = (RelativeLayout) rootView.findViewById(R.id.rtye);
		rtye.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (userId.equals("")) {
					ToastUtil.showShort(getActivity(), "请先登录之后在查询！");
				} else {
					Intent itn = new Intent(getActivity(),
							ZhiFu_TypeActivity.class);
					// Each order shortcut opens ZhiFu_TypeActivity and differs only in its "type"
					// extra: "10" here, "1" and "3" below.
					itn.putExtra("type", "10");
					startActivity(itn);
				}

			}
		});
		daifukuang_image = (ImageView) rootView
				.findViewById(R.id.daifukuang_image);
		daifukuang_image.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (userId.equals("")) {
					ToastUtil.showShort(getActivity(), "请先登录之后在查询！");
				} else {
					Intent itnn = new Intent(getActivity(),
							ZhiFu_TypeActivity.class);
					itnn.putExtra("type", "1");
					startActivity(itnn);
				}

			}
		});
		daishouhuo_image = (ImageView) rootView
				.findViewById(R.id.daishouhuo_image);
		daishouhuo_image.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (userId.equals("")) {
					ToastUtil.showShort(getActivity(), "请先登录之后在查询！");
				} else {
					Intent itn = new Intent(getActivity(),
							ZhiFu_TypeActivity.class);
					itn.putExtra("type", "3");
					startActivity(itn);
				}

			}
		});
		tuihuan_image = (ImageView) rootView.findViewById(R.id.tuihuan_image);
		tuihuan_image.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent yt = new Intent(getActivity(), TuiHuanActivity.class);
				startActivity(yt);

			}
		});
		// New badges are created on every init; onResume hides the previous ones before this
		// replaces them.
		badgedaifukuang_image = new BadgeView(getActivity(), daifukuang_image);
		badgedaishouhuo_image = new BadgeView(getActivity(), daishouhuo_image);
		bohao_imageView = (ImageView) rootView
				.findViewById(R.id.bohao_imageView);
		wd_rlyt = (RelativeLayout) rootView.findViewById(R.id.wd_rlyt);
		user_touxiang = (RoundImageView) rootView
				.findViewById(R.id.user_touxiang);
		wode_username = (TextView) rootView.findViewById(R.id.wode_username);
		bohao_imageView.setOnClickListener(this);
		wode_city = (TextView) rootView.findViewById(R.id.wode_city);
		qianbao_yue_text = (TextView)rootView.findViewById(R.id.qianbao_yue_text);
		if (userId.equals("")) {
			wode_username.setText("暂未登录");
		} else {
			wode_username.setText(nickname);
		}
		// Both an empty path and the literal text "null" fall back to the bundled logo; otherwise
		// the path is joined to the shop URL, e.g. "img/a.jpg" becomes HTTP_URL_SHOP +
		// "/img/a.jpg".
		if (photo.equals("")) {
			user_touxiang.setBackgroundResource(R.drawable.login_logo);
		} else if (photo.equals("null")) {
			user_touxiang.setBackgroundResource(R.drawable.login_logo);
		} else {
			ImageLoadUtils.setImage(Constants.HTTP_URL_SHOP + "/" + photo, user_touxiang,
					getActivity());
		}

		user_touxiang.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (userId.equals("")) {
					Intent t = new Intent(getActivity(), LoginActivity.class);
					// Clearing the task leaves the login screen as the only activity.
					t.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
					startActivity(t);
				} else {
					Intent intent = new Intent(getActivity(),
							About_UsActivity.class);
					startActivity(intent);
				}
			}
		});
		wode_username.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (userId.equals("")) {
					Intent t = new Intent(getActivity(), LoginActivity.class);
					t.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
					startActivity(t);
					// Unlike the avatar handler, this one also finishes the hosting activity after
					// starting login.
					getActivity().finish();
				} else {
					Intent intent = new Intent(getActivity(),
							About_UsActivity.class);
					startActivity(intent);
				}

			}
		});

		wode_city.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (userId.equals("")) {
					Intent t = new Intent(getActivity(), LoginActivity.class);
					t.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
					startActivity(t);
					getActivity().finish();
				} else {
					Intent intent = new Intent(getActivity(),
							AddrManagerActivity.class);
					startActivity(intent);
				}

			}
		});
		wode_zhifubao = (TextView) rootView.findViewById(R.id.qianbao_zhifubao);
		// INVISIBLE hides the withdraw link and its icon while keeping their layout space.
		if (userId.equals(""))
		{
			wode_zhifubao.setVisibility(View.INVISIBLE);
			rootView.findViewById(R.id.qianbao_zhifubao_icon).setVisibility(View.INVISIBLE);
		}
		else
		{
			wode_zhifubao.setVisibility(View.VISIBLE);
			rootView.findViewById(R.id.qianbao_zhifubao_icon).setVisibility(View.VISIBLE);
		}
		wode_zhifubao.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (userId.equals("")) {
					ToastUtil.showShort(getActivity(),"登陆之后才可提现");
				}else if (!TextUtils.isEmpty(balance) && Double.parseDouble(balance)>0) {
					if (isBundelZhifubao)
					{
						Intent itn = new Intent(getActivity(),
								GetMoneryActivity.class);
						itn.putExtra("allMonery", Double.parseDouble(balance));
						startActivity(itn);
					}
					else
					{
						Intent itn = new Intent(getActivity(),
								AddZhifubaoActivity.class);
						startActivity(itn);
					}
				} else {
					ToastUtil.showShort (v.getContext(), "您的账户余额不足，不可提现");
				}
			}
		});

	}
			/**
			 * Hides the old badge counts, rereads the preferences (including balance, which
			 * onCreateView skips), then rebuilds the views and requests fresh counts, so the page
			 * reflects changes made on other screens.
			 */
			@Override
			public void onResume() {
				if (badgedaifukuang_image != null && badgedaishouhuo_image != null) {
					badgedaifukuang_image.hide();
					badgedaishouhuo_image.hide();
				}
				if (localDialog != null || localDialog.isShowing()) {
					localDialog.dismiss();
				}
				sharedPreferences = getActivity().getSharedPreferences("shlogin",
						Context.MODE_PRIVATE);
		userId = sharedPreferences.getString("id", "");
		mobile = sharedPreferences.getString("mobile", "");
		photo = sharedPreferences.getString("photo", "");
		balance = sharedPreferences.getString("balance", "");
		nickname = sharedPreferences.getString("nickName", "");
		isBundelZhifubao = sharedPreferences.getBoolean("isAlipay",false);
				init();
				if (!userId.equals(""))
					DINDANAynk();
				super.onResume();
			}

			/**
			 * Only the dial icon registers this fragment as its listener; tapping it starts a call
			 * to the fixed tel: URI.
			 */
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.bohao_imageView:
					Intent inte = new Intent(Intent.ACTION_CALL, Uri.parse("tel:4000-123-456"));
					startActivity(inte);
					break;

				default:
					break;
				}
			}
			/**
			 * Shows the loading dialog and GETs getAccountInfo.action with userId as a query
			 * parameter. It then copies the counts and balance from the JSON reply into the
			 * fields, badges and balance text.
			 */
			private void DINDANAynk() {
				try {
					localDialog.setContentView(localView);
					localDialog.show();
					String url = Constants.HTTP_URL_SHOP
							+ "/client/customer/getAccountInfo.action?" + "userId=" + userId;
					Log.i("*******************", url);
					AsyncHttpClient client = new AsyncHttpClient();
					client.addHeader("Content-Type",
							"application/json; charset=utf-8");
					client.get(getActivity(), url, null, new AsyncHttpResponseHandler() {
						@Override
						public void onSuccess(String response) {
							Log.i("********wwwwwwww***********", response);
							// An empty body changes nothing and leaves the dialog showing.
							if (TextUtils.isEmpty(response)) {
							} else {
								try {
									JSONObject jsonObject = new JSONObject(response);
									if (jsonObject != null
											&& jsonObject.has("success")) {
										// Only a "success" value of "true" updates the page; any
										// other value sets the balance text to "0.0"; a reply
										// without the key changes nothing.
										if (jsonObject.getString("success").equals(
												"true")) {

											JSONObject reObj = jsonObject
													.getJSONObject("TradeOrderAmount");
											// A null field in the reply keeps the value from the
											// previous response.
											if (!reObj.isNull("waitReceiveAmount")) {
												waitReceiveAmount = reObj
														.getString("waitReceiveAmount");
											}
											if (!reObj.isNull("waitPayAmount")) {
												waitPayAmount = reObj
														.getString("waitPayAmount");
											}
											if (!reObj.isNull("balance")) {
												balance = reObj.getString("balance");
											}
											if (localDialog != null
													|| localDialog.isShowing()) {
												localDialog.dismiss();
											}

											// Counts are parsed as integers: "3" shows a badge of
											// 3, while "0" is shown and then hidden below; a null
											// or non-integer count throws and lands in the catch.
											badgedaifukuang_image
													.setText(""
															+ Integer.valueOf(waitPayAmount));
											badgedaifukuang_image.show();
											badgedaishouhuo_image
													.setText(""
															+ Integer.valueOf(waitReceiveAmount));
											badgedaishouhuo_image.show();
											if (Integer.valueOf(waitPayAmount) == 0)
												badgedaifukuang_image.hide();
											if (Integer.valueOf(waitReceiveAmount) == 0)
												badgedaishouhuo_image.hide();

											// A non-null customer balance overrides the one from
											// TradeOrderAmount, and the chosen string is shown as
											// received, e.g. "账户余额:12.5元".
											JSONObject customerObj = jsonObject
													.getJSONObject("customer");
											if (!customerObj.isNull("balance")) {
												balance = customerObj.getString("balance");
											}

											qianbao_yue_text.setText("账户余额:"
													+ balance + "元");

										} else {
											if (localDialog != null
													|| localDialog.isShowing()) {
												localDialog.dismiss();
											}
											qianbao_yue_text.setText("账户余额:" + "0.0"
													+ "元");
										}
									}
								} catch (Exception e) {
									if (localDialog != null || localDialog.isShowing()) {
										localDialog.dismiss();
									}
									e.printStackTrace();
								}

							}
						}

						@Override
						public void onFailure(Throwable error) {
							super.onFailure(error);
							if (localDialog != null || localDialog.isShowing()) {
								localDialog.dismiss();
							}
							ToastUtil.showShort(getActivity(), "网络异常！稍后再试");
						}

					});

				} catch (Exception e) {
					e.printStackTrace();
					if (localDialog != null || localDialog.isShowing()) {
						localDialog.dismiss();
					}
				}
			}
}
