/*
 * Holds a menu entry for display as a serializable bean. It has two groups of fields: id,
 * application, parent, code, name, URL and org field, then the current-language menu name, code,
 * URL, icon and open type. The bean does not keep the two groups in step.
 */
package ixrano.platform6.api.sysmenu.dto;

import java.io.Serializable;

/**
 * MenuDto.
 */
public class MenuDto implements Serializable {
    private static final long serialVersionUID = 1L;

    private String id;
    private String sysApplicationId;
    /**
     * Id of the parent menu entry. Menus form a tree only through these ids.
     */
    private String parentId;
    /**
     * The code, name and url set here are separate from menuCode, menuName and menuUrl. Setting
     * one leaves its counterpart unchanged.
     */
    private String code;
    private String name;
    private String url;
    private String orgIdentity;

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

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getOrgIdentity() {
        return orgIdentity;
    }

    public void setOrgIdentity(String orgIdentity) {
        this.orgIdentity = orgIdentity;
    }

    /** 当前语言的菜单名称、菜单编码、URL、图标与打开方式. */
    private String menuName;
    /**
     * Filled independently of code, so both must be set when both are read.
     */
    private String menuCode;
    private String menuUrl;
    private String menuIcon;
    /**
     * Open type stored as text. Nothing here limits which values are allowed.
     */
    private String openType;

    public String getMenuName() {
        return menuName;
    }

    public void setMenuName(String menuName) {
        this.menuName = menuName;
    }

    public String getMenuCode() {
        return menuCode;
    }

    public void setMenuCode(String menuCode) {
        this.menuCode = menuCode;
    }

    public String getMenuUrl() {
        return menuUrl;
    }

    public void setMenuUrl(String menuUrl) {
        this.menuUrl = menuUrl;
    }

    public String getMenuIcon() {
        return menuIcon;
    }

    public void setMenuIcon(String menuIcon) {
        this.menuIcon = menuIcon;
    }

    public String getOpenType() {
        return openType;
    }

    public void setOpenType(String openType) {
        this.openType = openType;
    }
}
