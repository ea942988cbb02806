/*
 * Converts a response shaped as a JSON array into a list of CollectInfoBean. The array's first
 * object holds a "status" string and a "Collect" array, and that status is copied into every bean.
 * Any list this method returns is never null and never empty: an empty "Collect" array or a
 * JSONException yields a single bean carrying only the status. Only the first array element is
 * read; any later elements are ignored.
 */
package com.dallavo.parser;

import com.dallavo.bean.CollectInfoBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CollectParser {

	/**
	 * This field is static and shared across calls; it records the most recent status read. If
	 * parsing fails before status is read, the fallback bean carries a null status.
	 */
	private static String lastStatus;

	public static List<CollectInfoBean> parseCollect(String responseStr) {
		List<CollectInfoBean> beanList = new ArrayList<CollectInfoBean>();
		String status = null;
		try {
			JSONArray jsonArray = new JSONArray(responseStr);
			JSONObject jsonObject = jsonArray.getJSONObject(0);
			lastStatus = status = jsonObject.getString("status");
			JSONArray collectArray = jsonObject.getJSONArray("Collect");
			if (collectArray.length() == 0) {//没有数据
				CollectInfoBean bean = new CollectInfoBean();
				bean.setStatus(status);
				beanList.add(bean);
			} else {
				for (int i = 0; i < collectArray.length(); i++) {
					JSONObject obj = (JSONObject) collectArray.get(i);
					CollectInfoBean bean = new CollectInfoBean();
					bean.setStatus(status);
					// Every key below is required. A missing one throws and jumps to the catch, so
					// beans already built for earlier entries stay in the list and one status-only
					// bean is appended after them.
					bean.setId(obj.getString("id"));
					bean.setGuid(obj.getString("guid"));
					bean.setRowId(obj.getString("rowId"));
					bean.setType(obj.getString("type"));
					bean.setRowTitle(obj.getString("rowTitle"));
					bean.setImageUrl(obj.getString("imageUrl"));
					bean.setUrl(obj.getString("url"));
					bean.setCategory(obj.getString("category"));
					bean.setCreatetime(obj.getString("createtime"));
					beanList.add(bean);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			CollectInfoBean bean = new CollectInfoBean();
			bean.setStatus(status);
			beanList.add(bean);
		}
		return beanList;

	}

}
