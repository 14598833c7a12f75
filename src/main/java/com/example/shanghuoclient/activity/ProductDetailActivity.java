/*
 * Shows one product from the launching Intent's extras and lets the user open its pictures or
 * reviews, open the cart, or add one unit to the cart. onCreate reads the extras and the stored
 * user id, then initView fills the text views and picks between the sold-out label and the add
 * button, then DetailImageAsync fetches the product's image list behind a loading dialog. The
 * fetched paths fill both the static serachList and picList, and the picture-scan click needs
 * picList to be non-empty. A successful add bumps the shared MyBitmapUtils.number count, redraws
 * the cart badge and sets the static isUpdate flag.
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.shanghuoclient.R;
import com.example.shanghuoclient.model.DetailImageInfo;
import com.example.shanghuoclient.model.ToastUtil;
import com.example.shanghuoclient.utils.BadgeView;
import com.example.shanghuoclient.utils.Constants;
import com.example.shanghuoclient.utils.ImageLoadUtils;
import com.example.shanghuoclient.utils.MyBitmapUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 显示商品详情
 */
public class ProductDetailActivity extends Activity implements OnClickListener {

    private Button backbtn;// 返回
    private Button add_gouwu_btn;// 加入购物车
    private Button btnright;// 购物车
    private Button produt_pinglun;// 评论
    private TextView produt_name;
    private TextView text_noothe_btn;// 商品售罄
    private TextView produt_yuanjia_text;
    private TextView produt_jiage_text;
    private TextView produt_tuixiao_text;
    private TextView header_title;
    SharedPreferences sharedPreferences;
    /**
     * Static, so every instance shares it and it outlives this activity; DetailImageAsync replaces
     * its contents on each successful image fetch.
     */
    public static LinkedList<DetailImageInfo> serachList = new LinkedList<DetailImageInfo>(); // 填充seachlist
    Dialog localDialog;
    String text;
    RelativeLayout r_mtaizai, r_aizai;
    String userId;
    Intent intent;
    private LayoutInflater localInflater;
    /**
     * Set to true after a successful add-to-cart; nothing in this class sets it back to false.
     */
    public static boolean isUpdate = false;
    private static BadgeView badge;
    ImageView iv_product_pic;
    /**
     * Relative image paths from the latest image fetch; it stays empty until DetailImageAsync
     * succeeds, and while it is empty the picture-scan click does nothing.
     */
    private ArrayList<String> picList = new ArrayList<String>();
    RelativeLayout rl_scan_pic;
    String spId;
    String spname;
    String spxiangqing;
    String spxiaoliang;
    String spjiage;
    String spyuanjiage;
    String shangpingkucun;
    ImageLoadUtils imageLoadUtils;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_product_detail);
        localInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        imageLoadUtils = new ImageLoadUtils();
        intent = getIntent();
        // Every product field arrives as a string extra from the caller and none is fetched here,
        // so the caller must supply each key, shangpingkucun above all.
        spId = intent.getStringExtra("shangpingid");
        spname = intent.getStringExtra("shangpingname");
        spxiangqing = intent.getStringExtra("shangpingxq");
        spxiaoliang = intent.getStringExtra("shangpingxl");
        spjiage = intent.getStringExtra("shangpingjiage");
        spyuanjiage = intent.getStringExtra("shangpingyuanjiage");
        shangpingkucun = intent.getStringExtra("shangpingkucun");
        sharedPreferences = getSharedPreferences("shlogin", Activity.MODE_PRIVATE);
        // An empty id means no login is stored, and onClick then refuses add-to-cart.
        userId = sharedPreferences.getString("id", "");
        // initView must run before DetailImageAsync, because the image callback writes into
        // iv_product_pic, which initView looks up.
        initView();
        DetailImageAsync();
    }

    @SuppressLint("ResourceAsColor")
    private void initView() {
        rl_scan_pic = (RelativeLayout) findViewById(R.id.rl_scan_pic);
        // 商品评论
        produt_pinglun = (Button) findViewById(R.id.produt_chakanpinlun_text);

        backbtn = (Button) findViewById(R.id.gw_btn_header_left);
        btnright = (Button) findViewById(R.id.gw_btn_header_right);
        badge = new BadgeView(this, btnright);
        // The cart button goes to MyBitmapUtils here and again at the end of initView with
        // MyBitmapUtils.number, so the button shows the shared cart count as soon as the screen
        // opens.
        MyBitmapUtils.DrewGouWuCheNumberBitmap(this, btnright);
        // 加入购物车
        add_gouwu_btn = (Button) findViewById(R.id.add_gouwu_btn);
        // 商品名字
        produt_name = (TextView) findViewById(R.id.produt_name);
        text_noothe_btn = (TextView) findViewById(R.id.text_noothe_btn);
        // 原价
        produt_yuanjia_text = (TextView) findViewById(R.id.produt_yuanjia_text);
        // 推销语
        produt_tuixiao_text = (TextView) findViewById(R.id.produt_tuixiao_text);
        // 抢购价格
        produt_jiage_text = (TextView) findViewById(R.id.produt_jiage_text);
        produt_name.setText(spname);
        produt_tuixiao_text.setText(spxiangqing);
        // Prices are shown exactly as received, so a value of "12.5" appears as 原价：12.5元 with no
        // formatting or rounding.
        produt_yuanjia_text.setText("原价：" + spyuanjiage + "元");
        produt_jiage_text.setText("现价：" + spjiage + "元");

        // 标题
        header_title = (TextView) findViewById(R.id.gw_tv_header_title);
        backbtn.setVisibility(View.VISIBLE);
        header_title.setText("商品详情");
        iv_product_pic = (ImageView) findViewById(R.id.iv_product_pic);
        // The stock extra must parse as a decimal integer, or Integer.valueOf throws. Only exactly
        // 0 hides the add button; any other number, negative included, shows it.
        int stock = Integer.valueOf(shangpingkucun);
        if (stock == 0) {
            text_noothe_btn.setVisibility(View.VISIBLE);
            add_gouwu_btn.setVisibility(View.GONE);
        } else {
            text_noothe_btn.setVisibility(View.GONE);
            add_gouwu_btn.setVisibility(View.VISIBLE);
        }

        // 添加点击事件
        backbtn.setOnClickListener(this);
        header_title.setOnClickListener(this);
        btnright.setOnClickListener(this);
        rl_scan_pic.setOnClickListener(this);
        produt_pinglun.setOnClickListener(this);
        add_gouwu_btn.setOnClickListener(this);
        MyBitmapUtils.DrewNumberBitmap(this, btnright, MyBitmapUtils.number);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_scan_pic:
                // Opening the picture viewer needs at least one fetched path, so a tap before the
                // fetch completes, or after a fetch that returned no records, does nothing.
                if (picList.size() > 0) {
                    intent = new Intent(this, ActivityProductPicScan.class);
                    intent.putStringArrayListExtra("picList", picList);
                    intent.putExtra("productName", spname);
                    // The shopName extra receives the same text that initView shows in
                    // produt_tuixiao_text.
                    intent.putExtra("shopName", spxiangqing);
                    startActivity(intent);
                }
                break;
            case R.id.iv_product_pic:
                finish();
                break;
            case R.id.produt_chakanpinlun_text:
                intent = new Intent(this, EvaluateDetailsActivity.class);
                intent.putExtra("productId", spId);
                startActivity(intent);
                break;
            case R.id.add_gouwu_btn:
                // The empty-string default for a missing login blocks the request and shows a
                // toast instead.
                if (userId.equals("")) {
                    ToastUtil.showShort(this, "请您先登录之后在进行购物！");
                } else {
                    addGoods(btnright);
                }
                break;
            case R.id.gw_btn_header_left:
                finish();
                break;
            case R.id.gw_btn_header_right:
                // PAGE_INDEX is static on MyOrderActivity and is set before the activity starts;
                // this screen then finishes, so pressing back does not return here.
                MyOrderActivity.PAGE_INDEX = 3;
                Intent in = new Intent(this, MyOrderActivity.class);
                startActivity(in);
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * 加入购物车
     */
    public void addGoods(final View view) {
        // Posts userId, goodsId and a fixed amount of 1, so each tap adds one unit; as the success
        // toast says, the quantity is changed later in the cart.
        AsyncHttpClient client = new AsyncHttpClient();
        client.addHeader("Content-Type", "application/json; charset=utf-8");
        RequestParams param = new RequestParams();
        param.put("userId", userId);
        param.put("goodsId", spId);
        param.put("amount", "1");
        client.post(Constants.ADD_GOODES, param, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String response) {
                try {
                    Log.e("*******", response);
                    JSONObject json = new JSONObject(response);
                    // Success is detected by searching the raw text for success":"true" with the
                    // value quoted as a string; any other response takes the else branch, which
                    // reads the error field.
                    if (response.contains("success\":\"true")) {
                        ToastUtil.showShort(ProductDetailActivity.this, "请在购物车中调整数量吧");
                        // Once the server confirms, the count is refreshed through MyOrderActivity
                        // and also raised locally by one, and then the badge on the passed view is
                        // redrawn with it.
                        MyOrderActivity.getShoppingCarNumber(ProductDetailActivity.this);
                        MyBitmapUtils.number++;
                        if (view != null) {
                            MyBitmapUtils.DrewNumberBitmap(ProductDetailActivity.this, view, MyBitmapUtils.number);
                        }
                        isUpdate = true;
                    } else {
                        // getString throws JSONException when error is missing; the catch only
                        // logs it, so in that case no toast appears.
                        String error = json.getString("error");
                        ToastUtil.showShort(ProductDetailActivity.this, error);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Throwable arg0) {
                super.onFailure(arg0);
                // A network failure shows one generic toast and leaves the cart count untouched.
                ToastUtil.showShort(ProductDetailActivity.this, "网络异常，请稍后再试！");
            }
        });
    }

    /**
     * 获取详情图片
     */
    public void DetailImageAsync() {
        try {
            // A fresh loading dialog is built on each call and kept in localDialog, which every
            // callback branch below dismisses.
            View localView = localInflater.inflate(R.layout.load_dialog, null);
            localDialog = new Dialog(this, R.style.FullScreenDialog);
            localDialog.setContentView(localView);
            localDialog.show();
            // goodsId is appended to the query string as is, without URL-encoding.
            String url = Constants.HTTP_URL_SHOP + "/client/goods/getGoodsImageListByGoodsId.action?goodsId="
                    + spId;
            AsyncHttpClient client = new AsyncHttpClient();
            client.addHeader("Content-Type", "application/json; charset=utf-8");
            client.get(this, url, null, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(String response) {
                    if (!TextUtils.isEmpty(response)) {
                        Log.i("*******************", response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            if (!jsonObject.equals("")) {
                                // The image records are read from the root array; a missing root
                                // throws, and the catch dismisses the dialog and shows the failure
                                // toast.
                                JSONArray jsonArray = jsonObject.getJSONArray("root");
                                Gson gson = new Gson();
                                LinkedList<DetailImageInfo> tempList = gson.fromJson(jsonArray.toString(),
                                        new TypeToken<LinkedList<DetailImageInfo>>() {
                                        }.getType());
                                // The static list is cleared before it is refilled, so it holds
                                // only this product's images and drops whatever an earlier detail
                                // screen stored.
                                ProductDetailActivity.serachList.clear();
                                ProductDetailActivity.serachList.addAll(tempList);
                                int imageCount = ProductDetailActivity.serachList.size();
                                // picList is rebuilt from serachList in the same order: three
                                // records give three paths, with index 0 first.
                                picList.clear();
                                for (int i = 0; i < imageCount; i++) {
                                    String imagePath = ProductDetailActivity.serachList.get(i).getGoodsImagePath();
                                    picList.add(imagePath);
                                }
                                // Images are requested before the dialog is dismissed; an
                                // exception thrown here is caught below, which still dismisses the
                                // dialog.
                                initailData(picList);

                                if ((localDialog != null) || (!localDialog.isShowing())) {
                                    localDialog.dismiss();
                                }
                            } else {
                                if ((localDialog != null) || (!localDialog.isShowing())) {
                                    localDialog.dismiss();
                                }
                                Toast.makeText(ProductDetailActivity.this, "请求失败，请检查网络！", Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            if ((localDialog != null) || (!localDialog.isShowing())) {
                                localDialog.dismiss();
                            }
                            Toast.makeText(ProductDetailActivity.this, "请求失败，请检查网络！", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        if ((localDialog != null) || (!localDialog.isShowing())) {
                            localDialog.dismiss();
                        }
                        Toast.makeText(ProductDetailActivity.this, "请求失败，请检查网络！", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(Throwable arg0) {
                    super.onFailure(arg0);
                    if ((localDialog != null) || (!localDialog.isShowing())) {
                        localDialog.dismiss();
                    }
                    Toast.makeText(ProductDetailActivity.this, "错误提示：当前网络异常", Toast.LENGTH_SHORT).show();
                }
            });
        } catch (Exception e) {
            // Only exceptions thrown while building the dialog or issuing the request land here;
            // the callbacks handle their own errors.
            e.printStackTrace();
        }
    }

    /**
     * Each relative path is joined to HTTP_URL_SHOP with a slash and sent to the one
     * iv_product_pic view: with paths a.jpg and b.jpg, setImage is called for .../a.jpg and then
     * for .../b.jpg, and no other view receives images.
     */
    private void initailData(ArrayList<String> picList) {
        for (int i = 0; i < picList.size(); i++) {
            ImageLoadUtils.setImage(Constants.HTTP_URL_SHOP + "/" + picList.get(i), iv_product_pic, this);
        }
    }
}
