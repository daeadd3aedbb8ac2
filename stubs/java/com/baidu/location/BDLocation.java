/* Stand-in for the Baidu location SDK's fix. */
package com.baidu.location;

public class BDLocation {
	private double mLongitude;
	private double mLatitude;

	public BDLocation(double longitude, double latitude) {
		mLongitude = longitude;
		mLatitude = latitude;
	}

	public double getLongitude() {
		return mLongitude;
	}

	public double getLatitude() {
		return mLatitude;
	}
}
