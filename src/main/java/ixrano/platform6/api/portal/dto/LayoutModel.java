/*
 * Serializable holder for one layout cell: the row and column it sits in, and its width.
 */
package ixrano.platform6.api.portal.dto;

import java.io.Serializable;

/**
 * LayoutModel.
 */
public class LayoutModel implements Serializable {
    private static final long serialVersionUID = 1L;

    private String rowId;
    private String columnId;
    /**
     * Width is kept as text, like the width attribute SysPortletUtil reads, so values such as
     * "50%" pass through unchanged.
     */
    private String width;

    public String getRowId() {
        return rowId;
    }

    public void setRowId(String rowId) {
        this.rowId = rowId;
    }

    public String getColumnId() {
        return columnId;
    }

    public void setColumnId(String columnId) {
        this.columnId = columnId;
    }

    public String getWidth() {
        return width;
    }

    public void setWidth(String width) {
        this.width = width;
    }
}
