/*
 * Tests the component manager under /cc/componentmanager: menus and page components listed with
 * the grants a subject holds on them, saving and deleting components, granting menus singly or in
 * batch, changing grants, and refreshing the components of a page. Grant state is checked through
 * the endpoints themselves and also through /cc/securitycontrol/getauthinfo or db, which show
 * which grant rows exist. The fixture data used throughout: menu m06 holds components RC1 and RC2,
 * grant AC3 gives user 2 read access to RC1, and menu m02 sits below m01.
 */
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

import org.junit.Test;
import org.springframework.http.MediaType;

public class CcComponentManagerControllerTest extends ConsoleTestBase {
    private static final String URL = "/cc/componentmanager/";

    @Test
    public void menusByParentWithTheirGrants() throws Exception {
        // Menus under root -1 come back with the id of role 2's grant on each. An ungranted menu
        // carries an empty accessControlId rather than no value, and the filter expressions yield
        // lists, hence contains.
        mvc.perform(get(URL + "getSysMenusByParentId").param("id", "-1").param("targetType", "R").param("targetId", "2")
                .param("appId", "1").session(session))
                .andExpect(jsonPath("$.rows[?(@.id=='m05')].accessControlId", contains("AC1")))
                .andExpect(jsonPath("$.rows[?(@.id=='m01')].accessControlId", contains("")));
    }

    @Test
    public void componentsByPage() throws Exception {
        // total counts both components of m06, while rows=1 limits the page to one.
        mvc.perform(get(URL + "getComponentListByPage").param("currentMenuId", "m06").param("page", "1").param("rows", "1")
                .session(session))
                .andExpect(jsonPath("$.total").value(2))
                .andExpect(jsonPath("$.rows", hasSize(1)));
    }

    @Test
    public void findsComponentsWithTheSubjectsGrants() throws Exception {
        // These rows use upper-case column keys. READGRANTED is 1 for user 2's granted RC1 and an
        // empty string for RC2.
        mvc.perform(get(URL + "findComponentResources").param("urlId", "m06").param("targetType", "U").param("targetId", "2")
                .param("appId", "1").session(session))
                .andExpect(jsonPath("$.rows[?(@.ID=='RC1')].READGRANTED", contains(1)))
                .andExpect(jsonPath("$.rows[?(@.ID=='RC2')].READGRANTED", contains("")));
    }

    @Test
    public void savesAttributesAndDeletes() throws Exception {
        // The first entry has no id and is inserted; the second names RC2 and overwrites its name.
        mvc.perform(post(URL + "save/m06").param("datas", "[{\"key\":\"sysuser_button_export\",\"name\":\"导出\"},"
                + "{\"id\":\"RC2\",\"key\":\"sysuser_button_delete\",\"name\":\"删除\"}]")
                .session(session))
                .andExpect(jsonPath("$.flag").value("success"));
        // sysuser_button_add already exists, so the save is refused with that code in the message.
        // The count of 3 below is m06's two components plus the new export button, which shows the
        // refused entry was not stored.
        mvc.perform(post(URL + "save/m06").param("datas", "[{\"key\":\"sysuser_button_add\"}]").session(session))
                .andExpect(jsonPath("$.flag").value("failure")).andExpect(jsonPath("$.error").value("组件编码【sysuser_button_add】已存在"));
        assertEquals("删除", db.byId("sysResource", "RC2").get("name"));
        assertEquals(3, db.find("sysResource", "parentId", "m06").size());
        mvc.perform(post(URL + "deleteComponentResources").param("deleteIds", "RC2").session(session))
                .andExpect(jsonPath("$.flag").value("success"));
        // Deleting RC1 through the JSON endpoint also removes AC3, the grant on it.
        mvc.perform(post(URL + "delete").contentType(MediaType.APPLICATION_JSON).content("[\"RC1\"]").session(session))
                .andExpect(jsonPath("$.flag").value("success"));
        assertNull(db.byId("sysAccesscontrol", "AC3"));
        // Without deleteIds the endpoint answers an error saying no component ids were received.
        mvc.perform(post(URL + "deleteComponentResources").session(session))
                .andExpect(jsonPath("$.error").value("没有获得需要删除的组件资源ID"));
    }

    /** Granting a menu grants the menus above it; revoking in batch takes the menus below too. */
    @Test
    public void singleAndBatchAuthorization() throws Exception {
        // The parameter targerId is spelled as the endpoint reads it. Granting m02 to user 1 also
        // grants its parent m01, so getauthinfo then lists both.
        mvc.perform(post(URL + "saveSingleSetAuth").param("targetType", "U").param("targerId", "1").param("menuId", "m02")
                .param("operType", "1").param("appId", "1").session(session))
                .andExpect(jsonPath("$.flag").value("success"));
        mvc.perform(get("/cc/securitycontrol/getauthinfo").param("targetType", "U").param("targetId", "1").session(session))
                .andExpect(jsonPath("$.menus[*].resoureId", containsInAnyOrder("m01", "m02")));
        // operType 0 in batch on m01 revokes m01 together with m02 below it, leaving user 1 no
        // menus.
        mvc.perform(post(URL + "saveBatchSetAuth").param("targetType", "U").param("targerId", "1").param("menuId", "m01")
                .param("operType", "0").param("appId", "1").session(session))
                .andExpect(jsonPath("$.flag").value("success"));
        mvc.perform(get("/cc/securitycontrol/getauthinfo").param("targetType", "U").param("targetId", "1").session(session))
                .andExpect(jsonPath("$.menus", hasSize(0)));
        // Called without targerId, menuId or operType, the endpoint answers flag error.
        mvc.perform(post(URL + "saveSingleSetAuth").param("targetType", "U").session(session))
                .andExpect(jsonPath("$.flag").value("error"));
    }

    @Test
    public void updatesAuthorization() throws Exception {
        // Giving resourceIds along with a subject creates a new grant on RC2 for user 2, with read
        // and write.
        mvc.perform(post(URL + "updateComponentResourceAuth").param("resourceIds", "RC2").param("readStatus", "1")
                .param("writeStatus", "1").param("targetType", "U").param("targetId", "2").param("appId", "1").session(session))
                .andExpect(jsonPath("$.flag").value("success"));
        // Giving accessControlIds alone changes the existing grant AC3 in place. This call and the
        // next carry no reply checks, so the stored accessibility value, and then the missing row,
        // are what prove them.
        mvc.perform(post(URL + "updateComponentResourceAuth").param("accessControlIds", "AC3").param("readStatus", "0")
                .param("writeStatus", "0").session(session));
        assertEquals(0, db.byId("sysAccesscontrol", "AC3").get("accessibility"));
        // readStatus del deletes the grant instead of updating its flags.
        mvc.perform(post(URL + "updateComponentResourceAuth").param("accessControlIds", "AC3").param("readStatus", "del")
                .session(session));
        assertNull(db.byId("sysAccesscontrol", "AC3"));
        // The RC2 grant made at the start survives the deletion of AC3 and still shows write
        // access.
        mvc.perform(get(URL + "findComponentResources").param("urlId", "m06").param("targetType", "U").param("targetId", "2")
                .param("appId", "1").session(session))
                .andExpect(jsonPath("$.rows[?(@.ID=='RC2')].WRITEGRANTED", contains(1)));
    }

    /** The page of a menu made on the menu screen is scanned for its components; those saved are not added twice. */
    @Test
    public void refreshesComponentsOfAPage() throws Exception {
        // The new menu points at a real page, which the refresh scans for components; addMenu
        // returns the new menu's id.
        String id = addMenu("1", "m01", "avicit/platform6/centralcontrol/sysmenuaccesscontrol/menuAuthManager.jsp");
        // Running the refresh twice and getting the same two keys each time shows that components
        // already saved are not added again.
        for (int i = 0; i < 2; i++) {
            mvc.perform(post(URL + "refreshComponent4Page").param("resourceId", id).param("appId", "1").session(session))
                    .andExpect(jsonPath("$.flag").value("success"))
                    .andExpect(jsonPath("$.rows[*].key", containsInAnyOrder("menuAuthManager_button_single",
                            "menuAuthManager_button_batch")));
        }
        // Saving the menu with an empty url through the menu screen endpoint makes the next
        // refresh fail, with the menu's name and id in the message.
        mvc.perform(post("/cc/sysmenu/zh_CN/1/savemenu/m01").contentType(MediaType.APPLICATION_JSON)
                .content("{\"id\":\"" + id + "\",\"code\":\"test_page\",\"name\":\"测试页面\",\"url\":\"\"}").session(session));
        mvc.perform(post(URL + "refreshComponent4Page").param("resourceId", id).param("appId", "1").session(session))
                .andExpect(jsonPath("$.error").value("测试页面【" + id + "】没有url地址，无法加载页面组件!"));
    }

    /** Application 2's own web service answers the components of its menu. */
    @Test
    public void refreshesComponentsOfApplication2() throws Exception {
        // This root menu of application 2 gets no url, yet its refresh succeeds below, unlike the
        // application 1 menu with an empty url.
        String id = addMenu("2", "-1", null);
        // The saved component carries sysApplicationId 2 and is the only key the refresh returns.
        mvc.perform(post(URL + "save/" + id).param("datas", "[{\"key\":\"oa_button_add\",\"sysApplicationId\":\"2\"}]")
                .session(session));
        mvc.perform(post(URL + "refreshComponent4Page").param("resourceId", id).param("appId", "2").session(session))
                .andExpect(jsonPath("$.flag").value("success"))
                .andExpect(jsonPath("$.rows[*].key", contains("oa_button_add")));
        // An unknown resourceId makes the refresh fail.
        mvc.perform(post(URL + "refreshComponent4Page").param("resourceId", "none").param("appId", "2").session(session))
                .andExpect(jsonPath("$.flag").value("failure"));
    }

    /** A component saved on the page with its application shows in the subject's grants. */
    @Test
    public void grantsAComponentSavedOnThePage() throws Exception {
        // An empty id string is treated as new, so compB is inserted under m02 for application 1.
        mvc.perform(post(URL + "save/m02").param("datas", "[{\"id\":\"\",\"key\":\"compB\",\"name\":\"B\","
                + "\"sysApplicationId\":\"1\"}]").session(session));
        // The new component's id is read back from db by its key, so that it can be granted to
        // user 2.
        mvc.perform(post(URL + "updateComponentResourceAuth").param("resourceIds", db.first("sysResource", "key", "compB")
                .get("id").toString()).param("readStatus", "1").param("writeStatus", "1").param("targetType", "U")
                .param("targetId", "2").param("appId", "1").session(session));
        // compB is the only component of m02, and it shows READGRANTED 1 for user 2.
        mvc.perform(get(URL + "findComponentResources").param("urlId", "m02").param("targetType", "U").param("targetId", "2")
                .param("appId", "1").session(session))
                .andExpect(jsonPath("$.rows[*].KEY", contains("compB")))
                .andExpect(jsonPath("$.rows[0].READGRANTED").value(1));
    }

    /** Changing a grant by its id alone (no component ids) adds no grant. */
    @Test
    public void changingAGrantAddsNone() throws Exception {
        // resourceIds is present but empty, so only AC3 is changed. getauthinfo must still list
        // AC3 alone among user 2's components.
        mvc.perform(post(URL + "updateComponentResourceAuth").param("resourceIds", "").param("accessControlIds", "AC3")
                .param("readStatus", "1").param("writeStatus", "0").param("targetType", "U").param("targetId", "2")
                .param("appId", "1").session(session));
        mvc.perform(get("/cc/securitycontrol/getauthinfo").param("targetType", "U").param("targetId", "2").session(session))
                .andExpect(jsonPath("$.components[*].id", contains("AC3")));
    }
}
