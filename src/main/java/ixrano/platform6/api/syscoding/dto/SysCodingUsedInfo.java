/*
 * Records one coding value that has been handed out: the value, its name, the module and object
 * that use it, the creation time and the application. It is a serializable bean with unchecked
 * getters and setters.
 */
package ixrano.platform6.api.syscoding.dto;

import java.io.Serializable;
import java.util.Date;

/**
 * 已使用的编码：编码值及使用它的对象.
 */
public class SysCodingUsedInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private String id;
    /**
     * Id of the object that uses the code value. Nothing here checks it.
     */
    private String baseId;
    private String codingName;
    /**
     * The coding value is text, so leading zeros such as "007" are kept as given.
     */
    private String codingValue;
    private String moduleName;
    /**
     * Mutable Date shared by reference with callers, so edits to the returned object show up here.
     */
    private Date creationDate;
    private String sysApplicationId;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getBaseId() {
        return baseId;
    }

    public void setBaseId(String baseId) {
        this.baseId = baseId;
    }

    public String getCodingName() {
        return codingName;
    }

    public void setCodingName(String codingName) {
        this.codingName = codingName;
    }

    public String getCodingValue() {
        return codingValue;
    }

    public void setCodingValue(String codingValue) {
        this.codingValue = codingValue;
    }

    public String getModuleName() {
        return moduleName;
    }

    public void setModuleName(String moduleName) {
        this.moduleName = moduleName;
    }

    public Date getCreationDate() {
        return creationDate;
    }

    public void setCreationDate(Date creationDate) {
        this.creationDate = creationDate;
    }

    public String getSysApplicationId() {
        return sysApplicationId;
    }

    public void setSysApplicationId(String sysApplicationId) {
        this.sysApplicationId = sysApplicationId;
    }
}
