/*
 * Holds the central-control module's shared string constants: two application IDs, the controller
 * URL prefix and suffix, a request prefix, and the JSP view names. Each JSP_ constant is built by
 * appending a module path to CC_JSP_PREFIX. Every field is a compile-time constant, so the
 * compiler copies its value into the classes that use it, and those classes must be recompiled
 * when a value here changes. The class is final and cannot be instantiated, so it is used only
 * through its static fields.
 */
package ixrano.platform6.centralcontrol;

/**
 *  中控模块常量类
 *
 */
public final class CcConstantValue {
    /*中控APPID*/
    public static final String V6_CC_APPID = "1";
    
    /*系统公共APPID*/
    public static final String V6_PUBLIC_APPID = "-11";
    
    /** CcController URL前缀 */
    public static final String CC_CONTROLLER_PREFIX = "/cc";
    
    /** CcController URL后缀 */
    public static final String CC_CONTROLLER_SUFFIX = "info";
    
    /**
     * Unlike CC_CONTROLLER_PREFIX, this path has no leading slash.
     */
    public static final String CC_REQUEST_PREFIX = "platform/cc";
    
    /**
     * This is the base for every JSP_ constant below, so changing it moves all views at once; for
     * example, JSP_DEPT resolves to ixrano/platform6/centralcontrol/sysdept/sysdept. Five of them
     * (JSP_PRORILE, JSP_LOOKUP, JSP_PORTAL, JSP_MENU_ACCESS, JSP_AUTH_MANAGER) end in a slash, so
     * they name a folder rather than a single page. JSP_USER sits under sysdept rather than
     * sysuser.
     */
    public static final String CC_JSP_PREFIX = "ixrano/platform6/centralcontrol";
    
    /*应用管理*/
    public static final String JSP_APP = CcConstantValue.CC_JSP_PREFIX+"/sysapp/sysApplicationManager";
    
    /*应用角色管理*/
    public static final String JSP_APP_ROLE = CcConstantValue.CC_JSP_PREFIX+"/sysapprole/sysAppRoleMgr";
    
    /*菜单管理-未移动菜单*/
    public static final String JSP_MENU = CcConstantValue.CC_JSP_PREFIX+"/sysmenu/sysmenu";

    /*菜单管理-移动菜单*/
    public static final String JSP_MENU_MOVE = CcConstantValue.CC_JSP_PREFIX+"/sysmenu/sysmenumove";
    
    /*分级授权*/
    public static final String JSP_PRORILE = CcConstantValue.CC_JSP_PREFIX+"/sysprofile/";
    
    /*部门管理*/
    public static final String JSP_DEPT = CcConstantValue.CC_JSP_PREFIX+"/sysdept/sysdept";
    
    /*部门下查询人员*/
    public static final String JSP_DEPT_QUERY_USER = CcConstantValue.CC_JSP_PREFIX+"/sysdept/queryUser";
    
    /*用户组管理*/
    public static final String JSP_GROUP = CcConstantValue.CC_JSP_PREFIX+"/sysgroup/sysgroup";
    
    /*组织管理*/
    public static final String JSP_ORG = CcConstantValue.CC_JSP_PREFIX+"/sysorg/sysorg";
    
    /*职位管理*/
    public static final String JSP_POSITION = CcConstantValue.CC_JSP_PREFIX+"/sysposition/sysposition";
    
    /*职位添加人员*/
    public static final String JSP_POSITION_ADD_USER = CcConstantValue.CC_JSP_PREFIX+"/sysposition/addUser";
    
    /*系统角色管理*/
    public static final String JSP_ROLE = CcConstantValue.CC_JSP_PREFIX+"/sysrole/sysrole";

    /*用户管理*/
    public static final String JSP_USER = CcConstantValue.CC_JSP_PREFIX+"/sysdept/sysuserList";
    
    /*添加用户-逐条新建*/
    public static final String JSP_USER_ADD = CcConstantValue.CC_JSP_PREFIX+"/sysuser/addSysUser";
    
    /*修改用户*/
    public static final String JSP_USER_EDIT = CcConstantValue.CC_JSP_PREFIX+"/sysuser/editSysUser";
    
    /*审批用户*/
    public static final String JSP_USER_UNVALID = CcConstantValue.CC_JSP_PREFIX+"/sysuser/unvalidationSysUser";
    
    /*用户关系管理*/
    public static final String JSP_USER_RELATION = CcConstantValue.CC_JSP_PREFIX+"/sysuserrelation/userrelation";
    
    /*公共代码管理*/
    public static final String JSP_LOOKUP = CcConstantValue.CC_JSP_PREFIX+"/syslookup/";
    
    /*门户管理*/
    public static final String JSP_PORTAL = CcConstantValue.CC_JSP_PREFIX+"/sysportal/";
    
    /*菜单访问权限*/
    public static final String JSP_MENU_ACCESS = CcConstantValue.CC_JSP_PREFIX+"/sysmenuaccesscontrol/";
    
    /*主体授权权限*/
    public static final String JSP_AUTH_MANAGER = CcConstantValue.CC_JSP_PREFIX+"/sysauthaccesscontrol/";
    
    /*在线用户*/
    public static final String JSP_ONLINE_USER = CcConstantValue.CC_JSP_PREFIX+"/onlineuser/onlineuser";
    
    /*数据权限资源*/
    public static final String JSP_DATAPERMISSION_RES = CcConstantValue.CC_JSP_PREFIX+"/datapermission/SysPermissionResource";
    
    /*数据权限用户*/
    public static final String JSP_DATAPERMISSION_DEPT = CcConstantValue.CC_JSP_PREFIX+"/datapermission/deptleadermanager";
    
    /*编码管理系统*/
    public static final String JSP_CODING_SYSTEM = CcConstantValue.CC_JSP_PREFIX+"/syscodingsystem/sysCodingSystemManager";
    
    /*编码规则管理*/
    public static final String JSP_CODING_RULE = CcConstantValue.CC_JSP_PREFIX+"/syscodingrule/sysCodingRuleManager";

    /*编码选择组件*/
    public static final String JSP_CODING_SELECT = CcConstantValue.CC_JSP_PREFIX+"/syscodingselect/sysCodingSelectManager";
    
    /*用户账号锁定日志*/
    public static final String JSP_USER_LOCK_LOG = CcConstantValue.CC_JSP_PREFIX+"/sysuser/queryUserLockLog";
    
    /**
     * The private constructor, together with the final class, blocks both instances and
     * subclasses.
     */
    private CcConstantValue() {
    }
}
