/*
 * Sends new access-control grants to the sysresource REST service.
 */
package ixrano.platform6.api.sysaccesscontrol;

import ixrano.platform6.api.sysaccesscontrol.dto.SysAccesscontrol;
import ixrano.platform6.core.rest.client.RestClient;
import ixrano.platform6.core.rest.client.RestClientConfig;
import ixrano.platform6.core.rest.msg.ResponseMsg;

import java.util.List;

import javax.ws.rs.core.GenericType;

import org.springframework.stereotype.Component;

/**
 * 访问控制（授权）API：经REST服务 sysresource 保存授权.
 */
@Component
public class SysAccesscontrolAPI {
    public void insertSysAccesscontrol(List<SysAccesscontrol> list) {
        String url = RestClientConfig.getRestHost("sysresource")
                + "/api/platform6/centralizedauthorization/SysAccesscontrol/insertSysAccesscontrol/v1";
        // The whole list is posted as the request body in one call. The ResponseMsg body is typed
        // Void and the return value is discarded, so the method reports nothing back.
        RestClient.postForBody(url, list, new GenericType<ResponseMsg<Void>>() { });
    }
}
