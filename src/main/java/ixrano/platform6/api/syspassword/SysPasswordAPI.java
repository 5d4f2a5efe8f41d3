/*
 * Fetches the password-policy template entries for a user's secret level from the sysuser REST
 * service, posting the level and unwrapping the typed response into a list.
 */
package ixrano.platform6.api.syspassword;

import ixrano.platform6.api.syspassword.dto.SysPasswordTemplet;
import ixrano.platform6.core.rest.client.RestClient;
import ixrano.platform6.core.rest.client.RestClientConfig;
import ixrano.platform6.core.rest.msg.ResponseMsg;

import java.util.Collections;
import java.util.List;

import javax.ws.rs.core.GenericType;

import org.springframework.stereotype.Component;

/**
 * 密码策略API：经REST服务 sysuser 读取密码策略模板.
 */
@Component
public class SysPasswordAPI {
    /**
     * Path under the sysuser host; the trailing slash lets each method append its own path
     * directly.
     */
    private static final String REST_URL = "/api/platform6/syspassword/SysPasswordTemplet/";

    /**
     * 某密级用户适用的密码策略模板项（该密级没有专门的模板时为默认模板）.
     * @param secretLevel 用户密级
     * @return 模板项
     */
    public List<SysPasswordTemplet> getSysPasswordTemplet(String secretLevel) {
        // The level is sent as a one-key map body {secretLevel: value}, and the anonymous
        // GenericType subclass keeps the list element type at runtime so the response body can be
        // mapped.
        return RestClient.postForBody(RestClientConfig.getRestHost("sysuser") + REST_URL + "getSysPasswordTemplet/v1",
                Collections.singletonMap("secretLevel", secretLevel),
                new GenericType<ResponseMsg<List<SysPasswordTemplet>>>() { });
    }
}
