/*
 * Holds a longitude and latitude in degrees and can also report them in microdegrees, as the map
 * SDK's integer points use. It is Serializable, so the application state can store it and pass it
 * around.
 */
package com.iflytek.greentravel.core;

import java.io.Serializable;

public class LocationInfo implements Serializable {
	private double longitude;
	private double latitude;

	public double getLongitude() {
		return longitude;
	}
	
	/**
	 * Degrees times one million, e.g. 118.37963 gives 118379630.0.
	 */
	public double getLongitudeE6() {
		return longitude * 1E6;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public double getLatitude() {
		return latitude;
	}
	
	public double getLatitudeE6() {
		return latitude * 1E6;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public LocationInfo(double longitude, double latitude) {
		this.longitude = longitude;
		this.latitude = latitude;
	}
	
	/**
	 * Picked by overload resolution when int arguments are passed: 118379630 and 31336216 become
	 * 118.37963 and 31.336216. Double arguments go to the other constructor.
	 */
	public LocationInfo(int longitudeE6, int latitudeE6) {
		this.longitude = longitudeE6 / 1E6;
		this.latitude = latitudeE6 / 1E6;
	}

	public LocationInfo() {
	}
	
	@Override
	public String toString() {
		return "LocationInfo [longitude=" + longitude + ", latitude="
				+ latitude + "]";
	}

}
