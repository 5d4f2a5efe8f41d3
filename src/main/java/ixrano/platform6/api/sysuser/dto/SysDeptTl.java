/*
 * Serializable holder for one department's texts in one language. sysDeptId ties it to a SysDept
 * and sysLanguageCode selects the language. Name, alias, description and place mirror the text
 * fields SysDept also carries. It has no behaviour beyond getters and setters.
 */
package ixrano.platform6.api.sysuser.dto;

import java.io.Serializable;

/**
 * SysDeptTl.
 */
public class SysDeptTl implements Serializable {
    /**
     * Fixed at 1L, so renaming or retyping fields does not by itself change the serialized class
     * version.
     */
    private static final long serialVersionUID = 1L;

    /**
     * All seven properties are Strings defaulting to null, and setters store values unchecked.
     */
    private String id;
    private String sysDeptId;
    private String sysLanguageCode;
    private String deptName;
    private String deptAlias;
    private String deptDesc;
    private String deptPlace;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSysDeptId() {
        return sysDeptId;
    }

    public void setSysDeptId(String sysDeptId) {
        this.sysDeptId = sysDeptId;
    }

    public String getSysLanguageCode() {
        return sysLanguageCode;
    }

    public void setSysLanguageCode(String sysLanguageCode) {
        this.sysLanguageCode = sysLanguageCode;
    }

    public String getDeptName() {
        return deptName;
    }

    public void setDeptName(String deptName) {
        this.deptName = deptName;
    }

    public String getDeptAlias() {
        return deptAlias;
    }

    public void setDeptAlias(String deptAlias) {
        this.deptAlias = deptAlias;
    }

    public String getDeptDesc() {
        return deptDesc;
    }

    public void setDeptDesc(String deptDesc) {
        this.deptDesc = deptDesc;
    }

    public String getDeptPlace() {
        return deptPlace;
    }

    public void setDeptPlace(String deptPlace) {
        this.deptPlace = deptPlace;
    }
}
