package stubs;

import static stubs.LookupModule.DEFAULT_LANGUAGE;

import ixrano.platform6.api.session.SessionHelper;
import ixrano.platform6.api.session.dto.SecurityUser;
import ixrano.platform6.api.sysuser.dto.SysUser;
import ixrano.platform6.commons.utils.SerializeUtil;
import ixrano.platform6.core.redis.RedisTemplate;
import ixrano.platform6.core.rest.client.RestClientConfig;
import ixrano.platform6.core.spring.SpringFactory;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.slf4j.LoggerFactory;

/**
 * Stand-in for the platform's SSO / Shiro sign-in, which is not rebuilt: a session that has no signed-in user
 * gets the seeded administrator (user "1" of the backend stand-in) as its SecurityUser.
 */
public class SignInFilter implements Filter {
    /** The seeded administrator's user id. */
    public static final String ADMIN_ID = "1";
    /** A stored session lasts as long as a servlet session does by default. */
    private static final long SESSION_SECONDS = 1800;

    @Override
    public void init(FilterConfig config) {
    }

    @Override
    public void doFilter(ServletRequest req, ServletResponse res, FilterChain chain) throws IOException, ServletException {
        HttpSession session = ((HttpServletRequest) req).getSession(true);
        if (session.getAttribute(SessionHelper.SECURITY_USER) == null) {
            SecurityUser user = securityUser(ADMIN_ID);
            user.setCurrentLoginIp(req.getRemoteAddr());
            session.setAttribute(SessionHelper.SECURITY_USER, user);
            // the platform's sign-in marks an administrator's session so
            session.setAttribute("USER_ADMIN", Boolean.TRUE);
            // and keeps the user, his id and his chief department there
            session.setAttribute("CURRENT_LOGINUSER", user.getUser());
            session.setAttribute("userId", user.getUserId());
            session.setAttribute("deptId", user.getUser().getDeptId());
            storeInRedis(session.getId(), user);
        }
        chain.doFilter(req, res);
    }

    /** The SecurityUser of a user of the backend stand-in's sysUser table. */
    public static SecurityUser securityUser(String userId) {
        Db db = BackendServer.current().db();
        Map<String, Object> row = db.byId("sysUser", userId);
        SecurityUser user = new SecurityUser();
        user.setUserId(userId);
        user.setLoginName(String.valueOf(row.get("loginName")));
        user.setName(String.valueOf(row.get("name")));
        user.setOrgIdentity(String.valueOf(row.get("orgIdentity")));
        user.setLanguageCode(DEFAULT_LANGUAGE);
        // with his chief department (id and name), as the platform's sign-in gives it
        user.setUser(Req.JSON.convertValue(UserModule.withChiefDept(db, row), SysUser.class));
        user.setCurrentLoginDateTime(new Date());
        return user;
    }

    /**
     * Stores the signed-in session in Redis as the platform's session filter does (key sessionId_appId_SESSION,
     * value the serialized session attributes, expiring as the session does), so that the online users screens
     * list it. Without Redis the console still runs.
     */
    private static void storeInRedis(String sessionId, SecurityUser user) {
        Map<String, Object> attrs = new HashMap<String, Object>();
        attrs.put(SessionHelper.SECURITY_USER, user);
        byte[] key = (sessionId + "_" + RestClientConfig.systemid + "_SESSION").getBytes(StandardCharsets.UTF_8);
        try {
            SpringFactory.getBean(RedisTemplate.class)
                    .execute(c -> c.setEx(key, SESSION_SECONDS, SerializeUtil.serialize(attrs)), true);
        } catch (RuntimeException e) {
            LoggerFactory.getLogger(SignInFilter.class).warn("session not stored in Redis: {}", e.getMessage());
        }
    }

    @Override
    public void destroy() {
    }
}
