/*
 * Parses a user-profile response, the first object of a JSON array, into a UserInfoBean wrapped in
 * a one-element list, or null when parsing fails.
 */
package com.dallavo.parser;

import com.dallavo.bean.UserInfoBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户信息解析接口
 *
 */
public class UserInfoParser {
	public static List<UserInfoBean> parse(String json) {
		List<UserInfoBean> list = new ArrayList<UserInfoBean>();
		try {
			JSONArray jsonArray = new JSONArray(json);
			JSONObject object = jsonArray.getJSONObject(0);
			String status = object.getString("status");
			// The user object and all of its fields are required; a missing key or a non-numeric
			// registerType throws and the whole result becomes null.
			JSONObject user = object.getJSONObject("user");
			int registerType = user.getInt("registerType");
			String email = user.getString("email");
			String qq = user.getString("qq");
			String nickName = user.getString("nickName");
			String userName = user.getString("userName");
			String userMobile = user.getString("userMobile");
			String photo = user.getString("photo");
			String inviteCode = user.getString("inviteCode");
			String invitedCode = user.getString("invitedCode");

			UserInfoBean bean = new UserInfoBean();
			bean.setStatus(status);
			bean.setEmail(email);
			bean.setRegisterType(registerType);
			bean.setQq(qq);
			bean.setPhoto(photo);
			bean.setNickName(nickName);
			bean.setUserMobile(userMobile);
			bean.setUserName(userName);
			bean.setInviteCode(inviteCode);
			bean.setInvitedCode(invitedCode);
			list.add(bean);
		} catch (JSONException e) {
			e.printStackTrace();
			// The bean is added only after every field is read, so without this the caller would
			// get an empty list instead of null.
			list = null;
		}
		return list;
	}
}
