/*
 * Checks that the menu access-control manager page opens for the signed-in default user and is
 * forbidden once the session's security user is replaced by user 2. It also checks that each of
 * the four add pages resolves to its view.
 */
package ixrano.platform6.centralcontrol.sysmenuaccesscontrol;

import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.view;

import ixrano.platform6.ConsoleTestBase;
import ixrano.platform6.api.session.SessionHelper;

import org.junit.Test;

import stubs.SignInFilter;

public class CcMenuAccessControlControllerTest extends ConsoleTestBase {
    private static final String VIEWS = "avicit/platform6/centralcontrol/sysmenuaccesscontrol/";

    @Test
    public void pageOpensForTheAdministratorOnly() throws Exception {
        mvc.perform(get("/cc/menuaccesscontrol/menuaccesscontrolinfo").session(session))
                .andExpect(view().name(VIEWS + "menuAuthManager"));
        // Replacing SECURITY_USER changes who the next request acts as. Because the same session
        // is reused, the forbidden check must come after the allowed one.
        session.setAttribute(SessionHelper.SECURITY_USER, SignInFilter.securityUser("2"));
        mvc.perform(get("/cc/menuaccesscontrol/menuaccesscontrolinfo").session(session)).andExpect(status().isForbidden());
    }

    @Test
    public void addPagesOpen() throws Exception {
        // Each kind maps to a URL toAddKindJsp and to a view made of the lower-cased kind plus
        // Add; for example, Position gives positionAdd.
        for (String kind : new String[] {"User", "Role", "Group", "Position"}) {
            mvc.perform(get("/cc/menuaccesscontrol/toAdd" + kind + "Jsp").session(session))
                    .andExpect(view().name(VIEWS + kind.toLowerCase() + "Add"));
        }
    }
}
