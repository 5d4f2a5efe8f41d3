/*
 * Serializable result of one import, as returned by ExcelImportReport.saveImportRecord: the import
 * title, the success and failure counts, and the finished user message. The counts are stored as
 * given, and the message text is built entirely by the report, so its wording is changed there.
 */
package ixrano.platform6.core.excel.imp.entity;

import java.io.Serializable;

/**
 * 导入结果：导入名称、成功与失败条数、给用户的结果信息.
 */
public class ExcelImportResult implements Serializable {
    private static final long serialVersionUID = 1L;

    private String title;
    private int successCount;
    private int failedCount;
    private String message;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getSuccessCount() {
        return successCount;
    }

    public void setSuccessCount(int successCount) {
        this.successCount = successCount;
    }

    public int getFailedCount() {
        return failedCount;
    }

    public void setFailedCount(int failedCount) {
        this.failedCount = failedCount;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
