/*
 * Holds one node of a data-dictionary hierarchy as a serializable bean. Each node carries its
 * parent id, a type code, a display value, the owning application and a language code.
 */
package ixrano.platform6.api.syslookup.dto;

import java.io.Serializable;

/**
 * 数据字典层级节点：父节点、编码、显示值、所属应用、语言.
 */
public class LookupHiberarchyDTO implements Serializable {
    private static final long serialVersionUID = 1L;

    private String id;
    /**
     * Id of the parent node. The bean itself does not mark which nodes are roots.
     */
    private String parentId;
    /**
     * Type code of the node. typeValue holds the text shown for it.
     */
    private String lookupType;
    private String typeValue;
    private String sysApplicationId;
    /**
     * Language that typeValue is written in.
     */
    private String sysLanguageCode;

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

    public String getLookupType() {
        return lookupType;
    }

    public void setLookupType(String lookupType) {
        this.lookupType = lookupType;
    }

    public String getTypeValue() {
        return typeValue;
    }

    public void setTypeValue(String typeValue) {
        this.typeValue = typeValue;
    }

    public String getSysApplicationId() {
        return sysApplicationId;
    }

    public void setSysApplicationId(String sysApplicationId) {
        this.sysApplicationId = sysApplicationId;
    }

    public String getSysLanguageCode() {
        return sysLanguageCode;
    }

    public void setSysLanguageCode(String sysLanguageCode) {
        this.sysLanguageCode = sysLanguageCode;
    }
}
