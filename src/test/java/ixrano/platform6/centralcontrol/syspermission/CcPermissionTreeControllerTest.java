/*
 * Tests the permission-tree endpoints: loading an application's menu tree, searching it, listing a
 * node's resources and accesses, and refreshing the resources of a menu. The inherited addMenu is
 * called with an application id, a parent id and a url, and its result is used as the menu id fed
 * to refreshResource, with or without an application id in the path. A refresh answers flag 0, or
 * flag 1 with an error text.
 */
package ixrano.platform6.centralcontrol.syspermission;

import static org.hamcrest.Matchers.hasSize;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import ixrano.platform6.ConsoleTestBase;

import org.junit.Test;

public class CcPermissionTreeControllerTest extends ConsoleTestBase {

    @Test
    public void treeByIdAndSearch() throws Exception {
        // Without an id the call returns the application's root node 1 with its children, of which
        // m05 is the second.
        mvc.perform(get("/cc/permissiontree/listMemuTreeById").param("appId", "1").session(session))
                .andExpect(jsonPath("$.data[0].id").value("1"))
                .andExpect(jsonPath("$.data[0].children[1].id").value("m05"));
        // With id m01 only the three children of that node come back, directly in data.
        mvc.perform(get("/cc/permissiontree/listMemuTreeById").param("id", "m01").param("appId", "1").session(session))
                .andExpect(jsonPath("$.data", hasSize(3)))
                .andExpect(jsonPath("$.data[0].text").value("系统应用管理"));
        // The search keeps only the path from the root to the match: one child under the root, and
        // m06 one level below it.
        mvc.perform(get("/cc/permissiontree/searchMemu").param("search_text", "用户管理").param("appid", "1").session(session))
                .andExpect(jsonPath("$.data[0].id").value("1"))
                .andExpect(jsonPath("$.data[0].children", hasSize(1)))
                .andExpect(jsonPath("$.data[0].children[0].children[0].id").value("m06"));
    }

    @Test
    public void resourcesAndAccessesOfANode() throws Exception {
        // The resource row carries the name of the menu it belongs to next to its grid.
        mvc.perform(get("/cc/permissiontree/listResource").param("id", "m06").session(session))
                .andExpect(jsonPath("$.data[0].datagrid").value("dgSysUser"))
                .andExpect(jsonPath("$.data[0].menuname").value("用户管理"));
        // Access rows of resource PR1 carry the type and the role resolved into display names.
        mvc.perform(get("/cc/permissiontree/listAccess").param("id", "PR1").session(session))
                .andExpect(jsonPath("$.data[0].typeName").value("部门领导"))
                .andExpect(jsonPath("$.data[0].accessRoleName").value("办公用户"));
    }

    /** The page of a menu made on the menu screen is scanned for its data grids; a grid saved is not added twice. */
    @Test
    public void refreshesResourcesOfAPage() throws Exception {
        // The url names a page of application 1 whose data grids the refresh finds.
        String id = addMenu("1", "m01", "avicit/platform6/centralcontrol/datapermission/SysPermissionResource.jsp");
        mvc.perform(post("/cc/permissiontree/refreshResource").param("id", id).session(session))
                .andExpect(jsonPath("$.flag").value(0));
        // A second refresh of the same menu, with application 1 in the path, must not add the grid
        // again, so the listing still holds one row.
        mvc.perform(post("/cc/permissiontree/refreshResource/1").param("id", id).session(session))
                .andExpect(jsonPath("$.flag").value(0));
        mvc.perform(get("/cc/permissiontree/listResource").param("id", id).session(session))
                .andExpect(jsonPath("$.data", hasSize(1)))
                .andExpect(jsonPath("$.data[0].datagrid").value("dgSysPermissionResource"));
    }

    /** An eform menu's url (here with a leading slash) names its form's table after the eform path. */
    @Test
    public void refreshesResourcesOfAnEformMenu() throws Exception {
        // The last segment of the eform path becomes the datagrid value of the resource.
        String id = addMenu("1", "m01", "/platform/eform/formlayout/index/OA_LEAVE");
        mvc.perform(post("/cc/permissiontree/refreshResource").param("id", id).session(session))
                .andExpect(jsonPath("$.flag").value(0));
        mvc.perform(get("/cc/permissiontree/listResource").param("id", id).session(session))
                .andExpect(jsonPath("$.data[0].datagrid").value("OA_LEAVE"));
    }

    @Test
    public void refusesAMenuWithoutResourceOrPage() throws Exception {
        // An unknown menu id gives flag 1 and the not-found message.
        mvc.perform(post("/cc/permissiontree/refreshResource").param("id", "none").session(session))
                .andExpect(jsonPath("$.flag").value(1))
                .andExpect(jsonPath("$.error").value("没有找到该菜单资源！"));
        // A menu that exists but has a null url is refused with a different message than an
        // unknown one.
        mvc.perform(post("/cc/permissiontree/refreshResource").param("id", addMenu("1", "m01", null)).session(session))
                .andExpect(jsonPath("$.error").value("该菜单没有配置url"));
    }

    /** Application 2's own web service refreshes the resources of its menu. */
    @Test
    public void refreshesResourcesOfApplication2() throws Exception {
        // Parent -1 puts the menu at the top of application 2; refreshing it there gives flag 0
        // even with a null url, unlike the application 1 case above.
        mvc.perform(post("/cc/permissiontree/refreshResource/2").param("id", addMenu("2", "-1", null)).session(session))
                .andExpect(jsonPath("$.flag").value(0));
        // An unknown id is refused with the same not-found message as in application 1.
        mvc.perform(post("/cc/permissiontree/refreshResource/2").param("id", "none").session(session))
                .andExpect(jsonPath("$.flag").value(1))
                .andExpect(jsonPath("$.error").value("没有找到该菜单资源！"));
    }
}
