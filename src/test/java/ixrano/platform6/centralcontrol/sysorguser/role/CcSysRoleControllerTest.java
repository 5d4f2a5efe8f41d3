/*
 * Exercises the role endpoints under /cc/sysrole/: the paged and full listings, save and delete,
 * adding and removing users of a role, and Excel export. Form requests go through call as
 * name/value pairs, and byCode filters the paged listing by role code. HEADERS sets three export
 * columns, and the tests expect two of them to come out as lookup text instead of raw codes. The
 * steps in each test depend on their order.
 */
package ixrano.platform6.centralcontrol.sysorguser.role;

import static org.hamcrest.Matchers.contains;
import static org.junit.Assert.assertEquals;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.view;

import ixrano.platform6.ConsoleTestBase;

import java.io.ByteArrayInputStream;

import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.Test;
import org.springframework.test.web.servlet.ResultActions;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;

public class CcSysRoleControllerTest extends ConsoleTestBase {
    private static final String URL = "/cc/sysrole/";
    /**
     * usageModifier and validFlag hold codes. Both exports write their lookup names, so "1"
     * becomes the text the tests check.
     */
    private static final String HEADERS = "[{\"field\":\"roleCode\",\"title\":\"编码\"},{\"field\":\"usageModifier\",\"title\":\"修饰符\"},"
            + "{\"field\":\"validFlag\",\"title\":\"有效\"}]";

    private ResultActions call(String path, String... params) throws Exception {
        MockHttpServletRequestBuilder req = post(URL + path).session(session);
        for (int i = 0; i < params.length; i += 2) {
            req.param(params[i], params[i + 1]);
        }
        return mvc.perform(req);
    }

    private ResultActions byCode(String code) throws Exception {
        return call("getSysRoleListByPage", "page", "1", "rows", "10", "roleCode", code);
    }

    @Test
    public void pageOpensAndListsRolesByPageAndInFull() throws Exception {
        mvc.perform(get(URL + "sysroleinfo").session(session)).andExpect(view().name("ixrano/platform6/centralcontrol/sysrole/sysrole"));
        // A page size of 1 with a total of 2 makes page 2 the second seeded role. Its application
        // name is expected in the row next to the application ID.
        call("getSysRoleListByPage", "page", "2", "rows", "1").andExpect(jsonPath("$.total").value(2))
                .andExpect(jsonPath("$.rows[0].roleCode").value("oa_user")).andExpect(jsonPath("$.rows[0].sysApplicationName").value("协同办公"));
        // contains matches the whole list in order, so exactly one role is expected here even
        // though the paged total is 2.
        call("getSysRoleList").andExpect(jsonPath("$.sysRoleList[*].roleCode").value(contains("platform6_admin")));
    }

    @Test
    public void addsEditsAndDeletesRole() throws Exception {
        // Insert with an application id; the generated ID is then read from the role table by
        // code.
        call("saveSysRole", "datas", "[{\"roleCode\":\"auditor\",\"roleName\":\"审计员\",\"sysApplicationId\":\"1\"}]").andExpect(jsonPath("$.result").value(0));
        String id = (String) db.first("sysRole", "roleCode", "auditor").get("id");
        call("saveSysRole", "datas", "[{\"id\":\"" + id + "\",\"roleCode\":\"auditor\",\"roleName\":\"安全审计员\"}]").andExpect(jsonPath("$.result").value(0));
        byCode("auditor").andExpect(jsonPath("$.rows[0].roleName").value("安全审计员"));
        // Unlike the group and position deletes, this one takes its IDs as JSON objects in the
        // datas form parameter.
        call("deleteSysRole", "datas", "[{\"id\":\"" + id + "\"}]").andExpect(jsonPath("$.result").value(0));
        byCode("auditor").andExpect(jsonPath("$.total").value(0));
    }

    @Test
    public void saveRefusesUsedCode() throws Exception {
        call("saveSysRole", "datas", "[{\"roleCode\":\"oa_user\",\"roleName\":\"重复\"}]")
                .andExpect(jsonPath("$.result").value(1)).andExpect(jsonPath("$.msg").value("角色编码【oa_user】已存在"));
    }

    @Test
    public void addsListsAndRemovesUsersOfRole() throws Exception {
        // Role 2 starts with one user.
        call("getUerListByRoleId", "roleId", "2", "page", "1", "rows", "10")
                .andExpect(jsonPath("$.total").value(1)).andExpect(jsonPath("$.rows[0].deptName").value("软件开发部"));
        // Adding users 1 and 2 gives a total of 2, not 3, so the user who already had the role is
        // not added a second time.
        call("saveUserRole", "roleIds", "2", "ids", "1,2").andExpect(jsonPath("$.result").value(0));
        call("getUerListByRoleId", "roleId", "2", "page", "1", "rows", "10").andExpect(jsonPath("$.total").value(2));
        call("deleteUserRole", "roleId", "2", "datas", "[{\"id\":\"2\"}]").andExpect(jsonPath("$.result").value(0));
        call("getUerListByRoleId", "roleId", "2", "page", "1", "rows", "10")
                .andExpect(jsonPath("$.total").value(1)).andExpect(jsonPath("$.rows[0].loginName").value("admin"));
    }

    @Test
    public void exportsToExcelFromClientAndServerWithLookupNames() throws Exception {
        // The filter parameter names the match type and the field (filter_LIKE_roleCode), and the
        // value "oa_" is expected to find oa_user.
        byte[] server = call("exportServer", "dataGridFields", HEADERS, "filter_LIKE_roleCode", "oa_").andReturn().getResponse().getContentAsByteArray();
        Row row = new XSSFWorkbook(new ByteArrayInputStream(server)).getSheetAt(0).getRow(1);
        assertEquals("oa_user", row.getCell(1).getStringCellValue());
        assertEquals("有效", row.getCell(3).getStringCellValue());
        byte[] client = call("exportClient", "dataGridFields", HEADERS, "datas", "[{\"roleCode\":\"r1\",\"usageModifier\":\"1\",\"validFlag\":\"1\"}]")
                .andReturn().getResponse().getContentAsByteArray();
        row = new XSSFWorkbook(new ByteArrayInputStream(client)).getSheetAt(0).getRow(1);
        // The client row's usageModifier of "1" is written as its lookup name, just like validFlag
        // in the server export.
        assertEquals("私有", row.getCell(2).getStringCellValue());
    }
}
