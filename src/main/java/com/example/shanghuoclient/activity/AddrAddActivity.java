/*
 * Collects a new delivery address (name, phone, region and detailed address) and posts it for the
 * user id stored in the shlogin preferences. The submit listener checks the four fields in order
 * and calls submitNewAddrInfo only when all are non-blank. That method shows a loading dialog and
 * sends the request to Constants.ADD_ADDR. The async handler dismisses the dialog and closes the
 * screen on a success reply; otherwise it shows a failure toast. initView must run before
 * setClickListener, which uses the buttons initView binds.
 */
package com.example.shanghuoclient.activity;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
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

public class AddrAddActivity extends BaseActivity {

    private Button tv_header_back;
    private Button addr_new_submit;

    private EditText addr_get_name;
    private EditText addr_get_phone;
    private EditText addr_get_addr01;
    private EditText addr_get_addr02;

    private LayoutInflater localInflater;
    private Dialog localDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addr_add);
    }

    @Override
    public void initView() {
        tv_header_back = (Button) findViewById(R.id.tv_header_back);
        addr_new_submit = (Button) findViewById(R.id.addr_new_submit);
        addr_get_name = (EditText) findViewById(R.id.addr_get_name);
        addr_get_phone = (EditText) findViewById(R.id.addr_get_phone);
        addr_get_addr01 = (EditText) findViewById(R.id.addr_get_addr01);
        addr_get_addr02 = (EditText) findViewById(R.id.addr_get_addr02);
    }

    @Override
    public void initData() {

    }

    @Override
    public void setClickListener() {
        tv_header_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        addr_new_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //1.验证基本信息的合法性
                if (addr_get_name.getText().toString().trim().isEmpty()) {
                    ToastUtil.showShort(AddrAddActivity.this, "请填写姓名");
                } else if (addr_get_phone.getText().toString().trim().isEmpty()) {
                    ToastUtil.showShort(AddrAddActivity.this, "请填写手机号码");
                } else if (addr_get_addr01.getText().toString().trim().isEmpty()) {
                    ToastUtil.showShort(AddrAddActivity.this, "请填写地区");
                } else if (addr_get_addr02.getText().toString().trim().isEmpty()) {
                    ToastUtil.showShort(AddrAddActivity.this, "请填写详细地址");
                } else {//2.提交新的配送信息
                    // Reached only when all four trimmed fields are non-empty. For example, a name
                    // made only of spaces stops at the name prompt.
                    submitNewAddrInfo();
                }
            }
        });
    }

    /**
     * Reads the field values at call time, so the request carries whatever is on screen when the
     * button is tapped.
     */
    private void submitNewAddrInfo() {
        localInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View localView = localInflater.inflate(R.layout.load_dialog, null);
        localDialog = new Dialog(this, R.style.FullScreenDialog);
        localDialog.setContentView(localView);
        localDialog.show();

        AsyncHttpClient client = new AsyncHttpClient();
        client.addHeader("Content-Type", "application/json; charset=utf-8");
        RequestParams ap = new RequestParams();
        // If no user id is stored, an empty string is sent.
        ap.put("userId", this.getSharedPreferences("shlogin", MODE_PRIVATE).getString("id", ""));
        ap.put("mobile", addr_get_phone.getText().toString().trim());
        ap.put("name", addr_get_name.getText().toString().trim());
        // Region and detail are joined with no separator. For example, "District" and "12 Road"
        // are sent as "District12 Road".
        ap.put("address", addr_get_addr01.getText().toString().trim() + addr_get_addr02.getText().toString().trim());
        // Every address added here is sent flagged as the default address with the value "1".
        ap.put("isDefaultAddress","1");
        client.post(Constants.ADD_ADDR, ap,
                new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(String response) {
                        if (localDialog != null || localDialog.isShowing()) localDialog.dismiss();
                        try {
                            new JSONObject(response);
                            // Success is a substring match on the raw reply. The parse above only
                            // routes malformed text to the catch, which shows no toast and keeps
                            // the screen open.
                            if (response.contains("success\":\"true")) {
                                ToastUtil.showShort(AddrAddActivity.this, "添加成功");
                                // When this screen was opened from AddrManagerActivity, that
                                // screen fetches its list again in onResume after this one
                                // finishes, so the new address appears.
                                finish();//跳回到上一个页面
                            } else {
                                ToastUtil.showShort(AddrAddActivity.this, "添加失败");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Throwable error) {
                        super.onFailure(error);
                        if (localDialog != null || localDialog.isShowing()) localDialog.dismiss();
                        // A transport failure shows the same message as a rejected reply.
                        ToastUtil.showShort(AddrAddActivity.this, "添加失败");
                    }
                });
    }
}
