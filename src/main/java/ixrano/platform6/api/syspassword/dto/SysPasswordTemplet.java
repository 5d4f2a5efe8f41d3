/*
 * One password-policy rule as returned in the list from SysPasswordAPI: it pairs a rule name with
 * its value under a secret level, all as Strings, and holds no logic.
 */
package ixrano.platform6.api.syspassword.dto;

import java.io.Serializable;

/**
 * 密码策略模板项：某密级的一项密码规则（templetKey 规则名，templetValue 规则值）.
 */
public class SysPasswordTemplet implements Serializable {
    private static final long serialVersionUID = 1L;

    private String id;
    private String secretLevel;
    /**
     * A level's policy spans several of these rows, one per key.
     */
    private String templetKey;
    private String templetValue;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSecretLevel() {
        return secretLevel;
    }

    public void setSecretLevel(String secretLevel) {
        this.secretLevel = secretLevel;
    }

    public String getTempletKey() {
        return templetKey;
    }

    public void setTempletKey(String templetKey) {
        this.templetKey = templetKey;
    }

    public String getTempletValue() {
        return templetValue;
    }

    public void setTempletValue(String templetValue) {
        this.templetValue = templetValue;
    }
}
