/*
 * Lets a user withdraw part of an account balance to a bound Alipay account. initData closes the
 * screen with a toast when WoDeActivity.isBundelZhifubao is false; otherwise it reads the balance
 * from the launching intent's "allMonery" extra and posts the user id to fetch the bound account's
 * number and name. The submit listener checks the typed amount's format and compares it with the
 * balance before submitGetMonery posts it, and the screen finishes once the server reports
 * success. Both requests show a full-screen loading dialog held in localDialog and dismiss it in
 * their callbacks. initView must run before setClickListener, because the listeners use the views
 * it looks up.
 */
package com.example.shanghuoclient.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.example.shanghuoclient.R;
import com.example.shanghuoclient.model.ToastUtil;
import com.example.shanghuoclient.utils.BaseActivity;
import com.example.shanghuoclient.utils.Constants;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

public class GetMoneryActivity extends BaseActivity{
	private EditText get_monery_number;
private TextView get_zhifubao_number;
private TextView get_zhifubao_name;
private Button get_zhifubao_submit;
private Button tv_header_back;
/**
 * Caps any withdrawal; it stays 0 until initData reads the intent extra, so before then the submit
 * button refuses every amount.
 */
private Double allMonery = 0D;

private LayoutInflater localInflater;
/**
 * Shared by both requests: each call replaces it with a new dialog, and the callbacks dismiss
 * whichever dialog it holds when they run.
 */
private Dialog localDialog;
    @Override
   protected void onCreate(Bundle savedInstanceState) {
           super.onCreate(savedInstanceState);
           setContentView(R.layout.activity_get_monery);
   }

	@Override
	public void initView() {
		get_monery_number = (EditText) findViewById(R.id.get_monery_number);
		get_zhifubao_number = (TextView) findViewById(R.id.get_zhifubao_number);
		get_zhifubao_name = (TextView) findViewById(R.id.get_zhifubao_name);
		get_zhifubao_submit = (Button) findViewById(R.id.get_zhifubao_submit);
		tv_header_back = (Button) findViewById(R.id.tv_header_back);
	}

	@Override
	public void initData() {
		// Without a bound account the screen closes before any request, and the return skips the
		// balance read and the info request.
		if (!WoDeActivity.isBundelZhifubao) {
			ToastUtil.showShort(this,"您还没有绑定支付宝账号");
			finish();
			return;
		}
		// A missing extra gives 0, which the submit check treats as no balance.
		allMonery = this.getIntent().getDoubleExtra("allMonery", 0);
		getZhifubaoInfo();
	}

	@Override
	public void setClickListener() {
		get_zhifubao_submit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				// The negated test refuses a balance of 0 or below before the input is read at
				// all.
				if (!(allMonery > 0)) {
					ToastUtil.showShort(view.getContext(), "您的账户余额不足，不可提现");
				}else if(get_monery_number.getText().toString().trim().equals("")){
					ToastUtil.showShort(GetMoneryActivity.this,"请输入提现金额");
				}else{
					// Only inputs containing a decimal point go through these format checks; whole
					// numbers go straight to the balance comparison.
					if (get_monery_number.getText().toString().trim().contains(".")) {
						String content = get_monery_number.getText().toString().trim();
						// String.split takes a regular expression in which a bare dot matches any
						// character, so the dot is swapped for a dash and the split is done on
						// that. Example: "12.345" becomes "12-345" and splits into "12" and "345",
						// which fails the two-decimal check.
						content = content.replace(".", "-");
						String[] amountParts = content.split("-");
						// A leading dot, as in ".5", is refused here.
						if (content.substring(0,1).equals("-")) {
							ToastUtil.showShort(GetMoneryActivity.this,"请输入正确金额");
							return;
						}else if (content.substring(content.length()-1, content.length()).equals("-")) {
							ToastUtil.showShort(GetMoneryActivity.this,"请输入正确金额");
							return;
						}else if (amountParts.length > 2) {
							ToastUtil.showShort(GetMoneryActivity.this,"请输入正确金额");
							return;
						}else if (amountParts[1].length() > 2) {
							ToastUtil.showShort(GetMoneryActivity.this,"请输入正确金额，小数点后最多输入两位");
							return;
						}
					}
					// Example: with a balance of 50.0, "60" is refused, while "50" or "12.5" goes
					// on to submitGetMonery.
					if(Double.parseDouble(get_monery_number.getText().toString().trim()) > allMonery){
						ToastUtil.showShort(GetMoneryActivity.this,"金额不可大于账户总额");
					}else{
						submitGetMonery();
					}
				}
			}
		});
		
		tv_header_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				
			}
		});
	}
	/**
     * 获取绑定支付宝信息
     * */
  private void getZhifubaoInfo(){
  	localInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
          View localView = localInflater.inflate(R.layout.load_dialog, null);
          localDialog = new Dialog(this, R.style.FullScreenDialog);
          localDialog.setContentView(localView);
          localDialog.show();
  	AsyncHttpClient client = new AsyncHttpClient();
        client.addHeader("Content-Type",
                "application/json; charset=utf-8");
        RequestParams param = new RequestParams();
        // The user id comes from the "shlogin" preferences under "id"; an empty string is sent if
        // none is stored.
        param.put("userId", getSharedPreferences("shlogin", MODE_PRIVATE).getString("id", ""));
        client.post(Constants.GET_ZHIFUBAO_LIST,param, new AsyncHttpResponseHandler(){
             @Override
              public void onSuccess(String response) {
                Log.e("==", response);
                if (localDialog != null || localDialog.isShowing()) {
        			localDialog.dismiss();
    			}
                  try {
                	  JSONObject json = new JSONObject(response);
                	  // Success is judged by a substring match on the raw body, so the server must
                	  // send "true" as a quoted string with no space after the colon; otherwise
                	  // the "error" field is shown. A missing key throws JSONException, which is
                	  // only printed, so the labels stay unchanged.
                	  if (response.contains("success\":\"true")) {
                		  JSONObject Alipay = json.getJSONObject("Alipay");
                		  get_zhifubao_number.setText("支付宝账号："+Alipay.getString("alipayAccount"));
                		  get_zhifubao_name.setText( "支付宝姓名："+Alipay.getString("alipayName"));
                	  }else{
                		ToastUtil.showShort(GetMoneryActivity.this, json.getString("error"));
                	  }
                  } catch (JSONException e) {
                      e.printStackTrace();// 打印异常
                  }
              }
              @Override
              public void onFailure(Throwable error) {
              	super.onFailure(error);
              	if (localDialog != null || localDialog.isShowing()) {
      			localDialog.dismiss();
      			}
              	// On a failed request the account labels stay unset and only a toast is shown.
              	ToastUtil.showShort(GetMoneryActivity.this, "获取失败");
              }
        });
}

	/**
     * 提交提现金额
     * */
  private void submitGetMonery(){
  	localInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
          View localView = localInflater.inflate(R.layout.load_dialog, null);
          localDialog = new Dialog(this, R.style.FullScreenDialog);
          localDialog.setContentView(localView);
          localDialog.show();
  	AsyncHttpClient client = new AsyncHttpClient();
        client.addHeader("Content-Type",
                "application/json; charset=utf-8");
        RequestParams param = new RequestParams();
        param.put("userId", getSharedPreferences("shlogin", MODE_PRIVATE).getString("id", ""));
        // The trimmed text is sent as typed rather than as the parsed double, so "12.50" reaches
        // the server with its trailing zero.
        param.put("money", get_monery_number.getText().toString().trim());
        client.post(Constants.GET_MONERY_POST,param, new AsyncHttpResponseHandler(){
             @Override
              public void onSuccess(String response) {
                Log.e("==", response);
                if (localDialog != null || localDialog.isShowing()) {
        			localDialog.dismiss();
    			}
                  try {
                	  JSONObject json = new JSONObject(response);
                	  if (response.contains("success\":\"true")) {
                		  ToastUtil.showShort(GetMoneryActivity.this,"已经提交申请");
                		  // Finishing the screen on success means this screen cannot send the same
                		  // request again.
                		  GetMoneryActivity.this.finish();
                	  }else{
                		  ToastUtil.showLong(GetMoneryActivity.this,json.getString("error"));
                	  }
                  } catch (JSONException e) {
                      e.printStackTrace();// 打印异常
                  }
              }
              @Override
              public void onFailure(Throwable error) {
              	super.onFailure(error);
              	if (localDialog != null || localDialog.isShowing()) {
      			localDialog.dismiss();
      			}
              	ToastUtil.showShort(GetMoneryActivity.this,"提交失败");
              }
        });
}
}
