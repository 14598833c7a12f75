/*
 * Shows one order's details and lets the user act on it by status: pay, delete, or confirm
 * receipt. onCreate reads the status code and order id from the launching Intent, builds the views
 * with initView, then TakeAsync fetches the order and fills the goods list and the labels. Each of
 * TakeAsync, DelelAsync and OKAsync shows the same full-screen loading dialog, sends one HTTP GET,
 * and dismisses the dialog in its callbacks. Delete and confirm close the screen once the server
 * answers with a success flag. Payment opens PayIndentActivity using fields that TakeAsync filled
 * in.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.shanghuoclient.R;
import com.example.shanghuoclient.utils.Constants;
import com.example.shanghuoclient.adapter.DinDan_DetailsListInfoAdapter;
import com.example.shanghuoclient.model.AddrListBean;
import com.example.shanghuoclient.model.DinDan_DetailsListBean;
import com.example.shanghuoclient.model.ToastUtil;
import com.example.shanghuoclient.utils.ImageLoadUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONObject;

public class DinDan_DetailsActivity extends Activity implements OnClickListener {
    private Button backbtn;
    ImageView yeba_image;
    Button dingdan_commit_btn_d;
    ListView dingdan_foods;
    LinearLayout diangdan_ll;
    TextView tv_d_zhuangtai;
    private Button btn_header_right;
    /**
     * Static, so one list is shared by every instance of this screen and is visible to other
     * classes; TakeAsync empties it and refills it with each fetched order's goods.
     */
    public static LinkedList<DinDan_DetailsListBean> dcList = new LinkedList<DinDan_DetailsListBean>();
    DinDan_DetailsListInfoAdapter dinDanListInfoAdapter;
    ImageLoadUtils imageLoadUtils = new ImageLoadUtils();//图片加载工具类
    String photo, text;
    TextView d_fukuang_type;
    TextView d_city_name;
    TextView d_city_moblie;
    TextView tv_city;
    TextView tv_dingdan_jiage;
    TextView d_bianhao_city;
    Dialog localDialog;
    private LayoutInflater localInflater;
    private TextView header_title;
    /**
     * Start unset and are filled from the TradeOrder object in TakeAsync's response, or replaced
     * by onActivityResult; onClick passes shouhuo_money and shouhuo_id on to the payment screen.
     */
    String shouhuo_city, shouhuo_name, shouhuo_mobile, shouhuo_id, shouhuo_money;//收货地址、联系人、电话、ID、钱
    SharedPreferences sp_username;
    Intent intent;
    public static final int TO_SELECT_PHOTO = 3;
    Bundle fobundle;
    private SharedPreferences sharedPreferences;
    /**
     * Logged-in user id read from the "shlogin" preferences; it is an empty string when none is
     * stored, and OKAsync sends it as the userId query parameter.
     */
    String userId;
    private AddrListBean addrListBean;
    String mobile, nickname;
    /**
     * Static and overwritten by each TakeAsync response; onClick forwards it to PayIndentActivity.
     */
    public static String orderNo;
     String orderType;
    /**
     * Static status code from the launching Intent; initView and onClick both branch on its string
     * value.
     */
    public static String statuType;
    String balance;
    /**
     * Static order id from the Intent, used as the query parameter of all three requests.
     */
    public static String id;
    double doule;

    /**
     * Order matters: statuType and id must be read before initView, which branches on statuType,
     * and initView must finish before TakeAsync, whose callback writes to the adapter and text
     * views it creates.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_dingdandetilt);
        localInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        intent = getIntent();
        statuType = intent.getStringExtra("statuType");
        id = intent.getStringExtra("id");
        sharedPreferences = getSharedPreferences("shlogin", Context.MODE_PRIVATE);
        userId = sharedPreferences.getString("id", "");
        initView();
        TakeAsync();

    }

    @SuppressLint("ResourceAsColor")
    private void initView() {
        dingdan_foods = (ListView) findViewById(R.id.dingdan_d_foods);
        // Created before the fetch so the list shows empty until TakeAsync passes it data.
        dinDanListInfoAdapter = new DinDan_DetailsListInfoAdapter(DinDan_DetailsActivity.this, imageLoadUtils);
        dingdan_foods.setAdapter(dinDanListInfoAdapter);
        // Taps on goods rows are accepted but do nothing.
        dingdan_foods.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long itemId) {
            }
        });
        diangdan_ll = (LinearLayout) findViewById(R.id.diangdan_ll);
        dingdan_commit_btn_d = (Button) findViewById(R.id.dingdan_commit_btn_d);
        tv_d_zhuangtai = (TextView) findViewById(R.id.tv_d_zhuangtai);
        btn_header_right = (Button) findViewById(R.id.otitle_right);
        // Maps the status code to a label and to which buttons show. A code not listed here (for
        // example "5") leaves the label, the header button and the commit button exactly as the
        // layout defines them.
        if (statuType.equals("1")) {
            tv_d_zhuangtai.setText("待付款");
            btn_header_right.setVisibility(View.VISIBLE);
            dingdan_commit_btn_d.setVisibility(View.VISIBLE);
        } else if (statuType.equals("2")) {
            tv_d_zhuangtai.setText("待发货");
            btn_header_right.setVisibility(View.GONE);
            dingdan_commit_btn_d.setVisibility(View.GONE);
        } else if (statuType.equals("6")) {
            tv_d_zhuangtai.setText("已完成");
            btn_header_right.setVisibility(View.VISIBLE);
            dingdan_commit_btn_d.setVisibility(View.GONE);
        }  else if (statuType.equals("4")) {
            tv_d_zhuangtai.setText("已收货");
            btn_header_right.setVisibility(View.VISIBLE);
            dingdan_commit_btn_d.setVisibility(View.GONE);
        }else if (statuType.equals("3")) {
            tv_d_zhuangtai.setText("待收货");
            btn_header_right.setVisibility(View.GONE);
            dingdan_commit_btn_d.setText("确认完成");
            dingdan_commit_btn_d.setVisibility(View.VISIBLE);
        } else if (statuType.equals("7")) {
            tv_d_zhuangtai.setText("已失效");
            btn_header_right.setVisibility(View.GONE);
            dingdan_commit_btn_d.setVisibility(View.GONE);
            dingdan_commit_btn_d.setVisibility(View.GONE);
        }
        d_fukuang_type = (TextView) findViewById(R.id.d_fukuang_type);
        d_city_name = (TextView) findViewById(R.id.d_city_name);
        d_city_moblie = (TextView) findViewById(R.id.d_city_moblie);
        tv_city = (TextView) findViewById(R.id.d_city);
        tv_dingdan_jiage = (TextView) findViewById(R.id.d_dingdan_jiage);
        d_bianhao_city = (TextView) findViewById(R.id.d_bianhao_city);
        backbtn = (Button) findViewById(R.id.otitle_left);
        btn_header_right.setOnClickListener(this);
        yeba_image = (ImageView) findViewById(R.id.yeba_image);
        header_title = (TextView) findViewById(R.id.oheader_title);

        // header_title and diangdan_ll get this listener too, but onClick has no case for their
        // ids, so taps on them fall through to default and do nothing.
        backbtn.setOnClickListener(this);
        header_title.setOnClickListener(this);
        diangdan_ll.setOnClickListener(this);
        dingdan_commit_btn_d.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.otitle_left:
                finish();
                break;
            // Deletes the order on the server; the header button is visible only for statuses "1",
            // "4" and "6".
            case R.id.otitle_right://删除订单
                DelelAsync();
                break;
            case R.id.dingdan_commit_btn_d:
                // The commit button behaves according to the status this screen was opened with,
                // not any state returned by the server.
                if (statuType.equals("1")) {
                    Intent it = new Intent(DinDan_DetailsActivity.this, PayIndentActivity.class);
                    it.putExtra("orderNo", orderNo);
                    // These fields hold whatever TakeAsync (or onActivityResult) last stored, so a
                    // tap before the fetch returns sends values that are still unset.
                    it.putExtra("account", shouhuo_money + "");
                    it.putExtra("id", shouhuo_id);
                    startActivity(it);
                    // This screen closes once the payment screen is started, so returning from
                    // payment goes back to the previous screen.
                    finish();
                } else if (statuType.equals("3")) {
                    // Status "3" confirms receipt through OKAsync; every other visible case falls
                    // to the "invalid button" toast.
                    OKAsync();
                } else {
                    ToastUtil.showShort(DinDan_DetailsActivity.this, "无效按钮！");
                }


                break;

            default:
                break;
        }
    }

    /**
     * Takes an address chosen in AddrManagerActivity and stores it in the shipping fields. Only
     * the fields change; the text views keep what TakeAsync wrote, while a later tap on the pay
     * button sends the new shouhuo_id.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a result code of 110 is treated as an address pick; other codes are ignored.
        if (resultCode == 110) {
            addrListBean = new AddrListBean();
            addrListBean = (AddrListBean) data.getExtras().getSerializable(AddrManagerActivity.RESULT_BEAN);
            shouhuo_city = addrListBean.getAddress();
            shouhuo_name = addrListBean.getName();
            shouhuo_mobile = addrListBean.getMobile();
            shouhuo_id = addrListBean.getId();
        }
    }

    /**
     * Fetches the order by id. On success flag "true" it replaces dcList with TradeOrderGoodsList,
     * pushes it to the adapter, then copies the TradeOrder fields into the shipping fields and
     * labels. Any other flag value shows a failure toast and closes the screen.
     */
    public void TakeAsync() {//获取订单详情
        try {
            localInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View localView = localInflater.inflate(R.layout.load_dialog, null);
            // A new dialog is built on each call and stored in localDialog, replacing the
            // reference to any earlier one.
            localDialog = new Dialog(this, R.style.FullScreenDialog);
            localDialog.setContentView(localView);
            localDialog.show();
            String url = Constants.HTTP_URL_SHOP + "/client/c_tradeOrder/getTradeOrderById.action?id="
                    + id;
            Log.e("=！！=", url);
            AsyncHttpClient client = new AsyncHttpClient();
            client.addHeader("Content-Type", "application/json; charset=utf-8");
            client.get(this, url, null, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(String response) {
                    if (localDialog != null || localDialog.isShowing()) {
                        localDialog.dismiss();
                    }
                    // An empty body leaves the screen as it is, with no toast shown.
                    if (!TextUtils.isEmpty(response)) {
                        Log.e("~~~~~~~~~~", response);
                        JSONObject jsonObject;
                        try {
                            jsonObject = new JSONObject(response);
                            if (jsonObject != null) {
                                // A JSON object with no "success" key is ignored after the dialog
                                // is dismissed.
                                if (jsonObject.has("success")) {
                                    if (localDialog != null || localDialog.isShowing()) {
                                        localDialog.dismiss();

                                    }
                                    if (jsonObject.getString("success").equals("true")) {
                                        if (localDialog != null || localDialog.isShowing()) {
                                            localDialog.dismiss();
                                        }
                                        JSONArray reArry = jsonObject.getJSONArray("TradeOrderGoodsList");
                                        Gson gson = new Gson();
                                        // Gson maps each array element to a DinDan_DetailsListBean
                                        // through the TypeToken, since a plain class literal
                                        // cannot carry the LinkedList element type.
                                        LinkedList<DinDan_DetailsListBean> tempList = gson.fromJson(reArry.toString(), new TypeToken<LinkedList<DinDan_DetailsListBean>>() {
                                        }.getType());
                                        // Clearing and refilling keeps the same static list object
                                        // instead of assigning a new one.
                                        dcList.clear();
                                        dcList.addAll(tempList);
                                        dinDanListInfoAdapter.setData(dcList);
                                        dinDanListInfoAdapter.notifyDataSetChanged();
                                        JSONObject reObj = jsonObject.getJSONObject("TradeOrder");
                                        // Each key is copied only when present and not JSON null,
                                        // so a missing key keeps the field's previous value.
                                        if (!reObj.isNull("address")) {
                                            shouhuo_city = reObj.getString("address");
                                        }
                                        if (!reObj.isNull("name")) {
                                            shouhuo_name = reObj.getString("name");
                                        }
                                        if (!reObj.isNull("mobile")) {
                                            shouhuo_mobile = reObj.getString("mobile");
                                        }
                                        if (!reObj.isNull("id")) {
                                            shouhuo_id = reObj.getString("id");
                                        }
                                        if (!reObj.isNull("money")) {
                                            shouhuo_money = reObj.getString("money");
                                        }
                                        if (!reObj.isNull("orderNo")) {
                                            orderNo = reObj.getString("orderNo");
                                        }
                                        if (!reObj.isNull("payType")) {
                                            orderType = reObj.getString("payType");
                                        }
                                        // Labels are built by concatenation, so a field that was
                                        // never set prints as "null"; for example a money of
                                        // "25.00" renders as "实付款:￥25.00元".
                                        d_city_name.setText("收货人:" + shouhuo_name);
                                        d_city_moblie.setText("电话:" + shouhuo_mobile);
                                        tv_city.setText("收货地址:" + shouhuo_city);
                                        tv_dingdan_jiage.setText("实付款:￥" + shouhuo_money + "元");
                                        d_bianhao_city.setText("订单编号:" + orderNo);
                                        // payType "1" is cash on delivery, "2" Alipay and "3"
                                        // UnionPay; any other value leaves the payment-type label
                                        // unchanged.
                                        if (orderType.equals("1")) {
                                            d_fukuang_type.setText("支付方式:货到付款");
                                        } else if (orderType.equals("2")) {
                                            d_fukuang_type.setText("支付方式:支付宝");
                                        } else if (orderType.equals("3")) {
                                            d_fukuang_type.setText("支付方式:银联");
                                        }
                                    } else {
                                        if (localDialog != null || localDialog.isShowing()) {
                                            localDialog.dismiss();

                                        }
                                        ToastUtil.showShort(DinDan_DetailsActivity.this, "查询失败！");
                                        finish();
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();

                        }
                    }
                }

                @Override
                public void onFailure(Throwable e) {
                    super.onFailure(e);
                    if (localDialog != null || localDialog.isShowing()) {
                        localDialog.dismiss();
                    }
                    Toast.makeText(DinDan_DetailsActivity.this, "错误提示：当前网络异常",
                            Toast.LENGTH_SHORT).show();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks the server to delete this order by id. Whether the flag is "true" or not, a toast
     * reports the result and the screen closes.
     */
    public void DelelAsync() {//获取删除订单请求

        try {
            localInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View localView = localInflater.inflate(R.layout.load_dialog, null);
            localDialog = new Dialog(this, R.style.FullScreenDialog);
            localDialog.setContentView(localView);
            localDialog.show();
            String url = Constants.HTTP_URL_SHOP + "/client/c_tradeOrder/deleteTradeOrderById.action?id="
                    + id;
            Log.e("=！！=", url);
            AsyncHttpClient client = new AsyncHttpClient();
            client.addHeader("Content-Type", "application/json; charset=utf-8");
            // The delete goes out as a GET with the id in the query string, like the other two
            // requests.
            client.get(this, url, null, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(String response) {
                    if (localDialog != null || localDialog.isShowing()) {
                        localDialog.dismiss();
                    }
                    if (!TextUtils.isEmpty(response)) {
                        Log.e("~~~~~~~~~~", response);
                        JSONObject jsonObject;
                        try {
                            jsonObject = new JSONObject(response);
                            if (jsonObject != null) {
                                // A response with no "success" key leaves the screen open and
                                // shows nothing.
                                if (jsonObject.has("success")) {
                                    if (jsonObject.getString("success").equals("true")) {
                                        if (localDialog != null || localDialog.isShowing()) {
                                            localDialog.dismiss();

                                        }
                                        ToastUtil.showShort(DinDan_DetailsActivity.this, "删除成功！");
                                        finish();
                                    } else {
                                        if (localDialog != null || localDialog.isShowing()) {
                                            localDialog.dismiss();

                                        }
                                        ToastUtil.showShort(DinDan_DetailsActivity.this, "删除失败！");
                                        finish();
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(DinDan_DetailsActivity.this, "错误提示：当前网络异常",
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                }

                @Override
                public void onFailure(Throwable e) {
                    super.onFailure(e);
                    if (localDialog != null || localDialog.isShowing()) {
                        localDialog.dismiss();
                    }
                    Toast.makeText(DinDan_DetailsActivity.this, "错误提示：当前网络异常",
                            Toast.LENGTH_SHORT).show();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Confirms receipt of the order for the current user. Either server answer shows a toast and
     * closes the screen; transport or parse errors show the network toast and keep it open.
     */
    public void OKAsync() {//获取完成订单请求

        try {
            localInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View localView = localInflater.inflate(R.layout.load_dialog, null);
            localDialog = new Dialog(this, R.style.FullScreenDialog);
            localDialog.setContentView(localView);
            localDialog.show();
            // Sends the stored userId, this order's id as orderId, and a fixed payStatus of 4, the
            // same code initView labels as received.
            String url = Constants.HTTP_URL_SHOP + "/client/c_tradeOrder/payTradeOrderById.action?userId="
                    + userId + "&orderId=" + id + "&payStatus=4";
            Log.e("=！！=", url);
            AsyncHttpClient client = new AsyncHttpClient();
            client.addHeader("Content-Type", "application/json; charset=utf-8");
            client.get(this, url, null, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(String response) {
                    if (localDialog != null || localDialog.isShowing()) {
                        localDialog.dismiss();
                    }
                    if (!TextUtils.isEmpty(response)) {
                        Log.e("~~~~~~~~~~", response);
                        JSONObject jsonObject;
                        try {
                            jsonObject = new JSONObject(response);
                            if (jsonObject != null) {
                                if (jsonObject.has("success")) {
                                    // The screen closes on both outcomes, so the user returns to
                                    // the previous screen, which may still show the old status
                                    // until it reloads.
                                    if (jsonObject.getString("success").equals("true")) {
                                        if (localDialog != null || localDialog.isShowing()) {
                                            localDialog.dismiss();

                                        }
                                        ToastUtil.showShort(DinDan_DetailsActivity.this, "已收货，感谢支持！");
                                        finish();
                                    } else {
                                        if (localDialog != null || localDialog.isShowing()) {
                                            localDialog.dismiss();

                                        }
                                        ToastUtil.showShort(DinDan_DetailsActivity.this, "收货失败，稍后再试！");
                                        finish();
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(DinDan_DetailsActivity.this, "错误提示：当前网络异常",
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                }

                @Override
                public void onFailure(Throwable e) {
                    // Like the other requests, a failure only dismisses the dialog and shows a
                    // toast, leaving the order unchanged on screen.
                    super.onFailure(e);
                    if (localDialog != null || localDialog.isShowing()) {
                        localDialog.dismiss();
                    }
                    Toast.makeText(DinDan_DetailsActivity.this, "错误提示：当前网络异常",
                            Toast.LENGTH_SHORT).show();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
