/*
 * Serializable record of one shared code segment that coding rules can reuse, with its name,
 * length, remark and owning application.
 */
package ixrano.platform6.api.syscoding.dto;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * 公共码段（维护段）.
 */
public class SysCodingComSegment implements Serializable {
    private static final long serialVersionUID = 1L;

    private String id;
    private String segmentName;
    /**
     * BigDecimal keeps the length exact. Callers that need an int must convert it and handle
     * fractions or overflow themselves.
     */
    private BigDecimal segmentLength;
    private String segmentRemark;
    /**
     * Application that owns this shared segment.
     */
    private String sysApplicationId;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSegmentName() {
        return segmentName;
    }

    public void setSegmentName(String segmentName) {
        this.segmentName = segmentName;
    }

    public BigDecimal getSegmentLength() {
        return segmentLength;
    }

    public void setSegmentLength(BigDecimal segmentLength) {
        this.segmentLength = segmentLength;
    }

    public String getSegmentRemark() {
        return segmentRemark;
    }

    public void setSegmentRemark(String segmentRemark) {
        this.segmentRemark = segmentRemark;
    }

    public String getSysApplicationId() {
        return sysApplicationId;
    }

    public void setSysApplicationId(String sysApplicationId) {
        this.sysApplicationId = sysApplicationId;
    }
}
