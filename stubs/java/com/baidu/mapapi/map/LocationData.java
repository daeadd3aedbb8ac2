/* Stand-in for the Baidu map SDK's location data for MyLocationOverlay. */
package com.baidu.mapapi.map;

public class LocationData {
	public double latitude;
	public double longitude;
	public float direction;
}
