/*
 * Serializable view of a user group that flattens the group's own fields with the name and
 * description for one language into a single bean. It only stores values and has no behaviour.
 */
package ixrano.platform6.api.sysuser.dto;

import java.io.Serializable;

/**
 * 用户组（含当前语言的名称、描述；sysLanguageCode 为空时取会话语言）.
 */
public class SysGroupVo implements Serializable {
    private static final long serialVersionUID = 1L;

    private String id;
    private String groupName;
    private String groupDesc;
    /**
     * A Long, so an unset order is null rather than 0, and comparisons must handle that.
     */
    private Long orderBy;
    private String validFlag;
    /**
     * Only carries the code; no fallback to another language is applied in this class.
     */
    private String sysLanguageCode;
    /**
     * A plain String, as in SysDept, SysPosition and SysRole.
     */
    private String orgIdentity;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getGroupDesc() {
        return groupDesc;
    }

    public void setGroupDesc(String groupDesc) {
        this.groupDesc = groupDesc;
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

    public String getSysLanguageCode() {
        return sysLanguageCode;
    }

    public void setSysLanguageCode(String sysLanguageCode) {
        this.sysLanguageCode = sysLanguageCode;
    }

    public String getOrgIdentity() {
        return orgIdentity;
    }

    public void setOrgIdentity(String orgIdentity) {
        this.orgIdentity = orgIdentity;
    }
}
