/*
 * Serializable data-permission resource. PermissionComponentUtil builds these from datagrid tables
 * found on JSP pages, filling only datagrid with the table id and name with its title, or the id
 * when there is no title, and leaving every other field null.
 */
package ixrano.platform6.api.syspermissionresource.dto;

import java.io.Serializable;

/**
 * SysPermissionResource.
 */
public class SysPermissionResource implements Serializable {
    private static final long serialVersionUID = 1L;

    private String id;
    private String parentId;
    private String name;
    private String datagrid;
    /**
     * Stored as raw text; this class neither parses nor escapes it.
     */
    private String sql;
    /**
     * A String, not a boolean, so its accepted values are set by whoever fills it.
     */
    private String isSecret;
    private String description;
    private String orgIdentity;
    private String logAppId;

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

    public String getDatagrid() {
        return datagrid;
    }

    public void setDatagrid(String datagrid) {
        this.datagrid = datagrid;
    }

    public String getSql() {
        return sql;
    }

    public void setSql(String sql) {
        this.sql = sql;
    }

    public String getIsSecret() {
        return isSecret;
    }

    public void setIsSecret(String isSecret) {
        this.isSecret = isSecret;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getOrgIdentity() {
        return orgIdentity;
    }

    public void setOrgIdentity(String orgIdentity) {
        this.orgIdentity = orgIdentity;
    }

    public String getLogAppId() {
        return logAppId;
    }

    public void setLogAppId(String logAppId) {
        this.logAppId = logAppId;
    }
}
