/*
 * Static helpers that turn JSON text into generic collections by handing it to the shared
 * JsonHelper with a TypeReference that fixes the target type.
 */
package ixrano.platform6.commons.utils;

import java.util.List;
import java.util.Map;

import com.fasterxml.jackson.core.type.TypeReference;

/**
 * JSON 文本解析为 List / Map.
 */
public final class JsonUtil {
    private JsonUtil() {
    }

    /**
     * 解析JSON数组文本，每个元素为一个Map.
     */
    public static List<Map<String, Object>> parseJSON2List(String json) {
        // The anonymous subclass keeps the full generic type available to the reader at runtime.
        return JsonHelper.getInstance().readValue(json, new TypeReference<List<Map<String, Object>>>() { });
    }

    /**
     * 解析JSON对象文本为Map.
     */
    public static Map<String, Object> parseJSON2Map(String json) {
        return JsonHelper.getInstance().readValue(json, new TypeReference<Map<String, Object>>() { });
    }
}
