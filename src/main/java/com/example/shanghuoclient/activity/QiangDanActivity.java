/*
 * Lists nearby open orders the user can grab, paging through them ten at a time in an XListView
 * with pull-to-refresh and pull-to-load. onResume, onRefresh and onLoadMore all lead into
 * yebaQiangdanAsync, which posts the offset, the page size, the stored longitude and latitude and
 * the user id. It then appends the parsed QiangDanBean rows to qiangdanList and hands the whole
 * list to the adapter. pageNo is the shared offset: resume and refresh reset it to 0, load-more
 * raises it by 10, and it is compared against the server's totalProperty. Tapping a row passes its
 * bean to QiangDanConfirmActivity, and a header button opens the user's own grabbed orders.
 */
package com.example.shanghuoclient.activity;

import android.annotation.SuppressLint;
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
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.shanghuoclient.R;
import com.example.shanghuoclient.adapter.QiangDanAdapter;
import com.example.shanghuoclient.model.QiangDanBean;
import com.example.shanghuoclient.model.ToastUtil;
import com.example.shanghuoclient.utils.Constants;
import com.example.shanghuoclient.utils.ImageLoadUtils;
import com.example.shanghuoclient.widget.XListView;
import com.example.shanghuoclient.widget.XListView.IXListViewListener;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 抢单页面
 */
public class QiangDanActivity extends Activity implements OnClickListener, IXListViewListener {
    private Button backbtn;
    private TextView header_title;
    private Button btn_header_right;
    private Button wode_qiangdan;
    View localView;
    private SharedPreferences sharedPreferences;
    private Dialog localDialog;
    String text;
    RelativeLayout r_mtaizai, r_aizai;
    ImageLoadUtils imgLoadUtils;

    private XListView xListView;
    private String userId;
    private QiangDanAdapter qiangdanAdapter;
    private LayoutInflater localInflater;
    ArrayList<String> arrayList = new ArrayList<String>();
    /**
     * A record offset sent as start rather than a page number, so it runs 0, 10, 20 and so on.
     */
    private int pageNo = 0;
    /**
     * Updated from totalProperty on every parsed response and compared with pageNo in onLoadMore;
     * the initial value 10 applies only until the first response is parsed.
     */
    private int totalCount = 10;
    private int totalProperty = 10;
    /**
     * Collects rows across pages: each load appends to it, and only onResume and onRefresh clear
     * it.
     */
    private List<QiangDanBean> qiangdanList = new ArrayList<QiangDanBean>();
    private int start = 0;// 分页起始索引
    private int limit = 10;// 每页记录数

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_qiangdan);
        localInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        localView = localInflater.inflate(R.layout.load_dialog, null);
        // The dialog and its view are built once here and reused by every request, which sets the
        // content view again before showing the dialog.
        localDialog = new Dialog(this, R.style.FullScreenDialog);
        xListView = (XListView) findViewById(R.id.qiangdan_listview);
        // Pull-to-load is enabled here; onLoadMore turns it off at the end and onResume turns it
        // back on.
        xListView.setPullLoadEnable(true);
        qiangdanAdapter = new QiangDanAdapter(this);
        xListView.setAdapter(qiangdanAdapter);
        xListView.setXListViewListener(this);
        xListView.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View view, int position, long arg3) {
                Intent intent = new Intent(QiangDanActivity.this, QiangDanConfirmActivity.class);
                Bundle bundle = new Bundle();
                // Subtracts one from the list position to index qiangdanList, so one row is
                // assumed before the data rows.
                bundle.putSerializable("QiangDanBean", qiangdanList.get(position - 1));
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        initView();
    }

    @SuppressLint("ResourceAsColor")
    private void initView() {
        wode_qiangdan = (Button) findViewById(R.id.wode_qiangdan);
        backbtn = (Button) findViewById(R.id.btn_header_left);
        header_title = (TextView) findViewById(R.id.tv_header_title);
        header_title.setTextColor(getResources().getColor(R.color.black));
        backbtn.setVisibility(View.VISIBLE);
        header_title.setText("抢单列表");
        backbtn.setOnClickListener(this);
        header_title.setOnClickListener(this);
        sharedPreferences = getSharedPreferences("shlogin", Activity.MODE_PRIVATE);
        // Empty when no login is stored; it is still sent as the userId parameter.
        userId = sharedPreferences.getString("id", "");

        wode_qiangdan.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Opens the list of the user's own grabbed orders, and this activity stays on the
                // back stack underneath it.
                Intent in = new Intent(v.getContext(), QiangDanMyActivity.class);
                startActivity(in);
            }
        });

        btn_header_right = (Button) findViewById(R.id.btn_header_right);
        // INVISIBLE, unlike GONE, keeps the button's layout space while hiding it.
        btn_header_right.setVisibility(View.INVISIBLE);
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
     * 获取抢单列表
     *
     */
    private void yebaQiangdanAsync() {
        localDialog.setContentView(localView);
        localDialog.show();
        AsyncHttpClient client = new AsyncHttpClient();
        client.addHeader("Content-Type", "application/json; charset=utf-8");
        RequestParams param = new RequestParams();
        // The location comes from a separate preferences file, shdingwei, read again on every
        // request; missing values are sent as empty strings.
        SharedPreferences sharedPreferences = getSharedPreferences("shdingwei", MODE_PRIVATE);
        String lng = sharedPreferences.getString("jindu", "");
        String lat = sharedPreferences.getString("weidu", "");
        // start carries the offset held in pageNo, and limit is fixed at 10 to match the step used
        // in onLoadMore.
        param.put("start", pageNo + "");
        param.put("limit", "10");
        param.put("lng", lng);
        param.put("lat", lat);
        param.put("userId", userId);
        client.post(Constants.NOT_GET_ORDER_LIST, param, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String response) {
                Log.e("==", "抢单 = " + response);
                // The dialog is dismissed as soon as any response arrives, before parsing begins.
                if ((localDialog != null) || (localDialog.isShowing())) {
                    localDialog.dismiss();
                }
                if (!TextUtils.isEmpty(response)) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        String success = jsonObject.getString("success");
                        // totalProperty is read before success is checked, so a response that
                        // lacks it or holds a non-integer throws into the catch and shows 数据异常,
                        // even when success is false.
                        totalCount = Integer.valueOf(jsonObject.getString("totalProperty"));
                        JSONArray arr = jsonObject.getJSONArray("root");
                        // success is compared against the string "false"; any other value takes
                        // the data branch.
                        if ("false".equals(success)) {
                            xListView.stopRefresh();
                            xListView.stopLoadMore();
                            xListView.setRefreshTime("刚刚");
                            ToastUtil.showShort(QiangDanActivity.this, "查询失败");
                        } else {
                            // An empty root array produces the same "no orders nearby" toast on
                            // the first page as on any later page.
                            if (arr.length() != 0) {
                                for (int i = 0; i < arr.length(); i++) {
                                    JSONObject objItem = arr.getJSONObject(i);
                                    QiangDanBean qiangdan = new QiangDanBean();
                                    qiangdan.setAddress(objItem.getString("address"));
                                    qiangdan.setContent(objItem.getString("content"));
                                    qiangdan.setStatus(objItem.getString("status"));
                                    qiangdan.setLng(objItem.getString("lng"));
                                    qiangdan.setLat(objItem.getString("lat"));
                                    qiangdan.setCreatorId(objItem.getString("creator"));
                                    qiangdan.setTitle(objItem.getString("title"));
                                    qiangdan.setMoney(objItem.getString("money"));
                                    qiangdan.setCreateTime(objItem.getString("createTime"));
                                    qiangdan.setCreator(objItem.getString("creator"));
                                    qiangdan.setAddressId(objItem.getString("addressId"));
                                    qiangdan.setReceiveTime(objItem.getString("receiveTime"));
                                    qiangdan.setIssueTime(objItem.getString("issueTime"));
                                    qiangdan.setCreatorNickName(objItem.getString("creatorNickName"));
                                    qiangdan.setRecipientId(objItem.getString("recipientId"));
                                    qiangdan.setRecipient(objItem.getString("recipient"));
                                    qiangdan.setRecipientNickName(objItem.getString("recipientNickName"));
                                    qiangdan.setAddress(objItem.getString("address"));
                                    qiangdan.setId(objItem.getString("id"));
                                    qiangdan.setShowButton(false);
                                    qiangdan.setEffectiveTime(objItem.getString("effectiveTime"));
                                    qiangdan.setTradeMoney(objItem.getString("tradeMoney"));// 交易额
                                    qiangdanList.add(qiangdan);
                                }
                                if (qiangdanList != null && qiangdanList.size() > 0) {
                                    // The adapter receives the whole accumulated list, not just
                                    // the new page, so earlier pages stay visible below the new
                                    // rows.
                                    qiangdanAdapter.setData(qiangdanList);
                                    qiangdanAdapter.notifyDataSetChanged();
                                    xListView.stopRefresh();
                                    xListView.stopLoadMore();
                                    xListView.setRefreshTime("刚刚");
                                } else {
                                    if ((localDialog != null) || (localDialog.isShowing())) {
                                        localDialog.dismiss();
                                    }
                                    xListView.stopRefresh();
                                    xListView.stopLoadMore();
                                    xListView.setRefreshTime("刚刚");
                                    ToastUtil.showShort(QiangDanActivity.this, "查询失败，稍后在试！");
                                }
                            } else {
                                xListView.stopRefresh();
                                xListView.stopLoadMore();
                                xListView.setRefreshTime("刚刚");
                                ToastUtil.showShort(QiangDanActivity.this, "您的附近暂无发单信息");
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        ToastUtil.showShort(QiangDanActivity.this, "数据异常");
                        xListView.stopRefresh();
                        xListView.stopLoadMore();
                        xListView.setRefreshTime("刚刚");
                    }
                }
            }

            @Override
            public void onFailure(Throwable arg0) {
                super.onFailure(arg0);
                if ((localDialog != null) || (localDialog.isShowing())) {
                    localDialog.dismiss();
                }
                // A failure leaves qiangdanList unchanged and keeps pageNo at whatever value it
                // had when the request was made.
                Toast.makeText(QiangDanActivity.this, "错误提示：当前网络异常", Toast.LENGTH_SHORT).show();
                xListView.stopRefresh();
                xListView.stopLoadMore();
                xListView.setRefreshTime("刚刚");
            }
        });
    }

    @Override
    protected void onResume() {
        // Every return to the foreground, including back from QiangDanConfirmActivity, reloads
        // from offset 0 with both pull gestures on again.
        qiangdanList.clear();
        // The clear is reported to the adapter at once, so old rows vanish before the reload's
        // response arrives.
        qiangdanAdapter.notifyDataSetChanged();
        pageNo = 0;
        xListView.setPullRefreshEnable(true);
        xListView.setPullLoadEnable(true);
        yebaQiangdanAsync();
        super.onResume();
    }

    @Override
    public void onRefresh() {
        qiangdanList.clear();
        pageNo = 0;
        yebaQiangdanAsync();
        // The request only starts in the line above and its rows arrive later in onSuccess, so
        // this notify redraws the list while it is still empty.
        qiangdanAdapter.notifyDataSetChanged();
    }

    @Override
    public void onLoadMore() {
        // With totalCount 25, successive load-mores send offsets 10 and 20; the next one raises
        // pageNo to 30, which is not below 25, so no request is made and loading ends.
        pageNo += 10;
        if (pageNo < totalCount) {
            yebaQiangdanAsync();
        } else {
            xListView.stopRefresh();
            xListView.stopLoadMore();
            xListView.setRefreshTime("刚刚");
            // Both pull gestures are switched off once the end is reached, until onResume.
            xListView.setPullRefreshEnable(false);
            xListView.setPullLoadEnable(false);
            // This toast shows only on the load-more that moves pageNo past the total, because
            // both gestures are off afterwards.
            ToastUtil.showShort(this, "已加载到底部");
        }
    }
}
