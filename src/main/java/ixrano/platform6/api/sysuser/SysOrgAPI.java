/*
 * Reads organizations from the sysuser REST service. Each public method builds a path under the
 * SysOrg resource with url and issues one GET. The reply is read as a ResponseMsg envelope of the
 * declared type, and its payload is returned. Only the name lookup adds local handling, turning a
 * blank id or a missing name into an empty string.
 */
package ixrano.platform6.api.sysuser;

import ixrano.platform6.api.sysuser.dto.SysOrg;
import ixrano.platform6.core.rest.client.RestClient;
import ixrano.platform6.core.rest.client.RestClientConfig;
import ixrano.platform6.core.rest.msg.ResponseMsg;

import java.util.List;

import javax.ws.rs.core.GenericType;

import org.springframework.stereotype.Component;

/**
 * 组织API：经REST服务 sysuser 读取组织.
 */
@Component
public class SysOrgAPI {
    private static final String REST_URL = "/api/platform6/sysorguser/SysOrg/";

    /**
     * Joins the host configured for sysuser, the fixed resource prefix and a path that ends in the
     * version segment, e.g. getAllSysOrgList/v1 becomes host +
     * /api/platform6/sysorguser/SysOrg/getAllSysOrgList/v1.
     */
    private String url(String path) {
        return RestClientConfig.getRestHost("sysuser") + REST_URL + path;
    }

    /**
     * 按ID取组织（不过滤停用的组织）.
     */
    public SysOrg getSysOrgBySysOrgIdNoFilter(String id) {
        return RestClient.getForBody(url("getSysOrgById/" + id + "/v1"), new GenericType<ResponseMsg<SysOrg>>() { });
    }

    /**
     * 直接下级组织（不过滤停用的组织）.
     */
    public List<SysOrg> getSubSysOrgListBySysOrgIdNoFilter(String id) {
        return RestClient.getForBody(url("getSubSysOrgListBySysOrgId/" + id + "/v1"),
                new GenericType<ResponseMsg<List<SysOrg>>>() { });
    }

    /**
     * 全部组织.
     */
    public List<SysOrg> getAllSysOrgList() {
        return RestClient.getForBody(url("getAllSysOrgList/v1"), new GenericType<ResponseMsg<List<SysOrg>>>() { });
    }

    /**
     * 组织在某语言下的名称；没有时为空串.
     */
    public String getSysOrgNameBySysOrgId(String id, String languageCode) {
        // A null or empty id returns "" without any remote call.
        if (id == null || id.isEmpty()) {
            return "";
        }
        String name = RestClient.getForBody(url("getSysOrgNameById/" + id + "/" + languageCode + "/v1"),
                new GenericType<ResponseMsg<String>>() { });
        return name == null ? "" : name;
    }
}
