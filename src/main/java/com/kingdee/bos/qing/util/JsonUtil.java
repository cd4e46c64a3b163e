/*
 * Turns objects into JSON text and back, passing straight through to fastjson.
 */
package com.kingdee.bos.qing.util;

import com.alibaba.fastjson.JSON;

public class JsonUtil {

	public static String encodeToString(Object obj) {
		return JSON.toJSONString(obj);
	}

	public static <T> T decodeFromString(String json, Class<T> clazz) {
		return JSON.parseObject(json, clazz);
	}
}
