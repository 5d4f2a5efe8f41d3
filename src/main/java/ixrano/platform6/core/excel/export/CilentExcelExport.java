/*
 * Export source whose rows come from JSON text sent by the page. setData parses that text once
 * into a list of maps, and ExcelExport.fill reads the list through getRows.
 */
package ixrano.platform6.core.excel.export;

import ixrano.platform6.commons.utils.JsonHelper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import com.fasterxml.jackson.core.type.TypeReference;

/**
 * 客户端导出：导出页面表格当前的数据（页面传来的行 JSON）.
 */
public class CilentExcelExport extends ExcelExport {
    private List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();

    /**
     * @param datas 行数据 JSON 数组；为空时无数据
     */
    public void setData(String datas) {
        // Null or blank text yields an empty list, so the sheet gets only its title row.
        rows = datas == null || datas.trim().isEmpty() ? new ArrayList<Map<String, Object>>()
                : JsonHelper.getInstance().readValue(datas, new TypeReference<List<Map<String, Object>>>() { });
    }

    @Override
    protected Collection<Map<String, Object>> getRows() {
        return rows;
    }
}
