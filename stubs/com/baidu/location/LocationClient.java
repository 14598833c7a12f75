package com.baidu.location;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

/**
 * Stands in for the Baidu location SDK's LocationClient. It hands on to Android's
 * LocationManager: start() delivers the device's last known location to the listeners
 * at once and again every scan span while started.
 */
public class LocationClient {
	private static final String[] PROVIDERS = { LocationManager.GPS_PROVIDER,
			LocationManager.NETWORK_PROVIDER, LocationManager.PASSIVE_PROVIDER };

	private final Context context;
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private final Handler handler = new Handler(Looper.getMainLooper());
	private LocationClientOption option = new LocationClientOption();
	private boolean started;

	private final Runnable tick = new Runnable() {
		@Override
		public void run() {
			if (!started) {
				return;
			}
			deliver();
			if (option.scanSpan >= 1000) {
				handler.postDelayed(this, option.scanSpan);
			}
		}
	};

	public LocationClient(Context context) {
		this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	public void registerLocationListener(BDLocationListener listener) {
		if (listener != null && !listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void setLocOption(LocationClientOption option) {
		if (option != null) {
			this.option = option;
		}
	}

	public void start() {
		if (started) {
			return;
		}
		started = true;
		handler.post(tick);
	}

	public void stop() {
		started = false;
		handler.removeCallbacks(tick);
	}

	private void deliver() {
		Location last = lastKnown();
		// With no last known location the listeners hear nothing, unlike the Baidu SDK, which
		// still calls back with an error location type.
		if (last == null) {
			return;
		}
		// The coorType set through setLocOption is ignored: the fix carries Android's raw
		// coordinates, whereas the Baidu SDK gives them in the requested type.
		BDLocation fix = new BDLocation(last.getLatitude(), last.getLongitude());
		for (BDLocationListener l : new ArrayList<BDLocationListener>(listeners)) {
			l.onReceiveLocation(fix);
		}
	}

	private Location lastKnown() {
		LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		if (lm == null) {
			return null;
		}
		for (String p : PROVIDERS) {
			try {
				Location l = lm.getLastKnownLocation(p);
				if (l != null) {
					return l;
				}
			} catch (SecurityException e) {
				// no permission for this provider
			} catch (IllegalArgumentException e) {
				// provider unknown on this device
			}
		}
		return null;
	}
}
