/*
 * Shows the current user's orders as a paged, pull-to-refresh list, fetched from a server endpoint
 * ten at a time and kept in fadanList, which backs the adapter. onResume and onRefresh clear the
 * list and reset the offset to 0 before fetching, while onLoadMore advances the offset and fetches
 * again until it reaches the total the server reported. Tapping a row branches on its status
 * string: some statuses only show a toast, others open a details screen with the row's fields as
 * extras. A delete mode collects checked items, posts their ids as one comma-joined string, and on
 * a success reply removes them locally.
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
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.shanghuoclient.R;
import com.example.shanghuoclient.adapter.FaDanListAdapter;
import com.example.shanghuoclient.model.FaDanListBean;
import com.example.shanghuoclient.model.ToastUtil;
import com.example.shanghuoclient.utils.Constants;
import com.example.shanghuoclient.widget.XListView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发单列表
 *
 */
public class FaDanListActivity extends Activity implements View.OnClickListener, XListView.IXListViewListener {

	/**
	 * Renders fadanList; it is handed that same list through setData after each fetch, and its
	 * hint type is set to 1 in delete mode and 0 after a delete.
	 */
	FaDanListAdapter faDanListAdapter;
	private Button deletbtn;
	private XListView xListView;
	/**
	 * Holds every page fetched so far, in server order; cleared on resume and refresh, and read by
	 * row clicks at index position-1.
	 */
	private LinkedList<FaDanListBean> fadanList = new LinkedList<FaDanListBean>();
	/**
	 * Total count from the last list response, parsed on every reply; onLoadMore compares the next
	 * offset against it. Before any reply it is 0.
	 */
	private int totalProperty;
	/**
	 * Paging offset sent as "start"; reset to 0 on resume and refresh and advanced by 10 on each
	 * load-more.
	 */
	private int start = 0;
    /**
     * Page size sent as "limit"; onLoadMore steps start by a literal 10, which matches this value.
     */
    private int limit=10;
    private SharedPreferences sharedPreferences;
	/**
	 * Read from the "shlogin" preferences in initView, falling back to an empty string when no id
	 * is stored; sent as userId on each list request.
	 */
	private String userId;
	/**
	 * Loading dialog shown while each list request runs, with localView as its content; every
	 * response path dismisses it.
	 */
	private Dialog localDialog;
	private LayoutInflater localInflater;
	private Button backbtn;
	private TextView header_title;
	private RelativeLayout notice_bottom_delete;
	private CheckBox notice_checkbox_all;
	private Button wode_qiangdan;
	RelativeLayout r_aizai;
	View localView;
	RelativeLayout r_mtaizai;
	String text;
	private Button order_title_right;
	private TextView notice_bt_delete;
	Button addr_fabu;
	/**
	 * The dialog and its view are built once here and reused by every fetch. The first data load
	 * happens in onResume, which runs after this method.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_fadan_list);
		localInflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);		
		localView = localInflater.inflate(R.layout.load_dialog,null);
		localDialog= new Dialog(this,R.style.FullScreenDialog);
		initView();
		
	}
	@SuppressLint("ResourceAsColor") private void initView() {
		addr_fabu = (Button)findViewById(R.id.addr_fabu);
		backbtn = (Button) findViewById(R.id.order_title_left);
        backbtn.setOnClickListener(this);
        addr_fabu.setOnClickListener(this);
        // Private preference file; the stored "id" scopes the list request to this user.
        sharedPreferences = FaDanListActivity.this.getSharedPreferences("shlogin", MODE_PRIVATE);
        userId = sharedPreferences.getString("id", "");
        xListView = (XListView) findViewById(R.id.fadan_listview);
        // Pull-to-load starts enabled; onLoadMore turns it off once the offset passes the total,
        // and onResume or onRefresh turn it back on.
        xListView.setPullLoadEnable(true);
        faDanListAdapter = new FaDanListAdapter(this,notice_checkbox_all);

        xListView.setAdapter(faDanListAdapter);
        xListView.setXListViewListener(this);
        xListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		    @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) { 
            	
            	// Row positions are one ahead of fadanList indices, so each lookup uses
            	// position-1. Statuses outside "0" to "5" fall through every branch and do
            	// nothing.
            	String status =fadanList.get(position-1).getStatus();
            	Log.e("==", "status"+status);
            	// Statuses "1" and "5" only show a toast. "0", "2", "3" and "4" open
            	// FaDanDetilsActivity with the same nine extras, status included, and "0" also
            	// shows a toast first.
            	if(status.equals("1")){
            		ToastUtil.showShort(FaDanListActivity.this, "请耐心等待,您的订单尚未被抢！");
            	}else if(status.equals("0")){
            		ToastUtil.showShort(FaDanListActivity.this, "该订单尚未发布！");
            		Intent in = new Intent(FaDanListActivity.this,FaDanDetilsActivity.class);
            		in.putExtra("status",fadanList.get(position-1).getStatus());
            		in.putExtra("id",fadanList.get(position-1).getId() );
            		// The "phone" extra carries the item's creator field.
            		in.putExtra("phone",fadanList.get(position-1).getCreator());
            		in.putExtra("title",fadanList.get(position-1).getTitle());
            		in.putExtra("content",fadanList.get(position-1).getContent());
            		in.putExtra("money",fadanList.get(position-1).getMoney());
            		in.putExtra("address",fadanList.get(position-1).getAddress());
            		in.putExtra("recipientNickName",fadanList.get(position-1).getRecipientNickName());
            		in.putExtra("recipient",fadanList.get(position-1).getRecipient());
            		startActivity(in);
            	}else if(status.equals("2")){
            		Intent in = new Intent(FaDanListActivity.this,FaDanDetilsActivity.class);
            		in.putExtra("status",fadanList.get(position-1).getStatus());
            		in.putExtra("id",fadanList.get(position-1).getId() );
            		in.putExtra("phone",fadanList.get(position-1).getCreator());
            		in.putExtra("title",fadanList.get(position-1).getTitle());
            		in.putExtra("content",fadanList.get(position-1).getContent());
            		in.putExtra("money",fadanList.get(position-1).getMoney());
            		in.putExtra("address",fadanList.get(position-1).getAddress());
            		in.putExtra("recipientNickName",fadanList.get(position-1).getRecipientNickName());
            		in.putExtra("recipient",fadanList.get(position-1).getRecipient());
            		startActivity(in);
            	}else if(status.equals("3")){
            		Intent in = new Intent(FaDanListActivity.this,FaDanDetilsActivity.class);
            		in.putExtra("status",fadanList.get(position-1).getStatus());
            		in.putExtra("id",fadanList.get(position-1).getId() );
            		in.putExtra("phone",fadanList.get(position-1).getCreator());
            		in.putExtra("title",fadanList.get(position-1).getTitle());
            		in.putExtra("content",fadanList.get(position-1).getContent());
            		in.putExtra("money",fadanList.get(position-1).getMoney());
            		in.putExtra("address",fadanList.get(position-1).getAddress());
            		in.putExtra("recipientNickName",fadanList.get(position-1).getRecipientNickName());
            		in.putExtra("recipient",fadanList.get(position-1).getRecipient());
            		startActivity(in);
            	}else if(status.equals("4")){
            		Intent in = new Intent(FaDanListActivity.this,FaDanDetilsActivity.class);
            		in.putExtra("status",fadanList.get(position-1).getStatus());
            		in.putExtra("id",fadanList.get(position-1).getId() );
            		in.putExtra("phone",fadanList.get(position-1).getCreator());
            		in.putExtra("title",fadanList.get(position-1).getTitle());
            		in.putExtra("content",fadanList.get(position-1).getContent());
            		in.putExtra("money",fadanList.get(position-1).getMoney());
            		in.putExtra("address",fadanList.get(position-1).getAddress());
            		in.putExtra("recipientNickName",fadanList.get(position-1).getRecipientNickName());
            		in.putExtra("recipient",fadanList.get(position-1).getRecipient());
            		startActivity(in);
            	}else if(status.equals("5")){
            		ToastUtil.showShort(FaDanListActivity.this, "您的订单未完成，已成功退款！");
            	}
            
            }
        });
		
        notice_bottom_delete = (RelativeLayout) findViewById(R.id.notice_bottom_delete);
        notice_checkbox_all = (CheckBox) findViewById(R.id.notice_checkbox_all);
        notice_bt_delete = (TextView) findViewById(R.id.notice_bt_delete);
        order_title_right = (Button) findViewById(R.id.order_title_right);
        // The right title button starts hidden; its click handler below is what switches the list
        // into delete mode.
        order_title_right.setVisibility(View.GONE);
        
        notice_bt_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteNotice();
            }
        });

        // Select-all copies the checkbox state into every loaded item's delete flag, then redraws
        // so the row checkboxes follow.
        notice_checkbox_all.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				
				// 全选事件
				for (int i=0;i<fadanList.size();i++)
				{
					fadanList.get(i).setDelete(isChecked);
				}
				faDanListAdapter.notifyDataSetChanged();
			}
		});
        
        order_title_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 存在可删除的消息
                if (fadanList.size() != 0) {
                    // Entering delete mode hides this button, shows the bottom delete bar and
                    // switches the adapter's hint type to 1. On an empty list it only shows a
                    // toast.
                    order_title_right.setVisibility(View.GONE);
                    notice_bottom_delete.setVisibility(View.VISIBLE);
                    faDanListAdapter.setHintType(1);
                } else {
                    ToastUtil.showShort(v.getContext(), "没有可删除的选项");
                }
            }
        });

	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.order_title_left:
			finish();
			break;
		case R.id.addr_fabu:
			// Publishing is blocked while the delete bar is visible, so a tap there does nothing
			// in delete mode.
			if (!notice_bottom_delete.isShown()){
				Intent intent = new Intent(FaDanListActivity.this,FaDanActivity.class);
				startActivity(intent);
			}
			break;
		default:
			break;
		}
	}

    /**
     * Joins the ids of all flagged items with commas and trims the trailing one. For example,
     * flagged ids 7 and 9 build "7,9," and then send "7,9".
     */
    private void deleteNotice() {
        // 数据不为空的情况下才能做删除动作
        if (fadanList.size() != 0) {
            String deleteStr = "";
          
            for (int i=0;i<fadanList.size();i++)
            {
            	if(fadanList.get(i).isDelete()==true){
            		deleteStr+=fadanList.get(i).getId()+",";
            	}
            }
            // No item is flagged, so the request is never sent.
            if ("".equals(deleteStr)) {
                ToastUtil.showShort(this, "请选择要删除的消息");
                return;
            } 
            String deleteId = deleteStr.substring(0, (deleteStr.length())-1);
            // A selection whose joined ids are empty (an item without an id) is refused with the
            // prompt.
            if(deleteId.length()<1){
            	ToastUtil.showShort(this, "请选择要删除的消息");
            	faDanListAdapter.setHintType(1);
            	return;
            }
            // A new client per call; the joined ids go out as the single form parameter orderId.
            AsyncHttpClient client = new AsyncHttpClient();

    		client.addHeader("Content-Type", "application/json; charset=utf-8");
    		RequestParams param = new RequestParams();
    		param.put("orderId", deleteId);
    		client.post(Constants.DELETE_ORDER, param, new AsyncHttpResponseHandler() {

    			@Override
    			public void onSuccess(String content) {
    				// Success is detected by matching the raw text for the exact sequence
    				// "success":"true", so a reply with a space after the colon counts as a
    				// failure.
    				if (content.contains("success\":\"true")) {
    					
                        // With select-all checked, the whole list is dropped and the list view
                        // hidden until onResume. Otherwise only the flagged items are removed.
                        if (notice_checkbox_all.isChecked()) {
                            fadanList.clear();
                            faDanListAdapter.notifyDataSetChanged();
    						xListView.setVisibility(View.GONE);
                        } else {
                            // iterate backwards so removals don't skip adjacent items
                            for (int i=fadanList.size()-1;i>=0;i--)
                            {
                            	if(fadanList.get(i).isDelete()==true){
                            		fadanList.remove(i);
                            	}
                            }
                        }
                        ToastUtil.showShort(FaDanListActivity.this, "删除成功");
                        // Leaves delete mode: the bottom bar is hidden and the adapter returns to
                        // hint type 0.
                        notice_bt_delete.setVisibility(View.VISIBLE);
                        notice_bottom_delete.setVisibility(View.GONE);
                        faDanListAdapter.setHintType(0);

    				}else{
    					// On any other reply the server's "error" field is shown. A body that
    					// isn't JSON or lacks that field only prints a stack trace, with no toast.
    					try {
    						JSONObject json= new JSONObject(content);
    						   ToastUtil.showShort(FaDanListActivity.this,json.getString("error") );
    					} catch (JSONException e) {
    						e.printStackTrace();
    					}
    				
    				}

    			}

    			@Override
    			public void onFailure(Throwable error) {
    				super.onFailure(error);
    				// A network failure leaves the list and the delete flags as they were, so the
    				// user can retry.
    				ToastUtil.showShort(FaDanListActivity.this, "删除失败");
    			}

    		});
        } else {
            ToastUtil.showShort(this, "没有可删除的选项");
        }
    }
	
	
	
	
	/**
	 * Shows the loading dialog, requests one page with the current start, limit and userId, and
	 * appends the parsed "root" array to fadanList. Callers decide whether the list is cleared
	 * first.
	 */
	private void fiangdanlistAsync() {

			localDialog.setContentView(localView);
			localDialog.show();
		AsyncHttpClient client = new AsyncHttpClient();

		client.addHeader("Content-Type", "application/json; charset=utf-8");
		RequestParams param = new RequestParams();
		param.put("start", start+"");
		param.put("limit", limit+"");
		param.put("userId",userId);
		client.get(FaDanListActivity.this, Constants.GET_FADAN_LIST, param, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(String content) {
				Log.e("RRRRRRRRRRRRRRRR", content);
				if (localDialog != null ||localDialog.isShowing()){
					localDialog.dismiss();
				}
				// An empty body skips parsing, including the stopRefresh and stopLoadMore calls
				// below.
				if (!TextUtils.isEmpty(content)) {
					try {
						JSONObject jsonObject = new JSONObject(content);
						String success = jsonObject.getString("success");
						// totalProperty is parsed before success is checked, so a missing or
						// non-numeric total goes to the catch block even when success is "true".
						totalProperty = Integer.valueOf(jsonObject.getString("totalProperty"));
						if (success.equals("true")) {
							if (localDialog != null ||localDialog.isShowing()){
								localDialog.dismiss();
							}
							JSONArray arr = jsonObject.getJSONArray("root");
							Gson gson = new Gson();
							LinkedList<FaDanListBean> tempList = new LinkedList<FaDanListBean>();
							// Gson maps each object in "root" onto FaDanListBean; the list
							// allocated on the line above is replaced by this result.
							tempList = gson.fromJson(arr.toString(), new TypeToken<LinkedList<FaDanListBean>>() {
							}.getType());
							// Appending means pages build up across load-more calls; onRefresh and
							// onResume clear the list to start over.
							fadanList.addAll(tempList);
							// The adapter receives the same list object each time, so later
							// changes to fadanList show on the next notifyDataSetChanged.
							faDanListAdapter.setData(fadanList);
							faDanListAdapter.notifyDataSetChanged();
							xListView.stopRefresh();
							xListView.stopLoadMore();
							xListView.setRefreshTime("刚刚");
						} else {
							
							if (localDialog != null ||localDialog.isShowing()){
								localDialog.dismiss();
							}
							xListView.stopRefresh();
							xListView.stopLoadMore();
							xListView.setRefreshTime("刚刚");
							// A reply with success other than "true" shows a toast and closes the
							// screen.
							ToastUtil.showShort(FaDanListActivity.this, "查询失败，稍后在试！");
							finish();
						}
					} catch (Exception e) {
						// JSON or number-format errors end up here; the list keeps what it had and
						// the pull indicators are stopped.
						e.printStackTrace();
						if (localDialog != null || localDialog.isShowing()){
							localDialog.dismiss();
						}
						xListView.stopRefresh();
						xListView.stopLoadMore();
						xListView.setRefreshTime("刚刚");
					}
				}
			}

			@Override
			public void onFailure(Throwable error) {
				super.onFailure(error);
			    // On network failure the loaded pages stay as they were; only the indicators stop
			    // and a toast is shown.
			    if (localDialog != null ||localDialog.isShowing()){
					localDialog.dismiss();
				}
			    xListView.stopRefresh();
				xListView.stopLoadMore();
				xListView.setRefreshTime("刚刚");
				Toast.makeText(FaDanListActivity.this, "错误提示：当前网络异常", Toast.LENGTH_SHORT).show();
			}

		});
	}
	@Override
	public void onRefresh() {
		// Clears and resets before the request; because the request is asynchronous, the redraw
		// after it shows the emptied list until the reply arrives.
		fadanList.clear();
        start = 0;
        xListView.setPullLoadEnable(true);
        fiangdanlistAsync();
        faDanListAdapter.notifyDataSetChanged();
	}
	@Override
	public void onLoadMore() {
		// The offset moves before the check, so the compared value is the offset of the page that
		// would be fetched.
		start += 10;
		// For example, with totalProperty 25, offsets 0, 10 and 20 are fetched. The next step
		// gives 30, which stops paging and turns off pull-to-load until a refresh or resume.
		if (start < totalProperty) {

			fiangdanlistAsync();

		} else {
			// Past the end: no request is sent, the indicators stop, further pull-to-load is
			// disabled and a toast is shown.
			xListView.stopRefresh();
			xListView.stopLoadMore();
			xListView.setRefreshTime("刚刚");
			xListView.setPullLoadEnable(false);
			ToastUtil.showShort(this, "已加载到底部");
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Every return to this screen reloads from offset 0, for example after publishing or
		// viewing details. It also shows the list view again after a select-all delete hid it.
		fadanList.clear();
		faDanListAdapter.notifyDataSetChanged();
		start=0;
		xListView.setVisibility(View.VISIBLE);
		xListView.setPullLoadEnable(true);
		fiangdanlistAsync();
	}
	
	 
}
