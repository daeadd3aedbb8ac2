package com.iflytek.cache;

import com.iflytek.common.util.SDUtil;

import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

/**
 * 文件缓存：每个key一个文件，存放在SD卡上；没有SD卡时不缓存
 */
public class FileCache {
	private static final String CACHE_DIR = "GreenTravel/cache";

	private File getFile(String key) {
		return new File(new File(Environment.getExternalStorageDirectory(), CACHE_DIR), key);
	}

	/**
	 * 获取缓存
	 * 
	 * @param expiredSeconds
	 *            有效秒数
	 * @return 没有缓存或缓存已过期时返回null
	 */
	public String getCache(String key, long expiredSeconds) {
		if (!SDUtil.existSDCard()) {
			return null;
		}
		File file = getFile(key);
		if (!file.exists()
				|| System.currentTimeMillis() - file.lastModified() > expiredSeconds * 1000) {
			return null;
		}
		try {
			FileInputStream is = new FileInputStream(file);
			byte[] data = new byte[(int) file.length()];
			int read = 0, n;
			while (read < data.length && (n = is.read(data, read, data.length - read)) > 0) {
				read += n;
			}
			is.close();
			return new String(data, 0, read, "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 保存缓存
	 */
	public void setCache(String key, String text) {
		if (!SDUtil.existSDCard()) {
			return;
		}
		File file = getFile(key);
		try {
			file.getParentFile().mkdirs();
			FileOutputStream os = new FileOutputStream(file);
			os.write(text.getBytes("UTF-8"));
			os.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
