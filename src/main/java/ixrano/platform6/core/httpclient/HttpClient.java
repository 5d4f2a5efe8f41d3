/*
 * Posts a map of parameters as a UTF-8 form body to a URL and maps the JSON reply onto the
 * requested class through the shared JsonHelper. Network errors and HTTP statuses of 400 or above
 * both end as an IllegalStateException carrying the URL.
 */
package ixrano.platform6.core.httpclient;

import ixrano.platform6.commons.utils.JsonHelper;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.apache.commons.io.IOUtils;

/**
 * 调用其他应用的Web服务：以表单参数POST，应答的JSON读为给定类型.
 */
public final class HttpClient {
    private HttpClient() {
    }

    public static <T> T doPost(String url, Map<String, String> params, Class<T> type) {
        try {
            StringBuilder form = new StringBuilder();
            for (Map.Entry<String, String> e : params.entrySet()) {
                if (form.length() > 0) {
                    form.append('&');
                }
                // Keys and values are URL-encoded, and null values are sent as empty strings; for
                // example {a:"x y", b:null} gives a=x+y&b=.
                form.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
            }
            HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
            con.setRequestMethod("POST");
            con.setDoOutput(true);
            // Connecting may take up to 10 seconds, and reading the reply up to 60 seconds.
            con.setConnectTimeout(10000);
            con.setReadTimeout(60000);
            con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
            try (OutputStream out = con.getOutputStream()) {
                out.write(form.toString().getBytes(StandardCharsets.UTF_8));
            }
            // The status is checked before getInputStream, so an error status yields this message
            // instead of a bare IOException.
            if (con.getResponseCode() >= 400) {
                throw new IllegalStateException("url:" + url + ",HTTP " + con.getResponseCode());
            }
            try (InputStream in = con.getInputStream()) {
                return JsonHelper.getInstance().readValue(IOUtils.toString(in, StandardCharsets.UTF_8), type);
            }
        } catch (IOException e) {
            throw new IllegalStateException("url:" + url + "," + e.getMessage(), e);
        }
    }
}
