/*
 * Decides whether the logged-in user may open a URL by asking the syshirosecurity REST service.
 * checkUrl reads the user from the current request's session, returns true for administrators, and
 * otherwise compares the URL against each granted permission after both pass through
 * buildSimpleUrl; checkModule turns a false into a 403. Each check costs one or two remote calls
 * and nothing is cached locally.
 */
package ixrano.platform6.api.sysshirolog.utils;

import ixrano.platform6.api.session.SessionHelper;
import ixrano.platform6.api.sysshirolog.context.ContextHolder;
import ixrano.platform6.core.rest.client.RestClient;
import ixrano.platform6.core.rest.client.RestClientConfig;
import ixrano.platform6.core.rest.msg.ResponseMsg;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;
import javax.ws.rs.core.GenericType;

import org.springframework.http.HttpStatus;
import org.springframework.web.server.ResponseStatusException;

/**
 * 权限工具：登录用户的权限由权限服务（REST服务 syshirosecurity）按授权数据计算，
 * 系统管理员角色的持有者拥有全部权限.
 */
public final class SecurityUtil {
    private static final String REST_URL = "/api/platform6/shiroSecurity/permisstion/";

    private SecurityUtil() {
    }

    private static String url(String path) {
        return RestClientConfig.getRestHost("syshirosecurity") + REST_URL + path;
    }

    /**
     * 校验当前登录用户可以进入该模块（菜单URL），不可以时以 403 拒绝.
     * @param url 模块URL，如 /cc/securitycontrol/securitycontrolinfo
     */
    public static void checkModule(String url) {
        if (!checkUrl(url)) {
            throw new ResponseStatusException(HttpStatus.FORBIDDEN, "没有访问模块【" + url + "】的权限");
        }
    }

    /**
     * 当前登录用户是否有权访问该URL：系统管理员可以访问全部，其他用户须被授权该URL的菜单.
     */
    public static boolean checkUrl(String url) {
        HttpServletRequest request = ContextHolder.getRequest();
        String userId = SessionHelper.getLoginSysUserId(request);
        // No logged-in user means no access, decided before any remote call.
        if (userId == null) {
            return false;
        }
        // Administrators skip the permission list entirely.
        if (isAdministrator(SessionHelper.getLoginName(request))) {
            return true;
        }
        String simple = buildSimpleUrl(url);
        // Linear scan: each entry must be simplified before comparing, so the Set lookup cannot be
        // used.
        for (String permission : findPermissions(userId)) {
            // Example: /platform/cc/x?id=1 and cc/x both simplify to cc/x and match.
            if (simple.equals(buildSimpleUrl(permission))) {
                return true;
            }
        }
        return false;
    }

    /**
     * 该登录名的用户是否持有系统管理员角色.
     */
    public static Boolean isAdministrator(String loginName) {
        // A null login name is answered locally as false.
        if (loginName == null) {
            return false;
        }
        return RestClient.getForBody(url("isAdministrator/" + loginName + "/v1"), new GenericType<ResponseMsg<Boolean>>() { });
    }

    /**
     * 用户被授权的资源：菜单的URL（没有URL的菜单为其ID）.
     */
    public static Set<String> findPermissions(String userId) {
        List<String> list = RestClient.getForBody(url("findPermissions/" + userId + "/v1"),
                new GenericType<ResponseMsg<List<String>>>() { });
        // Copied into a HashSet, so duplicate entries collapse.
        return new HashSet<String>(list);
    }

    /**
     * 简化URL：去掉查询串、开头的 / 和 DispatcherServlet 前缀 platform/.
     */
    public static String buildSimpleUrl(String url) {
        // Null becomes the empty string, which only matches a permission that also simplifies to
        // empty.
        if (url == null) {
            return "";
        }
        // Steps run in order: trim, cut the query, strip every leading slash, then drop one
        // platform/ prefix; e.g. " //platform/a/b?x=1 " gives a/b.
        String simple = url.trim();
        int q = simple.indexOf('?');
        if (q >= 0) {
            simple = simple.substring(0, q);
        }
        while (simple.startsWith("/")) {
            simple = simple.substring(1);
        }
        // Only one prefix is removed, so platform/platform/a becomes platform/a.
        if (simple.startsWith("platform/")) {
            simple = simple.substring("platform/".length());
        }
        return simple;
    }

    /**
     * 清除权限服务中以该键开头的权限缓存.
     */
    public static void deleteCache(String key) {
        RestClient.postForBody(url("deleteCache/v1"), key, new GenericType<ResponseMsg<Void>>() { });
    }
}
