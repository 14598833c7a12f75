/*
 * Edits an existing delivery address, passed in as a serializable AddrListBean under the ADDR_INFO
 * extra. initView reads the bean and fills the name, mobile and address fields. The submit
 * listener checks that all three are non-blank, then calls updateAddrInfo. That method posts the
 * bean's id and default flag, with the edited values, to Constants.UPDATE_ADDR behind a loading
 * dialog. A success reply closes the screen; any other outcome shows a failure toast and leaves
 * the edits on screen.
 */
package com.example.shanghuoclient.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.example.shanghuoclient.R;
import com.example.shanghuoclient.model.AddrListBean;
import com.example.shanghuoclient.model.ToastUtil;
import com.example.shanghuoclient.utils.BaseActivity;
import com.example.shanghuoclient.utils.Constants;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 配送信息修改页面
 */
public class AddrEditActivity extends BaseActivity {
    private Button tv_header_back;
    /**
     * The launching Intent must carry extras with an AddrListBean under this key, because initView
     * uses the result without checking it.
     */
    public static final String ADDR_INFO = "addr_info";
    private Intent intent;
    /**
     * The address being edited. Its id and isDefaultAddress are sent back unchanged; only name,
     * mobile and address come from the form.
     */
    private AddrListBean bean;
    private EditText addr_add_name_ed;
    private EditText addr_add_mobile_ed;
    private EditText addr_add_addr_ed;
    private Button addr_add_addr_submit;

    private LayoutInflater localInflater;
    private Dialog localDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addr_edit);
    }

    @Override
    public void initView() {
        intent = getIntent();
        bean = (AddrListBean) intent.getExtras().getSerializable(ADDR_INFO);


        addr_add_name_ed = (EditText) findViewById(R.id.addr_add_name_ed);
        addr_add_name_ed.setText(bean.getName());

        addr_add_mobile_ed = (EditText) findViewById(R.id.addr_add_mobile_ed);
        addr_add_mobile_ed.setText(bean.getMobile());

        addr_add_addr_ed = (EditText) findViewById(R.id.addr_add_addr_ed);
        addr_add_addr_ed.setText(bean.getAddress());

        addr_add_addr_submit = (Button) findViewById(R.id.addr_add_addr_submit);

        tv_header_back = (Button) findViewById(R.id.tv_header_back);
    }

    @Override
    public void initData() {

    }

    @Override
    public void setClickListener() {

        addr_add_addr_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //1.验证基本信息的合法性
                if (addr_add_name_ed.getText().toString().trim().isEmpty()) {
                    ToastUtil.showShort(AddrEditActivity.this, "请填写姓名");
                } else if (addr_add_mobile_ed.getText().toString().trim().isEmpty()) {
                    ToastUtil.showShort(AddrEditActivity.this, "请填写手机号码");
                } else if (addr_add_addr_ed.getText().toString().trim().isEmpty()) {
                    ToastUtil.showShort(AddrEditActivity.this, "请填写详细地址");
                } else {//2.提交新的配送信息
                    // Reached only when name, mobile and address are all non-blank after trim.
                    updateAddrInfo();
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

    private void updateAddrInfo() {
        localInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View localView = localInflater.inflate(R.layout.load_dialog, null);
        localDialog = new Dialog(this, R.style.FullScreenDialog);
        localDialog.setContentView(localView);
        localDialog.show();

        AsyncHttpClient client = new AsyncHttpClient();
        client.addHeader("Content-Type", "application/json; charset=utf-8");
        RequestParams ap = new RequestParams();
        // The address is identified by addressId. Unlike the add screen, no userId is sent.
        ap.put("addressId", bean.getId());
        ap.put("mobile", addr_add_mobile_ed.getText().toString().trim());
        ap.put("name", addr_add_name_ed.getText().toString().trim());
        ap.put("address", addr_add_addr_ed.getText().toString().trim());
        // The default flag is passed through as received, so saving an edit here never changes
        // which address is the default.
        ap.put("isDefaultAddress", bean.getIsDefaultAddress());
        client.post(Constants.UPDATE_ADDR, ap,
                new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(String response) {
                        if (localDialog != null || localDialog.isShowing()) localDialog.dismiss();
                        try {
                            new JSONObject(response);
                            // Success is a substring test on the raw reply. Malformed text throws
                            // in the parse above, and the catch shows nothing and keeps the screen
                            // open.
                            if (response.contains("success\":\"true")) {
                                ToastUtil.showShort(AddrEditActivity.this, "修改成功");
                                // Returning to AddrManagerActivity triggers its onResume fetch,
                                // which shows the edited values.
                                finish();//跳回到上一个页面
                            } else {
                                ToastUtil.showShort(AddrEditActivity.this, "修改失败");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Throwable error) {
                        super.onFailure(error);
                        if (localDialog != null || localDialog.isShowing()) localDialog.dismiss();
                        // Network or HTTP failure shows the same toast as a rejected reply.
                        ToastUtil.showShort(AddrEditActivity.this, "修改失败");
                    }
                });
    }
}
