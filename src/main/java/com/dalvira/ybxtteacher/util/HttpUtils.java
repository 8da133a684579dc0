package com.dalvira.ybxtteacher.util;

import android.util.Base64;

import com.dalvira.ybxtteacher.model.TeacherClasses;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Talks to the app's server. Every answer is {"status": int, "data": ...}; a request that can't
 * reach the server gives status -1 with a message in data.
 */
public class HttpUtils {

	/** Base URLs, without a trailing slash; set from the server setting by {@link #setServer}. */
	public static String API_URL;
	public static String HOST_API;
	public static String HOST_RESOURCE;
	/** The teacher's class list. */
	public static String TEACHER_CLASS;

	private static final String NET_ERROR = "网络连接失败，请检查网络";
	private static String sEncryptKey;

	static {
		Properties p = new Properties();
		try (InputStream in = HttpUtils.class.getResourceAsStream("/server.properties")) {
			p.load(in);
		} catch (Exception e) {
			e.printStackTrace();
		}
		sEncryptKey = p.getProperty("encrypt.key", "");
		setServer(p.getProperty("server.host", LeConfig.g_ServerIP),
				Integer.parseInt(p.getProperty("server.port", "80")),
				Integer.parseInt(p.getProperty("socket.port", String.valueOf(LeConfig.SOCKET_PORT))));
	}

	/**
	 * Points the app at a server: the HTTP API on host:port and the long connection on
	 * host:socketPort.
	 */
	public static void setServer(String host, int port, int socketPort) {
		LeConfig.g_ServerIP = host;
		LeConfig.SOCKET_PORT = socketPort;
		API_URL = "http://" + host + ":" + port;
		HOST_API = API_URL;
		HOST_RESOURCE = API_URL;
		TEACHER_CLASS = API_URL + "/api/2.0/teacher/teacher_class";
	}

	/**
	 * The class_id of the class chosen in the class switcher, 0 when none is kept.
	 */
	public static int getSelectClassId() {
		TeacherClasses selected = TeacherClassesUtils.getSelectedClass();
		return selected == null ? 0 : selected.class_id;
	}

	public static String getData(JSONObject result) {
		Object data = result.opt("data");
		return data == null || data == JSONObject.NULL ? "" : data.toString();
	}

	public static int getStatus(JSONObject result) {
		return result.optInt("status", -1);
	}

	/**
	 * GET and DELETE send the values in the query, POST and PUT as a form. The chosen class goes
	 * along as class_id unless the caller gives one.
	 */
	public static ResponseResult startRequest(String url, HashMap<String, Object> params, String method) {
		String query = encode(withClass(params));
		boolean inBody = "POST".equals(method) || "PUT".equals(method);
		if (!inBody && query.length() > 0) {
			url += (url.contains("?") ? "&" : "?") + query;
		}
		return send(url, method, "application/x-www-form-urlencoded",
				inBody ? query.getBytes(java.nio.charset.StandardCharsets.UTF_8) : null);
	}

	/**
	 * Sends the values as one form field "data": Base64 of AES (ECB, PKCS5) under the setting's
	 * encrypt.key, over the values as a JSON object.
	 */
	public static ResponseResult startRequestEncrypt(String url, HashMap<String, Object> params, String method) {
		try {
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(sEncryptKey.getBytes("UTF-8"), "AES"));
			byte[] secret = cipher.doFinal(new JSONObject(params).toString().getBytes("UTF-8"));
			String body = "data=" + URLEncoder.encode(Base64.encodeToString(secret, Base64.NO_WRAP), "UTF-8");
			return send(url, method, "application/x-www-form-urlencoded", body.getBytes("UTF-8"));
		} catch (Exception e) {
			return new ResponseResult(-1, NET_ERROR, -1);
		}
	}

	/**
	 * A multipart form: the values as fields and the file under fileField.
	 */
	public static ResponseResult startUploadRequest(String url, HashMap<String, Object> params, String fileField,
			String filePath, String method) {
		String boundary = "----ybxt" + System.currentTimeMillis();
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try {
			DataOutputStream out = new DataOutputStream(bytes);
			for (Map.Entry<String, Object> e : withClass(params).entrySet()) {
				out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + e.getKey()
						+ "\"\r\n\r\n" + e.getValue() + "\r\n").getBytes("UTF-8"));
			}
			File file = new File(filePath);
			out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + fileField + "\"; filename=\""
					+ file.getName() + "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
			try (InputStream in = new FileInputStream(file)) {
				copy(in, out);
			}
			out.write(("\r\n--" + boundary + "--\r\n").getBytes("UTF-8"));
		} catch (IOException e) {
			return new ResponseResult(-1, "文件读取失败", -1);
		}
		return send(url, method, "multipart/form-data; boundary=" + boundary, bytes.toByteArray());
	}

	private static HashMap<String, Object> withClass(HashMap<String, Object> params) {
		HashMap<String, Object> all = params == null ? new HashMap<String, Object>() : new HashMap<>(params);
		if (!all.containsKey("class_id")) {
			int classId = getSelectClassId();
			if (classId != 0) {
				all.put("class_id", classId);
			}
		}
		return all;
	}

	private static String encode(Map<String, Object> params) {
		StringBuilder sb = new StringBuilder();
		try {
			for (Map.Entry<String, Object> e : params.entrySet()) {
				Object v = e.getValue();
				String text = v instanceof Iterable ? new JSONArray((java.util.Collection<?>) v).toString()
						: String.valueOf(v == null ? "" : v);
				sb.append(sb.length() == 0 ? "" : "&").append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
						.append(URLEncoder.encode(text, "UTF-8"));
			}
		} catch (IOException ignored) {
		}
		return sb.toString();
	}

	private static ResponseResult send(String url, String method, String contentType, byte[] body) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(30000);
			conn.setRequestMethod(method);
			if (body != null) {
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", contentType);
				try (OutputStream out = conn.getOutputStream()) {
					out.write(body);
				}
			}
			InputStream in = conn.getResponseCode() < 400 ? conn.getInputStream() : conn.getErrorStream();
			ByteArrayOutputStream text = new ByteArrayOutputStream();
			if (in != null) {
				copy(in, text);
				in.close();
			}
			try {
				return new ResponseResult(text.toString("UTF-8"));
			} catch (Exception e) {
				return new ResponseResult(-1, "服务器数据异常", -1);
			}
		} catch (IOException e) {
			return new ResponseResult(-1, NET_ERROR, -1);
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0; ) {
			out.write(buf, 0, n);
		}
	}
}
