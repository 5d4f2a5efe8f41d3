/*
 * Serializable value row for a profile option: a String value together with an option id, a level
 * code and level value, a creation date and a version number. It has no logic and every field is
 * null until set.
 */
package ixrano.platform6.api.sysprofile.dto;

import java.io.Serializable;
import java.util.Date;

/**
 * SysProfileOptionValue.
 */
public class SysProfileOptionValue implements Serializable {
    private static final long serialVersionUID = 1L;

    private String id;
    private String sysProfileOptionId;
    private String levelCode;
    private String levelValue;
    private String profileOptionValue;
    /**
     * Date is mutable and the getter and setter share the same instance, so changing a returned
     * Date changes this object.
     */
    private Date creationDate;
    /**
     * Boxed Long, so it is null until set rather than 0.
     */
    private Long version;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSysProfileOptionId() {
        return sysProfileOptionId;
    }

    public void setSysProfileOptionId(String sysProfileOptionId) {
        this.sysProfileOptionId = sysProfileOptionId;
    }

    public String getLevelCode() {
        return levelCode;
    }

    public void setLevelCode(String levelCode) {
        this.levelCode = levelCode;
    }

    public String getLevelValue() {
        return levelValue;
    }

    public void setLevelValue(String levelValue) {
        this.levelValue = levelValue;
    }

    public String getProfileOptionValue() {
        return profileOptionValue;
    }

    public void setProfileOptionValue(String profileOptionValue) {
        this.profileOptionValue = profileOptionValue;
    }

    public Date getCreationDate() {
        return creationDate;
    }

    public void setCreationDate(Date creationDate) {
        this.creationDate = creationDate;
    }

    public Long getVersion() {
        return version;
    }

    public void setVersion(Long version) {
        this.version = version;
    }
}
