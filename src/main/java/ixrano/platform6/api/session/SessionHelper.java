/*
 * Static helpers that read the logged-in SecurityUser from the HTTP session and derive the user
 * ID, login name, organization and language from it. Methods that take a request work on that
 * request; the no-argument variants use the request Spring's RequestContextHolder binds to the
 * current thread. Each user-derived value degrades to null, or to the default language, when there
 * is no request, no session or no user.
 */
package ixrano.platform6.api.session;

import ixrano.platform6.api.session.dto.SecurityUser;
import ixrano.platform6.core.rest.client.RestClientConfig;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

/**
 * 会话帮助类：从HTTP会话读取登录用户（SecurityUser，会话属性 CURRENT_LOGINUSER_SECURITY）.
 */
public final class SessionHelper {
    /** 会话中登录用户的属性名. */
    public static final String SECURITY_USER = "CURRENT_LOGINUSER_SECURITY";
    /** 系统默认语言. */
    private static final String DEFAULT_LANGUAGE = "zh_CN";

    private SessionHelper() {
    }

    public static SecurityUser getSecurityUser(HttpServletRequest request) {
        // getSession(false) never creates a session, so a request without one yields null instead
        // of starting a new session.
        HttpSession session = request == null ? null : request.getSession(false);
        return session == null ? null : (SecurityUser) session.getAttribute(SECURITY_USER);
    }

    public static String getLoginSysUserId(HttpServletRequest request) {
        SecurityUser user = getSecurityUser(request);
        return user == null ? null : user.getUserId();
    }

    public static String getLoginName(HttpServletRequest request) {
        SecurityUser user = getSecurityUser(request);
        return user == null ? null : user.getLoginName();
    }

    public static String getCurrentOrgIdentity(HttpServletRequest request) {
        SecurityUser user = getSecurityUser(request);
        return user == null ? null : user.getOrgIdentity();
    }

    public static String getCurrentOrgIdentity() {
        return getCurrentOrgIdentity(currentRequest());
    }

    public static String getCurrentUserLanguageCode(HttpServletRequest request) {
        SecurityUser user = getSecurityUser(request);
        // Falls back to the default both when no user is logged in and when the user has no
        // language set.
        return user == null || user.getLanguageCode() == null ? DEFAULT_LANGUAGE : user.getLanguageCode();
    }

    public static String getCurrentLanguageCode() {
        return getCurrentUserLanguageCode(currentRequest());
    }

    public static String getSystemDefaultLanguageCode() {
        return DEFAULT_LANGUAGE;
    }

    /**
     * 当前应用ID：中央管控台自身的系统应用.
     */
    public static String getApplicationId() {
        // Same static configuration value that SysApplicationAPI.getCurrentAppId returns.
        return RestClientConfig.systemid;
    }

    public static String getClientIp(HttpServletRequest request) {
        String ip = request.getHeader("X-Forwarded-For");
        // Takes the first entry of X-Forwarded-For; for example, "client, proxy1" gives "client".
        // Without the header it uses the socket peer address. Unlike the session lookups, this
        // requires a non-null request.
        return ip == null || ip.isEmpty() ? request.getRemoteAddr() : ip.split(",")[0].trim();
    }

    private static HttpServletRequest currentRequest() {
        ServletRequestAttributes attrs = (ServletRequestAttributes) RequestContextHolder.getRequestAttributes();
        // Outside a request-bound thread there are no request attributes. Callers then get null,
        // and the user lookups fall back to null or the default language.
        return attrs == null ? null : attrs.getRequest();
    }
}
