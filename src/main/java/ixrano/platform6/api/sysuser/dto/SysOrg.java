/*
 * Serializable bean for one organization, as returned by SysOrgAPI's id, sub-organization and
 * full-list lookups; it stores values only. It holds no name, description or place. SysOrgTl
 * carries those per language, and SysOrgAPI fetches the name separately by id and language code.
 */
package ixrano.platform6.api.sysuser.dto;

import java.io.Serializable;

/**
 * SysOrg.
 */
public class SysOrg implements Serializable {
    /**
     * Fixed at 1L; changing it breaks deserialization of instances serialized with the old value.
     */
    private static final long serialVersionUID = 1L;

    private String id;
    private String orgCode;
    private String parentOrgId;
    private String orgIdentity;
    /**
     * Flags such as isMulOrg and validFlag are Strings, not booleans, so their values are whatever
     * codes the service sends.
     */
    private String isMulOrg;
    private String validFlag;
    /**
     * An Integer and nullable, unlike SysDept's BigDecimal and SysOrgDeptVo's int.
     */
    private Integer orderBy;
    private String post;
    private String tel;
    private String fax;
    private String email;
    private String workCalendarId;
    /**
     * Only the id is stored; resolving it to a department takes a separate lookup.
     */
    private String responsibleDeptId;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getOrgCode() {
        return orgCode;
    }

    public void setOrgCode(String orgCode) {
        this.orgCode = orgCode;
    }

    public String getParentOrgId() {
        return parentOrgId;
    }

    public void setParentOrgId(String parentOrgId) {
        this.parentOrgId = parentOrgId;
    }

    public String getOrgIdentity() {
        return orgIdentity;
    }

    public void setOrgIdentity(String orgIdentity) {
        this.orgIdentity = orgIdentity;
    }

    public String getIsMulOrg() {
        return isMulOrg;
    }

    public void setIsMulOrg(String isMulOrg) {
        this.isMulOrg = isMulOrg;
    }

    public String getValidFlag() {
        return validFlag;
    }

    public void setValidFlag(String validFlag) {
        this.validFlag = validFlag;
    }

    /**
     * Returns the boxed value, so unboxing a missing order into an int throws
     * NullPointerException.
     */
    public Integer getOrderBy() {
        return orderBy;
    }

    public void setOrderBy(Integer orderBy) {
        this.orderBy = orderBy;
    }

    public String getPost() {
        return post;
    }

    public void setPost(String post) {
        this.post = post;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public String getFax() {
        return fax;
    }

    public void setFax(String fax) {
        this.fax = fax;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getWorkCalendarId() {
        return workCalendarId;
    }

    public void setWorkCalendarId(String workCalendarId) {
        this.workCalendarId = workCalendarId;
    }

    public String getResponsibleDeptId() {
        return responsibleDeptId;
    }

    public void setResponsibleDeptId(String responsibleDeptId) {
        this.responsibleDeptId = responsibleDeptId;
    }
}
