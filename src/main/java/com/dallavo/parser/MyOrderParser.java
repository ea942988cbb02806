/*
 * Reads the first object of a JSON array reply and turns each entry of its myExchangeGoods array
 * into an order bean, stamping every bean with the top-level status. Failure never yields null:
 * the list holds whatever orders were added before the first bad entry, possibly none.
 */
package com.dallavo.parser;

import com.dallavo.bean.MyOrderDetailBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyOrderParser {
	/**解析订单列表
	 */
	public static List<MyOrderDetailBean> parseMyOrderList(String json) {
		List<MyOrderDetailBean> listAll = new ArrayList<MyOrderDetailBean>();
		
		JSONArray jsonParent;
		try {
			jsonParent = new JSONArray(json);
			JSONObject jsonObj = jsonParent.getJSONObject(0);
			
			String status = jsonObj.getString("status");
			// Read before the loop, so a reply without this array returns an empty list even when
			// status is present.
			JSONArray jsonCategory = jsonObj.getJSONArray("myExchangeGoods");
			
			for (int j = 0; j < jsonCategory.length(); j++) {
				// The cast sits outside the JSONException catch, so a non-object element throws
				// ClassCastException to the caller.
				JSONObject jsonFriend = (JSONObject)jsonCategory.get(j);
				String goodsName = jsonFriend.getString("goodsName");	
				String orderId = jsonFriend.getString("orderId");
				String imgUrl = jsonFriend.getString("imgUrl");
				String createTime = jsonFriend.getString("orderTime");
				String userName = jsonFriend.getString("userName");
				String orderStatus = jsonFriend.getString("orderStatus");
				String orderStatusStr = jsonFriend.getString("orderStatusStr");
				
				MyOrderDetailBean bean = new MyOrderDetailBean();
				bean.setGoodsName(goodsName);
				// orderId fills both the order number and the order id.
				bean.setOrderNumber(orderId);
				bean.setOrderId(orderId);
				bean.setOrderTime(createTime);
				bean.setImgUrl(imgUrl);
				bean.setOrderStatus(orderStatus);
				bean.setOrderStatusStr(orderStatusStr);
				
				// Every order carries the same reply-level status, since it is read once outside
				// the loop.
				bean.setStatus(status);
							
				listAll.add(bean);
			
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return listAll;
	}
}
