/*
 * Shows a simple screen with a back button and a button that places a phone call to a fixed number
 * through ACTION_CALL.
 */
package com.example.shanghuoclient.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.example.shanghuoclient.R;

public class TuiHuanActivity extends Activity implements OnClickListener{

	private Button backbtn,bohao_btn;
	private TextView header_title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);//去除标题栏
		setContentView(R.layout.activity_tuihuan);
		initView();

	}

	@SuppressLint("ResourceAsColor")
	private void initView() {
		
		bohao_btn=(Button) findViewById(R.id.bohao_btn);
		backbtn = (Button) findViewById(R.id.btn_header_left);
		header_title=(TextView) findViewById(R.id.tv_header_title);
		backbtn.setVisibility(View.VISIBLE);
		header_title.setText("个人信息");
		backbtn.setOnClickListener(this);
		header_title.setOnClickListener(this);
		
		bohao_btn.setOnClickListener(this);
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {


		case R.id.bohao_btn:
			// ACTION_CALL starts the call directly rather than opening the dialer, and Android
			// only allows it when the CALL_PHONE permission is granted.
			Intent inte = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + "4000-123-456"));
			startActivity(inte);
			break;
						
		case R.id.btn_header_left:
			finish();
			break;
		}
	}
}
