package com.iflytek.greentravel.ui.frag;

import android.support.v4.app.Fragment;
import android.util.Log;

/**
 * Base of the tab fragments; logs under the tag that subclasses give, as BaseActivity does.
 */
public class BaseFrag extends Fragment {
	/**
	 * Subclasses override this to set their log tag.
	 */
	public String getObjTag() {
		return "BaseFrag";
	}

	public void printLog(String eventName) {
		Log.i(getObjTag(), getObjTag() + "----------------------------"
				+ eventName);
	}
}
