/*
 * Shows the splash layout, starts periodic location updates through the location client held by
 * LocationApplication, and saves each reported latitude and longitude as strings in the
 * "shdingwei" preferences. The location callback is registered with LocationApplication.getData
 * before InitLocation configures and starts the client. Separately, MThread waits three seconds,
 * then opens MyOrderActivity and finishes this screen. JPush is notified on every pause and
 * resume.
 */
package com.example.shanghuoclient.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import cn.jpush.android.api.JPushInterface;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.example.shanghuoclient.R;
import com.example.shanghuoclient.applicatione.LocationApplication;

/**
 * 启动页面
 *
 */
public class LoadingActivity extends FragmentActivity implements View.OnClickListener {
	private LocationClient mLocationClient;
	LocationApplication application = LocationApplication.getInstance();
	String mweidu;
	String mjingdu;
	SharedPreferences baiduspf;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_loading);
		// Reuses the client owned by the application rather than creating one; InitLocation
		// dereferences this field, so it must be assigned first.
		mLocationClient = ((LocationApplication)getApplication()).mLocationClient;
		LocationApplication.getData(new LocationApplication.imGetLocation() {
			
			@Override
			public void getLocation(BDLocation location) {
				// Each fix overwrites the previous values: latitude goes under "weidu" and
				// longitude under "jindu", both as decimal strings.
				mweidu = String.valueOf(location.getLatitude());
				mjingdu = String.valueOf(location.getLongitude());
				baiduspf = getSharedPreferences("shdingwei", MODE_PRIVATE);
				SharedPreferences.Editor editor = baiduspf.edit();
				editor.putString("weidu", mweidu);
				editor.putString("jindu", mjingdu);
				// commit writes synchronously, so the coordinates are on disk before the callback
				// returns.
				editor.commit();
				Log.e("==", mweidu);
				Log.e("==", mjingdu);
			}
		});
		InitLocation();
		new MThread().start();
		RelativeLayout welcomeRl = (RelativeLayout) findViewById(R.id.rl_loading);
		welcomeRl.setOnClickListener(this);
	}

	private void InitLocation(){
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);//设置定位模式
		option.setCoorType("bd09ll");//返回的定位结果是百度经纬度
		 // 120000 ms means one location request every two minutes while the client runs.
		 int span=120000;
		 option.setScanSpan(span);//设置发起定位请求的间隔时间为120000ms
		mLocationClient.setLocOption(option);
		mLocationClient.start();
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		default:
			break;
		}
		
	}

	public class MThread extends Thread {

		@Override
		public void run() {
			try {
				// The splash stays for 3000 ms (three seconds) before navigation.
				Thread.sleep(3000);
				Intent intent = new Intent(LoadingActivity.this,MyOrderActivity.class);
				startActivity(intent);
				// Finishing removes the splash from the back stack, so backing out of
				// MyOrderActivity does not return here.
				finish();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}

	}
	protected void onPause() {
		// Pause and resume are both forwarded to JPush so it sees this activity's full visible
		// lifecycle.
		JPushInterface.onPause(this);
	    super.onPause();
	  }
	protected void onResume() {
		JPushInterface.onResume(this);
	    super.onResume();
	  }
	}
