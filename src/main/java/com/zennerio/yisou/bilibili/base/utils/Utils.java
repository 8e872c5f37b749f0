/*
 * Fetches a URL's text with a plain HttpURLConnection GET, turning every failure into an empty
 * string.
 */
package com.zennerio.yisou.bilibili.base.utils;

import android.util.Log;

import com.zennerio.yisou.bilibili.base.Constant;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class Utils {

    /**
     * Returns the body of a GET of url as UTF-8 text, or "" when the request fails or the answer
     * is not 200.
     */
    public static String getText(String url) {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            // Connecting and each read may each wait at most 5000 ms before an exception ends up
            // in the outer catch.
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(5000);
            // The inner finally disconnects on every path, including the early return for a
            // non-200 answer.
            try {
                if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    return "";
                }
                InputStream in = conn.getInputStream();
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[1024];
                int len;
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                }
                in.close();
                // Decoding only after all bytes are gathered keeps a multi-byte UTF-8 character
                // intact when it is split across two 1024-byte reads.
                return out.toString("UTF-8");
            } finally {
                conn.disconnect();
            }
        } catch (Exception e) {
            Log.e(Constant.TAG, "getText failed => " + url, e);
            return "";
        }
    }
}
