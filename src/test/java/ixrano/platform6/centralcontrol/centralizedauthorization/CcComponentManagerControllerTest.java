package ixrano.platform6.centralcontrol.centralizedauthorization;

import static org.hamcrest.Matchers.contains;
import static org.hamcrest.Matchers.containsInAnyOrder;
import static org.hamcrest.Matchers.hasSize;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import ixrano.platform6.ConsoleTestBase;

import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Test;
import org.springframework.http.MediaType;

public class CcComponentManagerControllerTest extends ConsoleTestBase {
    private static final String URL = "/cc/componentmanager/";

    @Test
    public void menusByParentWithTheirGrants() throws Exception {
        mvc.perform(get(URL + "getSysMenusByParentId").param("id", "-1").param("targetType", "R").param("targetId", "2")
                .param("appId", "1").session(session))
                .andExpect(jsonPath("$.rows[?(@.id=='m05')].accessControlId", contains("AC1")))
                .andExpect(jsonPath("$.rows[?(@.id=='m01')].accessControlId", contains("")));
    }

    @Test
    public void componentsByPage() throws Exception {
        mvc.perform(get(URL + "getComponentListByPage").param("currentMenuId", "m06").param("page", "1").param("rows", "1")
                .session(session))
                .andExpect(jsonPath("$.total").value(2))
                .andExpect(jsonPath("$.rows", hasSize(1)));
    }

    @Test
    public void findsComponentsWithTheSubjectsGrants() throws Exception {
        mvc.perform(get(URL + "findComponentResources").param("urlId", "m06").param("targetType", "U").param("targetId", "2")
                .param("appId", "1").session(session))
                .andExpect(jsonPath("$.rows[?(@.ID=='RC1')].READGRANTED", contains(1)))
                .andExpect(jsonPath("$.rows[?(@.ID=='RC2')].READGRANTED", contains("")));
    }

    @Test
    public void savesAttributesAndDeletes() throws Exception {
        mvc.perform(post(URL + "save/m06").param("datas", "[{\"key\":\"sysuser_button_export\",\"name\":\"导出\"},"
                + "{\"id\":\"RC2\",\"key\":\"sysuser_button_delete\",\"name\":\"删除\"},{\"key\":\"sysuser_button_add\"}]")
                .session(session))
                .andExpect(jsonPath("$.flag").value("success"));
        assertEquals("删除", db.byId("sysResource", "RC2").get("name"));
        assertEquals(3, db.find("sysResource", "parentId", "m06").size());
        mvc.perform(post(URL + "deleteComponentResources").param("deleteIds", "RC2").session(session))
                .andExpect(jsonPath("$.flag").value("success"));
        mvc.perform(post(URL + "delete").contentType(MediaType.APPLICATION_JSON).content("[\"RC1\"]").session(session))
                .andExpect(jsonPath("$.flag").value("success"));
        assertNull(db.byId("sysAccesscontrol", "AC3"));
        mvc.perform(post(URL + "deleteComponentResources").session(session))
                .andExpect(jsonPath("$.error").value("没有获得需要删除的组件资源ID"));
    }

    /** Granting a menu grants the menus above it; revoking in batch takes the menus below too. */
    @Test
    public void singleAndBatchAuthorization() throws Exception {
        mvc.perform(post(URL + "saveSingleSetAuth").param("targetType", "U").param("targerId", "1").param("menuId", "m02")
                .param("operType", "1").param("appId", "1").session(session))
                .andExpect(jsonPath("$.flag").value("success"));
        mvc.perform(get("/cc/securitycontrol/getauthinfo").param("targetType", "U").param("targetId", "1").session(session))
                .andExpect(jsonPath("$.menus[*].resoureId", containsInAnyOrder("m01", "m02")));
        mvc.perform(post(URL + "saveBatchSetAuth").param("targetType", "U").param("targerId", "1").param("menuId", "m01")
                .param("operType", "0").param("appId", "1").session(session))
                .andExpect(jsonPath("$.flag").value("success"));
        mvc.perform(get("/cc/securitycontrol/getauthinfo").param("targetType", "U").param("targetId", "1").session(session))
                .andExpect(jsonPath("$.menus", hasSize(0)));
        mvc.perform(post(URL + "saveSingleSetAuth").param("targetType", "U").session(session))
                .andExpect(jsonPath("$.flag").value("error"));
    }

    @Test
    public void updatesAuthorization() throws Exception {
        mvc.perform(post(URL + "updateComponentResourceAuth").param("resourceIds", "RC2").param("readStatus", "1")
                .param("writeStatus", "1").param("targetType", "U").param("targetId", "2").param("appId", "1").session(session))
                .andExpect(jsonPath("$.flag").value("success"));
        mvc.perform(post(URL + "updateComponentResourceAuth").param("accessControlIds", "AC3").param("readStatus", "0")
                .param("writeStatus", "0").session(session));
        assertEquals(0, db.byId("sysAccesscontrol", "AC3").get("accessibility"));
        mvc.perform(post(URL + "updateComponentResourceAuth").param("accessControlIds", "AC3").param("readStatus", "del")
                .session(session));
        assertNull(db.byId("sysAccesscontrol", "AC3"));
        mvc.perform(get(URL + "findComponentResources").param("urlId", "m06").param("targetType", "U").param("targetId", "2")
                .param("appId", "1").session(session))
                .andExpect(jsonPath("$.rows[?(@.ID=='RC2')].WRITEGRANTED", contains(1)));
    }

    @Test
    public void refreshesComponentAuthority() throws Exception {
        mvc.perform(post(URL + "refreshComponentAuthority/1").session(session))
                .andExpect(jsonPath("$.flag").value(0));
    }

    /** The page of a menu is scanned for its components; those already saved are not added twice. */
    @Test
    public void refreshesComponentsOfAPage() throws Exception {
        Map<String, Object> menu = new LinkedHashMap<String, Object>();
        menu.put("id", "mAuth");
        menu.put("parentId", "m01");
        menu.put("menuView", "avicit/platform6/centralcontrol/sysmenuaccesscontrol/menuAuthManager.jsp");
        db.insert("sysMenu", menu);
        Map<String, Object> res = new LinkedHashMap<String, Object>();
        res.put("id", "mAuth");
        res.put("type", "MENU");
        res.put("value", "platform/cc/menuaccesscontrol/menuaccesscontrolinfo");
        db.insert("sysResource", res);
        for (int i = 0; i < 2; i++) {
            mvc.perform(post(URL + "refreshComponent4Page").param("resourceId", "mAuth").param("appId", "1").session(session))
                    .andExpect(jsonPath("$.flag").value("success"))
                    .andExpect(jsonPath("$.rows[*].key", containsInAnyOrder("menuAuthManager_button_single",
                            "menuAuthManager_button_batch")));
        }
        db.byId("sysResource", "mAuth").put("value", "");
        mvc.perform(post(URL + "refreshComponent4Page").param("resourceId", "mAuth").param("appId", "1").session(session))
                .andExpect(jsonPath("$.flag").value("failure"));
    }
}
