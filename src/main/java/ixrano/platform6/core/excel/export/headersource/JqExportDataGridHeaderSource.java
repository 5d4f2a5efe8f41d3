/*
 * Holds a jqGrid column model and an optional skip list. Once set on an ExcelExport, it supplies
 * the columns in place of that export's own header JSON, and getHeaders reparses the JSON through
 * ExcelExport.parseHeaders on every call.
 */
package ixrano.platform6.core.excel.export.headersource;

import ixrano.platform6.core.excel.export.ExcelExport;
import ixrano.platform6.core.excel.export.entity.DataGridHeader;

import java.util.List;

/**
 * jqGrid 表格的导出列：页面传来的 colModel JSON（[{"name":..,"label":..,"hidden":..}]）.
 */
public class JqExportDataGridHeaderSource {
    private final String colModel;
    private String unexportColumn;

    public JqExportDataGridHeaderSource(String colModel) {
        this.colModel = colModel;
    }

    /**
     * @param unexportColumn 不导出的字段，逗号分隔
     */
    public void setUnexportColumn(String unexportColumn) {
        this.unexportColumn = unexportColumn;
    }

    public List<DataGridHeader> getHeaders() {
        return ExcelExport.parseHeaders(colModel, unexportColumn);
    }
}
