/*
 * Checks that the menu list page and the three unified authorisation pages open with their views.
 * It also checks that a trailing /admin segment turns the model type from an empty string into
 * /admin.
 */
package ixrano.platform6.bs3centralcontrol.menu;

import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.model;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.view;

import ixrano.platform6.ConsoleTestBase;

import org.junit.Test;

public class CcMenuBs3ControllerTest extends ConsoleTestBase {

    @Test
    public void menuListAndAuthorisationPagesOpen() throws Exception {
        mvc.perform(get("/cc/menu/list").session(session))
                .andExpect(view().name("avicit/platform6/bs3centralcontrol/menu/CcMenuList"));
        // Each pair maps a path segment to the view name it should render.
        String[][] pages = {{"authmenu", "CcMenuAuth"}, {"auth", "CcAuth"}, {"data", "CcData"}};
        for (String[] p : pages) {
            mvc.perform(get("/cc/" + p[0] + "/unified").session(session))
                    .andExpect(view().name("avicit/platform6/bs3centralcontrol/menu/" + p[1]))
                    .andExpect(model().attribute("type", ""));
            // Only type is checked on the admin variant.
            mvc.perform(get("/cc/" + p[0] + "/unified/admin").session(session))
                    .andExpect(model().attribute("type", "/admin"));
        }
    }
}
