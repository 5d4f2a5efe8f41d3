/*
 * Tests the department controller under /cc/sysdept together with some user operations: browsing
 * and searching the organisation and department tree, saving and deleting departments, rebuilding
 * department paths, and listing and changing users. Every call() is a POST with the shared session
 * and alternating name and value parameters. saveDept() returns the new department's ID from
 * sysDept.ID in the reply. Replies give result 0 on success and carry msg when a request is
 * refused.
 */
package ixrano.platform6.centralcontrol.sysorguser.dept;

import static org.hamcrest.Matchers.hasItem;
import static org.hamcrest.Matchers.hasSize;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.model;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.view;

import ixrano.platform6.ConsoleTestBase;

import org.junit.Test;
import org.springframework.test.web.servlet.ResultActions;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;

import com.jayway.jsonpath.JsonPath;

public class CcSysDeptControllerTest extends ConsoleTestBase {

    /**
     * params must come in name, value pairs; an odd count makes params[i + 1] throw
     * ArrayIndexOutOfBoundsException.
     */
    private ResultActions call(String url, String... params) throws Exception {
        MockHttpServletRequestBuilder b = post("/cc/sysdept/" + url).session(session);
        for (int i = 0; i < params.length; i += 2) {
            b.param(params[i], params[i + 1]);
        }
        return mvc.perform(b);
    }

    private String saveDept(String... params) throws Exception {
        // The reply uses upper-case column keys, so the id is read from sysDept.ID rather than
        // sysDept.id.
        return JsonPath.read(call("saveDept", params).andReturn().getResponse().getContentAsString(), "$.sysDept.ID");
    }

    private Object user(String id, String field) {
        return db.byId("sysUser", id).get(field);
    }

    @Test
    public void pageOpensAndBrowsesTreeSearchAndDept() throws Exception {
        call("sysdeptinfo").andExpect(view().name("ixrano/platform6/centralcontrol/sysdept/sysdept"))
                .andExpect(model().attributeExists("lookUpValidFlag"));
        // Without an id, the tree starts from its single root ORG_ROOT. With id D_IT, it returns
        // that department's children.
        call("getChildOrgDeptById").andExpect(jsonPath("$.data[0].id").value("ORG_ROOT")).andExpect(jsonPath("$.data", hasSize(1)));
        call("getChildOrgDeptByIdAndOrgId", "id", "D_IT").andExpect(jsonPath("$.data[0].text").value("软件开发部"));
        // Search returns the match nested under its ancestors, root first, so D_DEV sits two
        // levels below ORG_ROOT.
        call("searchDept", "search_text", "开发").andExpect(jsonPath("$.data[0].id").value("ORG_ROOT"))
                .andExpect(jsonPath("$.data[0].children[0].children[0].id").value("D_DEV"));
        call("getDeptById", "id", "D_DEV").andExpect(jsonPath("$.sysDept.PARENT_DEPT_NAME").value("信息中心"));
    }

    @Test
    public void addsAndEditsDepartmentUnderDepartment() throws Exception {
        // PARENT_TYPE dept places the new department under D_DEV. The stored path D_IT/D_DEV lists
        // its ancestors from the top and does not include the department itself.
        String id = saveDept("DEPT_CODE", "CSB", "DEPT_NAME", "测试部", "VALID_FLAG", "1", "PARENT_DEPT_ID", "D_DEV",
                "PARENT_TYPE", "dept");
        // The edit passes the ID plus ORG_ID, and result 0 confirms it replaced the name rather
        // than adding a second department.
        call("saveDept", "ID", id, "DEPT_CODE", "CSB", "DEPT_NAME", "质量测试部", "VALID_FLAG", "1",
                "PARENT_DEPT_ID", "D_DEV", "ORG_ID", "ORG_ROOT").andExpect(jsonPath("$.result").value(0));
        call("getDeptById", "id", id).andExpect(jsonPath("$.sysDept.DEPT_NAME").value("质量测试部"))
                .andExpect(jsonPath("$.sysDept.DEPT_INDEX_TREE_NO").value("D_IT/D_DEV"));
    }

    @Test
    public void refusesUsedDepartmentCode() throws Exception {
        call("saveDept", "DEPT_CODE", "XXZX", "DEPT_NAME", "信息二部", "VALID_FLAG", "1", "PARENT_DEPT_ID", "-1",
                "ORG_ID", "ORG_ROOT").andExpect(jsonPath("$.msg").value("部门代码【XXZX】已存在"));
    }

    @Test
    public void deletesDepartmentUnlessItHasChildren() throws Exception {
        // D_IT has child departments and is refused. A new department with no children is deleted,
        // after which getDeptById reports result 1.
        call("deleteDept", "id", "D_IT").andExpect(jsonPath("$.msg").value("该部门下存在子部门，不能删除！"));
        String id = saveDept("DEPT_CODE", "LSB", "DEPT_NAME", "临时部", "VALID_FLAG", "1", "PARENT_DEPT_ID", "-1",
                "ORG_ID", "ORG_SH");
        call("deleteDept", "id", id).andExpect(jsonPath("$.result").value(0));
        call("getDeptById", "id", id).andExpect(jsonPath("$.result").value(1));
    }

    @Test
    public void rebuildsDepartmentPaths() throws Exception {
        String id = saveDept("DEPT_CODE", "YWZ", "DEPT_NAME", "运维组", "VALID_FLAG", "1", "PARENT_DEPT_ID", "D_DEV",
                "PARENT_TYPE", "dept");
        db.byId("sysDept", id).put("deptIndexTreeNo", "x");
        // With deptId, recoverDeptPath rebuilds the path that had been set to x back to
        // D_IT/D_DEV. Without deptId it also rebuilds D_DEV, so it covers more than one
        // department.
        call("recoverDeptPath", "deptId", id).andExpect(jsonPath("$.result").value(0));
        assertEquals("D_IT/D_DEV", db.byId("sysDept", id).get("deptIndexTreeNo"));
        db.byId("sysDept", "D_DEV").put("deptIndexTreeNo", "y");
        call("recoverDeptPath").andExpect(jsonPath("$.result").value(0));
        assertEquals("D_IT", db.byId("sysDept", "D_DEV").get("deptIndexTreeNo"));
    }

    @Test
    public void listsUsersOfDepartment() throws Exception {
        call("toUserListView").andExpect(view().name("avicit/platform6/modules/system/sysdept/sysuserList"));
        // With type dept, the listing counts only the users of D_DEV. With type org and
        // search_name, it searches the whole organisation by name and returns one user along with
        // that user's department name.
        call("toQueryUserView", "id", "D_DEV", "type", "dept").andExpect(model().attribute("type", "dept"))
                .andExpect(view().name("avicit/platform6/centralcontrol/sysdept/queryUser"));
        call("getUserDataByPage", "id", "D_DEV", "type", "dept", "page", "1", "rows", "10")
                .andExpect(jsonPath("$.total").value(1)).andExpect(jsonPath("$.rows[0].NAME").value("张三"))
                .andExpect(jsonPath("$.rows[0].POSITION_NAME").value("开发工程师"));
        call("getUserDataByPage", "id", "ORG_ROOT", "type", "org", "search_name", "张", "page", "1", "rows", "10")
                .andExpect(jsonPath("$.rows[*].DEPT_NAME", hasItem("软件开发部"))).andExpect(jsonPath("$.rows", hasSize(1)));
    }

    @Test
    public void operatesOnUsers() throws Exception {
        // User 2 starts locked. After the password changes and resets, setValidFlag and
        // doUnLockSysUser leave STATUS 3 and USER_LOCKED 0.
        db.byId("sysUser", "2").put("userLocked", "1");
        mvc.perform(get("/cc/cuser/2/changePasswordbyadmin").param("newPassword", "Abcd1234X").session(session));
        call("resetPassword", "ids", "2").andExpect(jsonPath("$.result").value(0));
        mvc.perform(get("/cc/cuser/2/changePassword").param("oldPassword", "11111111").param("newPassword", "Qwer1234Y")
                .session(session)).andExpect(jsonPath("$.s").exists());
        // Resetting all passwords leaves user 1 with no password value.
        call("resetAllPassword").andExpect(jsonPath("$.result").value(0));
        assertNull(user("1", "password"));
        call("setValidFlag", "ids", "2").andExpect(jsonPath("$.result").value(0));
        call("doUnLockSysUser", "ids", "2").andExpect(jsonPath("$.result").value(0));
        call("getUserDataByPage", "id", "D_DEV", "type", "dept").andExpect(jsonPath("$.rows[0].STATUS").value("3"))
                .andExpect(jsonPath("$.rows[0].USER_LOCKED").value("0"));
        // saveBatchMoveDept moves user 2 from D_DEV to D_OFFICE, and the D_OFFICE listing then
        // shows that user first.
        call("saveBatchMoveDept", "userIds", "2", "oldDeptIds", "D_DEV", "newDeptId", "D_OFFICE")
                .andExpect(jsonPath("$.result").value(0));
        call("getUserDataByPage", "id", "D_OFFICE", "type", "dept").andExpect(jsonPath("$.rows[0].NAME").value("张三"));
        // Without ids, resetPassword answers with msg 参数不正确！ rather than resetting anything.
        call("resetPassword").andExpect(jsonPath("$.msg").value("参数不正确！"));
    }
}
