/*
 * Holds the name and description of one lookup value in one language. It is a serializable bean,
 * with one row per value and language.
 */
package ixrano.platform6.api.syslookup.dto;

import java.io.Serializable;

/**
 * 通用代码值在一种语言下的名称与描述.
 */
public class LookupTlDTO implements Serializable {
    private static final long serialVersionUID = 1L;

    private String id;
    /**
     * Id of the lookup value (LookupDTO id) this translation belongs to.
     */
    private String sysLookupId;
    /**
     * Together with sysLookupId this picks one translation. Nothing here stops two rows for the
     * same pair.
     */
    private String sysLanguageCode;
    private String lookupName;
    private String description;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSysLookupId() {
        return sysLookupId;
    }

    public void setSysLookupId(String sysLookupId) {
        this.sysLookupId = sysLookupId;
    }

    public String getSysLanguageCode() {
        return sysLanguageCode;
    }

    public void setSysLanguageCode(String sysLanguageCode) {
        this.sysLanguageCode = sysLanguageCode;
    }

    public String getLookupName() {
        return lookupName;
    }

    public void setLookupName(String lookupName) {
        this.lookupName = lookupName;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
