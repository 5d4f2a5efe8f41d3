/*
 * Drives the user lock-log screen through MockMvc with the session from ConsoleTestBase: it opens
 * the page for user id 2, checks the user name placed in the model, then pages that user's lock
 * log as JSON.
 */
package ixrano.platform6.centralcontrol.sysorguser.user;

import static org.hamcrest.Matchers.hasSize;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.model;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.view;

import ixrano.platform6.ConsoleTestBase;

import org.junit.Test;

public class CcSysUserLockControllerTest extends ConsoleTestBase {

    @Test
    public void lockLogPageOpensAndListsTheUsersLog() throws Exception {
        mvc.perform(get("/cc/sysuser/toUserLockJsp").param("id", "2").session(session))
                .andExpect(view().name("avicit/platform6/centralcontrol/sysuser/queryUserLockLog"))
                .andExpect(model().attribute("username", "HY0002"));
        // With rows set to 1 the page holds a single entry while total still counts both log rows
        // of user 2, so total and the row count are meant to differ.
        mvc.perform(post("/cc/sysuser/2/getUserLockLog").param("page", "1").param("rows", "1").session(session))
                .andExpect(jsonPath("$.total").value(2))
                .andExpect(jsonPath("$.rows", hasSize(1)))
                .andExpect(jsonPath("$.rows[0].ip").value("192.168.1.23"));
    }
}
