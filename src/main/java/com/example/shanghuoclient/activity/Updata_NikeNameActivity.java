/*
 * Lets the signed-in user change their nickname. onCreate loads the session values from the
 * "shlogin" preferences and init pre-fills the field with the current nickname. Pressing the
 * header's right button compares the trimmed input with that nickname and, if it differs,
 * Up_NickNameAsync sends it to the server. After a "true" reply the new name is saved back to the
 * preferences and the screen closes.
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
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.example.shanghuoclient.R;
import com.example.shanghuoclient.utils.Constants;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.net.URLEncoder;

import org.json.JSONObject;

public class Updata_NikeNameActivity extends Activity implements View.OnClickListener{
	private Button backbtn,rightbtn;
	private TextView header_title;
	private LayoutInflater localInflater;
	Dialog localDialog;
	EditText nickname_EditText;
	/**
	 * Only userId, nickname and newNickName are used by the shown methods; the other values are
	 * read from preferences but not used afterwards.
	 */
	String mobile,newNickName,balance,photo,nickname,userId;
	private SharedPreferences sharedPreferences;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_updata_nikename);
		localInflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		sharedPreferences = getSharedPreferences("shlogin",
				MODE_PRIVATE);
		// Each value defaults to "" when the key is absent, e.g. after the password screen has
		// blanked the session.
		userId = sharedPreferences.getString("id", "");
		mobile = sharedPreferences.getString("mobile", "");
	
		photo = sharedPreferences.getString("photo", "");
		balance = sharedPreferences.getString("balance", "");
		nickname = sharedPreferences.getString("nickName", "");
		init();
	}
	
	public void init() {
		nickname_EditText = (EditText) findViewById(R.id.nickname_EditText);
		backbtn = (Button) findViewById(R.id.btn_header_left);
		rightbtn=(Button)findViewById(R.id.btn_header_right);
		header_title=(TextView) findViewById(R.id.tv_header_title);
		
		backbtn.setVisibility(View.VISIBLE);
		rightbtn.setVisibility(View.VISIBLE);
		header_title.setText("修改昵称");
		rightbtn.setText("确定");
		// Pre-filling means an untouched field equals the stored nickname, which the confirm check
		// below turns into a "same nickname" toast.
		nickname_EditText.setText(nickname);
		backbtn.setOnClickListener(this);
		rightbtn.setOnClickListener( this );
	}

    @Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_header_left:
			Updata_NikeNameActivity.this.finish();
			break;
			case R.id.btn_header_right:
			newNickName=nickname_EditText.getText().toString().trim();
			// Only an unchanged name is refused here; an empty input is sent unless the stored
			// nickname is also empty.
			if (newNickName.equals(nickname)) {
				Toast.makeText(this, "提示：当前修改昵称与之前相同！", Toast.LENGTH_SHORT).show();
			}else {
				Up_NickNameAsync();
			}
			
			break;

		default:
			break;
		}

	}
    /**
     * Shows the loading dialog and sends userId and the new nickname as GET query parameters; each
     * branch of the handler dismisses the dialog and shows a toast.
     */
    public void Up_NickNameAsync(){

        try {
            localInflater = (LayoutInflater) getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);
            View localView = localInflater.inflate(R.layout.load_dialog, null);
            localDialog = new Dialog(this, R.style.FullScreenDialog);
            localDialog.setContentView(localView);
            localDialog.show();
            // URLEncoder turns non-ASCII or reserved characters in the nickname into UTF-8 percent
            // escapes so they survive in the query string.
            String url=Constants.HTTP_URL_SHOP + "/client/"+"customer/updateCustomer.action?userId="+userId+"&nickName="+URLEncoder.encode(newNickName, "UTF-8");
            AsyncHttpClient client = new AsyncHttpClient();
            client.addHeader("Content-Type",
                    "application/json; charset=utf-8");

            client.get(this, url, null, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(String result) // 请求成功回调
                {
                    if (!TextUtils.isEmpty(result)) {
                        Log.i("*******************", result);

                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            String state = jsonObject.getString("success");

                            // Only the exact string "true" counts as success; any other value
                            // shows the failure toast.
                            if (state.equals("true")) {
                                if (localDialog != null || localDialog.isShowing()) {
                                    localDialog.dismiss();
                                }
                                sharedPreferences = getSharedPreferences("shlogin",
                                        MODE_PRIVATE);
                                SharedPreferences.Editor editor = sharedPreferences.edit();
                                // Saving locally keeps later readers of "shlogin" in step with the
                                // server without another request.
                                editor.putString("nickName", newNickName);
                                editor.commit();
                                Toast.makeText(Updata_NikeNameActivity.this, "修改昵称成功！",
                                        Toast.LENGTH_SHORT).show();
                                finish();

                            }else {
                                if (localDialog != null || localDialog.isShowing()) {
                                    localDialog.dismiss();
                                }
                                Toast.makeText(Updata_NikeNameActivity.this, "修改失败，请检查网络！",
                                        Toast.LENGTH_SHORT).show();
                            }

                        } catch (Exception e) {
                            // Invalid JSON or a missing "success" key ends up here and is reported
                            // as a network error.
                            e.printStackTrace();
                            if (localDialog != null || localDialog.isShowing()) {
                                localDialog.dismiss();
                            }
                            Toast.makeText(Updata_NikeNameActivity.this, "错误提示：当前网络异常",
                                    Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        // An empty response body is handled the same way as a network failure.
                        if (localDialog != null || localDialog.isShowing()) {
                            localDialog.dismiss();
                        }
                        Toast.makeText(Updata_NikeNameActivity.this, "错误提示：当前网络异常",
                                Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(Throwable arg0) // 请求失败回调
                {
                    super.onFailure(arg0);
                    if (localDialog != null || localDialog.isShowing()) {
                        localDialog.dismiss();
                    }
                    Toast.makeText(Updata_NikeNameActivity.this, "错误提示：当前网络异常",
                            Toast.LENGTH_SHORT).show();
                }

            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
