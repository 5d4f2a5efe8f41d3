/*
 * Holds one coding system as a serializable bean with five String fields and plain getters and
 * setters. No field is checked, so any of them may be null, and parentId may name any value at
 * all.
 */
package ixrano.platform6.api.syscoding.dto;

import java.io.Serializable;

/**
 * 编码体系.
 */
public class SysCodingSystem implements Serializable {
    /**
     * The version is fixed at 1L, so streams serialized before a field is added or removed still
     * deserialize. Change it only when old streams must be rejected.
     */
    private static final long serialVersionUID = 1L;

    private String id;
    /**
     * Id of another coding system. The bean keeps no link to that object and does not prevent
     * cycles.
     */
    private String parentId;
    private String systemName;
    private String systemRemark;
    /**
     * Application the coding system belongs to. The bean stores it as text only.
     */
    private String sysApplicationId;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public String getSystemName() {
        return systemName;
    }

    public void setSystemName(String systemName) {
        this.systemName = systemName;
    }

    public String getSystemRemark() {
        return systemRemark;
    }

    public void setSystemRemark(String systemRemark) {
        this.systemRemark = systemRemark;
    }

    public String getSysApplicationId() {
        return sysApplicationId;
    }

    public void setSysApplicationId(String sysApplicationId) {
        this.sysApplicationId = sysApplicationId;
    }
}
