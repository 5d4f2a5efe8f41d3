package ixrano.platform6.centralcontrol.syspermission;

import static org.hamcrest.Matchers.hasSize;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import ixrano.platform6.ConsoleTestBase;

import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Test;

public class CcPermissionTreeControllerTest extends ConsoleTestBase {

    @Test
    public void treeByIdAndSearch() throws Exception {
        mvc.perform(get("/cc/permissiontree/listMemuTreeById").param("appId", "1").session(session))
                .andExpect(jsonPath("$.data[0].id").value("1"))
                .andExpect(jsonPath("$.data[0].children[1].id").value("m05"));
        mvc.perform(get("/cc/permissiontree/listMemuTreeById").param("id", "m01").param("appId", "1").session(session))
                .andExpect(jsonPath("$.data", hasSize(3)))
                .andExpect(jsonPath("$.data[0].text").value("系统应用管理"));
        mvc.perform(get("/cc/permissiontree/searchMemu").param("search_text", "用户管理").param("appid", "1").session(session))
                .andExpect(jsonPath("$.data[0].id").value("1"))
                .andExpect(jsonPath("$.data[0].children", hasSize(1)))
                .andExpect(jsonPath("$.data[0].children[0].children[0].id").value("m06"));
    }

    @Test
    public void resourcesAndAccessesOfANode() throws Exception {
        mvc.perform(get("/cc/permissiontree/listResource").param("id", "m06").session(session))
                .andExpect(jsonPath("$.data[0].datagrid").value("dgSysUser"))
                .andExpect(jsonPath("$.data[0].menuname").value("用户管理"));
        mvc.perform(get("/cc/permissiontree/listAccess").param("id", "PR1").session(session))
                .andExpect(jsonPath("$.data[0].typeName").value("部门领导"))
                .andExpect(jsonPath("$.data[0].accessRoleName").value("办公用户"));
    }

    /** The page of a menu is scanned for its data grids; a grid already saved is not added twice. */
    @Test
    public void refreshesResourcesOfAPage() throws Exception {
        pageMenu("mPR", "avicit/platform6/centralcontrol/datapermission/SysPermissionResource.jsp");
        mvc.perform(post("/cc/permissiontree/refreshResource").param("id", "mPR").session(session))
                .andExpect(jsonPath("$.flag").value(0));
        mvc.perform(post("/cc/permissiontree/refreshResource/1").param("id", "mPR").session(session))
                .andExpect(jsonPath("$.flag").value(0));
        mvc.perform(get("/cc/permissiontree/listResource").param("id", "mPR").session(session))
                .andExpect(jsonPath("$.data", hasSize(1)))
                .andExpect(jsonPath("$.data[0].datagrid").value("dgSysPermissionResource"));
    }

    @Test
    public void refusesAMenuWithoutResourceOrPage() throws Exception {
        mvc.perform(post("/cc/permissiontree/refreshResource").param("id", "m03").session(session))
                .andExpect(jsonPath("$.flag").value(1))
                .andExpect(jsonPath("$.error").value("没有找到该菜单资源！"));
        pageMenu("mNoUrl", null);
        mvc.perform(post("/cc/permissiontree/refreshResource").param("id", "mNoUrl").session(session))
                .andExpect(jsonPath("$.error").value("该菜单没有配置url"));
    }

    private void pageMenu(String id, String url) {
        Map<String, Object> menu = new LinkedHashMap<String, Object>();
        menu.put("id", id);
        menu.put("sysApplicationId", "1");
        menu.put("parentId", "m01");
        menu.put("name", "测试页面");
        menu.put("url", url);
        menu.put("orgIdentity", "ORG_ROOT");
        db.insert("sysMenu", menu);
        Map<String, Object> res = new LinkedHashMap<String, Object>();
        res.put("id", id);
        res.put("type", "MENU");
        res.put("value", url);
        db.insert("sysResource", res);
    }
}
