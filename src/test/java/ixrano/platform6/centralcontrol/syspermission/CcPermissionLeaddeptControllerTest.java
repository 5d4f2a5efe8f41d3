/*
 * Covers the cross-department leader endpoints under /cc/crossdept: the page, the list with user
 * and department names and a KeyWord filter, and save and delete. Save takes a datas JSON array as
 * a form parameter while delete takes a JSON body of ids, and both answer with flag success or
 * failure.
 */
package ixrano.platform6.centralcontrol.syspermission;

import static org.hamcrest.Matchers.containsString;
import static org.hamcrest.Matchers.hasSize;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.view;

import ixrano.platform6.ConsoleTestBase;

import org.junit.Test;
import org.springframework.http.MediaType;

public class CcPermissionLeaddeptControllerTest extends ConsoleTestBase {

    @Test
    public void pageOpens() throws Exception {
        mvc.perform(get("/cc/crossdept/crossdeptinfo").session(session))
                .andExpect(view().name("ixrano/platform6/centralcontrol/datapermission/deptleadermanager"));
    }

    @Test
    public void listsWithNamesAndKeyword() throws Exception {
        // A user with several departments comes back with their names joined by commas into one
        // deptName string.
        mvc.perform(get("/cc/crossdept/getData").session(session))
                .andExpect(jsonPath("$.rows[0].userName").value("张三"))
                .andExpect(jsonPath("$.rows[0].deptName").value("软件开发部,销售部"));
        // The keyword matches no fixture row, so rows is empty.
        mvc.perform(get("/cc/crossdept/getData").param("KeyWord", "总经理").session(session))
                .andExpect(jsonPath("$.rows", hasSize(0)));
    }

    @Test
    public void savesAndDeletes() throws Exception {
        mvc.perform(post("/cc/crossdept/leaddept/save").session(session)
                .param("datas", "[{\"userId\":\"1\",\"deptId\":\"D_OFFICE\"}]"))
                .andExpect(jsonPath("$.flag").value("success"));
        // The save does not return the new id, so it is looked up by the user it was saved for.
        String id = (String) db.first("sysPermissionLeaddept", "userId", "1").get("id");
        // The keyword that matched nothing before now matches the entry just saved for user 1.
        mvc.perform(get("/cc/crossdept/getData").param("KeyWord", "总经理").session(session))
                .andExpect(jsonPath("$.rows[0].userName").value("系统管理员"));
        // Delete expects a JSON array of ids as the request body, not a form parameter.
        mvc.perform(post("/cc/crossdept/leaddept/delete").session(session)
                .contentType(MediaType.APPLICATION_JSON).content("[\"" + id + "\"]"))
                .andExpect(jsonPath("$.flag").value("success"));
        // After deleting the new entry one row remains, the one the fixture holds.
        mvc.perform(get("/cc/crossdept/getData").session(session))
                .andExpect(jsonPath("$.rows", hasSize(1)));
    }

    @Test
    public void refusesASecondEntryForAUserAndAnEmptySave() throws Exception {
        // User 2 already has an entry, so a second one is refused with an error saying it is
        // already configured.
        mvc.perform(post("/cc/crossdept/leaddept/save").session(session)
                .param("datas", "[{\"userId\":\"2\",\"deptId\":\"D_OFFICE\"}]"))
                .andExpect(jsonPath("$.error", containsString("已配置")));
        // Without any datas parameter the save fails with flag failure.
        mvc.perform(post("/cc/crossdept/leaddept/save").session(session))
                .andExpect(jsonPath("$.flag").value("failure"));
    }
}
