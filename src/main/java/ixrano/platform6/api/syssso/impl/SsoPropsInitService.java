/*
 * Saves one single-sign-on configuration as a row through the syshirosecurity service; the row
 * carries the type, the appId property, the full Properties and the filter switches.
 */
package ixrano.platform6.api.syssso.impl;

import ixrano.platform6.api.syssso.ISsoPropsInitService;
import ixrano.platform6.core.rest.client.RestClient;
import ixrano.platform6.core.rest.client.RestClientConfig;
import ixrano.platform6.core.rest.msg.ResponseMsg;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import javax.ws.rs.core.GenericType;

import org.springframework.stereotype.Component;

/**
 * 单点登录配置经REST服务 syshirosecurity 存入数据库.
 */
@Component
public class SsoPropsInitService implements ISsoPropsInitService {
    @Override
    public void ccssoProps2DB(Map<String, String> fillerConfigProps, String type, Properties ssoProps) {
        Map<String, Object> row = new HashMap<String, Object>();
        // Example: type sso with appId app1 gives id sso_app1, the same type_appId key
        // SsoPropsLoader uses in ccssoMap, so a later load lays this row over the file entries. A
        // missing appId gives sso_null.
        row.put("id", type + "_" + ssoProps.getProperty("appId"));
        row.put("type", type);
        row.put("appId", ssoProps.getProperty("appId"));
        row.put("props", ssoProps);
        row.put("filters", fillerConfigProps);
        String url = RestClientConfig.getRestHost("syshirosecurity") + "/api/platform6/shiroSecurity/sso/saveSsoConfig/v1";
        RestClient.postForBody(url, row, new GenericType<ResponseMsg<Void>>() { });
    }
}
