/*
 * Drives the application controller under /cc/sysapp through MockMvc and checks its JSON answers,
 * partly against rows read back through the db helper. The tests cover filtered listing, saving
 * new and edited applications from a JSON array in "datas", the code-uniqueness check, deletion,
 * the map, query and tree endpoints, and menu initialisation. Save and delete report through a
 * "flag" field, where 0 is expected on success and 1 on refusal. One test swaps the session's
 * security user to check which applications the tree shows that user.
 */
package ixrano.platform6.centralcontrol.sysapplication;

import static org.hamcrest.Matchers.hasSize;
import static org.junit.Assert.assertEquals;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.model;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.view;

import ixrano.platform6.ConsoleTestBase;
import ixrano.platform6.api.session.SessionHelper;

import org.junit.Test;

import stubs.SignInFilter;

public class CcApplicationControllerTest extends ConsoleTestBase {

    @Test
    public void managerPageOpens() throws Exception {
        // The manager page puts the path id into the model as dId.
        mvc.perform(get("/cc/sysapp/sysappinfo").session(session))
                .andExpect(view().name("avicit/platform6/centralcontrol/sysapp/sysApplicationManager"))
                .andExpect(model().attribute("dId", "1"));
    }

    @Test
    public void listsApplicationsByFilter() throws Exception {
        // The filter travels as a JSON object in "param". The name fragment matches exactly one
        // row, whose code is "oa".
        mvc.perform(get("/cc/sysapp/1/allSysApps").param("param", "{\"applicationName\":\"办公\"}").session(session))
                .andExpect(jsonPath("$.rows", hasSize(1)))
                .andExpect(jsonPath("$.rows[0].applicationCode").value("oa"));
    }

    @Test
    public void addsAndEditsApplications() throws Exception {
        mvc.perform(post("/cc/sysapp/save").session(session)
                .param("datas", "[{\"applicationCode\":\"hr\",\"applicationName\":\"人事\",\"runState\":\"1\"}]"))
                .andExpect(jsonPath("$.flag").value(0));
        // The new row's generated id is looked up by its code, so that the next save can carry the
        // id and update this row.
        String id = (String) db.first("sysApplication", "applicationCode", "hr").get("id");
        mvc.perform(post("/cc/sysapp/save").session(session)
                .param("datas", "[{\"id\":\"" + id + "\",\"applicationCode\":\"hr\",\"applicationName\":\"人力资源\"}]"))
                .andExpect(jsonPath("$.flag").value(0));
        // Filtering by code returns the single edited row with its new name, so the edit changed
        // the existing row instead of adding a second "hr" application.
        mvc.perform(get("/cc/sysapp/1/allSysApps").param("param", "{\"applicationCode\":\"hr\"}").session(session))
                .andExpect(jsonPath("$.rows", hasSize(1)))
                .andExpect(jsonPath("$.rows[0].applicationName").value("人力资源"));
    }

    @Test
    public void savingAUsedCodeFails() throws Exception {
        // "oa" is already taken, so this save is refused with flag 1.
        mvc.perform(post("/cc/sysapp/save").session(session)
                .param("datas", "[{\"applicationCode\":\"oa\",\"applicationName\":\"另一个\"}]"))
                .andExpect(jsonPath("$.flag").value(1));
    }

    @Test
    public void isUniqueCodeChecksCodes() throws Exception {
        mvc.perform(get("/cc/sysapp/isUniqueCode").param("code", "oa").session(session))
                .andExpect(jsonPath("$.json").value(false));
        // An empty code is reported as not unique, the same answer as for a taken code.
        mvc.perform(get("/cc/sysapp/isUniqueCode").param("code", "").session(session))
                .andExpect(jsonPath("$.json").value(false));
        mvc.perform(get("/cc/sysapp/isUniqueCode").param("code", "newcode").session(session))
                .andExpect(jsonPath("$.json").value(true));
    }

    @Test
    public void deletesApplicationsWithoutMenus() throws Exception {
        mvc.perform(post("/cc/sysapp/delete").param("ids", "2").session(session))
                .andExpect(jsonPath("$.flag").value(0));
        // After the delete, byId returns null for id 2.
        assertEquals(null, db.byId("sysApplication", "2"));
    }

    @Test
    public void deleteIsRefusedWhileMenusExist() throws Exception {
        // Ids are comma-separated. With id 1 in the list the request fails with flag 1, and the
        // error text names the application that still has menu resources.
        mvc.perform(post("/cc/sysapp/delete").param("ids", "2,1").session(session))
                .andExpect(jsonPath("$.flag").value(1))
                .andExpect(jsonPath("$.error").value("【中央管控台】有菜单资源，删除失败！"));
    }

    @Test
    public void mapQueryAndTreesListApplications() throws Exception {
        mvc.perform(get("/cc/sysapp/sysApplicationMap").session(session))
                .andExpect(jsonPath("$.json", hasSize(2)));
        mvc.perform(get("/cc/sysapp/querySysApplication").session(session))
                .andExpect(jsonPath("$.data[1].text").value("协同办公"));
        // With path value 0 the tree holds three nodes, the first with id "-11". Application nodes
        // carry their code under attributes.c.
        mvc.perform(get("/cc/sysapp/sysapptree/0/icon-app").session(session))
                .andExpect(jsonPath("$", hasSize(3)))
                .andExpect(jsonPath("$[0].id").value("-11"))
                .andExpect(jsonPath("$[2].attributes.c").value("oa"));
        // The search variant filters on search_text and leaves only application 2.
        mvc.perform(get("/cc/sysapp/sysapptree/1/icon-app/search").param("search_text", "办公").session(session))
                .andExpect(jsonPath("$", hasSize(1)))
                .andExpect(jsonPath("$[0].id").value("2"));
    }

    @Test
    public void treeListsOnlyTheAllowedApplications() throws Exception {
        // Storing the security user built for "2" under SECURITY_USER narrows the tree to
        // application 2 alone.
        session.setAttribute(SessionHelper.SECURITY_USER, SignInFilter.securityUser("2"));
        mvc.perform(get("/cc/sysapp/sysapptree/1/icon-app").session(session))
                .andExpect(jsonPath("$", hasSize(1)))
                .andExpect(jsonPath("$[0].id").value("2"));
    }

    @Test
    public void initialisesMenusOnce() throws Exception {
        // Initialising menus for application 2 with code "oa" creates 11 menus, the one with id 2
        // coded "oa_Root", plus 10 access-control rows, the first targeting "1".
        mvc.perform(post("/cc/sysapp/1/initM/2/oa").session(session)).andExpect(jsonPath("$.flag").value(0));
        assertEquals(11, db.find("sysMenu", "sysApplicationId", "2").size());
        assertEquals("oa_Root", db.byId("sysMenu", "2").get("code"));
        assertEquals(10, db.find("sysAccesscontrol", "sysApplicationId", "2").size());
        assertEquals("1", db.find("sysAccesscontrol", "sysApplicationId", "2").get(0).get("targetId"));
        // A second call still answers flag 0 but adds nothing, so the menu count stays at 11.
        mvc.perform(post("/cc/sysapp/1/initM/2/oa").session(session)).andExpect(jsonPath("$.flag").value(0));
        assertEquals(11, db.find("sysMenu", "sysApplicationId", "2").size());
    }
}
