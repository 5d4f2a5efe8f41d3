/*
 * Gives static access to the HTTP request bound to the current thread through Spring's
 * RequestContextHolder.
 */
package ixrano.platform6.api.sysshirolog.context;

import javax.servlet.http.HttpServletRequest;

import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

/**
 * 当前线程的请求上下文.
 */
public final class ContextHolder {
    private ContextHolder() {
    }

    /**
     * 当前线程正在处理的HTTP请求，不在请求中时为 null.
     */
    public static HttpServletRequest getRequest() {
        // The cast assumes servlet-based attributes; outside a request they are null, and so is
        // the result.
        ServletRequestAttributes attrs = (ServletRequestAttributes) RequestContextHolder.getRequestAttributes();
        return attrs == null ? null : attrs.getRequest();
    }
}
