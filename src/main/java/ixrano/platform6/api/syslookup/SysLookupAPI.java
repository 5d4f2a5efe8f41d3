/*
 * Defines read access to lookup codes (data dictionary entries). Values can be listed by type for
 * an application and language, a single code's name can be looked up, and a type's existence can
 * be tested. Implementations decide where the data comes from.
 */
package ixrano.platform6.api.syslookup;

import ixrano.platform6.api.syslookup.dto.SysLookupSimpleVo;

import java.util.Collection;

/**
 * 通用代码API：读取通用代码（数据字典）.
 * 应用可见的代码类型：该应用自己的类型与公有类型（使用修饰符为 0）；只返回有效的代码值，按显示顺序.
 */
public interface SysLookupAPI {
    /**
     * 取应用可见的某类型的有效代码，名称为给定语言的名称.
     * @param lookupType 代码类型编码，如 PLATFORM_VALID_FLAG
     * @param appId 应用ID
     * @param languageCode 语言编码
     */
    Collection<SysLookupSimpleVo> getLookUpListByTypeByAppIdWithLg(String lookupType, String appId, String languageCode);

    /**
     * Takes the same arguments, in the same order, as getLookUpListByTypeByAppIdWithLg. The
     * one-argument overload below it fills in the application and language from context.
     */
    Collection<SysLookupSimpleVo> getLookUpListByType(String lookupType, String appId, String languageCode);

    /**
     * 取本系统应用、当前用户语言的某类型的有效代码.
     */
    Collection<SysLookupSimpleVo> getLookUpListByType(String lookupType);

    /**
     * 代码值的名称（当前用户语言）；没有该代码时为空串.
     */
    String getNameByLooupTypeCodeAndLooupCodeByAppId(String lookupType, String lookupCode, String appId);

    /**
     * 代码值在中央管控台（当前用户语言）的名称；没有该代码时为空串.
     */
    String getNameByLooupTypeCodeAndLooupCode(String lookupType, String lookupCode);

    /**
     * 代码值在给定语言的名称；没有该代码时为空串.
     */
    String getNameByLooupTypeCodeAndLooupCodeByAppId(String lookupType, String lookupCode, String appId, String languageCode);

    /**
     * 系统中是否已有该编码的代码类型（任一应用）.
     */
    boolean containsLookupType(String lookupType);
}
