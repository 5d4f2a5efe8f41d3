/*
 * Fetches positions from the sysuser REST service: one position by id, all positions, or just one
 * position's name. Both fetches are GETs on the sysorguser SysPosition paths. The name lookup
 * wraps the single fetch and turns every missing case into an empty string.
 */
package ixrano.platform6.api.sysuser;

import ixrano.platform6.api.sysuser.dto.SysPosition;
import ixrano.platform6.core.rest.client.RestClient;
import ixrano.platform6.core.rest.client.RestClientConfig;
import ixrano.platform6.core.rest.msg.ResponseMsg;

import java.util.List;

import javax.ws.rs.core.GenericType;

import org.springframework.stereotype.Component;

/**
 * 系统岗位API.
 */
@Component
public class SysPositionAPI {
    /**
     * 岗位（岗位名称不分语言），不存在时为 null.
     */
    public SysPosition getSysPositionTlWithoutLanguageCode(String id) {
        // The id is placed directly in the path, e.g. P1 gives getSysPositionById/P1/v1.
        return RestClient.getForBody(RestClientConfig.getRestHost("sysuser")
                + "/api/platform6/sysorguser/SysPosition/getSysPositionById/" + id + "/v1",
                new GenericType<ResponseMsg<SysPosition>>() { });
    }

    /**
     * 岗位名称；岗位不存在时为空串.
     */
    public String getSysPositionNameBySysPositionId(String id, String languageCode) {
        // A null or empty id skips the request; languageCode is not used in the lookup.
        SysPosition position = id == null || id.isEmpty() ? null : getSysPositionTlWithoutLanguageCode(id);
        // Returns an empty string when there is no id, no position or no name.
        return position == null || position.getPositionName() == null ? "" : position.getPositionName();
    }

    /**
     * 全部岗位.
     */
    public List<SysPosition> getAllSysPositionList() {
        return RestClient.getForBody(RestClientConfig.getRestHost("sysuser")
                + "/api/platform6/sysorguser/SysPosition/getAllSysPositionList/v1",
                new GenericType<ResponseMsg<List<SysPosition>>>() { });
    }
}
