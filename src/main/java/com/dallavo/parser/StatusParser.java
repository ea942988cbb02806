/*
 * Reads the "status" string of the first object in a JSON array into a one-element list. It
 * returns null on any JSONException, such as an empty array or a missing key.
 */
package com.dallavo.parser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class StatusParser {
	// [{"status":"1"}]
	public static List<String> parseStatus(String responseStr) {
		List<String> statusList = new ArrayList<String>();
		try {
			JSONArray jsonArray = new JSONArray(responseStr);
			statusList.add(jsonArray.getJSONObject(0).getString("status"));
		} catch (JSONException e) {
			e.printStackTrace();
			statusList = null;
		}
		return statusList;
	}
}
