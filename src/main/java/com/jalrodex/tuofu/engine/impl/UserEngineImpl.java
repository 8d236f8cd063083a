/*
 * Implements the user network calls by posting form parameters through PostComment and reading the
 * JSON reply. Status-only calls go through postForCode, which yields the reply's code or 2. Calls
 * that need user fields go through postForUser, which builds a UserData or yields null; login and
 * the two profile edits then wrap that result in netError so their callers always get an object.
 * Uploads take a separate path: readFile or a JPEG compression produces the bytes, and upload
 * sends them as a multipart body to the fixed upload address and returns the reply's url field.
 */
package com.jalrodex.tuofu.engine.impl;

import android.graphics.Bitmap;

import com.jalrodex.tuofu.engine.UserEngine;
import com.jalrodex.tuofu.entities.UserData;
import com.jalrodex.tuofu.utiles.http.PostComment;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 以表单 POST 参数，应答为 JSON：{"code":0,"description":...,"id":...,"avatar":...,"username":...}
 */
public class UserEngineImpl implements UserEngine {

	/** 文件上传地址，应答 {"url":"文件地址"} */
	private static final String UPLOAD_URL = "http://api.example/upload";

	/**
	 * Only the phone is sent, and the reply code is returned as is. A 2 covers both no reply and a
	 * reply that cannot be parsed.
	 */
	public int getVerifyCode(String phone, String url) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("phone", phone);
		return postForCode(url, params);
	}

	public int verifyPhone(String phone, String code, String url) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("phone", phone);
		params.put("code", code);
		return postForCode(url, params);
	}

	public int regist(String phone, String password, String url) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("phone", phone);
		params.put("password", password);
		return postForCode(url, params);
	}

	/**
	 * netError turns a null result into a UserData with code 2, so the caller can read getCode
	 * without a null check. A code 1 reply keeps the server's description.
	 */
	public UserData login(String phone, String password, String url) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("phone", phone);
		params.put("password", password);
		return netError(postForUser(url, params));
	}

	public UserData changeUserPicture(String user_id, String avatar, String url) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("user_id", user_id);
		params.put("avatar", avatar);
		return netError(postForUser(url, params));
	}

	public UserData changeUserName(String user_id, String username, String url) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("user_id", user_id);
		params.put("username", username);
		return netError(postForUser(url, params));
	}

	/**
	 * The server sees only the file's own name, e.g. "/sdcard/a/photo.jpg" is sent as "photo.jpg".
	 * If the file cannot be read, readFile returns null and upload returns null without
	 * connecting.
	 */
	public String uploadFile(String path, String type) {
		File file = new File(path);
		return upload(readFile(file), file.getName(), type);
	}

	public String uploadFile1(Bitmap bitmap, String type) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Quality 100 is the highest JPEG setting, and the ".jpg" suffix on the random UUID name
		// matches the bytes just compressed.
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
		return upload(out.toByteArray(), UUID.randomUUID() + ".jpg", type);
	}

	public String uploadFile(String path, String type, UUID uuid) {
		// The extension is taken from the last '.' in the path, so "/sdcard/rec/a1.amr" with UUID
		// u is sent as "u.amr".
		return upload(readFile(new File(path)), uuid + path.substring(path.lastIndexOf(".")), type);
	}

	public UserData saveaudio(String url, String student_id, String id, String audio, int label) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("student_id", student_id);
		params.put("id", id);
		params.put("audio", audio);
		// label + "" turns the int into its decimal text, e.g. 3 becomes "3".
		params.put("label", label + "");
		// Unlike login, a failed call here returns null rather than a code 2 object, so callers
		// must check for null.
		return postForUser(url, params);
	}

	public UserData saveTPO(String url, String tpo_number, String tpo_number_content, String time, String score, String ratio) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("tpo_number", tpo_number);
		params.put("tpo_number_content", tpo_number_content);
		params.put("time", time);
		params.put("score", score);
		params.put("ratio", ratio);
		return postForUser(url, params);
	}

	public int sendcommit(String url, String play_id, String student_id, String comment) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("play_id", play_id);
		params.put("student_id", student_id);
		params.put("comment", comment);
		return postForCode(url, params);
	}

	public int LoginTime(String url, String user_id, String app_name, String app_version) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("user_id", user_id);
		params.put("app_name", app_name);
		params.put("app_version", app_version);
		return postForCode(url, params);
	}

	public int getinactivity_User(String url, String soft_id) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("soft_id", soft_id);
		return postForCode(url, params);
	}

	public int Installed_capacity(String url, String app_name, ArrayList<String> info) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("app_name", app_name);
		// info must have at least five entries in this order; with fewer, get throws
		// IndexOutOfBoundsException before anything is sent.
		params.put("phone_id", info.get(0));
		params.put("model", info.get(1));
		params.put("release", info.get(2));
		params.put("app_version", info.get(3));
		params.put("platform", info.get(4));
		return postForCode(url, params);
	}

	/** 应答中的 code；没有应答或解析失败为 2 */
	private int postForCode(String url, HashMap<String, String> params) {
		JSONObject ob = post(url, params);
		// optInt falls back to 2 when code is missing or is not a number, so a malformed reply
		// reads the same as a network error.
		return ob == null ? 2 : ob.optInt("code", 2);
	}

	/** 应答转为 UserData；没有应答或解析失败为 null */
	private UserData postForUser(String url, HashMap<String, String> params) {
		JSONObject ob = post(url, params);
		if (ob == null) {
			return null;
		}
		UserData userData = new UserData();
		try {
			// getInt is used instead of optInt so that a reply without a usable code gives null.
			// Otherwise it would give a UserData whose default code 0 reads as success.
			userData.setCode(ob.getInt("code"));
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		// The other keys are optional; any missing key leaves that field null.
		userData.setDescription(ob.optString("description", null));
		userData.setId(ob.optString("id", null));
		userData.setAvatar(ob.optString("avatar", null));
		userData.setUsername(ob.optString("username", null));
		return userData;
	}

	/** 以表单 POST，应答解析为 JSON；没有应答或不是 JSON 为 null */
	private JSONObject post(String url, HashMap<String, String> params) {
		// A null reply and a body that JSONObject cannot parse both end as null here. postForCode
		// maps that to 2, and postForUser to null.
		String reply = new PostComment().Post(params, url);
		if (reply == null) {
			return null;
		}
		try {
			return new JSONObject(reply);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/** 调用处直接读 code，网络错误时给出 code 2 */
	private UserData netError(UserData userData) {
		if (userData == null) {
			userData = new UserData();
			userData.setCode(2);
		}
		return userData;
	}

	private byte[] readFile(File file) {
		try {
			// The whole file is read into one array sized by file.length(). readFully throws if
			// the file ends early, and any exception yields null.
			byte[] data = new byte[(int) file.length()];
			DataInputStream in = new DataInputStream(new FileInputStream(file));
			in.readFully(data);
			in.close();
			return data;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/** multipart/form-data 上传：字段 type 和文件 file，返回应答中的 url */
	private String upload(byte[] data, String fileName, String type) {
		if (data == null) {
			return null;
		}
		// A random boundary makes it unlikely that the delimiter appears inside the file bytes.
		String boundary = "----" + UUID.randomUUID();
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(UPLOAD_URL).openConnection();
			// Only a 20-second connect timeout is set here; reading the reply has no timeout set.
			conn.setConnectTimeout(20000);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setUseCaches(false);
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
			OutputStream out = conn.getOutputStream();
			// The body holds the type field, then a file part headed with the given file name,
			// then the raw bytes, then the closing boundary with a trailing "--". Each part starts
			// with "--" plus the boundary, and lines end in CRLF as multipart/form-data requires.
			out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"type\"\r\n\r\n"
					+ type + "\r\n--" + boundary
					+ "\r\nContent-Disposition: form-data; name=\"file\"; filename=\"" + fileName
					+ "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
			out.write(data);
			out.write(("\r\n--" + boundary + "--\r\n").getBytes("UTF-8"));
			out.close();
			// Any status other than 200 yields null without reading the body.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			JSONObject ob = new JSONObject(new PostComment().dealResponseResult(conn.getInputStream()));
			// A reply without a url key gives null, the same result as a failure.
			return ob.optString("url", null);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			// disconnect runs on every exit, including the early returns and the exception path.
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
