/* Stand-in for the Baidu map SDK's engine manager: it only keeps its state; no key is checked. */
package com.baidu.mapapi;

import android.content.Context;

public class BMapManager {
	private boolean mStarted = false;

	public BMapManager(Context context) {
	}

	/**
	 * Always returns true and never calls the listener in this stub, unlike the Baidu SDK, which
	 * reports a failed key check through it.
	 */
	public boolean init(String key, MKGeneralListener listener) {
		return true;
	}

	public boolean start() {
		mStarted = true;
		return true;
	}

	public boolean stop() {
		mStarted = false;
		return true;
	}

	public void destroy() {
		mStarted = false;
	}
}
