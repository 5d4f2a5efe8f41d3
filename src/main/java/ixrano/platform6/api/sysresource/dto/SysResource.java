/*
 * Serializable resource record. AccesscontrollistProcessPageComponentServiceImpl fills it for page
 * components with type COMPONENT, key set to the domainObject code, name to permissionDes or else
 * the code, value to the page URL and sysApplicationId to the given app id, leaving id, parentId
 * and orgIdentity null.
 */
package ixrano.platform6.api.sysresource.dto;

import java.io.Serializable;

/**
 * SysResource.
 */
public class SysResource implements Serializable {
    private static final long serialVersionUID = 1L;

    private String id;
    private String parentId;
    private String type;
    /**
     * key and value are free-form Strings whose meaning depends on type; for COMPONENT entries
     * value is the page address exactly as passed, query string included.
     */
    private String key;
    private String value;
    private String name;
    private String sysApplicationId;
    private String orgIdentity;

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

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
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
