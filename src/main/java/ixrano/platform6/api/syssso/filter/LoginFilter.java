package ixrano.platform6.api.syssso.filter;

/**
 * 单点登录的登录过滤器的配置名：SsoPropsLoader.fillerConfigProps 以本类名记录其开关（"1" 启用，"0" 停用）.
 */
public class LoginFilter {
}
