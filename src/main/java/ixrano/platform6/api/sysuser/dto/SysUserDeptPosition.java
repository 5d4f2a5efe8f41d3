/*
 * Holds one link between a user, a department and a position, with two string flags for chief
 * department and manager. Getters and setters only store and return each field, and the class is
 * Serializable, so a link can be passed or stored as a single unit.
 */
package ixrano.platform6.api.sysuser.dto;

import java.io.Serializable;

/**
 * 用户的部门与岗位（sysUserDeptPosition）：isChiefDept 为 "1" 时是主部门.
 */
public class SysUserDeptPosition implements Serializable {
    private static final long serialVersionUID = 1L;

    private String id;
    private String userId;
    private String deptId;
    private String positionId;
    /**
     * The flag is a String, not a boolean, so compare it with equals; any value other than the one
     * named above means not chief.
     */
    private String isChiefDept;
    private String isManager;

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

    public String getPositionId() {
        return positionId;
    }

    public void setPositionId(String positionId) {
        this.positionId = positionId;
    }

    public String getIsChiefDept() {
        return isChiefDept;
    }

    public void setIsChiefDept(String isChiefDept) {
        this.isChiefDept = isChiefDept;
    }

    public String getIsManager() {
        return isManager;
    }

    public void setIsManager(String isManager) {
        this.isManager = isManager;
    }
}
