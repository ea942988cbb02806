/*
 * Performs blocking HTTP requests through HttpURLConnection on the calling thread and returns the
 * whole response body as one string. post sends a form-urlencoded body with 10 and 11 second
 * connect and read timeouts, while get appends name-value pairs as a query string and uses 5 and 6
 * second timeouts. Both read the body line by line, join the lines with no separator, then close
 * the reader, streams and connection in a finally block. On a malformed URL or any I/O failure
 * post yields an empty string but get yields null, so callers must handle both forms.
 */
package com.dallavo.http;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;

public class HttpGetUtil {
    /**
     * Log tag used only by the error logging in get.
     */
    private static String TAG = "CustomHttpUrlConnection";

    /**
     * 通过HttpURLConnection返回一个字符串
     */
    public static String post(String url, String params, String encoding) {
        URL httpUrl;
        // Starts empty, so a response with no lines, or any caught failure, returns an empty
        // string.
        String jsonResult = "";
        BufferedReader reader = null;
        InputStreamReader inputStream = null;
        InputStream in = null;
        HttpURLConnection conn = null;
        Log.i("当前访问的url",url);
        try {
            httpUrl = new URL(url);
            conn = (HttpURLConnection) httpUrl.openConnection();
            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(11000);
            conn.setUseCaches(false);
            conn.setInstanceFollowRedirects(true);
            // The body is written exactly as given, so params must already be a urlencoded string
            // such as a=1&b=2.
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded" );
            if (conn != null) {
                if (params != null) {
                    OutputStream out = conn.getOutputStream();
                    // A null encoding falls back to UTF-8; an unknown encoding name throws
                    // UnsupportedEncodingException, which is an IOException, so the result becomes
                    // empty.
                    out.write(params.getBytes(encoding != null ? encoding : "UTF-8"));
                    out.flush();
                    out.close();
                }
                in = conn.getInputStream();
                // Reached only when getInputStream succeeded; a response status of 400 or above
                // makes it throw an IOException, so error bodies are never read.
                inputStream = new InputStreamReader(in);
                reader = new BufferedReader(inputStream);
                String tempStr = "";
                // readLine strips line terminators, so a body made of the two lines "a" and "b"
                // comes back as "ab".
                while ((tempStr = reader.readLine()) != null) {
                    jsonResult += tempStr;
                }
            } else {
                return "";
            }


        } catch (MalformedURLException e1) {
            e1.printStackTrace();
            jsonResult = "";
        } catch (IOException e) {
            e.printStackTrace();
            jsonResult = "";
        } finally {
            // Each close has its own try so one failing does not skip the others; a stream still
            // null after an early failure throws here, which is caught and printed.
            try {
                reader.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                inputStream.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                in.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (conn != null) {
                conn.disconnect();
            }
        }
        return jsonResult;
    }

    /**
     * 通过HttpURLConnection返回一个字符串
     */
    public static String get(String url, NameValuePair... params) {
        URL httpUrl;
        String jsonResult = "";
        BufferedReader reader = null;
        InputStreamReader inputStream = null;
        InputStream in = null;
        HttpURLConnection conn = null;
        try {
            // Callers with no parameters pass nulls, e.g. get(url, null, null); those are skipped.
            List<NameValuePair> pairs = new ArrayList<NameValuePair>();
            // The check on the array itself covers callers that pass a single null as the whole
            // varargs, which would otherwise throw on params.length.
            for (int i = 0; params != null && i < params.length; i++) {
                if (params[i] != null) {
                    pairs.add(params[i]);
                }
            }
            if (!pairs.isEmpty()) {
                // Pairs are URL-encoded in UTF-8 and joined with &; a base of /list with page=2
                // becomes /list?page=2, while /list?x=1 becomes /list?x=1&page=2.
                url += (url.contains("?") ? "&" : "?") + URLEncodedUtils.format(pairs, "UTF-8");
            }
            httpUrl = new URL(url);
            conn = (HttpURLConnection) httpUrl.openConnection();
            conn.setDoInput(true);
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(6000);
            conn.setRequestProperty("accept", "*/*");
            conn.connect();

            in = conn.getInputStream();
            inputStream = new InputStreamReader(in);
            reader = new BufferedReader(inputStream);
            String tempStr = "";
            while ((tempStr = reader.readLine()) != null) {
                jsonResult += tempStr;
            }
        } catch (MalformedURLException e1) {
            Log.e(TAG, "getFromWebByHttpUrlCOnnection:" + e1.getMessage());
            e1.printStackTrace();
            // Unlike post, a failure here returns null, while a successful but empty body still
            // returns an empty string.
            jsonResult = null;
        } catch (IOException e) {
            Log.e(TAG, "getFromWebByHttpUrlCOnnection:" + e.getMessage());
            e.printStackTrace();
            jsonResult = null;
        } finally {
            try {
                reader.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                inputStream.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                in.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (conn != null) {
                conn.disconnect();
            }
        }
        return jsonResult;
    }
}
