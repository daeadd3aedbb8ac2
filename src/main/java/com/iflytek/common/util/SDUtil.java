/*
 * Reports whether external storage is mounted for reading and writing.
 */
package com.iflytek.common.util;

import android.os.Environment;

/**
 * SD卡操作相关工具类
 * 
 */
public class SDUtil {
	/**
	 * 判断SD卡是否存在
	 * 
	 * @return
	 */
	public static boolean existSDCard() {
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	}
}
