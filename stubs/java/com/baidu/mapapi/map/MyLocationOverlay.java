/* Stand-in for the Baidu map SDK's own-position overlay; MapView draws a dot at its data. */
package com.baidu.mapapi.map;

public class MyLocationOverlay extends Overlay {
	LocationData mData = null;

	public MyLocationOverlay(MapView mapView) {
	}

	public void setData(LocationData data) {
		mData = data;
	}
}
