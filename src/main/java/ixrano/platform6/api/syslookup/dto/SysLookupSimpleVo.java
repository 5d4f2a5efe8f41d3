/*
 * Carries the reduced form of a lookup value returned by SysLookupAPI list methods: the type code,
 * the code and its name.
 */
package ixrano.platform6.api.syslookup.dto;

import java.io.Serializable;

/**
 * 通用代码（简要）：代码类型编码、代码值与当前语言的名称.
 */
public class SysLookupSimpleVo implements Serializable {
    private static final long serialVersionUID = 1L;

    private String lookupType;
    private String lookupCode;
    /**
     * Name in the language the list was requested for, not a fixed language.
     */
    private String lookupName;

    public String getLookupType() {
        return lookupType;
    }

    public void setLookupType(String lookupType) {
        this.lookupType = lookupType;
    }

    public String getLookupCode() {
        return lookupCode;
    }

    public void setLookupCode(String lookupCode) {
        this.lookupCode = lookupCode;
    }

    public String getLookupName() {
        return lookupName;
    }

    public void setLookupName(String lookupName) {
        this.lookupName = lookupName;
    }
}
