package com.iflytek.greentravel.core;

import com.iflytek.greentravel.access.entities.ParkPortInfo;

/**
 * A longitude and latitude box in degrees. A point is contained only when it lies strictly
 * inside.
 */
public class LocationAreaInfo {
	private double minLongitude;
	private double maxLongitude;
	private double minLatitude;
	private double maxLatitude;

	public double getMinLongitude() {
		return minLongitude;
	}

	public void setMinLongitude(double minLongitude) {
		this.minLongitude = minLongitude;
	}

	public double getMaxLongitude() {
		return maxLongitude;
	}

	public void setMaxLongitude(double maxLongitude) {
		this.maxLongitude = maxLongitude;
	}

	public double getMinLatitude() {
		return minLatitude;
	}

	public void setMinLatitude(double minLatitude) {
		this.minLatitude = minLatitude;
	}

	public double getMaxLatitude() {
		return maxLatitude;
	}

	public void setMaxLatitude(double maxLatitude) {
		this.maxLatitude = maxLatitude;
	}

	public boolean isContain(ParkPortInfo parkPortInfo) {
		return isContain(parkPortInfo.getLongitude(), parkPortInfo.getLatitude());
	}

	public boolean isContain(double longitude, double latitude) {
		return longitude > minLongitude && longitude < maxLongitude
				&& latitude > minLatitude && latitude < maxLatitude;
	}

	@Override
	public String toString() {
		return "LocationAreaInfo [minLongitude=" + minLongitude + ", maxLongitude="
				+ maxLongitude + ", minLatitude=" + minLatitude + ", maxLatitude="
				+ maxLatitude + "]";
	}
}
