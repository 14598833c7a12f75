/*
 * Opens the lottery page from the shop server in an embedded WebView; the header shows the title
 * and its left button just finishes the activity.
 */
package com.example.shanghuoclient.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import com.example.shanghuoclient.R;
import com.example.shanghuoclient.utils.Constants;

/**
 * 抽奖活动
 */
public class ChouJiangActivity extends Activity {
	private Button backbtn;
	private TextView header_title;
	private WebView choujiang_webview;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Has to come before setContentView, since requesting a window feature after content
		// exists throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_choujiang);
		backbtn = (Button) findViewById(R.id.btn_header_left);
		header_title = (TextView) findViewById(R.id.tv_header_title);
		choujiang_webview = (WebView) findViewById(R.id.choujiang_webview);
		header_title.setText("抽奖活动");
		backbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// A plain WebViewClient keeps navigation from the lottery page inside this WebView rather
		// than launching an external browser.
		choujiang_webview.setWebViewClient(new WebViewClient());
		// The URL is the shop base address plus a fixed path, so changing HTTP_URL_SHOP moves this
		// page too.
		choujiang_webview.loadUrl(Constants.HTTP_URL_SHOP + "/lottery.html");
	}
}
