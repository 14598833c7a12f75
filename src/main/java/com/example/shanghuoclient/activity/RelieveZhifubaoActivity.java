/*
 * Shows the payment account bound to the logged-in user and lets the user remove that binding.
 * getZhifubaoInfo posts the user id stored under "shlogin" and keeps the returned record's id in
 * the id field. postRelieveZhifubao sends that id back, so the fetch must succeed before the
 * unbinding can target a record. After a successful unbinding, the "isAlipay" preference and the
 * static WoDeActivity.isBundelZhifubao flag are cleared and the screen closes. Both requests share
 * localDialog as a loading overlay.
 */
package com.example.shanghuoclient.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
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

/**
 * 解绑支付宝
 */
public class RelieveZhifubaoActivity extends BaseActivity {
    private Dialog localDialog;
    private LayoutInflater localInflater;
    private TextView relive_name;
    private TextView relive_zhanghao;
    private Button relive_submit;
    private Button tv_header_back;
    private String name = "";
    private String zhanghao = "";
    /**
     * Record id from the fetch reply; it stays empty until a fetch succeeds, and that empty value
     * is what the unbind request would then send.
     */
    private String id = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_relieve_zhifubao);
    }

    @Override
    public void initView() {
        relive_name = (TextView) findViewById(R.id.relive_name);
        relive_zhanghao = (TextView) findViewById(R.id.relive_zhanghao);
        relive_submit = (Button) findViewById(R.id.relive_submit);
        tv_header_back = (Button) findViewById(R.id.tv_header_back);
    }

    @Override
    public void initData() {
        // The account details are fetched from the server each time this hook runs.
        getZhifubaoInfo();
    }

    @Override
    public void setClickListener() {
        relive_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                postRelieveZhifubao();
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
     * Reads "id" from the "shlogin" preferences, using an empty string when no user is stored, and
     * posts it as userId.
     */
    private void getZhifubaoInfo() {
        localInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View localView = localInflater.inflate(R.layout.load_dialog, null);
        localDialog = new Dialog(this, R.style.FullScreenDialog);
        localDialog.setContentView(localView);
        localDialog.show();
        AsyncHttpClient client = new AsyncHttpClient();
        client.addHeader("Content-Type", "application/json; charset=utf-8");
        RequestParams param = new RequestParams();
        SharedPreferences preferences = getSharedPreferences("shlogin",
                MODE_PRIVATE);
        param.put("userId", preferences.getString("id",""));
        client.post(Constants.GET_ZHIFUBAO_LIST, param,
                new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(String response) {
                        Log.e("==", response);
                        if (localDialog != null || localDialog.isShowing())
                            localDialog.dismiss();
                        // The reply is parsed before the success check, so a body that is not JSON
                        // goes straight to the catch and shows the failure toast.
                        JSONObject json = null;
                        try {
                            json = new JSONObject(response);
                            // Success is found by substring match, so only the exact text
                            // success":"true counts, with a string value and no space after the
                            // colon. For example, {"success":"true"} passes but {"success": true}
                            // does not.
                            if (response.contains("success\":\"true")) {
                                // The record is read from the "Alipay" object; id, alipayAccount
                                // and alipayName must all be present, or a JSONException ends in
                                // the failure toast.
                                JSONObject Alipay=json.getJSONObject("Alipay");
                                id=Alipay.getString("id");
                                relive_zhanghao.setText(Alipay.getString("alipayAccount"));
                                relive_name.setText("支付宝姓名："+Alipay.getString("alipayName"));
                                } else {
                                // The server's "error" text is shown as it is; if that key is
                                // missing, the catch shows the generic failure toast instead.
                                ToastUtil.showShort(
                                        RelieveZhifubaoActivity.this,
                                        json.getString("error"));
                            }

                        } catch (JSONException e1) {
                            e1.printStackTrace();
                            ToastUtil.showShort(RelieveZhifubaoActivity.this, "获取失败");
                        }
                    }

                    @Override
                    public void onFailure(Throwable throwable) {
                        super.onFailure(throwable);
                        if (localDialog != null || localDialog.isShowing())
                            localDialog.dismiss();
                        ToastUtil.showShort(RelieveZhifubaoActivity.this, "获取失败");
                    }
                });
    }

    /**
     * Posts only the record id taken from the earlier fetch; no user id is sent.
     */
    private void postRelieveZhifubao() {
        localInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View localView = localInflater.inflate(R.layout.load_dialog, null);
        localDialog = new Dialog(this, R.style.FullScreenDialog);
        localDialog.setContentView(localView);
        localDialog.show();
        AsyncHttpClient client = new AsyncHttpClient();
        client.addHeader("Content-Type", "application/json; charset=utf-8");
        RequestParams param = new RequestParams();
        SharedPreferences preferences = getSharedPreferences("shlogin",
                MODE_PRIVATE);
        param.put("id", id);
        client.post(Constants.RELIEVE_ZHIFUBAO, param,
                new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(String response) {
                        Log.e("==", response);
                        if (localDialog != null || localDialog.isShowing())
                            localDialog.dismiss();
                        JSONObject json = null;
                        try {
                            json = new JSONObject(response);
                            if (response.contains("success\":\"true")) {
                                // Marks the user as having no bound account in the shared
                                // "shlogin" preferences, written synchronously by commit().
                                SharedPreferences sharedPreferences = getSharedPreferences(
                                        "shlogin", MODE_PRIVATE);
                                SharedPreferences.Editor ed = sharedPreferences.edit();
                                ed.putBoolean("isAlipay",false);
                                ed.commit();
                                ToastUtil.showShort(
                                        RelieveZhifubaoActivity.this,
                                        "解绑成功");
                                // Clears the static flag on WoDeActivity too, keeping it in step
                                // with the stored isAlipay value.
                                WoDeActivity.isBundelZhifubao=false;
                                finish();
                            } else {
                                ToastUtil.showShort(
                                        RelieveZhifubaoActivity.this,
                                        json.getString("error"));
                            }

                        } catch (JSONException e1) {
                            e1.printStackTrace();
                            ToastUtil.showShort(RelieveZhifubaoActivity.this, "获取失败");
                        }
                    }

                    // Network failures get the same failure toast as parse errors, so the user
                    // cannot tell the two apart.
                    @Override
                    public void onFailure(Throwable throwable) {
                        super.onFailure(throwable);
                        if (localDialog != null || localDialog.isShowing())
                            localDialog.dismiss();
                        ToastUtil
                                .showShort(
                                        RelieveZhifubaoActivity.this,
                                        "获取失败");
                    }
                });
    }
}
