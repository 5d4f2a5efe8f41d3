package ixrano.platform6.api.syssso;

import java.util.Map;
import java.util.Properties;

/**
 * 单点登录配置的保存.
 */
public interface ISsoPropsInitService {
    /**
     * 保存一个应用（ssoProps 的 appId）的单点登录配置与过滤器开关.
     * @param fillerConfigProps 过滤器类名 -> "1"/"0"
     * @param type 单点登录类型，如 cas
     * @param ssoProps 配置项
     */
    void ccssoProps2DB(Map<String, String> fillerConfigProps, String type, Properties ssoProps);
}
