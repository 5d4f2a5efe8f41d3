/*
 * Serializable data carrier for one data-permission access entry: a type, grantees split across
 * user, department, role, group and position, and a presql string. It has no logic; each setter
 * stores the given reference, each getter returns it, and every field is null until set.
 */
package ixrano.platform6.api.syspermissionresource.dto;

import java.io.Serializable;

/**
 * SysPermissionAccess.
 */
public class SysPermissionAccess implements Serializable {
    /**
     * Fixed serial version; changing it breaks reading instances serialized earlier.
     */
    private static final long serialVersionUID = 1L;

    private String id;
    private String pid;
    private String type;
    /**
     * Each access* field holds a String for one kind of grantee; any of them may be left null.
     */
    private String accessUser;
    private String accessDept;
    private String accessRole;
    private String accessGroup;
    private String accessPosition;
    private String presql;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getAccessUser() {
        return accessUser;
    }

    public void setAccessUser(String accessUser) {
        this.accessUser = accessUser;
    }

    public String getAccessDept() {
        return accessDept;
    }

    public void setAccessDept(String accessDept) {
        this.accessDept = accessDept;
    }

    public String getAccessRole() {
        return accessRole;
    }

    public void setAccessRole(String accessRole) {
        this.accessRole = accessRole;
    }

    public String getAccessGroup() {
        return accessGroup;
    }

    public void setAccessGroup(String accessGroup) {
        this.accessGroup = accessGroup;
    }

    public String getAccessPosition() {
        return accessPosition;
    }

    public void setAccessPosition(String accessPosition) {
        this.accessPosition = accessPosition;
    }

    public String getPresql() {
        return presql;
    }

    public void setPresql(String presql) {
        this.presql = presql;
    }
}
