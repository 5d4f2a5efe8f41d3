/*
 * Serializable data holder for one system application as returned by the sysapplication REST
 * service. It has only plain getters and setters, with no checks or derived values.
 */
package ixrano.platform6.api.application.dto;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * SysApplication.
 */
public class SysApplication implements Serializable {
    /**
     * A fixed serialVersionUID keeps serialized forms compatible as long as the fields stay the
     * same.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Identifier that SysApplicationAPI places in getSysApplicationById URLs.
     */
    private String id;
    private String applicationCode;
    /**
     * Returned by SysApplicationAPI.getAllSysApplicationNameById, which maps a missing application
     * to an empty string.
     */
    private String applicationName;
    private String applicationDesc;
    private String basepath;
    private String runState;
    /**
     * Sort key kept as BigDecimal, so fractional or large order values stay exact.
     */
    private BigDecimal orderBy;
    /**
     * Organization that owns the application.
     */
    private String orgIdentity;
    /**
     * Free-form extension column; nothing in this class gives it a fixed meaning.
     */
    private String attribute01;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getApplicationCode() {
        return applicationCode;
    }

    public void setApplicationCode(String applicationCode) {
        this.applicationCode = applicationCode;
    }

    public String getApplicationName() {
        return applicationName;
    }

    public void setApplicationName(String applicationName) {
        this.applicationName = applicationName;
    }

    public String getApplicationDesc() {
        return applicationDesc;
    }

    public void setApplicationDesc(String applicationDesc) {
        this.applicationDesc = applicationDesc;
    }

    public String getBasepath() {
        return basepath;
    }

    public void setBasepath(String basepath) {
        this.basepath = basepath;
    }

    public String getRunState() {
        return runState;
    }

    public void setRunState(String runState) {
        this.runState = runState;
    }

    public BigDecimal getOrderBy() {
        return orderBy;
    }

    public void setOrderBy(BigDecimal orderBy) {
        this.orderBy = orderBy;
    }

    public String getOrgIdentity() {
        return orgIdentity;
    }

    public void setOrgIdentity(String orgIdentity) {
        this.orgIdentity = orgIdentity;
    }

    public String getAttribute01() {
        return attribute01;
    }

    public void setAttribute01(String attribute01) {
        this.attribute01 = attribute01;
    }
}
