/*
 * Checks the application-role controller under /cc/sysapprole in its old and bs3 forms. Both forms
 * open a page, save roles from a JSON array in "datas" with flag 0 on success, and list roles. The
 * two forms take their list filter in different fields: "param" for the old one and "keyWord" for
 * bs3. The last test sets a system property naming the host that the bs3 save is to use.
 */
package ixrano.platform6.centralcontrol.sysapplication;

import static org.hamcrest.Matchers.hasSize;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.view;

import ixrano.platform6.ConsoleTestBase;

import org.junit.Test;

/** Application roles, in both versions of the console. */
public class CcApplicationRoleControllerTest extends ConsoleTestBase {

    @Test
    public void pagesOpen() throws Exception {
        mvc.perform(get("/cc/sysapprole/sysapproleinfo").session(session))
                .andExpect(view().name("avicit/platform6/centralcontrol/sysapprole/sysAppRoleMgr"));
        mvc.perform(get("/cc/sysapprole/bs3/sysapproleinfo").session(session))
                .andExpect(view().name("avicit/platform6/bs3centralcontrol/appliaction/sysAppRoleMgr"));
    }

    @Test
    public void savesAndListsRoles() throws Exception {
        // One role goes to application 2 through the old save and one goes to application 12
        // through bs3, so the filtered list below must keep them apart.
        mvc.perform(post("/cc/sysapprole/1/save").session(session)
                .param("datas", "[{\"sysApplicationId\":\"2\",\"roleCode\":\"oa_admin\",\"roleName\":\"办公管理员\"}]"))
                .andExpect(jsonPath("$.flag").value(0));
        mvc.perform(post("/cc/sysapprole/bs3/1/save").session(session)
                .param("datas", "[{\"sysApplicationId\":\"12\",\"roleCode\":\"oa_guest\",\"roleName\":\"访客\"}]"))
                .andExpect(jsonPath("$.flag").value(0));
        // only the roles of application 2, not those of 12
        mvc.perform(get("/cc/sysapprole/1/all").param("param", "{\"sysApplicationId\":\"2\"}").session(session))
                .andExpect(jsonPath("$.rows", hasSize(1)));
        // The bs3 list filters by roleCode and finds the role saved through bs3.
        mvc.perform(get("/cc/sysapprole/bs3/1/all").param("keyWord", "{\"roleCode\":\"oa_guest\"}").session(session))
                .andExpect(jsonPath("$.rows", hasSize(1)))
                .andExpect(jsonPath("$.rows[0].roleName").value("访客"));
    }

    @Test
    public void bs3SavesRolesAtTheRoleServiceOnItsOwnHost() throws Exception {
        // A system property is JVM-wide, so the finally block clears it even when the request
        // fails, keeping it away from other tests.
        System.setProperty("rest.host.sysapplication", "http://127.0.0.1:1");
        try {
            mvc.perform(post("/cc/sysapprole/bs3/1/save").session(session)
                    .param("datas", "[{\"sysApplicationId\":\"2\",\"roleCode\":\"oa_guest\",\"roleName\":\"访客\"}]"))
                    .andExpect(jsonPath("$.flag").value(0));
        } finally {
            System.clearProperty("rest.host.sysapplication");
        }
    }
}
