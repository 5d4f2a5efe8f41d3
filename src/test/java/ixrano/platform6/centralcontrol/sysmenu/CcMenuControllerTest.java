/*
 * Tests the menu controller under /cc/sysmenu: the menu tree and search, adding, editing and
 * deleting menus and menu resources, per-language names, and moving a menu under another parent.
 * APP fixes language zh_CN and application 1 in the path. save() posts a JSON body to a path under
 * APP, delete() posts a JSON array of ids, and children() loads the nodes below one menu. Many
 * tests call children() after a refused change to show nothing was stored; this relies on m01
 * starting with three children and m05 with one.
 */
package ixrano.platform6.centralcontrol.sysmenu;

import static org.hamcrest.Matchers.contains;
import static org.hamcrest.Matchers.containsString;
import static org.hamcrest.Matchers.hasItem;
import static org.hamcrest.Matchers.hasItems;
import static org.hamcrest.Matchers.hasProperty;
import static org.hamcrest.Matchers.hasSize;
import static org.hamcrest.Matchers.is;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.model;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.request;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.view;

import ixrano.platform6.ConsoleTestBase;

import com.jayway.jsonpath.JsonPath;

import org.junit.Test;
import org.springframework.http.MediaType;
import org.springframework.test.web.servlet.ResultActions;

public class CcMenuControllerTest extends ConsoleTestBase {
    /**
     * The segments are language, then application id. The same pattern with en_US instead of zh_CN
     * returns English names.
     */
    private static final String APP = "/cc/sysmenu/zh_CN/1";

    /**
     * Posts body as JSON to APP plus path. For example, /savemenu/m01 saves a menu under parent
     * m01, and /savemenures/m03 saves a resource under m03.
     */
    private ResultActions save(String path, String body) throws Exception {
        return mvc.perform(post(APP + path).session(session).contentType(MediaType.APPLICATION_JSON).content(body));
    }

    /**
     * ids is a JSON array literal such as ["m05"]. Unlike the other calls, the delete URL has no
     * language or application segment.
     */
    private ResultActions delete(String ids) throws Exception {
        return mvc.perform(post("/cc/sysmenu/operation/sysmenu/delete").session(session)
                .contentType(MediaType.APPLICATION_JSON).content(ids));
    }

    /**
     * Asks the tree endpoint for the nodes directly under id. The reply is a flat JSON array whose
     * entries carry _parentId.
     */
    private ResultActions children(String id) throws Exception {
        return mvc.perform(get(APP + "/sysmenutree/1").param("id", id).session(session));
    }

    @Test
    public void managerPageOpens() throws Exception {
        mvc.perform(get("/cc/sysmenu/sysmenuinfo").session(session))
                .andExpect(view().name("ixrano/platform6/centralcontrol/sysmenu/sysmenu"))
                .andExpect(model().attribute("url", "platform/cc/sysmenu/zh_CN/"));
    }

    @Test
    public void treeByLevelAndParentMenuByIdAndSearch() throws Exception {
        // With 2 in the path, the root node 菜单树 comes back with its children attached, the first
        // of them in state closed.
        mvc.perform(get(APP + "/sysmenutree/2").session(session))
                .andExpect(jsonPath("$[0].text").value("菜单树"))
                .andExpect(jsonPath("$[0].children[*].text", hasItems("系统管理", "组织用户")))
                .andExpect(jsonPath("$[0].children[0].state").value("closed"));
        children("m01").andExpect(jsonPath("$", hasSize(3))).andExpect(jsonPath("$[1]._parentId").value("m01"));
        mvc.perform(get("/cc/sysmenu/en_US/1/sysmenu/m03").session(session))
                .andExpect(jsonPath("$.name").value("Menus"));
        // A search for 用户 returns the path from the root down to the match: a single branch whose
        // child is the matching menu.
        mvc.perform(get(APP + "/search").param("search_text", "用户").session(session))
                .andExpect(jsonPath("$[0].children", hasSize(1)))
                .andExpect(jsonPath("$[0].children[0].children[0].text").value("用户管理"));
    }

    @Test
    public void addsEditsAndDeletesMenu() throws Exception {
        // The insert form for parent m01 is given a save URL that already contains the language,
        // application and parent id.
        mvc.perform(get(APP + "/operation/insert/m01").session(session))
                .andExpect(view().name("ixrano/platform6/centralcontrol/sysmenu/insertsysmenu"))
                .andExpect(request().attribute("url", "platform/cc/sysmenu/zh_CN/1/savemenu/m01"));
        // An empty id creates a menu. Its new id is read from data.id and reused to edit and
        // delete it.
        String added = save("/savemenu/m01", "{\"id\":\"\",\"code\":\"cc_log\",\"name\":\"日志\",\"menuGroup\":\"1\"}")
                .andExpect(jsonPath("$.flag").value("success")).andReturn().getResponse().getContentAsString();
        String id = JsonPath.read(added, "$.data.id");
        mvc.perform(get(APP + "/operation/modify/" + id).session(session))
                .andExpect(request().attribute("sysmenu", hasProperty("name", is("日志"))));
        // Saving again with the id updates rather than inserts. The reply carries type 2 and the
        // group name for menuGroup 1.
        save("/savemenu/m01", "{\"id\":\"" + id + "\",\"code\":\"cc_log\",\"name\":\"系统日志\",\"menuGroup\":\"1\"}")
                .andExpect(jsonPath("$.type").value("2")).andExpect(jsonPath("$.menuGroupName").value("管控台菜单"));
        // The updated menu is fourth under m01, after the three it already had. Deleting it brings
        // the count back to three.
        children("m01").andExpect(jsonPath("$[3].text").value("系统日志"));
        delete("[\"" + id + "\"]").andExpect(jsonPath("$.flag").value("success"));
        children("m01").andExpect(jsonPath("$", hasSize(3)));
    }

    @Test
    public void refusesDuplicateOrEmptyMenuCode() throws Exception {
        // A code already taken and an empty code are each refused with their own error text, and
        // m01 still has three children afterwards.
        save("/savemenu/m01", "{\"id\":\"\",\"code\":\"platform6_cc_sysmenu\",\"name\":\"菜单\"}")
                .andExpect(jsonPath("$.flag").value("failure")).andExpect(jsonPath("$.error").value("菜单代码重复，保存失败"));
        save("/savemenu/m01", "{\"id\":\"\",\"code\":\"\",\"name\":\"菜单\"}")
                .andExpect(jsonPath("$.error").value("菜单代码为空，保存失败"));
        children("m01").andExpect(jsonPath("$", hasSize(3)));
    }

    /** A menu or menu resource without a name is refused and nothing is stored. */
    @Test
    public void refusesNamelessMenuStoringNothing() throws Exception {
        // A resource without a name under m03 is refused, and m03 stays without children.
        save("/savemenures/m03", "{\"id\":\"\",\"name\":\"\",\"url\":\"platform/x/y\"}")
                .andExpect(jsonPath("$.error").value("菜单名称不能为空"));
        children("m03").andExpect(jsonPath("$", hasSize(0)));
        // Editing m04 with an empty name stores no field: its code still reads
        // platform6_cc_syslookup, not the sent value changed.
        save("/savemenu/m01", "{\"id\":\"m04\",\"code\":\"changed\",\"name\":\"\",\"url\":\"platform/x/y\"}")
                .andExpect(jsonPath("$.error").value("菜单名称不能为空"));
        mvc.perform(get(APP + "/sysmenu/m04").session(session)).andExpect(jsonPath("$.code").value("platform6_cc_syslookup"));
    }

    @Test
    public void refusesDeletingMenuWithChildren() throws Exception {
        // m05 has a child, so the delete error mentions 子菜单 and the child is still there.
        delete("[\"m05\"]").andExpect(jsonPath("$.error", containsString("子菜单")));
        children("m05").andExpect(jsonPath("$", hasSize(1)));
    }

    @Test
    public void addsAndEditsMenuResource() throws Exception {
        mvc.perform(get(APP + "/res/insert/m03").session(session))
                .andExpect(view().name("ixrano/platform6/centralcontrol/sysmenu/insertsysmenures"));
        // A new resource gets the icon class icon-menures in the reply. After an edit that sends
        // only id and name, it is still a resource, with isMenu 0.
        String added = save("/savemenures/m03", "{\"id\":\"\",\"name\":\"保存按钮\",\"url\":\"platform/cc/sysmenu/save\"}")
                .andExpect(jsonPath("$.data.iconCls").value("icon-menures")).andReturn().getResponse().getContentAsString();
        String id = JsonPath.read(added, "$.data.id");
        save("/savemenures/m03", "{\"id\":\"" + id + "\",\"name\":\"保存\"}").andExpect(jsonPath("$.flag").value("success"));
        mvc.perform(get(APP + "/res/modify/" + id).session(session))
                .andExpect(request().attribute("sysmenu", hasProperty("isMenu", is("0"))));
        children("m03").andExpect(jsonPath("$[0].text").value("保存"));
    }

    @Test
    public void listsAndSavesNamesPerLanguage() throws Exception {
        // The language chooser gets the per-language URL for m03. In this path the application and
        // language come in the opposite order to APP.
        mvc.perform(get("/cc/sysmenu/1/zh_CN/chooseLanguage/m03").session(session))
                .andExpect(view().name("avicit/platform6/centralcontrol/sysmenu/chooseLanguage"))
                .andExpect(request().attribute("url", "platform/cc/sysmenu/sysMenuLanguage/m03"));
        // m02 lists one row per language, zh_CN then en_US, with an empty English name before the
        // save. The save's reply gives the zh_CN name, and the en_US path then returns the English
        // one.
        mvc.perform(get("/cc/sysmenu/sysMenuLanguage/m02/getAllLanguage").session(session))
                .andExpect(jsonPath("$[*].languageCode").value(contains("zh_CN", "en_US")))
                .andExpect(jsonPath("$[1].name").value(""));
        mvc.perform(post("/cc/sysmenu/sysMenuLanguage/m02/save").session(session).param("datas",
                "[{\"languageCode\":\"zh_CN\",\"name\":\"应用管理\"},{\"languageCode\":\"en_US\",\"name\":\"Applications\"}]"))
                .andExpect(jsonPath("$.flag").value("success")).andExpect(jsonPath("$.name").value("应用管理"));
        mvc.perform(get("/cc/sysmenu/en_US/1/sysmenu/m02").session(session)).andExpect(jsonPath("$.name").value("Applications"));
    }

    @Test
    public void movesMenuUnderAnother() throws Exception {
        // The move form receives the application id from the path as model attribute app.
        mvc.perform(get(APP + "/move").session(session))
                .andExpect(view().name("ixrano/platform6/centralcontrol/sysmenu/sysmenumove"))
                .andExpect(model().attribute("app", "1"));
        // flag 0 means the move went through. This reply's sub list holds the children of m01, now
        // including the moved menu, and m05 is left without children.
        mvc.perform(get(APP + "/save/move").param("src", "m06").param("des", "m01").param("callback", "2").session(session))
                .andExpect(jsonPath("$.flag").value(0)).andExpect(jsonPath("$.sub[*].text", hasItem("用户管理")));
        children("m05").andExpect(jsonPath("$", hasSize(0)));
        // 用户管理 has no English name: it moves back all the same
        mvc.perform(get("/cc/sysmenu/en_US/1/save/move").param("src", "m06").param("des", "m05").param("callback", "1")
                .session(session)).andExpect(jsonPath("$.flag").value(0));
        // Moving m06 back under m05 through the en_US path restores it as m05's first child.
        children("m05").andExpect(jsonPath("$[0].text").value("用户管理"));
    }

    /** The portlet menus have their names, and move as the other menus do. */
    @Test
    public void namesAndMovesPortletMenu() throws Exception {
        mvc.perform(get(APP + "/sysmenu/p01").session(session)).andExpect(jsonPath("$.name").value("我的待办"));
        mvc.perform(get(APP + "/save/move").param("src", "p02").param("des", "m01").param("callback", "1").session(session))
                .andExpect(jsonPath("$.flag").value(0));
    }

    @Test
    public void refusesMovingMenuBelowItself() throws Exception {
        // m03 lies below m01, so moving m01 under it is refused with flag 1 and a message naming
        // 下级菜单. m01 keeps its three children.
        mvc.perform(get(APP + "/save/move").param("src", "m01").param("des", "m03").param("callback", "1").session(session))
                .andExpect(jsonPath("$.flag").value(1)).andExpect(jsonPath("$.msg", containsString("下级菜单")));
        children("m01").andExpect(jsonPath("$", hasSize(3)));
    }
}
