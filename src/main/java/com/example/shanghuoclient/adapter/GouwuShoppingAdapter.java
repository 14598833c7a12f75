/*
 * Drives the cart list and holds its items in the static picList, which GouwuEditAdapter also
 * reads. On each row bind it recomputes the selected total into the static allMonery and the
 * caller's label, and sets the caller's select-all box. The minus and plus controls call
 * editGoodesNumber, which shows a loading dialog and posts the item id and a delta of "-1" or "1"
 * to EDIT_GOODES_NUMBER. It changes the local amount only when the reply contains a success
 * marker. Items whose current price is the string "null" cannot be selected by a tap and are left
 * out of the total.
 */
package com.example.shanghuoclient.adapter;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Paint;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.shanghuoclient.R;
import com.example.shanghuoclient.model.GouwuMainBean;
import com.example.shanghuoclient.model.ToastUtil;
import com.example.shanghuoclient.utils.Constants;
import com.example.shanghuoclient.utils.ImageLoadUtils;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.math.BigDecimal;
import java.util.ArrayList;

public class GouwuShoppingAdapter extends BaseAdapter {
	private Context mContext;
	private ImageLoadUtils imageLoadUtils;
	/**
	 * Static so the edit screen's adapter reads the same list; whichever constructor or setData
	 * call ran last decides the contents for both screens.
	 */
	public static ArrayList<GouwuMainBean> picList;
	private boolean isAllTrue;
	private TextView tv_monery;
	/**
	 * Static BigDecimal total, so sums of price times amount avoid double rounding. It is rebuilt
	 * from zero on every getView.
	 */
	public static BigDecimal allMonery;
	private LayoutInflater localInflater;
	private Dialog localDialog;
	private CheckBox tv_gw_click_01;
	private BigDecimal goodesPrice;
	private BigDecimal goodesNumber;

	public GouwuShoppingAdapter() {

	}

	public GouwuShoppingAdapter(Context mContext,
			ImageLoadUtils imageLoadUtils, ArrayList<GouwuMainBean> list,
			TextView tv_monery, CheckBox tv_gw_click_01) {
		this.mContext = mContext;
		this.imageLoadUtils = imageLoadUtils;
		// The list starts empty; rows appear once setData supplies them.
		picList = new ArrayList<GouwuMainBean>();
		this.tv_monery = tv_monery;
		this.tv_gw_click_01 = tv_gw_click_01;

	}

	@Override
	public int getCount() {
		return picList.size();
	}

	@Override
	public Object getItem(int position) {
		return picList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Replacing the shared reference also changes what GouwuEditAdapter shows, and the redraw here
	 * recomputes the total.
	 */
	public void setData(ArrayList<GouwuMainBean> list) {
		picList = list;
		notifyDataSetChanged();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A new row is inflated on each call, so the views, listeners and any disabled state below
		// belong only to this bind.
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.item_gouwu_main, null);

		final TextView tv_gw_price_yuan = (TextView) view
				.findViewById(R.id.tv_gw_price_yuan);
		tv_gw_price_yuan.getPaint().setFlags(tv_gw_price_yuan.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
		tv_gw_price_yuan.setText("￥"
				+ picList.get(position).getOriginalPrice());

		final TextView tv_gw_name = (TextView) view
				.findViewById(R.id.tv_gw_name);
		tv_gw_name.setText(picList.get(position).getGoodsName());

		final TextView tv_gw_price = (TextView) view
				.findViewById(R.id.tv_gw_price);
		tv_gw_price.setText("￥" + picList.get(position).getCurrentPrice());

		final TextView tv_gw_number = (TextView) view
				.findViewById(R.id.tv_gw_number);
		tv_gw_number.setText(picList.get(position).getAmount());

		final ImageView tv_gw_image = (ImageView) view
				.findViewById(R.id.tv_gw_image);
		ImageLoadUtils.setImage(
				Constants.HTTP_URL_SHOP + "/" + picList.get(position).getGoodsPicB(),
				tv_gw_image, mContext);
		final TextView tv_gw_jian = (TextView) view
				.findViewById(R.id.tv_gw_jian);
		final TextView tv_gw_jia = (TextView) view.findViewById(R.id.tv_gw_jia);
		tv_gw_jian.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only an amount of exactly 1 is blocked; any other amount sends a -1 request to
				// the server.
				if (Integer.parseInt(picList.get(position).getAmount()) == 1) {
					ToastUtil.showShort(mContext, "商品数量不可以少于1");
				} else {
					editGoodesNumber(picList.get(position).getId(), "-1",
							position);
				}

			}
		});
		tv_gw_jia.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Compares stock with the number shown in this row. With stock 5 and 5 shown, it
				// toasts and disables this plus control; with stock 5 and 4 shown, it requests +1.
				if (Integer.parseInt(picList.get(position).getStockAmount()) <= Integer
						.parseInt(tv_gw_number.getText().toString().trim())) {
					ToastUtil.showShort(mContext, "亲~库存不够了、");
					tv_gw_jia.setClickable(false);
				} else {
					editGoodesNumber(picList.get(position).getId(), "1",
							position);
				}
			}
		});

		final CheckBox tv_gw_click = (CheckBox) view
				.findViewById(R.id.tv_gw_click);
		// A current price of the string "null" keeps the box unchecked even if the item is flagged
		// as selected.
		if (picList.get(position).isItemClick()
				&& !"null".equals(picList.get(position).getCurrentPrice())) {
			tv_gw_click.setChecked(true);
		}
		tv_gw_click.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				boolean selected = picList.get(position).isItemClick();
				// Tapping an item priced "null" always clears its selection, so it can never be
				// turned on from here.
				if (!"null".equals(picList.get(position).getCurrentPrice())) {
					tv_gw_click_01.setChecked(false);
					if (selected) {
						picList.get(position).setItemClick(false);
						notifyDataSetChanged();
					} else {
						picList.get(position).setItemClick(true);
						notifyDataSetChanged();
					}
				} else {
					picList.get(position).setItemClick(false);
					notifyDataSetChanged();
				}

			}
		});

		// The total is recomputed over the whole list on every row bind. Selected items 12.50 × 2
		// and 3 × 1 give 28.00, shown through doubleValue as "28.0".
		allMonery = new BigDecimal("0");
		boolean allSelected = true;
		for (int i = 0; i < picList.size(); i++) {
			if (picList.get(i).isItemClick()
					&& !"null".equals(picList.get(i).getCurrentPrice())) {
				goodesPrice = new BigDecimal(picList.get(i).getCurrentPrice());
				goodesNumber = new BigDecimal(picList.get(i).getAmount());
				allMonery = (goodesPrice.multiply(goodesNumber)).add(allMonery);
			}
			// The select-all state looks only at isItemClick, ignoring price, and ends true only
			// if no item is unselected.
			if (!picList.get(i).isItemClick()) {
				allSelected = false;
			}
		}
		tv_gw_click_01.setChecked(allSelected);

		tv_monery.setText("合计：￥" + allMonery.doubleValue());
		// Rows flagged by isHint stay in the layout but are invisible, so they keep their space.
		if (picList.get(position).isHint()) {
			view.setVisibility(View.INVISIBLE);
		}

		// When the amount text changes, a value that parses as an integer is stored on the item
		// and the list redraws; anything else produces a toast and the item keeps its old amount.
		TextWatcher tw = new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				String amount = tv_gw_number.getText().toString();
				try {
					Integer.parseInt(amount);
					picList.get(position).setAmount(amount);
					notifyDataSetChanged();
				} catch (Exception e) {
					ToastUtil.showShort(mContext, "请输入整数");
				}

			}
		};
		tv_gw_number.addTextChangedListener(tw);

		return view;
	}

	/**
	 * amount is a delta string, "-1" or "1", not the new count; index picks the item to update
	 * once the server replies.
	 */
	public void editGoodesNumber(final String Id, final String amount,
			final int index) {
		localInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View localView = localInflater.inflate(R.layout.load_dialog, null);
		// Each call keeps its own dialog, so a second tap before the reply does not leave the
		// first one on screen.
		final Dialog localDialog = new Dialog(mContext, R.style.FullScreenDialog);
		localDialog.setContentView(localView);
		localDialog.show();

		AsyncHttpClient client = new AsyncHttpClient();
		client.addHeader("Content-Type", "application/json; charset=utf-8");
		RequestParams param = new RequestParams();
		param.put("id", Id);
		param.put("amount", amount);

		client.post(Constants.EDIT_GOODES_NUMBER, param,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String response) {
						if (localDialog != null || localDialog.isShowing()) {
							localDialog.dismiss();
						}
						// Success is detected by a substring match on the raw reply body, and only
						// then is the same delta applied to the stored amount, e.g. "4" with "-1"
						// becomes "3".
						if (response.contains("success\":\"true")) {
							if (amount.equals("-1")) {
								picList.get(index).setAmount(
										String.valueOf(Integer.parseInt(picList
												.get(index).getAmount()) - 1));
							} else {
								picList.get(index).setAmount(
										String.valueOf(Integer.parseInt(picList
												.get(index).getAmount()) + 1));
							}
							notifyDataSetChanged();
						} else {
							ToastUtil.showShort(mContext, "修改失败");
						}
					}

					// On a network failure the dialog closes and the local amount stays unchanged.
					@Override
					public void onFailure(Throwable arg0) {
						super.onFailure(arg0);
						if (localDialog != null || localDialog.isShowing()) {
							localDialog.dismiss();
						}
						ToastUtil.showShort(mContext, "修改失败");
					}
				});
	}
}
