/*
 * Holds a menu for display as a serializable bean with parent id, name, URL, type, description,
 * order and a child flag. It orders menus by orderBy, so sorting a list gives display order and
 * menus with no order go last.
 */
package ixrano.platform6.api.sysmenu.dto;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * 菜单（当前语言的名称、描述，是否有下级菜单），按排序号比较.
 */
public class SysMenuVo implements Serializable, Comparable<SysMenuVo> {
    private static final long serialVersionUID = 1L;

    private String id;
    private String parentId;
    private String name;
    private String url;
    private String type;
    private String comments;
    /**
     * May be null. compareTo then treats this menu as if its order were Long.MAX_VALUE.
     */
    private BigDecimal orderBy;
    private Boolean hasChild;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getComments() {
        return comments;
    }

    public void setComments(String comments) {
        this.comments = comments;
    }

    public BigDecimal getOrderBy() {
        return orderBy;
    }

    public void setOrderBy(BigDecimal orderBy) {
        this.orderBy = orderBy;
    }

    public Boolean getHasChild() {
        return hasChild;
    }

    public void setHasChild(Boolean hasChild) {
        this.hasChild = hasChild;
    }

    @Override
    public int compareTo(SysMenuVo o) {
        // A null order becomes Long.MAX_VALUE. For orders 2, null and 1, sorting yields 1, 2,
        // null, and two nulls compare as 0.
        BigDecimal a = orderBy == null ? BigDecimal.valueOf(Long.MAX_VALUE) : orderBy;
        // BigDecimal compareTo ignores scale, so orders 1 and 1.0 compare equal and keep their
        // relative place in a stable sort.
        return a.compareTo(o.orderBy == null ? BigDecimal.valueOf(Long.MAX_VALUE) : o.orderBy);
    }
}
