package stubs;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

/**
 * Stand-in for the platform's REST services: one request, its path variables, query and body
 * (a JSON document, or a plain string as RestClient sends strings).
 */
public final class Req {
    static final ObjectMapper JSON = new ObjectMapper();

    private final Map<String, String> vars;
    private final Map<String, String> query;
    private final String body;

    Req(Map<String, String> vars, Map<String, String> query, String body) {
        this.vars = vars;
        this.query = query;
        this.body = body;
    }

    /** A path variable. */
    public String var(String name) {
        return vars.get(name);
    }

    /** A query parameter. */
    public String query(String name) {
        return query.get(name);
    }

    /** The body as sent: a plain string, or JSON text; a JSON string literal is unquoted. */
    public String text() {
        JsonNode node = json();
        return node != null && node.isTextual() ? node.asText() : body;
    }

    /** The body parsed as JSON (a plain string body that is itself JSON is parsed too); null when it is not JSON. */
    public JsonNode json() {
        if (body == null || body.isEmpty()) {
            return null;
        }
        try {
            JsonNode node = JSON.readTree(body);
            if (node != null && node.isTextual()) {
                String inner = node.asText().trim();
                if (inner.startsWith("{") || inner.startsWith("[")) {
                    return JSON.readTree(inner);
                }
            }
            return node;
        } catch (IOException e) {
            return null;
        }
    }

    /** The body converted to the given type. */
    public <T> T as(TypeReference<T> type) {
        JsonNode node = json();
        if (node == null) {
            throw new StubError("request body is not JSON: " + body);
        }
        return JSON.convertValue(node, type);
    }

    /** The body as a JSON object. */
    public Map<String, Object> map() {
        return as(new TypeReference<Map<String, Object>>() { });
    }

    /** The body as a JSON array of objects. */
    public List<Map<String, Object>> list() {
        return as(new TypeReference<List<Map<String, Object>>>() { });
    }

    /** Field of a JSON object body, as text (null when absent). */
    public String field(String name) {
        JsonNode node = json();
        JsonNode f = node == null ? null : node.get(name);
        return f == null || f.isNull() ? null : f.isValueNode() ? f.asText() : f.toString();
    }
}
