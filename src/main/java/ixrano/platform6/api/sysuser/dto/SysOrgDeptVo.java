/*
 * Serializable bean with one shape for both organizations and departments. Its fields cover the
 * ids, codes and contact details seen in SysOrg and SysDept, and the name, description and place
 * that SysOrgTl and SysDeptTl keep per language. It also has tlId and a responsible department's
 * id and name. It has no behaviour; every member is a plain getter or setter.
 */
package ixrano.platform6.api.sysuser.dto;

import java.io.Serializable;

/**
 * SysOrgDeptVo.
 */
public class SysOrgDeptVo implements Serializable {
    /**
     * Fixed at 1L; changing it breaks deserialization of instances serialized with the old value.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Stored as given; no values are checked or interpreted in this class.
     */
    private String type;
    private String id;
    private String code;
    private String name;
    private String desc;
    private String place;
    private String orgId;
    private String parentId;
    private String tlId;
    private String sysLanguageCode;
    private String validFlag;
    /**
     * A primitive int, so it defaults to 0 and cannot hold null. An unset order cannot be told
     * apart from order 0, unlike the nullable order fields of the other beans.
     */
    private int orderBy;
    private String post;
    private String tel;
    private String fax;
    private String email;
    private String workCalendarId;
    private String responsibleDeptId;
    /**
     * The name is stored independently of responsibleDeptId; setting one does not update the
     * other.
     */
    private String responsibleDeptName;
    private String deptAlias;
    private String deptType;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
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

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getPlace() {
        return place;
    }

    public void setPlace(String place) {
        this.place = place;
    }

    public String getOrgId() {
        return orgId;
    }

    public void setOrgId(String orgId) {
        this.orgId = orgId;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public String getTlId() {
        return tlId;
    }

    public void setTlId(String tlId) {
        this.tlId = tlId;
    }

    public String getSysLanguageCode() {
        return sysLanguageCode;
    }

    public void setSysLanguageCode(String sysLanguageCode) {
        this.sysLanguageCode = sysLanguageCode;
    }

    public String getValidFlag() {
        return validFlag;
    }

    public void setValidFlag(String validFlag) {
        this.validFlag = validFlag;
    }

    /**
     * Never null; a fresh instance returns 0.
     */
    public int getOrderBy() {
        return orderBy;
    }

    /**
     * Takes an int, so passing a null Integer here throws NullPointerException on unboxing.
     */
    public void setOrderBy(int orderBy) {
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

    public String getResponsibleDeptName() {
        return responsibleDeptName;
    }

    public void setResponsibleDeptName(String responsibleDeptName) {
        this.responsibleDeptName = responsibleDeptName;
    }

    public String getDeptAlias() {
        return deptAlias;
    }

    public void setDeptAlias(String deptAlias) {
        this.deptAlias = deptAlias;
    }

    public String getDeptType() {
        return deptType;
    }

    public void setDeptType(String deptType) {
        this.deptType = deptType;
    }
}
