/*
 * Looks up one resource by id from the sysresource REST service, posting the bare id as the
 * request body and unwrapping the typed response.
 */
package ixrano.platform6.api.sysresource;

import ixrano.platform6.api.sysresource.dto.SysResource;
import ixrano.platform6.core.rest.client.RestClient;
import ixrano.platform6.core.rest.client.RestClientConfig;
import ixrano.platform6.core.rest.msg.ResponseMsg;

import javax.ws.rs.core.GenericType;

import org.springframework.stereotype.Component;

/**
 * 资源API：经REST服务 sysresource 读取菜单、组件资源.
 */
@Component
public class SysResourceAPI {
    /**
     * 按ID取资源（菜单资源的ID即菜单ID），不存在时为 null.
     */
    public SysResource getSysResourceById(String id) {
        String url = RestClientConfig.getRestHost("sysresource")
                + "/api/platform6/centralizedauthorization/SysResource/getSysResourceById/v1";
        // The GenericType subclass keeps ResponseMsg<SysResource> at runtime so the body can be
        // mapped.
        return RestClient.postForBody(url, id, new GenericType<ResponseMsg<SysResource>>() { });
    }
}
