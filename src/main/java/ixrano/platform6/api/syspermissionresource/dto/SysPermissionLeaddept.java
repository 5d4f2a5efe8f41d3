/*
 * Serializable record joining a user id to a department id under an organization identity; it only
 * stores values, and every field stays null until set.
 */
package ixrano.platform6.api.syspermissionresource.dto;

import java.io.Serializable;

/**
 * SysPermissionLeaddept.
 */
public class SysPermissionLeaddept implements Serializable {
    private static final long serialVersionUID = 1L;

    private String id;
    /**
     * Plain String ids; nothing here checks that they exist.
     */
    private String userId;
    private String deptId;
    private String orgIdentity;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getDeptId() {
        return deptId;
    }

    public void setDeptId(String deptId) {
        this.deptId = deptId;
    }

    public String getOrgIdentity() {
        return orgIdentity;
    }

    public void setOrgIdentity(String orgIdentity) {
        this.orgIdentity = orgIdentity;
    }
}
