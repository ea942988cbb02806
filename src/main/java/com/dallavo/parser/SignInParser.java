/*
 * Parses a sign-in response, the first object of a JSON array, into a QianDaoBean, and returns
 * null when the text or any required field fails to parse.
 */
package com.dallavo.parser;

import com.dallavo.bean.QianDaoBean;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 签到解析接口
 *
 */
public class SignInParser {
    public static QianDaoBean parse(String json) {
        JSONArray jsonArray = null;
        QianDaoBean bean = new QianDaoBean();
        try {
            jsonArray = new JSONArray(json);
            JSONObject object = jsonArray.getJSONObject(0);
            String status = object.getString("status");
            // A response carrying addScore sets only the score. Otherwise all four sign-in summary
            // fields are required, and a missing or non-integer one makes the result null.
            if (object.has("addScore")) {
                int score = object.getInt("addScore");
                bean.setScore(score);
            } else {
                int continuouseSignin = object.getInt("ContinuousSignin");
                int signinCount = object.getInt("SigninCount");
                int hasSignin = object.getInt("hasSignin");
                String LastSigninDate = object.getString("LastSigninDate");
                bean.setContinuouseSingin(continuouseSignin);
                bean.setHasSignin(hasSignin);
                bean.setLastSigninDate(LastSigninDate);
                bean.setSigninCount(signinCount);
            }
            bean.setStatus(status);
        } catch (Exception e) {
            // Any exception, including a missing status, discards the partly filled bean.
            bean = null;
        }
        return bean;
    }
}
