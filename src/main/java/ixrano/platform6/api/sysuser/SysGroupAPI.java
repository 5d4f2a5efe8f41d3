/*
 * Fetches a user group's name and description in the system default language from the sysuser REST
 * service with a single GET. The reply is read as a ResponseMsg envelope, and its SysGroupTl
 * payload is returned.
 */
package ixrano.platform6.api.sysuser;

import ixrano.platform6.api.sysuser.dto.SysGroupTl;
import ixrano.platform6.core.rest.client.RestClient;
import ixrano.platform6.core.rest.client.RestClientConfig;
import ixrano.platform6.core.rest.msg.ResponseMsg;

import javax.ws.rs.core.GenericType;

import org.springframework.stereotype.Component;

/**
 * 系统用户组API.
 */
@Component
public class SysGroupAPI {
    /**
     * 用户组在系统默认语言下的名称、描述，没有时为 null.
     */
    public SysGroupTl getSysGroupTlWithoutLanguageCode(String id) {
        // The id goes into the path as is, between the fixed resource prefix and the /v1 version
        // suffix.
        return RestClient.getForBody(RestClientConfig.getRestHost("sysuser")
                + "/api/platform6/sysorguser/SysGroup/getSysGroupTlWithoutLanguageCode/" + id + "/v1",
                new GenericType<ResponseMsg<SysGroupTl>>() { });
    }
}
