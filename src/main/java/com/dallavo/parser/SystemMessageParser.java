/*
 * Parses system-message responses: a JSON array whose first object carries a status string.
 * parseMessages builds SystemMessageBean items from the sysMessage array. parseMessageDetail
 * builds one SystemMessageDetailBean from the message object. Both return null for status "1" or
 * "-1" and on any JSONException.
 */
package com.dallavo.parser;

import com.dallavo.bean.SystemMessageBean;
import com.dallavo.bean.SystemMessageDetailBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 系统消息解析接口
 *
 */
public class SystemMessageParser {
	public static List<SystemMessageBean> parseMessages(String json) {
		List<SystemMessageBean> list = null;
		List<SystemMessageBean> messages = new ArrayList<SystemMessageBean>();
		JSONArray jsonArray = null;
		try {
			jsonArray = new JSONArray(json);
			JSONObject object = jsonArray.getJSONObject(0);
			String status = object.getString("status");
			// Status "1" or "-1" leaves the result null, status "0" fills the list, and any other
			// status returns an empty list.
			if(!"1".equals(status) && !"-1".equals(status)){
				if("0".equals(status)){
					JSONArray mArray = object.getJSONArray("sysMessage");
					if(mArray != null){
						for(int i = 0;i<mArray.length();i++){
							JSONObject mObject = mArray.getJSONObject(i);
							SystemMessageBean mBean = new SystemMessageBean();
							mBean.setDesc(mObject.getString("description"));
							mBean.setId(mObject.getString("id"));
							mBean.setMsgType(mObject.getString("message_type"));
							mBean.setRowId(mObject.getString("rowid"));
							mBean.setSendDate(mObject.getString("createtime"));
							mBean.setSubtitle(mObject.getString("subtitle"));
							mBean.setTableName(mObject.getString("tableName"));
							mBean.setTitle(mObject.getString("title"));
							messages.add(mBean);
						}
					}
				}
				// Assigned only after the loop completes, so a malformed entry part way through
				// leaves the result null rather than partial.
				list = messages;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}
	
	public static SystemMessageDetailBean parseMessageDetail(String json) {
		SystemMessageDetailBean mBean = null;
		JSONArray jsonArray = null;
		try {
			jsonArray = new JSONArray(json);
			JSONObject object = jsonArray.getJSONObject(0);
			String status = object.getString("status");
			// Status "1" or "-1", any status other than "0", or a missing or JSON-null message all
			// return null.
			if("1".equals(status) || "-1".equals(status)){
			}else if("0".equals(status)){
				if(!object.isNull("message")){
					JSONObject mObject = object.getJSONObject("message");
					if(mObject != null){
						SystemMessageDetailBean detail = new SystemMessageDetailBean();
						detail.setSuggestion(mObject.getString("suggestion"));
						// area is the only optional field; a missing key among the others throws
						// and the whole detail becomes null.
						if(mObject.has("area")){
							detail.setArea(mObject.getString("area"));
						}
						detail.setAuditTime(mObject.getString("auditTime"));
						detail.setContent(mObject.getString("content"));
						detail.setCreateTime(mObject.getString("createTime"));
						// The inner message status goes to msgStatus, while the outer response
						// status is kept separately on the next line.
						detail.setMsgStatus(mObject.getString("status"));
						detail.setStatus(status);
						detail.setUserId(mObject.getString("userId"));
						detail.setUserName(mObject.getString("userName"));
						mBean = detail;
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return mBean;
	}
}
