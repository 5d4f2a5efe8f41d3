/*
 * Pair of field name and column title with no setters. parseHeaders builds it, and fill reads it
 * to place titles and to pick values from each row map.
 */
package ixrano.platform6.core.excel.export.entity;

import java.io.Serializable;

/**
 * 导出的列：字段名与列标题.
 */
public class DataGridHeader implements Serializable {
    private static final long serialVersionUID = 1L;

    private String field;
    private String title;

    public DataGridHeader(String field, String title) {
        this.field = field;
        this.title = title;
    }

    public String getField() {
        return field;
    }

    public String getTitle() {
        return title;
    }
}
