/*
 * Holds one system language as a serializable bean with an id, a language code and a display name.
 * It has plain accessors and no checks.
 */
package ixrano.platform6.api.syslanguage.dto;

import java.io.Serializable;

/**
 * 系统语言：语言编码（如 zh_CN）与名称.
 */
public class SysLanguage implements Serializable {
    private static final long serialVersionUID = 1L;

    private String id;
    /**
     * Code such as zh_CN that other beans store in their sysLanguageCode or languageCode fields.
     */
    private String languageCode;
    private String languageName;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getLanguageCode() {
        return languageCode;
    }

    public void setLanguageCode(String languageCode) {
        this.languageCode = languageCode;
    }

    public String getLanguageName() {
        return languageName;
    }

    public void setLanguageName(String languageName) {
        this.languageName = languageName;
    }
}
