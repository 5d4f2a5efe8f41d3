/*
 * Checks that the security control page admits the administrator, and that it refuses a user until
 * a department he belongs to is granted a menu whose url is that page. Also checks that
 * getauthinfo returns a subject's menu grants and component grants as separate lists.
 */
package ixrano.platform6.centralcontrol.centralizedauthorization;

import static org.hamcrest.Matchers.hasItems;
import static org.hamcrest.Matchers.hasSize;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.view;

import ixrano.platform6.ConsoleTestBase;
import ixrano.platform6.api.session.SessionHelper;

import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Test;

import stubs.SignInFilter;

public class CcSecurityControlControllerTest extends ConsoleTestBase {

    /** checkModule: the administrator passes, a user not granted the module's menu is refused until granted it. */
    @Test
    public void pageOpensForWhoHoldsTheModule() throws Exception {
        mvc.perform(get("/cc/securitycontrol/securitycontrolinfo").session(session))
                .andExpect(view().name("avicit/platform6/centralcontrol/sysauthaccesscontrol/authManager"));
        // Replacing the security user in the session makes the following requests run as user 2.
        session.setAttribute(SessionHelper.SECURITY_USER, SignInFilter.securityUser("2"));
        mvc.perform(get("/cc/securitycontrol/securitycontrolinfo").session(session)).andExpect(status().isForbidden());
        // The page becomes reachable for user 2 once a menu with the page's url exists and is
        // granted.
        Map<String, Object> menu = new LinkedHashMap<String, Object>();
        menu.put("id", "mSec");
        menu.put("url", "platform/cc/securitycontrol/securitycontrolinfo");
        db.insert("sysMenu", menu);
        // The grant goes to department D_DEV, which holds user 张三. Access therefore comes through
        // the department and not through a grant to user 2 himself.
        Map<String, Object> acc = new LinkedHashMap<String, Object>();
        acc.put("targetType", "D");
        acc.put("targetId", "D_DEV");
        acc.put("resoureId", "mSec");
        acc.put("accessibility", 1);
        db.insert("sysAccesscontrol", acc);
        mvc.perform(get("/cc/securitycontrol/securitycontrolinfo").session(session)).andExpect(status().isOk());
    }

    @Test
    public void authorizationInfoOfASubject() throws Exception {
        // Role 2 holds menus m05 and m06 but no components, while user 2's own grant on RC1
        // appears as a component.
        mvc.perform(get("/cc/securitycontrol/getauthinfo").param("targetType", "R").param("targetId", "2").session(session))
                .andExpect(jsonPath("$.menus[*].resoureId", hasItems("m05", "m06")))
                .andExpect(jsonPath("$.components", hasSize(0)));
        mvc.perform(get("/cc/securitycontrol/getauthinfo").param("targetType", "U").param("targetId", "2").session(session))
                .andExpect(jsonPath("$.components[0].resoureId").value("RC1"));
    }
}
