package stubs;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.ServiceLoader;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.apache.commons.io.IOUtils;

/**
 * Stand-in for the platform's REST services (sysapplication, sysmenu, sysuser, ...), which are a server that
 * is not here: a small HTTP server on 127.0.0.1 answering the paths that the console calls, in ResponseMsg JSON
 * ({retCode, errorDesc, responseBody}), doing the work on the in-memory tables of {@link Db}. Under
 * {@link OaApplication#BASEPATH} it also answers for application 2's own web service, in that service's own JSON.
 */
public final class BackendServer {
    private static BackendServer current;

    private final HttpServer server;
    private final Db db = new Db();
    private final Routes routes = new Routes();
    private final Routes oa = new Routes();

    private BackendServer(int port) throws IOException {
        for (BackendModule module : ServiceLoader.load(BackendModule.class)) {
            module.register(routes, db);
        }
        OaApplication.register(oa, db);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 50);
        server.createContext("/", ex -> handle(ex, routes, true));
        server.createContext(OaApplication.BASEPATH + "/", ex -> handle(ex, oa, false));
        server.start();
    }

    /**
     * Starts the stand-in once per JVM (port 0: a free one) and points the console's REST hosts at it
     * (system property platform6.rest.host), and application 2's basepath at its {@link OaApplication}
     * (system property stub.basepath.2, which {@link Db#reset()} applies).
     */
    public static synchronized BackendServer start(int port) throws IOException {
        if (current == null) {
            current = new BackendServer(port);
            System.setProperty("platform6.rest.host", current.url());
            System.setProperty("stub.basepath.2", current.url() + OaApplication.BASEPATH);
            current.db.reset();
        }
        return current;
    }

    public static synchronized BackendServer current() {
        return current;
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public Db db() {
        return db;
    }

    public void stop() {
        server.stop(0);
    }

    /** Answers the request from the routes: in ResponseMsg JSON when wrapped, else the handler's answer itself. */
    private void handle(HttpExchange ex, Routes routes, boolean wrapped) throws IOException {
        String path = ex.getRequestURI().getPath();
        String text = IOUtils.toString(ex.getRequestBody(), StandardCharsets.UTF_8);
        // query parameters, and those of a form body
        Map<String, String> query = new LinkedHashMap<String, String>();
        String form = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type")).startsWith(
                "application/x-www-form-urlencoded") ? text : null;
        for (String raw : new String[] {ex.getRequestURI().getRawQuery(), form}) {
            if (raw != null) {
                for (String kv : raw.split("&")) {
                    String[] p = kv.split("=", 2);
                    query.put(URLDecoder.decode(p[0], "UTF-8"), p.length > 1 ? URLDecoder.decode(p[1], "UTF-8") : "");
                }
            }
        }
        Map<String, Object> msg = new LinkedHashMap<String, Object>();
        int status = 200;
        Map<String, String> vars = new LinkedHashMap<String, String>();
        Routes.Handler handler = routes.find(ex.getRequestMethod(), path, vars);
        if (handler == null) {
            status = 404;
            msg.put("retCode", "404");
            msg.put("errorDesc", "no such path: " + ex.getRequestMethod() + " " + path);
        } else {
            try {
                Object body;
                synchronized (db) {
                    body = handler.handle(new Req(vars, query, text));
                }
                msg.put("retCode", "200");
                msg.put("responseBody", body);
            } catch (StubError e) {
                msg.put("retCode", "500");
                msg.put("errorDesc", e.getMessage());
            } catch (Exception e) {
                e.printStackTrace();
                msg.put("retCode", "500");
                msg.put("errorDesc", String.valueOf(e));
            }
        }
        byte[] out = Req.JSON.writeValueAsBytes(wrapped ? msg : msg.get("responseBody"));
        ex.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
        ex.sendResponseHeaders(status, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }
}
