/*
 * Reads role data from the sysuser REST service. Each method builds a path under the SysRole
 * resource with url, issues one GET and returns the payload typed by its GenericType. The
 * administrator check is the only method that post-processes, collapsing the reply to a plain
 * boolean.
 */
package ixrano.platform6.api.sysuser;

import ixrano.platform6.api.sysuser.dto.SysRole;
import ixrano.platform6.core.rest.client.RestClient;
import ixrano.platform6.core.rest.client.RestClientConfig;
import ixrano.platform6.core.rest.msg.ResponseMsg;

import java.util.List;

import javax.ws.rs.core.GenericType;

import org.springframework.stereotype.Component;

/**
 * 系统角色API：经REST服务 sysuser 读取角色.
 */
@Component
public class SysRoleAPI {
    private static final String REST_URL = "/api/platform6/sysorguser/SysRole/";

    /**
     * Package-private and static, so other classes in this package can build SysRole paths without
     * an instance. The host is looked up from RestClientConfig on every call.
     */
    static String url(String path) {
        return RestClientConfig.getRestHost("sysuser") + REST_URL + path;
    }

    /**
     * 应用的全部角色（按排序号）.
     */
    public List<SysRole> getAllSysRolesByAppId(String appId) {
        return RestClient.getForBody(url("getAllSysRolesByAppId/" + appId + "/v1"),
                new GenericType<ResponseMsg<List<SysRole>>>() { });
    }

    /**
     * 按ID取角色；角色不存在时为 null.
     */
    public SysRole getSysRoleById(String id) {
        return RestClient.getForBody(url("getSysRoleById/" + id + "/v1"), new GenericType<ResponseMsg<SysRole>>() { });
    }

    /**
     * 全部角色（各应用、各组织，按排序号）.
     */
    public List<SysRole> getAllSysRoles() {
        return RestClient.getForBody(url("getAllSysRoles/v1"), new GenericType<ResponseMsg<List<SysRole>>>() { });
    }

    /**
     * 角色名称，角色不存在时为 null.
     */
    public String getSysRoleNameById(String id) {
        return RestClient.getForBody(url("getSysRoleNameById/" + id + "/v1"), new GenericType<ResponseMsg<String>>() { });
    }

    /**
     * 用户是否为系统管理员（拥有系统管理员角色）.
     */
    public boolean isAdministratorByUserId(String userId) {
        // Boolean.TRUE.equals maps a null payload to false, so the primitive return never unboxes
        // null.
        return Boolean.TRUE.equals(RestClient.getForBody(url("isAdministratorByUserId/" + userId + "/v1"),
                new GenericType<ResponseMsg<Boolean>>() { }));
    }
}
