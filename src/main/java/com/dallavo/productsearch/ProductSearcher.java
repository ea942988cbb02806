/*
 * Queries the unsafe-product list service and turns its JSON reply into XiajiaProduct objects. The
 * search text goes under a field chosen by searchType, along with page, row count and device id.
 * The reply is read as a JSON array whose first object carries a status and an unsafe array.
 * Callers get null on JSON failure, a one-item marker list for status 2 or no results, or one
 * product per entry.
 */
package com.dallavo.productsearch;

import android.util.Log;

import com.dallavo.application.Application;
import com.dallavo.bean.XiajiaProduct;
import com.dallavo.config.AppConstants;
import com.dallavo.http.HttpPostClient;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductSearcher  {
	private String status;
	public List<XiajiaProduct> searchUnsafeProducts(String inputText, String searchType,int page, Application app) {
		List<XiajiaProduct> list = new ArrayList<XiajiaProduct>();
		HttpPostClient httpClient = new HttpPostClient();
		Map<String, String> params = new HashMap<String,String>();
		String deviceId = app.getAppDeviceId() != null ? app.getAppDeviceId() : "1";
		String token = app.getToken() != null ? app.getToken() : "";
		String searchField = "";
		// searchType "1" to "4" picks the query field; any other value falls back to name, and a
		// null searchType throws.
		if(searchType.equals("1")){
			searchField = "name";
		}else if(searchType.equals("2")){
			searchField = "manufacturer";
		}else if(searchType.equals("3")){
			searchField = "samplUnit";
		}else if(searchType.equals("4")){
			searchField = "checkUnit";
		}else{
			searchField = "name";
		}
		params.put(searchField,inputText);
		params.put("page", page + "");
		params.put("rows", AppConstants.defaultPageSize + "");
		params.put("deviceId", deviceId);
		String url = "";
		try {
			// The request is carried entirely in this URL, with the input UTF-8 encoded; if
			// building it fails, url stays empty.
			url = AppConstants.unsafeInfoListUrl + "?" + searchField + "=" + URLEncoder.encode(inputText, "UTF-8") + "&page=" + page + "&rows=" + 15 + "&deviceId=" + deviceId;
			Log.i("info", "-----url:"+url);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		String result = httpClient.post(url, null);
	        try {
	        	JSONArray jsonArr = new JSONArray(result);
	        	JSONObject resultObj = jsonArr.getJSONObject(0);
		        try {
		        	status = resultObj.getString("status");
		        	// Status "2" returns a one-item list whose product name is "2", a marker the
		        	// caller has to check for.
		        	if (status != null && status.equals("2")) {
		        		XiajiaProduct product = new XiajiaProduct();
		        		product.setName(status);
		        		list.add(product);
		        		return list;
					}
				} catch (Exception e) {
				}
		        
		        // A missing unsafe key, or a missing field in any entry, throws JSONException,
		        // which makes the whole method return null.
		        JSONArray unsafeArray = resultObj.getJSONArray("unsafe");
				// An empty result also yields a single marker product named after status.
				if (unsafeArray.length() == 0) {
					XiajiaProduct product = new XiajiaProduct();
					product.setName(status);
					list.add(product);
				}else{
					for (int i = 0; i < unsafeArray.length(); i++) {
						JSONObject unsafeJson = unsafeArray.getJSONObject(i);  
						XiajiaProduct product = new XiajiaProduct();
						product.setCategory(unsafeJson.getString("category"));
						product.setCreatetime(unsafeJson.getString("publishTime"));
						product.setId(unsafeJson.getString("id"));
						product.setGuid(unsafeJson.getString("guid"));
						product.setName(unsafeJson.getString("name"));
						product.setProductImage(unsafeJson.getString("productImage"));
						product.setProvince(unsafeJson.getString("province"));
						product.setNonconformance(unsafeJson.getString("nonconformance"));
						list.add(product);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace(); //请求失败
				list = null;
			}
		return list;
	}
}
