/*
 * Drives the coding-selection controller under /cc/sysCodingSelect/ through MockMvc with the
 * shared session. It checks that the page resolves to its manager view and that the used-codings
 * query both pages and filters by module name. It also checks that the Excel export returns a
 * workbook holding the matching rows. The export test first adds its own used-coding record, then
 * parses the response bytes with Apache POI.
 */
package ixrano.platform6.centralcontrol.syscoding;

import static org.hamcrest.Matchers.contains;
import static org.junit.Assert.assertEquals;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.view;

import ixrano.platform6.ConsoleTestBase;

import java.io.ByteArrayInputStream;
import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.Test;

public class CcCodingSelectControllerTest extends ConsoleTestBase {
    private static final String URL = "/cc/sysCodingSelect/";

    @Test
    public void selectPageOpens() throws Exception {
        mvc.perform(get(URL + "sysCodingSelectinfo").session(session))
                .andExpect(view().name("avicit/platform6/centralcontrol/syscodingselect/sysCodingSelectManager"));
    }

    @Test
    public void listsUsedCodings() throws Exception {
        // With rows=2 on page 1, total still reports all 3 matches while only the first two coding
        // values come back, so total counts the whole result, not the page.
        mvc.perform(get(URL + "getUsedCodingData").param("appId", "1").param("page", "1").param("rows", "2").session(session))
                .andExpect(jsonPath("$.total").value(3)).andExpect(jsonPath("$.rows[*].codingValue", contains("WZ010010001", "WZ010020001")));
        // Without appId or paging parameters, the module-name filter alone narrows the result to
        // one coding.
        mvc.perform(get(URL + "getUsedCodingData").param("searchModuleName", "采购").session(session))
                .andExpect(jsonPath("$.rows[*].codingValue", contains("WZ020010001")));
    }

    @Test
    public void exportsUsedCodingsToExcel() throws Exception {
        Map<String, Object> used = new LinkedHashMap<String, Object>();
        used.put("codingName", "合同编号");
        used.put("codingValue", "HTCW2024050001");
        used.put("moduleName", "合同管理");
        used.put("creationDate", "2024-05-06T08:00:00.000+08:00");
        db.insert("sysCodingUsedInfo", used);
        byte[] xlsx = mvc.perform(get(URL + "exportExcel4CodingSelectData").param("searchModuleName", "合同").session(session))
                .andReturn().getResponse().getContentAsByteArray();
        try (XSSFWorkbook book = new XSSFWorkbook(new ByteArrayInputStream(xlsx))) {
            // Two physical rows means a header row plus exactly one data row, so filtering on part
            // of the module name matched only the record added above. Cell 1 holds the coding
            // value and cell 2 the module name.
            assertEquals(2, book.getSheet("编码导出").getPhysicalNumberOfRows());
            Row row = book.getSheet("编码导出").getRow(1);
            assertEquals("HTCW2024050001", row.getCell(1).getStringCellValue());
            assertEquals("合同管理", row.getCell(2).getStringCellValue());
        }
    }
}
