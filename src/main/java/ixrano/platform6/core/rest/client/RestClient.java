/*
 * Synchronous JSON HTTP client built on HttpURLConnection. doGet and doPost send through call and
 * parse the reply into the requested generic type. getForBody and postForBody also expect a
 * ResponseMsg and unwrap its body, turning any retCode other than "200" into an exception. On
 * transport and HTTP errors, failure returns a ResponseMsg with retCode "500" when a ResponseMsg
 * was requested and throws otherwise, so the ...ForBody methods always throw on such errors.
 */
package ixrano.platform6.core.rest.client;

import ixrano.platform6.commons.utils.JsonHelper;
import ixrano.platform6.core.rest.msg.ResponseMsg;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import javax.ws.rs.core.GenericType;

import org.apache.commons.io.IOUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 平台REST服务客户端：以JSON调用服务，应答为 ResponseMsg.
 * 字符串请求体按原样发送，其余对象序列化为JSON.
 */
public final class RestClient {
    private static final Logger LOG = LoggerFactory.getLogger(RestClient.class);

    private RestClient() {
    }

    public static <T> T doGet(String url, GenericType<T> type) {
        return call("GET", url, null, type);
    }

    public static <T> T doPost(String url, Object body, GenericType<T> type) {
        return call("POST", url, body, type);
    }

    /**
     * GET，返回应答体；retCode 不为 "200" 时抛出异常（API Bean 使用）.
     */
    public static <T> T getForBody(String url, GenericType<ResponseMsg<T>> type) {
        return body(url, doGet(url, type));
    }

    /**
     * POST，返回应答体；retCode 不为 "200" 时抛出异常（API Bean 使用）.
     */
    public static <T> T postForBody(String url, Object body, GenericType<ResponseMsg<T>> type) {
        return body(url, doPost(url, body, type));
    }

    /**
     * Example: a GET reply {"retCode":"404","errorDesc":"x"} from url u raises "url:u,error:x";
     * only the exact string "200" passes.
     */
    private static <T> T body(String url, ResponseMsg<T> msg) {
        if (!"200".equals(msg.getRetCode())) {
            throw new IllegalStateException("url:" + url + ",error:" + msg.getErrorDesc());
        }
        return msg.getResponseBody();
    }

    private static <T> T call(String method, String url, Object body, GenericType<T> type) {
        try {
            HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
            con.setRequestMethod(method);
            con.setRequestProperty("Accept", "application/json");
            // Waits up to 10 seconds to connect and 60 seconds for data; after that an IOException
            // ends the call.
            con.setConnectTimeout(10000);
            con.setReadTimeout(60000);
            if (body != null) {
                // A String is taken as JSON already and sent unchanged, so it is not quoted a
                // second time. Any other object is serialised to JSON, and both are encoded as
                // UTF-8.
                byte[] data = body instanceof String ? ((String) body).getBytes(StandardCharsets.UTF_8)
                        : JsonHelper.getInstance().writeValueAsString(body).getBytes(StandardCharsets.UTF_8);
                con.setDoOutput(true);
                con.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
                try (OutputStream out = con.getOutputStream()) {
                    out.write(data);
                }
            }
            // Sends the request and reads the status. The body is then read from the normal stream
            // below 400 and from the error stream at 400 and above.
            int status = con.getResponseCode();
            InputStream in = status < 400 ? con.getInputStream() : con.getErrorStream();
            // The error stream can be null when the server sent no body; that case becomes an
            // empty text.
            String text = in == null ? "" : IOUtils.toString(in, StandardCharsets.UTF_8);
            if (status >= 400) {
                LOG.error("{} {} -> {}", method, url, status);
                return failure(type, "HTTP " + status + " " + text);
            }
            // type.getType() keeps the full generic type, so ResponseMsg<List<Object>> parses its
            // body as a list rather than a raw object.
            return JsonHelper.getInstance().getMapper().readValue(text,
                    JsonHelper.getInstance().getMapper().getTypeFactory().constructType(type.getType()));
        } catch (IOException e) {
            // Jackson parse errors are IOExceptions too, so a malformed 2xx reply also ends up
            // here.
            LOG.error(method + " " + url, e);
            return failure(type, e.getMessage());
        }
    }

    @SuppressWarnings("unchecked")
    private static <T> T failure(GenericType<T> type, String desc) {
        // The decision rests on the raw class. A GenericType<ResponseMsg<X>> gets a synthetic
        // reply, while GenericType<String> after an HTTP 404, for example, throws
        // IllegalStateException with "HTTP 404" and the error text.
        if (!ResponseMsg.class.isAssignableFrom(type.getRawType())) {
            throw new IllegalStateException(desc);
        }
        ResponseMsg<Object> msg = new ResponseMsg<Object>();
        msg.setRetCode("500");
        msg.setErrorDesc(desc);
        // The unchecked cast holds because the raw type was just shown to be ResponseMsg; the
        // reply's body stays null.
        return (T) msg;
    }
}
