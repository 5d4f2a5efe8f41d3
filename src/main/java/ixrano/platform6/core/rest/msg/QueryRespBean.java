/*
 * Reply to a paged query, pairing a PageParameter with the records of the current page. The
 * records use the pagehelper Page, which is itself an ArrayList, so the result behaves and
 * serialises like a plain list.
 */
package ixrano.platform6.core.rest.msg;

import ixrano.platform6.core.mybatis.pagehelper.Page;

import java.io.Serializable;

/**
 * 分页查询应答：分页参数（含总数）与当前页数据.
 */
public class QueryRespBean<T> implements Serializable {
    private static final long serialVersionUID = 1L;

    private PageParameter pageParameter;
    private Page<T> result;

    public PageParameter getPageParameter() {
        return pageParameter;
    }

    public void setPageParameter(PageParameter pageParameter) {
        this.pageParameter = pageParameter;
    }

    public Page<T> getResult() {
        return result;
    }

    public void setResult(Page<T> result) {
        this.result = result;
    }
}
