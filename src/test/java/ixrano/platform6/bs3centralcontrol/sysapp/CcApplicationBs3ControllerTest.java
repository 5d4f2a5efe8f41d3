/*
 * Drives the application management endpoints under /cc/sysapp/bs3 through MockMvc with the
 * signed-in session, then checks both the JSON replies and, through db, the stored sysApplication
 * and sysMenu rows. The fixture rows the tests rely on are these: application 2 is named 协同办公 and
 * starts with no menus, and the default application that cannot be deleted is named 中央管控台. Write
 * calls are followed by db lookups, so a test proves the change reached storage and not only that
 * the reply flag was 0.
 */
package ixrano.platform6.bs3centralcontrol.sysapp;

import static org.hamcrest.Matchers.endsWith;
import static org.hamcrest.Matchers.hasSize;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.model;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.view;

import ixrano.platform6.ConsoleTestBase;
import ixrano.platform6.api.application.dto.SysApplication;

import org.junit.Test;

public class CcApplicationBs3ControllerTest extends ConsoleTestBase {

    @Test
    public void pagesOpen() throws Exception {
        mvc.perform(get("/cc/sysapp/bs3/sysappinfo").session(session))
                .andExpect(view().name("avicit/platform6/bs3centralcontrol/appliaction/ApplicationMgr"));
        mvc.perform(get("/cc/sysapp/bs3/1/null").session(session))
                .andExpect(view().name("avicit/platform6/bs3centralcontrol/appliaction/ApplicationAdd"));
        // The edit page is the only view here whose model is read back. Its attribute is named
        // menu although it holds a SysApplication, so the key and the cast must match what the
        // controller puts there.
        SysApplication app = (SysApplication) mvc.perform(get("/cc/sysapp/bs3/1/2").session(session))
                .andExpect(view().name("avicit/platform6/bs3centralcontrol/appliaction/ApplicationEdit"))
                .andReturn().getModelAndView().getModel().get("menu");
        assertEquals("协同办公", app.getApplicationName());
    }

    @Test
    public void listsApplicationsByPageAndKeyWord() throws Exception {
        // With rows=1 the second page holds exactly one application. records counts both
        // applications, and total also comes out as 2, so this call alone cannot tell a record
        // count from a page count. The row on page two is application 2, with init 1.
        mvc.perform(get("/cc/sysapp/bs3/1/allSysApps").param("page", "2").param("rows", "1").session(session))
                .andExpect(jsonPath("$.records").value(2))
                .andExpect(jsonPath("$.total").value(2))
                .andExpect(jsonPath("$.rows", hasSize(1)))
                .andExpect(jsonPath("$.rows[0].id").value("2"))
                .andExpect(jsonPath("$.rows[0].init").value(1));
        // keyWord is a JSON object whose two fields carry the same text. The single match has init
        // 0, unlike application 2.
        mvc.perform(get("/cc/sysapp/bs3/1/allSysApps").param("keyWord", "{\"applicationName\":\"管控\",\"applicationCode\":\"管控\"}")
                .session(session))
                .andExpect(jsonPath("$.rows", hasSize(1)))
                .andExpect(jsonPath("$.rows[0].init").value(0));
    }

    @Test
    public void addsAndEditsApplications() throws Exception {
        mvc.perform(post("/cc/sysapp/bs3/1/save/insert").session(session)
                .param("data", "{\"applicationCode\":\"crm\",\"applicationName\":\"客户\",\"runState\":\"1\"}"))
                .andExpect(jsonPath("$.flag").value(0));
        // The insert reply carries no id, so the new row is found by its code crm in order to
        // address the update.
        String id = (String) db.first("sysApplication", "applicationCode", "crm").get("id");
        mvc.perform(post("/cc/sysapp/bs3/1/save/update").session(session)
                .param("data", "{\"id\":\"" + id + "\",\"applicationCode\":\"crm\",\"applicationName\":\"客户关系\"}"))
                .andExpect(jsonPath("$.flag").value(0));
        // This lookup filters through the param parameter rather than keyWord, and reading rows[0]
        // assumes crm is the only match.
        mvc.perform(get("/cc/sysapp/bs3/1/allSysApps").param("param", "{\"applicationCode\":\"crm\"}").session(session))
                .andExpect(jsonPath("$.rows[0].applicationName").value("客户关系"));
    }

    @Test
    public void deleteRefusesTheDefaultApplication() throws Exception {
        // Both ids go in one comma-separated body. The whole request is refused because it
        // includes the default application, and the check on application 2 afterwards shows that
        // nothing in the list was removed.
        mvc.perform(post("/cc/sysapp/bs3/1/delete").content("2,1").session(session))
                .andExpect(jsonPath("$.flag").value(1))
                .andExpect(jsonPath("$.error").value("【中央管控台】为默认应用，不能删除！"));
        assertNotNull(db.byId("sysApplication", "2"));
    }

    @Test
    public void deleteRemovesTheApplicationAndItsMenus() throws Exception {
        // Application 2 has no menus until initMenus runs, so without this call the menu check
        // below would pass even if delete left menus behind.
        mvc.perform(post("/cc/sysapp/bs3/1/initMenus").content("2").session(session)).andExpect(jsonPath("$.flag").value(0));
        mvc.perform(post("/cc/sysapp/bs3/1/delete").content("2").session(session)).andExpect(jsonPath("$.flag").value(0));
        assertNull(db.byId("sysApplication", "2"));
        assertEquals(0, db.find("sysMenu", "sysApplicationId", "2").size());
    }

    @Test
    public void treeFiltersByKeyWord() throws Exception {
        // Nodes under root 0 are filtered by 办公. Exactly two come back: the first has id -11 and
        // the second carries a url attribute ending in /oa.
        mvc.perform(get("/cc/sysapp/bs3/sysapptree/0").param("keyWord", "办公").session(session))
                .andExpect(jsonPath("$", hasSize(2)))
                .andExpect(jsonPath("$[0].id").value("-11"))
                .andExpect(jsonPath("$[1].attributes.url", endsWith("/oa")));
    }

    @Test
    public void initMenusCreatesTheConsoleRootOnce() throws Exception {
        // The first call creates one menu for application 2, and its parentId is -1.
        mvc.perform(post("/cc/sysapp/bs3/1/initMenus").content("2").session(session)).andExpect(jsonPath("$.flag").value(0));
        assertEquals(1, db.find("sysMenu", "sysApplicationId", "2").size());
        assertEquals("-1", db.find("sysMenu", "sysApplicationId", "2").get(0).get("parentId"));
        // Repeating initMenus still answers flag 0 but must not add a second root, so the count
        // stays at 1.
        mvc.perform(post("/cc/sysapp/bs3/1/initMenus").content("2").session(session)).andExpect(jsonPath("$.flag").value(0));
        assertEquals(1, db.find("sysMenu", "sysApplicationId", "2").size());
    }

    @Test
    public void initMenusRefusesAnInvalidApplication() throws Exception {
        // The put on the map returned by byId changes the stored row, and the test depends on
        // that. With runState 0, initMenus fails with flag 1 and creates no menu.
        db.byId("sysApplication", "2").put("runState", "0");
        mvc.perform(post("/cc/sysapp/bs3/1/initMenus").content("2").session(session))
                .andExpect(jsonPath("$.flag").value(1))
                .andExpect(jsonPath("$.error").value("应用的状态为无效!"));
        assertEquals(0, db.find("sysMenu", "sysApplicationId", "2").size());
    }
}
