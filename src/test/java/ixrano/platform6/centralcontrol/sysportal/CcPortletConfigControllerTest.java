/*
 * Drives the portal endpoints under /cc/sysportal and /cc/portal against fixture data: portlet
 * configurations such as pc1, index portlets and layouts stored per configuration, portlet info
 * read from menus, and the ordered portlet menus of a configuration. Save picks insert or update
 * from a type parameter and answers flag success or failure. One test replaces the session's
 * security user with user 2 so that the next request sees a non-administrator's list.
 */
package ixrano.platform6.centralcontrol.sysportal;

import static org.hamcrest.Matchers.containsString;
import static org.hamcrest.Matchers.hasSize;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.model;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.view;

import ixrano.platform6.ConsoleTestBase;
import ixrano.platform6.api.portal.dto.SysPortletConfig;
import ixrano.platform6.api.session.SessionHelper;

import org.junit.Test;

import stubs.SignInFilter;

/** Portlet configurations, index portlets, layouts and portlet menus; the bs3 portal page. */
public class CcPortletConfigControllerTest extends ConsoleTestBase {

    @Test
    public void pagesOpen() throws Exception {
        mvc.perform(get("/cc/sysportal/sysportalinfo").session(session))
                .andExpect(view().name("ixrano/platform6/centralcontrol/sysportal/portletconfig"));
        mvc.perform(get("/cc/portal/toPortalConfig").session(session))
                .andExpect(view().name("avicit/platform6/bs3centralcontrol/portal/CcPortalAndPortletConfig"));
        // For add the trailing null is just a literal path segment, as no record exists yet.
        mvc.perform(get("/cc/sysportal/operation/add/null").session(session))
                .andExpect(view().name("/ixrano/platform6/centralcontrol/sysportal/addPortletConfig"));
        // The portlet object is taken from the model to check the user name resolved for pc1,
        // whose url1 comes back empty.
        SysPortletConfig portlet = (SysPortletConfig) mvc.perform(get("/cc/sysportal/operation/edit/pc1").session(session))
                .andExpect(view().name("/ixrano/platform6/centralcontrol/sysportal/editPortletConfig"))
                .andExpect(model().attribute("url1", ""))
                .andReturn().getModelAndView().getModel().get("portlet");
        assertEquals("系统管理员", portlet.getUserName());
    }

    @Test
    public void addsEditsListsAndDeletesConfigurations() throws Exception {
        // type 1 inserts a configuration from datas; userid ties it to user 2, whose name the
        // listing shows later.
        mvc.perform(post("/cc/sysportal/save").param("type", "1").param("appId", "1").session(session)
                .param("datas", "{\"name\":\"办公门户\",\"userid\":\"2\",\"layout\":\"layout2.xml\"}"))
                .andExpect(jsonPath("$.flag").value("success"));
        // The new id is looked up by name because the save answers only with a flag.
        String id = (String) db.first("sysPortletConfig", "name", "办公门户").get("id");
        // type 2 updates the row by id; only the name is sent, and the user saved before is still
        // shown in the listing.
        mvc.perform(post("/cc/sysportal/save").param("type", "2").param("appId", "1").session(session)
                .param("datas", "{\"id\":\"" + id + "\",\"name\":\"协同门户\"}"))
                .andExpect(jsonPath("$.flag").value("success"));
        // Two rows come back: the fixture configuration first, then the new one.
        mvc.perform(get("/cc/sysportal/getData").param("appId", "1").session(session))
                .andExpect(jsonPath("$.rows", hasSize(2)))
                .andExpect(jsonPath("$.rows[1].name").value("协同门户"))
                .andExpect(jsonPath("$.rows[1].userName").value("张三"));
        // Delete takes a JSON array of ids as the request body.
        mvc.perform(post("/cc/sysportal/delte").contentType("application/json").content("[\"" + id + "\"]").session(session))
                .andExpect(jsonPath("$.flag").value("success"));
        assertNull(db.byId("sysPortletConfig", id));
    }

    @Test
    public void saveWithoutDataOrWithAnUnknownTypeFails() throws Exception {
        // type 1 without datas fails with flag failure.
        mvc.perform(post("/cc/sysportal/save").param("type", "1").session(session))
                .andExpect(jsonPath("$.flag").value("failure"));
        // Only types 1 and 2 are handled; type 3 gives the wrong-operation error.
        mvc.perform(post("/cc/sysportal/save").param("type", "3").param("datas", "{}").session(session))
                .andExpect(jsonPath("$.flag").value("failure"))
                .andExpect(jsonPath("$.error").value("错误操作"));
        // An insert must name a user, so datas without userid is refused.
        mvc.perform(post("/cc/sysportal/save").param("type", "1").param("datas", "{\"name\":\"无主门户\"}").session(session))
                .andExpect(jsonPath("$.flag").value("failure"))
                .andExpect(jsonPath("$.error").value("门户配置必须指定用户"));
    }

    @Test
    public void listsIndexPortletsForAdministratorsAndOthers() throws Exception {
        // With true in the path both index portlets of application 1 are listed.
        mvc.perform(get("/cc/sysportal/getIndexPortletList/true").param("appId", "1").session(session))
                .andExpect(jsonPath("$.portletList", hasSize(2)));
        // Replacing the session's security user makes the following request run as user 2, who
        // with false in the path sees only p01.
        session.setAttribute(SessionHelper.SECURITY_USER, SignInFilter.securityUser("2"));
        mvc.perform(get("/cc/sysportal/getIndexPortletList/false").param("appId", "1").session(session))
                .andExpect(jsonPath("$.portletList", hasSize(1)))
                .andExpect(jsonPath("$.portletList[0].portletId").value("p01"));
    }

    @Test
    public void savesIndexPortletsAndLayoutAndReadsThemBack() throws Exception {
        // portlet packs entries split by @, each holding three fields split by ;, so this string
        // is two entries, which the read-back finds as two portlets with rowId 2 on the second.
        mvc.perform(post("/cc/sysportal/saveIndexPortlet").param("isgloable", "true").param("sysPortletConfigId", "pc1")
                .param("portlet", "1;p01;1@2;p02;2").session(session));
        mvc.perform(post("/cc/sysportal/saveIndexLayout").param("isgloable", "true").param("sysPortletConfigId", "pc1")
                .param("layoutKey", "layout2.xml").session(session));
        // baseUrl is put in front of each portlet's menu url, so the first entry's url starts with
        // /ctx/; layoutList offers four layouts, of which layout2.xml was saved above.
        mvc.perform(get("/cc/sysportal/getIndexPortlet").param("isgloable", "true").param("sysPortletConfigId", "pc1")
                .param("baseUrl", "/ctx/").session(session))
                .andExpect(jsonPath("$.layout").value("layout2.xml"))
                .andExpect(jsonPath("$.layoutList", hasSize(4)))
                .andExpect(jsonPath("$.portletList", hasSize(2)))
                .andExpect(jsonPath("$.portletList[0].url").value("/ctx/platform/bpm/todo/portlet"))
                .andExpect(jsonPath("$.portletList[0].height").value("200"))
                .andExpect(jsonPath("$.portletList[1].rowId").value("2"));
    }

    @Test
    public void readsTheLayoutChoices() throws Exception {
        // layoutContent is HTML with one radio input per layout, and only layout1.xml, the
        // configuration's current layout, carries checked.
        mvc.perform(get("/cc/sysportal/getPortletConfig").param("sysPortletConfigId", "pc1").session(session))
                .andExpect(jsonPath("$.layoutTemplateName").value("layout1.xml"))
                .andExpect(jsonPath("$.layoutContent", containsString("两栏<input type='radio' name='layoutId' value='layout1.xml' checked>")))
                .andExpect(jsonPath("$.layoutContent", containsString("上一下三<input type='radio' name='layoutId' value='layout2.xml' >")));
    }

    @Test
    public void portletInfoReadsTheMenuOrReportsAMissingOne() throws Exception {
        // The url and height come from p02's menu, xy is echoed back from the request, and an
        // empty baseUrl leaves the url relative.
        mvc.perform(get("/cc/sysportal/getPortletInfo").param("portletId", "p02").param("xy", "3").param("baseUrl", "").session(session))
                .andExpect(jsonPath("$.portletModel.url").value("platform/notice/portlet"))
                .andExpect(jsonPath("$.portletModel.height").value("300"))
                .andExpect(jsonPath("$.portletModel.xy").value("3"));
        // An unknown portlet id still gets an answer, with a placeholder title telling to check
        // the menu settings.
        mvc.perform(get("/cc/sysportal/getPortletInfo").param("portletId", "nope").session(session))
                .andExpect(jsonPath("$.portletModel.title").value("该页面不存在，请检查菜单配置"));
    }

    @Test
    public void portletMenusAreAddedOrderedAndDeleted() throws Exception {
        // The add page gets the same menu url prefix the resource page uses.
        mvc.perform(get("/cc/sysportal/portletMenu/pc1").session(session))
                .andExpect(view().name("avicit/platform6/centralcontrol/sysportal/addPortletMenu"))
                .andExpect(model().attribute("url", "platform/cc/sysmenu/zh_CN/"));
        // The new portlet menu id is read from the model behind the JSON view, since the body is
        // checked only for flag.
        String first = (String) mvc.perform(post("/cc/sysportal/savePortletMenu/pc1").param("now", "p02").session(session))
                .andExpect(jsonPath("$.flag").value("success")).andReturn().getModelAndView().getModel().get("id");
        // after names the entry just saved; the listing that follows shows the p01 text first and
        // the earlier entry second.
        mvc.perform(post("/cc/sysportal/savePortletMenu/pc1").param("now", "p01").param("after", first).session(session))
                .andExpect(jsonPath("$.flag").value("success"));
        mvc.perform(get("/cc/sysportal/getPortletMenu/1/pc1").session(session))
                .andExpect(jsonPath("$", hasSize(2)))
                .andExpect(jsonPath("$[0].text").value("我的待办"))
                .andExpect(jsonPath("$[1].id").value(first));
        // Delete takes the portlet menu id in the path.
        mvc.perform(post("/cc/sysportal/deletePortletMenu/" + first).session(session))
                .andExpect(jsonPath("$.flag").value("success"));
        // One portlet menu remains after the delete.
        mvc.perform(get("/cc/sysportal/getPortletMenu/1/pc1").session(session)).andExpect(jsonPath("$", hasSize(1)));
        // A portlet id with no menu cannot be saved and gives flag failure.
        mvc.perform(post("/cc/sysportal/savePortletMenu/pc1").param("now", "nope").session(session))
                .andExpect(jsonPath("$.flag").value("failure"));
    }
}
