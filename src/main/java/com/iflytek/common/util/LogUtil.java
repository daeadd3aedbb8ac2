package com.iflytek.common.util;

import android.util.Log;

/**
 * 日志工具
 * 
 */
public class LogUtil {
	private static Boolean mPrint = false;

	/**
	 * 输出I条信息
	 * 
	 * @param TAG
	 * @param str
	 */
	public static void i(String TAG, String str) {
		// Logging is off by default, and nothing is written while mPrint stays false.
		if (mPrint) {
			Log.i(TAG, str);
		}
	}
}
