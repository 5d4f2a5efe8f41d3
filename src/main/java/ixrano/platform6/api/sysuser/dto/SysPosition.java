/*
 * Serializable bean for one position. SysUserDeptPositionAPI returns it for a user's chief
 * position and falls back to a new instance, with all fields null, when there is none.
 */
package ixrano.platform6.api.sysuser.dto;

import java.io.Serializable;

/**
 * 系统岗位.
 */
public class SysPosition implements Serializable {
    /**
     * Fixed at 1L; changing it breaks deserialization of older serialized instances.
     */
    private static final long serialVersionUID = 1L;

    private String id;
    private String positionCode;
    private String positionName;
    private String positionDesc;
    /**
     * A nullable Long, so sorting must handle missing values.
     */
    private Long orderBy;
    private String validFlag;
    private String orgIdentity;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPositionCode() {
        return positionCode;
    }

    public void setPositionCode(String positionCode) {
        this.positionCode = positionCode;
    }

    /**
     * Null on the empty fallback instance, which is how a missing chief position shows through.
     */
    public String getPositionName() {
        return positionName;
    }

    public void setPositionName(String positionName) {
        this.positionName = positionName;
    }

    public String getPositionDesc() {
        return positionDesc;
    }

    public void setPositionDesc(String positionDesc) {
        this.positionDesc = positionDesc;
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

    public String getOrgIdentity() {
        return orgIdentity;
    }

    public void setOrgIdentity(String orgIdentity) {
        this.orgIdentity = orgIdentity;
    }
}
