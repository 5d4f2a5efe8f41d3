package stubs;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the platform's REST services: path patterns ({name} matches one segment) and their handlers.
 */
public final class Routes {
    /** A handler answers the responseBody of the request. */
    public interface Handler {
        Object handle(Req req) throws Exception;
    }

    private static final class Route {
        final String method;
        final String[] parts;
        final Handler handler;

        Route(String method, String pattern, Handler handler) {
            this.method = method;
            this.parts = pattern.split("/", -1);
            this.handler = handler;
        }
    }

    private final List<Route> routes = new ArrayList<Route>();

    public void get(String pattern, Handler handler) {
        routes.add(new Route("GET", pattern, handler));
    }

    public void post(String pattern, Handler handler) {
        routes.add(new Route("POST", pattern, handler));
    }

    /** The handler of the method and path, its path variables put into vars; null when none matches. */
    Handler find(String method, String path, Map<String, String> vars) {
        String[] segs = path.split("/", -1);
        for (Route r : routes) {
            if (!r.method.equals(method) || r.parts.length != segs.length) {
                continue;
            }
            Map<String, String> found = new LinkedHashMap<String, String>();
            boolean ok = true;
            for (int i = 0; i < segs.length && ok; i++) {
                String p = r.parts[i];
                if (p.startsWith("{") && p.endsWith("}")) {
                    found.put(p.substring(1, p.length() - 1), segs[i]);
                } else {
                    ok = p.equals(segs[i]);
                }
            }
            if (ok) {
                vars.putAll(found);
                return r.handler;
            }
        }
        return null;
    }
}
