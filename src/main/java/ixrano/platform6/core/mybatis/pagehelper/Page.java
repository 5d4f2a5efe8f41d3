/*
 * A page of results that is itself the list of records; getResult returns this same object, so
 * changes made through either reference are shared.
 */
package ixrano.platform6.core.mybatis.pagehelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 一页数据.
 */
public class Page<E> extends ArrayList<E> {
    private static final long serialVersionUID = 1L;

    public List<E> getResult() {
        return this;
    }
}
