/*
 * Serializable record of one allowed value for a rule segment, keyed by rule (baseId) and
 * segmentIndex. It can be tied to the values chosen in the segments it depends on.
 */
package ixrano.platform6.api.syscoding.dto;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * 码段的码值；依赖值为所依赖码段的码值以 @@ 连接.
 */
public class SysCodingRuleSegmentValues implements Serializable {
    private static final long serialVersionUID = 1L;

    private String id;
    private String baseId;
    /**
     * Matches SysCodingRuleSegment.segmentIndex within the same baseId. BigDecimal equals is
     * scale-sensitive, so compare with compareTo.
     */
    private BigDecimal segmentIndex;
    private String segmentName;
    private String segmentValue;
    private String dependValues;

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

    public String getSegmentValue() {
        return segmentValue;
    }

    public void setSegmentValue(String segmentValue) {
        this.segmentValue = segmentValue;
    }

    public String getDependValues() {
        return dependValues;
    }

    public void setDependValues(String dependValues) {
        this.dependValues = dependValues;
    }
}
