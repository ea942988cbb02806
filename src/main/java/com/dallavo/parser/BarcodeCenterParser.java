/*
 * Binds the JSON object under key "d" to a ThirdBarcodeCenterBean with fastjson, returning null if
 * the text, the "d" key or the binding fails.
 */
package com.dallavo.parser;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dallavo.bean.ThirdBarcodeCenterBean;

public class BarcodeCenterParser {

	public static ThirdBarcodeCenterBean parse(String json) {
		ThirdBarcodeCenterBean bean=new ThirdBarcodeCenterBean();
		try {
			JSONObject object=com.alibaba.fastjson.JSONObject.parseObject(json);
			JSONObject dObject=object.getJSONObject("d");
			bean=JSON.parseObject(dObject.toJSONString(), ThirdBarcodeCenterBean.class);
		} catch (Exception e) {
			bean=null;
		}
		return bean;
	}

}
