/*
 * Serializable record of one value belonging to a shared code segment.
 */
package ixrano.platform6.api.syscoding.dto;

import java.io.Serializable;

/**
 * 公共码段的码值.
 */
public class SysCodingComSegmentValues implements Serializable {
    private static final long serialVersionUID = 1L;

    private String id;
    /**
     * segmentId links back to SysCodingComSegment.id. segmentName is a separate copy that nothing
     * here keeps in step with the segment.
     */
    private String segmentId;
    private String segmentName;
    /**
     * The code value itself, stored as text.
     */
    private String segmentValue;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSegmentId() {
        return segmentId;
    }

    public void setSegmentId(String segmentId) {
        this.segmentId = segmentId;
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
}
