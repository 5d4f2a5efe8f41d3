/*
 * Holds one page of a paged query: the requested page number and size, the total record count and
 * that page's records. Every property is plainly mutable with no checks, so a caller may store any
 * page number, size or list, including null.
 */
package ixrano.platform6.core.jdbc;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 分页对象：页号（从1开始）、每页记录数、总记录数与当前页数据.
 */
public class Page<T> implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Pages count from 1, so a Page built with the no-arg constructor asks for the first page of
     * 10 records.
     */
    private int pageNo = 1;
    private int pageSize = 10;
    private long entityCount;
    /**
     * Starts as an empty list rather than null, though setEntities can still replace it with null.
     */
    private List<T> entities = new ArrayList<T>();

    public Page() {
    }

    public Page(int pageNo, int pageSize) {
        this.pageNo = pageNo;
        this.pageSize = pageSize;
    }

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

    public long getEntityCount() {
        return entityCount;
    }

    public void setEntityCount(long entityCount) {
        this.entityCount = entityCount;
    }

    public List<T> getEntities() {
        return entities;
    }

    public void setEntities(List<T> entities) {
        this.entities = entities;
    }
}
