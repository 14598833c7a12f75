/*
 * A home-screen fragment that fires three asynchronous GET requests against
 * Constants.HTTP_URL_SHOP each time its view is built. Two goods-list queries fill the static
 * lists serachList and set and the grid adapters over them. An ad-list query turns its result into
 * a HospitalDetailFocusView inside dian_layt. Item clicks read back from the same static lists by
 * position, so each grid and its list must stay in step. Buttons open other activities or a
 * campus-picker popup, and a receiver registered in onCreate and unregistered in onDestroy turns
 * MESSAGE_RECEIVED_ACTION broadcasts into toasts.
 */
package com.example.shanghuoclient.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.example.shanghuoclient.R;
import com.example.shanghuoclient.utils.Constants;
import com.example.shanghuoclient.adapter.CXGridViewListAdapter;
import com.example.shanghuoclient.adapter.GridViewListAdapter;
import com.example.shanghuoclient.adapter.GroupAdapter;
import com.example.shanghuoclient.adapter.ImageAdapter;
import com.example.shanghuoclient.jpush.ExampleUtil;
import com.example.shanghuoclient.model.BanCanInfo;
import com.example.shanghuoclient.model.ToastUtil;
import com.example.shanghuoclient.model.XianShiInfo;
import com.example.shanghuoclient.utils.ImageLoadUtils;
import com.example.shanghuoclient.widget.HospitalDetailFocusView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class MainActivity extends Fragment implements View.OnClickListener {
	/* 首页 */
	View view;
	public int pos;
	ImageButton imagebutton_saoyisao, imagebutton_xiaoxi;
	ImageView chihuo_image, rihua_image, yueba_image, choujiang;
	private GridView gview;
	private List<Map<String, Object>> data_list;
	private SimpleAdapter sim_adapter;
	private SharedPreferences sharedPreferences;
	Button btn_product_search;
	Spinner spinner;
	/**
	 * Static, so it holds the view from the most recent onCreateView across every instance; init
	 * and showPopupWindow's caller look up views through it.
	 */
	static View rootView;
	/**
	 * Rebuilt as a new list on every showPopupWindow call; the popup's click handler reads from
	 * the list built by the latest call.
	 */
	List<String> groups;
	/**
	 * Read once in onCreate from the shlogin preferences' id key, defaulting to the empty string,
	 * which onCreate and onClick treat as no logged-in user; a login after creation is not seen
	 * until the fragment is created again.
	 */
	String userId;
	ListView lv_group;
	/**
	 * Created on the first showPopupWindow call and reused afterwards, together with view and
	 * lv_group.
	 */
	PopupWindow popupWindow;
	private LayoutInflater localInflater;
	private GridView cuxiao_gridView;
	GridViewListAdapter gridViewListAdapter;
	CXGridViewListAdapter cXGridViewListAdapter;
	/**
	 * Full-screen loading dialog built in onCreateView; the request callbacks dismiss it on
	 * failure or on an unsuccessful response.
	 */
	Dialog localDialog;
	LinearLayout dian_layt;
	ImageLoadUtils imgLoadUtils;
	ImageAdapter imageAdapter;
	public List<String> vpurls = new ArrayList<String>();
	/**
	 * Static and shared by every instance; BanCAsync replaces its contents on success and then
	 * hands it to the focus view.
	 */
	public static LinkedList<BanCanInfo> bacList = new LinkedList<BanCanInfo>();
	/**
	 * Backs gview with the goodsKind=2 results; gview's click handler indexes it with the adapter
	 * position, so it must hold exactly what that adapter shows, in the same order.
	 */
	public static LinkedList<XianShiInfo> serachList = new LinkedList<XianShiInfo>();
	/**
	 * Backs cuxiao_gridView with the goodsKind=1 results, indexed by position in the same way as
	 * serachList.
	 */
	public static LinkedList<XianShiInfo> set = new LinkedList<XianShiInfo>();
	RelativeLayout rt_xianshi, rty_cuxiao;
	TextView stop_xianshitime;
	String stop_xianshi;
	/* 极光推送 */
	private boolean isExit = false;
	/**
	 * True only between onResume and onPause of the latest resumed instance, since the field is
	 * static.
	 */
	public static boolean isForeground = false;
	/**
	 * The only action the receiver's filter accepts; KEY_MESSAGE and KEY_EXTRAS name the string
	 * extras it reads from such a broadcast.
	 */
	public static final String MESSAGE_RECEIVED_ACTION = "com.example.jpushdemo.MESSAGE_RECEIVED_ACTION";
	public static final String KEY_TITLE = "title";
	public static final String KEY_MESSAGE = "message";
	public static final String KEY_EXTRAS = "extras";
	/* 单例 */
	public static MainActivity instance;
	private MessageReceiver mMessageReceiver;
	ImageView main_c_imageview, cuxiao_c_imageview;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Registering here pairs with unregisterReceiver in onDestroy; both go through
		// getActivity(), so the fragment must be attached at both points.
		super.onCreate(savedInstanceState);
		registerMessageReceiver();
		sharedPreferences = getActivity().getSharedPreferences("shlogin",
				Context.MODE_PRIVATE);
		userId = sharedPreferences.getString("id", "");
		// Overwritten by each new instance, so getInstance returns the most recently created
		// fragment.
		instance = this;
		// The update request carries userId, so it is only sent when a stored user id exists.
		if (!userId.equals("")) {
			getjpushid();// 极光注册id
		}
	}

	public static MainActivity getInstance() {
		return instance;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Assigned to the static field, so an older instance's lookups through rootView would now
		// reach this new view.
		rootView = inflater.inflate(R.layout.activity_main, null);
		localInflater = (LayoutInflater) getActivity().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		View localView = this.localInflater
				.inflate(R.layout.load_dialog, null);
		// The dialog is shown here and dismissed again before this method returns.
		this.localDialog = new Dialog(getActivity(), R.style.FullScreenDialog);
		this.localDialog.setContentView(localView);
		localDialog.show();
		// One ImageLoadUtils is shared by both grid adapters.
		imgLoadUtils = new ImageLoadUtils();
		gview = (GridView) rootView.findViewById(R.id.xianshi_gridView);
		gridViewListAdapter = new GridViewListAdapter(getActivity(),
				imgLoadUtils);
		gview.setAdapter(gridViewListAdapter);
		cuxiao_gridView = (GridView) rootView.findViewById(R.id.cuxiao_gridView);
		cXGridViewListAdapter = new CXGridViewListAdapter(getActivity(),
				imgLoadUtils);
		cuxiao_gridView.setAdapter(cXGridViewListAdapter);
		stop_xianshitime = (TextView) rootView.findViewById(R.id.stop_xianshitime);
		// Both requests run asynchronously; the adapters are attached just above, so the callbacks
		// can call setData on them whenever the responses arrive.
		XianShiAsync();
		CuXiaoAsync();
		// Passes the product's id, names, sales amount, both prices and stock to
		// ProductDetailActivity under the shangping* keys, all taken from serachList at the
		// clicked position.
		gview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position,
					long id) {
				Intent in_tuan = new Intent(getActivity(),
						ProductDetailActivity.class);
				in_tuan.putExtra("shangpingid", serachList.get(position).getId());
				in_tuan.putExtra("shangpingname", serachList.get(position)
						.getGoodsName());
				in_tuan.putExtra("shangpingxq", serachList.get(position)
						.getGoodsSalesName());
				in_tuan.putExtra("shangpingxl", serachList.get(position)
						.getSalesAmount());
				in_tuan.putExtra("shangpingjiage",
						serachList.get(position).getGoodsSalesPrice());
				in_tuan.putExtra("shangpingyuanjiage",
						serachList.get(position).getGoodsPrice());
				in_tuan.putExtra("shangpingkucun", serachList.get(position)
						.getStockAmount());

				startActivity(in_tuan);

			}
		});
		// Same extras as gview's handler, but read from set, the list behind this grid.
		cuxiao_gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position,
					long id) {
				Intent in_tuan = new Intent(getActivity(),
						ProductDetailActivity.class);
				in_tuan.putExtra("shangpingid", set.get(position).getId());
				in_tuan.putExtra("shangpingname", set.get(position).getGoodsName());
				in_tuan.putExtra("shangpingxq", set.get(position)
						.getGoodsSalesName());
				in_tuan.putExtra("shangpingxl", set.get(position).getSalesAmount());
				in_tuan.putExtra("shangpingjiage",
						set.get(position).getGoodsSalesPrice());
				in_tuan.putExtra("shangpingyuanjiage", set.get(position)
						.getGoodsPrice());
				in_tuan.putExtra("shangpingkucun", set.get(position)
						.getStockAmount());
				startActivity(in_tuan);
			}
		});
		if (localDialog != null || localDialog.isShowing()) {
			localDialog.dismiss();
		}
		// init looks up dian_layt, which BanCAsync's success callback later adds the focus view
		// to.
		init();
		BanCAsync();
		return rootView;
	}

	private void showPopupWindow(View v) {
		// Thirteen campus names, added in this order and then reversed, so index 0 is the last one
		// added.
		groups = new ArrayList<String>();
		groups.add("徐州工程学院");
		groups.add("江苏第二师范学院");
		groups.add("南京农业大学");
		groups.add("南京大学");
		groups.add("盐城生物工程学院");
		groups.add("盐城卫生职业技术学院");
		groups.add("盐城工业职业技术学院");
		groups.add("盐城技师学院");
		groups.add("南京铁道职业技术学院");
		groups.add("盐城师范学院通榆校区");
		groups.add("盐城师范学院新长校区");
		groups.add("盐城工学院希望大道校区");
		groups.add("盐城工学院迎宾大道校区");
		// Reversed on every call, so groups stays in the order the adapter (made on the first call) shows.
		Collections.reverse(this.groups);
		// Only the first call inflates the layout and builds the adapter; later calls reuse that
		// window and ListView.
		if (popupWindow == null) {
			view = ((LayoutInflater) getActivity()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
					R.layout.group_list, null);
			lv_group = (ListView) view.findViewById(R.id.hotalk_menu_listview);
			GroupAdapter groupAdapter = new GroupAdapter(getActivity(), groups);
			lv_group.setAdapter(groupAdapter);
			popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		// A focusable, outside-touchable popup with a non-null background drawable is the usual
		// setup that lets a tap outside it dismiss it.
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		WindowManager manager = (WindowManager) getActivity()
				.getSystemService(Context.WINDOW_SERVICE);
		// 显示的坐标为：
		int xPos = -popupWindow.getWidth() / 2;
		popupWindow.showAsDropDown(v, xPos, 4);

		// Set again on every call, replacing the previous listener, so it always reads the groups
		// list built by this call.
		lv_group.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position,
					long id) {
				// Only indices 1 to 4 of the reversed list are accepted. For example, tapping
				// index 1, the twelfth name added, puts that name on the button, while index 0 or
				// 5 shows the toast and leaves the button text unchanged.
				if (position == 1 || position == 2 || position == 3 || position == 4) {
					btn_product_search.setText(groups.get(position));
				} else {
					Toast.makeText(getActivity(), "快递小哥的轱辘坏了，送不到那么远哦~", Toast.LENGTH_SHORT)
							.show();
				}

				// The popup is dismissed whichever branch ran.
				if (popupWindow != null) {
					popupWindow.dismiss();
				}
			}
		});
	}

	/**
	 * Must run after onCreateView has inflated rootView, since every lookup goes through it; the
	 * fields set here are read by onClick, showPopupWindow and BanCAsync's callback.
	 */
	private void init() {
		dian_layt = (LinearLayout) rootView.findViewById(R.id.dian_layt);
		imagebutton_xiaoxi = (ImageButton) rootView
				.findViewById(R.id.imagebutton_xiaoxi);
		imagebutton_saoyisao = (ImageButton) rootView
				.findViewById(R.id.imagebutton_saoyisao);

		chihuo_image = (ImageView) rootView.findViewById(R.id.chihuo_image);
		rihua_image = (ImageView) rootView.findViewById(R.id.rihua_image);
		yueba_image = (ImageView) rootView.findViewById(R.id.yueba_image);
		choujiang = (ImageView) rootView.findViewById(R.id.choujiang);
		btn_product_search = (Button) rootView
				.findViewById(R.id.btn_product_search);
		chihuo_image.setOnClickListener(this);
		rihua_image.setOnClickListener(this);
		yueba_image.setOnClickListener(this);
		choujiang.setOnClickListener(this);
		imagebutton_xiaoxi.setOnClickListener(this);
		btn_product_search.setOnClickListener(this);
		imagebutton_saoyisao.setOnClickListener(this);
		rt_xianshi = (RelativeLayout) rootView.findViewById(R.id.rt_xianshi);
		rty_cuxiao = (RelativeLayout) rootView.findViewById(R.id.rty_cuxiao);
		// type_id "2" matches the goodsKind=2 query behind this section's grid, and "1" below
		// matches goodsKind=1.
		rt_xianshi.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent in_tuan = new Intent(getActivity(),
						TimeLimitActivity.class);
				in_tuan.putExtra("type_id", "2");
				startActivity(in_tuan);

			}
		});
		rty_cuxiao.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent in_tuan = new Intent(getActivity(),
						TimeLimitActivity.class);
				in_tuan.putExtra("type_id", "1");
				startActivity(in_tuan);
			}
		});

	}

	/**
	 * Handles the seven views init registers with this fragment; the two section headers use their
	 * own listeners.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imagebutton_saoyisao:
			Intent in_ceshi = new Intent(getActivity(),
					ActivityProductSearchResult.class);
			startActivity(in_ceshi);
			break;
		case R.id.btn_product_search:
			showPopupWindow(btn_product_search);
			break;
		case R.id.imagebutton_xiaoxi:
			Intent in_xiaoxi = new Intent(getActivity(), News_Activity.class);
			startActivity(in_xiaoxi);
			break;
		case R.id.chihuo_image:
			Intent in_chihuo = new Intent(getActivity(), ChiHuoActivity.class);
			startActivity(in_chihuo);
			break;
		case R.id.rihua_image:
			Intent in_rihua = new Intent(getActivity(), RiHuaActivity.class);
			startActivity(in_rihua);
			break;
		case R.id.yueba_image:
			Intent in_yueba = new Intent(getActivity(), YeBaActivity.class);
			startActivity(in_yueba);
			break;
		case R.id.choujiang:
			// Uses the userId read in onCreate, so this check reflects login state at creation
			// time.
			if (userId.equals("")) {
				ToastUtil.showShort(getActivity(), "您还没有登录，请先登录~");
			} else {
				Intent in_choujiang = new Intent(getActivity(),
						ChouJiangActivity.class);
				startActivity(in_choujiang);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Sends this device's push registration id together with userId as query parameters of a GET
	 * request.
	 */
	public void getjpushid() {
		String s_id = JPushInterface.getRegistrationID(getActivity());
		Log.e("######", s_id);
		try {
			String str = Constants.HTTP_URL_SHOP + "/client/customer/updateJpushRegistrationId.action?userId="
					+ userId + "&jpushId=" + s_id;
			AsyncHttpClient client = new AsyncHttpClient();
			client.addHeader("Content-Type", "application/json; charset=utf-8");
			client.get(getActivity(), str, null,
					new AsyncHttpResponseHandler() {

						@Override
						public void onSuccess(String response) {
							if (!TextUtils.isEmpty(response)) {
								Log.i("*******************", response);
								try {
									JSONObject jsonObject = new JSONObject(response);
									String result_data = jsonObject
											.getString("success");
									// Either value of success leads to the same dismissal; nothing
									// else is updated from the response.
									if (result_data.equals("true")) {

										if (localDialog != null
												|| localDialog.isShowing()) {
											localDialog.dismiss();
										}

									} else {
										if (localDialog != null
												|| localDialog.isShowing()) {
											localDialog.dismiss();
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
							if (localDialog != null || localDialog.isShowing()) {
								localDialog.dismiss();
							}
							// getActivity() may be null here because the callback can arrive after
							// the fragment is detached.
							if (getActivity() != null)
								Toast.makeText(getActivity(), "错误提示：当前网络异常", Toast.LENGTH_SHORT)
										.show();
						}

					});
		} catch (Exception e1) {
			e1.printStackTrace();
		}
	}

	/**
	 * Requests the goodsKind=2 goods list with start=0 and limit=8, and fills serachList and
	 * gridViewListAdapter from the root array.
	 */
	public void XianShiAsync() {
		try {
			String str = Constants.HTTP_URL_SHOP + "/client/goods/getGoodsListByPage.action?start=0&limit=8&goodsKind=2";
			AsyncHttpClient client = new AsyncHttpClient();
			client.addHeader("Content-Type", "application/json; charset=utf-8");
			client.get(getActivity(), str, null,
					new AsyncHttpResponseHandler() {

						@Override
						public void onSuccess(String response) {
							if (!TextUtils.isEmpty(response)) {
								Log.i("*******限时**********", response);
								try {
									JSONObject jsonObject = new JSONObject(response);
									String result_data = jsonObject
											.getString("success");
									if (result_data.equals("true")) {
										JSONArray arr = jsonObject
												.getJSONArray("root");
										Gson gson = new Gson();
										// Gson maps each element of root onto XianShiInfo by field
										// name.
										LinkedList<XianShiInfo> tempList = gson
												.fromJson(
														arr.toString(),
														new TypeToken<LinkedList<XianShiInfo>>() {
														}.getType());
										// Cleared and refilled in place so the static list object
										// the click handler reads stays the same one.
										serachList.clear();
										serachList.addAll(tempList);
										// Reads the end time from the first item only; on an empty
										// root array get(0) throws, the catch below prints the
										// trace, and the adapter is not updated.
										stop_xianshitime.setText(serachList.get(0).getLimitedTimeEnd() + "结束");
										gridViewListAdapter
												.setData(serachList);
										gridViewListAdapter
												.notifyDataSetChanged();
									} else {
										if (localDialog != null
												|| localDialog.isShowing()) {
											localDialog.dismiss();
										}
										Toast.makeText(getActivity(),
												"请求失败，请检查网络！", Toast.LENGTH_SHORT).show();
									}

								} catch (Exception e) {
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
							if (getActivity() != null)
								Toast.makeText(getActivity(), "错误提示：当前网络异常", Toast.LENGTH_SHORT)
										.show();
						}

					});
		} catch (Exception e1) {
			e1.printStackTrace();
		}
	}

	/**
	 * Same flow as XianShiAsync with goodsKind=1, filling set and cXGridViewListAdapter, and
	 * without the end-time label.
	 */
	public void CuXiaoAsync() {
		try {
			String str = Constants.HTTP_URL_SHOP + "/client/goods/getGoodsListByPage.action?start=0&limit=8&goodsKind=1";
			AsyncHttpClient client = new AsyncHttpClient();
			client.addHeader("Content-Type", "application/json; charset=utf-8");
			client.get(getActivity(), str, null,
					new AsyncHttpResponseHandler() {

						@Override
						public void onSuccess(String response) {
							if (!TextUtils.isEmpty(response)) {
								Log.i("*******************", response);
								try {
									JSONObject jsonObject = new JSONObject(response);
									String result_data = jsonObject
											.getString("success");
									if (result_data.equals("true")) {
										JSONArray arr = jsonObject
												.getJSONArray("root");
										Gson gson = new Gson();
										LinkedList<XianShiInfo> tempList = gson
												.fromJson(
														arr.toString(),
														new TypeToken<LinkedList<XianShiInfo>>() {
														}.getType());
										// Cleared and refilled in place for the same reason as
										// serachList in XianShiAsync.
										set.clear();
										set.addAll(tempList);
										cXGridViewListAdapter.setData(set);
										cXGridViewListAdapter
												.notifyDataSetChanged();
									} else {
										if (localDialog != null
												|| localDialog.isShowing()) {
											localDialog.dismiss();
										}
										Toast.makeText(getActivity(),
												"请求失败，请检查网络！", Toast.LENGTH_SHORT).show();
									}

								} catch (Exception e) {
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
							if (getActivity() != null)
								Toast.makeText(getActivity(), "错误提示：当前网络异常", Toast.LENGTH_SHORT)
										.show();
						}

					});
		} catch (Exception e1) {
			e1.printStackTrace();
		}
	}

	/**
	 * Fetches the ad list and reads its entries from the AdList array rather than root.
	 */
	public void BanCAsync() {
		try {
			String str = Constants.HTTP_URL_SHOP + "/client/ad/getAdList.action";
			AsyncHttpClient client = new AsyncHttpClient();
			client.addHeader("Content-Type", "application/json; charset=utf-8");
			client.get(getActivity(), str, null,
					new AsyncHttpResponseHandler() {

						@Override
						public void onSuccess(String response) {
							if (!TextUtils.isEmpty(response)) {
								Log.i("*******************", response);
								try {
									JSONObject jsonObject = new JSONObject(response);
									String result_data = jsonObject
											.getString("success");
									if (result_data.equals("true")) {
										JSONArray arr = jsonObject
												.getJSONArray("AdList");
										Gson gson = new Gson();
										LinkedList<BanCanInfo> tempList = gson
												.fromJson(
														arr.toString(),
														new TypeToken<LinkedList<BanCanInfo>>() {
														}.getType());
										bacList.clear();
										bacList.addAll(tempList);
										// Each successful response adds another focus view to
										// dian_layt; nothing removes an earlier one.
										HospitalDetailFocusView mFocusView = new HospitalDetailFocusView(
												getActivity(), bacList);
										dian_layt.addView(mFocusView);
									} else {
										if (localDialog != null
												|| localDialog.isShowing()) {
											localDialog.dismiss();
										}
										Toast.makeText(getActivity(),
												"请求失败，请检查网络！", Toast.LENGTH_SHORT).show();
									}

								} catch (Exception e) {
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
							if (getActivity() != null)
								Toast.makeText(getActivity(), "错误提示：当前网络异常", Toast.LENGTH_SHORT)
										.show();
						}

					});
		} catch (Exception e1) {
			e1.printStackTrace();
		}
	}

	@Override
	public void onResume() {
		// Set before super.onResume so the flag is already true while the rest of the resume runs.
		isForeground = true;
		super.onResume();
	}

	@Override
	public void onPause() {
		isForeground = false;
		super.onPause();
	}

	@Override
	public void onDestroy() {
		// Unregisters the receiver registered in onCreate; it must run while getActivity() is
		// still non-null.
		getActivity().unregisterReceiver(mMessageReceiver);
		super.onDestroy();
	}

	// 注册广播
	public void registerMessageReceiver() {
		mMessageReceiver = new MessageReceiver();
		IntentFilter filter = new IntentFilter();
		// Registered through the host activity, so delivery follows the activity's context rather
		// than the fragment's view.
		filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
		filter.addAction(MESSAGE_RECEIVED_ACTION);
		getActivity().registerReceiver(mMessageReceiver, filter);
	}

	// 广播接收器
	public class MessageReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Only MESSAGE_RECEIVED_ACTION intents are handled; any other action is ignored.
			if (MESSAGE_RECEIVED_ACTION.equals(intent.getAction())) {
				String messge = intent.getStringExtra(KEY_MESSAGE);
				String extras = intent.getStringExtra(KEY_EXTRAS);
				StringBuilder showMsg = new StringBuilder();
				// A null message extra is appended as the text null.
				showMsg.append("message : " + messge + "\n");
				// The extras line is added only when ExampleUtil.isEmpty returns false for it.
				if (!ExampleUtil.isEmpty(extras)) {
					showMsg.append("extras : " + extras + "\n");
				}
				// Uses the fragment's getActivity() rather than the context passed in, so the
				// toast needs the fragment to be attached.
				Toast.makeText(getActivity(), showMsg.toString(), Toast.LENGTH_SHORT).show();
			}
		}
	}

}
