/*
 * Exercises the organisation endpoints under /cc/sysorg/ against a seeded tree rooted at ORG_ROOT.
 * It covers lazy tree loading, flat and nested listings, search, saves with their checks, valid
 * flags and deletes. Requests go through call as name/value form pairs. saveOrg returns the ID of
 * a newly saved organisation so that later steps can address it. One test replaces the session
 * user with a non-admin to check that search is limited to that user's own organisation. Several
 * steps rely on state left by the ones before them in the same test.
 */
package ixrano.platform6.centralcontrol.sysorguser.org;

import static org.hamcrest.Matchers.containsString;
import static org.hamcrest.Matchers.hasItem;
import static org.hamcrest.Matchers.hasSize;
import static org.hamcrest.Matchers.not;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.view;

import ixrano.platform6.ConsoleTestBase;
import ixrano.platform6.api.session.SessionHelper;

import org.junit.Test;
import org.springframework.test.web.servlet.ResultActions;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;

import com.jayway.jsonpath.JsonPath;

import stubs.SignInFilter;

public class CcSysOrgControllerTest extends ConsoleTestBase {

    private ResultActions call(String url, String... params) throws Exception {
        MockHttpServletRequestBuilder b = post("/cc/sysorg/" + url).session(session);
        for (int i = 0; i < params.length; i += 2) {
            b.param(params[i], params[i + 1]);
        }
        return mvc.perform(b);
    }

    /**
     * JsonPath.read throws when $.sysOrg.ID is absent, so a refused save fails the test at this
     * point rather than at a later lookup.
     */
    private String saveOrg(String... params) throws Exception {
        String body = call("saveSysOrg", params).andReturn().getResponse().getContentAsString();
        return JsonPath.read(body, "$.sysOrg.ID");
    }

    @Test
    public void pageOpensAndListsTreesAndNodes() throws Exception {
        mvc.perform(get("/cc/sysorg/sysorginfo").session(session))
                .andExpect(view().name("ixrano/platform6/centralcontrol/sysorg/sysorg"));
        // With no id, only the root node is returned. Its children come from a separate request
        // with id ORG_ROOT, as on the next step.
        call("getChildOrgDeptByIdAndOrgId").andExpect(jsonPath("$.data[0].id").value("ORG_ROOT"))
                .andExpect(jsonPath("$.data[0].state").value("closed"));
        // The child nodes mix organisations and departments, which are told apart by
        // attributes.type.
        call("getChildOrgDeptByIdAndOrgId", "id", "ORG_ROOT").andExpect(jsonPath("$.data[*].text", hasItem("北京分公司")))
                .andExpect(jsonPath("$.data[*].attributes.type", hasItem("dept")));
        // ORG_ROOT starts with four direct children. The delete test expects three once ORG_SH is
        // removed.
        call("getSysOrgDeptList", "parentId", "ORG_ROOT").andExpect(jsonPath("$.rows", hasSize(4)))
                .andExpect(jsonPath("$.rows[0].name").value("北京分公司"));
        // The node endpoints return nested shapes, so the deep scan $.. is used to find a name at
        // any depth.
        call("getOrgNodes").andExpect(jsonPath("$..name", hasItem("上海分公司")));
        call("getSysOrgNodesAndDepts").andExpect(jsonPath("$..name", hasItem("软件开发部")));
        call("getDeptInOrgNodes").andExpect(jsonPath("$..pId", hasItem("D_IT")));
        // Lists the name rows of one organisation; the next test expects a single row here after
        // deleting one of them.
        call("getListBySysOrgId", "id", "ORG_ROOT").andExpect(jsonPath("$.rows[*].orgName", hasItem("Huayuan Group")));
    }

    @Test
    public void searchesOrganisations() throws Exception {
        // Search results come back as a tree starting at the root, with the matching organisation
        // nested under it, not as a flat list.
        call("searchOrg", "search_text", "北京").andExpect(jsonPath("$.data[0].id").value("ORG_ROOT"))
                .andExpect(jsonPath("$.data[0].children[0].text", containsString("北京分公司")));
    }

    @Test
    public void searchOfUserNotAdminStaysInHisOrganisation() throws Exception {
        // These session attributes stay set for the rest of this test, so the search below runs as
        // user 2 without admin rights.
        session.setAttribute(SessionHelper.SECURITY_USER, SignInFilter.securityUser("2"));
        session.setAttribute("USER_ADMIN", Boolean.FALSE);
        // The search term matches departments in more than one branch, but only those in the
        // signed-in user's organisation are expected: D_DEV is present and D_BJ_SALES is not.
        call("searchOrg", "search_text", "部").andExpect(jsonPath("$.data[0].id").value("ORG_ROOT"))
                .andExpect(jsonPath("$..id", hasItem("D_DEV"))).andExpect(jsonPath("$..id", not(hasItem("D_BJ_SALES"))));
    }

    @Test
    public void addsEditsOrganisationAndItsNames() throws Exception {
        String id = saveOrg("ORG_CODE", "GZFGS", "ORG_NAME", "广州分公司", "VALID_FLAG", "1", "PARENT_ORG_ID", "ORG_ROOT");
        // Passing ID turns the save into an update. Every field is sent again along with the new
        // name and IS_MUL_ORG.
        call("saveSysOrg", "ID", id, "ORG_CODE", "GZFGS", "ORG_NAME", "广州分公司（南方）", "VALID_FLAG", "1",
                "PARENT_ORG_ID", "ORG_ROOT", "IS_MUL_ORG", "Y").andExpect(jsonPath("$.result").value(0));
        call("getSysOrgById", "id", id).andExpect(jsonPath("$.sysOrg.ORG_NAME").value("广州分公司（南方）"))
                .andExpect(jsonPath("$.sysOrg.IS_MUL_ORG").value("Y"));
        // Deleting name row 2 is expected to leave exactly one name row under ORG_ROOT.
        call("deleteSysOrgTl", "ids", "2").andExpect(jsonPath("$.result").value(0));
        call("getListBySysOrgId", "id", "ORG_ROOT").andExpect(jsonPath("$.rows", hasSize(1)));
    }

    @Test
    public void refusesOrganisationUnderUnknownParent() throws Exception {
        // ORG_GZ is not a seeded organisation, and the refusal message names the unknown parent.
        call("saveSysOrg", "ORG_CODE", "GZFGS", "ORG_NAME", "广州分公司", "VALID_FLAG", "1", "PARENT_ORG_ID", "ORG_GZ")
                .andExpect(jsonPath("$.result").value(1)).andExpect(jsonPath("$.msg", containsString("ORG_GZ")));
    }

    @Test
    public void refusesUsedOrganisationCode() throws Exception {
        call("saveSysOrg", "ORG_CODE", "BJFGS", "ORG_NAME", "另一个", "VALID_FLAG", "1", "PARENT_ORG_ID", "ORG_ROOT")
                .andExpect(jsonPath("$.msg").value("组织代码【BJFGS】已存在"));
        // Updating ORG_SH to another organisation's code is also refused, so the uniqueness check
        // leaves out only the row being saved.
        call("saveSysOrg", "ID", "ORG_SH", "ORG_CODE", "BJFGS", "ORG_NAME", "上海分公司", "VALID_FLAG", "1",
                "PARENT_ORG_ID", "ORG_ROOT").andExpect(jsonPath("$.result").value(1));
        // This check is a GET that reads the code from a parameter named parameter and replies
        // with plain text.
        mvc.perform(get("/cc/sysorg/checkOrgCodeValid").param("parameter", "BJFGS").session(session))
                .andExpect(content().string("组织代码【BJFGS】已存在"));
    }

    @Test
    public void setsValidFlagsOfOrganisationItsDeptsAndUsers() throws Exception {
        call("setValidFlag", "id", "ORG_SH", "type", "org").andExpect(jsonPath("$.result").value(0));
        call("getSysOrgById", "id", "ORG_SH").andExpect(jsonPath("$.sysOrg.VALID_FLAG").value("0"));
        // After the department D_IT is set invalid, the first child listed under it is also
        // expected to be invalid, so the change reaches its child departments.
        call("doSaveValidFlag", "id", "D_IT", "type", "dept").andExpect(jsonPath("$.result").value(0));
        call("getSysOrgDeptList", "parentId", "D_IT").andExpect(jsonPath("$.rows[0].validFlag").value("0"));
        // A user of D_DEV, which sits under D_IT, is then expected to have STATUS 3. The check
        // goes through the department user listing under /cc/sysdept/.
        call("setUserValidByDept", "id", "D_IT").andExpect(jsonPath("$.result").value(0));
        mvc.perform(get("/cc/sysdept/getUserDataByPage").param("id", "D_DEV").param("type", "dept").session(session))
                .andExpect(jsonPath("$.rows[0].STATUS").value("3"));
        call("setValidFlag", "id", "ORG_ROOT", "type", "org").andExpect(jsonPath("$.msg").value("根节点不能改变状态！"));
    }

    @Test
    public void deletesOrganisationUnlessItHasChildren() throws Exception {
        // ORG_BJ still has children, so deleting it is refused.
        call("delete", "ids", "ORG_BJ", "types", "org").andExpect(jsonPath("$.msg", containsString("不能删除")));
        // ids and types are paired position by position using '@'. ORG_SH can still be deleted on
        // the next step, so including the root refuses the whole batch.
        call("delete", "ids", "ORG_SH@ORG_ROOT", "types", "org@org").andExpect(jsonPath("$.msg").value("根节点不能删除！"));
        call("delete", "ids", "ORG_SH", "types", "org").andExpect(jsonPath("$.result").value(0));
        call("getSysOrgDeptList", "parentId", "ORG_ROOT").andExpect(jsonPath("$.rows", hasSize(3)));
    }
}
