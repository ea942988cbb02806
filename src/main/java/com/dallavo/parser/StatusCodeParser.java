/*
 * Reads the status string from the first object of a JSON array and returns it as a one-element
 * list, or null when the JSON is malformed or status is missing.
 */
package com.dallavo.parser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通用状态码解析接口
 *
 */
public class StatusCodeParser {
	public static List<String> parse(String json) {
		List<String> list = new ArrayList<String>();
		try {
			JSONArray jsonArray = new JSONArray(json);
			JSONObject jsonObject = jsonArray.getJSONObject(0);
			String status = jsonObject.getString("status");
			list.add(status);
		} catch (JSONException e) {
			e.printStackTrace();
			list = null;
		}
		return list;
	}
}
