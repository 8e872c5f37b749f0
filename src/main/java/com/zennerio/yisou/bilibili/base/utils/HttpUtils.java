/*
 * Sends a fire-and-forget form POST on a new background thread and only logs the outcome. post
 * returns immediately. The thread builds a URL-encoded body from the map and posts it with
 * 5-second connect and read timeouts. On HTTP 200 it reads the response into a string for logging.
 * Nothing reaches the caller, and IOExceptions are caught and logged.
 */
package com.zennerio.yisou.bilibili.base.utils;

import android.text.TextUtils;
import android.util.Log;

import com.zennerio.yisou.bilibili.base.Constant;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Map;

public class HttpUtils {

    public static void post(String url, Map<String, String> params) {
        final String requestURL = url;
        final Map<String, String> requestParams = params;

        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                try {
                    String result = "";
                    StringBuffer body = new StringBuffer();
                    // Entries whose value is null or empty are dropped. Keys are appended as they
                    // are, while values are UTF-8 URL-encoded. For example, {a=1, b="", c=x y}
                    // gives a=1&c=x+y in the map's iteration order. A null or empty map still
                    // posts an empty body.
                    if (requestParams != null && !requestParams.isEmpty()) {
                        Iterator<Map.Entry<String, String>> it = requestParams.entrySet().iterator();
                        while (it.hasNext()) {
                            Map.Entry<String, String> m = it.next();
                            if (!TextUtils.isEmpty(m.getValue())) {
                                if (body.length() > 0) {
                                    body.append("&");
                                }
                                body.append(m.getKey());
                                body.append("=");
                                body.append(URLEncoder.encode(m.getValue(), "UTF-8"));
                            }
                        }
                    }

                    result = body.toString();
                    Log.e(Constant.TAG, "上报参数 -> " + result);

                    URL url = new URL(requestURL);
                    HttpURLConnection httpConn = (HttpURLConnection) url.openConnection();
                    httpConn.setRequestMethod("POST");
                    httpConn.setReadTimeout(5000);
                    httpConn.setConnectTimeout(5000);
                    httpConn.setDoOutput(true);
                    httpConn.setDoInput(true);
                    httpConn.setUseCaches(false);
                    OutputStream outputStream = httpConn.getOutputStream();
                    // The body string is turned into bytes with the platform default charset.
                    outputStream.write(result.getBytes());
                    outputStream.flush();

                    // getResponseCode completes the request. Any code other than 200, other 2xx
                    // codes included, is logged as a failure and its body is not read.
                    int responseCode = httpConn.getResponseCode();
                    if (responseCode == HttpURLConnection.HTTP_OK) {
                        InputStream in = httpConn.getInputStream();

                        ByteArrayOutputStream out = new ByteArrayOutputStream();

                        int len = 0;
                        byte[] bytes = new byte[1024];
                        while ((len = in.read(bytes)) != -1) {
                            out.write(bytes, 0, len);
                        }
                        in.close();
                        out.close();

                        // The response is decoded with the platform default charset and used only
                        // for logging.
                        result = new String(out.toByteArray());

                        Log.d(Constant.TAG, "上报=>" + requestURL);
                        Log.d(Constant.TAG, "上报返回结果==>>>" + result);
                    } else {
                        Log.e(Constant.TAG, "上报失败=>" + requestURL);
                    }

                } catch (IOException e) {
                    e.printStackTrace();
                    Log.e(Constant.TAG, "上报失败=>" + requestURL);
                }
            }
        };

        new Thread(runnable).start();
    }

}
