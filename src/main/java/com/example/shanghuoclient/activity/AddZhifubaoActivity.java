/*
 * Binds an Alipay account to the logged-in user. The add button checks that both text fields are
 * non-blank, then calls addZhifubao, which shows a full-screen loading dialog and posts the user
 * id from the shlogin preferences with both trimmed inputs to Constants.ADD_ZHIFUBAO. The async
 * handler dismisses the dialog and stores the outcome as the isAlipay flag in the same
 * preferences. On success it also sets WoDeActivity.isBundelZhifubao and closes the screen.
 * initView must run before setClickListener, because the listeners use the views it binds.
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
import android.widget.EditText;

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
 * 绑定支付宝账户
 */
public class AddZhifubaoActivity extends BaseActivity {
    private EditText zhifubao_zhanghao;
    private EditText zhifubao_pwd;
    private Button zhifubao_add;
    private Button tv_header_back;

    private LayoutInflater localInflater;
    /**
     * Loading dialog. Each addZhifubao call creates a new one, and the response callbacks dismiss
     * whatever instance this field holds when they run.
     */
    private Dialog localDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_zhifubao);
    }

    @Override
    public void initView() {
        zhifubao_zhanghao = (EditText) findViewById(R.id.zhifubao_zhanghao);
        zhifubao_pwd = (EditText) findViewById(R.id.zhifubao_pwd);
        zhifubao_add = (Button) findViewById(R.id.zhifubao_add);
        tv_header_back = (Button) findViewById(R.id.tv_header_back);
    }

    @Override
    public void initData() {

    }

    @Override
    public void setClickListener() {
        zhifubao_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checks run in order and stop at the first blank field. Because of trim,
                // input of only spaces counts as empty, so "   " shows the account prompt and no
                // request is sent.
                if ("".equals(zhifubao_zhanghao.getText().toString().trim())) {
                    ToastUtil.showShort(AddZhifubaoActivity.this, "请输入支付宝账号");
                } else if ("".equals(zhifubao_pwd.getText().toString().trim())) {
                    // Despite its name, zhifubao_pwd holds the account name: its text is sent as
                    // alipayName below.
                    ToastUtil.showShort(AddZhifubaoActivity.this, "请输入支付宝用户名");
                } else {
                    addZhifubao();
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
     * 绑定支付宝账号
     */
    private void addZhifubao() {
        localInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View localView = localInflater.inflate(R.layout.load_dialog, null);
        localDialog = new Dialog(this, R.style.FullScreenDialog);
        localDialog.setContentView(localView);
        localDialog.show();

        AsyncHttpClient client = new AsyncHttpClient();
        client.addHeader("Content-Type", "application/json; charset=utf-8");
        RequestParams ap = new RequestParams();
        ap.put("userId", this.getSharedPreferences("shlogin", MODE_PRIVATE).getString("id", ""));
        ap.put("alipayAccount", zhifubao_zhanghao.getText().toString().trim());
        ap.put("alipayName", zhifubao_pwd.getText().toString().trim());
        // The post is asynchronous: addZhifubao returns at once, and the handler runs later with
        // the server reply.
        client.post(Constants.ADD_ZHIFUBAO, ap,
                new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(String response) {
                        Log.e("==", response);
                        if (localDialog != null || localDialog.isShowing()) localDialog.dismiss();
                        try {
                            JSONObject json = new JSONObject(response);
                            // Success is a substring test on the raw reply, so it matches only
                            // "success":"true" written with no spaces. Malformed text throws in
                            // the parse above and goes to the catch, which shows no toast and
                            // leaves isAlipay as it was.
                            if (response.contains("success\":\"true")) {
                                SharedPreferences sp = getSharedPreferences("shlogin", MODE_PRIVATE);
                                SharedPreferences.Editor ed = sp.edit();
                                ed.putBoolean("isAlipay", true);
                                // commit writes synchronously, so the flag is stored before finish
                                // runs.
                                ed.commit();// 提交修改
                                ToastUtil.showShort(AddZhifubaoActivity.this, "绑定成功");
                                WoDeActivity.isBundelZhifubao = true;
                                finish();
                            } else {
                                SharedPreferences sp = getSharedPreferences("shlogin", MODE_PRIVATE);
                                SharedPreferences.Editor ed = sp.edit();
                                ed.putBoolean("isAlipay", false);
                                ed.commit();// 提交修改
                                // A rejected reply resets isAlipay to false and shows the server's
                                // error text. If the reply has no error key, getString throws and
                                // no toast appears.
                                ToastUtil.showShort(AddZhifubaoActivity.this, json.getString("error"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Throwable error) {
                        super.onFailure(error);
                        // Network or HTTP failures leave the stored isAlipay flag unchanged and
                        // only show a generic failure toast.
                        if (localDialog != null || localDialog.isShowing()) localDialog.dismiss();
                        ToastUtil.showShort(AddZhifubaoActivity.this, "绑定失败");
                    }
                });
    }
}
