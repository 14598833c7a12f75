/*
 * Shows the logged-in user's shopping cart as a fragment. onCreateView builds the views, the
 * adapter and the listeners, and each time the page becomes visible the cart is reloaded from the
 * server for the user id stored in the "shlogin" preferences. The header text switches between a
 * checkout mode backed by GouwuShoppingAdapter and a delete mode backed by GouwuEditAdapter. In
 * both modes the selection flags live on the beans in the static GouwuShoppingAdapter.picList,
 * which the select-all boxes, checkout, row taps and deleteGoods all read. The public statics and
 * the static addGoods methods can be used from other screens without an instance.
 */
package com.example.shanghuoclient.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.shanghuoclient.R;
import com.example.shanghuoclient.adapter.GouwuEditAdapter;
import com.example.shanghuoclient.adapter.GouwuShoppingAdapter;
import com.example.shanghuoclient.model.GouwuMainBean;
import com.example.shanghuoclient.model.ToastUtil;
import com.example.shanghuoclient.utils.Constants;
import com.example.shanghuoclient.utils.ImageLoadUtils;
import com.example.shanghuoclient.utils.MyBitmapUtils;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 购物车
 * 
 */
public class GouWuCheActivity extends Fragment {
	private View rootView;
	private ListView lv_gouwu_main;
	private ArrayList<GouwuMainBean> gouwuBeanList;
	private static ImageLoadUtils imgLoadUtils;
	private GouwuShoppingAdapter adapter;
	private GouwuEditAdapter gouwuEditAdapter;
	private TextView tv_header_edit;
	private LinearLayout ln_gouwu_jiesuan;
	private RelativeLayout rl_gouwu_bianji;
	private CheckBox tv_gw_click_01, tv_gw_click_02;
	private TextView gouwu_main_heji;
	private TextView gouwu_main_jiesuan;// 结算
	private Button gouwuche_main_delete;
	/**
	 * Set true on view creation, after each successful load and after each successful add; a
	 * successful load also resets isPay to false.
	 */
	public static boolean isUpdate = false, isPay = false;
	private SharedPreferences sharedPreferences;
	private SharedPreferences sp_username;
	private String userId = "";
	/**
	 * Item count from the last successful cart load.
	 */
	public static int listSize = 0;
	/**
	 * Cleared when a cart request starts and set again only when a well-formed success reply has
	 * been fully parsed.
	 */
	private static boolean isRun = true;
	private static LayoutInflater localInflater;// 填充布局文件到dialog中
	/**
	 * Loading dialog shown by deleteGoods and dismissed by its response handlers.
	 */
	private static Dialog localDialog;
	/**
	 * Ids of the items picked in the last deleteGoods call; the success handler uses them to prune
	 * picList.
	 */
	private ArrayList<String> deleteIndexList;// 获取选中删除项

	// 首次加载会调用oncreatview
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.activity_gouwuche, null);
		Log.e("==", "onCreateView");
		isUpdate = true;
		sharedPreferences = getActivity().getSharedPreferences("shlogin",
				Context.MODE_PRIVATE);// 获取本地登录文件
		userId = sharedPreferences.getString("id", "");
		initView();
		setListener();
		return rootView;
	}

	// 界面可见时刷新数据
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser && isAdded() && getView() != null) {// 未附加或视图未建时由onResume加载
			Log.e("==", "setUserVisibleHint刷新数据");
			// A nonzero cached count refreshes the badge right away, before the reload replies
			// with a fresh count.
			if (MyBitmapUtils.number != 0) {
				MyOrderActivity.updateGouwucheNumber(getActivity(),
						MyBitmapUtils.number + "", MyOrderActivity.fourBtn);
			}
			// The reload rebuilds every item unselected, so the total is zeroed and select-all
			// unchecked to match.
			if (gouwu_main_heji != null && tv_gw_click_01 !=null) {
				gouwu_main_heji.setText("合计：￥" + 0.0);
				tv_gw_click_01.setChecked(false);
			}
			initData();
		}

	}

	/**
	 * Finds the views and binds the checkout adapter to an empty list that getShoppingCartList
	 * fills later. The adapter also receives the total text and the select-all box.
	 */
	private void initView() {
		localInflater = (LayoutInflater) getActivity().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		lv_gouwu_main = (ListView) rootView.findViewById(R.id.lv_gouwu_main);
		tv_header_edit = (TextView) rootView.findViewById(R.id.tv_header_edit);
		ln_gouwu_jiesuan = (LinearLayout) rootView
				.findViewById(R.id.ln_gouwu_jiesuan);
		rl_gouwu_bianji = (RelativeLayout) rootView
				.findViewById(R.id.rl_gouwu_bianji);
		tv_gw_click_01 = (CheckBox) rootView.findViewById(R.id.tv_gw_click_01);
		tv_gw_click_02 = (CheckBox) rootView.findViewById(R.id.tv_gw_click_02);
		gouwu_main_heji = (TextView) rootView.findViewById(R.id.gouwu_main_heji);
		gouwu_main_jiesuan = (TextView) rootView
				.findViewById(R.id.gouwu_main_jiesuan);
		gouwuche_main_delete = (Button) rootView
				.findViewById(R.id.gouwuche_main_delete);

		imgLoadUtils = new ImageLoadUtils();
		sp_username = getActivity().getSharedPreferences("shlogin",
				Context.MODE_PRIVATE);
		userId = sp_username.getString("id", "");

		// This list instance is reused by every load: it is cleared and refilled, never replaced.
		gouwuBeanList = new ArrayList<GouwuMainBean>();
		adapter = new GouwuShoppingAdapter(getActivity(), imgLoadUtils,
				gouwuBeanList, gouwu_main_heji, tv_gw_click_01);
		lv_gouwu_main.setAdapter(adapter);
		adapter.setData(gouwuBeanList);
	}

	/**
	 * 网络请求(加载的时候)
	 */
	private void initData() {
		// The id is re-read on each load, so a login or logout made after the view was built is
		// picked up.
		userId = getActivity().getSharedPreferences("shlogin",
				Context.MODE_PRIVATE).getString("id", "");
		if (!userId.equals("")) {
			getShoppingCartList();
		} else {
			ToastUtil.showShort(getActivity(), "请您先登录");
			Intent loginIntent = new Intent(getActivity(), LoginActivity.class);
			loginIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_CLEAR_TASK);
			startActivity(loginIntent);
		}

	}

	private void setListener() {
		tv_header_edit.setOnClickListener(new View.OnClickListener() {// 编辑按钮点击事件
					@Override
					public void onClick(View arg0) {
						// The header text doubles as the mode flag: "编辑" means checkout mode and
						// "完成" means delete mode. Each branch swaps the text, the bottom bars and
						// the list adapter.
						if (tv_header_edit.getText().toString().equals("编辑")) {
							if (GouwuShoppingAdapter.picList.size() != 0) {
								tv_gw_click_01.setChecked(false);
								tv_gw_click_02.setChecked(false);
								// Delete flags are cleared on entry so earlier picks do not carry
								// over, and a new edit adapter is built each time.
								for (int i = 0; i < GouwuShoppingAdapter.picList
										.size(); i++) {
									GouwuShoppingAdapter.picList.get(i)
											.setDeleteClick(false);
								}
								tv_header_edit.setText("完成");
								rl_gouwu_bianji.setVisibility(View.VISIBLE);
								ln_gouwu_jiesuan.setVisibility(View.GONE);
								gouwuEditAdapter = new GouwuEditAdapter(
										getActivity(), imgLoadUtils,
										gouwu_main_heji, tv_gw_click_02);
								lv_gouwu_main.setAdapter(gouwuEditAdapter);
							} else {
								ToastUtil
										.showShort(getActivity(), "购物车中还没有商品哦");
							}
						} else if (tv_header_edit.getText().toString()
								.equals("完成")) {
							// Leaving delete mode clears every checkout flag and reattaches the
							// existing checkout adapter.
							tv_gw_click_01.setChecked(false);
							tv_gw_click_02.setChecked(false);
							for (int i = 0; i < GouwuShoppingAdapter.picList
									.size(); i++) {
								GouwuShoppingAdapter.picList.get(i)
										.setItemClick(false);
							}
							tv_header_edit.setText("编辑");
							rl_gouwu_bianji.setVisibility(View.GONE);
							ln_gouwu_jiesuan.setVisibility(View.VISIBLE);
							lv_gouwu_main.setAdapter(adapter);
						}
					}
				});
		tv_gw_click_01.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Copies the box's new checked state onto every item's checkout flag and redraws
				// the list; an empty cart only shows a toast.
				if (GouwuShoppingAdapter.picList.size() != 0) {
					boolean checked;
					if (tv_gw_click_01.isChecked()) {
						checked = true;
					} else {
						checked = false;
					}
					for (int i = 0; i < GouwuShoppingAdapter.picList.size(); i++) {
						GouwuShoppingAdapter.picList.get(i).setItemClick(checked);
					}
					adapter.notifyDataSetChanged();
				} else {
					ToastUtil.showShort(getActivity(), "购物车中还没有商品哦");
				}

			}
		});
		tv_gw_click_02.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Delete-mode counterpart: copies the box's state onto every delete flag and
				// redraws the edit adapter.
				if (GouwuShoppingAdapter.picList.size() != 0) {
					boolean checked;
					if (tv_gw_click_02.isChecked()) {
						checked = true;
					} else {
						checked = false;
					}
					for (int i = 0; i < GouwuShoppingAdapter.picList.size(); i++) {
						GouwuShoppingAdapter.picList.get(i)
								.setDeleteClick(checked);
					}
					gouwuEditAdapter.notifyDataSetChanged();
				} else {
					ToastUtil.showShort(getActivity(), "购物车中还没有商品哦");
				}
			}
		});
		// Any change of this box, by a click or by setChecked, also copies its state onto every
		// delete flag. The setChecked(false) calls in the header listener therefore clear the
		// delete flags too.
		tv_gw_click_01.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean isChecked) {
				for (int i = 0; i < GouwuShoppingAdapter.picList.size(); i++) {
					GouwuShoppingAdapter.picList.get(i).setDeleteClick(isChecked);
				}

			}
		});
		gouwu_main_jiesuan.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Collects the beans whose checkout flag is set, in picList order.
				ArrayList<GouwuMainBean> goodsList = new ArrayList<GouwuMainBean>();
				for (int i = 0; i < GouwuShoppingAdapter.picList.size(); i++) {
					if (GouwuShoppingAdapter.picList.get(i).isItemClick()) {
						goodsList.add((GouwuShoppingAdapter.picList.get(i)));
					}
				}
				if (goodsList.size() == 0) {
					ToastUtil.showShort(getActivity(), "请选择要购买的商品");
				} else {
					// The price sent on comes from GouwuShoppingAdapter.allMonery, not from a sum
					// over goodsList here.
					Double d = GouwuShoppingAdapter.allMonery.doubleValue();// money
					Intent intent = new Intent(getActivity(),
							DinDan_CommitActivity.class);
					Bundle bundle = new Bundle();
					// Passed as Serializable, so the GouwuMainBean elements must be serializable
					// when the bundle is marshalled.
					bundle.putSerializable("goodlist", goodsList);// 传递list
					bundle.putDouble("jiage", d);// 传递所需要传的参数，这里为传递参数的key和value
					intent.putExtras(bundle);
					startActivity(intent);
					if (goodsList.size() == 0) {
						ToastUtil.showShort(getActivity(), "请选择要购买的商品");
					}
				}

			}
		});
		gouwuche_main_delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				deleteGoods();
			}
		});
		// Opens the product detail for the tapped row, passing its id, name, current price and
		// stock.
		lv_gouwu_main.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				Intent intent = new Intent(getActivity(),
						ProductDetailActivity.class);
				// position indexes picList directly, so picList must stay in the same order as the
				// rows of the current adapter.
				intent.putExtra("shangpingid",
						GouwuShoppingAdapter.picList.get(position).getGoodsId());
				intent.putExtra("shangpingname",
						GouwuShoppingAdapter.picList.get(position).getGoodsName());
				intent.putExtra("shangpingjiage",
						GouwuShoppingAdapter.picList.get(position)
								.getCurrentPrice());
				intent.putExtra("shangpingkucun",
						GouwuShoppingAdapter.picList.get(position).getStockAmount());
				startActivity(intent);
			}
		});
	}

	/**
	 * 获取购物车界面items内数据
	 */
	private void getShoppingCartList() {
		isRun = false;
		AsyncHttpClient client = new AsyncHttpClient();
		client.addHeader("Content-Type", "application/json; charset=utf-8");
		RequestParams param = new RequestParams();
		param.put("userId", userId);
		client.post(Constants.GOUWU_MAIN, param, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(String response) {
				try {
					JSONObject json = new JSONObject(response);
					// Success is detected by matching raw text, so the flag must arrive as the
					// string "true". For example, {"success":"true"} matches, but {"success":true}
					// does not.
					if (response.contains("success\":\"true")) {
						// The value is read as a string and then parsed, so this accepts an array
						// or a string that holds one.
						JSONArray jsonArray = new JSONArray(json.getString(
								"ShoppingCartList"));
						// The badge count is the reply's entry count; three entries show "3".
						MyBitmapUtils.number = jsonArray.length();
						MyOrderActivity.updateGouwucheNumber(getActivity(),
								MyBitmapUtils.number + "",
								MyOrderActivity.fourBtn);
						// Both lists are emptied before refilling, so a reload does not append
						// duplicates.
						gouwuBeanList.clear();
						GouwuShoppingAdapter.picList.clear();
						// Every field is read with getString, so a missing key throws
						// JSONException and ends the load with the lists already cleared and isRun
						// still false.
						for (int i = 0; i < jsonArray.length(); i++) {
							GouwuMainBean itemBean = new GouwuMainBean();
							JSONObject jsonObj = jsonArray.getJSONObject(i);
							itemBean.setId(jsonObj.getString("id"));
							itemBean.setmUserId(jsonObj.getString("merUserId"));
							itemBean.setmUserName(jsonObj
									.getString("merUserName"));
							itemBean.setGoodsId(jsonObj.getString("goodsId"));
							itemBean.setGoodsName(jsonObj
									.getString("goodsName"));
							itemBean.setAmount(jsonObj.getString("amount"));
							itemBean.setOriginalPrice(jsonObj
									.getString("originalPrice"));
							itemBean.setCurrentPrice(jsonObj
									.getString("currentPrice"));
							itemBean.setCreatorId(jsonObj
									.getString("creatorId"));
							itemBean.setCreator(jsonObj.getString("creator"));
							itemBean.setCreateTime(jsonObj
									.getString("createTime"));
							itemBean.setGoodsPicB(jsonObj
									.getString("goodsPicB"));
							itemBean.setStockAmount(jsonObj
									.getString("stockAmount"));
							// Each loaded item starts unselected in both modes.
							itemBean.setItemClick(false);
							itemBean.setDeleteClick(false);
							gouwuBeanList.add(itemBean);
						}
						Log.e("==", "size = " + gouwuBeanList.size());
						listSize = gouwuBeanList.size();
						isUpdate = true;
						isPay = false;
						isRun = true;
						// With items, the list is handed to the adapter through setData; with
						// none, the adapter is only redrawn.
						if (gouwuBeanList.size() != 0) {
							adapter.setData(gouwuBeanList);
						} else {
							adapter.notifyDataSetChanged();
						}
					} else {
						ToastUtil.showShort(getActivity(), "获取失败，请刷新");
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

			@Override
			public void onFailure(Throwable arg0) {
				super.onFailure(arg0);
			}
		});
	}

	/**
	 * 添加商品到购物车的方法
	 * 
	 * @param context
	 * @param userId
	 * @param goodsId
	 * @param amount
	 */
	public static void addGoods(final Context context, String userId,
			String goodsId, String amount) {
		// Same request, but no view, so no badge is drawn.
		addGoods(context, userId, goodsId, amount, null);
	}

	/**
	 * Posts a single add request. On success it toasts, asks MyOrderActivity for the cart count,
	 * raises the cached count and redraws the badge when a view is given. On rejection it shows
	 * the server's error text.
	 */
	public static void addGoods(final Context context, String userId,
			String goodsId, String amount, final View view) {
		AsyncHttpClient client = new AsyncHttpClient();
		client.addHeader("Content-Type", "application/json; charset=utf-8");
		RequestParams param = new RequestParams();
		param.put("userId", userId);
		param.put("goodsId", goodsId);
		param.put("amount", amount);
		client.post(Constants.ADD_GOODES, param, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(String response) {
				try {
					JSONObject json = new JSONObject(response);
					if (response.contains("success\":\"true")) {
						ToastUtil.showShort(context, "已加入到购物车");
						MyOrderActivity.getShoppingCarNumber(context);

						// 购物车提示信息View
						MyBitmapUtils.number++;
						if (view != null) {
							MyBitmapUtils.DrewNumberBitmap(context, view,
									MyBitmapUtils.number);
						}
						isUpdate = true;

					} else {
						String error = json.getString("error");
						ToastUtil.showShort(context, error);
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

			@Override
			public void onFailure(Throwable arg0) {
				super.onFailure(arg0);
				// Network failure only shows a toast; no counts change.
				ToastUtil.showShort(context, "网络异常~");
			}
		});
	}

	/**
	 * Shows a loading dialog, joins the ids of every item flagged for deletion with commas and
	 * posts them. For example, ids 12 and 15 give "12,15". With nothing flagged, it closes the
	 * dialog and asks the user to choose.
	 */
	public void deleteGoods() {
		localInflater = (LayoutInflater) getActivity().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		View localView = localInflater.inflate(R.layout.load_dialog, null);
		localDialog = new Dialog(getActivity(), R.style.FullScreenDialog);
		localDialog.setContentView(localView);
		localDialog.show();
		AsyncHttpClient client = new AsyncHttpClient();
		client.addHeader("Content-Type", "application/json; charset=utf-8");
		RequestParams param = new RequestParams();

		StringBuffer deleteGoodesId = new StringBuffer("");
		// Rebuilt on each call; the success handler reads it after the reply arrives.
		deleteIndexList = new ArrayList<String>();
		for (int i = 0; i < GouwuShoppingAdapter.picList.size(); i++) {
			if (GouwuShoppingAdapter.picList.get(i).isDeleteClick()) {
				deleteIndexList.add(GouwuShoppingAdapter.picList.get(i).getId());
				if (deleteGoodesId.length() == 0) {
					deleteGoodesId.append(GouwuShoppingAdapter.picList.get(i)
							.getId());
				} else {
					deleteGoodesId.append("," + GouwuShoppingAdapter.picList.get(i)
							.getId());
				}
			}
		}
		if (deleteGoodesId.length() == 0) {
			localDialog.dismiss();
			ToastUtil.showShort(getActivity(), "请选择需要删除的商品");
		} else {
			param.put("id", "" + deleteGoodesId);
			client.post(Constants.DELETE_GOODES, param,
					new AsyncHttpResponseHandler() {

						@Override
						public void onSuccess(String response) {
							if (localDialog != null || localDialog.isShowing()) {
								localDialog.dismiss();
							}
							try {
								new JSONObject(response);
								if (response.contains("success\":\"true")) {
									// If delete-mode select-all is checked, the whole list is
									// cleared. Otherwise each picked id is matched against picList
									// and that entry is removed.
									if (tv_gw_click_02.isChecked()) {
										GouwuShoppingAdapter.picList.clear();
									} else {
										for (int i = 0; i < deleteIndexList
												.size(); i++) {
											for (int j = 0; j < GouwuShoppingAdapter.picList
													.size(); j++) {
												if (deleteIndexList.get(i)
														.equals(GouwuShoppingAdapter.picList
																.get(j).getId())) {
													GouwuShoppingAdapter.picList
															.remove(j);
												}
											}
										}
									}
									// Redraws the edit list, zeroes the total, and sets the cached
									// count and badge to the number of items left.
									gouwuEditAdapter.notifyDataSetChanged();
									gouwu_main_heji.setText("合计：￥" + 0.0);
									ToastUtil
											.showShort(getActivity(), "删除成功");
									MyBitmapUtils.number = GouwuShoppingAdapter.picList
											.size();
									MyOrderActivity
											.updateGouwucheNumber(
													getActivity(),
													GouwuShoppingAdapter.picList
															.size()
															+ "",
													MyOrderActivity.fourBtn);
								} else {
									if (localDialog != null
											|| localDialog.isShowing()) {
										localDialog.dismiss();
									}
									ToastUtil.showShort(getActivity(),
											"删除失败,请重试");
								}

							} catch (JSONException e) {
								if (localDialog != null
										|| localDialog.isShowing()) {
									localDialog.dismiss();
								}
								e.printStackTrace();
							}

						}

						@Override
						public void onFailure(Throwable arg0) {
							super.onFailure(arg0);
							if (localDialog != null || localDialog.isShowing()) {
								localDialog.dismiss();
							}
							ToastUtil.showShort(getActivity(), "删除失败,请重试");
						}
					});
		}
	}

	@Override
	public void onResume() {
		// Reloads on resume only while the pager shows this page; off screen it does nothing.
		setUserVisibleHint(getUserVisibleHint());
		super.onResume();
	}

}
