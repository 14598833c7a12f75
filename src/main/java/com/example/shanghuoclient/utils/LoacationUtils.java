/*
 * Reads the device's latitude or longitude for a caller that holds a Context. Each static getter
 * stores the location service in a shared static field. It then registers a listener that does
 * nothing, on GPS if GPS is enabled and otherwise on the network provider. Next it takes the
 * network provider's last known fix, unregisters the listener through stopListener, and returns
 * one coordinate, or 0 when no fix is cached.
 */
package com.example.shanghuoclient.utils;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;

public class LoacationUtils {

	/**
	 * Set by each getter and reset to null by stopListener, so every call fetches the service
	 * again.
	 */
	private static LocationManager locationManager = null;
	private double latitude = 0.0;
	private double longitude = 0.0;
	public static double getLatitude(Context mContext){
		locationManager = (LocationManager) mContext  
				.getSystemService(Context.LOCATION_SERVICE); // 定位服务  
		//开启定位  
		LocationListener locationListener = new LocationListener(){  
			      
			        // Provider的状态在可用、暂时不可用和无服务三个状态直接切换时触发此函数  
			        public void onStatusChanged(String provider, int status, Bundle extras) {  
			  
			        }  
			      
			        // Provider被enable时触发此函数，比如GPS被打开  
			        public void onProviderEnabled(String provider) {  
			  
			        }  
			      
			        // Provider被disable时触发此函数，比如GPS被关闭  
			        public void onProviderDisabled(String provider) {  
			  
			        }  
			      
			        //当坐标改变时触发此函数，如果Provider传进相同的坐标，它就不会被触发  
			        public void onLocationChanged(Location location) {  
			        }  
			    };  
			     
			    //监听状态 
			    
			    	if (locationManager
							.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
						// Updates are requested every 1000 ms with a minimum distance of 0.
						locationManager.requestLocationUpdates(
								LocationManager.GPS_PROVIDER, 1000, 0,
								locationListener);
					} else {
						locationManager.requestLocationUpdates(
								LocationManager.NETWORK_PROVIDER, 1000, 0,
								locationListener);
					}
			    
			    // The value always comes from the network provider's cached fix, whichever
			    // provider was registered above. No new update is waited for, so the method
			    // returns at once.
			    Location location = locationManager
						.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
				double latitude = 0;
				// The listener is removed right after it is registered, so no updates remain
				// active after the getter returns.
				stopListener(locationListener);
				if(location !=null){
					  latitude =  location.getLatitude();//获得纬度
				}
			    return latitude;
	}
	/**
	 * Same steps as getLatitude, but returns the longitude. Each getter reads the cache
	 * separately, so the two calls may see different fixes.
	 */
	public static double getLongitude(Context mContext){
		locationManager = (LocationManager) mContext  
				.getSystemService(Context.LOCATION_SERVICE); // 定位服务  
		//开启定位  
		LocationListener locationListener = new LocationListener(){  
			      
			        // Provider的状态在可用、暂时不可用和无服务三个状态直接切换时触发此函数  
			        public void onStatusChanged(String provider, int status, Bundle extras) {  
			  
			        }  
			      
			        // Provider被enable时触发此函数，比如GPS被打开  
			        public void onProviderEnabled(String provider) {  
			  
			            Log.e("Map", "onProviderEnabled ");  
			        }  
			      
			        // Provider被disable时触发此函数，比如GPS被关闭  
			        public void onProviderDisabled(String provider) {  
			  
			        }  
			      
			        //当坐标改变时触发此函数，如果Provider传进相同的坐标，它就不会被触发  
			        public void onLocationChanged(Location location) {  
			        }  
			    };  
			     
			    //监听状态 
			    
			    	if (locationManager
							.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
						locationManager.requestLocationUpdates(
								LocationManager.GPS_PROVIDER, 1000, 0,
								locationListener);
					} else {
						locationManager.requestLocationUpdates(
								LocationManager.NETWORK_PROVIDER, 1000, 0,
								locationListener);
					}
			    
			    Location location = locationManager
						.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
			    double longitude = 0;
				stopListener(locationListener);
				if(location !=null){
					  longitude =  location.getLongitude();//获得经度
				}
			     
			    return longitude;
	}
	private static void stopListener(LocationListener locationListener){
			
			if(locationManager != null){
				locationManager.removeUpdates(locationListener);
			}
			// Cleared only after removeUpdates, which needs the manager stored by the getter.
			locationManager = null;
		}

}
