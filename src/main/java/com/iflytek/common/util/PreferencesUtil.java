/*
 * Reads and writes string values in a private SharedPreferences file named by the caller. save()
 * only stages a value in a shared Editor, and nothing reaches the file until commit(). getValue()
 * reads the stored value and returns an empty string for a missing key. Values pass through
 * EncryptUtil when the encrypt flag is set.
 */
package com.iflytek.common.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 配置文件操作工具
 * 
 */
public class PreferencesUtil {
	/**
	 * 上下文
	 */
	private Context mContext = null;

	/**
	 * 文件名
	 */
	private String mFileName = "";

	private SharedPreferences mPreferences = null;
	private SharedPreferences.Editor mEditor = null;

	/**
	 * 加密
	 */
	private Boolean encrypt = false;

	/**
	 * 
	 * @param context
	 */
	public PreferencesUtil(Context context, String fileName) {
		mContext = context;
		mFileName = fileName;
		mPreferences = mContext.getSharedPreferences(mFileName,
				Context.MODE_PRIVATE);
		// One editor is kept for the object's whole lifetime, so several save() calls can be
		// committed together.
		mEditor = mPreferences.edit();
	}

	/**
	 * 保存值
	 * 
	 * @param key
	 * @param value
	 */
	public void save(String key, String value) {
		try {
			if (encrypt) {
				value = EncryptUtil.Encrypt(value);
			}
		} catch (Exception e) {
			// If encryption throws, the exception is printed and the plain value is stored.
			e.printStackTrace();
		}

		mEditor.putString(key, value);
	}

	/**
	 * 获取信息
	 * 
	 * @param key
	 * @return
	 */
	public String getValue(String key) {
		String value = mPreferences.getString(key, "");

		try {
			if (encrypt) {
				value = EncryptUtil.Decrypt(value);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return value;
	}

	/**
	 * 提交数据
	 * 
	 * @return
	 */
	public boolean commit() {
		// Writes synchronously and returns whether the write succeeded.
		return mEditor.commit();
	}
}
