/*
 * Holds one lookup value as shown on bs3 pages. It carries the id of its type, the code, a name
 * and description in one language, a display order, and a validity flag with its display text. It
 * is a serializable bean with unchecked accessors, and SysLookupTypeIO groups these beans under
 * their type.
 */
package ixrano.platform6.api.syslookup.dto;

import java.io.Serializable;

/**
 * 通用代码值（bs3 页面）：所属类型、代码值、名称与描述（所给语言）、显示顺序、有效标识及其显示名.
 */
public class LookupDTO implements Serializable {
    private static final long serialVersionUID = 1L;

    private String id;
    /**
     * Id of the LookupTypeDTO this value belongs to.
     */
    private String sysLookupTypeId;
    private String lookupCode;
    private String lookupName;
    private String description;
    /**
     * Boxed Long, so it may be null when no order is set. Unboxing it without a check throws
     * NullPointerException.
     */
    private Long displayOrder;
    /**
     * Raw validity flag as stored. validFlagAlias holds only the text shown for it, and setting
     * one does not update the other.
     */
    private String validFlag;
    private String validFlagAlias;
    /**
     * Language of lookupName and description. Other languages are held in LookupTlDTO rows.
     */
    private String sysLanguageCode;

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

    public String getLookupCode() {
        return lookupCode;
    }

    public void setLookupCode(String lookupCode) {
        this.lookupCode = lookupCode;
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

    public Long getDisplayOrder() {
        return displayOrder;
    }

    public void setDisplayOrder(Long displayOrder) {
        this.displayOrder = displayOrder;
    }

    public String getValidFlag() {
        return validFlag;
    }

    public void setValidFlag(String validFlag) {
        this.validFlag = validFlag;
    }

    public String getValidFlagAlias() {
        return validFlagAlias;
    }

    public void setValidFlagAlias(String validFlagAlias) {
        this.validFlagAlias = validFlagAlias;
    }

    public String getSysLanguageCode() {
        return sysLanguageCode;
    }

    public void setSysLanguageCode(String sysLanguageCode) {
        this.sysLanguageCode = sysLanguageCode;
    }
}
