/*
 * Drives the role handlers under /cc/crole/ through MockMvc with the signed-in session from
 * ConsoleTestBase. It covers page views, paged role and role-user lists, saving, deleting,
 * membership changes and Excel export. Every request goes through run, so the helpers roles and
 * users add only the paging and id parameters. Each test starts from reseeded tables, which is why
 * counts such as one role for application 1 hold in every test despite the saves and deletes of
 * others.
 */
package ixrano.platform6.bs3centralcontrol.crole;

import static org.hamcrest.Matchers.hasSize;
import static org.junit.Assert.assertEquals;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.model;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.request;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.view;

import ixrano.platform6.ConsoleTestBase;

import java.io.ByteArrayInputStream;

import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.Test;
import org.springframework.http.MediaType;
import org.springframework.test.web.servlet.ResultActions;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;

public class CRoleControllerTest extends ConsoleTestBase {
    private static final String URL = "/cc/crole/";
    /**
     * Column definitions sent as dataGridFields to both exports: name picks the field and label
     * the header. Their order fixes the sheet columns, roleName in 0 and usageModifier in 1.
     */
    private static final String COLS = "[{\"name\":\"roleName\",\"label\":\"角色名称\"},"
            + "{\"name\":\"usageModifier\",\"label\":\"使用\"}]";

    private ResultActions run(MockHttpServletRequestBuilder req) throws Exception {
        return mvc.perform(req.session(session));
    }

    private ResultActions roles(String appId) throws Exception {
        return run(get(URL + "operation/getSysRolesByPage").param("page", "1").param("rows", "10").param("appId", appId));
    }

    private ResultActions users(String roleId) throws Exception {
        return run(get(URL + "operation/togetSysUserByPostitionId/" + roleId).param("page", "1").param("rows", "10"));
    }

    @Test
    public void opensRolePageAndRoleListPage() throws Exception {
        // The url request attribute carries the path without its leading slash.
        run(get(URL + "toSysRoleManage")).andExpect(view().name("avicit/platform6/bs3centralcontrol/crole/cconsoleRoleList"))
                .andExpect(request().attribute("url", "cc/crole"));
        run(get(URL + "toRoleList").param("id", "2")).andExpect(model().attribute("id", "2"));
    }

    @Test
    public void listsPublicRolesAndThoseOfTheApplication() throws Exception {
        // Counts differ by appId, 1 role for application 1 and 2 for application 2, so the listing
        // depends on the application.
        roles("1").andExpect(jsonPath("$.records").value(1)).andExpect(jsonPath("$.rows[0].roleCode").value("platform6_admin"));
        roles("2").andExpect(jsonPath("$.records").value(2));
        users("1").andExpect(jsonPath("$.rows[0].loginName").value("admin"));
    }

    @Test
    public void savesRolesForTheApplicationAndRefusesCodeInUse() throws Exception {
        // One save carries a new row, marked by an empty id, and an edit of role 1 that sends only
        // roleName.
        run(post(URL + "operation/save/-11").param("data", "[{\"id\":\"\",\"roleCode\":\"auditor\",\"roleName\":\"审计员\","
                + "\"usageModifier\":\"1\",\"validFlag\":\"1\"},{\"id\":\"1\",\"roleName\":\"超级管理员\"}]"))
                .andExpect(jsonPath("$.flag").value("success"));
        // The auditor saved under -11 now lists under application 1, and role 1 keeps roleCode
        // platform6_admin although the edit omitted it.
        roles("1").andExpect(jsonPath("$.rows", hasSize(2))).andExpect(jsonPath("$.rows[0].roleName").value("超级管理员"))
                .andExpect(jsonPath("$.rows[0].roleCode").value("platform6_admin"));
        // The code check spans applications: auditor was saved under -11 yet is refused under 1.
        run(post(URL + "operation/save/1").param("data", "[{\"id\":\"\",\"roleCode\":\"auditor\",\"roleName\":\"审计\"}]"))
                .andExpect(jsonPath("$.error").value("角色编码【auditor】已存在"));
    }

    @Test
    public void addsAndRemovesRoleUsers() throws Exception {
        run(post(URL + "operation/insertRoleuser").param("roleId", "1").param("ids", "2"))
                .andExpect(jsonPath("$.flag").value("success"));
        users("1").andExpect(jsonPath("$.rows", hasSize(2)));
        run(post(URL + "operation/insertRoleuserV2").param("roleId", "2")
                .param("data", "[{\"userId\":\"1\",\"deptId\":\"D_IT\"}]"))
                .andExpect(jsonPath("$.flag").value("success"));
        users("2").andExpect(jsonPath("$.rows", hasSize(2)));
        // Unlike insertRoleuser, whose ids is the bare text 2, this takes ids as JSON array text.
        run(post(URL + "operation/deleteRoleuser").param("roleId", "1").param("ids", "[\"2\"]"))
                .andExpect(jsonPath("$.flag").value("success"));
        users("1").andExpect(jsonPath("$.rows", hasSize(1)));
    }

    @Test
    public void deletesRolesButNotOneThatUsersHold() throws Exception {
        run(post(URL + "operation/save/1").param("data", "[{\"id\":\"\",\"roleCode\":\"temp\",\"roleName\":\"临时\"}]"));
        // The new role's id is generated, so it is read back from the table.
        String id = db.first("sysRole", "roleCode", "temp").get("id").toString();
        run(post(URL + "operation/delete").contentType(MediaType.APPLICATION_JSON).content("[\"" + id + "\"]"))
                .andExpect(jsonPath("$.flag").value("success"));
        // Role 1 still has admin, so deletion is refused; the message uses the reseeded name, not
        // the rename made in another test.
        run(post(URL + "operation/delete").contentType(MediaType.APPLICATION_JSON).content("[\"1\"]"))
                .andExpect(jsonPath("$.error").value("角色【系统管理员】下还有用户，不能删除"));
        roles("1").andExpect(jsonPath("$.records").value(1));
    }

    @Test
    public void exportsRolesFromClientAndServer() throws Exception {
        // The client export writes the rows sent in datas, and a value wrapped in a span becomes
        // its title text, so the cell reads 审计员 rather than 审计. Row 0 is the header.
        Sheet client = sheet(run(post(URL + "exportClient").param("dataGridFields", COLS)
                .param("datas", "[{\"roleName\":\"<span title='审计员'>审计</span>\"}]")));
        assertEquals("审计员", client.getRow(1).getCell(0).getStringCellValue());
        // With hasRowNum false no number column is added, so column 1 is usageModifier. Last row 1
        // means the header plus the one role of application 1, with its code shown as 公共使用.
        Sheet server = sheet(run(post(URL + "exportServer").param("appId", "1").param("hasRowNum", "false")
                .param("dataGridFields", COLS)));
        assertEquals(1, server.getLastRowNum());
        assertEquals("公共使用", server.getRow(1).getCell(1).getStringCellValue());
    }

    private static Sheet sheet(ResultActions res) throws Exception {
        return new XSSFWorkbook(new ByteArrayInputStream(res.andReturn().getResponse().getContentAsByteArray())).getSheetAt(0);
    }
}
