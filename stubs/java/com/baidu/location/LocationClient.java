/*
 * Stand-in for the Baidu location SDK's client, a device: each start() or requestLocation()
 * delivers one fix on the main thread, read from the system property baidu.location
 * ("longitude,latitude"). Without the property the fix has no position (0, 0).
 */
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
	public static final String PROPERTY = "baidu.location";

	private final List<BDLocationListener> mListeners = new ArrayList<BDLocationListener>();
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private boolean mStarted = false;

	public LocationClient(Context context, LocationClientOption option) {
	}

	public void registerLocationListener(BDLocationListener listener) {
		mListeners.add(listener);
	}

	public boolean isStarted() {
		return mStarted;
	}

	public void start() {
		mStarted = true;
		requestLocation();
	}

	public void stop() {
		mStarted = false;
	}

	/**
	 * This stub always returns 0 and posts a fix even before start() or with no listener; the
	 * Baidu SDK returns an error code in those cases.
	 */
	public int requestLocation() {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				BDLocation location = readFix();
				for (BDLocationListener listener : new ArrayList<BDLocationListener>(mListeners)) {
					listener.onReceiveLocation(location);
				}
			}
		});
		return 0;
	}

	private static BDLocation readFix() {
		String value = System.getProperty(PROPERTY, "");
		String[] parts = value.split(",");
		if (parts.length == 2) {
			try {
				return new BDLocation(Double.parseDouble(parts[0].trim()),
						Double.parseDouble(parts[1].trim()));
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		}
		return new BDLocation(0, 0);
	}
}
