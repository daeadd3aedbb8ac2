/*
 * Looks up this app's own PackageInfo once, in the constructor, and returns its version code and
 * name from that.
 */
package com.iflytek.common.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * 包信息
 * 
 */
public class PackageUtil {
	/**
	 * 上下文
	 */
	private Context mContext = null;

	/**
	 * 包信息
	 */
	private PackageInfo mPackageInfo = null;

	/**
	 * 
	 * @param context
	 */
	public PackageUtil(Context context) {
		this.mContext = context;

		try {
			mPackageInfo = mContext.getPackageManager().getPackageInfo(
					mContext.getPackageName(),
					PackageManager.GET_CONFIGURATIONS);
		} catch (PackageManager.NameNotFoundException e) {
			// If the lookup fails, mPackageInfo stays null and both getters throw
			// NullPointerException.
			e.printStackTrace();
		}
	}

	/**
	 * 获取版本号
	 * 
	 * @return
	 */
	public int getVersionCode() {
		return mPackageInfo.versionCode;
	}

	/**
	 * 获取版本名称
	 * 
	 * @return
	 */
	public String getVersionName() {
		return mPackageInfo.versionName;
	}
}
