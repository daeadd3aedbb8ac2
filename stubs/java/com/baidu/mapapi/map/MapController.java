/* Stand-in for the Baidu map SDK's map controller: moves and zooms the stand-in MapView. */
package com.baidu.mapapi.map;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class MapController {
	private final MapView mMapView;

	MapController(MapView mapView) {
		mMapView = mapView;
	}

	public void setCenter(GeoPoint point) {
		mMapView.setMapCenter(point);
	}

	public int setZoom(int zoomLevel) {
		mMapView.setZoom(zoomLevel);
		return zoomLevel;
	}

	/**
	 * Moves at once; the animation-finished event follows on the main thread.
	 */
	public void animateTo(GeoPoint point) {
		mMapView.setMapCenter(point);
		mMapView.post(new Runnable() {
			@Override
			public void run() {
				mMapView.onAnimationFinish();
			}
		});
	}
}
