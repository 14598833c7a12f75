/*
 * Shows one order passed in as a serialized QiangDanBean extra and lets a logged-in user confirm
 * taking it. initView reads the stored user id, fills the text views from the bean, and uses
 * isShowButton to choose between a detail view with the confirm button hidden and a confirm view
 * with it shown. Pressing confirm calls jiayanEditText, and only when it reports a stored user id
 * does qiangdanConfirm post the request behind a loading dialog. The phone icon places a call to
 * the number shown in tv_phone.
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
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.shanghuoclient.R;
import com.example.shanghuoclient.model.QiangDanBean;
import com.example.shanghuoclient.model.ToastUtil;
import com.example.shanghuoclient.utils.Constants;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

public class QiangDanConfirmActivity extends Activity implements View.OnClickListener {
	/**
	 * Static and assigned in initView; qiangdanConfirm inflates its dialog layout with it, so
	 * initView must have run first.
	 */
	private static LayoutInflater localInflater;
	private Button backbtn;
	private TextView header_title, xuqiuEditText, choulaoEditText,
			neirongEditText, cityEditText, yongjing_EditText, tv_address,tv_phone;
	private Button fabuBtn;
	private ImageView iv_phone;
	private   RelativeLayout r_aizai;
	private   RelativeLayout r_mtaizai;
	private String neirongText, cityText;
	private String status;
	/**
	 * Created anew for each confirm request and dismissed in both the success and failure
	 * callbacks.
	 */
	private static Dialog localDialog;

	private SharedPreferences sharedPreferences;
	private String userId;
	private String orderId;
	
	private String text,choulaoText;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_qiangdan_confirm);
		initView();

	}

	@SuppressLint("ResourceAsColor")
	private void initView() {
		// The id defaults to an empty string when none is stored, and jiayanEditText treats empty
		// as not logged in.
		sharedPreferences = getSharedPreferences("shlogin", MODE_PRIVATE);
		userId = sharedPreferences.getString("id", "");

		backbtn = (Button) findViewById(R.id.btn_header_left);
		header_title = (TextView) findViewById(R.id.tv_header_title);
		header_title.setTextColor(getResources().getColor(R.color.black));
		backbtn.setVisibility(View.VISIBLE);
		backbtn.setOnClickListener(this);
		header_title.setOnClickListener(this);
		localInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		xuqiuEditText = (TextView) findViewById(R.id.xuqiu_EditText);
		neirongEditText = (TextView) findViewById(R.id.neirong_EditText);
		choulaoEditText = (TextView) findViewById(R.id.choulao_EditText);
		cityEditText = (TextView) findViewById(R.id.city_EditText);
		yongjing_EditText = (TextView) findViewById(R.id.yongjing_tv);
		fabuBtn = (Button) findViewById(R.id.fabu_btn);
		fabuBtn.setOnClickListener(this);
		tv_address = (TextView) findViewById(R.id.tv_address);
		tv_phone = (TextView) findViewById(R.id.tv_phone);
		iv_phone = (ImageView) findViewById(R.id.iv_phone);
		iv_phone.setOnClickListener(this);
		

		// The extras must hold a serializable under "QiangDanBean"; the bundle and the bean are
		// dereferenced without checks.
		Bundle bundle = getIntent().getExtras();
		QiangDanBean qiangdan = new QiangDanBean();
		if (qiangdan != null) {
			QiangDanBean qiangdanBean = (QiangDanBean) bundle
					.getSerializable("QiangDanBean");
			orderId = qiangdanBean.getId();
			status = qiangdanBean.getStatus();
			xuqiuEditText.setText(qiangdanBean.getTitle());
			choulaoEditText.setText(qiangdanBean.getMoney());
			neirongEditText.setText(qiangdanBean.getContent());
			cityEditText.setText(qiangdanBean.getAddress());
			tv_address.setText(qiangdanBean.getCreatorNickName());
			tv_phone.setText(qiangdanBean.getCreator());
			yongjing_EditText.setText(qiangdanBean.getTradeMoney());
			// 判断是否显示抢单按钮
			if (qiangdanBean.isShowButton()) {
				header_title.setText("详情");
				fabuBtn.setVisibility(View.INVISIBLE);
			} else {
				// 显示
				header_title.setText("确认抢单");
				fabuBtn.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Returns true when no user is logged in, after showing a toast; onClick sends the request
	 * only on false.
	 */
	private Boolean jiayanEditText() {
		Boolean notLoggedIn = false;
		if (TextUtils.isEmpty(userId.toString())) {
			String strToast = "请登录";
			ToastUtil.showShort(QiangDanConfirmActivity.this, strToast);
			notLoggedIn = true;
		}
		return notLoggedIn;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_header_left:
			finish();
			break;
		case R.id.iv_phone:
			 // ACTION_CALL dials straight away; the number is the bean's creator value placed in
			 // tv_phone by initView.
			 Intent intent =new Intent(Intent.ACTION_CALL,Uri.parse("tel:"+tv_phone.getText().toString()));
			 startActivity(intent);
			break;
		case R.id.fabu_btn:
			if (!jiayanEditText()) {
				qiangdanConfirm();
			}
			break;
		}
	}

	/*
	 * 确认抢单请求
	 */
	private void qiangdanConfirm() {
		View localView = localInflater.inflate(R.layout.load_dialog, null);
		localDialog = new Dialog(QiangDanConfirmActivity.this,
				R.style.FullScreenDialog);
		localDialog.setContentView(localView);
		localDialog.show();
		AsyncHttpClient client = new AsyncHttpClient();
		client.addHeader("Content-Type", "application/json; charset=utf-8");
		RequestParams param = new RequestParams();
		param.put("userId", userId);
		// Appending "" turns a null orderId into the text "null" rather than failing.
		param.put("orderId", orderId + "");
		param.put("status", "2");
		Log.i("---QiangDanConfirmActivity--200--","---param = " + param.toString());
		client.post(Constants.ADDORDERBYRECIPIENT, param,new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String response) {
						Log.i("---QiangDanConfirmActivity--187--", "response = "+ response);
						try {
							JSONObject json = new JSONObject(response);
							// getString throws JSONException when the key is absent; the catch
							// only prints it, and the dialog is still closed below.
							String success = json.getString("success");
							if (json != null && "true".equals(success)) {
								ToastUtil.showShort(QiangDanConfirmActivity.this, "抢单成功");
								QiangDanConfirmActivity.this.finish();
							} else {
								// The server's "error" text is shown as is; if that key is missing
								// the JSONException path is taken and no toast appears.
								String error = json.getString("error");
								ToastUtil.showShort(QiangDanConfirmActivity.this, error);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

						// Placed after the try/catch so the dialog closes on success, on a server
						// error and on a parse failure alike.
						localDialog.dismiss();
					};
					@Override
					public void onFailure(Throwable arg0) {
						super.onFailure(arg0);
						localDialog.dismiss();
					}
				});
	}
}
