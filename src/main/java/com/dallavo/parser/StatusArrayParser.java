/*
 * Reads the "status" string of the first object in a JSON array into a one-element list. It
 * returns null on any JSONException, which includes an empty array and a missing key.
 */
package com.dallavo.parser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class StatusArrayParser {
	// [{"status":"1"}]
	public static List<String> parseStatusArray(String responseStr) {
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
