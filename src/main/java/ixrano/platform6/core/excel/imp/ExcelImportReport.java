/*
 * Turns import counts and failed rows into an ExcelImportResult whose message summarizes the run.
 * errorRecord is a table keyed by column index: entry 0 supplies the titles and each later entry
 * one failed row.
 */
package ixrano.platform6.core.excel.imp;

import ixrano.platform6.core.excel.imp.entity.ExcelImportResult;

import java.util.List;
import java.util.Map;

/**
 * 导入报告：成功与失败条数，以及失败记录（第一行为列标题，每行按列号给出各列的值）.
 */
public class ExcelImportReport {
    private final String title;
    private final int successCount;
    private final int failedCount;
    private final List<Map<Integer, String>> errorRecord;

    public ExcelImportReport(String title, int successCount, int failedCount, List<Map<Integer, String>> errorRecord) {
        this.title = title;
        this.successCount = successCount;
        this.failedCount = failedCount;
        this.errorRecord = errorRecord;
    }

    /**
     * 生成导入结果：结果信息给出成功、失败条数，并逐条列出失败记录.
     */
    public ExcelImportResult saveImportRecord() {
        StringBuilder msg = new StringBuilder(title).append("完成：成功").append(successCount)
                .append("条，失败").append(failedCount).append("条");
        // Starts at 1 because entry 0 is the title row; a null or single-entry list adds no
        // failure text.
        for (int i = 1; errorRecord != null && i < errorRecord.size(); i++) {
            Map<Integer, String> row = errorRecord.get(i);
            msg.append(i == 1 ? "。失败记录：" : "；");
            // Columns run from 0 to row.size() - 1 and are looked up by key, so each row's keys
            // must be 0..n-1. Titles {0:Name,1:Age} with row {0:Tom,1:x} append Name：Tom，Age：x.
            for (int col = 0; col < row.size(); col++) {
                msg.append(col == 0 ? "" : "，").append(errorRecord.get(0).get(col)).append("：").append(row.get(col));
            }
        }
        ExcelImportResult result = new ExcelImportResult();
        result.setTitle(title);
        result.setSuccessCount(successCount);
        result.setFailedCount(failedCount);
        result.setMessage(msg.toString());
        return result;
    }
}
