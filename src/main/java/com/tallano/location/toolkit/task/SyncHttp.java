/*
 * Sends one blocking HTTP request and returns the outcome in an HttpResponse instead of throwing.
 * request sets timeouts and a JSON content type, writes the body only for POST, optionally
 * gzip-compressing it through writeGzip, then reads the status line and the whole response body as
 * text. Every failure is logged and swallowed, so callers must check statusCode and a possibly
 * null body.
 */
package com.tallano.location.toolkit.task;

import android.util.Log;

import com.tallano.location.toolkit.utils.LogUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.zip.GZIPOutputStream;

public class SyncHttp {
    /**
     * Copies data in 1024-byte chunks into a GZIP stream wrapped around the given stream; closing
     * it writes the gzip trailer and also closes the wrapped stream. Failures are swallowed.
     */
    private static void writeGzip(byte[] data, OutputStream stream) {
        try {
            ByteArrayInputStream bais = new ByteArrayInputStream(data);
            GZIPOutputStream gos = new GZIPOutputStream(stream);
            byte[] buffer = new byte[1024];
            int len;
            while((len = bais.read(buffer)) != -1) {
                gos.write(buffer, 0, len);
            }
            gos.flush();
            gos.close();
            bais.close();
        } catch (Throwable ignore) {
            /* ignore */
        }
    }

    /**
     * TIME_OUT, in milliseconds, is used for both connecting and reading; requestBody must be
     * non-null for POST because it is encoded before sending.
     */
    public static HttpResponse request(String urlPath, String method, final int TIME_OUT, String requestBody, boolean isGzip) {
        URL url;
        HttpURLConnection httpURLConnection = null;
        OutputStream outputStream = null;
        InputStream inputStream = null;
        ByteArrayOutputStream baos = null;

        HttpResponse result = new HttpResponse();
        // Stays 1009 whenever an exception occurs before the response code is read, for example a
        // malformed URL or a connect timeout.
        result.statusCode = 1009;

        try {
            LogUtil.e("HTTP", "[请求]request:" + requestBody);

            url = new URL(urlPath);
            httpURLConnection = (HttpURLConnection) url.openConnection();
            // Only POST enables output and writes a body below; other methods never send
            // requestBody.
            if(method.equals("POST")) {
                httpURLConnection.setDoInput(true);
                httpURLConnection.setDoOutput(true);
            }
            httpURLConnection.setReadTimeout(TIME_OUT);
            httpURLConnection.setConnectTimeout(TIME_OUT);
            httpURLConnection.setUseCaches(false);
            httpURLConnection.setRequestMethod(method);
            // 设置连接请求的header属性
            // 设置连接请求的头信息
            LogUtil.e("HTTP", "isGzip:" + isGzip);
            // Headers must be set before getOutputStream, because they are committed once output
            // starts.
            if(isGzip) httpURLConnection.setRequestProperty("Content-Encoding", "gzip");
            httpURLConnection.setRequestProperty("Content-Type", "application/json");
            if(method.equals("POST")) {
                outputStream = httpURLConnection.getOutputStream();
                byte[] data = requestBody.getBytes(Charset.defaultCharset());
                if(isGzip) {
                    writeGzip(data, outputStream);
                } else {
                    outputStream.write(data);
                    outputStream.flush();
                }
            }

            // getResponseCode completes the request and reads the status line, so the code and
            // message are kept even if reading the body fails below.
            int statusCode = httpURLConnection.getResponseCode();
            String statusMessage = httpURLConnection.getResponseMessage();
            result.statusCode = statusCode;
            result.statusMessage = statusMessage;

            LogUtil.e("HTTP", "[请求]statusCode:" + statusCode + " statusMessage:" + statusMessage);
            // For status codes of 400 and above, HttpURLConnection throws here, leaving body null
            // while statusCode holds the server's code.
            inputStream = httpURLConnection.getInputStream();
            if (null != inputStream) {
                byte[] buffer = new byte[1024];
                int len;
                baos = new ByteArrayOutputStream();
                while ((len = inputStream.read(buffer)) != -1) {
                    baos.write(buffer, 0, len);
                }
                baos.flush();
                // Decoded with the platform default charset, the same one used to encode the
                // request body.
                result.body = baos.toString();
                LogUtil.e("HTTP", "[请求]result:" + result.body);
            }


        } catch (Throwable e) {
            LogUtil.e("HTTP", Log.getStackTraceString(e));
        } finally {
            // All close steps share one try, so an IOException from one skips the closes after it.
            try {
                if (null != httpURLConnection) {
                    httpURLConnection.disconnect();
                }

                if (null != outputStream) {
                    outputStream.close();
                }

                if (null != inputStream) {
                    inputStream.close();
                }

                if (null != baos) {
                    baos.close();
                }

            } catch (IOException ex) {
                LogUtil.e("HTTP", ex.toString());
            }

        }

        return result;
    }
}
