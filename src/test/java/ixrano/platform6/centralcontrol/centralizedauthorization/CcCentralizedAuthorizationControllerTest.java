/*
 * Checks the lookup endpoints behind the subject pickers of centralized authorization:
 * organisation and department trees, the users of a department, and roles, groups and positions
 * filtered by keyword. Each endpoint reads its keyword from a differently named parameter
 * (roleQueryKey, queryKeyWord or positionKeyWord), sent together with a type value.
 */
package ixrano.platform6.centralcontrol.centralizedauthorization;

import static org.hamcrest.Matchers.containsString;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import ixrano.platform6.ConsoleTestBase;

import org.junit.Test;

public class CcCentralizedAuthorizationControllerTest extends ConsoleTestBase {
    private static final String URL = "/cc/centralizedauthorization/";

    @Test
    public void currentOrganisationsDepartments() throws Exception {
        // multipleOrg n goes with a single organisation. orgDatajson is a JSON string rather than
        // a nested object, so it is matched by substring.
        mvc.perform(get(URL + "getOrgDepts").session(session))
                .andExpect(jsonPath("$.multipleOrg").value("n"))
                .andExpect(jsonPath("$.orgDatajson", containsString("华远集团")))
                .andExpect(jsonPath("$.orgDatajson", containsString("软件开发部")));
    }

    @Test
    public void departmentsOfAnOrganisation() throws Exception {
        // extParameter is itself a JSON object naming the organisation. Here it names ORG_BJ,
        // whose first department is 销售部.
        mvc.perform(get(URL + "getDepts").param("extParameter", "{\"orgId\":\"ORG_BJ\"}").session(session))
                .andExpect(jsonPath("$[0].text").value("销售部"));
    }

    @Test
    public void usersOfADepartment() throws Exception {
        mvc.perform(get(URL + "getAllSysUsersByDeptId").param("deptId", "D_DEV").session(session))
                .andExpect(jsonPath("$.total").value(1))
                .andExpect(jsonPath("$.rows[0].name").value("张三"));
    }

    @Test
    public void roles() throws Exception {
        // The role search is also limited by appId, so 办公 yields one role, 办公用户, within
        // application 2.
        mvc.perform(get(URL + "getSysRole").param("type", "role").param("roleQueryKey", "办公").param("appId", "2")
                .session(session))
                .andExpect(jsonPath("$.total").value(1))
                .andExpect(jsonPath("$.rows[0].roleName").value("办公用户"));
    }

    @Test
    public void groups() throws Exception {
        mvc.perform(get(URL + "getSysGroup").param("type", "group").param("queryKeyWord", "安全").session(session))
                .andExpect(jsonPath("$.total").value(1))
                .andExpect(jsonPath("$.rows[0].groupName").value("安全检查组"));
    }

    @Test
    public void positionsAndNoTypeGiven() throws Exception {
        mvc.perform(get(URL + "getSysPosition").param("type", "position").param("positionKeyWord", "工程师").session(session))
                .andExpect(jsonPath("$.rows[0].positionName").value("开发工程师"));
        // With no type parameter the endpoint answers the literal body {"rows":0} instead of a
        // page of positions.
        mvc.perform(get(URL + "getSysPosition").session(session))
                .andExpect(content().string("{\"rows\":0}"));
    }
}
