/*
 * Sets up process-wide services when the app launches: it records itself as the singleton, builds
 * the Baidu location client, hooks that client's listener to a single static callback, and then
 * initializes JPush.
 */
package com.example.shanghuoclient.applicatione;

import android.app.Application;

import cn.jpush.android.api.JPushInterface;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;

/**
 * 应用入口：定位客户端与推送
 */
public class LocationApplication extends Application {
	private static LocationApplication instance;
	/**
	 * Only one callback is held; each getData call replaces the previous one, and passing null
	 * stops forwarding.
	 */
	private static imGetLocation mGetLocation;
	public LocationClient mLocationClient;

	public interface imGetLocation {
		void getLocation(BDLocation location);
	}

	public static LocationApplication getInstance() {
		// Null until onCreate has run.
		return instance;
	}

	// 设置定位结果的回调
	public static void getData(imGetLocation getLocation) {
		mGetLocation = getLocation;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		mLocationClient = new LocationClient(this);
		mLocationClient.registerLocationListener(new BDLocationListener() {
			@Override
			public void onReceiveLocation(BDLocation location) {
				if (location != null && mGetLocation != null) {
					mGetLocation.getLocation(location);
				}
			}
		});
		JPushInterface.init(this);
	}
}
