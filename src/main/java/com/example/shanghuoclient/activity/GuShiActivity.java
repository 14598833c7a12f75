/*
 * Shows a header-only screen without a title bar, titled "朋友圈", with a visible back button;
 * tapping back finishes the activity.
 */
package com.example.shanghuoclient.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.shanghuoclient.R;

/**
 * 故事界面
 */
public class GuShiActivity extends Activity implements View.OnClickListener {

	private Button backbtn;
	private TextView header_title;
	RelativeLayout r_aizai, r_mtaizai;
	String text;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must be called before setContentView; Android rejects window features requested after
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_gushi);
		initView();
	}

	@SuppressLint("ResourceAsColor")
	private void initView() {
		backbtn = (Button) findViewById(R.id.btn_header_left);
		header_title = (TextView) findViewById(R.id.tv_header_title);
		backbtn.setVisibility(View.VISIBLE);
		header_title.setText("朋友圈");

		backbtn.setOnClickListener(this);
		// The title is registered as well, but onClick acts only on the back button.
		header_title.setOnClickListener(this);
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

}
