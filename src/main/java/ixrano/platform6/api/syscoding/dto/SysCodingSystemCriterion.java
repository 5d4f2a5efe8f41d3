/*
 * Holds one coding criterion as a serializable bean. It refers to its owning system by id, carries
 * a code, name, status, remark and application id, and has two dates. Getters and setters copy
 * nothing and validate nothing, so callers must check, for example, that the implement date is not
 * before the publish date.
 */
package ixrano.platform6.api.syscoding.dto;

import java.io.Serializable;
import java.util.Date;

/**
 * 编码方案（编码标准），属于一个编码体系；状态 1 为有效.
 */
public class SysCodingSystemCriterion implements Serializable {
    private static final long serialVersionUID = 1L;

    private String id;
    /**
     * Id of the owning SysCodingSystem. Only the id string is kept, and nothing here checks that
     * such a system exists.
     */
    private String systemId;
    private String criterionCode;
    private String criterionName;
    /**
     * The status is a String, so compare it with the text "1". A numeric test or an int field
     * would not match what is stored.
     */
    private String criterionStatus;
    /**
     * Date is mutable and the getter hands out this same object. A caller that changes the
     * returned Date changes this criterion too.
     */
    private Date publishDate;
    /**
     * Shares the same Date object with callers, as publishDate does. Take a copy before editing
     * it.
     */
    private Date implementDate;
    private String criterionRemark;
    private String sysApplicationId;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSystemId() {
        return systemId;
    }

    public void setSystemId(String systemId) {
        this.systemId = systemId;
    }

    public String getCriterionCode() {
        return criterionCode;
    }

    public void setCriterionCode(String criterionCode) {
        this.criterionCode = criterionCode;
    }

    public String getCriterionName() {
        return criterionName;
    }

    public void setCriterionName(String criterionName) {
        this.criterionName = criterionName;
    }

    public String getCriterionStatus() {
        return criterionStatus;
    }

    public void setCriterionStatus(String criterionStatus) {
        this.criterionStatus = criterionStatus;
    }

    public Date getPublishDate() {
        return publishDate;
    }

    public void setPublishDate(Date publishDate) {
        this.publishDate = publishDate;
    }

    public Date getImplementDate() {
        return implementDate;
    }

    public void setImplementDate(Date implementDate) {
        this.implementDate = implementDate;
    }

    public String getCriterionRemark() {
        return criterionRemark;
    }

    public void setCriterionRemark(String criterionRemark) {
        this.criterionRemark = criterionRemark;
    }

    public String getSysApplicationId() {
        return sysApplicationId;
    }

    public void setSysApplicationId(String sysApplicationId) {
        this.sysApplicationId = sysApplicationId;
    }
}
