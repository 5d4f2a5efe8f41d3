/*
 * Serializable definition of one segment in a coding rule, linked to its rule by baseId and
 * ordered by segmentIndex. It has fields for a constant, a counter date format, a shared-segment
 * reference and relations to other segments. This class does not tie those fields to segmentType.
 */
package ixrano.platform6.api.syscoding.dto;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * 编码规则的码段：序号从 1 起，依赖关系为所依赖码段序号以 @@ 连接.
 */
public class SysCodingRuleSegment implements Serializable {
    private static final long serialVersionUID = 1L;

    private String id;
    private String baseId;
    /**
     * BigDecimal equals also compares scale, so 1 and 1.0 differ; compare indexes with compareTo.
     */
    private BigDecimal segmentIndex;
    private String segmentName;
    private String segmentType;
    /**
     * Length kept exact as BigDecimal.
     */
    private BigDecimal segmentLength;
    private String segmentRelation;
    private String segmentConst;
    private String countFormatDate;
    /**
     * ID of a SysCodingComSegment when this segment draws on shared values.
     */
    private String comSegmentId;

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

    public BigDecimal getSegmentIndex() {
        return segmentIndex;
    }

    public void setSegmentIndex(BigDecimal segmentIndex) {
        this.segmentIndex = segmentIndex;
    }

    public String getSegmentName() {
        return segmentName;
    }

    public void setSegmentName(String segmentName) {
        this.segmentName = segmentName;
    }

    public String getSegmentType() {
        return segmentType;
    }

    public void setSegmentType(String segmentType) {
        this.segmentType = segmentType;
    }

    public BigDecimal getSegmentLength() {
        return segmentLength;
    }

    public void setSegmentLength(BigDecimal segmentLength) {
        this.segmentLength = segmentLength;
    }

    public String getSegmentRelation() {
        return segmentRelation;
    }

    public void setSegmentRelation(String segmentRelation) {
        this.segmentRelation = segmentRelation;
    }

    public String getSegmentConst() {
        return segmentConst;
    }

    public void setSegmentConst(String segmentConst) {
        this.segmentConst = segmentConst;
    }

    public String getCountFormatDate() {
        return countFormatDate;
    }

    public void setCountFormatDate(String countFormatDate) {
        this.countFormatDate = countFormatDate;
    }

    public String getComSegmentId() {
        return comSegmentId;
    }

    public void setComSegmentId(String comSegmentId) {
        this.comSegmentId = comSegmentId;
    }
}
