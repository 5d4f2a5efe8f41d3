/*
 * Asks the sysuser REST service whether a user holds one of the fixed roles. It posts a small map
 * of user id and role code and reduces the Boolean payload to a primitive.
 */
package ixrano.platform6.api.sysuser;

import ixrano.platform6.core.properties.PlatformConstant;
import ixrano.platform6.core.rest.client.RestClient;
import ixrano.platform6.core.rest.client.RestClientConfig;
import ixrano.platform6.core.rest.msg.ResponseMsg;

import java.util.HashMap;
import java.util.Map;

import javax.ws.rs.core.GenericType;

import org.springframework.stereotype.Component;

/**
 * 用户角色API：经REST服务 sysuser 查询用户所拥有的角色.
 */
@Component
public class SysUserRoleAPI {
    private static final String REST_URL = "/api/platform6/sysorguser/SysUserRole/";

    static String url(String path) {
        return RestClientConfig.getRestHost("sysuser") + REST_URL + path;
    }

    /**
     * 用户是否拥有三员固定角色（角色编码为固定角色名）.
     */
    public boolean isHaveFiexedRole(String userId, PlatformConstant.FixedRole role) {
        Map<String, String> param = new HashMap<String, String>();
        param.put("userId", userId);
        // The role is sent by its enum constant name, so renaming a FixedRole constant changes the
        // code the service receives.
        param.put("roleCode", role.name());
        // A null payload counts as false.
        return Boolean.TRUE.equals(RestClient.postForBody(url("isHaveFiexedRole/v1"), param,
                new GenericType<ResponseMsg<Boolean>>() { }));
    }
}
