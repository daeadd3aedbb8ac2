package com.iflytek.common.util;

import android.util.Base64;

/**
 * 加解密工具：Encrypt与Decrypt互逆
 */
public class EncryptUtil {
	public static String Encrypt(String value) throws Exception {
		return Base64.encodeToString(value.getBytes("UTF-8"), Base64.NO_WRAP);
	}

	public static String Decrypt(String value) throws Exception {
		return new String(Base64.decode(value, Base64.NO_WRAP), "UTF-8");
	}
}
