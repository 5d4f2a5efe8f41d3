/*
 * Serializable definition of a profile option: a code and a name, a description, an application
 * id, String flags for the application, role, site, department and user levels, a validity flag
 * and a usage modifier. It holds data only; getters and setters pass references straight through
 * and every field is null until set.
 */
package ixrano.platform6.api.sysprofile.dto;

import java.io.Serializable;

/**
 * SysProfileOption.
 */
public class SysProfileOption implements Serializable {
    /**
     * Fixed serial version; changing it makes instances serialized earlier unreadable.
     */
    private static final long serialVersionUID = 1L;

    private String id;
    /**
     * Code and name are separate Strings; nothing here enforces that the code is unique or
     * non-null.
     */
    private String profileOptionCode;
    private String profileOptionName;
    private String description;
    private String sysApplicationId;
    private String appEnabledFlag;
    /**
     * The five *EnabledFlag fields are Strings rather than booleans, so their accepted values, and
     * whether null counts as off, are decided by whoever reads them.
     */
    private String roleEnabledFlag;
    private String siteEnabledFlag;
    private String deptEnabledFlag;
    private String userEnabledFlag;
    /**
     * Also a String flag, set independently of the five level flags.
     */
    private String validFlag;
    private String usageModifier;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getProfileOptionCode() {
        return profileOptionCode;
    }

    public void setProfileOptionCode(String profileOptionCode) {
        this.profileOptionCode = profileOptionCode;
    }

    public String getProfileOptionName() {
        return profileOptionName;
    }

    public void setProfileOptionName(String profileOptionName) {
        this.profileOptionName = profileOptionName;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getSysApplicationId() {
        return sysApplicationId;
    }

    public void setSysApplicationId(String sysApplicationId) {
        this.sysApplicationId = sysApplicationId;
    }

    public String getAppEnabledFlag() {
        return appEnabledFlag;
    }

    public void setAppEnabledFlag(String appEnabledFlag) {
        this.appEnabledFlag = appEnabledFlag;
    }

    public String getRoleEnabledFlag() {
        return roleEnabledFlag;
    }

    public void setRoleEnabledFlag(String roleEnabledFlag) {
        this.roleEnabledFlag = roleEnabledFlag;
    }

    public String getSiteEnabledFlag() {
        return siteEnabledFlag;
    }

    public void setSiteEnabledFlag(String siteEnabledFlag) {
        this.siteEnabledFlag = siteEnabledFlag;
    }

    public String getDeptEnabledFlag() {
        return deptEnabledFlag;
    }

    public void setDeptEnabledFlag(String deptEnabledFlag) {
        this.deptEnabledFlag = deptEnabledFlag;
    }

    public String getUserEnabledFlag() {
        return userEnabledFlag;
    }

    public void setUserEnabledFlag(String userEnabledFlag) {
        this.userEnabledFlag = userEnabledFlag;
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
}
