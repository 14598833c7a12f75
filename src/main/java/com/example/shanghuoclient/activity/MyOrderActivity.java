/*
 * Hosts the app's five main screens as fragments in a ViewPager, with a bottom RadioGroup and a
 * FragmentTabHost kept in step as selectors. Checking a radio button switches the tab by tag, a
 * tab change moves the pager to the same index, and swiping the pager checks the matching button
 * and sets the tab, so the three stay aligned through chained listeners. Public static fields such
 * as PAGE_INDEX, badge and fourBtn can be reached without an instance; PAGE_INDEX is consumed by
 * initPageindex in onCreate and onResume. On creation it also fetches the shopping cart count and
 * the server's version info. A second back press within two seconds clears stored coordinates,
 * stops location and ends the process.
 */
package com.example.shanghuoclient.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTabHost;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.Toast;

import com.baidu.location.LocationClient;
import com.example.shanghuoclient.R;
import com.example.shanghuoclient.applicatione.LocationApplication;
import com.example.shanghuoclient.utils.BadgeView;
import com.example.shanghuoclient.utils.Constants;
import com.example.shanghuoclient.utils.MyBitmapUtils;
import com.example.shanghuoclient.utils.UpdateManager;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyOrderActivity extends FragmentActivity {
    /** 上次按返回键的时间 */
    private long exitTime = 0;
    private FragmentTabHost mFragmentTabhost;
    /**
     * Static, so it is shared across instances; it is assigned only in onCreate.
     */
    private static RadioGroup rg;

    private RadioButton  firstBtn;
    private RadioButton secondBtn;
    private RadioButton thirdBtn;
    /**
     * Public and static, and it carries its own click listener in addition to the RadioGroup
     * listener.
     */
    public static RadioButton fourBtn;
    private RadioButton fivedBtn;

    /**
     * Static so updateGouwucheNumber can reach it; it is assigned only in onCreate, so that method
     * needs onCreate to have run first.
     */
    private static BadgeView badge; // 购物车是消息数目控件
    public static ImageView main_icon_number;
    public static RelativeLayout tab_rb_4_number;

    /**
     * Screen width in pixels, read in onCreate; tab offsets are fifths of it.
     */
    private int SCREEN_WIDTH;
    /**
     * Previous and current x offsets of the selected tab. For example, with a width of 1080,
     * selecting the third tab gives 1080 * 2 / 5 = 432.
     */
    private float preX;
    private float currentX;
    /**
     * Tags passed to setCurrentTabByTag; each must match the tag given to its newTabSpec in
     * onCreate.
     */
    public static final String SHOW_OF_FIRST_TAG = "first";
    public static final String SHOW_OF_SECOND_TAG = "second";
    public static final String SHOW_OF_THIRD_TAG = "third";
    public static final String SHOW_OF_FOUR_TAG = "four";
    public static final String SHOW_OF_FIVE_TAG = "five";

    private ViewPager mViewPager;

    /**
     * Fragments in pager order; index 0 to 4 must match both the tab order and the button order.
     */
    private List<Fragment> list = new ArrayList<Fragment>();
    /**
     * -1 means no page is requested; a value from 0 to 4 is applied once by initPageindex and then
     * reset to -1.
     */
    public static int PAGE_INDEX = -1;

    private UpdateManager mUpdateManager;
    boolean needUpdateFlag = false;
    /**
     * Set after a successful version check to HTTP_URL_SHOP + "/" + the returned url path.
     */
    public static String app_update_url;
    public static String appName = "尚货购物";
    public static String latestVersionName = "New版本";
    private String updateMsg = appName + latestVersionName + "更新上线：\n";

    @SuppressWarnings("unused")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myorder);

        // Gets the display metrics so the tab offsets below can be computed from the screen width.
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        SCREEN_WIDTH = dm.widthPixels;

        mFragmentTabhost = (FragmentTabHost) findViewById(android.R.id.tabhost);
        rg = (RadioGroup) findViewById(R.id.tab_rg_menu);

        firstBtn = (RadioButton) findViewById(R.id.tab_rb_1);
        secondBtn = (RadioButton) findViewById(R.id.tab_rb_2);
        thirdBtn = (RadioButton) findViewById(R.id.tab_rb_3);
        fourBtn = (RadioButton) findViewById(R.id.tab_rb_4);
        //购物车哪个 消息图标
        main_icon_number=(ImageView)findViewById(R.id.main_icon_number);
        // The badge is attached to the cart icon before the count request starts, so the async
        // callback finds it already set.
        badge=new BadgeView(this,main_icon_number);
        //获取购物车数目
        getShoppingCarNumber(MyOrderActivity.this);


        fivedBtn = (RadioButton) findViewById(R.id.tab_rb_5);

        mViewPager = (ViewPager) findViewById(R.id.pager);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                SCREEN_WIDTH / 3, LinearLayout.LayoutParams.WRAP_CONTENT);

        // setup must come before any addTab call.
        mFragmentTabhost.setup(this, getSupportFragmentManager(),
                android.R.id.tabcontent);

        // 添加tabs至Fragmenttabhost
        TabHost.TabSpec tabSpec1 = mFragmentTabhost.newTabSpec(SHOW_OF_FIRST_TAG)
                .setIndicator("0");
        TabHost.TabSpec tabSpec2 = mFragmentTabhost.newTabSpec(SHOW_OF_SECOND_TAG)
                .setIndicator("1");
        TabHost.TabSpec tabSpec3 = mFragmentTabhost.newTabSpec(SHOW_OF_THIRD_TAG)
                .setIndicator("2");
        TabHost.TabSpec tabSpec4 = mFragmentTabhost.newTabSpec(SHOW_OF_FOUR_TAG)
                .setIndicator("3");
        TabHost.TabSpec tabSpec5 = mFragmentTabhost.newTabSpec(SHOW_OF_FIVE_TAG)
                .setIndicator("4");
        // Each tab is registered with a bare Fragment class. The actual screens are the fragments
        // in list shown by mViewPager, and the tabs only track the selected index.
        mFragmentTabhost.addTab(tabSpec1, Fragment.class, null);
        mFragmentTabhost.addTab(tabSpec2, Fragment.class, null);
        mFragmentTabhost.addTab(tabSpec3, Fragment.class, null);
        mFragmentTabhost.addTab(tabSpec4, Fragment.class, null);
        mFragmentTabhost.addTab(tabSpec5, Fragment.class, null);

        // Maps each checked button to its tab tag and x offset. Setting the tab fires
        // onTabChanged, which moves the pager.
        rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.tab_rb_1:
                        fourBtn.setChecked(false);
                        preX = currentX;
                        currentX = 0;
                        mFragmentTabhost.setCurrentTabByTag(SHOW_OF_FIRST_TAG);
                        break;
                    case R.id.tab_rb_2:
                        fourBtn.setChecked(false);
                        preX = currentX;
                        currentX = SCREEN_WIDTH * 1 / 5;
                        mFragmentTabhost.setCurrentTabByTag(SHOW_OF_SECOND_TAG);
                        break;
                    case R.id.tab_rb_3:
                        fourBtn.setChecked(false);
                        preX = currentX;
                        currentX = SCREEN_WIDTH * 2 / 5;
                        mFragmentTabhost.setCurrentTabByTag(SHOW_OF_THIRD_TAG);
                        break;
                    case R.id.tab_rb_4:
                        fourBtn.setChecked(true);
                        preX = currentX;
                        currentX = SCREEN_WIDTH * 3 / 5;
                        mFragmentTabhost.setCurrentTabByTag(SHOW_OF_FOUR_TAG);
                        break;
                    case R.id.tab_rb_5:
                        fourBtn.setChecked(false);
                        preX = currentX;
                        currentX = SCREEN_WIDTH * 4 / 5;
                        mFragmentTabhost.setCurrentTabByTag(SHOW_OF_FIVE_TAG);
                        break;
                }
                Animation translateAnimation = new TranslateAnimation(preX,
                        currentX, 0, 0);
                translateAnimation.setFillAfter(true);
                translateAnimation.setDuration(1000);
            }
        });

        // 页面切换事件监听
        mFragmentTabhost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
            @Override
            public void onTabChanged(String tabId) {
                // Tab index equals pager position because tabs and fragments were added in the
                // same order.
                int position = mFragmentTabhost.getCurrentTab();
                mViewPager.setCurrentItem(position);
            }
        });

        // Starts on the first tab.
        mFragmentTabhost.setCurrentTab(0);

        //Activity转碎片
        MainActivity mainFragment = new MainActivity();
        FengLeiActivity fengLeiFragment = new FengLeiActivity();
        FaXianActivity faXianFragment = new FaXianActivity();
        GouWuCheActivity gouWuCheFragment = new GouWuCheActivity();
        WoDeActivity woDeFragment = new WoDeActivity();

        list.add(mainFragment);
        list.add(fengLeiFragment);
        list.add(faXianFragment);
        list.add(gouWuCheFragment);
        list.add(woDeFragment);

        // The adapter reads from list, so list must be filled before this point.
        mViewPager.setAdapter(new MenuAdapter(getSupportFragmentManager()));
        // 滑动页面监听事件
        mViewPager.setOnPageChangeListener(new ViewPagerListener());
        // Repeats the rb_4 selection explicitly: it unchecks the other four, checks this one and
        // shows the cart tab, even when it is already checked.
        fourBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                firstBtn.setChecked(false);
                secondBtn.setChecked(false);
                thirdBtn.setChecked(false);
                fivedBtn.setChecked(false);
                fourBtn.setChecked(true);
                preX = currentX;
                currentX = SCREEN_WIDTH * 3 / 5;
                mFragmentTabhost.setCurrentTabByTag(SHOW_OF_FOUR_TAG);
            }
        });
        // Runs after all listeners are attached, so checking a button here also switches the tab
        // and the page.
        initPageindex();

        // Fires an async request; its result arrives after onCreate returns.
        getVersionInfo();// 获取服务器端版本信息

    }

    // 两次按返回键退出应用
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The first back press, or one more than 2000 ms after the last, only shows a toast and
        // records the time. For example, presses at 10000 and 11500 differ by 1500, so the app
        // exits; presses at 10000 and 12500 differ by 2500, so only the toast shows again.
        // exitTime starts at 0, so the first press always shows the toast.
        boolean result = false;
        if ((keyCode == KeyEvent.KEYCODE_BACK)
                && (event.getAction() == KeyEvent.ACTION_DOWN)) {
            if (System.currentTimeMillis() - exitTime > 2000) {
                Toast.makeText(getApplicationContext(), "再按一次退出尚货", Toast.LENGTH_SHORT)
                        .show();
                exitTime = System.currentTimeMillis();
            } else {
                // Blanks the stored "weidu" and "jindu" values before exiting.
                SharedPreferences weiduSPF = getSharedPreferences("shdingwei",
                        MODE_PRIVATE);
                SharedPreferences.Editor editor = weiduSPF.edit();// 获取编辑器
                editor.putString("weidu", "");
                editor.putString("jindu", "");
                editor.commit();// 提交修改
                // Stops the application-wide location client, then finishes and ends the process.
                LocationClient mLocationClient = ((LocationApplication) getApplication()).mLocationClient;
                mLocationClient.stop();
                finish();
                System.exit(0);
            }
            // Returning true consumes the back event, so the default finish does not run on the
            // first press.
            result = true;
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    /**
     * Carries swipes back to the buttons and tab host. Checking a button here also runs the
     * RadioGroup listener.
     */
    class ViewPagerListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageSelected(int index) {
            // Indexes 0 to 4 match the five buttons; any other index leaves the buttons unchanged
            // but is still passed to the tab host.
            if (index == 0) {
                firstBtn.setChecked(true);
            } else if (index == 1) {
                secondBtn.setChecked(true);
            } else if (index == 2) {
                thirdBtn.setChecked(true);
            } else if (index == 3) {
                fourBtn.setChecked(true);
            } else if (index == 4) {
                fivedBtn.setChecked(true);
            }
            mFragmentTabhost.setCurrentTab(index);
        }

    }

    /**
     * Serves the fragments from list by position; the count is list's size, five after onCreate.
     */
    class MenuAdapter extends FragmentPagerAdapter {

        public MenuAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return list.get(position);
        }

        @Override
        public int getCount() {
            return list.size();
        }
    }
    //购物车更新小角标
    public static void updateGouwucheNumber(Context context,String Number,View mImageView) {
        // Number must parse as an int, or parseInt throws NumberFormatException. A value above 0
        // is shown on the badge; 0 or a negative value hides it.
        if(Integer.parseInt(Number)>0){
            badge.setText(Number);
            badge.show();
        }else{
            badge.hide();
        }
    }
    //------------------------------购物车数目获取标题栏数目所需代码----------------------
    // 购物车数目
    public static void getShoppingCarNumber(final Context context) {
        // Reads the logged-in user id. When it is empty, no request is sent and the badge stays as
        // it was.
        SharedPreferences sharedPreferences = context.getSharedPreferences(
                "shlogin", Context.MODE_PRIVATE);
        String userId = sharedPreferences.getString("id", "");
        if (!"".equals(userId)) {
            AsyncHttpClient client = new AsyncHttpClient();
            client.addHeader("Content-Type", "application/json; charset=utf-8");
            RequestParams param = new RequestParams();
            param.put("userId", userId);
            // POSTs userId to Constants.GOUWU_MAIN. The reply is handled on the callback, not
            // here.
            client.post(Constants.GOUWU_MAIN, param,
                    new AsyncHttpResponseHandler() {
                        @Override
                        public void onSuccess(String response) {
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                // Success is detected by the substring "success":"true" in the raw
                                // text, not by reading the parsed field.
                                if (response.contains("success\":\"true")) {
                                    JSONArray list = new JSONArray(jsonObject.getString("ShoppingCartList"));
                                    // The count is the number of ShoppingCartList entries. For
                                    // example, 3 entries shows "3" on the badge and stores 3 in
                                    // MyBitmapUtils.number.
                                    updateGouwucheNumber(context, list.length() + "", main_icon_number);//初始化顶部购物车图标
                                    MyBitmapUtils.number = list.length();
                                }
                            } catch (JSONException e) {
                                // Parse errors are only logged; the badge keeps its previous
                                // state.
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailure(Throwable e) {
                            super.onFailure(e);
                        }
                    });
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Applies any PAGE_INDEX set while this activity was in the background.
        initPageindex();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    // 获取版本名
    public String getVersionName() {
        // Returns this app's versionName, or null if the package lookup throws.
        PackageManager manager;
        PackageInfo info = null;
        String version = null;
        try {
            manager = this.getPackageManager();
            info = manager.getPackageInfo(this.getPackageName(), 0);
            version = info.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return version;
    }

    // 获取应用版本信息
    private void getVersionInfo() {
        try {
            AsyncHttpClient client = new AsyncHttpClient();
            // Sends appType=1 and the current version name. A null version is concatenated as the
            // text "null".
            final String URL_UPDATE_VERSION = Constants.HTTP_URL_SHOP + "/client/app/getClientVersion.action?appType=1&version="
                    + getVersionName();
            Log.e("^^^^^^^", URL_UPDATE_VERSION);
            client.get(this, URL_UPDATE_VERSION, null,
                    new AsyncHttpResponseHandler() {
                        @Override
                        public void onSuccess(String content) {
                            if (!TextUtils.isEmpty(content)) {
                                Log.e("^^^^^^^", content);
                                try {
                                    JSONObject object;
                                    object = new JSONObject(content);
                                    // Only a "success" value of "true" builds the download URL and
                                    // hands off to UpdateManager.checkUpdateInfo.
                                    if (object.getString("success").equals(
                                            "true")) {
                                        String updatePath = object.getString("url");
                                        app_update_url = Constants.HTTP_URL_SHOP + "/"
                                                + updatePath;
                                        Log.e("^^^^^^^", app_update_url);
                                        mUpdateManager = new UpdateManager(
                                                MyOrderActivity.this,MyOrderActivity.this,null);
                                        mUpdateManager.checkUpdateInfo();
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                        }

                        @Override
                        public void onFailure(Throwable e) {
                            super.onFailure(e);
                        }
                    });
        } catch (Exception e) {
            // Exceptions raised while building or sending the request are logged only.
            e.printStackTrace();
        }
    }

    // 初始化指定的页面
    private void initPageindex() {
        // Checking the matching button runs the RadioGroup listener, which switches the tab and
        // the page. Values above 4 are dropped, and the reset to -1 makes each request apply only
        // once.
        if (PAGE_INDEX >= 0) {
            switch (PAGE_INDEX) {
                case 0:
                    firstBtn.setChecked(true);
                    break;
                case 1:
                    secondBtn.setChecked(true);
                    break;
                case 2:
                    thirdBtn.setChecked(true);
                    break;
                case 3:
                    fourBtn.setChecked(true);
                    break;
                case 4:
                    fivedBtn.setChecked(true);
                    break;
                default:
                    break;
            }
            PAGE_INDEX = -1;
        }
    }

}
