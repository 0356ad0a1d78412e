package com.fenvorio.doctor.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import org.apache.http.NameValuePair;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Requests to the server: a form POST that returns the response body, and pictures by URL.
 */
public class EconHttpUtil {

	private static final String TAG = "EconHttpUtil";

	private static final String CHARSET = "UTF-8";

	private static final int CONNECT_TIMEOUT = 15000;

	private static final int READ_TIMEOUT = 30000;

	/**
	 * System property naming the server every request goes to, e.g. http://127.0.0.1:8080.
	 */
	public static final String SERVER_PROPERTY = "econ.server";

	/** scheme and host[:port] at the start of a URL */
	private static final Pattern URL_HOST = Pattern.compile("^https?://[^/?#]*");

	/**
	 * Replaces the scheme and host of an http(s) URL by the econ.server setting, when it is set;
	 * otherwise the URL is returned as it is.
	 */
	public static String serverUrl(String url) {
		String server = System.getProperty(SERVER_PROPERTY);
		if (server == null || server.length() == 0) {
			return url;
		}
		Matcher matcher = URL_HOST.matcher(url);
		if (!matcher.find()) {
			return url;
		}
		if (server.endsWith("/")) {
			server = server.substring(0, server.length() - 1);
		}
		return server + url.substring(matcher.end());
	}

	/**
	 * Sends the parameters as a form-encoded POST (UTF-8).
	 *
	 * @return the response body, or null when the request fails or the server does not answer 200
	 */
	public static String post(String url, List<NameValuePair> params) {
		HttpURLConnection conn = null;
		try {
			StringBuilder body = new StringBuilder();
			if (params != null) {
				for (NameValuePair pair : params) {
					if (body.length() > 0) {
						body.append('&');
					}
					String value = pair.getValue() == null ? "" : pair.getValue();
					body.append(URLEncoder.encode(pair.getName(), CHARSET));
					body.append('=');
					body.append(URLEncoder.encode(value, CHARSET));
				}
			}
			byte[] data = body.toString().getBytes(CHARSET);

			conn = (HttpURLConnection) new URL(serverUrl(url)).openConnection();
			conn.setConnectTimeout(CONNECT_TIMEOUT);
			conn.setReadTimeout(READ_TIMEOUT);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=" + CHARSET);
			conn.setFixedLengthStreamingMode(data.length);
			OutputStream out = conn.getOutputStream();
			out.write(data);
			out.close();

			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				EconLogUtil.e(TAG, url + " -> " + conn.getResponseCode());
				return null;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int len;
			while ((len = in.read(buffer)) != -1) {
				bytes.write(buffer, 0, len);
			}
			in.close();
			return new String(bytes.toByteArray(), CHARSET);
		} catch (Exception e) {
			EconLogUtil.e(TAG, url + " -> " + e.toString());
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/**
	 * Whether a response from {@link #post} stands for a failed request (no answer, or not 200).
	 */
	public static boolean isNetWorkError(String responseInfo) {
		return responseInfo == null;
	}

	/**
	 * Loads a picture from a URL.
	 *
	 * @return the picture, or null when it can't be loaded
	 */
	public static Bitmap getNetPic(String url) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(serverUrl(url)).openConnection();
			conn.setConnectTimeout(CONNECT_TIMEOUT);
			conn.setReadTimeout(READ_TIMEOUT);
			conn.setDoInput(true);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				EconLogUtil.e(TAG, url + " -> " + conn.getResponseCode());
				return null;
			}
			InputStream in = conn.getInputStream();
			Bitmap bitmap = BitmapFactory.decodeStream(in);
			in.close();
			return bitmap;
		} catch (Exception e) {
			EconLogUtil.e(TAG, url + " -> " + e.toString());
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
