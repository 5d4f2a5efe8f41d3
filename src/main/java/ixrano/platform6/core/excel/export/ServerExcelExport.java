/*
 * Export source for rows already held on the server: setData stores the given collection or array
 * as the rows that ExcelExport.fill iterates.
 */
package ixrano.platform6.core.excel.export;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Map;

/**
 * 服务器端导出：导出后台查询出的全部数据.
 */
public class ServerExcelExport extends ExcelExport {
    private Collection<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();

    public void setData(Collection<Map<String, Object>> data) {
        // Null becomes an empty list, so getRows never returns null; a non-null collection is kept
        // as it is, not copied.
        rows = data == null ? new ArrayList<Map<String, Object>>() : data;
    }

    public void setData(Map<String, Object>[] data) {
        setData(data == null ? null : Arrays.asList(data));
    }

    @Override
    protected Collection<Map<String, Object>> getRows() {
        return rows;
    }
}
