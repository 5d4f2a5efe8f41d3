/*
 * Tests the data-permission resource endpoints: opening the page, saving a resource together with
 * its access entries and SQL, reading it back through the permission-tree endpoints, deleting it,
 * refusing a grid twice for one menu, and checking SQL. Save reports result 0 while delete and
 * check report a flag string, so each step reads the field its endpoint uses.
 */
package ixrano.platform6.centralcontrol.syspermission;

import static org.hamcrest.Matchers.containsString;
import static org.hamcrest.Matchers.hasSize;
import static org.hamcrest.Matchers.not;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.model;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.view;

import ixrano.platform6.ConsoleTestBase;

import org.junit.Test;

public class CcPermissionResourceControllerTest extends ConsoleTestBase {

    @Test
    public void pageOpens() throws Exception {
        mvc.perform(get("/cc/permissionresource/permissionresourceinfo").session(session))
                .andExpect(view().name("avicit/platform6/centralcontrol/datapermission/SysPermissionResource"))
                .andExpect(model().attribute("url", "platform/cc/sysmenu/zh_CN/"));
    }

    @Test
    public void savesAndDeletesAResource() throws Exception {
        // The resource, its access list and its SQL arrive as separate parameters; secret=checked
        // is stored so that the listing shows isSecret 1.
        mvc.perform(post("/cc/permissionresource/saveResource").session(session)
                .param("data", "{\"parentId\":\"m02\",\"name\":\"应用列表\",\"datagrid\":\"dgSysApp\"}")
                .param("accessdata", "[{\"type\":\"0\",\"accessUser\":\"2\"}]")
                .param("presql", "select id from sys_application").param("secret", "checked"))
                .andExpect(jsonPath("$.result").value(0));
        // The new id is not returned by the save, so it is looked up by its datagrid value.
        String id = (String) db.first("sysPermissionResource", "datagrid", "dgSysApp").get("id");
        mvc.perform(get("/cc/permissiontree/listResource").param("id", "m02").session(session))
                .andExpect(jsonPath("$.data[0].sql").value("select id from sys_application"))
                .andExpect(jsonPath("$.data[0].isSecret").value("1"));
        // Access entries are listed by resource id, with accessUser 2 resolved into a user name.
        mvc.perform(get("/cc/permissiontree/listAccess").param("id", id).session(session))
                .andExpect(jsonPath("$.data[0].accessUserName").value("张三"));
        mvc.perform(post("/cc/permissionresource/deleteResource").param("ids", id).session(session))
                .andExpect(jsonPath("$.flag").value("success"));
        // Menu m02 has no other resource, so after the delete its list is empty.
        mvc.perform(get("/cc/permissiontree/listResource").param("id", "m02").session(session))
                .andExpect(jsonPath("$.data", hasSize(0)));
    }

    @Test
    public void refusesAGridTwiceForOneMenu() throws Exception {
        // dgSysUser is already a resource of menu m06 in the fixture, so saving it again under
        // that menu is refused.
        mvc.perform(post("/cc/permissionresource/saveResource").session(session)
                .param("data", "{\"parentId\":\"m06\",\"name\":\"又一个\",\"datagrid\":\"dgSysUser\"}").param("accessdata", "[]"))
                .andExpect(jsonPath("$.error", containsString("已是该菜单的资源")));
    }

    @Test
    public void checksSql() throws Exception {
        // The SQL ends in a bare where, so the check fails, and its msg must not contain the word
        // Exception.
        mvc.perform(post("/cc/permissionresource/check").param("sql", "select id from sys_user where").session(session))
                .andExpect(jsonPath("$.flag").value("failure"))
                .andExpect(jsonPath("$.msg", not(containsString("Exception"))));
        // A complete condition passes the same check.
        mvc.perform(post("/cc/permissionresource/check").param("sql", "select id from sys_user where dept_id = 'D_IT'")
                .session(session))
                .andExpect(jsonPath("$.flag").value("success"));
    }
}
