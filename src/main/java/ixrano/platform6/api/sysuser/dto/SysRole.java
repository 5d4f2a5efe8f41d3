/*
 * Serializable bean for one role, as returned by SysRoleAPI's lookups. It holds the role's code
 * and name, its ordering and flags, and the ids and names of its application and department. It
 * has no behaviour.
 */
package ixrano.platform6.api.sysuser.dto;

import java.io.Serializable;

/**
 * 系统角色.
 */
public class SysRole implements Serializable {
    /**
     * Fixed at 1L; changing it breaks deserialization of older serialized instances.
     */
    private static final long serialVersionUID = 1L;

    private String id;
    /**
     * SysUserRoleAPI sends a FixedRole constant's name under the key roleCode, so that is the form
     * fixed-role codes take in requests.
     */
    private String roleCode;
    private String roleName;
    private String desc;
    /**
     * A nullable Long; nothing in this class sorts by it.
     */
    private Long orderBy;
    private String validFlag;
    private String usageModifier;
    private String sysApplicationId;
    /**
     * Stored next to sysApplicationId, but the class does not keep the pair in step; the same
     * holds for sysDeptId and sysDeptName.
     */
    private String sysApplicationName;
    private String sysDeptId;
    private String sysDeptName;
    private String orgIdentity;
    /** 角色类型（PLATFORM_SYS_ROLETYPE）. */
    private String roleType;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getRoleCode() {
        return roleCode;
    }

    public void setRoleCode(String roleCode) {
        this.roleCode = roleCode;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public Long getOrderBy() {
        return orderBy;
    }

    public void setOrderBy(Long orderBy) {
        this.orderBy = orderBy;
    }

    public String getValidFlag() {
        return validFlag;
    }

    public void setValidFlag(String validFlag) {
        this.validFlag = validFlag;
    }

    public String getUsageModifier() {
        return usageModifier;
    }

    public void setUsageModifier(String usageModifier) {
        this.usageModifier = usageModifier;
    }

    public String getSysApplicationId() {
        return sysApplicationId;
    }

    public void setSysApplicationId(String sysApplicationId) {
        this.sysApplicationId = sysApplicationId;
    }

    public String getSysApplicationName() {
        return sysApplicationName;
    }

    public void setSysApplicationName(String sysApplicationName) {
        this.sysApplicationName = sysApplicationName;
    }

    public String getSysDeptId() {
        return sysDeptId;
    }

    public void setSysDeptId(String sysDeptId) {
        this.sysDeptId = sysDeptId;
    }

    public String getSysDeptName() {
        return sysDeptName;
    }

    public void setSysDeptName(String sysDeptName) {
        this.sysDeptName = sysDeptName;
    }

    public String getOrgIdentity() {
        return orgIdentity;
    }

    public void setOrgIdentity(String orgIdentity) {
        this.orgIdentity = orgIdentity;
    }

    /**
     * Returned as stored; the class does not check it against any code list.
     */
    public String getRoleType() {
        return roleType;
    }

    public void setRoleType(String roleType) {
        this.roleType = roleType;
    }
}
