/*
 * Supplies a view name whenever a handler does not return one.
 */
package ixrano.platform6.core.web;

import javax.servlet.http.HttpServletRequest;

import org.springframework.web.servlet.RequestToViewNameTranslator;

/**
 * 未指定视图名的处理方法（数据处理方法）以JSON视图应答其模型.
 */
public class JsonViewNameTranslator implements RequestToViewNameTranslator {
    @Override
    public String getViewName(HttpServletRequest request) {
        // Every request gets "jsonView" whatever its path, so a configured view resolver must know
        // that name.
        return "jsonView";
    }
}
