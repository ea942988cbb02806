/*
 * Sends a form POST with Apache HttpClient and returns the response body as a string. Map entries
 * become name-value pairs URL-encoded with AppConstants.utf8Charset into the request entity; a
 * null or empty map sends the POST with no body. The body is decoded with the same charset and
 * returned only for status 200, otherwise null.
 */
package com.dallavo.http;

import com.dallavo.config.AppConstants;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public class HttpPostClient {
    /**
     * One client per instance, reused by every post call; request and response are overwritten
     * each call.
     */
    private HttpClient client = new DefaultHttpClient();
    private HttpPost request;
    private HttpResponse response;

    public String post(String url, Map<String, String> map) {
        request = new HttpPost(url);
        //若传递的参数不为空，则添加到请求中
        if (map != null && map.size() > 0) {

            List<NameValuePair> params = new ArrayList<NameValuePair>();
            // 迭代参数并将其添加到列表
            for (Map.Entry<String, String> entry : map.entrySet()) {
                params.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
            }
            // 实体类提供编码URL编码请求参数
            UrlEncodedFormEntity entity;
            try {
                // If building the entity fails, the error is printed and the request still goes
                // out with no body.
                entity = new UrlEncodedFormEntity(params, AppConstants.utf8Charset);
                request.setEntity(entity);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        try {
            response = client.execute(request);
            //返回的状态码为200，则读取数据
            if (response.getStatusLine().getStatusCode() == 200) {
                return EntityUtils.toString(response.getEntity(), AppConstants.utf8Charset);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }
}
