/*
 * Shows a two-pane food browser: the left list holds goods categories and the right list holds the
 * goods of the selected category. onCreate builds the views and adapters in init(), then
 * FengLeiAsync fetches the categories, fills the left list, and chains ShangPingAsync to load
 * goods for the first category. Tapping a left row stores its position in Constants.itemp and
 * reloads goods for that category's id. Tapping a right row opens ProductDetailActivity with that
 * product's fields as extras. Rows are looked up by position in the two static lists, so each
 * list's order must match its adapter's order.
 */
package com.example.shanghuoclient.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.shanghuoclient.R;
import com.example.shanghuoclient.adapter.FengLeiAdapter;
import com.example.shanghuoclient.adapter.ItemAdapter;
import com.example.shanghuoclient.model.XiaoFengLeiInfo;
import com.example.shanghuoclient.model.XiaoFengLeiSPInfo;
import com.example.shanghuoclient.utils.Constants;
import com.example.shanghuoclient.utils.ImageLoadUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.ArrayList;
import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONObject;

/* * 
*Activity类名：ChiHuoActivity 
*作用：吃货页面，左侧为分类列表，右侧为商品列表
*/
public class ChiHuoActivity extends Activity implements View.OnClickListener {

    private Button backbtn;  //后退键按钮
    private TextView header_title;  //页面标题
    private boolean isScroll = true;  //定义布尔类型变量，判断是否滚动
    private ListView left_listView;  //左边list列表控件
    ListView right_listview;//右边listview控件
    /**
     * Static, so the parsed categories outlive this activity instance. Left-list position i maps
     * to serachList.get(i) because arrayList is built from this list in the same order.
     */
    public static LinkedList<XiaoFengLeiInfo> serachList=new LinkedList<XiaoFengLeiInfo>();
    /**
     * Goods of the current category. The right-list click handler indexes it by row position, so
     * it must stay the same list that is passed to fengLeiAdapter.
     */
    public static LinkedList<XiaoFengLeiSPInfo> xiaoFengLeiSPList=new LinkedList<XiaoFengLeiSPInfo>();
    private LayoutInflater localInflater;
    /**
     * Reassigned by every request. The callbacks dismiss whichever dialog was created most
     * recently.
     */
    Dialog localDialog;

    FengLeiAdapter fengLeiAdapter;
    ItemAdapter itemAdapter;
    /**
     * Category names handed to itemAdapter. It is cleared at the start of each category request so
     * that names from a previous load are not kept.
     */
    ArrayList<String> arrayList=new ArrayList<String>();
    ImageLoadUtils imgLoadUtils; //图片工具类
    /**
     * Category id appended to the goods URL. It is set before every ShangPingAsync call, either
     * from the first category or from the tapped row.
     */
    String fenleiId; //分类ID

    /**
     * 重写的onCreate()方法，初始化控件并请求分类数据
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chihuo);
        localInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        imgLoadUtils = new ImageLoadUtils();
        // Position 0 matches the category whose goods are loaded first, since the category
        // callback picks serachList.get(0).
        Constants.itemp = 0; //打开时选中第一个分类，即加载的分类
        // Must run before FengLeiAsync, because the request callbacks use itemAdapter,
        // fengLeiAdapter and right_listview created in init().
        init();
        FengLeiAsync();  //调用分类异步
    }

    /**
     * Adapter 数据模型 初始化方法
     */
    public void init() {
        // 标题栏初始化
        backbtn = (Button) findViewById(R.id.btn_header_left);
        header_title = (TextView) findViewById(R.id.tv_header_title);
        header_title.setText("吃货"); //设置页面标题文字
        backbtn.setVisibility(View.VISIBLE); //设置后退键按钮显示
        backbtn.setOnClickListener(this); //监听后退键按钮
        right_listview = (ListView) findViewById(R.id.chihuo_pinned_istView);
        fengLeiAdapter = new FengLeiAdapter(ChiHuoActivity.this, imgLoadUtils);//绑定创建
        right_listview.setAdapter(fengLeiAdapter);  //listitem绑定到fengLeiAdapter适配填充器
        left_listView = (ListView) findViewById(R.id.left_listview);
        itemAdapter = new ItemAdapter(ChiHuoActivity.this);//绑定创建
        left_listView.setAdapter(itemAdapter);
        //给左边 listitem 绑定单击事件,重新填充数据
        left_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> arg0, View view,
                                    int position, long arg3) {
                isScroll = false;  //滚动为false
                Constants.itemp = position; //记录选中的item位置
                itemAdapter.notifyDataSetChanged();  //适配填充器更新数据
                // The tapped position is used directly as an index into serachList, relying on the
                // left rows being built from it in order.
                fenleiId = serachList.get(position).getId();
                // The right list keeps the previous category's goods until this request succeeds.
                ShangPingAsync();  //请求该分类的商品
            }

        });
        right_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Every extra is read from the same row position of xiaoFengLeiSPList, the list
                // that backs fengLeiAdapter.
                Intent intent = new Intent(ChiHuoActivity.this, ProductDetailActivity.class);//创建跳转到商品详情页面的intent
                intent.putExtra("shangpingid", xiaoFengLeiSPList.get(position).getId());//存入商品id
                intent.putExtra("shangpingname", xiaoFengLeiSPList.get(position).getGoodsName());//存入商品名
                intent.putExtra("shangpingxq", xiaoFengLeiSPList.get(position).getGoodsSalesName());//存入商品详情
                intent.putExtra("shangpingyuanjiage", xiaoFengLeiSPList.get(position).getGoodsPrice());//存入商品原价
                intent.putExtra("shangpingjiage", xiaoFengLeiSPList.get(position).getGoodsSalesPrice());//存入现价
                intent.putExtra("shangpingkucun", xiaoFengLeiSPList.get(position).getStockAmount());//存入库存
                startActivity(intent);//启动新的活动
            }
        });
    }

    //监听后退键按钮点击事件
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
     * 发送吃货/分类/异步请求
     */
    public void FengLeiAsync() {
        try {
            // Cleared before the request is sent, so repeated loads do not append duplicate names.
            arrayList.clear();
            localInflater=(LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View localView = localInflater.inflate(R.layout.load_dialog, null);
            // A new full-screen loading dialog is created for each call, and its reference
            // replaces the previous one in localDialog.
            localDialog = new Dialog(this, R.style.FullScreenDialog);
            localDialog.setContentView(localView);
            localDialog.show();
            // The parent id is fixed in the URL, so this page always requests the same set of
            // categories.
            String url = Constants.HTTP_URL_SHOP + "/client/goods/getGoodsTypeList.action?goodPid=10000"; //请求链接
            AsyncHttpClient client = new AsyncHttpClient();//新建AsyncHttpClient对象
            client.addHeader("Content-Type", "application/json; charset=utf-8");  //设置头类型
            client.get(ChiHuoActivity.this, url, null,
                    new AsyncHttpResponseHandler() { //执行GET请求方式
                        @Override
                        public void onSuccess(String response) {//请求返回成功执行事件
                            // onSuccess does nothing for an empty body.
                            if (!TextUtils.isEmpty(response)) {
                                Log.i("*******************", response);
                                try {
                                    JSONObject jsonObject = new JSONObject(response);
                                    // The flag is compared as the text "true"; any other value
                                    // goes to the error toast. A missing key throws and lands in
                                    // the catch below.
                                    if (jsonObject.getString("success").equals("true")) {
                                        if (localDialog != null || localDialog.isShowing())//判断不为空执行隐藏提示框
                                            localDialog.dismiss();
                                        JSONArray jsonArray = jsonObject.getJSONArray("goodsTypeList");//取出jsonObject中的数组新建JSONArray对象
                                        // An empty category array skips both filling the left list
                                        // and the goods request.
                                        if (jsonArray.length() != 0) {
                                            Gson gson = new Gson();//新建Gson对象
                                            LinkedList<XiaoFengLeiInfo> tempList = gson.fromJson(jsonArray.toString(),
                                                    new TypeToken<LinkedList<XiaoFengLeiInfo>>() {
                                                    }.getType());//将Json格式数据转换为java格式
                                            // Clear-then-add keeps the same static list object, so
                                            // any holder of the serachList reference sees the new
                                            // contents.
                                            serachList.clear();//先清空serachList列表
                                            serachList.addAll(tempList);//再向serachList列表添加tempList内容
                                            for (int i = 0; i < serachList.size(); i++) { //填充服务器的数据至 左侧list列表里
                                                String typeName = serachList.get(i).getGoodName();//serachList.get(i).getxxx返回XiaoFengLeiInfo定义的goodName
                                                arrayList.add(typeName);  //添加到arrayList 数组
                                            }
                                            itemAdapter.setData(arrayList);//重新填充数据
                                            itemAdapter.notifyDataSetChanged();
                                            // The default selection is the first category,
                                            // consistent with Constants.itemp = 0 set in onCreate.
                                            fenleiId = serachList.get(0).getId(); //默认取第一个分类的id
                                            // Goods are requested only after categories succeed,
                                            // because fenleiId comes from this response.
                                            ShangPingAsync();//执行商品异步
                                        }
                                    } else {
                                        if (localDialog != null || localDialog.isShowing())//判断不为空执行隐藏提示框
                                            localDialog.dismiss();
                                        Toast.makeText(ChiHuoActivity.this, "请求失败，请检查网络！", Toast.LENGTH_SHORT)
                                                .show();
                                    }
                                } catch (Exception e) {
                                    // JSON parse errors, missing keys and Gson conversion failures
                                    // all end up here and show the same toast as a server-side
                                    // failure.
                                    e.printStackTrace();
                                    if (localDialog != null || localDialog.isShowing())
                                        localDialog.dismiss();
                                    Toast.makeText(ChiHuoActivity.this, "请求失败，请检查网络！", Toast.LENGTH_SHORT)
                                            .show();
                                }
                            }
                        }

                        @Override
                        public void onFailure(Throwable arg0) { //异常提示
                            // Transport-level failures come here instead of onSuccess and get a
                            // different toast text.
                            super.onFailure(arg0);
                            if (localDialog != null || localDialog.isShowing())//判断不为空执行隐藏提示框
                                localDialog.dismiss();
                            Toast.makeText(ChiHuoActivity.this, "错误提示：当前网络异常", Toast.LENGTH_SHORT)
                                    .show();
                        }
                    });
        } catch (Exception e) {
            // Catches only exceptions raised while building the dialog or starting the request.
            // Callback exceptions happen later, on the response.
            e.printStackTrace();
        }
    }

    /**
     * 发送吃货/商品/异步请求
     */
    public void ShangPingAsync() {
        try {
        localInflater=(LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View localView = localInflater.inflate(R.layout.load_dialog, null);//填充一个视图，并建立一个提示框
        localDialog = new Dialog(this, R.style.FullScreenDialog);
        localDialog.setContentView(localView);
        localDialog.show();
        // fenleiId is concatenated as it stands. It must be set first, or the text "null" ends up
        // in the URL.
        String url = Constants.HTTP_URL_SHOP + "/client/goods/getGoodsListByGoodsTypeId.action?goodsTypeId="
                    + fenleiId;  //商品列表请求链接
            Log.i("TAG_ShangPIng!@!@", url);
            AsyncHttpClient client = new AsyncHttpClient(); //建立异步网络连接
            client.addHeader("Content-Type", "application/json; charset=utf-8");
            client.get(ChiHuoActivity.this, url, null,
                    new AsyncHttpResponseHandler() {
                        @Override
                        public void onSuccess(String response) { //请求返回成功执行的方法
                            if (!TextUtils.isEmpty(response)) {
                                Log.i("*******************", response);
                                try {
                                    JSONObject jsonObject = new JSONObject(response);
                                    if (jsonObject.getString("success").equals("true")) {
                                        if (localDialog != null || localDialog.isShowing())
                                            localDialog.dismiss();
                                        // The key is "GoodsList", capitalised unlike
                                        // "goodsTypeList". There is no length check, so an empty
                                        // array clears the right list.
                                        JSONArray jsonArray = jsonObject.getJSONArray("GoodsList");
                                        Gson gson = new Gson();
                                        LinkedList<XiaoFengLeiSPInfo> shangpingList = gson.fromJson(jsonArray.toString(),
                                                new TypeToken<LinkedList<XiaoFengLeiSPInfo>>() {
                                                }.getType());
                                        // The same static list object is refilled and handed to
                                        // fengLeiAdapter, keeping the click handler's indexes in
                                        // step with the displayed rows.
                                        xiaoFengLeiSPList.clear();
                                        xiaoFengLeiSPList.addAll(shangpingList);
                                        fengLeiAdapter.setData(xiaoFengLeiSPList);
                                        fengLeiAdapter.notifyDataSetChanged();   // 填充商品数据
                                        // Returns the right list to its top row whenever a
                                        // category's goods are loaded.
                                        right_listview.setSelection(0);   //  右侧listview 默认选中第一个item
                                    } else {
                                        if (localDialog != null || localDialog.isShowing())
                                            localDialog.dismiss();
                                        Toast.makeText(ChiHuoActivity.this, "请求失败，请检查网络！", Toast.LENGTH_SHORT)
                                                .show();
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    if (localDialog != null || localDialog.isShowing())
                                        localDialog.dismiss();
                                    Toast.makeText(ChiHuoActivity.this, "请求失败，请检查网络！", Toast.LENGTH_SHORT)
                                            .show();
                                }
                            }
                        }

                        @Override
                        public void onFailure(Throwable arg0) {
                            super.onFailure(arg0);
                            if (localDialog != null || localDialog.isShowing())
                                localDialog.dismiss();
                            Toast.makeText(ChiHuoActivity.this, "错误提示：当前网络异常", Toast.LENGTH_SHORT)
                                    .show();
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
