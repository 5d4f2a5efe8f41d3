/*
 * Reads departments and their per-language texts from the sysuser REST service. Each method builds
 * its URL with url(), which resolves the host on every call; getSysDeptBySysDeptId simply forwards
 * to its NoFilter variant, and the name lookup goes through getSysDeptTl, turning a missing record
 * into an empty string.
 */
package ixrano.platform6.api.sysuser;

import ixrano.platform6.api.session.SessionHelper;
import ixrano.platform6.api.sysuser.dto.SysDept;
import ixrano.platform6.api.sysuser.dto.SysDeptTl;
import ixrano.platform6.core.rest.client.RestClient;
import ixrano.platform6.core.rest.client.RestClientConfig;
import ixrano.platform6.core.rest.msg.ResponseMsg;

import java.util.Collections;
import java.util.List;

import javax.ws.rs.core.GenericType;

import org.springframework.stereotype.Component;

/**
 * 部门API：经REST服务 sysuser 读取部门.
 */
@Component
public class SysDeptAPI {
    private static final String REST_URL = "/api/platform6/sysorguser/SysDept/";

    private String url(String path) {
        return RestClientConfig.getRestHost("sysuser") + REST_URL + path;
    }

    /**
     * 按ID取部门（不过滤停用的部门）.
     */
    public SysDept getSysDeptBySysDeptIdNoFilter(String id) {
        // The id travels in a one-key map under parentDeptId, not id.
        return RestClient.postForBody(url("getSysDeptById/v1"), Collections.singletonMap("parentDeptId", id),
                new GenericType<ResponseMsg<SysDept>>() { });
    }

    /**
     * 按ID取部门.
     */
    public SysDept getSysDeptBySysDeptId(String id) {
        return getSysDeptBySysDeptIdNoFilter(id);
    }

    /**
     * 直接下级部门（不过滤停用的部门）.
     */
    public List<SysDept> getSubSysDeptListBySysDeptIdNoFilter(String id) {
        // The id is put into the URL path as given.
        return RestClient.getForBody(url("getSubSysDeptListBySysDeptId/" + id + "/v1"),
                new GenericType<ResponseMsg<List<SysDept>>>() { });
    }

    /**
     * 组织下的一级部门（不过滤停用的部门）.
     */
    public List<SysDept> getSubSysDeptsByOrgIdNoFilter(String orgId) {
        return RestClient.getForBody(url("getSubSysDeptsByOrgId/" + orgId + "/v1"),
                new GenericType<ResponseMsg<List<SysDept>>>() { });
    }

    /**
     * 部门在某语言下的多语言信息；没有时为null.
     */
    public SysDeptTl getSysDeptTl(String id, String languageCode) {
        // A null or empty id returns null with no remote call; languageCode is not checked, and a
        // null one becomes the text null in the path.
        if (id == null || id.isEmpty()) {
            return null;
        }
        // Here the version segment v1 comes before the id and language, unlike the other paths.
        return RestClient.getForBody(url("getSysDeptTlModel/v1/" + id + "/" + languageCode),
                new GenericType<ResponseMsg<SysDeptTl>>() { });
    }

    /**
     * 部门在系统默认语言下的多语言信息.
     */
    public SysDeptTl getSysDeptTlWithoutLanguageCode(String id) {
        return getSysDeptTl(id, SessionHelper.getSystemDefaultLanguageCode());
    }

    /**
     * 部门在某语言下的名称；没有时为空串.
     */
    public String getSysDeptNameBySysDeptId(String id, String languageCode) {
        SysDeptTl tl = getSysDeptTl(id, languageCode);
        // Example: no record and a record whose deptName is null both give an empty string.
        return tl == null || tl.getDeptName() == null ? "" : tl.getDeptName();
    }
}
