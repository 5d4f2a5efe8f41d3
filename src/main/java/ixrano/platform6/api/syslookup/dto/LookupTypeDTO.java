/*
 * Holds one lookup type as shown on bs3 pages. It carries its code, a name and description in one
 * language, the owning application, the usage modifier and a validity flag, and is exported with
 * its values through SysLookupTypeIO.
 */
package ixrano.platform6.api.syslookup.dto;

import java.io.Serializable;

/**
 * 通用代码类型（bs3 页面）：类型编码、名称与描述（所给语言）、所属应用、使用修饰符、有效标识.
 */
public class LookupTypeDTO implements Serializable {
    private static final long serialVersionUID = 1L;

    private String id;
    /**
     * Type code such as PLATFORM_VALID_FLAG that SysLookupAPI methods take as lookupType.
     */
    private String lookupType;
    private String lookupTypeName;
    private String description;
    private String sysApplicationId;
    /**
     * Held as text. SysLookupAPI treats "0" as public, so types with that value are visible to
     * every application, not only the one in sysApplicationId.
     */
    private String usageModifier;
    private String validFlag;
    /**
     * Language of lookupTypeName and description. Other languages live in LookupTypeTlDTO.
     */
    private String sysLanguageCode;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getLookupType() {
        return lookupType;
    }

    public void setLookupType(String lookupType) {
        this.lookupType = lookupType;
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

    public String getSysApplicationId() {
        return sysApplicationId;
    }

    public void setSysApplicationId(String sysApplicationId) {
        this.sysApplicationId = sysApplicationId;
    }

    public String getUsageModifier() {
        return usageModifier;
    }

    public void setUsageModifier(String usageModifier) {
        this.usageModifier = usageModifier;
    }

    public String getValidFlag() {
        return validFlag;
    }

    public void setValidFlag(String validFlag) {
        this.validFlag = validFlag;
    }

    public String getSysLanguageCode() {
        return sysLanguageCode;
    }

    public void setSysLanguageCode(String sysLanguageCode) {
        this.sysLanguageCode = sysLanguageCode;
    }
}
