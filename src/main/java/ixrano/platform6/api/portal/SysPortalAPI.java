/*
 * Reads a single portal configuration by ID from the sysPortal REST service and returns the
 * unwrapped ResponseMsg body.
 */
package ixrano.platform6.api.portal;

import ixrano.platform6.api.portal.dto.SysPortletConfig;
import ixrano.platform6.core.rest.client.RestClient;
import ixrano.platform6.core.rest.client.RestClientConfig;
import ixrano.platform6.core.rest.msg.ResponseMsg;

import javax.ws.rs.core.GenericType;

import org.springframework.stereotype.Component;

/**
 * 门户API：经REST服务 sysPortal 读取门户配置.
 */
@Component
public class SysPortalAPI {
    /**
     * 按ID取门户配置，不存在时为 null.
     */
    public SysPortletConfig getSysPortletConfigById(String id) {
        // The ID is concatenated into the path without encoding, so it must be a valid path
        // segment. For example, "p1" yields ".../getSysPortletConfigById/p1/v1".
        String url = RestClientConfig.getRestHost("sysPortal") + "/api/platform6/sysportal/Sysportal/getSysPortletConfigById/"
                + id + "/v1";
        return RestClient.getForBody(url, new GenericType<ResponseMsg<SysPortletConfig>>() { });
    }
}
