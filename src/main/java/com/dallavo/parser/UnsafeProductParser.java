/*
 * Parses the unsafe-product list into ZLGGbean items, one per entry of the array stored under the
 * unsafe key in the first object of a JSON array. The returned list is never null. A failure stops
 * parsing and returns whatever entries were completed before it, possibly none.
 */
package com.dallavo.parser;

import com.dallavo.bean.ZLGGbean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 不安全产品解析接口
 *
 */
public class UnsafeProductParser {
	private static String unsafeKey = "unsafe";

	public static ArrayList<ZLGGbean> parse(String json) {
		ArrayList<ZLGGbean> list = new ArrayList<ZLGGbean>();
		ZLGGbean data = null;
		try {
			JSONArray jsonArray = new JSONArray(json);
			JSONObject object = jsonArray.getJSONObject(0);
			JSONArray mArray = object.getJSONArray(unsafeKey);
			for (int i = 0; i < mArray.length(); i++) {
				// A non-object entry makes this cast throw, which stops the loop.
				JSONObject uObject = (JSONObject) mArray.get(i);
				data = new ZLGGbean();
				data.setProvince(uObject.getString("province"));
				// category arrives as a string and is converted; a non-numeric value throws
				// NumberFormatException, which is caught below.
				data.setCategory(Integer.parseInt(uObject
						.getString("category")));
				data.setName(uObject.getString("name"));
				data.setId(uObject.getInt("id"));
				// guid is optional, so optString substitutes a default when it is absent; every
				// other field is required.
				data.setGuid(uObject.optString("guid"));
				data.setPublishTime(uObject.getString("publishTime"));
				data.setCheckResult(uObject.getString("checkResult"));
				data.setCheckUnit(uObject.getString("checkUnit"));
				data.setSamplUnit(uObject.getString("samplUnit"));
				data.setManufacturer(uObject.getString("manufacturer"));
				data.setNonconformance(uObject.getString("nonconformance"));
				data.setSpecification(uObject.getString("specification"));
				data.setBatchNumber(uObject.getString("batchNumber"));
				data.setBarcode(uObject.getString("barcode"));
				data.setProductImage(uObject.getString("productImage"));
				data.setCheckReport(uObject.getString("checkReport"));
				list.add(data);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}
}
