/*
 * Backs a list of saved addresses inside an Activity. Each row shows the name, a partly masked
 * mobile number, the address and a default checkbox, with actions to pick, set as default, delete
 * and edit. Tapping the row body returns the chosen address to the Activity's caller and closes
 * the Activity. Set-default and delete each show a full-screen loading dialog and post the address
 * id to a server endpoint. When the response contains a success marker, they update the shared
 * list and call notifyDataSetChanged so the rows redraw. The list lives in a static field, so
 * every instance sees the list passed most recently.
 */
package com.example.shanghuoclient.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.shanghuoclient.R;
import com.example.shanghuoclient.activity.AddrEditActivity;
import com.example.shanghuoclient.activity.AddrManagerActivity;
import com.example.shanghuoclient.model.AddrListBean;
import com.example.shanghuoclient.model.ToastUtil;
import com.example.shanghuoclient.utils.Constants;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;

public class AddrMainAdapter extends BaseAdapter
{
  
  private Activity mContext;
  /**
   * Static, so constructing another adapter replaces the list the first one reads. The constructor
   * stores the caller's list reference itself, so removals made here also change the caller's
   * list.
   */
  private static ArrayList<AddrListBean> addrList;
  /**
   * Reassigned on each server call. The callbacks dismiss whichever dialog the field holds when
   * they run.
   */
  private Dialog localDialog;// 提示等待框
  private LayoutInflater localInflater;
  /**
   * Position of the most recently drawn row marked as default; it stays -1 until such a row is
   * drawn.
   */
  private int beforeIndex=-1;// 先前的位置
  /**
   * An Activity is required rather than a plain Context, because row taps call setResult and
   * finish on it.
   */
  public AddrMainAdapter(Activity context, ArrayList<AddrListBean> addrlist)
  {
    mContext = context;
    addrList = addrlist;
  }
  
  @Override
  public int getCount()
  {
    return addrList.size();
  }
  
  @Override
  public Object getItem(int position)
  {
    return addrList.get(position);
  }
  
  @Override
  public long getItemId(int position)
  {
    return position;
  }
  
  @Override
  public View getView(final int position, View convertView, ViewGroup parent)
  {
    LayoutInflater inflater = LayoutInflater.from(mContext);
    // A fresh row is inflated on every call and convertView is ignored. Each redraw therefore
    // binds new listeners that capture the current position.
    View view= inflater.inflate(R.layout.item_addr_main, null);
    LinearLayout addr_click= (LinearLayout) view.findViewById(R.id.addr_click);
    addr_click.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        Intent in = new Intent();
        Bundle bundle = new Bundle();
        bundle.putSerializable(AddrManagerActivity.RESULT_BEAN, addrList.get(position));
        in.putExtras(bundle);
        // The caller must check for result code 110 and read the extra AddrManagerActivity.RESULT_BEAN.
        mContext.setResult(110, in);
        mContext.finish();

      }
    });
      TextView tv_addr_name= (TextView) view.findViewById(R.id.tv_addr_name);
      tv_addr_name.setText(addrList.get(position).getName());
      TextView tv_addr_mobile= (TextView) view.findViewById(R.id.tv_addr_mobile);
      // Numbers of 11 or more characters keep the first three characters and everything from index
      // 7 on, masking indexes 3 to 6. For example, 12345678901 becomes 123****8901. Shorter
      // numbers are shown as they are.
      if(addrList.get(position).getMobile().length()>=11)
      {
        tv_addr_mobile.setText(addrList.get(position).getMobile().substring(0,3)+"****"+addrList.get(position).getMobile().substring(7,addrList.get(position).getMobile().length()));
      }else
      {
        tv_addr_mobile.setText(addrList.get(position).getMobile());
      }
      
      TextView tv_addr_addr= (TextView) view.findViewById(R.id.tv_addr_addr);
      tv_addr_addr.setText(addrList.get(position).getAddress());
      final CheckBox tv_addr_ismoren= (CheckBox) view.findViewById(R.id.tv_addr_ismoren);
      // Only the exact string "1" counts as default; any other value leaves the box unchecked.
      if(addrList.get(position).getIsDefaultAddress().equals("1"))
      {
        tv_addr_ismoren.setChecked(true);
        beforeIndex=position;
      }else
      {
        tv_addr_ismoren.setChecked(false);
      }
    tv_addr_ismoren.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // 请求完成前先取消勾选，成功后再勾选
      tv_addr_ismoren.setChecked(false);
        notifyDataSetChanged();
        updateDefaultAddr(addrList.get(position),tv_addr_ismoren,position);
      }
    });
      TextView tv_addr_delete= (TextView) view.findViewById(R.id.tv_addr_delete);
      tv_addr_delete.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View view) {
            // There is no confirmation step; the delete request is sent on the first tap.
            deleteAddr(addrList.get(position),position);
          }
      });
      TextView tv_addr_edit= (TextView) view.findViewById(R.id.tv_addr_edit);
      tv_addr_edit.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View view) {
              Intent in=new Intent(mContext, AddrEditActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable(AddrEditActivity.ADDR_INFO, addrList.get(position));//把对象放进去
            in.putExtras(bundle);
              // Started with startActivity rather than for a result, so edits made there do not
              // come back through this adapter.
              mContext.startActivity(in);
          }
      });
    return view;
  }
  /*
  * 修改默认地址
  *
  * */
  private void updateDefaultAddr(final AddrListBean bean, final CheckBox checkBox, final int index){
    // The loading dialog is shown before the post and dismissed at the start of whichever callback
    // runs. The server is sent the address id and isDefaultAddress set to "1".
    localInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    View localView = localInflater.inflate(R.layout.load_dialog, null);
    localDialog = new Dialog(mContext, R.style.FullScreenDialog);
    localDialog.setContentView(localView);
    localDialog.show();
    AsyncHttpClient client = new AsyncHttpClient();
    client.addHeader("Content-Type", "application/json; charset=utf-8");
    RequestParams param = new RequestParams();
    param.put("addressId", bean.getId());
    param.put("isDefaultAddress","1");

    client.post(Constants.UPDATE_DEFAULT_ADDR, param, new AsyncHttpResponseHandler() {
      @Override
      public void onSuccess(String response) {
        if (!(localDialog == null) || localDialog.isShowing()) {
          localDialog.dismiss();
        }
        // Success is judged by a plain substring match on the raw text "success":"true" written
        // without spaces. Any other form of the reply takes the failure branch.
        if(response.contains("success\":\"true"))
        {
          // Clears the flag on every address and then sets it on index, so after a success exactly
          // one local entry is the default. index is the row position captured when the row was
          // drawn.
          for(int i=0;i<addrList.size();i++)
          {
            addrList.get(i).setIsDefaultAddress("0");
          }
          addrList.get(index).setIsDefaultAddress("1");
          ToastUtil.showShort(mContext,"修改成功");
          checkBox.setChecked(true);

        }else
        {
          ToastUtil.showShort(mContext,"修改失败");
          checkBox.setChecked(false);
        }
        // The redraw makes every row's checkbox follow the updated flags, which unchecks the old
        // default.
        notifyDataSetChanged();
      }

      @Override
      public void onFailure(Throwable throwable) {
        super.onFailure(throwable);
        if (!(localDialog == null) || localDialog.isShowing()) {
          localDialog.dismiss();
        }
        ToastUtil.showShort(mContext,"修改失败");
        checkBox.setChecked(false);
        // On a network failure the flags are left untouched, so the redraw restores each checkbox
        // from its old flag.
        notifyDataSetChanged();
      }
    });
  }

  /*
  * 删除地址信息
  *
  * */
  private void deleteAddr(final AddrListBean bean,final int index)
  {
    // Deletes the address on the server. The local entry is removed only after a success reply, so
    // a failed delete leaves the row in place.
    localInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    View localView = localInflater.inflate(R.layout.load_dialog, null);
    localDialog = new Dialog(mContext, R.style.FullScreenDialog);
    localDialog.setContentView(localView);
    localDialog.show();
    AsyncHttpClient client = new AsyncHttpClient();
    client.addHeader("Content-Type", "application/json; charset=utf-8");
    RequestParams param = new RequestParams();
    param.put("addressId", bean.getId());
    client.post(Constants.DELETE_ADDR, param, new AsyncHttpResponseHandler() {
      @Override
      public void onSuccess(String response) {
        if (!(localDialog == null) || localDialog.isShowing()) {
          localDialog.dismiss();
        }
        if(response.contains("success\":\"true"))
        {
          // remove(index) drops the entry at the position captured when the row was drawn. The
          // entry is removed from the shared static list, which is also the caller's list.
          ToastUtil.showShort(mContext,"删除成功");
          //删除这一项
          addrList.remove(index);
          notifyDataSetChanged();
        }else
        {
          ToastUtil.showShort(mContext,"删除失败");
        }
      }

      @Override
      public void onFailure(Throwable throwable) {
        super.onFailure(throwable);
        if (!(localDialog == null) || localDialog.isShowing()) {
          localDialog.dismiss();
        }
        ToastUtil.showShort(mContext,"删除失败");
      }
    });
  }
}
