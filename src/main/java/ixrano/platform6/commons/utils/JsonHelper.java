/*
 * Wraps one shared Jackson ObjectMapper for reading and writing JSON, with unknown properties
 * ignored on read. Checked IOExceptions from Jackson are rethrown as IllegalArgumentException with
 * the original cause, so callers need no try blocks. PojoUtil uses the same mapper to copy
 * properties.
 */
package ixrano.platform6.commons.utils;

import java.io.IOException;
import java.text.DateFormat;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

/**
 * JSON 读写（Jackson）.
 */
public final class JsonHelper {
    /**
     * Created eagerly when the class loads; every caller shares this one instance.
     */
    private static final JsonHelper INSTANCE = new JsonHelper();

    private final ObjectMapper mapper = new ObjectMapper()
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

    private JsonHelper() {
    }

    public static JsonHelper getInstance() {
        return INSTANCE;
    }

    /**
     * Returns the shared mapper itself, so any change to its configuration affects every user of
     * this helper.
     */
    public ObjectMapper getMapper() {
        return mapper;
    }

    public <T> T readValue(String json, TypeReference<T> type) {
        try {
            return mapper.readValue(json, type);
        } catch (IOException e) {
            throw new IllegalArgumentException(e.getMessage(), e);
        }
    }

    public <T> T readValue(String json, Class<T> type) {
        try {
            return mapper.readValue(json, type);
        } catch (IOException e) {
            throw new IllegalArgumentException(e.getMessage(), e);
        }
    }

    /**
     * 以给定的日期格式读取JSON.
     */
    public <T> T readValue(String json, DateFormat dateFormat, TypeReference<T> type) {
        try {
            // Works on a fresh copy on every call, so the given date format never changes the
            // shared mapper.
            return mapper.copy().setDateFormat(dateFormat).readValue(json, type);
        } catch (IOException e) {
            throw new IllegalArgumentException(e.getMessage(), e);
        }
    }

    /**
     * 把对象转换为另一类型（如 DTO 转 Map）.
     */
    public <T> T transformDto(Object value, TypeReference<T> type) {
        // convertValue signals failure with IllegalArgumentException itself, so no wrapping is
        // needed.
        return mapper.convertValue(value, type);
    }

    public String writeValueAsString(Object value) {
        try {
            return mapper.writeValueAsString(value);
        } catch (IOException e) {
            throw new IllegalArgumentException(e.getMessage(), e);
        }
    }
}
