/*
 * Holds a menu's name and description in one language as a serializable bean. SysMenu's tlId
 * refers to the id of such a row.
 */
package ixrano.platform6.api.sysmenu.dto;

import java.io.Serializable;

/**
 * 菜单多语言：菜单在一种语言下的名称、描述.
 */
public class SysMenuTl implements Serializable {
    private static final long serialVersionUID = 1L;

    private String id;
    /**
     * Id of the SysMenu this translation belongs to.
     */
    private String sysMenuId;
    /**
     * Together with sysMenuId this picks the row. Nothing here stops two rows for the same
     * language.
     */
    private String languageCode;
    private String name;
    private String comments;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSysMenuId() {
        return sysMenuId;
    }

    public void setSysMenuId(String sysMenuId) {
        this.sysMenuId = sysMenuId;
    }

    public String getLanguageCode() {
        return languageCode;
    }

    public void setLanguageCode(String languageCode) {
        this.languageCode = languageCode;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getComments() {
        return comments;
    }

    public void setComments(String comments) {
        this.comments = comments;
    }
}
