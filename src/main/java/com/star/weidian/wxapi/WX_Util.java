/*
 * One static helper that POSTs a UTF-8 text body and returns the raw response bytes. Callers get
 * null for any failure and must check for it before parsing.
 */
package com.star.weidian.wxapi;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 支付页面的网络请求：微信、支付宝APP支付先把订单XML提交到支付页面(.aspx)，取回预支付数据。
 */
public class WX_Util {

    /**
     * 以POST方式把entity(UTF-8)提交到url，返回应答内容；连接或读取失败、应答不是200时返回null。
     */
    public static byte[] httpPost(String url, String entity) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            // Connecting may take up to 10 s and each read may wait up to 15 s before a timeout
            // exception, which the catch turns into null.
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(15000);
            conn.setRequestMethod("POST");
            // Needed before getOutputStream so that the connection can send a request body.
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "text/xml; charset=UTF-8");
            OutputStream out = conn.getOutputStream();
            out.write(entity.getBytes("UTF-8"));
            out.close();
            // Any status other than 200, including other 2xx codes, gives null.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            // Reads in 4 KB chunks until read returns -1, so the whole body is held in memory.
            while ((n = in.read(buf)) != -1) {
                body.write(buf, 0, n);
            }
            in.close();
            return body.toByteArray();
        } catch (Exception e) {
            return null;
        } finally {
            // The finally block runs on every path, including the early null returns, so the
            // connection is always released.
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
