/*
 * Holds a full menu record for maintenance as a serializable bean. It carries placement
 * (application, parent, group, order), display settings held as Strings, and the current-language
 * name, description and translation id. hasChild and menuView support tree display and page
 * scanning.
 */
package ixrano.platform6.api.sysmenu.dto;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * SysMenu.
 */
public class SysMenu implements Serializable {
    private static final long serialVersionUID = 1L;

    private String id;
    private String sysApplicationId;
    /**
     * Parent menu id. Menus link to each other only by id.
     */
    private String parentId;
    private String code;
    private String name;
    private String menuGroup;
    private String status;
    private String type;
    /**
     * Flag stored as text, like isMenu, scroll, isclose, isShowTitle, isDrag and refresh. Compare
     * them as strings.
     */
    private String isRobbin;
    private String isMenu;
    private String orgIdentity;
    private String url;
    private String image;
    /**
     * BigDecimal order that may be null. SysMenuVo sorts a null order after every numbered one.
     */
    private BigDecimal orderBy;
    private String scroll;
    private String isclose;
    private String isShowTitle;
    private String isDrag;
    private String moreurl;
    /**
     * Height is text, so any unit or format passes through unchanged.
     */
    private String height;
    private String refresh;
    /** 当前语言的菜单描述（多语言表）. */
    private String comments;
    /** 当前语言的多语言记录ID. */
    private String tlId;
    /** 名称、描述所用的语言. */
    private String languageCode;
    /** 菜单名称（移动菜单时携带当前语言的名称）. */
    private String menuName;
    /**
     * Boxed Boolean with three states: true, false, or null when not yet worked out. Unboxing null
     * throws NullPointerException.
     */
    private Boolean hasChild;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSysApplicationId() {
        return sysApplicationId;
    }

    public void setSysApplicationId(String sysApplicationId) {
        this.sysApplicationId = sysApplicationId;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMenuGroup() {
        return menuGroup;
    }

    public void setMenuGroup(String menuGroup) {
        this.menuGroup = menuGroup;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getIsRobbin() {
        return isRobbin;
    }

    public void setIsRobbin(String isRobbin) {
        this.isRobbin = isRobbin;
    }

    public String getIsMenu() {
        return isMenu;
    }

    public void setIsMenu(String isMenu) {
        this.isMenu = isMenu;
    }

    public String getOrgIdentity() {
        return orgIdentity;
    }

    public void setOrgIdentity(String orgIdentity) {
        this.orgIdentity = orgIdentity;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public BigDecimal getOrderBy() {
        return orderBy;
    }

    public void setOrderBy(BigDecimal orderBy) {
        this.orderBy = orderBy;
    }

    public String getScroll() {
        return scroll;
    }

    public void setScroll(String scroll) {
        this.scroll = scroll;
    }

    public String getIsclose() {
        return isclose;
    }

    public void setIsclose(String isclose) {
        this.isclose = isclose;
    }

    public String getIsShowTitle() {
        return isShowTitle;
    }

    public void setIsShowTitle(String isShowTitle) {
        this.isShowTitle = isShowTitle;
    }

    public String getIsDrag() {
        return isDrag;
    }

    public void setIsDrag(String isDrag) {
        this.isDrag = isDrag;
    }

    public String getComments() {
        return comments;
    }

    public void setComments(String comments) {
        this.comments = comments;
    }

    public String getTlId() {
        return tlId;
    }

    public void setTlId(String tlId) {
        this.tlId = tlId;
    }

    public String getLanguageCode() {
        return languageCode;
    }

    public void setLanguageCode(String languageCode) {
        this.languageCode = languageCode;
    }

    public String getMenuName() {
        return menuName;
    }

    public void setMenuName(String menuName) {
        this.menuName = menuName;
    }

    public Boolean getHasChild() {
        return hasChild;
    }

    public void setHasChild(Boolean hasChild) {
        this.hasChild = hasChild;
    }

    /** 菜单对应的页面（JSP），菜单URL不是页面地址时用于扫描页面组件. */
    private String menuView;

    public String getMenuView() {
        return menuView;
    }

    public void setMenuView(String menuView) {
        this.menuView = menuView;
    }

    /**
     * moreurl, height and refresh are plain fields whose accessors come after menuView.
     */
    public String getMoreurl() {
        return moreurl;
    }

    public void setMoreurl(String moreurl) {
        this.moreurl = moreurl;
    }

    public String getHeight() {
        return height;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public String getRefresh() {
        return refresh;
    }

    public void setRefresh(String refresh) {
        this.refresh = refresh;
    }
}
