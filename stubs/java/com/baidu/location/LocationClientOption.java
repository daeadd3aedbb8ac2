/* Stand-in for the Baidu location SDK's options; the device stand-in has no use for them. */
package com.baidu.location;

public class LocationClientOption {
	public static final int NetWorkFirst = 2;

	/**
	 * These setters keep nothing in this stub, unlike the Baidu SDK's option, which keeps its
	 * settings.
	 */
	public void setOpenGps(boolean openGps) {
	}

	public void setCoorType(String coorType) {
	}

	public void setPoiNumber(int poiNumber) {
	}

	public void setScanSpan(int scanSpan) {
	}

	public void setPriority(int priority) {
	}
}
