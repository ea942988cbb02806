/*
 * Turns a reply shaped as a JSON array, whose first object carries a status string, into friend
 * beans holding nickname and registration date. Status "1" or "-1" and any JSONException give
 * null, while status "0" gives the parsed list, so callers must treat null and empty differently.
 */
package com.dallavo.parser;

import android.util.Log;

import com.dallavo.bean.MyfriendsBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 好友列表
 */
public class FriendListParser {
	/**解析出好友，昵称，注册时间
	 */
	public static List<MyfriendsBean> parseFriendList(String json) {
		// Returned empty, not null, when status is any value other than "0", "1" or "-1".
		List<MyfriendsBean> listAll = new ArrayList<MyfriendsBean>();
		
		JSONArray jsonParent;
		try {
			jsonParent = new JSONArray(json);
			JSONObject jsonObj = jsonParent.getJSONObject(0);
			String status = jsonObj.getString("status");
			
			if(status.equals("1") || status.equals("-1"))  //标识失败
			{
				listAll = null;
			}else if(status.equals("0")){
				JSONArray jsonCategory = jsonObj.getJSONArray("FriendList");
				Log.d("AppUser", "count:" + jsonCategory.length());
				
				for (int j = 0; j < jsonCategory.length(); j++) {
					JSONObject jsonFriend = jsonCategory.getJSONObject(j);
					MyfriendsBean bean = new MyfriendsBean();
				
					bean.setNickName(jsonFriend.getString("nickName"));
					bean.setRegisterDate(jsonFriend.getString("registerDate"));
								
					listAll.add(bean);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			listAll = null;
		}
		
		return listAll;
	}
}
