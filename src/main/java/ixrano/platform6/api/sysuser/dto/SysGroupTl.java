/*
 * Serializable bean for a user group's name and description in one language, keyed by sysGroupId
 * and sysLanguageCode. SysGroupAPI returns it from the default-language lookup, where null means
 * none was found.
 */
package ixrano.platform6.api.sysuser.dto;

import java.io.Serializable;

/**
 * 用户组的多语言名称、描述.
 */
public class SysGroupTl implements Serializable {
    /**
     * Fixed at 1L, so field changes do not by themselves change the serialized class version.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Plain String properties with null defaults and no validation; setters store the given value
     * as is.
     */
    private String id;
    private String sysGroupId;
    private String sysLanguageCode;
    private String groupName;
    private String groupDesc;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSysGroupId() {
        return sysGroupId;
    }

    public void setSysGroupId(String sysGroupId) {
        this.sysGroupId = sysGroupId;
    }

    public String getSysLanguageCode() {
        return sysLanguageCode;
    }

    public void setSysLanguageCode(String sysLanguageCode) {
        this.sysLanguageCode = sysLanguageCode;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getGroupDesc() {
        return groupDesc;
    }

    public void setGroupDesc(String groupDesc) {
        this.groupDesc = groupDesc;
    }
}
