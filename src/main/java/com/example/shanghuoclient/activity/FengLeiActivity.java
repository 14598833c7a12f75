/*
 * Runs a two-level product browser: four top buttons pick a parent id, a left list shows the
 * subcategories under it and a right list shows the goods of the chosen subcategory. FengLeiAsync
 * fetches the subcategories for goodPid into the static serachList and their names into arrayList.
 * It then selects the first one and calls ShangPingAsync, which fetches that subcategory's goods
 * into the static xiaoFengLeiSPList. Tapping a good opens ProductDetailActivity with its fields as
 * extras. The static isRun flag lets setUserVisibleHint reset the screen to the first top category
 * only when no subcategory request is pending. Constants.itemp holds the selected left-row index
 * and is reset to 0 on each top-category change.
 */
package com.example.shanghuoclient.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.example.shanghuoclient.R;
import com.example.shanghuoclient.adapter.FengLeiAdapter;
import com.example.shanghuoclient.adapter.ItemAdapter;
import com.example.shanghuoclient.model.XiaoFengLeiInfo;
import com.example.shanghuoclient.model.XiaoFengLeiSPInfo;
import com.example.shanghuoclient.utils.Constants;
import com.example.shanghuoclient.utils.ImageLoadUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.ArrayList;
import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONObject;

public class FengLeiActivity extends Fragment{

	View rootView,localView;
	FengLeiAdapter fengLeiAdapter;
	String fenleiId;
	/**
	 * Static, so it outlives this fragment's views; left-list taps index into it by position, so
	 * it must stay in the same order as arrayList.
	 */
	public static LinkedList<XiaoFengLeiInfo> serachList = new LinkedList<XiaoFengLeiInfo>();
	public static LinkedList<XiaoFengLeiSPInfo> xiaoFengLeiSPList = new LinkedList<XiaoFengLeiSPInfo>(); // 小分类商品的信息列表
	ImageLoadUtils imgLoadUtils;
	Dialog localDialog;
	private LayoutInflater localInflater;
	private ListView left_listView;
	private Button fenlei_lingshi,fenlei_yinliao,fenlei_shuiguo,fenlei_rihua;
	private boolean isScroll = true;
	/**
	 * Parent id sent to the subcategory request: topCategory 1 to 4 map to "10000" through
	 * "40000".
	 */
	String goodPid = "10000";
	/**
	 * Names only, in serachList order, handed to the left adapter.
	 */
	private ArrayList<String> arrayList = new ArrayList<String>();
	ItemAdapter itemAdapter;
	ListView right_listview;
	/**
	 * Kept on the fragment instance, so the selected top category survives view recreation.
	 */
	int topCategory = 1;
	/**
	 * Set false when a visibility-triggered reload starts and true again when any FengLeiAsync
	 * response arrives, blocking a second reload while one is in flight.
	 */
	public static boolean isRun = true;

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.e("-`-`-`-`-`-`", "onCreate");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.activity_fenlei, null);
		Log.e("-`-`-`-`-`-`", "onCreateView");
		localInflater = (LayoutInflater) getActivity()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The loading layout is inflated once per view; ShangPingAsync sets it as the dialog
		// content before each show.
		localView = localInflater.inflate(R.layout.load_dialog, null);
		localDialog = new Dialog(getActivity(),R.style.FullScreenDialog);
		imgLoadUtils = new ImageLoadUtils();
		// Must precede the branch below, which sets backgrounds on buttons that init looks up.
		init();

		// Restores the highlighted button and reloads the subcategories for topCategory whenever the view
		// is recreated.
		if (topCategory == 1) {
			fenlei_lingshi.setBackgroundResource(R.drawable.fenlei_da_down);
			fenlei_yinliao.setBackgroundResource(R.drawable.fenlei_da_up);
			fenlei_shuiguo.setBackgroundResource(R.drawable.fenlei_da_up);
			fenlei_rihua.setBackgroundResource(R.drawable.fenlei_da_up);
			goodPid = "10000";
			arrayList.clear();
			FengLeiAsync();
		} else if (topCategory == 2) {
			fenlei_lingshi.setBackgroundResource(R.drawable.fenlei_da_up);
			fenlei_yinliao.setBackgroundResource(R.drawable.fenlei_da_down);
			fenlei_shuiguo.setBackgroundResource(R.drawable.fenlei_da_up);
			fenlei_rihua.setBackgroundResource(R.drawable.fenlei_da_up);
			goodPid = "20000";
			arrayList.clear();
			FengLeiAsync();
		} else if (topCategory == 3) {
			fenlei_lingshi.setBackgroundResource(R.drawable.fenlei_da_up);
			fenlei_yinliao.setBackgroundResource(R.drawable.fenlei_da_up);
			fenlei_shuiguo.setBackgroundResource(R.drawable.fenlei_da_down);
			fenlei_rihua.setBackgroundResource(R.drawable.fenlei_da_up);
			goodPid = "30000";
			arrayList.clear();
			FengLeiAsync();
		} else if (topCategory == 4) {
			fenlei_lingshi.setBackgroundResource(R.drawable.fenlei_da_up);
			fenlei_yinliao.setBackgroundResource(R.drawable.fenlei_da_up);
			fenlei_shuiguo.setBackgroundResource(R.drawable.fenlei_da_up);
			fenlei_rihua.setBackgroundResource(R.drawable.fenlei_da_down);
			goodPid = "40000";
			arrayList.clear();
			FengLeiAsync();
		}
		
		return rootView;
	}
	
	/**
	 * Can be called before onCreateView, when the buttons are still null, hence the null check
	 * below.
	 */
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Closes any loading dialog left open whenever visibility changes.
		if(localDialog == null || !localDialog.isShowing()){
			
		}else {
			localDialog.dismiss();
		}
		// Example: becoming visible with isRun true resets to top category 1 and sets isRun false,
		// so another visible call before the response arrives does nothing.
		if(isRun && isVisibleToUser){
			isRun = false;
			Log.e("==", "setUserVisibleHint----------------");
			goodPid ="10000";
			topCategory = 1;
			if (fenlei_lingshi != null) {// 重新加载第一个大分类，按钮也回到第一个
				fenlei_lingshi.setBackgroundResource(R.drawable.fenlei_da_down);
				fenlei_yinliao.setBackgroundResource(R.drawable.fenlei_da_up);
				fenlei_shuiguo.setBackgroundResource(R.drawable.fenlei_da_up);
				fenlei_rihua.setBackgroundResource(R.drawable.fenlei_da_up);
			}
			// Empties both lists and refreshes the adapters so old rows disappear before the new
			// request answers.
			Constants.itemp = 0;
			arrayList.clear();
			serachList.clear();
			if(itemAdapter != null){
				itemAdapter.notifyDataSetChanged();				
			}
			xiaoFengLeiSPList.clear();
			if(fengLeiAdapter != null){
				fengLeiAdapter.notifyDataSetChanged();				
			}
			FengLeiAsync();
		}
		
	}

	public void init() {

		/** 大分类按钮切换 */
		fenlei_lingshi = (Button) rootView.findViewById(R.id.fenlei_lingshi);
		fenlei_yinliao = (Button) rootView.findViewById(R.id.fenlei_yinliao);
		fenlei_shuiguo = (Button) rootView.findViewById(R.id.fenlei_shuiguo);
		fenlei_rihua = (Button) rootView.findViewById(R.id.fenlei_rihua);
		// Each top button highlights itself, dims the other three, sets goodPid and topCategory,
		// resets the selected row to 0 and reloads subcategories.
		fenlei_lingshi.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				fenlei_lingshi
						.setBackgroundResource(R.drawable.fenlei_da_down);
				fenlei_yinliao.setBackgroundResource(R.drawable.fenlei_da_up);
				fenlei_shuiguo.setBackgroundResource(R.drawable.fenlei_da_up);
				fenlei_rihua.setBackgroundResource(R.drawable.fenlei_da_up);
				goodPid = "10000";
				topCategory = 1;
				Constants.itemp = 0;
				arrayList.clear();
				FengLeiAsync();
			}
		});
		fenlei_yinliao.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				
				fenlei_lingshi.setBackgroundResource(R.drawable.fenlei_da_up);
				fenlei_yinliao
						.setBackgroundResource(R.drawable.fenlei_da_down);
				fenlei_shuiguo.setBackgroundResource(R.drawable.fenlei_da_up);
				fenlei_rihua.setBackgroundResource(R.drawable.fenlei_da_up);
				goodPid = "20000";
				topCategory = 2;
				Constants.itemp = 0;
				arrayList.clear();
				FengLeiAsync();
			}
		});
		fenlei_shuiguo.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				fenlei_lingshi.setBackgroundResource(R.drawable.fenlei_da_up);
				fenlei_yinliao.setBackgroundResource(R.drawable.fenlei_da_up);
				fenlei_shuiguo
						.setBackgroundResource(R.drawable.fenlei_da_down);
				fenlei_rihua.setBackgroundResource(R.drawable.fenlei_da_up);
				goodPid = "30000";
				topCategory = 3;
				Constants.itemp = 0;
				arrayList.clear();
				Log.i("2@@@@@@","" + String.valueOf(arrayList));
				FengLeiAsync();
			}
		});
		fenlei_rihua.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				fenlei_lingshi.setBackgroundResource(R.drawable.fenlei_da_up);
				fenlei_yinliao.setBackgroundResource(R.drawable.fenlei_da_up);
				fenlei_shuiguo.setBackgroundResource(R.drawable.fenlei_da_up);
				fenlei_rihua
						.setBackgroundResource(R.drawable.fenlei_da_down);
				goodPid = "40000";
				topCategory = 4;
				Constants.itemp = 0;
				arrayList.clear();
				FengLeiAsync();
			}
		});
		
		/**商品显示的listView*/
		right_listview = (ListView) rootView.findViewById(R.id.pinned_istView);
		// Right list of goods for the current subcategory.
		fengLeiAdapter = new FengLeiAdapter(getActivity(),imgLoadUtils);
		right_listview.setAdapter(fengLeiAdapter);
		
		/**小分类显示的listView*/

		left_listView = (ListView) rootView.findViewById(R.id.left_listview);
		itemAdapter = new ItemAdapter(getActivity());
		left_listView.setAdapter(itemAdapter);
		itemAdapter.notifyDataSetChanged();
		
		left_listView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Records the tapped row in Constants.itemp before refreshing the adapter, then
				// loads that subcategory's goods.
				Constants.itemp = position;
				itemAdapter.notifyDataSetChanged();
				// Works because arrayList was built from serachList in the same order.
				fenleiId = serachList.get(position).getId();
				ShangPingAsync();
			}
		});

		right_listview.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				Intent intent = new Intent(getActivity(), ProductDetailActivity.class);
				// Every extra is read from the same position in xiaoFengLeiSPList, which the right
				// adapter was given in ShangPingAsync.
				intent.putExtra("shangpingid", xiaoFengLeiSPList.get(position).getId());
				intent.putExtra("shangpingname", xiaoFengLeiSPList.get(position).getGoodsName());
				intent.putExtra("shangpingxq", xiaoFengLeiSPList.get(position).getGoodsSalesName());
				intent.putExtra("shangpingxl", xiaoFengLeiSPList.get(position).getSalesAmount());
				intent.putExtra("shangpingyuanjiage", xiaoFengLeiSPList.get(position).getGoodsPrice());
				intent.putExtra("shangpingjiage", xiaoFengLeiSPList.get(position).getGoodsSalesPrice());
				intent.putExtra("shangpingkucun", xiaoFengLeiSPList.get(position).getStockAmount());
				startActivity(intent);
			}
		});
		
	}
	
	/**
	 * Loads the subcategories of goodPid, fills the left list and chains into ShangPingAsync for
	 * the first entry.
	 */
	public void FengLeiAsync(){
		// Closes any open loading dialog first; this method never shows one itself.
		if(localDialog == null || !localDialog.isShowing())
		{

		} else {
			localDialog.dismiss();
		}
		try {

			// Example: topCategory 2 gives a URL ending in getGoodsTypeList.action?goodPid=20000.
			String url = Constants.HTTP_URL_SHOP + "/client/goods/getGoodsTypeList.action?goodPid=" + goodPid;
			AsyncHttpClient client = new AsyncHttpClient();
			client.addHeader("Content-Type", "application/json; charset=utf-8");
			client.get(getActivity(), url, null, new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(String response) {
					// An empty body skips parsing but still resets isRun and closes the dialog
					// below.
					if (!TextUtils.isEmpty(response)){
						Log.i("*******************", response);
						try {
							//获取小分类信息
							JSONObject jsonObject = new JSONObject(response);
							if(jsonObject.getString("success").equals("true")){
								JSONArray jsonArray = jsonObject.getJSONArray("goodsTypeList");
								Gson gson = new Gson();
								LinkedList<XiaoFengLeiInfo> tempList  = gson.fromJson(jsonArray.toString(), new TypeToken<LinkedList<XiaoFengLeiInfo>>() {}.getType());
								// Cleared and refilled rather than replaced, so the static list
								// object stays the same.
								serachList.clear();
								serachList.addAll(tempList);

								arrayList.clear();
								//添加每一个小分类到左边listview
								for (int i = 0; i < serachList.size(); i++) {
									String typeName = serachList.get(i).getGoodName();
									arrayList.add(typeName);
								}
								Log.e("~!!~~~~~~~~","" + arrayList.toString());
								itemAdapter.setData(arrayList);
								itemAdapter.notifyDataSetChanged();
								// With an empty goodsTypeList, get(0) throws and the catch below
								// only prints it, so no goods request follows.
								fenleiId = serachList.get(0).getId();
								ShangPingAsync();

							}else {
								//请求失败
								if(localDialog == null || !localDialog.isShowing())
								{

								} else {
									localDialog.dismiss();
								}
								Toast.makeText(getActivity(), "请求失败，请检查网络！",
										Toast.LENGTH_SHORT).show();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					// Reached after every success callback, whatever the reply held, which
					// re-enables the visibility reload.
					isRun = true;
					if(localDialog == null || !localDialog.isShowing())
					{

					} else {
						localDialog.dismiss();
					}
				}

				@Override
				public void onFailure(Throwable throwable) {
					super.onFailure(throwable);
					
					if(localDialog == null || !localDialog.isShowing())
					{
					
					} else {
						localDialog.dismiss();
					}
					isRun = true;
					// getActivity() is null once the fragment is detached, so the toast is skipped
					// then.
					if (getActivity() != null)
						Toast.makeText(getActivity(), "错误提示：当前网络异常",
								Toast.LENGTH_SHORT).show();
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Shows the loading dialog and fetches the goods of subcategory fenleiId; only the response
	 * callbacks close the dialog.
	 */
	public void ShangPingAsync(){
		localDialog.setContentView(localView);
		localDialog.show();
		try {

			// fenleiId must already be set from serachList, either by a left-list tap or by
			// FengLeiAsync.
			String url = Constants.HTTP_URL_SHOP + "/client/goods/getGoodsListByGoodsTypeId.action?goodsTypeId=" + fenleiId;
			Log.i("TAG_ShangPIng!@!@",url);
			AsyncHttpClient client = new AsyncHttpClient();
			client.addHeader("Content-Type", "application/json; charset=utf-8");
			client.get(getActivity(), url, null, new AsyncHttpResponseHandler() {
				
				@Override
				public void onSuccess(String response) {
					if (!TextUtils.isEmpty(response)){
						Log.i("*******************", response);
						try {
							//获取小分类下的商品信息
							JSONObject jsonObject = new JSONObject(response);
							if(jsonObject.getString("success").equals("true")){

								JSONArray jsonArray = jsonObject.getJSONArray("GoodsList");


								Gson gson = new Gson();
								LinkedList<XiaoFengLeiSPInfo> shangpingList  = gson.fromJson(jsonArray.toString(), new TypeToken<LinkedList<XiaoFengLeiSPInfo>>() {}.getType());
								// Cleared and refilled in place because the right-list click
								// handler reads this same static list.
								xiaoFengLeiSPList.clear();
								xiaoFengLeiSPList.addAll(shangpingList);
								fengLeiAdapter.setData(xiaoFengLeiSPList);
								fengLeiAdapter.notifyDataSetChanged();
								// Scrolls back to the top so a new subcategory starts at its first
								// good.
								right_listview.setSelection(0);
							}else {
								//请求失败
								if(localDialog == null || !localDialog.isShowing())
								{
								
								} else {
									localDialog.dismiss();
								}
								Toast.makeText(getActivity(), "请求失败，请检查网络！",
										Toast.LENGTH_SHORT).show();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					// Runs after both branches and after caught parse errors, so the dialog closes
					// on every successful HTTP response.
					if(localDialog == null || !localDialog.isShowing())
					{
					
					} else {
						localDialog.dismiss();
					}
				}

				@Override
				public void onFailure(Throwable throwable) {
					// On a failed request the old goods stay in the list; only the dialog is
					// closed and a toast shown.
					super.onFailure(throwable);
					
					if(localDialog == null || !localDialog.isShowing())
					{
						
					} else {
						localDialog.dismiss();
					}
					if (getActivity() != null)
						Toast.makeText(getActivity(), "错误提示：当前网络异常",
								Toast.LENGTH_SHORT).show();
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}	

}
