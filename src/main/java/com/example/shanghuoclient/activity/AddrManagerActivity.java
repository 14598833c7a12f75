/*
 * Shows the logged-in user's delivery addresses and links to the add screen. Each onResume checks
 * the user id stored in the shlogin preferences. With an id, it shows the list and calls
 * getAddrListInfo, which posts the id to Constants.GET_ADDR_LIST. On a success reply, that method
 * rebuilds addrList from the AddressList array and sets a new AddrMainAdapter. Without an id, the
 * list is hidden. Because the fetch runs on every resume, returning from the add or edit screen
 * refreshes the list.
 */
package com.example.shanghuoclient.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.example.shanghuoclient.R;
import com.example.shanghuoclient.adapter.AddrMainAdapter;
import com.example.shanghuoclient.model.AddrListBean;
import com.example.shanghuoclient.model.ToastUtil;
import com.example.shanghuoclient.utils.BaseActivity;
import com.example.shanghuoclient.utils.Constants;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddrManagerActivity extends BaseActivity {

    private TextView addr_add_addr;
    private Button tv_header_back;
    /**
     * Null until the first successful fetch, then rebuilt from scratch on each success.
     */
    private ArrayList<AddrListBean> addrList;
    public static final String RESULT_BEAN = "result_bean";
    private AddrMainAdapter adapter;
    private LayoutInflater localInflater;
    /**
     * Unlike the add and edit screens, this dialog is created once and reused across fetches.
     */
    private Dialog localDialog;
    private ListView addr_main_li;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addr_manager);
    }

    @Override
    public void initView() {
        addr_main_li = (ListView) findViewById(R.id.addr_main_li);
        addr_add_addr = (TextView) findViewById(R.id.addr_add_addr);
        tv_header_back = (Button) findViewById(R.id.tv_header_back);
    }

    @Override
    public void initData() {

    }

    @Override
    public void setClickListener() {
        addr_add_addr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in = new Intent(v.getContext(), AddrAddActivity.class);
                AddrManagerActivity.this.startActivity(in);

            }
        });

        tv_header_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void getAddrListInfo() {
        localInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View localView = localInflater.inflate(R.layout.load_dialog, null);
        // Only one dialog instance is ever created here, and show is skipped when it is already
        // up, so repeated resumes do not stack dialogs.
        if (localDialog == null) {
            localDialog = new Dialog(this, R.style.FullScreenDialog);
        }
        localDialog.setContentView(localView);
        if (!localDialog.isShowing()) localDialog.show();

        AsyncHttpClient client = new AsyncHttpClient();
        client.addHeader("Content-Type", "application/json; charset=utf-8");
        RequestParams ap = new RequestParams();
        ap.put("userId", this.getSharedPreferences("shlogin", MODE_PRIVATE).getString("id", ""));
        client.post(Constants.GET_ADDR_LIST, ap,
                new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(String response) {
                        if (localDialog != null || localDialog.isShowing()) localDialog.dismiss();
                        // The list is made visible before parsing, so it stays visible even when
                        // the reply is rejected or malformed.
                        addr_main_li.setVisibility(View.VISIBLE);
                        try {
                            JSONObject json = new JSONObject(response);
                            if (response.contains("success\":\"true")) {
                                addrList = new ArrayList<AddrListBean>();
                                // Reading AddressList with getString and parsing it again accepts
                                // the value whether the server sends a JSON array or a string
                                // holding one.
                                JSONArray jsonArray = new JSONArray(json.getString("AddressList"));
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    AddrListBean itemBean = new AddrListBean();
                                    JSONObject jsonObj = jsonArray.getJSONObject(i);
                                    // Every key read here is required. If any item lacks one,
                                    // getString throws and the catch ends the loop before the
                                    // adapter is replaced, so the previously shown list stays on
                                    // screen.
                                    itemBean.setAddress(jsonObj.getString("address"));
                                    itemBean.setCreateTime(jsonObj.getString("createTime"));
                                    itemBean.setId(jsonObj.getString("id"));
                                    itemBean.setMobile(jsonObj.getString("mobile"));
                                    itemBean.setName(jsonObj.getString("name"));
                                    itemBean.setStatus(jsonObj.getString("status"));
                                    itemBean.setUserId(jsonObj.getString("userId"));
                                    itemBean.setUserName(jsonObj.getString("userName"));
                                    itemBean.setZipCode(jsonObj.getString("zipCode"));
                                    itemBean.setIsDefaultAddress(jsonObj.getString("isDefaultAddress"));
                                    addrList.add(itemBean);
                                }
                                // A new adapter replaces the old one on each success, so an empty
                                // AddressList leaves an empty list.
                                adapter = new AddrMainAdapter(AddrManagerActivity.this, addrList);
                                addr_main_li.setAdapter(adapter);
                            } else {
                                ToastUtil.showShort(AddrManagerActivity.this, "获取失败，请刷新");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Throwable error) {
                        super.onFailure(error);
                        // A failure only dismisses the dialog. The list keeps its previous
                        // contents and no message appears.
                        if (localDialog != null || localDialog.isShowing()) localDialog.dismiss();

                    }
                });
    }

    @Override
    protected void onResume() {
        super.onResume();
        //如果已经登录，那么显示并加载地址列表，如果没有登录，就隐藏列表
        if (!this.getSharedPreferences("shlogin", MODE_PRIVATE).getString("id", "").equals("")) {
            addr_main_li = (ListView) findViewById(R.id.addr_main_li);
            addr_main_li.setVisibility(View.VISIBLE);
            getAddrListInfo();
        } else {//隐藏列表
            addr_main_li = (ListView) findViewById(R.id.addr_main_li);
            addr_main_li.setVisibility(View.GONE);
        }
    }
}
