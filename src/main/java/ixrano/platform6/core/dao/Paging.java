/*
 * Carries a paged query in both directions: the caller sets page number, page size, ordering and
 * the autoCount flag, and the query fills in the total count and the rows of the page. getFirst
 * and getTotalPages derive the row offset and the page count from these fields.
 */
package ixrano.platform6.core.dao;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 分页查询：页号、每页条数、排序，及查得的总数与本页数据.
 */
public class Paging<T> implements Serializable {
    private static final long serialVersionUID = 1L;

    private int pageNo = 1;
    private int pageSize = 10;
    private boolean autoCount;
    private String order;
    private long totalCount;
    private List<T> result = new ArrayList<T>();

    public int getPageNo() {
        return pageNo;
    }

    public void setPageNo(int pageNo) {
        this.pageNo = pageNo;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public boolean isAutoCount() {
        return autoCount;
    }

    public void setAutoCount(boolean autoCount) {
        this.autoCount = autoCount;
    }

    public String getOrder() {
        return order;
    }

    public void setOrder(String order) {
        this.order = order;
    }

    public long getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(long totalCount) {
        this.totalCount = totalCount;
    }

    public List<T> getResult() {
        return result;
    }

    public void setResult(List<T> result) {
        this.result = result;
    }

    /**
     * 本页第一条的下标（从0起）.
     */
    public int getFirst() {
        // Example: pageNo 3 and pageSize 10 give offset 20; pageNo 0 would give -10.
        return (pageNo - 1) * pageSize;
    }

    /**
     * 总页数.
     */
    public long getTotalPages() {
        // Ceiling division: 25 rows at size 10 give (25 + 9) / 10 = 3 pages; a page size below 1
        // gives 0.
        return pageSize < 1 ? 0 : (totalCount + pageSize - 1) / pageSize;
    }
}
