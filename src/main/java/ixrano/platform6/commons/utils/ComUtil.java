/*
 * Static helpers that create random ids, pass view names through, derive column names from
 * property names and parse paging values from request strings. The class keeps no state, and the
 * private constructor prevents instances.
 */
package ixrano.platform6.commons.utils;

import java.lang.reflect.Field;
import java.util.UUID;

/**
 * 公共工具.
 */
public final class ComUtil {
    private ComUtil() {
    }

    /**
     * 生成主键.
     * @return 32位唯一ID
     */
    public static String getId() {
        // A random UUID with its hyphens removed: 36 characters become 32 hex characters.
        return UUID.randomUUID().toString().replace("-", "");
    }

    /**
     * 页面的视图名：项目未提供扩展页面，即为平台页面本身.
     * @param viewName 平台页面的视图名
     * @return 视图名
     */
    public static String getExtView(String viewName) {
        return viewName;
    }

    /**
     * Pojo属性对应的数据库列名（驼峰转大写下划线，如 lookupType 为 LOOKUP_TYPE）；类无此属性时为 null.
     */
    public static String getColumn(Class<?> clazz, String property) {
        // Walks up the superclass chain so that inherited fields count, stopping before Object.
        for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                if (f.getName().equals(property)) {
                    // Adds an underscore before each capital that follows a lowercase letter or
                    // digit, then uppercases the result: lookupType gives LOOKUP_TYPE and
                    // address2Line gives ADDRESS2_LINE.
                    return property.replaceAll("([a-z0-9])([A-Z])", "$1_$2").toUpperCase();
                }
            }
        }
        return null;
    }

    /**
     * 页号：页面未给出或不是数字时为第1页.
     */
    public static int getPageNo(String page) {
        try {
            // Values below 1 are raised to 1, e.g. "0" or "-3" gives 1. Null or non-numeric text
            // throws NumberFormatException, which is caught below.
            return Math.max(Integer.parseInt(page), 1);
        } catch (NumberFormatException e) {
            return 1;
        }
    }

    /**
     * 每页记录数：页面未给出或不是数字时为10.
     */
    public static int getPageSize(String rows) {
        try {
            // Same rule as getPageNo, except unparseable text falls back to 10, while "0" still
            // gives 1.
            return Math.max(Integer.parseInt(rows), 1);
        } catch (NumberFormatException e) {
            return 10;
        }
    }
}
