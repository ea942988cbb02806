/*
 * Pulls the status string, and for one method also an id, from the first object of a JSON array
 * reply into a plain string list. parseStatusAndId returns whatever was added before a failure,
 * possibly nothing, while parseStatus returns null on failure.
 */
package com.dallavo.parser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 从服务器返回结果中解析出字符串列表
 */
public class StringListParser {
	
	/**解析出返回的status,id等
	 */
	public static List<String> parseStatusAndId(String json) {
		List<String> parent = new ArrayList<String>();
		
		JSONArray jsonParent;
		try {
			jsonParent = new JSONArray(json);
			JSONObject jsonObj = jsonParent.getJSONObject(0);
			
			parent.add(jsonObj.getString("status"));
			// If id is missing the list holds only status, so callers must check the size before
			// reading the second element.
			parent.add(jsonObj.getString("id"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return parent;
	}
	
	public static List<String> parseStatus(String json) {
		List<String> parent = new ArrayList<String>();
		
		JSONArray jsonParent;
		try {
			jsonParent = new JSONArray(json);
			JSONObject jsonObj = jsonParent.getJSONObject(0);
			
			parent.add(jsonObj.getString("status"));
		} catch (JSONException e) {
			e.printStackTrace();
			parent = null;
		}
		
		return parent;
	}
}
