/*
 * Holds the name and description of one lookup type in one language. It is a serializable bean,
 * with one row per type and language.
 */
package ixrano.platform6.api.syslookup.dto;

import java.io.Serializable;

/**
 * 通用代码类型在一种语言下的名称与描述.
 */
public class LookupTypeTlDTO implements Serializable {
    private static final long serialVersionUID = 1L;

    private String id;
    /**
     * Id of the LookupTypeDTO this translation belongs to.
     */
    private String sysLookupTypeId;
    /**
     * Language of lookupTypeName and description in this row.
     */
    private String sysLanguageCode;
    private String lookupTypeName;
    private String description;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSysLookupTypeId() {
        return sysLookupTypeId;
    }

    public void setSysLookupTypeId(String sysLookupTypeId) {
        this.sysLookupTypeId = sysLookupTypeId;
    }

    public String getSysLanguageCode() {
        return sysLanguageCode;
    }

    public void setSysLanguageCode(String sysLanguageCode) {
        this.sysLanguageCode = sysLanguageCode;
    }

    public String getLookupTypeName() {
        return lookupTypeName;
    }

    public void setLookupTypeName(String lookupTypeName) {
        this.lookupTypeName = lookupTypeName;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
