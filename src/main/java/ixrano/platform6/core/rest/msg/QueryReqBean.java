/*
 * Request for a paged query: a PageParameter describing the wanted page, plus search conditions of
 * any type. Both start null with no defaults, so the caller must set them.
 */
package ixrano.platform6.core.rest.msg;

import java.io.Serializable;

/**
 * 分页查询请求：分页参数与查询条件.
 */
public class QueryReqBean<T> implements Serializable {
    private static final long serialVersionUID = 1L;

    private PageParameter pageParameter;
    private T searchParams;

    public PageParameter getPageParameter() {
        return pageParameter;
    }

    public void setPageParameter(PageParameter pageParameter) {
        this.pageParameter = pageParameter;
    }

    public T getSearchParams() {
        return searchParams;
    }

    public void setSearchParams(T searchParams) {
        this.searchParams = searchParams;
    }
}
