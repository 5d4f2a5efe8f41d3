/*
 * Serializable header of one coding rule: its code, name, status, remark and owning application.
 * Segment and value records refer back to it through baseId.
 */
package ixrano.platform6.api.syscoding.dto;

import java.io.Serializable;

/**
 * 编码规则基本信息；状态 0 为编辑中，1 为已发布.
 */
public class SysCodingRuleBase implements Serializable {
    private static final long serialVersionUID = 1L;

    private String id;
    /**
     * Business code of the rule, distinct from the technical id.
     */
    private String codingCode;
    private String codingName;
    /**
     * Stored as a String, so compare it with "0" and "1" as text, not as numbers.
     */
    private String codingStatus;
    private String codingRemark;
    private String sysApplicationId;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCodingCode() {
        return codingCode;
    }

    public void setCodingCode(String codingCode) {
        this.codingCode = codingCode;
    }

    public String getCodingName() {
        return codingName;
    }

    public void setCodingName(String codingName) {
        this.codingName = codingName;
    }

    public String getCodingStatus() {
        return codingStatus;
    }

    public void setCodingStatus(String codingStatus) {
        this.codingStatus = codingStatus;
    }

    public String getCodingRemark() {
        return codingRemark;
    }

    public void setCodingRemark(String codingRemark) {
        this.codingRemark = codingRemark;
    }

    public String getSysApplicationId() {
        return sysApplicationId;
    }

    public void setSysApplicationId(String sysApplicationId) {
        this.sysApplicationId = sysApplicationId;
    }
}
