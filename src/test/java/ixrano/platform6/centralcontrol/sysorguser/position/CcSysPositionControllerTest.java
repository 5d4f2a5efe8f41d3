/*
 * Drives the position endpoints under /cc/sysposition/: the two pages, the filtered listing, save
 * and delete with their checks, moving users between positions, and Excel export. Form requests go
 * through call, while delete sends a one-item JSON array body. HEADERS supplies the column
 * definitions to both exports, and the tests parse the returned workbooks with POI to check cell
 * values. Each step in a test relies on the state left by the steps before it.
 */
package ixrano.platform6.centralcontrol.sysorguser.position;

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
import org.springframework.test.web.servlet.ResultActions;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;

public class CcSysPositionControllerTest extends ConsoleTestBase {
    private static final String URL = "/cc/sysposition/";
    /**
     * In the exported sheets, row 0 holds the titles and data starts at row 1. The code lands in
     * cell 1 and the name in cell 2, so cell 0 is not one of these fields.
     */
    private static final String HEADERS = "[{\"field\":\"positionCode\",\"title\":\"编码\"},{\"field\":\"positionName\",\"title\":\"名称\"}]";

    private ResultActions call(String path, String... params) throws Exception {
        MockHttpServletRequestBuilder req = post(URL + path).session(session);
        for (int i = 0; i < params.length; i += 2) {
            req.param(params[i], params[i + 1]);
        }
        return mvc.perform(req);
    }

    /**
     * Wraps the single ID in a JSON array, which is the form deleteSysPositionVo reads from the
     * request body.
     */
    private ResultActions delete(String id) throws Exception {
        return mvc.perform(post(URL + "deleteSysPositionVo").session(session).contentType("application/json").content("[\"" + id + "\"]"));
    }

    @Test
    public void pagesOpen() throws Exception {
        mvc.perform(get(URL + "syspositioninfo").session(session)).andExpect(view().name("ixrano/platform6/centralcontrol/sysposition/sysposition"));
        // The ID in the path is expected back as the request attribute positionId.
        mvc.perform(get(URL + "changePosition/P1").session(session))
                .andExpect(view().name("avicit/platform6/centralcontrol/sysposition/addUser")).andExpect(request().attribute("positionId", "P1"));
    }

    @Test
    public void listsPositions() throws Exception {
        call("getSysPositionVoList", "page", "1", "rows", "10", "positionName", "工程师")
                .andExpect(jsonPath("$.total").value(1)).andExpect(jsonPath("$.rows[0].positionCode").value("KFGCS"));
    }

    @Test
    public void addsEditsAndDeletesPosition() throws Exception {
        // Insert without an id; the generated ID is then read back from the position table by its
        // code.
        call("saveSysPositionVo", "datas", "[{\"positionCode\":\"CWZG\",\"positionName\":\"财务\",\"orderBy\":3}]").andExpect(jsonPath("$.result").value(0));
        String id = (String) db.first("sysPosition", "positionCode", "CWZG").get("id");
        // An update that carries the id and changes only the name. orderBy is left out of this
        // payload.
        call("saveSysPositionVo", "datas", "[{\"id\":\"" + id + "\",\"positionCode\":\"CWZG\",\"positionName\":\"财务主管\"}]").andExpect(jsonPath("$.result").value(0));
        call("getSysPositionVoList", "page", "1", "rows", "10", "positionCode", "CWZG").andExpect(jsonPath("$.rows[0].positionName").value("财务主管"));
        delete(id).andExpect(jsonPath("$.result").value(0));
        call("getSysPositionVoList", "page", "1", "rows", "10", "positionCode", "CWZG").andExpect(jsonPath("$.total").value(0));
    }

    @Test
    public void saveRefusesUsedCodeAndDeleteRefusesPositionWithUsers() throws Exception {
        // ZJL is already taken by a seeded position (the one the server export below finds by
        // name), so the insert is refused.
        call("saveSysPositionVo", "datas", "[{\"positionCode\":\"ZJL\",\"positionName\":\"副总\"}]")
                .andExpect(jsonPath("$.result").value(1)).andExpect(jsonPath("$.msg").value("保存失败：岗位编码【ZJL】已存在"));
        // P2 still has users (zhangsan is listed under it below), so the delete is refused with
        // the position's name in the message.
        delete("P2").andExpect(jsonPath("$.result").value(1)).andExpect(jsonPath("$.msg").value("岗位【开发工程师】下有用户，不能删除"));
    }

    @Test
    public void listsUsersOfPositionAndChangesUserPosition() throws Exception {
        // Two filter forms are used: the literal segment "null" with a positionId parameter, and
        // the ID in the path. Before the move, P1 in the path gives 2 users; after the move, the
        // positionId filter for P1 gives 1, so the two forms are not interchangeable.
        call("getUserListByPage/null", "positionId", "P2", "page", "1", "rows", "10").andExpect(jsonPath("$.rows[0].loginName").value("zhangsan"));
        call("getUserListByPage/P1", "page", "1", "rows", "10").andExpect(jsonPath("$.total").value(2));
        // Moving user 2 to P1 empties P2, which the last listing checks with a total of 0.
        call("doChangeUserPosition", "sysUserIds", "2", "positionId", "P1").andExpect(jsonPath("$.result").value(0));
        call("getUserListByPage/null", "positionId", "P1", "page", "1", "rows", "10")
                .andExpect(jsonPath("$.total").value(1)).andExpect(jsonPath("$.rows[0].positionName").value("总经理"));
        call("getUserListByPage/null", "positionId", "P2", "page", "1", "rows", "10").andExpect(jsonPath("$.total").value(0));
    }

    @Test
    public void exportsToExcelFromClientAndServer() throws Exception {
        // The server export filters by name and puts the workbook under the model attribute
        // export. getLastRowNum of 1 (zero-based) means one title row plus one data row.
        byte[] server = call("exportServer", "dataGridFields", HEADERS, "positionName", "总经理").andExpect(model().attributeExists("export"))
                .andReturn().getResponse().getContentAsByteArray();
        Sheet sheet = new XSSFWorkbook(new ByteArrayInputStream(server)).getSheetAt(0);
        assertEquals("ZJL", sheet.getRow(1).getCell(1).getStringCellValue());
        assertEquals(1, sheet.getLastRowNum());
        // The client export writes the rows passed in datas instead of querying the table, so the
        // value from the request appears in cell 2.
        byte[] client = call("exportClient", "dataGridFields", HEADERS, "datas", "[{\"positionCode\":\"X1\",\"positionName\":\"甲\"}]")
                .andReturn().getResponse().getContentAsByteArray();
        assertEquals("甲", new XSSFWorkbook(new ByteArrayInputStream(client)).getSheetAt(0).getRow(1).getCell(2).getStringCellValue());
    }
}
