/*
 * Serializable holder for one organization's texts in one language. It is tied to a SysOrg by
 * sysOrgId and to a language by sysLanguageCode; SysOrg itself carries none of these texts.
 */
package ixrano.platform6.api.sysuser.dto;

import java.io.Serializable;

/**
 * SysOrgTl.
 */
public class SysOrgTl implements Serializable {
    /**
     * Fixed at 1L like the other sysuser beans, so field changes do not alter the serialized
     * version.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Six String properties, all null until set; no setter validates its input.
     */
    private String id;
    private String sysOrgId;
    private String sysLanguageCode;
    private String orgName;
    private String orgDesc;
    private String orgPlace;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSysOrgId() {
        return sysOrgId;
    }

    public void setSysOrgId(String sysOrgId) {
        this.sysOrgId = sysOrgId;
    }

    public String getSysLanguageCode() {
        return sysLanguageCode;
    }

    public void setSysLanguageCode(String sysLanguageCode) {
        this.sysLanguageCode = sysLanguageCode;
    }

    public String getOrgName() {
        return orgName;
    }

    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }

    public String getOrgDesc() {
        return orgDesc;
    }

    public void setOrgDesc(String orgDesc) {
        this.orgDesc = orgDesc;
    }

    public String getOrgPlace() {
        return orgPlace;
    }

    public void setOrgPlace(String orgPlace) {
        this.orgPlace = orgPlace;
    }
}
