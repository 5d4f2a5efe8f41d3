/*
 * Serializable holder for the password rules and secret-level name shown on the
 * change-own-password form. Every rule, including the lengths and the day count, is kept as a
 * String, so callers parse values before comparing them and must handle null for any rule that was
 * not set. It has no logic: each setter stores the given reference and each getter returns it.
 */
package ixrano.platform6.api.syspassword.dto;

import java.io.Serializable;

/**
 * 修改本人密码表单所需的密码规则（强度、长度、有效天数等）与密级名称.
 */
public class ChangeSelfPasswordVo implements Serializable {
    /**
     * Fixed serial version; changing it makes instances serialized earlier unreadable.
     */
    private static final long serialVersionUID = 1L;

    /**
     * All nine fields start null; a numeric-looking rule such as maxlength or minlength holds text
     * like "8", never an int.
     */
    private String intensity;
    private String distinctBefore;
    private String difference;
    private String maxlength;
    private String minlength;
    private String modifyDefault;
    private String howLongModify;
    private String sysPsw;
    private String secretLevelName;

    public String getIntensity() {
        return intensity;
    }

    public void setIntensity(String intensity) {
        this.intensity = intensity;
    }

    public String getDistinctBefore() {
        return distinctBefore;
    }

    public void setDistinctBefore(String distinctBefore) {
        this.distinctBefore = distinctBefore;
    }

    public String getDifference() {
        return difference;
    }

    public void setDifference(String difference) {
        this.difference = difference;
    }

    public String getMaxlength() {
        return maxlength;
    }

    public void setMaxlength(String maxlength) {
        this.maxlength = maxlength;
    }

    public String getMinlength() {
        return minlength;
    }

    public void setMinlength(String minlength) {
        this.minlength = minlength;
    }

    public String getModifyDefault() {
        return modifyDefault;
    }

    public void setModifyDefault(String modifyDefault) {
        this.modifyDefault = modifyDefault;
    }

    public String getHowLongModify() {
        return howLongModify;
    }

    public void setHowLongModify(String howLongModify) {
        this.howLongModify = howLongModify;
    }

    public String getSysPsw() {
        return sysPsw;
    }

    public void setSysPsw(String sysPsw) {
        this.sysPsw = sysPsw;
    }

    public String getSecretLevelName() {
        return secretLevelName;
    }

    public void setSecretLevelName(String secretLevelName) {
        this.secretLevelName = secretLevelName;
    }
}
