/*
 * Copies values between maps and objects through the shared Jackson mapper: the source is
 * converted to a Map, and the map is merged into the target with updateValue. Only properties that
 * Jackson can see are copied, and target properties missing from the map keep their current
 * values.
 */
package ixrano.platform6.commons.utils;

import java.io.IOException;
import java.util.Map;

/**
 * Map 与 Pojo 之间的属性复制.
 */
public final class PojoUtil {
    private PojoUtil() {
    }

    /**
     * 把Map中与Pojo属性同名的值写入Pojo（按属性类型转换），其余键忽略.
     */
    public static void Map2Pojo(Map<String, Object> map, Object pojo) {
        try {
            // updateValue merges into the existing object instead of creating a new one; keys with
            // no matching property are skipped because the mapper ignores unknown properties.
            JsonHelper.getInstance().getMapper().updateValue(pojo, map);
        } catch (IOException e) {
            throw new IllegalArgumentException(e.getMessage(), e);
        }
    }

    /**
     * 把源对象的同名属性值复制到目标对象（目标无此属性的忽略）.
     */
    @SuppressWarnings("unchecked")
    public static void copyProperties(Object dest, Object orig) {
        // Null source properties are copied too, so they overwrite the target's values.
        Map2Pojo(JsonHelper.getInstance().getMapper().convertValue(orig, Map.class), dest);
    }

    /**
     * 同 {@link #copyProperties(Object, Object)}；ignoreNull 为 true 时源对象中为 null 的属性不复制.
     */
    @SuppressWarnings("unchecked")
    public static void copyProperties(Object dest, Object orig, boolean ignoreNull) {
        Map<String, Object> values = JsonHelper.getInstance().getMapper().convertValue(orig, Map.class);
        if (ignoreNull) {
            // Removes null entries so they cannot overwrite target values, e.g. a source with name
            // null and code A sets only code.
            values.values().removeIf(v -> v == null);
        }
        Map2Pojo(values, dest);
    }
}
