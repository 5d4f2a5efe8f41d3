/*
 * Wraps the sysresource REST endpoints for electronic forms. Both methods post a Muti2Bean pair:
 * the first value is the table name, and the second is a menu ID or an application ID. RestClient
 * unwraps the ResponseMsg body into a typed list of permission resources or plain resources.
 */
package ixrano.platform6.api.eform;

import ixrano.platform6.api.syspermissionresource.dto.SysPermissionResource;
import ixrano.platform6.api.sysresource.dto.SysResource;
import ixrano.platform6.core.rest.client.RestClient;
import ixrano.platform6.core.rest.client.RestClientConfig;
import ixrano.platform6.core.rest.msg.Muti2Bean;
import ixrano.platform6.core.rest.msg.ResponseMsg;

import java.util.List;

import javax.ws.rs.core.GenericType;

import org.springframework.stereotype.Component;

/**
 * 电子表单API：经REST服务 sysresource 读取表单（按表名）的权限资源.
 */
@Component
public class EformAPI {
    private static final String REST_URL = "/api/platform6/eform/Eform/";

    private static String url(String path) {
        return RestClientConfig.getRestHost("sysresource") + REST_URL + path;
    }

    /**
     * 表单的数据权限资源（表单的数据表格），归属于该菜单.
     */
    public List<SysPermissionResource> getEformDataResource(String tableName, String menuId) {
        // Argument order in the pair matters: (tableName, menuId). Swapping them would send the
        // menu ID as the table name.
        return RestClient.postForBody(url("getEformDataResource/v1"), new Muti2Bean<String, String>(tableName, menuId),
                new GenericType<ResponseMsg<List<SysPermissionResource>>>() { });
    }

    /**
     * 表单的组件权限资源.
     */
    public List<SysResource> getEformResource(String tableName, String appId) {
        // Same request shape as getEformDataResource, but the second pair value is an application
        // ID, not a menu ID.
        return RestClient.postForBody(url("getEformResource/v1"), new Muti2Bean<String, String>(tableName, appId),
                new GenericType<ResponseMsg<List<SysResource>>>() { });
    }
}
