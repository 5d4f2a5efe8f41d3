/*
 * Opens the permission view page for user 2 and checks that both menu-listing endpoints return
 * only the menus that user holds, each row pairing a first-level name with a second-level name.
 */
package ixrano.platform6.centralcontrol.centralizedauthorization;

import static org.hamcrest.Matchers.hasSize;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.model;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.view;

import ixrano.platform6.ConsoleTestBase;

import org.junit.Test;

public class CCShowPermissControllerTest extends ConsoleTestBase {

    @Test
    public void pageOpens() throws Exception {
        // The userId path segment reaches the model unchanged, as the string 2.
        mvc.perform(get("/ccShowPermissController/permissControllerInfo/2").session(session))
                .andExpect(view().name("ixrano/platform6/centralcontrol/sysauthaccesscontrol/ccsysshowpermisstion/ccshowPermisstionMenu"))
                .andExpect(model().attribute("userId", "2"));
    }

    /** 张三 holds the menus 组织用户 / 用户管理 through his role, not 系统管理 nor a new menu that the administrator viewing holds. */
    @Test
    public void findsTheUsersMenus() throws Exception {
        // The menu added here is not one of user 2's, so a row count of 1 also proves that menus
        // outside his grants are left out. The response key sencondName is spelled as the endpoint
        // returns it.
        addMenu("1", "m05", "platform/cc/report");
        mvc.perform(get("/ccShowPermissController/newfindUserResources").param("userId", "2").session(session))
                .andExpect(jsonPath("$.rows", hasSize(1)))
                .andExpect(jsonPath("$.rows[0].name").value("组织用户"))
                .andExpect(jsonPath("$.rows[0].sencondName").value("用户管理"));
        // The older endpoint gives the same single row; only its second-level name is checked.
        mvc.perform(get("/ccShowPermissController/findUserResources").param("userId", "2").session(session))
                .andExpect(jsonPath("$.rows", hasSize(1)))
                .andExpect(jsonPath("$.rows[0].sencondName").value("用户管理"));
    }
}
