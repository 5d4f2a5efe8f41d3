/*
 * Exercises the hierarchical lookup handlers under /cc/lookupHiberarchy/ through MockMvc with the
 * signed-in session. It covers loading tree levels, adding, editing, moving and deleting nodes,
 * and searching by code and by level. save always posts for application 1, and delete wraps one id
 * in a JSON array. Tests rely on reseeded node ids such as h11, h12 and h121.
 */
package ixrano.platform6.bs3centralcontrol.lookuphiberarchy;

import static org.hamcrest.Matchers.hasProperty;
import static org.hamcrest.Matchers.hasSize;
import static org.hamcrest.Matchers.is;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.model;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.view;

import ixrano.platform6.ConsoleTestBase;

import org.junit.Test;
import org.springframework.http.MediaType;
import org.springframework.test.web.servlet.ResultActions;

public class Bs3LookupHiberarchyControllerTest extends ConsoleTestBase {
    private static final String U = "/cc/lookupHiberarchy/operation/";

    private ResultActions save(String data) throws Exception {
        return mvc.perform(post(U + "save").param("appid", "1").param("data", data).session(session));
    }

    private ResultActions delete(String id) throws Exception {
        return mvc.perform(post(U + "delete").contentType(MediaType.APPLICATION_JSON).content("[\"" + id + "\"]").session(session));
    }

    @Test
    public void managePageOpens() throws Exception {
        mvc.perform(get("/cc/lookupHiberarchy/toLookupHiberarchyManage").session(session))
                .andExpect(view().name("ixrano/platform6/bs3centralcontrol/lookuphiberarchy/SysLookupHiberarchyManage"));
    }

    @Test
    public void loadsTheTreeByLevelAndApplication() throws Exception {
        // Path 2/1 gives one root whose first child, 北京市, has state closed.
        mvc.perform(get(U + "gettree/2/1").session(session)).andExpect(jsonPath("$", hasSize(1)))
                .andExpect(jsonPath("$[0].children[0].text").value("北京市")).andExpect(jsonPath("$[0].children[0].state").value("closed"));
        // Passing id h11 returns two child nodes, each with an empty children list.
        mvc.perform(get(U + "gettree/3/1").param("id", "h11").session(session)).andExpect(jsonPath("$", hasSize(2)))
                .andExpect(jsonPath("$[0].children", hasSize(0)));
        // Changing the last segment to 2 gives a tree whose first node is 公文等级.
        mvc.perform(get(U + "gettree/1/2").session(session)).andExpect(jsonPath("$[0].text").value("公文等级"));
    }

    @Test
    public void addsANode() throws Exception {
        mvc.perform(get(U + "Add/h12").session(session)).andExpect(model().attribute("id", "h12"));
        // The reply for a new node has type 1 and the node under data, with the typeValue as its
        // text.
        save("{\"id\":\"\",\"parentId\":\"h12\",\"lookupType\":\"AREA_CN_SH_HP\",\"typeValue\":\"黄浦区\"}")
                .andExpect(jsonPath("$.type").value("1")).andExpect(jsonPath("$.data.text").value("黄浦区"));
        // The new node comes after the existing child of h12.
        mvc.perform(get(U + "gettree/1/1").param("id", "h12").session(session)).andExpect(jsonPath("$[1].text").value("黄浦区"));
    }

    @Test
    public void editsANode() throws Exception {
        mvc.perform(get(U + "Edit/h121").session(session)).andExpect(model().attribute("sysLookupHiberarchyDTO",
                hasProperty("typeValue", is("浦东新区"))));
        save("{\"id\":\"h121\",\"parentId\":\"h12\",\"typeValue\":\"浦东\"}").andExpect(jsonPath("$.updateCount").value(1));
        mvc.perform(get(U + "gettree/1/1").param("id", "h12").session(session)).andExpect(jsonPath("$[0].text").value("浦东"));
        // Moving h1 below h111 is refused as a move onto itself or one of its descendants.
        save("{\"id\":\"h1\",\"parentId\":\"h111\",\"typeValue\":\"中国\"}")
                .andExpect(jsonPath("$.error").value("不能移动到自身或其下级节点下"));
    }

    @Test
    public void deletesLeavesButNotNodesWithChildren() throws Exception {
        // A node with children is refused, and the message names it by its typeValue.
        delete("h11").andExpect(jsonPath("$.error").value("【北京市】有下级节点，不能删除"));
        delete("h121").andExpect(jsonPath("$.updateCount").value(1));
        // h121 was the only child of h12, so none remain.
        mvc.perform(get(U + "gettree/1/1").param("id", "h12").session(session)).andExpect(jsonPath("$", hasSize(0)));
    }

    @Test
    public void searchesByCodeTopAndNextLevels() throws Exception {
        // The code search counts one match.
        mvc.perform(post(U + "searchlookuptype/AREA_CN_BJ").session(session)).andExpect(jsonPath("$.count").value(1));
        mvc.perform(get("/cc/lookupHiberarchy/searchTopLookupType/AREA_CN_BJ").session(session))
                .andExpect(jsonPath("$.sysLookupHiberarchyDTOs", hasSize(3)));
        // searchNextlookuptype lists the level below h1, with 上海市 second.
        mvc.perform(get("/cc/lookupHiberarchy/searchNextlookuptype/h1").session(session))
                .andExpect(jsonPath("$.sysLookupHiberarchyDTOs[1].typeValue").value("上海市"));
    }

    @Test
    public void refusesAUsedCode() throws Exception {
        // A code already used elsewhere in the tree is refused.
        save("{\"id\":\"\",\"parentId\":\"h1\",\"lookupType\":\"AREA_CN_BJ\",\"typeValue\":\"北京\"}")
                .andExpect(jsonPath("$.error").value("编码【AREA_CN_BJ】已存在"));
    }
}
