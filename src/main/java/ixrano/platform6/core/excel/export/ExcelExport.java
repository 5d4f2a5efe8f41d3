/*
 * Writes a table to one sheet of a POI workbook. Columns come either from a jqGrid header source
 * set on the export or from the page's column JSON, minus a comma list of fields to skip; rows
 * come from the subclass through getRows. Callers set the options first, and then ExcelDownView
 * calls fill. Each value can pass through an optional IFormatField hook before it is written as a
 * number or as text.
 */
package ixrano.platform6.core.excel.export;

import ixrano.platform6.commons.utils.JsonHelper;
import ixrano.platform6.core.excel.export.entity.DataGridHeader;
import ixrano.platform6.core.excel.export.headersource.JqExportDataGridHeaderSource;
import ixrano.platform6.core.excel.export.inf.IFormatField;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;

import com.fasterxml.jackson.databind.JsonNode;

/**
 * Excel 导出：表格的列（页面传来的列定义 JSON）与数据写成一个工作表，由视图 excel.down 输出.
 */
public abstract class ExcelExport {
    private String fileName = "导出excel";
    private String sheetName = "sheet1";
    private boolean hasRowNum = true;
    private String unexportColumn;
    private String dataGridHeaders;
    private JqExportDataGridHeaderSource userDefinedGridHeader;
    private IFormatField formatField;

    /**
     * 导出的数据行.
     */
    protected abstract Collection<Map<String, Object>> getRows();

    /**
     * 按列定义与数据写入工作表：首行为列标题，hasRowNum 时首列为序号.
     */
    public void fill(Workbook workbook) {
        // When a header source is set it takes precedence, and this object's dataGridHeaders and
        // unexportColumn are ignored.
        List<DataGridHeader> headers = userDefinedGridHeader != null ? userDefinedGridHeader.getHeaders()
                : parseHeaders(dataGridHeaders, unexportColumn);
        Sheet sheet = workbook.createSheet(sheetName);
        int first = hasRowNum ? 1 : 0;
        Row title = sheet.createRow(0);
        if (hasRowNum) {
            title.createCell(0).setCellValue("序号");
        }
        for (int i = 0; i < headers.size(); i++) {
            title.createCell(first + i).setCellValue(headers.get(i).getTitle());
        }
        // Row 0 holds the titles, so data starts at row 1; r also serves as the 1-based sequence
        // number written in column 0.
        int r = 1;
        for (Map<String, Object> data : getRows()) {
            Row row = sheet.createRow(r);
            if (hasRowNum) {
                row.createCell(0).setCellValue(r);
            }
            for (int i = 0; i < headers.size(); i++) {
                DataGridHeader header = headers.get(i);
                // The formatter receives the header, the whole row and the field name, so it can
                // combine several fields; without a formatter the raw map value is used.
                Object value = formatField != null ? formatField.formatField(header, data, header.getField())
                        : data.get(header.getField());
                Cell cell = row.createCell(first + i);
                // Numbers become numeric cells through doubleValue. Everything else, dates
                // included, is written as its String.valueOf text, and null as an empty string.
                if (value instanceof Number) {
                    cell.setCellValue(((Number) value).doubleValue());
                } else {
                    cell.setCellValue(value == null ? "" : String.valueOf(value));
                }
            }
            r++;
        }
    }

    /**
     * 解析列定义：easyui 的 columns（[[{"field","title","hidden","checkbox"}]]，可多层）或 jqGrid 的
     * colModel（[{"name","label","hidden"}]）；隐藏列、复选框列与不导出的字段不在其中.
     */
    public static List<DataGridHeader> parseHeaders(String json, String unexportColumn) {
        List<DataGridHeader> headers = new ArrayList<DataGridHeader>();
        // Null or blank JSON gives no columns, so the sheet has no data columns.
        if (json == null || json.trim().isEmpty()) {
            return headers;
        }
        Set<String> skip = new HashSet<String>();
        if (unexportColumn != null) {
            // Entries are trimmed, so "a, b" skips both a and b; an empty entry matches nothing,
            // because a column needs a non-empty field.
            for (String f : Arrays.asList(unexportColumn.split(","))) {
                skip.add(f.trim());
            }
        }
        collect(JsonHelper.getInstance().readValue(json, JsonNode.class), skip, headers);
        return headers;
    }

    private static void collect(JsonNode node, Set<String> skip, List<DataGridHeader> headers) {
        // Arrays are walked recursively at any depth, so easyui's array of column rows and
        // jqGrid's flat array both reduce to the column objects.
        if (node.isArray()) {
            for (JsonNode n : node) {
                collect(n, skip, headers);
            }
            return;
        }
        // easyui keys win: field before name, and title before label; with neither title nor
        // label, the field name serves as the title. Example: {"name":"age","label":"Age"} gives
        // field age and title Age.
        String field = node.hasNonNull("field") ? node.get("field").asText() : node.path("name").asText("");
        String title = node.hasNonNull("title") ? node.get("title").asText() : node.path("label").asText(field);
        // Columns with no field, a skipped field, a hidden flag or a checkbox flag are dropped.
        if (!field.isEmpty() && !skip.contains(field) && !node.path("hidden").asBoolean(false)
                && !node.path("checkbox").asBoolean(false)) {
            headers.add(new DataGridHeader(field, title));
        }
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setSheetName(String sheetName) {
        this.sheetName = sheetName;
    }

    public void setHasRowNum(boolean hasRowNum) {
        this.hasRowNum = hasRowNum;
    }

    public void setUnexportColumn(String unexportColumn) {
        this.unexportColumn = unexportColumn;
    }

    public void setDataGridHeaders(String dataGridHeaders) {
        this.dataGridHeaders = dataGridHeaders;
    }

    public void setUserDefinedGridHeader(JqExportDataGridHeaderSource userDefinedGridHeader) {
        this.userDefinedGridHeader = userDefinedGridHeader;
    }

    public void setFormatField(IFormatField formatField) {
        this.formatField = formatField;
    }
}
