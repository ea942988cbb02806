/*
 * Fetches the user's usable score on a new thread and reports it to a Handler.
 */
package com.dallavo.util;

import android.os.Handler;
import android.os.Message;

import com.dallavo.config.AppConstants;
import com.dallavo.http.HttpPostClient;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ScoreLoader {
    /**
     * Sends a message with what=10 and the score as a String only when the reply is a JSON array
     * whose first object has status 0. A null result, any other status or a parse error sends
     * nothing, so the caller gets no failure signal.
     */
    public static void loadScore(final String token, final String deviceId, final Handler handler) {
        new Thread() {
            @Override
            public void run() {
                HttpPostClient http = new HttpPostClient();
                //封装参数
                Map<String, String> maps = new HashMap<String, String>();

                maps.put("deviceId", deviceId);
                maps.put("token", token);
                String str = AppConstants.userScoreUrl;
                String result = http.post(str, maps);
                try {
                    JSONArray array = new JSONArray(result);
                    JSONObject obj = array.getJSONObject(0);
                    int status = obj.getInt("status");
                    if (status == 0) {
                        JSONObject subObj = obj.getJSONObject("UserScore");
                        String score = subObj.getString("useablePv1");
                        Message msg = new Message();
                        msg.what = 10;
                        msg.obj = score;
                        // sendMessage hands the message to the handler's own thread, so its
                        // receiver may touch views.
                        handler.sendMessage(msg);
                    }
                } catch (Exception e) {

                }
            }
        }.start();
    }
}
