/*
 * Drives the user endpoints under /cc/sysuser/ with requests built inline, some GET and some POST,
 * each carrying the inherited session. It covers listing, add/edit/delete, uniqueness checks,
 * department and role mappings, and Excel export. Replies report flag success or failure, with the
 * reason in error, rather than the numeric result used by the other controllers. The
 * add/edit/delete test threads one fixed user ID u9 through its steps, and the mapping tests work
 * on seeded user 2.
 */
package ixrano.platform6.centralcontrol.sysorguser.user;

import static org.hamcrest.Matchers.hasSize;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.model;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.view;

import ixrano.platform6.ConsoleTestBase;

import java.io.ByteArrayInputStream;

import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.Test;

public class CcSysUserControllerTest extends ConsoleTestBase {
    private static final String URL = "/cc/sysuser/";
    /**
     * The fixed id u9 lets the later edit, delete and lookup steps address this user without
     * reading it back. replace() on this string produces the renamed and conflicting variants.
     */
    private static final String LISI = "{\"id\":\"u9\",\"loginName\":\"lisi\",\"name\":\"李四\",\"no\":\"HY0009\",\"unitCode\":\"HYJT0009\","
            + "\"sex\":\"2\",\"status\":\"1\",\"deptId\":\"D_OFFICE\"}";

    @Test
    public void pageOpensAndListsUsersByCondition() throws Exception {
        mvc.perform(get(URL + "sysuserinfo").session(session))
                .andExpect(view().name("avicit/platform6/centralcontrol/sysdept/sysuserList"));
        // The name filter "张" is expected to match exactly one user. The reply also includes the
        // department name.
        mvc.perform(get(URL + "getUserListByCondition").param("page", "1").param("rows", "10").param("name", "张")
                .session(session))
                .andExpect(jsonPath("$.total").value(1))
                .andExpect(jsonPath("$.rows[0].loginName").value("zhangsan"))
                .andExpect(jsonPath("$.rows[0].deptName").value("软件开发部"));
    }

    @Test
    public void addsEditsAndDeletesUsers() throws Exception {
        // The add page looks up the department name from deptId for the form.
        mvc.perform(get(URL + "toAddJsp").param("deptId", "D_OFFICE").session(session))
                .andExpect(view().name("avicit/platform6/centralcontrol/sysuser/addSysUser"))
                .andExpect(model().attribute("deptName", "总经理办公室"));
        // The path segment is 1 for the add here and 2 for the edit below.
        mvc.perform(post(URL + "toSaveUser/1").param("datas", LISI).session(session))
                .andExpect(jsonPath("$.flag").value("success"));
        // The edit page exposes the stored sex as defsex, matching the "2" sent in LISI.
        mvc.perform(get(URL + "toEditJsp").param("sysUserId", "u9").session(session))
                .andExpect(view().name("avicit/platform6/centralcontrol/sysuser/editSysUser"))
                .andExpect(model().attribute("defsex", "2"));
        mvc.perform(post(URL + "toSaveUser/2").param("datas", LISI.replace("李四", "李四四")).session(session))
                .andExpect(jsonPath("$.flag").value("success"));
        mvc.perform(get(URL + "getUserListByCondition").param("page", "1").param("rows", "10").param("deptId", "D_OFFICE")
                .session(session))
                .andExpect(jsonPath("$.rows[0].name").value("李四四"));
        // After the delete, byId returns null, so the row is removed rather than only flagged.
        mvc.perform(post(URL + "deleteSysUser").param("ids", "u9").param("deptIds", "D_OFFICE").session(session))
                .andExpect(jsonPath("$.flag").value("success"));
        assertNull(db.byId("sysUser", "u9"));
    }

    @Test
    public void checksRefuseValuesInUse() throws Exception {
        // A login name in use is refused unless sysUserId is the owner's own ID. Passing 2 is
        // accepted, so the check leaves out the user being edited.
        mvc.perform(get(URL + "checkLoginName").param("value", "zhangsan").session(session))
                .andExpect(jsonPath("$.result").value(false));
        mvc.perform(get(URL + "checkLoginName").param("value", "zhangsan").param("sysUserId", "2").session(session))
                .andExpect(jsonPath("$.result").value(true));
        mvc.perform(get(URL + "checkUnitCode").param("value", "HYJT0001").session(session))
                .andExpect(jsonPath("$.result").value(false));
        // User code HY0002 belongs to someone other than user 1, so it is refused for user 1. An
        // empty value gets a message instead of a result.
        mvc.perform(get(URL + "checkUserCode").param("value", "HY0002").param("sysUserId", "1").session(session))
                .andExpect(jsonPath("$.result").value(false));
        mvc.perform(get(URL + "checkUserCode").param("value", "").session(session))
                .andExpect(jsonPath("$.msg").value("用户编码不能为空!!"));
        mvc.perform(post(URL + "toSaveUser/1").param("datas", LISI.replace("lisi", "zhangsan")).session(session))
                .andExpect(jsonPath("$.flag").value("failure"))
                .andExpect(jsonPath("$.error").value("用户登录名【zhangsan】已存在"));
    }

    @Test
    public void savesListsAndDeletesDeptPositions() throws Exception {
        // Saving a chief department mapping also updates the user row's deptId, as checked against
        // the table below. The reply echoes that department.
        mvc.perform(post(URL + "saveMapDept").param("userId", "2").session(session)
                .param("datas", "[{\"deptId\":\"D_OFFICE\",\"deptName\":\"总经理办公室\",\"isChiefDept\":\"1\",\"isManager\":\"0\"}]"))
                .andExpect(jsonPath("$.flag").value("success"))
                .andExpect(jsonPath("$.deptId").value("D_OFFICE"));
        mvc.perform(get(URL + "getMapDept").param("id", "2").session(session))
                .andExpect(jsonPath("$.rows", hasSize(2)));
        assertEquals("D_OFFICE", db.byId("sysUser", "2").get("deptId"));
        // ids names a mapping row. The office mapping added above is the one left, so row 2 is
        // user 2's earlier mapping.
        mvc.perform(post(URL + "deleteMapDept").param("ids", "2").session(session))
                .andExpect(jsonPath("$.flag").value("success"));
        mvc.perform(get(URL + "getMapDept").param("id", "2").session(session))
                .andExpect(jsonPath("$.rows", hasSize(1)))
                .andExpect(jsonPath("$.rows[0].deptName").value("总经理办公室"));
    }

    @Test
    public void twoChiefDeptsAreRefused() throws Exception {
        // Two entries both marked chief in one save are refused as a whole.
        mvc.perform(post(URL + "saveMapDept").param("userId", "2").session(session)
                .param("datas", "[{\"deptId\":\"D_OFFICE\",\"isChiefDept\":\"1\"},{\"deptId\":\"D_IT\",\"isChiefDept\":\"1\"}]"))
                .andExpect(jsonPath("$.flag").value("failure"))
                .andExpect(jsonPath("$.error").value("用户只能有一个主部门"));
    }

    @Test
    public void savesListsAndDeletesUserRoles() throws Exception {
        // Returns lookup lists keyed by field name; validFlag is expected to have two entries.
        mvc.perform(post(URL + "getRoleCode").session(session))
                .andExpect(jsonPath("$.validFlag", hasSize(2)));
        mvc.perform(post(URL + "saveMapRole").param("userId", "2").param("datas", "1,2").session(session))
                .andExpect(jsonPath("$.flag").value("success"));
        mvc.perform(post(URL + "getMapUserRole").param("userId", "2").session(session))
                .andExpect(jsonPath("$.rows", hasSize(2)));
        // Removing role 1 leaves one row, for role 2.
        mvc.perform(post(URL + "deleteMapRole").param("userId", "2").param("ids", "1").session(session))
                .andExpect(jsonPath("$.flag").value("success"));
        mvc.perform(post(URL + "getMapUserRole").param("userId", "2").session(session))
                .andExpect(jsonPath("$.rows", hasSize(1)))
                .andExpect(jsonPath("$.rows[0].roleName").value("办公用户"));
        // A role ID that does not exist makes the save fail.
        mvc.perform(post(URL + "saveMapRole").param("userId", "2").param("datas", "nosuchrole").session(session))
                .andExpect(jsonPath("$.flag").value("failure"));
    }

    @Test
    public void exportsClientRowsToExcel() throws Exception {
        // dataGridFields is an array of column arrays. Its title 姓名 lands in cell 1 and loginName
        // in cell 2, so cell 0 holds none of the named fields.
        byte[] xlsx = mvc.perform(post(URL + "exportClient").session(session)
                .param("dataGridFields", "[[{\"field\":\"ck\",\"checkbox\":true},{\"field\":\"name\",\"title\":\"姓名\"},"
                        + "{\"field\":\"loginName\",\"title\":\"登录名\"}]]")
                .param("datas", "[{\"name\":\"张三\",\"loginName\":\"zhangsan\"}]"))
                .andReturn().getResponse().getContentAsByteArray();
        Sheet sheet = new XSSFWorkbook(new ByteArrayInputStream(xlsx)).getSheetAt(0);
        assertEquals("姓名", sheet.getRow(0).getCell(1).getStringCellValue());
        assertEquals("zhangsan", sheet.getRow(1).getCell(2).getStringCellValue());
    }

    @Test
    public void exportsAllUsersFromServer() throws Exception {
        // With hasRowNum false the columns start at cell 0. getLastRowNum of 2 means a title row
        // plus two users, the second of which is 张三.
        byte[] xlsx = mvc.perform(post(URL + "exportServer").param("hasRowNum", "false").session(session)
                .param("dataGridFields", "[[{\"field\":\"NAME\",\"title\":\"姓名\"},{\"field\":\"DEPT_NAME\",\"title\":\"部门\"}]]"))
                .andReturn().getResponse().getContentAsByteArray();
        Sheet sheet = new XSSFWorkbook(new ByteArrayInputStream(xlsx)).getSheetAt(0);
        assertEquals(2, sheet.getLastRowNum());
        assertEquals("部门", sheet.getRow(0).getCell(1).getStringCellValue());
        assertEquals("张三", sheet.getRow(2).getCell(0).getStringCellValue());
        assertEquals("软件开发部", sheet.getRow(2).getCell(1).getStringCellValue());
    }
}
