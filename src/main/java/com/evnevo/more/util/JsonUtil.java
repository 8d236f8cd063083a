/*
 * Static helpers that pull one named field out of a JSON object string, as raw text or an int, and
 * hand that text to fastjson to build a bean or a list. Lookup failures are swallowed and reported
 * through the return value, null or -1, while the parse helpers reject blank arguments with
 * IllegalArgumentException.
 */
package com.evnevo.more.util;

import android.util.Log;

import com.alibaba.fastjson.JSON;

import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * json工具类
 */
public class JsonUtil {

	private JsonUtil() {
	}

	/**
	 * 获取指定节点的json字符串 区分大小写
	 * 
	 * @param json
	 *            json字符串
	 * @param node
	 *            节点
	 * @return 返回指定节点的json字符串
	 */
	public static String getNodeJson(String json, String node) {
		// Stays null for blank input, a top-level value that is not an object (the cast throws),
		// or a missing node, since the catch swallows every exception, including the one thrown
		// here.
		String value = null;
		try {
			Log.i("aaa", "____________________________");
			if (StringUtils.isNotBlank(json)) {
				Log.i("aaa", "}}}}}}}}}}}}}}");

				JSONTokener tokener = new JSONTokener(json);
				JSONObject jobj = (JSONObject) tokener.nextValue();
				Log.i("aaa", "WWW");
				value = jobj.getString(node);
			} else {
				Log.i("aaa", "hahah");
				throw new IllegalArgumentException("argument is not null");
			}
		} catch (Exception e) {
		}
		return value;
	}
	
	/**
	 * 获取指定节点的int值 区分大小写
	 * 
	 * @param json
	 *            json字符串
	 * @param node
	 *            节点
	 * @return 返回指定节点的int值，失败时返回-1
	 */
	public static int getNodeJsonId(String json, String node) {
		// -1 cannot be told apart from a stored -1; any parse or lookup failure also yields it.
		int value = -1;
		try {
			Log.i("aaa", "____________________________");
			if (StringUtils.isNotBlank(json)) {
				Log.i("aaa", "}}}}}}}}}}}}}}");

				JSONTokener tokener = new JSONTokener(json);
				JSONObject jobj = (JSONObject) tokener.nextValue();
				Log.i("aaa", "WWW");
				value = jobj.getInt(node);
			} else {
				Log.i("aaa", "hahah");
				throw new IllegalArgumentException("argument is not null");
			}
		} catch (Exception e) {
		}
		return value;
	}

	/**
	 * 将指定节点的json字符串解析为javabean
	 * 
	 * @param json
	 *            json字符串
	 * @param note
	 *            节点 区分大小写
	 * @param clazz
	 *            javabean对应的类
	 */
	public static <T> T parserBean(String json, String note, Class<T> clazz) {
		// Blank json or node fails fast here; a node that is absent still reaches fastjson as the
		// null returned by getNodeJson.
		if (!StringUtils.isNotBlank(json) || !StringUtils.isNotBlank(note)) {
			throw new IllegalArgumentException("argument is not null");
		}
		String nodeJson = getNodeJson(json, note);
		return JSON.parseObject(nodeJson, clazz);
	}

	/**
	 * 将指定节点的json字符串解析为实体类的集合
	 * 
	 * @param json
	 *            json字符串
	 * @param note
	 *            所在节点 区分大小写
	 * @param clazz
	 *            实体类对应的class对象
	 */
	public static <T> List<T> parserArray(String json, String note,
			Class<T> clazz) {
		Log.i("aaa", "a");
		if (!StringUtils.isNotBlank(json) || !StringUtils.isNotBlank(note)) {
			Log.i("aaa", ",,,,,,,,,,");
			throw new IllegalArgumentException("argument is not null");
		}

		String nodeJson = getNodeJson(json, note);
		return JSON.parseArray(nodeJson, clazz);
	}

}
