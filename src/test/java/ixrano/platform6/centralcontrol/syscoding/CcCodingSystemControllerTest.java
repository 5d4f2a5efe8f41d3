/*
 * Exercises the coding-system controller under /cc/sysCodingSystem/: the manager view, three tree
 * queries, adding, editing and deleting of systems and of criteria, delete refusals, and the
 * status and lookup lists. Each request carries the shared session. Ids created by a test are read
 * from the JSON reply with JsonPath, so later calls in the same test can refer to them. The
 * per-parent tree query returns criteria as well as systems, and a nodeType attribute tells them
 * apart.
 */
package ixrano.platform6.centralcontrol.syscoding;

import static org.hamcrest.Matchers.contains;
import static org.hamcrest.Matchers.hasSize;
import static org.hamcrest.Matchers.nullValue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.view;

import ixrano.platform6.ConsoleTestBase;

import org.junit.Test;

import com.jayway.jsonpath.JsonPath;

public class CcCodingSystemControllerTest extends ConsoleTestBase {
    private static final String URL = "/cc/sysCodingSystem/";

    @Test
    public void managerPageOpens() throws Exception {
        mvc.perform(get(URL + "sysCodingSysteminfo").session(session))
                .andExpect(view().name("avicit/platform6/centralcontrol/syscodingsystem/sysCodingSystemManager"));
    }

    @Test
    public void treeAllValidOnlyAndByParent() throws Exception {
        // The first child of CS_WZ is returned in state closed rather than with its own children
        // filled in.
        mvc.perform(post(URL + "getCodingSystemTreeData").param("id", "CS_WZ").param("appId", "1").session(session))
                .andExpect(jsonPath("$.data[0].text").value("原材料"))
                .andExpect(jsonPath("$.data[0].state").value("closed"));
        mvc.perform(post(URL + "getCodingSystemTreeAllData").param("appId", "1").session(session))
                .andExpect(jsonPath("$.data[0].children[0].children", hasSize(2)));
        // The all-data tree has two nodes at the third level, but the valid-only tree keeps just
        // one of them, so the valid variant drops entries the all variant returns.
        mvc.perform(post(URL + "getCodingSystemTreeAllValidData").param("appId", "1").session(session))
                .andExpect(jsonPath("$.data[0].children[0].children[*].text", contains("全国主要产品分类与代码")));
    }

    @Test
    public void addsEditsAndDeletesSystem() throws Exception {
        String answer = mvc.perform(post(URL + "addCodingSystem").param("parentId", "CS_WD").param("systemName", "图纸")
                .param("appId", "1").session(session)).andExpect(jsonPath("$.flag").value("success"))
                .andReturn().getResponse().getContentAsString();
        // The new system's id comes from obj.id in the reply and is used by the update, read and
        // delete that follow.
        String id = JsonPath.read(answer, "$.obj.id");
        mvc.perform(post(URL + "updateCodingSystem").param("id", id).param("systemName", "设计图纸").session(session))
                .andExpect(jsonPath("$.flag").value("success"));
        // The update sent only id and systemName, yet parentId still reads CS_WD, so fields left
        // out of an update keep their values.
        mvc.perform(post(URL + "getCodingSystem").param("id", id).session(session))
                .andExpect(jsonPath("$.codingSystem.systemName").value("设计图纸"))
                .andExpect(jsonPath("$.codingSystem.parentId").value("CS_WD"));
        mvc.perform(post(URL + "deleteCodingSystem").param("id", id).session(session))
                .andExpect(jsonPath("$.flag").value("success"));
        // After deletion, getCodingSystem still answers, with codingSystem null rather than an
        // error.
        mvc.perform(post(URL + "getCodingSystem").param("id", id).session(session))
                .andExpect(jsonPath("$.codingSystem").value(nullValue()));
    }

    @Test
    public void deleteRefusedWhileChildrenOrCriteria() throws Exception {
        // CS_WZ has children, so delete refuses it with flag failure and msg isHasChildren. CS_YCL
        // is refused with isHasCriterion instead, because it holds criteria.
        mvc.perform(post(URL + "isHasChildren").param("id", "CS_WZ").session(session))
                .andExpect(jsonPath("$.isHasChildren").value(true));
        mvc.perform(post(URL + "deleteCodingSystem").param("id", "CS_WZ").session(session))
                .andExpect(jsonPath("$.flag").value("failure")).andExpect(jsonPath("$.msg").value("isHasChildren"));
        mvc.perform(post(URL + "deleteCodingSystem").param("id", "CS_YCL").session(session))
                .andExpect(jsonPath("$.msg").value("isHasCriterion"));
        // Adding a child under a system that holds criteria is also refused. Here the refusal
        // comes as an isHasCriterion field with the string true, not as flag and msg.
        mvc.perform(post(URL + "addCodingSystem").param("parentId", "CS_YCL").param("systemName", "钢材").session(session))
                .andExpect(jsonPath("$.isHasCriterion").value("true"));
    }

    @Test
    public void addsEditsAndDeletesCriterion() throws Exception {
        // The criterion is sent as a JSON string in the dataVo form parameter, not as a request
        // body.
        String answer = mvc.perform(post(URL + "addCriterion").param("appId", "1").session(session).param("dataVo",
                "{\"systemId\":\"CS_WD\",\"criterionCode\":\"Q/WD 01\",\"criterionName\":\"文档编号规则\","
                + "\"criterionStatus\":\"1\",\"publishDate\":\"2024-05-01\"}"))
                .andExpect(jsonPath("$.flag").value("success")).andReturn().getResponse().getContentAsString();
        String id = JsonPath.read(answer, "$.obj.id");
        // The update sends only id and criterionName, yet the other fields survive it.
        mvc.perform(post(URL + "updateCriterion").session(session)
                .param("dataVo", "{\"id\":\"" + id + "\",\"criterionName\":\"文档编号规范\"}"))
                .andExpect(jsonPath("$.flag").value("success"));
        // publishDate is read at the top level of the reply, beside obj, not inside it.
        mvc.perform(post(URL + "getCriterionData").param("id", id).session(session))
                .andExpect(jsonPath("$.obj.criterionName").value("文档编号规范"))
                .andExpect(jsonPath("$.publishDate").value("2024-05-01"));
        // A criterion appears as a tree node under its system, marked by attributes.nodeType
        // criterion. After it is deleted CS_WD has no tree children left, so this criterion was
        // its only child.
        mvc.perform(post(URL + "getCodingSystemTreeData").param("id", "CS_WD").session(session))
                .andExpect(jsonPath("$.data[0].attributes.nodeType").value("criterion"));
        mvc.perform(post(URL + "deleteCriterion").param("id", id).session(session))
                .andExpect(jsonPath("$.flag").value("success"));
        mvc.perform(post(URL + "getCodingSystemTreeData").param("id", "CS_WD").session(session))
                .andExpect(jsonPath("$.data", hasSize(0)));
    }

    @Test
    public void duplicateCriterionCodeRefused() throws Exception {
        // The code GB/T 7635.1 is already in use, so the add fails with isExistsCriterionCode even
        // though the name differs.
        mvc.perform(post(URL + "addCriterion").param("appId", "1").session(session).param("dataVo",
                "{\"systemId\":\"CS_WD\",\"criterionCode\":\"GB/T 7635.1\",\"criterionName\":\"另一个\"}"))
                .andExpect(jsonPath("$.flag").value("failure")).andExpect(jsonPath("$.msg").value("isExistsCriterionCode"));
    }

    @Test
    public void statusAndLookupLists() throws Exception {
        mvc.perform(get(URL + "getCriterionStatus").session(session))
                .andExpect(jsonPath("$[*].name", contains("有效", "失效")));
        mvc.perform(get(URL + "getLookUpJsonData").param("lookUpCode", "PLATFORM_VALID_FLAG").session(session))
                .andExpect(jsonPath("$[*].code", contains("1", "0")));
        // Without lookUpCode, the lookup endpoint answers an empty JSON array rather than an
        // error.
        mvc.perform(get(URL + "getLookUpJsonData").session(session)).andExpect(content().string("[]"));
    }
}
