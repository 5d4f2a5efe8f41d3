/*
 * Holds one system lookup type as a serializable bean. It carries the code, a name and description
 * in the current language, the owning application, a usage modifier and a validity flag, with
 * unchecked accessors.
 */
package ixrano.platform6.api.syslookup.dto;

import java.io.Serializable;

/**
 * 系统代码类型：类型编码、当前语言的名称与描述、所属应用、使用修饰符（0 公有，1 私有）、有效标识.
 */
public class SysLookupType implements Serializable {
    private static final long serialVersionUID = 1L;

    private String id;
    private String lookupType;
    private String lookupTypeName;
    private String description;
    /**
     * Owning application. It limits visibility only when usageModifier is "1".
     */
    private String sysApplicationId;
    /**
     * String, not a number: compare with "0" or "1" as text. A public type with "0" is visible to
     * all applications.
     */
    private String usageModifier;
    private String validFlag;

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
}
