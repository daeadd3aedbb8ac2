package com.iflytek.greentravel.access;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * HTTP访问工具
 */
public class AccessHttp {
	private static final int TIMEOUT = 10000;

	/**
	 * GET请求，参数经URL编码后拼接在地址后，返回UTF-8文本
	 * 
	 * @throws Exception
	 *             请求失败或服务器返回非200状态
	 */
	public static String get(String url, HashMap<String, String> params)
			throws Exception {
		StringBuilder query = new StringBuilder();
		if (params != null) {
			for (Map.Entry<String, String> param : params.entrySet()) {
				query.append(query.length() == 0 ? "" : "&")
						.append(URLEncoder.encode(param.getKey(), "UTF-8"))
						.append("=")
						.append(URLEncoder.encode(param.getValue(), "UTF-8"));
			}
		}
		if (query.length() > 0) {
			url += (url.contains("?") ? "&" : "?") + query;
		}

		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new Exception("网络请求失败，请检查网络");
			}
			InputStream is = conn.getInputStream();
			ByteArrayOutputStream os = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int len;
			while ((len = is.read(buf)) > 0) {
				os.write(buf, 0, len);
			}
			is.close();
			return os.toString("UTF-8");
		} finally {
			conn.disconnect();
		}
	}
}
