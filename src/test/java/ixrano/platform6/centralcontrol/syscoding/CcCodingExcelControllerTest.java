/*
 * Tests Excel import and export of segment values for the coding rule CR_WZ. upload builds an .xls
 * workbook in memory from string rows and posts it as a multipart file with baseId, segmentIndex
 * and importType 1. sheet downloads a workbook from an export endpoint and opens its first sheet.
 * CR_WZ starts out published in these tests, so each import test that expects stored values or row
 * errors first calls cancelRule. Without that call the import is refused with errorType
 * isPublished.
 */
package ixrano.platform6.centralcontrol.syscoding;

import static org.hamcrest.Matchers.contains;
import static org.hamcrest.Matchers.hasSize;
import static org.junit.Assert.assertEquals;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.multipart;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import ixrano.platform6.ConsoleTestBase;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.junit.Test;
import org.springframework.mock.web.MockMultipartFile;
import org.springframework.test.web.servlet.ResultActions;

public class CcCodingExcelControllerTest extends ConsoleTestBase {
    private static final String URL = "/cc/sysCodingExcel/";

    /** Uploads rows (the first the titles) as segment values of segment 3 of rule CR_WZ (depends on segment 2). */
    private ResultActions upload(String[]... rows) throws Exception {
        return upload("3", rows);
    }

    private ResultActions upload(String segmentIndex, String[]... rows) throws Exception {
        // Row i of the sheet holds rows[i], and cell j holds rows[i][j] as text, so the first row
        // passed must be the titles.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (HSSFWorkbook book = new HSSFWorkbook()) {
            Sheet sheet = book.createSheet();
            for (int i = 0; i < rows.length; i++) {
                Row row = sheet.createRow(i);
                for (int j = 0; j < rows[i].length; j++) {
                    row.createCell(j).setCellValue(rows[i][j]);
                }
            }
            // The workbook is written out inside the try, before it is closed, so out holds the
            // complete file by the time it is posted.
            book.write(out);
        }
        // The file part must be named importSegmentValueFile; its content type is left null.
        return mvc.perform(multipart(URL + "importSegmentValues")
                .file(new MockMultipartFile("importSegmentValueFile", "values.xls", null, out.toByteArray()))
                .param("baseId", "CR_WZ").param("segmentIndex", segmentIndex).param("importType", "1").session(session));
    }

    /**
     * Titles for segment 3: the name and value columns of segment 2, on which it depends, come
     * first, then the segment's own name and value.
     */
    private static final String[] TITLES = {"码段2_码名称", "码段2_码值", "码名称", "码值"};

    private Sheet sheet(String path) throws Exception {
        // Sends a GET with the fixed baseId CR_WZ and segment 3; the response body is the raw xls
        // bytes.
        byte[] xls = mvc.perform(get(URL + path).param("baseId", "CR_WZ").param("segmentIndex", "3").session(session))
                .andReturn().getResponse().getContentAsByteArray();
        return new HSSFWorkbook(new ByteArrayInputStream(xls)).getSheetAt(0);
    }

    @Test
    public void importsSegmentValues() throws Exception {
        mvc.perform(post("/cc/sysCodingRule/cancelRule").param("ids", "CR_WZ").session(session));
        // Two valid rows: 铜材 "003" under 金属材料 "01", and 水泥 "001" under 建筑材料 "03". Read back, 铜材
        // follows the two values already under "01", and segment 2 lists three names with 建筑材料
        // last.
        upload(TITLES, new String[] {"金属材料", "01", "铜材", "003"}, new String[] {"建筑材料", "03", "水泥", "001"})
                .andExpect(jsonPath("$.flag").value("success"));
        mvc.perform(get("/cc/sysCodingRule/getSegmentValuesData").param("baseId", "CR_WZ").param("segmentIndex", "3")
                .param("segmentValue2", "01").session(session)).andExpect(jsonPath("$[*].segmentName", contains("钢材", "铝材", "铜材")));
        mvc.perform(get("/cc/sysCodingRule/getSegmentValuesData").param("baseId", "CR_WZ").param("segmentIndex", "2")
                .session(session)).andExpect(jsonPath("$[*].segmentName", contains("金属材料", "化工材料", "建筑材料")));
    }

    @Test
    public void badRowReportedAndListed() throws Exception {
        mvc.perform(post("/cc/sysCodingRule/cancelRule").param("ids", "CR_WZ").session(session));
        // The second row's value "04" is refused, so the whole import fails with isDataError.
        upload(TITLES, new String[] {"金属材料", "01", "铜材", "003"}, new String[] {"金属材料", "01", "锌材", "04"})
                .andExpect(jsonPath("$.flag").value("failure")).andExpect(jsonPath("$.errorType").value("isDataError"));
        // The error listing repeats the titles, with an empty message for the good row and a
        // length error for the bad one.
        mvc.perform(get(URL + "getImportErrorInfoData").session(session))
                .andExpect(jsonPath("$.columnTitleList", contains(TITLES)))
                .andExpect(jsonPath("$.rows[*].errorInfo", contains("", "码值长度错误")));
        // Nothing from the failed file is stored; even the valid 铜材 row cannot be found.
        mvc.perform(get("/cc/sysCodingRule/getSegmentValuesTableData").param("baseId", "CR_WZ").param("segmentIndex", "3")
                .param("searchNameOrValue", "铜").session(session)).andExpect(jsonPath("$.rows", hasSize(0)));
    }

    @Test
    public void importRefusedByServiceReportsFailure() throws Exception {
        mvc.perform(post("/cc/sysCodingRule/cancelRule").param("ids", "CR_WZ").session(session));
        // CR_WZ has segments 1 to 4: the service stores no values of a segment 5
        upload("5", new String[] {"码名称", "码值"}, new String[] {"其他", "9"}).andExpect(jsonPath("$.flag").value("failure"));
    }

    @Test
    public void importIntoPublishedRuleRefused() throws Exception {
        // No cancelRule call here, so the rule is still published and the import is refused.
        upload(TITLES, new String[] {"金属材料", "01", "铜材", "003"}).andExpect(jsonPath("$.errorType").value("isPublished"));
    }

    @Test
    public void exportsSegmentValues() throws Exception {
        Sheet sheet = sheet("exportSegmentValueData");
        // getLastRowNum returns the last row's index, so 3 means four rows; row 3 is then read.
        assertEquals(3, sheet.getLastRowNum());
        Row row = sheet.getRow(3);
        // The four cells are joined with "|" so that one assertion checks every column.
        assertEquals("化工材料|02|涂料|001", row.getCell(0).getStringCellValue() + "|" + row.getCell(1).getStringCellValue()
                + "|" + row.getCell(2).getStringCellValue() + "|" + row.getCell(3).getStringCellValue());
    }

    @Test
    public void downloadsTemplate() throws Exception {
        // The template's first row must match TITLES column by column.
        Row titles = sheet("downloadTemplate").getRow(0);
        for (int i = 0; i < TITLES.length; i++) {
            assertEquals(TITLES[i], titles.getCell(i).getStringCellValue());
        }
    }
}
