/*
 * Serializable bean describing one department as delivered by the sysuser service. It has no
 * logic, only one private field with a getter and setter per property. SysUserDeptPositionAPI
 * returns a freshly constructed instance, with every field null, when a user has no chief
 * department. Callers therefore cannot spot that case by a null check on the object itself.
 */
package ixrano.platform6.api.sysuser.dto;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * SysDept.
 */
public class SysDept implements Serializable {
    /**
     * Fixed at 1L; changing it makes previously serialized SysDept instances fail to deserialize.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Every property is a String except orderBy, and none has a default, so an empty-constructed
     * instance reports null for all of them.
     */
    private String id;
    private String deptCode;
    private String deptName;
    private String deptAlias;
    private String deptDesc;
    private String deptPlace;
    private String orgId;
    private String orgIdentity;
    private String parentDeptId;
    private String deptIndexTreeNo;
    private String deptType;
    private String validFlag;
    /**
     * A BigDecimal here, whereas SysOrg uses Integer, SysPosition Long and SysOrgDeptVo a
     * primitive int. Code that sorts departments alongside those types must convert.
     */
    private BigDecimal orderBy;
    private String post;
    private String tel;
    private String fax;
    private String email;
    private String workCalendarId;
    private String currentLanguageCode;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDeptCode() {
        return deptCode;
    }

    public void setDeptCode(String deptCode) {
        this.deptCode = deptCode;
    }

    /**
     * Null on the empty SysDept returned for a user with no chief department, which is how that
     * case shows through.
     */
    public String getDeptName() {
        return deptName;
    }

    public void setDeptName(String deptName) {
        this.deptName = deptName;
    }

    public String getDeptAlias() {
        return deptAlias;
    }

    public void setDeptAlias(String deptAlias) {
        this.deptAlias = deptAlias;
    }

    public String getDeptDesc() {
        return deptDesc;
    }

    public void setDeptDesc(String deptDesc) {
        this.deptDesc = deptDesc;
    }

    public String getDeptPlace() {
        return deptPlace;
    }

    public void setDeptPlace(String deptPlace) {
        this.deptPlace = deptPlace;
    }

    public String getOrgId() {
        return orgId;
    }

    public void setOrgId(String orgId) {
        this.orgId = orgId;
    }

    public String getOrgIdentity() {
        return orgIdentity;
    }

    public void setOrgIdentity(String orgIdentity) {
        this.orgIdentity = orgIdentity;
    }

    public String getParentDeptId() {
        return parentDeptId;
    }

    public void setParentDeptId(String parentDeptId) {
        this.parentDeptId = parentDeptId;
    }

    public String getDeptIndexTreeNo() {
        return deptIndexTreeNo;
    }

    public void setDeptIndexTreeNo(String deptIndexTreeNo) {
        this.deptIndexTreeNo = deptIndexTreeNo;
    }

    public String getDeptType() {
        return deptType;
    }

    public void setDeptType(String deptType) {
        this.deptType = deptType;
    }

    public String getValidFlag() {
        return validFlag;
    }

    public void setValidFlag(String validFlag) {
        this.validFlag = validFlag;
    }

    public BigDecimal getOrderBy() {
        return orderBy;
    }

    /**
     * Accepts null; no range or scale is enforced.
     */
    public void setOrderBy(BigDecimal orderBy) {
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

    public String getCurrentLanguageCode() {
        return currentLanguageCode;
    }

    /**
     * Plain setter like the rest; none of the setters validates or copies its argument.
     */
    public void setCurrentLanguageCode(String currentLanguageCode) {
        this.currentLanguageCode = currentLanguageCode;
    }
}
