/* Stand-in for the Baidu map SDK's GeoPoint (the SDK is not served by any registry). */
package com.baidu.platform.comapi.basestruct;

/**
 * A point in micro-degrees, latitude first.
 */
public class GeoPoint {
	private int mLatitudeE6;
	private int mLongitudeE6;

	public GeoPoint(int latitudeE6, int longitudeE6) {
		mLatitudeE6 = latitudeE6;
		mLongitudeE6 = longitudeE6;
	}

	public int getLatitudeE6() {
		return mLatitudeE6;
	}

	public int getLongitudeE6() {
		return mLongitudeE6;
	}

	@Override
	public String toString() {
		return "GeoPoint [" + mLatitudeE6 + ", " + mLongitudeE6 + "]";
	}
}
