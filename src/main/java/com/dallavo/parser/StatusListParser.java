/*
 * Extracts the status string of the first element of a JSON array into a single-element list;
 * malformed JSON or a missing status yields null.
 */
package com.dallavo.parser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StatusListParser {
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
