/*
 * Builds the LogBase for the operation on the current thread from the request that Spring has
 * bound to that thread.
 */
package ixrano.platform6.modules.system.syslog.service;

import ixrano.platform6.api.session.SessionHelper;
import ixrano.platform6.core.rest.msg.LogBase;

import javax.servlet.http.HttpServletRequest;

import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

/**
 * 取当前请求的日志主体（应用、登录用户、客户端IP）.
 */
public final class LogBaseFactory {
    private LogBaseFactory() {
    }

    public static LogBase getLogBase() {
        // Null when no request is bound to this thread, for example in a background task.
        ServletRequestAttributes attrs = (ServletRequestAttributes) RequestContextHolder.getRequestAttributes();
        HttpServletRequest request = attrs == null ? null : attrs.getRequest();
        if (request == null) {
            // Only the application ID is known here; user ID, login name and IP stay null.
            return new LogBase(SessionHelper.getApplicationId(), null, null, null);
        }
        return new LogBase(SessionHelper.getApplicationId(), SessionHelper.getLoginSysUserId(request),
                SessionHelper.getLoginName(request), SessionHelper.getClientIp(request));
    }
}
