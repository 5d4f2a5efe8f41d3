/*
 * Exercises the console user handlers under /cc/cuser/ through MockMvc with the signed-in session.
 * It covers paged and department-filtered lists, the add, edit and view pages, saves, deletes,
 * password changes and resets, validity and lock state, department and role mappings, and Excel
 * export. Requests go through run so each one carries the session, and list wraps the paged query
 * with its two JSON filters. Where a handler creates a row with a generated id, the test reads
 * that id back through db before using it.
 */
package ixrano.platform6.bs3centralcontrol.cuser;

import static org.hamcrest.Matchers.containsString;
import static org.hamcrest.Matchers.hasProperty;
import static org.hamcrest.Matchers.hasSize;
import static org.hamcrest.Matchers.notNullValue;
import static org.junit.Assert.assertEquals;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.model;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.view;

import ixrano.platform6.ConsoleTestBase;

import java.io.ByteArrayInputStream;

import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.Test;
import org.springframework.http.MediaType;
import org.springframework.test.web.servlet.ResultActions;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;

public class CConsoleUserControllerTest extends ConsoleTestBase {
    private static final String URL = "/cc/cuser/";
    /**
     * View name prefix; Add, Edit and View are appended to it.
     */
    private static final String VIEWS = "avicit/platform6/bs3centralcontrol/user/consoleUser";

    private ResultActions run(MockHttpServletRequestBuilder req) throws Exception {
        return mvc.perform(req.session(session));
    }

    /**
     * param holds a JSON tree node, an id with nodeType dept, to filter by department, and
     * searchdatapara holds JSON search fields such as status. Empty strings apply neither filter.
     */
    private ResultActions list(String param, String search) throws Exception {
        return run(get(URL + "operation/getSysUsersByPage").param("page", "1").param("rows", "10")
                .param("param", param).param("searchdatapara", search));
    }

    @Test
    public void listsUsersByPageAndByDept() throws Exception {
        list("", "").andExpect(jsonPath("$.records").value(2));
        list("{\"id\":\"D_DEV\",\"nodeType\":\"dept\"}", "").andExpect(jsonPath("$.rows", hasSize(1)))
                .andExpect(jsonPath("$.rows[0].loginName").value("zhangsan"));
    }

    @Test
    public void opensAddEditAndViewPages() throws Exception {
        // The Add path takes the literal segment null where Edit and View take an id.
        run(get(URL + "operation/Add/null")).andExpect(view().name(VIEWS + "Add"))
                .andExpect(model().attribute("isAdmin", true));
        run(get(URL + "operation/Edit/2")).andExpect(view().name(VIEWS + "Edit"))
                .andExpect(model().attribute("deflanguageCode", "zh_CN"));
        run(get(URL + "operation/View/2")).andExpect(view().name(VIEWS + "View"));
    }

    @Test
    public void savesNewAndEditedUserAndRefusesLoginNameInUse() throws Exception {
        // The caller supplies the id u7, and the type parameter picks insert or edit for the same
        // JSON.
        String wang = "{\"id\":\"u7\",\"loginName\":\"wangwu\",\"name\":\"王五\",\"deptId\":\"D_OFFICE\"}";
        run(post(URL + "operation/save").param("type", "insert").param("data", wang))
                .andExpect(jsonPath("$.flag").value("success"));
        run(post(URL + "operation/save").param("type", "edit").param("data", wang.replace("王五", "王小五")))
                .andExpect(jsonPath("$.flag").value("success"));
        // The D_OFFICE filter shows the new name, so the edit changed the inserted row instead of
        // adding one.
        list("{\"id\":\"D_OFFICE\",\"nodeType\":\"dept\"}", "").andExpect(jsonPath("$.rows[0].name").value("王小五"));
        // A different id with the same loginName is refused with flag failure and a message naming
        // the login name.
        run(post(URL + "operation/save").param("type", "insert").param("data", wang.replace("u7", "u8")))
                .andExpect(jsonPath("$.flag").value("failure"))
                .andExpect(jsonPath("$.error").value("登录名【wangwu】已存在"));
    }

    @Test
    public void deletesUsers() throws Exception {
        run(post(URL + "operation/delete").contentType(MediaType.APPLICATION_JSON).content("[\"2\"]"))
                .andExpect(jsonPath("$.flag").value("success"));
        // Two users before the delete, one after.
        list("", "").andExpect(jsonPath("$.records").value(1));
    }

    @Test
    public void changesPasswordsAndRefusesWrongOldOne() throws Exception {
        // The admin route sets a password without the old one. Replies carry key s on success, and
        // f with a message on failure.
        run(post(URL + "2/changePasswordbyadmin").param("newPassword", "Admin2024")).andExpect(jsonPath("$.s").exists());
        // 11111111 no longer matches once the admin has set Admin2024.
        run(post(URL + "2/changePassword").param("oldPassword", "11111111").param("newPassword", "Self20245"))
                .andExpect(jsonPath("$.f").value("原密码错误"));
        run(post(URL + "2/changePassword").param("oldPassword", "Admin2024").param("newPassword", "Self20245"))
                .andExpect(jsonPath("$.s").exists());
        // After resetPassword the old password 11111111 is accepted again, so the reset sets the
        // password to that value.
        run(post(URL + "resetPassword").param("ids", "2")).andExpect(jsonPath("$.result").value(0));
        run(post(URL + "2/changePassword").param("oldPassword", "11111111").param("newPassword", "Self20246"))
                .andExpect(jsonPath("$.s").exists());
        run(post(URL + "resetAllPassword")).andExpect(jsonPath("$.result").value(0));
        // short has 5 characters, under the minimum of 8 that getChangeSelfPasswordVo also
        // reports, so the length message is expected.
        run(post(URL + "2/changePassword").param("oldPassword", "11111111").param("newPassword", "short"))
                .andExpect(jsonPath("$.f").value("密码长度不能少于8位"));
    }

    @Test
    public void activatesPasswordAndRefusesMissingIds() throws Exception {
        run(post(URL + "activationPassword").param("ids", "2")).andExpect(jsonPath("$.result").value(0));
        // Activation shows up as a non-null lastPasswordDate on the user given to the View page.
        run(get(URL + "operation/View/2"))
                .andExpect(model().attribute("consoleUser", hasProperty("lastPasswordDate", notNullValue())));
        // With no ids the reply is result 1 with a message, instead of 0.
        run(post(URL + "activationPassword")).andExpect(jsonPath("$.result").value(1))
                .andExpect(jsonPath("$.msg").value("参数不正确！"));
    }

    @Test
    public void givesChangeSelfPasswordForm() throws Exception {
        // Values come back as strings, hence 8 and 90 in quotes.
        run(get(URL + "2/getChangeSelfPasswordVo")).andExpect(jsonPath("$.minlength").value("8"))
                .andExpect(jsonPath("$.howLongModify").value("90")).andExpect(jsonPath("$.secretLevelName").value("一般"));
    }

    @Test
    public void setsValidFlagAndUnlocks() throws Exception {
        // Marks user 2 locked straight in the table, so the unlock below has a lock to clear.
        db.byId("sysUser", "2").put("userLocked", "1");
        run(post(URL + "setValidFlag").param("ids", "2")).andExpect(jsonPath("$.result").value(0));
        // After setValidFlag, a status 3 search finds zhangsan first.
        list("", "{\"status\":\"3\"}").andExpect(jsonPath("$.rows[0].loginName").value("zhangsan"));
        run(post(URL + "doUnLockSysUser").param("ids", "2")).andExpect(jsonPath("$.result").value(0));
        // After the unlock, no user matches the lock status.
        list("", "{\"status\":\"lock\"}").andExpect(jsonPath("$.rows", hasSize(0)));
    }

    @Test
    public void showsLockLog() throws Exception {
        // lockSize is a Long, so the expected value must be 2L; an int 2 would not equal it. It
        // matches the two log rows fetched below.
        run(get(URL + "toUserLockJsp").param("id", "2")).andExpect(model().attribute("username", "HY0002"))
                .andExpect(model().attribute("lockSize", 2L));
        run(post(URL + "2/getUserLockLog").param("page", "1").param("rows", "10")).andExpect(jsonPath("$.rows", hasSize(2)));
    }

    @Test
    public void movesUsersToAnotherDeptAndNamesOrg() throws Exception {
        // userIds and oldDeptIds are parallel comma lists: user 1 leaves D_IT and user 2 leaves
        // D_DEV, and both move to D_OFFICE.
        run(post(URL + "saveBatchMoveDept").param("userIds", "1,2").param("oldDeptIds", "D_IT,D_DEV")
                .param("newDeptId", "D_OFFICE"))
                .andExpect(jsonPath("$.result").value(0));
        run(get(URL + "getMapDept").param("id", "2")).andExpect(jsonPath("$.rows[0].deptId").value("D_OFFICE"));
        // The move also writes the new department id into user 1's attribute05 column.
        assertEquals("D_OFFICE", db.byId("sysUser", "1").get("attribute05"));
        // The org name comes back as the plain response body, not as JSON.
        run(get(URL + "getOrgNameByid").param("orgId", "ORG_BJ")).andExpect(content().string("北京分公司"));
    }

    @Test
    public void keepsUserDeptsAndRefusesRemovingChiefDept() throws Exception {
        run(get(URL + "toDeptList").param("id", "2")).andExpect(model().attribute("id", "2"));
        run(get(URL + "toOrgSecretList/2")).andExpect(model().attribute("secretList", containsString("核心")));
        // Adds D_OFFICE to user 2 as a non-chief department, with isChiefDept 0.
        run(post(URL + "saveMapDept").param("userId", "2").param("data", "[{\"deptId\":\"D_OFFICE\",\"isChiefDept\":\"0\"}]"))
                .andExpect(jsonPath("$.flag").value("success"));
        String id = db.first("sysUserDeptPosition", "deptId", "D_OFFICE").get("id").toString();
        // With 2 in the id list, the call reports failure.
        run(post(URL + "deleteMapDept").contentType(MediaType.APPLICATION_JSON).content("[\"2\",\"" + id + "\"]"))
                .andExpect(jsonPath("$.flag").value("failure"));
        run(post(URL + "deleteMapDept").contentType(MediaType.APPLICATION_JSON).content("[\"" + id + "\"]"))
                .andExpect(jsonPath("$.flag").value("success"));
        // One mapping is left once the added D_OFFICE row is gone.
        run(get(URL + "getMapDept").param("id", "2")).andExpect(jsonPath("$.rows", hasSize(1)));
    }

    @Test
    public void keepsUserRoles() throws Exception {
        // This view lives under console/user, not under the bs3centralcontrol prefix.
        run(get(URL + "toRoleList").param("id", "2")).andExpect(view().name("avicit/platform6/console/user/rolelistManage"));
        // data here is a bare role id, not JSON.
        run(post(URL + "saveMapRole").param("userId", "2").param("data", "1")).andExpect(jsonPath("$.flag").value("success"));
        // The added role 1 comes second, after the one role user 2 already held.
        run(post(URL + "getMapUserRole").param("id", "2")).andExpect(jsonPath("$.rows", hasSize(2)))
                .andExpect(jsonPath("$.rows[1].roleName").value("系统管理员"));
        // userId goes as a request parameter, while the role ids go as a JSON body.
        run(post(URL + "deleteMapRole").param("userId", "2").contentType(MediaType.APPLICATION_JSON).content("[\"1\"]"))
                .andExpect(jsonPath("$.flag").value("success"));
        run(post(URL + "getMapUserRole").param("id", "2")).andExpect(jsonPath("$.rows", hasSize(1)));
    }

    @Test
    public void exportsUsersFromClientAndServer() throws Exception {
        String cols = "[{\"name\":\"name\",\"label\":\"姓名\"},{\"name\":\"sex\",\"label\":\"性别\"},"
                + "{\"name\":\"deptName\",\"label\":\"部门\"}]";
        // The client export maps sex code 2 to its label 女.
        Sheet client = sheet(run(post(URL + "exportClient").param("dataGridFields", cols)
                .param("datas", "[{\"name\":\"李四\",\"sex\":\"2\"}]")));
        assertEquals("女", client.getRow(1).getCell(1).getStringCellValue());
        // Adds lisi with an empty deptId through the /cc/sysuser handler; its reply is not
        // checked.
        run(post("/cc/sysuser/toSaveUser/1").param("datas",
                "{\"id\":\"u9\",\"loginName\":\"lisi\",\"name\":\"李四\",\"no\":\"HY0009\",\"deptId\":\"\"}"));
        // The rows are the header at 0, the two seeded users at 1 and 2, and lisi at 3, so lisi
        // follows them. Column 2 holds the department name.
        Sheet server = sheet(run(post(URL + "exportServer").param("hasRowNum", "false").param("dataGridFields", cols)));
        assertEquals("软件开发部", server.getRow(2).getCell(2).getStringCellValue());
        assertEquals("李四", server.getRow(3).getCell(0).getStringCellValue());
    }

    private static Sheet sheet(ResultActions res) throws Exception {
        return new XSSFWorkbook(new ByteArrayInputStream(res.andReturn().getResponse().getContentAsByteArray())).getSheetAt(0);
    }
}
