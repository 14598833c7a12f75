/*
 * Shows the logged-in user's message list. onCreate wires the back button and the list adapter,
 * then reads the user id from the "shlogin" preferences. With no id it shows a toast and finishes;
 * otherwise newsAsync shows a full-screen loading dialog and GETs the message list. The
 * MessageReleaseList array is parsed with Gson into NewsInfo items, which replace the contents of
 * the static newsList and are pushed to the adapter. Failure paths show a toast; a false success
 * flag or a network failure also closes the screen.
 */
package com.example.shanghuoclient.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.example.shanghuoclient.R;
import com.example.shanghuoclient.utils.Constants;
import com.example.shanghuoclient.adapter.NewsListAdapter;
import com.example.shanghuoclient.model.NewsInfo;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONObject;

public class News_Activity extends Activity {

    private SharedPreferences sharedPreferences;
    private LayoutInflater localInflater;
    Dialog localDialog;
    Button news_header_left;
    ListView listview;
    /**
     * Static and shared across instances; its contents are replaced on each successful load.
     */
    public static LinkedList<NewsInfo> newsList = new LinkedList<>();//消息信息集合
    NewsListAdapter newsListAdapter ;
    /**
     * Read in onCreate and sent in the message request.
     */
    String userId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news);

        localInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        news_header_left = (Button) findViewById(R.id.news_header_left);
        news_header_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                News_Activity.this.finish();
            }
        });

        listview = (ListView)findViewById(R.id.news_listView);
        newsListAdapter = new NewsListAdapter(News_Activity.this);
        listview.setAdapter(newsListAdapter);

        sharedPreferences = getSharedPreferences("shlogin", MODE_PRIVATE);
        userId = sharedPreferences.getString("id", "");
        // An empty id means no login, so no request is made.
        if (userId.equals("")){
            Toast.makeText(News_Activity.this, "请先登录！再次查看！", Toast.LENGTH_SHORT).show();
            News_Activity.this.finish();
        }else{
            newsAsync();//获取消息信息
        }




    }

    /**
     * Expects userId to be set and newsListAdapter to be attached to the list.
     */
    public void newsAsync(){
        try {
            localInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View localView = this.localInflater.inflate(R.layout.load_dialog, null);
            // The loading dialog stays up until one of the callback branches dismisses it.
            localDialog = new Dialog(News_Activity.this,R.style.FullScreenDialog);
            localDialog.setContentView(localView);
            localDialog.show();

            // The user id travels in the query string of a GET request.
            String URL_GET_MESSAGE = Constants.HTTP_URL_SHOP + "/client/message/getMessageReleaseList.action?userId="+userId;
            Log.i("*******************",URL_GET_MESSAGE);
            AsyncHttpClient mAsyncHttpClient = new AsyncHttpClient();
            mAsyncHttpClient.addHeader("Content-Type",
                    "application/json; charset=utf-8");
            mAsyncHttpClient.get(News_Activity.this, URL_GET_MESSAGE,null,
                    new AsyncHttpResponseHandler() {
                        @Override
                        public void onSuccess(String data) {
                            if (!TextUtils.isEmpty(data)) {
                                Log.i("*******************",data);
                                try {
                                    JSONObject jsonObject = new JSONObject(data);
                                    String flag = jsonObject.getString("success");
                                    // Only the string "true" counts as success; any other value
                                    // takes the error branch.
                                    if (flag.equals("true")){
                                        if(localDialog != null || localDialog.isShowing()){
                                            localDialog.dismiss();
                                        }

                                        JSONArray jsonArray = jsonObject.getJSONArray("MessageReleaseList");
                                        Gson gson = new Gson();
                                        // The anonymous TypeToken subclass keeps the generic
                                        // element type so Gson builds NewsInfo objects.
                                        LinkedList<NewsInfo> tempList = gson.fromJson(jsonArray.toString(),
                                                new TypeToken<LinkedList<NewsInfo>>(){
                                                }.getType());
                                        // Clear and then addAll replaces the old contents, so
                                        // repeated loads do not duplicate messages.
                                        newsList.clear();
                                        newsList.addAll(tempList);
                                        // The adapter gets the new data first, then is told to
                                        // refresh.
                                        newsListAdapter.setData(newsList);
                                        newsListAdapter.notifyDataSetChanged();


                                    }else{
                                        // A false success flag shows a toast and closes the
                                        // screen.
                                        if(localDialog != null || localDialog.isShowing()){
                                            localDialog.dismiss();
                                        }
                                        Toast.makeText(News_Activity.this, "查询失败，请稍后再试！", Toast.LENGTH_SHORT).show();
                                        News_Activity.this.finish();
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    if(localDialog != null || localDialog.isShowing()){
                                        localDialog.dismiss();
                                    }
                                    Toast.makeText(News_Activity.this, "查询失败，请稍后再试！", Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                // An empty response body shows a toast and leaves the screen open.
                                if(localDialog != null || localDialog.isShowing()){
                                    localDialog.dismiss();
                                }
                                Toast.makeText(News_Activity.this, "查询失败，请稍后再试！", Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onFailure(Throwable e) {
                            // A network failure closes the screen and then shows a toast with this
                            // activity as context.
                            super.onFailure(e);
                            if(localDialog != null || localDialog.isShowing()){
                                localDialog.dismiss();
                            }
                            News_Activity.this.finish();
                            Toast.makeText(News_Activity.this, "错误提示：当前网络异常", Toast.LENGTH_SHORT).show();
                        }
                    });
        } catch (Exception e) {

            e.printStackTrace();
        }

    }

}
