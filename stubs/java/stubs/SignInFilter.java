package stubs;

import ixrano.platform6.api.session.SessionHelper;
import ixrano.platform6.api.session.dto.SecurityUser;

import java.io.IOException;
import java.util.Map;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * Stand-in for the platform's SSO / Shiro sign-in, which is not rebuilt: a session that has no signed-in user
 * gets the seeded administrator (user "1" of the backend stand-in) as its SecurityUser.
 */
public class SignInFilter implements Filter {
    /** The seeded administrator's user id. */
    public static final String ADMIN_ID = "1";

    @Override
    public void init(FilterConfig config) {
    }

    @Override
    public void doFilter(ServletRequest req, ServletResponse res, FilterChain chain) throws IOException, ServletException {
        HttpSession session = ((HttpServletRequest) req).getSession(true);
        if (session.getAttribute(SessionHelper.SECURITY_USER) == null) {
            session.setAttribute(SessionHelper.SECURITY_USER, securityUser(ADMIN_ID));
        }
        chain.doFilter(req, res);
    }

    /** The SecurityUser of a user of the backend stand-in's sysUser table. */
    public static SecurityUser securityUser(String userId) {
        Map<String, Object> row = BackendServer.current().db().byId("sysUser", userId);
        SecurityUser user = new SecurityUser();
        user.setUserId(userId);
        user.setLoginName(String.valueOf(row.get("loginName")));
        user.setName(String.valueOf(row.get("name")));
        user.setOrgIdentity(String.valueOf(row.get("orgIdentity")));
        user.setLanguageCode("zh_CN");
        return user;
    }

    @Override
    public void destroy() {
    }
}
