/*
 * Lets the user search goods by name and shows the matches in a grid, with a placeholder image
 * while there are none. Tapping the right header button checks the keyword and calls
 * searchByKeyWord. That method shows a loading dialog and requests the first page from the shop
 * server. On a successful reply it refills the static xiaoFengLeiSPList and hands it to the
 * adapter. The item click handler reads that same static list by position to pass the chosen
 * product's fields to the detail screen, so the list and the adapter data must stay the same
 * object in the same order.
 */
package com.example.shanghuoclient.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.example.shanghuoclient.R;
import com.example.shanghuoclient.utils.Constants;
import com.example.shanghuoclient.adapter.ProductSearchResultListAdapter;
import com.example.shanghuoclient.model.ToastUtil;
import com.example.shanghuoclient.model.XianShiInfo;
import com.example.shanghuoclient.utils.ImageLoadUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.BitmapUtils;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.net.URLEncoder;
import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ActivityProductSearchResult extends Activity implements View.OnClickListener {
	private Context mContext = this;
	ProductSearchResultListAdapter gridViewListAdapter;
	private BitmapUtils bitmapUtils;
	/**
	 * Static, so it outlives this activity and is shared with any code reading it; onCreate clears
	 * it so a new screen starts empty rather than showing an earlier search.
	 */
	public static LinkedList<XianShiInfo> xiaoFengLeiSPList = new LinkedList<XianShiInfo>();
	private GridView foodsLv;
	private SharedPreferences baiduspf;
	Dialog localDialog;
	ImageLoadUtils imgLoadUtils;
	private LayoutInflater localInflater;
	EditText sousuoEditText;
	String sousuoName;
	private Button btn_header_right;
	private ImageView nullIv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_foods_result);
		xiaoFengLeiSPList.clear();
		localInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		imgLoadUtils = new ImageLoadUtils();

		initialView();
		// Until the first search returns results, the grid stays hidden and the placeholder image
		// is shown.
		foodsLv.setVisibility(View.GONE);
		nullIv.setVisibility(View.VISIBLE);

	}

	private void initialView() {

		sousuoEditText = (EditText) findViewById(R.id.tv_header_search_content);
		nullIv = (ImageView) findViewById(R.id.iv_product_list_null);

		btn_header_right = (Button) this.findViewById(R.id.btn_header_right);
		Button backBtn = (Button) this.findViewById(R.id.btn_header_left);
		backBtn.setVisibility(View.VISIBLE);
		backBtn.setOnClickListener(this);
		btn_header_right.setOnClickListener(this);

		bitmapUtils = new BitmapUtils(mContext);
		foodsLv = (GridView) findViewById(R.id.lv_foods);

		gridViewListAdapter = new ProductSearchResultListAdapter(this, imgLoadUtils);
		foodsLv.setAdapter(gridViewListAdapter);
		foodsLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(ActivityProductSearchResult.this, ProductDetailActivity.class);
				// position indexes the static list directly, which matches the grid only because
				// searchByKeyWord gives that same list to the adapter.
				intent.putExtra("shangpingid", ActivityProductSearchResult.xiaoFengLeiSPList.get(position).getId());
				intent.putExtra("shangpingname",
						ActivityProductSearchResult.xiaoFengLeiSPList.get(position).getGoodsName());
				intent.putExtra("shangpingxq",
						ActivityProductSearchResult.xiaoFengLeiSPList.get(position).getGoodsSalesName());
				intent.putExtra("shangpingxl",
						ActivityProductSearchResult.xiaoFengLeiSPList.get(position).getSalesAmount());
				intent.putExtra("shangpingyuanjiage",
						ActivityProductSearchResult.xiaoFengLeiSPList.get(position).getGoodsPrice());
				intent.putExtra("shangpingjiage",
						ActivityProductSearchResult.xiaoFengLeiSPList.get(position).getGoodsSalesPrice());
				intent.putExtra("shangpingkucun",
						ActivityProductSearchResult.xiaoFengLeiSPList.get(position).getStockAmount());

				startActivity(intent);
			}
		});
	}

	/**
	 * Reads the keyword from the field again, then shows a full-screen loading dialog that each
	 * callback path dismisses.
	 */
	private void searchByKeyWord() {
		sousuoName = sousuoEditText.getText().toString().trim();
		View localView = localInflater.inflate(R.layout.load_dialog, null);

		localDialog = new Dialog(mContext, R.style.FullScreenDialog);
		localDialog.setContentView(localView);
		localDialog.show();
		try {
			// Requests only the first 20 matches (start=0, limit=20), with no further paging. The
			// keyword is form-encoded in UTF-8, e.g. "tea cup" becomes "tea+cup" and non-ASCII
			// characters become percent-encoded bytes.
			String url = Constants.HTTP_URL_SHOP + "/client/goods/getGoodsListByPage.action?start=0&limit=20&goodsName="
					+ URLEncoder.encode(sousuoName, "UTF-8");
			Log.i("*******************", url);
			AsyncHttpClient client = new AsyncHttpClient();
			client.addHeader("Content-Type", "application/json; charset=utf-8");
			client.get(mContext, url, null, new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(String result) {
					Log.i("*******************", result);
					if (localDialog != null || localDialog.isShowing())
						localDialog.dismiss();
					if (TextUtils.isEmpty(result))
						return;
					try {
						// The reply is expected to carry a string "success" flag and a "root"
						// array of goods; a reply without "success" changes nothing, and a flag
						// other than "true" only shows a failure toast.
						JSONObject jsonObject = new JSONObject(result);
						if (jsonObject != null) {
							if (jsonObject.has("success")) {
								String s = jsonObject.getString("success");
								if (s.equals("true")) {
									JSONArray dataArr;
									dataArr = new JSONArray(jsonObject.getString("root"));

									Gson gson = new Gson();
									// Gson maps each element of root onto XianShiInfo; the
									// TypeToken keeps the generic list type available at run time.
									LinkedList<XianShiInfo> tempList = gson.fromJson(dataArr.toString(),
											new TypeToken<LinkedList<XianShiInfo>>() {
											}.getType());
									if (tempList.size() < 1) {
										foodsLv.setVisibility(View.GONE);
										nullIv.setVisibility(View.VISIBLE);
									} else {
										foodsLv.setVisibility(View.VISIBLE);
										nullIv.setVisibility(View.GONE);
									}
									// The static list is cleared and refilled in place rather than
									// replaced, so the object the item click handler reads is the
									// same one handed to the adapter.
									xiaoFengLeiSPList.clear();
									xiaoFengLeiSPList.addAll(tempList);
									gridViewListAdapter.setData(xiaoFengLeiSPList);
									gridViewListAdapter.notifyDataSetChanged();
								} else {
									ToastUtil.showShort(mContext, "搜索失败，请检查网络！");

								}

							}

						}

					} catch (Exception e) {
						// Malformed JSON or a missing "root" lands here: the grid is hidden, the
						// placeholder is shown and a failure toast is raised.
						e.printStackTrace();
						foodsLv.setVisibility(View.GONE);
						nullIv.setVisibility(View.VISIBLE);
						ToastUtil.showShort(mContext, "搜索失败，请检查网络！");
					}
				}

				@Override
				public void onFailure(Throwable error) {
					super.onFailure(error);
					if (localDialog != null || localDialog.isShowing())
						localDialog.dismiss();
					foodsLv.setVisibility(View.GONE);
					nullIv.setVisibility(View.VISIBLE);
					ToastUtil.showShort(mContext, "网络请求失败，请检查网络！");

				}
			});
		} catch (Exception e) {
			// Reached if encoding the keyword or starting the request throws before any callback
			// runs, so the dialog is dismissed here instead.
			if (localDialog != null || localDialog.isShowing())
				localDialog.dismiss();
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.btn_header_left:

			finish();

			break;
		case R.id.btn_header_right:

			sousuoName = sousuoEditText.getText().toString().trim();
			// A blank or whitespace-only keyword is refused before any request, since trim reduces
			// it to "".
			if (sousuoName.equals("")) {
				Toast.makeText(this, "请输入搜索信息！", Toast.LENGTH_SHORT).show();
			} else {
				searchByKeyWord();
			}

			break;
		default:
			break;

		}
	}

	@Override
	protected void onStop() {
		// Frees the bitmaps cached in memory by this BitmapUtils whenever the screen stops being
		// visible.
		bitmapUtils.clearMemoryCache();
		super.onStop();
	}

}
