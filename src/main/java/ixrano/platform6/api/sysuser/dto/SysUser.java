/*
 * Serializable bean for one user. SysUserAPI returns it from single and paged lookups, posts it
 * back for updates, and reads name, photo and sign from it. Besides the user's own attributes it
 * has slots for a department and a position, filled for lists and exports. Every member is a plain
 * field, getter or setter with no checks.
 */
package ixrano.platform6.api.sysuser.dto;

import java.io.Serializable;
import java.util.Date;

/**
 * 用户（sysUser）：基本信息、状态，以及列表与导出时带出的主部门、岗位.
 */
public class SysUser implements Serializable {
    /**
     * Fixed at 1L; changing it makes instances serialized under the old value fail to deserialize.
     */
    private static final long serialVersionUID = 1L;

    private String id;
    private String loginName;
    private String name;
    private String no;
    private String unitCode;
    private String sex;
    /**
     * Date is mutable and the getter and setter pass the same object through, so changing a
     * returned Date changes this user too. lastPasswordDate behaves the same way.
     */
    private Date birthday;
    private String nation;
    private String polity;
    private String degree;
    /**
     * Codes such as secretLevel, status, type, isManager and userLocked are Strings, so their
     * meaning comes from the values the service sends, not from Java types.
     */
    private String secretLevel;
    private String status;
    private String type;
    private String isManager;
    /**
     * Only stored; SysOrgAPI takes a language code as an argument and does not read this field.
     */
    private String languageCode;
    private String email;
    private String mobile;
    private String officeTel;
    private String remark;
    /**
     * photo and sign are raw byte arrays. getSysUserByIdforupload hands these arrays to a
     * Muti3Bean alongside the user.
     */
    private byte[] photo;
    private byte[] sign;
    private String userLocked;
    private Date lastPasswordDate;
    private String consoleType;
    /**
     * These slots hold a single department and position. A user with several dept-position links
     * still has one deptId here, while SysUserDeptPositionAPI exposes all the links.
     */
    private String deptId;
    private String deptName;
    private String deptCode;
    private String positionId;
    private String positionName;
    private String orgIdentity;
    private String sysApplicationId;
    private String validFlag;
    /**
     * A nullable Long, like the order fields of SysRole and SysPosition.
     */
    private Long orderBy;
    /**
     * Stored and returned as is; this class gives it no meaning.
     */
    private String attribute05;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getLoginName() {
        return loginName;
    }

    public void setLoginName(String loginName) {
        this.loginName = loginName;
    }

    /**
     * getSysUserNameById returns this value for a found user, so a null name reaches its callers
     * as null.
     */
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNo() {
        return no;
    }

    public void setNo(String no) {
        this.no = no;
    }

    public String getUnitCode() {
        return unitCode;
    }

    public void setUnitCode(String unitCode) {
        this.unitCode = unitCode;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public Date getBirthday() {
        return birthday;
    }

    public void setBirthday(Date birthday) {
        this.birthday = birthday;
    }

    public String getNation() {
        return nation;
    }

    public void setNation(String nation) {
        this.nation = nation;
    }

    public String getPolity() {
        return polity;
    }

    public void setPolity(String polity) {
        this.polity = polity;
    }

    public String getDegree() {
        return degree;
    }

    public void setDegree(String degree) {
        this.degree = degree;
    }

    public String getSecretLevel() {
        return secretLevel;
    }

    public void setSecretLevel(String secretLevel) {
        this.secretLevel = secretLevel;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getIsManager() {
        return isManager;
    }

    public void setIsManager(String isManager) {
        this.isManager = isManager;
    }

    public String getLanguageCode() {
        return languageCode;
    }

    public void setLanguageCode(String languageCode) {
        this.languageCode = languageCode;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getOfficeTel() {
        return officeTel;
    }

    public void setOfficeTel(String officeTel) {
        this.officeTel = officeTel;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    /**
     * Returns the array itself, not a copy; writing into it alters this user's photo.
     */
    public byte[] getPhoto() {
        return photo;
    }

    /**
     * Stores the given array without copying, so later changes by the caller show up here.
     */
    public void setPhoto(byte[] photo) {
        this.photo = photo;
    }

    /**
     * Same as photo: the stored array is returned directly, so writes to it alter this user.
     */
    public byte[] getSign() {
        return sign;
    }

    public void setSign(byte[] sign) {
        this.sign = sign;
    }

    public String getUserLocked() {
        return userLocked;
    }

    public void setUserLocked(String userLocked) {
        this.userLocked = userLocked;
    }

    public Date getLastPasswordDate() {
        return lastPasswordDate;
    }

    public void setLastPasswordDate(Date lastPasswordDate) {
        this.lastPasswordDate = lastPasswordDate;
    }

    public String getConsoleType() {
        return consoleType;
    }

    public void setConsoleType(String consoleType) {
        this.consoleType = consoleType;
    }

    public String getDeptId() {
        return deptId;
    }

    public void setDeptId(String deptId) {
        this.deptId = deptId;
    }

    public String getDeptName() {
        return deptName;
    }

    public void setDeptName(String deptName) {
        this.deptName = deptName;
    }

    public String getDeptCode() {
        return deptCode;
    }

    public void setDeptCode(String deptCode) {
        this.deptCode = deptCode;
    }

    public String getPositionId() {
        return positionId;
    }

    public void setPositionId(String positionId) {
        this.positionId = positionId;
    }

    public String getPositionName() {
        return positionName;
    }

    public void setPositionName(String positionName) {
        this.positionName = positionName;
    }

    public String getOrgIdentity() {
        return orgIdentity;
    }

    public void setOrgIdentity(String orgIdentity) {
        this.orgIdentity = orgIdentity;
    }

    public String getSysApplicationId() {
        return sysApplicationId;
    }

    public void setSysApplicationId(String sysApplicationId) {
        this.sysApplicationId = sysApplicationId;
    }

    public String getValidFlag() {
        return validFlag;
    }

    public void setValidFlag(String validFlag) {
        this.validFlag = validFlag;
    }

    public Long getOrderBy() {
        return orderBy;
    }

    public void setOrderBy(Long orderBy) {
        this.orderBy = orderBy;
    }

    public String getAttribute05() {
        return attribute05;
    }

    public void setAttribute05(String attribute05) {
        this.attribute05 = attribute05;
    }
}
