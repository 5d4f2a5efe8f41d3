/*
 * Holds paging input and output for list requests: page and rows start at 1 and 10, while
 * totalCount and totalPage stay 0 until set. Every field is a plain bean property with no range
 * check.
 */
package ixrano.platform6.core.rest.msg;

import java.io.Serializable;

/**
 * 分页参数：页号、每页条数，及查得的总数与总页数.
 */
public class PageParameter implements Serializable {
    private static final long serialVersionUID = 1L;

    private int page = 1;
    private int rows = 10;
    /**
     * Nothing here derives totalPage from this and rows.
     */
    private long totalCount;
    private int totalPage;

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public int getRows() {
        return rows;
    }

    public void setRows(int rows) {
        this.rows = rows;
    }

    public long getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(long totalCount) {
        this.totalCount = totalCount;
    }

    public int getTotalPage() {
        return totalPage;
    }

    public void setTotalPage(int totalPage) {
        this.totalPage = totalPage;
    }
}
