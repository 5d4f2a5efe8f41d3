/*
 * Lists the URL path segments that route requests to each central-control module, every one
 * starting with a slash. The two bs3 entries sit one segment below the app and app-role paths. All
 * values are compile-time constants, so they are copied into the classes that use them. The class
 * exposes only these fields and ff.
 */
package ixrano.platform6.centralcontrol;

/**
 *  模块路由配置类
 *
 *
 */
public final class CcModule {
    /** 菜单*/
    public static final String MENU = "/sysmenu";

    /** 应用 */
    public static final String APP = "/sysapp";
    /** 应用 */
    public static final String APP_BS3 = "/sysapp/bs3";
    /** 应用角色 */
    public static final String APP_ROLE = "/sysapprole";
    /** 应用角色 */
    public static final String APP_ROLE_BS3 = "/sysapprole/bs3";
    /** 分级授权 */
    public static final String PROFILE = "/sysprofile";
    /** 部门 */
    public static final String DEPT = "/sysdept";
    /** 组织 */
    public static final String ORG = "/sysorg";
    /** 用户组 */
    public static final String GROUP = "/sysgroup";
    /** 职位 */
    public static final String POSITION = "/sysposition";
    /** 系统角色 */
    public static final String ROLE = "/sysrole";
    /** 用户 */
    public static final String USER = "/sysuser";
    /** 用户照片 */
    public static final String USER_PHOTO = "/sysuserphoto";
    /** 公共代码 */
    public static final String LOOKUP = "/syslookup";
    /** 门户 */
    public static final String PORTAL = "/sysportal";
    /** 用户关系 */
    public static final String USER_RELATION = "/userrelation";
    /** 资源树维护 */
    public static final String PERMISSION_TREE = "/permissiontree";
    /** 资源权限维护 */
    public static final String PERMISSION_RESOURCE = "/permissionresource";
    /** 数据权限 */
    public static final String PERMISSION_DEPT = "/crossdept";
    /** 菜单权限 */
    public static final String MENU_ACCESS_CONTROL = "/menuaccesscontrol";
    /** 组件权限 */
    public static final String COMPONENT_MANAGER = "/componentmanager";
    /**主体授权 */
    public static final String ACCESS_CONTROL = "/sysaccesscontrol";
    /**CCSYS配置授权*/
    public static final String CENTRALIZED_AUTHORIZATION = "/centralizedauthorization";
    /**安全控制*/
    public static final String SECURITY_CONTROL = "/securitycontrol";
    /**在线用户 */
    public static final String ONLINE_USER = "/onlineuser";
    /** SSO配置 */
    public static final String SSOCONFIG = "/ssoconfig";
    /**编码组件*/
    public static final String CODING_COMSEG = "/sysCodingComSegment";
    /**编码字典*/
    public static final String CODING_RULE = "/sysCodingRule";
    /**编码选择*/
    public static final String CODING_SELECT="/sysCodingSelect";
    
    /**
     * The private constructor keeps the class from being instantiated from outside, since it only
     * holds static members.
     */
    private CcModule() {
    }
    
    /**
     * 空方法，返回空字符串
     */
    public static String ff(){
    	// There are no inputs or state, so every call yields the same empty string.
    	return "";
    }
    
}
