/*
 * Serializable record of one access grant. A target, identified by type and ID, gets access to a
 * resource within an application and organization, with separate accessibility and operability
 * values.
 */
package ixrano.platform6.api.sysaccesscontrol.dto;

import java.io.Serializable;

/**
 * SysAccesscontrol.
 */
public class SysAccesscontrol implements Serializable {
    private static final long serialVersionUID = 1L;

    private String id;
    /**
     * targetType says what kind of thing targetId names; both are free text here.
     */
    private String targetType;
    private String targetId;
    /**
     * Spelled resoureId. Bean-based mapping uses this exact name, so renaming it changes the wire
     * field.
     */
    private String resoureId;
    /**
     * Integer rather than int, so an unset value stays null instead of becoming 0.
     */
    private Integer accessibility;
    /**
     * Same nullable Integer form as accessibility, and set independently of it.
     */
    private Integer operability;
    private String sysApplicationId;
    private String orgIdentity;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTargetType() {
        return targetType;
    }

    public void setTargetType(String targetType) {
        this.targetType = targetType;
    }

    public String getTargetId() {
        return targetId;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    public String getResoureId() {
        return resoureId;
    }

    public void setResoureId(String resoureId) {
        this.resoureId = resoureId;
    }

    public Integer getAccessibility() {
        return accessibility;
    }

    public void setAccessibility(Integer accessibility) {
        this.accessibility = accessibility;
    }

    public Integer getOperability() {
        return operability;
    }

    public void setOperability(Integer operability) {
        this.operability = operability;
    }

    public String getSysApplicationId() {
        return sysApplicationId;
    }

    public void setSysApplicationId(String sysApplicationId) {
        this.sysApplicationId = sysApplicationId;
    }

    public String getOrgIdentity() {
        return orgIdentity;
    }

    public void setOrgIdentity(String orgIdentity) {
        this.orgIdentity = orgIdentity;
    }
}
