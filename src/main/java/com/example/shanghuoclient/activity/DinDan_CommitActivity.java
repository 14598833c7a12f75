/*
 * Shows an order confirmation screen for the goods and total price passed in the launching intent,
 * then turns it into a server order. After checking that a user id is stored, it fetches the
 * user's default delivery address over HTTP. The response goes through the handler to fill the
 * address fields, and finishes the screen on a failed lookup. Picking another address via
 * AddrManagerActivity replaces those fields. On submit, the cart ids are joined into a comma list
 * and posted with the price and the selected address id; on success it sets cart flags and opens
 * PayIndentActivity. Both requests share the loading dialog field and the shouhuo_* address state.
 */
package com.example.shanghuoclient.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.shanghuoclient.R;
import com.example.shanghuoclient.utils.Constants;
import com.example.shanghuoclient.adapter.DinDanListInfoAdapter;
import com.example.shanghuoclient.model.AddrListBean;
import com.example.shanghuoclient.model.GouwuMainBean;
import com.example.shanghuoclient.model.ToastUtil;
import com.example.shanghuoclient.utils.ImageLoadUtils;
import com.example.shanghuoclient.utils.MyBitmapUtils;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class DinDan_CommitActivity extends Activity implements View.OnClickListener {
	Intent intent;
	Bundle fobundle;
	/**
	 * Read from the "jiage" extra; it is displayed, sent as both originalMoney and money in the
	 * order request, and passed to the payment screen as "account".
	 */
	double totalPrice;
	String balance;
	ArrayList<GouwuMainBean> goodsList;
	public static final int TO_SELECT_PHOTO = 3;
	private SharedPreferences sharedPreferences;
	SharedPreferences sp_username;
	String userId;
	private AddrListBean addrListBean;
	private LayoutInflater localInflater;
	Dialog localDialog;
	LinearLayout diangdan_ll;
	/**
	 * Filled either from the default-address response or from the address picked in
	 * AddrManagerActivity; shouhuo_id becomes the addressId of the order request.
	 */
	String shouhuo_city, shouhuo_name, shouhuo_mobile,shouhuo_id;
	String photo;// 头像
	String nickname;// 名称
	String mobile;// 电话
	/**
	 * orderNo and id come from the "tradeOrder" object of a successful submit and are forwarded to
	 * PayIndentActivity.
	 */
	String orderNo;// 订单号
	String id;
	String text;
	/**
	 * Comma-separated cart ids built in onClick and placed in the order URL.
	 */
	String gooid;
	private TextView header_title;
	private Button backbtn;

	ImageView yeba_image;
	ListView dingdan_foods;
	TextView tv_city_name,tv_city_moblie,tv_city,tv_dingdan_jiage;
	Button dingdan_commit_btn;

	// 加載圖片
	ImageLoadUtils imageLoadUtils = new ImageLoadUtils();
	DinDanListInfoAdapter dinDanListInfoAdapter;

	/**
	 * Created as a field, so it is bound to the main thread that constructs the activity and can
	 * update views; message 1 carries the raw default-address response from cityAsync.
	 */
	private Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			// 默认地址查询结果
			case 1:
				String response = msg.obj.toString();
				if (!TextUtils.isEmpty(response)) {

					try {

						JSONObject jsonObject = new JSONObject(response);
						// A response without a "success" key is not handled further here.
						if (jsonObject != null && jsonObject.has("success")) {
							if (localDialog != null || localDialog.isShowing())

								localDialog.dismiss();

							// getString returns the text form of the value, so both a JSON boolean
							// true and the string "true" match.
							if (jsonObject.getString("success").equals("true")
									&& jsonObject.has("Address")) {

								if (localDialog != null
										|| localDialog.isShowing())

									localDialog.dismiss();

								JSONObject reObj = jsonObject
										.getJSONObject("Address");

								// isNull is true for a missing key or a JSON null, so such fields
								// keep their earlier value instead of throwing.
								if (!reObj.isNull("address")) {
									shouhuo_city = reObj.getString("address");
								}

								if (!reObj.isNull("name")) {
									shouhuo_name = reObj.getString("name");
								}
								if (!reObj.isNull("mobile")) {
									shouhuo_mobile = reObj.getString("mobile");
								}
								if (!reObj.isNull("id")) {
									shouhuo_id = reObj.getString("id");
								}

								tv_city_name.setText("收货人:" + shouhuo_name);
								tv_city_moblie.setText("电话:" + shouhuo_mobile);
								tv_city.setText("收货地址:" + shouhuo_city);
								break;
							} else {

								if (localDialog != null
										|| localDialog.isShowing())
									localDialog.dismiss();

								// Without a default address the screen cannot go on, so it shows a
								// message and closes.
								ToastUtil.showShort(DinDan_CommitActivity.this,
										"查询默认地址失败！");
								finish();
							}
						}
					} catch (Exception e) {

						// Malformed JSON is only printed; the fields keep their earlier values.
						e.printStackTrace();
					}
				}
				break;

			default:
				break;
			}
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.activity_dingdantijiao);

		goodsList = new ArrayList<GouwuMainBean>();
		localInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		intent = getIntent();
		fobundle = intent.getExtras();
		// The launching intent must carry extras with "jiage" and "goodlist"; getExtras is
		// dereferenced directly.
		totalPrice = fobundle.getDouble("jiage");

		goodsList = (ArrayList<GouwuMainBean>) fobundle.getSerializable("goodlist");

		// An empty "id" in the "shlogin" preferences is taken as not logged in.
		sharedPreferences = getSharedPreferences("shlogin", MODE_PRIVATE);
		// 获取当前用户id
		userId = sharedPreferences.getString("id", "");

		if (userId.equals("")) {

			Toast.makeText(DinDan_CommitActivity.this, "还没有登录！请先登录！",
					Toast.LENGTH_SHORT).show();

			// Closes before initView, so no views are bound and no request is made.
			finish();
		} else {

			initView();
			
			// Runs after initView because the handler writes into the text views bound there.
			cityAsync();// 一开始加载默认地址

		}

	}

	// 界面事件方法
	@SuppressLint("ResourceAsColor")
	private void initView() {
		dingdan_foods = (ListView) findViewById(R.id.dingdan_foods);

		dinDanListInfoAdapter = new DinDanListInfoAdapter(
				DinDan_CommitActivity.this, imageLoadUtils);
		dinDanListInfoAdapter.setData(goodsList);
		dingdan_foods.setAdapter(dinDanListInfoAdapter);

		diangdan_ll = (LinearLayout) findViewById(R.id.diangdan_ll);
		tv_city_name=(TextView)findViewById(R.id.tv_city_name);
		tv_city_moblie=(TextView)findViewById(R.id.tv_city_moblie);
		tv_city=(TextView)findViewById(R.id.tv_city);
		tv_dingdan_jiage=(TextView)findViewById(R.id.tv_dingdan_jiage);
		
		// Plain double concatenation, so 12.5 shows as "12.5" and 10 shows as "10.0".
		tv_dingdan_jiage.setText("实付款:￥" + totalPrice+"元");
		dingdan_commit_btn = (Button) findViewById(R.id.dingdan_commit_btn);
		backbtn = (Button) findViewById(R.id.btn_header_left);
		yeba_image = (ImageView) findViewById(R.id.yeba_image);
		header_title = (TextView) findViewById(R.id.tv_header_title);
		backbtn.setVisibility(View.VISIBLE);
		header_title.setText("确认订单");

		backbtn.setOnClickListener(this);
		header_title.setOnClickListener(this);
		diangdan_ll.setOnClickListener(this);
		dingdan_commit_btn.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.diangdan_ll:

			Intent intent = new Intent(DinDan_CommitActivity.this,
					AddrManagerActivity.class);
			// Request code 1 is passed, but onActivityResult only checks the result code.
			startActivityForResult(intent, 1);
			break;

		case R.id.dingdan_commit_btn:

			List<String> cartIds=new ArrayList<String>();
			for(int i=0;i<goodsList.size();i++){
				
				String cartId=goodsList.get(i).getId();
				cartIds.add(cartId);
			}
			Log.e("!@!@!@!", cartIds.toString());
			// For ids "5" and "8", the list prints as "[5, 8]"; removing spaces gives "[5,8]" and
			// removing brackets gives "5,8".
			gooid = cartIds.toString(); // 遍历后得到的购物车id
			
			gooid = gooid.replaceAll(" ", "");
			gooid = gooid.replace("[", "");
			gooid = gooid.replace("]", "");
			
			// An empty goods list yields "", so no order request is sent.
			if (!gooid.equals("")) {
				lataAsync();
			}
			Log.e("!@!@!@!",  gooid);
			break;

		case R.id.btn_header_left:
			// Tells the cart screen to refresh when it is shown again.
			GouWuCheActivity.isUpdate=true;
			// 返回时更新购物车
			finish();
			break;

		default:
			break;
		}

	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// 110 is the result code that marks a chosen address; other results leave the current
		// address unchanged.
		if (resultCode == 110) {

			addrListBean = new AddrListBean();
			// Replaces the empty bean made on the line above with the one returned under
			// AddrManagerActivity.RESULT_BEAN.
			addrListBean = (AddrListBean) data.getExtras().getSerializable(
					AddrManagerActivity.RESULT_BEAN);
			shouhuo_city = addrListBean.getAddress();
			shouhuo_name = addrListBean.getName();
			shouhuo_mobile = addrListBean.getMobile();
			shouhuo_id=addrListBean.getId();

			tv_city_name.setText("收货人:" + shouhuo_name);
			tv_city_moblie.setText("电话:" + shouhuo_mobile);
			tv_city.setText("收货地址:" + shouhuo_city);
		}
	}

	/**
	 * 默认地址
	 */
	public void cityAsync() {

		try {

			localInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			View localView = localInflater.inflate(R.layout.load_dialog, null);

			// Kept in a field so the handler and the HTTP callbacks can dismiss it.
			localDialog = new Dialog(this, R.style.FullScreenDialog);

			localDialog.setContentView(localView);

			localDialog.show();
			String url = Constants.HTTP_URL_SHOP + "/client/customer/getDefaultAddressByUserId.action?userId="
					+ userId;

			AsyncHttpClient client = new AsyncHttpClient();

			client.addHeader("Content-Type", "application/json; charset=utf-8");

			// onSuccess hands the body to the handler as message 1; parsing and view updates
			// happen there.
			client.get(this, url, null, new AsyncHttpResponseHandler() {

				@Override
				public void onSuccess(String response) {
					// 显示数据
					Message msg = handler.obtainMessage(1, response);
					handler.sendMessage(msg);

				}

				@Override
				public void onFailure(Throwable arg0) {
					super.onFailure(arg0);

					// On a network failure the dialog is closed and the activity stays open.
					if (localDialog != null || localDialog.isShowing())
						localDialog.dismiss();

					Toast.makeText(DinDan_CommitActivity.this, "错误提示：当前网络异常",
							Toast.LENGTH_SHORT).show();
				}
			});
		} catch (Exception e) {

			e.printStackTrace();
		}

	}

	// 提交订单
	public void lataAsync() {

		try {

			localInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			View localView = localInflater.inflate(R.layout.load_dialog, null);

			localDialog = new Dialog(this, R.style.FullScreenDialog);

			localDialog.setContentView(localView);

			localDialog.show();

			// The same totalPrice fills originalMoney and money; shouhuo_id must already be set by
			// the default-address lookup or the picker.
			String url = Constants.HTTP_URL_SHOP + "/client/c_tradeOrder/addTradeOrderByUserId.action?userId=" + userId
					+ "&shoppingCartIds=" + gooid + "&originalMoney=" + totalPrice
					+ "&money=" + totalPrice + "&addressId=" + shouhuo_id;
			Log.e("=！！=", url);

			AsyncHttpClient client = new AsyncHttpClient();

			client.addHeader("Content-Type", "application/json; charset=utf-8");

			client.get(DinDan_CommitActivity.this, url,
					null, new AsyncHttpResponseHandler() {

						@Override
						public void onSuccess(String response) {
							if (!TextUtils.isEmpty(response)) {

								Log.e("~~~~~~~~~~", response);
								try {
									JSONObject jsonObject = new JSONObject(
											response);
									if (jsonObject != null
											&& jsonObject.has("success")) {
										// Dismissed before the success check so the dialog closes
										// in both branches.
										if (localDialog != null
												|| localDialog.isShowing())

											localDialog.dismiss();

										if (jsonObject.getString("success")
												.equals("true")
												&& jsonObject
														.has("tradeOrder")) {

											if (localDialog != null
													|| localDialog.isShowing())

												localDialog.dismiss();

											JSONObject reObj = jsonObject
													.getJSONObject("tradeOrder");

											if (!reObj.isNull("orderNo")) {
												orderNo = reObj
														.getString("orderNo");
											}

											if (!reObj.isNull("id")) {
												id = reObj.getString("id");
											}
											
											// Lowers the shared counter by the number of goods
											// lines, e.g. 5 with 2 lines becomes 3; a zero counter
											// is left unchanged.
											if (MyBitmapUtils.number!=0) {
												MyBitmapUtils.number=MyBitmapUtils.number-goodsList.size();
											}

											// Both flags are static fields read by
											// GouWuCheActivity so it can refresh and react to the
											// payment step.
											GouWuCheActivity.isUpdate=true;
											GouWuCheActivity.isPay = true;
											Intent it = new Intent(
													DinDan_CommitActivity.this,
													PayIndentActivity.class);
											it.putExtra("orderNo", orderNo);
											it.putExtra("account", "" + totalPrice);
											it.putExtra("id", id);

											startActivity(it);
											// Finishing keeps this screen out of the back stack
											// behind the payment screen.
											finish();

										} else {

											if (localDialog != null
													|| localDialog.isShowing())
												localDialog.dismiss();

											// The activity stays open, so the user can submit
											// again.
											ToastUtil
													.showShort(
															DinDan_CommitActivity.this,
															"提交订单失败！稍后在试！");

										}
									}
								} catch (Exception e1) {

									e1.printStackTrace();
								}
							}

						}

						@Override
						public void onFailure(Throwable arg0) {
							super.onFailure(arg0);

							if (localDialog != null || localDialog.isShowing())
								localDialog.dismiss();

							Toast.makeText(DinDan_CommitActivity.this,
									"错误提示：当前网络异常", Toast.LENGTH_SHORT).show();
						}
					});
		} catch (Exception e) {

			e.printStackTrace();
		}

	}
	
	//作用：按下键盘某个键后触发的事件
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back sets the cart refresh flag before closing; super.onKeyDown still runs for every
		// key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			GouWuCheActivity.isUpdate = true;
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

}
