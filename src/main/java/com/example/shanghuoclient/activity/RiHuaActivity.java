/*
 * Shows a two-pane browser: the left list holds subcategories under the fixed parent id 40000, and
 * the right list holds goods of the selected subcategory. Tapping a good opens
 * ProductDetailActivity with that good's fields as extras. onCreate resets Constants.itemp and
 * calls FengLeiAsync, whose success handler fills serachList and the left adapter, picks the first
 * subcategory and chains into ShangPingAsync. Each left tap sets fenleiId and calls ShangPingAsync
 * again. Both requests show a full-screen loading dialog held in localDialog, and the response
 * handlers dismiss it. The two result lists are static, so every instance of the class shares
 * them, and the click handlers index into them by list position.
 */
package com.example.shanghuoclient.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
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

public class RiHuaActivity extends Activity implements View.OnClickListener {

	Dialog localDialog;
	private LayoutInflater localInflater;
	private TextView header_title;
	private Button backbtn;
	private boolean isScroll = true;
	/**
	 * Subcategories from the last FengLeiAsync response. Left-list positions map onto it because
	 * arrayList is built from it in the same order.
	 */
	public static LinkedList<XiaoFengLeiInfo> serachList = new LinkedList<XiaoFengLeiInfo>(); 
	/**
	 * Goods from the last ShangPingAsync response, also handed to fengLeiAdapter as its data, so
	 * right-list positions index this list.
	 */
	public static LinkedList<XiaoFengLeiSPInfo> xiaoFengLeiSPList = new LinkedList<XiaoFengLeiSPInfo>();
	private android.widget.ListView left_listView;
	ItemAdapter itemAdapter;
	ListView right_listview;
	/**
	 * Subcategory names shown in the left list, rebuilt on each FengLeiAsync call.
	 */
	ArrayList<String> arrayList=new ArrayList<String>();
	FengLeiAdapter fengLeiAdapter;
	/**
	 * Subcategory id sent by ShangPingAsync. It is set from the first entry after the categories
	 * load and from each left-list tap.
	 */
	String fenleiId;
	ImageLoadUtils imgLoadUtils;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_chihuo);

		this.localInflater = ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE));
		imgLoadUtils = new ImageLoadUtils();
		// Reset to 0 to line up with the first subcategory, which FengLeiAsync selects once its
		// response arrives.
		Constants.itemp = 0;
		init();
		FengLeiAsync();
	}

	public void init() {
		backbtn = (Button) findViewById(R.id.btn_header_left);
		header_title = ((TextView) findViewById(R.id.tv_header_title));
		header_title.setText("日化");
		backbtn.setVisibility(View.VISIBLE);
		backbtn.setOnClickListener(this);
		
		right_listview = (ListView) findViewById(R.id.chihuo_pinned_istView);
	    
        fengLeiAdapter = new FengLeiAdapter(this, imgLoadUtils);
        right_listview.setAdapter(fengLeiAdapter);
		
   		left_listView=(ListView) findViewById(R.id.left_listview);

		itemAdapter=new ItemAdapter(this);
        left_listView.setAdapter(itemAdapter);
        
        left_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Stores the tapped position in Constants.itemp and refreshes the left adapter. It
				// then looks up the id in serachList at the same position and reloads the goods.
				isScroll = false;
                Constants.itemp = position;
                itemAdapter.notifyDataSetChanged();
                fenleiId=serachList.get(position).getId();
                ShangPingAsync();
			}
		});
        right_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				// Each extra is read from the good at the tapped position in the shared static
				// list.
				Intent localIntent = new Intent(RiHuaActivity.this,
						ProductDetailActivity.class);
				localIntent.putExtra("shangpingid", xiaoFengLeiSPList.get(position).getId());// 放进去一个id
				localIntent.putExtra("shangpingname", xiaoFengLeiSPList.get(position).getGoodsName());// 商品名称
				localIntent.putExtra("shangpingxq", xiaoFengLeiSPList.get(position).getGoodsSalesName());// 商品详情
				localIntent.putExtra("shangpingxl", xiaoFengLeiSPList.get(position).getSalesAmount());// 销量
				localIntent.putExtra("shangpingyuanjiage", xiaoFengLeiSPList.get(position).getGoodsPrice());// 原价格
				localIntent.putExtra("shangpingjiage", xiaoFengLeiSPList.get(position).getGoodsSalesPrice());// 价格
				localIntent.putExtra("shangpingkucun", xiaoFengLeiSPList.get(position).getStockAmount());// 库存
                startActivity(localIntent);
				
			}
		});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_header_left:
			finish();
			break;
		default:
			break;
		}
	}
	/**
	 * 小分类列表
	 */
	public void FengLeiAsync() {
		try {
			
			// Cleared before the request, so names from an earlier load are not appended twice.
			arrayList.clear();
            
            this.localInflater = ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE));
            View localView = this.localInflater.inflate(R.layout.load_dialog, null);
            // Each call puts a new dialog in localDialog, and the response handlers dismiss
            // whichever dialog the field holds when the response arrives.
            this.localDialog = new Dialog(this, R.style.FullScreenDialog);
            this.localDialog.setContentView(localView);
            this.localDialog.show();

			String url = Constants.HTTP_URL_SHOP + "/client/goods/getGoodsTypeList.action?goodPid=40000";

			AsyncHttpClient client = new AsyncHttpClient();
			client.addHeader("Content-Type",
					"application/json; charset=utf-8");
			client.get(this, url, null, new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(String response) {
					// An empty body skips all handling.
					if (!TextUtils.isEmpty(response)) {
						Log.i("*******************", response);
						try {
							JSONObject localJsonObj = new JSONObject(
									response);
							String success = localJsonObj.getString("success");
							// getString also converts a JSON boolean to text, so both true and
							// "true" pass this test.
							if (success.equals("true")) {
								if (((localDialog != null))
										|| localDialog.isShowing()) {
									localDialog.dismiss();
								}
								JSONArray goodsTypeArr = localJsonObj
										.getJSONArray("goodsTypeList");
								int typeCount = goodsTypeArr.length();
								// An empty array leaves serachList, the left list and the goods
								// untouched.
								if (typeCount != 0) {
									Gson gson = new Gson();
									LinkedList<XiaoFengLeiInfo> tempList = gson
											.fromJson(
													goodsTypeArr.toString(),
													new TypeToken<LinkedList<XiaoFengLeiInfo>>() {
													}.getType());
									// Clearing and refilling keeps the same static list object
									// that the click handlers read.
									serachList.clear();
									serachList.addAll(tempList);
                                    
									for(int i=0;i<serachList.size();i++){
										String goodName=serachList.get(i).getGoodName();
										arrayList.add(goodName);
									}
									itemAdapter.setData(arrayList);
			                        itemAdapter.notifyDataSetChanged();
			                        
			                        // Picks the first subcategory and chains the goods request, so
			                        // goods load only after the categories arrive.
			                        fenleiId = serachList.get(0).getId();
			                        ShangPingAsync();
			                        
								}
							} else {
								if (((localDialog != null))
										|| localDialog.isShowing()) {
									localDialog.dismiss();
								}
								Toast.makeText(RiHuaActivity.this,
										"请求失败，请检查网络！", Toast.LENGTH_SHORT).show();

							}

						} catch (Exception e) {
							// Bad JSON or a missing key is only printed, and the screen is left as
							// it was.
							e.printStackTrace();
						}
					}
				}

				@Override
				public void onFailure(Throwable error) {
					super.onFailure(error);
					if (((localDialog != null)) || localDialog.isShowing()) {
						localDialog.dismiss();
					}
					Toast.makeText(RiHuaActivity.this, "错误提示：当前网络异常", Toast.LENGTH_SHORT).show();
				}

			});

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * 商品列表
	 */
	public void ShangPingAsync() {
		try {

            this.localInflater = ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE));
            View localView = this.localInflater.inflate(R.layout.load_dialog, null);
            this.localDialog = new Dialog(this, R.style.FullScreenDialog);
            this.localDialog.setContentView(localView);
            this.localDialog.show();

			// fenleiId is appended to the query as-is.
			String url = Constants.HTTP_URL_SHOP + "/client/goods/getGoodsListByGoodsTypeId.action?goodsTypeId="
					+fenleiId;
			
			Log.i("TAG_ShangPIng!@!@", url);

			AsyncHttpClient client = new AsyncHttpClient();
			client.addHeader("Content-Type",
					"application/json; charset=utf-8");
			client.get(this, url, null, new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(String response) {
					if (!TextUtils.isEmpty(response)) {
						Log.i("*******************", response);
						try {
							JSONObject localJsonObj = new JSONObject(
									response);
							String success = localJsonObj.getString("success");
							if (success.equals("true")) {
								if (((localDialog != null))
										|| localDialog.isShowing()) {
									localDialog.dismiss();
								}
								// The key here is GoodsList with a capital G, unlike goodsTypeList
								// in the category response.
								JSONArray goodsArr = localJsonObj
										.getJSONArray("GoodsList");

								Gson gson = new Gson();
								LinkedList<XiaoFengLeiSPInfo> shangpingList = gson
										.fromJson(
												goodsArr.toString(),
												new TypeToken<LinkedList<XiaoFengLeiSPInfo>>() {}.getType());
								// Unlike the category path, an empty array here still clears the
								// goods, so the right list shows nothing.
								xiaoFengLeiSPList.clear();
								xiaoFengLeiSPList.addAll(shangpingList);

								fengLeiAdapter.setData(xiaoFengLeiSPList);
                                fengLeiAdapter.notifyDataSetChanged();
                                // Scrolls the right list back to its first item, so a newly chosen
                                // category starts at the top.
                                right_listview.setSelection(0);
							} else {
								if (((localDialog != null))
										|| localDialog.isShowing()) {
									localDialog.dismiss();
								}
								Toast.makeText(RiHuaActivity.this,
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
					if (((localDialog != null)) || localDialog.isShowing()) {
						localDialog.dismiss();
					}
					Toast.makeText(RiHuaActivity.this, "错误提示：当前网络异常", Toast.LENGTH_SHORT).show();
				}

			});

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
