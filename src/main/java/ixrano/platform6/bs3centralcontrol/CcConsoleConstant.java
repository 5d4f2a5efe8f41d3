/*
 * Holds the string constants for the central console's request paths and page locations; each
 * module path is "/" plus a module name, and each module's home action, page folder and operation
 * paths are kept as separate pieces.
 */
package ixrano.platform6.bs3centralcontrol;

/**
 * <p/>
 * 中央管控台服务中的配置常量
 */

public final class CcConsoleConstant {
    // 中央管控台模块请求前缀
    public static final String CONSOLE_PREFIX = "/";

    // cc：central control缩写
    public static final String CONSOLE_CONTROLLER = "cc";
    /**
     * Evaluates to "/cc", because CONSOLE_PREFIX is "/".
     */
    public static final String CONSOLE_CONTROLLER_PREFIX = CONSOLE_PREFIX + CONSOLE_CONTROLLER;

    // 1-管理角色数据权限
    public static final String MODULE_ROLE = CONSOLE_PREFIX + "crole";

    /**
     * Resolves to "/cuser"; changing CONSOLE_PREFIX moves every module path at once.
     */
    public static final String MODULE_USER =  CONSOLE_PREFIX + "cuser";

    // 2-字典管理模块常量配置
    public static final String MODULE_LOOKUP = CONSOLE_PREFIX + "lookup";

    public static final String MODULE_LOOKUP_HOME = "toSysLookupTypeManage";

    /**
     * The page folder is relative and ends with a slash, so a page name can follow it with no
     * separator.
     */
    public static final String MODULE_LOOKUP_WEB_ROOT = "ixrano/platform6/console/lookuptype/";

    public static final String MODULE_LOOKUP_MAIN_URL = "/operation/";

    /**
     * The sub path extends the main "/operation/" path with "sub/".
     */
    public static final String MODULE_LOOKUP_SUB_URL = "/operation/sub/";

    // 3-权限平台授权模块常量配置
    public static final String MODULE_PROFILE = CONSOLE_PREFIX + "profile";

    public static final String MODULE_PROFILE_HOME = "toProfileManage";

    /**
     * This folder is under bs3centralcontrol, while the lookup folder is under console.
     */
    public static final String MODULE_PROFILE_WEB_ROOT = "ixrano/platform6/bs3centralcontrol/profile/";

    public static final String MODULE_PROFILE_MAIN_URL = "/operation/";

    public static final String MODULE_PROFILE_SUB_URL = "/operation/sub/";

    // 4-字典分层管理模块常量配置
    public static final String MODULE_LOOKUPHIBER = CONSOLE_PREFIX + "lookupHiberarchy";

    public static final String MODULE_LOOKUPHIBER_HOME = "toLookupHiberarchyManage";

    public static final String MODULE_LOOKUPHIBER_WEB_ROOT = "ixrano/platform6/bs3centralcontrol/lookuphiberarchy/";

    /**
     * This module has only one operation path and no sub variant.
     */
    public static final String MODULE_LOOKUPHIBER_URL = "/operation/";
}
