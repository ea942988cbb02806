/*
 * Reads a user profile from the first object of a JSON array reply into a single bean and returns
 * it wrapped in a list. The list always has exactly one element, even when parsing fails, so
 * callers must inspect the bean's fields rather than the list size.
 */
package com.dallavo.parser;

import com.dallavo.bean.PhoneInfoBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PhoneInfoParser {
	/**解析用户信息
	 */
	public static List<PhoneInfoBean> parsePhoneInfo(String json) {
		List<PhoneInfoBean> list = new ArrayList<PhoneInfoBean>();
		
		// Created outside the try so the catch block can still add it.
		PhoneInfoBean bean = new PhoneInfoBean(); 
		JSONArray jsonArray;
		try {
			jsonArray = new JSONArray(json);
			JSONObject jsonObj = jsonArray.getJSONObject(0);
			
			String status = jsonObj.getString("status");
			// Status is stored before any profile key is read, so a reply missing a later key
			// still reports its status.
			bean.setStatus(status);

			String deviceId = jsonObj.getString("deviceId");
			String userId = jsonObj.getString("userId");
			String token = jsonObj.getString("token");
			String photo = jsonObj.getString("photo");
			String inviteCode = jsonObj.getString("inviteCode");
			String invitedCode = jsonObj.getString("invitedCode");
			String userMobile = jsonObj.getString("userMobile");
			String nickName = jsonObj.getString("nickName");
			String email = jsonObj.getString("email");
			String userName = jsonObj.getString("userName");
			String qq = jsonObj.getString("qq");

			bean.setDeviceId(deviceId);
			bean.setPhoto(photo);
			bean.setToken(token);
			bean.setUserId(userId);
			bean.setInviteCode(inviteCode);
			bean.setInvitedCode(invitedCode);
			
			bean.setNickName(nickName);
			bean.setEmail(email);
			bean.setUserName(userName);
			bean.setUserMobile(userMobile);
			bean.setQq(qq);
			
			list.add(bean);
		} catch (JSONException e) {
			e.printStackTrace();
			// The bean added here may be partly filled: fields read before the failing key are
			// set, the rest keep their defaults.
			list.add(bean);
		}
		
		return list;
	}
}
