/*
 * Works out where a user sits by fetching the user's dept-position links from the sysuser REST
 * service and interpreting them locally. The chief-dept and chief-position lookups scan those
 * links for the flag "1" and then resolve ids through the injected SysDeptAPI and SysPositionAPI.
 * The dept list resolves every link. Each public method refetches the links, so calling two of
 * them costs two link requests.
 */
package ixrano.platform6.api.sysuser;

import ixrano.platform6.api.sysuser.dto.SysDept;
import ixrano.platform6.api.sysuser.dto.SysPosition;
import ixrano.platform6.api.sysuser.dto.SysUserDeptPosition;
import ixrano.platform6.core.rest.client.RestClient;
import ixrano.platform6.core.rest.client.RestClientConfig;
import ixrano.platform6.core.rest.msg.ResponseMsg;

import java.util.ArrayList;
import java.util.List;

import javax.ws.rs.core.GenericType;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * 用户部门岗位API：经REST服务 sysuser 读取用户所在的部门与岗位.
 */
@Component
public class SysUserDeptPositionAPI {
    private static final String REST_URL = "/api/platform6/sysorguser/SysUserDeptPosition/";

    @Autowired
    private SysDeptAPI sysDeptAPI;

    @Autowired
    private SysPositionAPI sysPositionAPI;

    static String url(String path) {
        return RestClientConfig.getRestHost("sysuser") + REST_URL + path;
    }

    /**
     * 用户的全部部门岗位.
     */
    public List<SysUserDeptPosition> getSysUserDeptPositionsBySysUserId(String userId) {
        return RestClient.getForBody(url("getSysUserDeptPositionsByUserId/" + userId + "/v1"),
                new GenericType<ResponseMsg<List<SysUserDeptPosition>>>() { });
    }

    /**
     * 用户主部门的ID；没有主部门时为 null.
     */
    public String getChiefDeptIdBySysUserId(String userId) {
        // Links are taken in the order the service returns them, and the first one flagged "1"
        // wins. "1".equals keeps a null flag from throwing.
        for (SysUserDeptPosition udp : getSysUserDeptPositionsBySysUserId(userId)) {
            if ("1".equals(udp.getIsChiefDept())) {
                return udp.getDeptId();
            }
        }
        return null;
    }

    /**
     * 用户的主部门；没有时为空部门（无名称）.
     */
    public SysDept getChiefDeptBySysUserId(String userId) {
        String deptId = getChiefDeptIdBySysUserId(userId);
        // Makes one link request, then a dept lookup only when a chief id was found. A null dept
        // from that lookup is also replaced by an empty SysDept, so this method never returns
        // null.
        SysDept dept = deptId == null ? null : sysDeptAPI.getSysDeptBySysDeptId(deptId);
        return dept == null ? new SysDept() : dept;
    }

    /**
     * 用户在主部门的岗位；没有时为空岗位（无名称）.
     */
    public SysPosition getChiefPositionBySysUserId(String userId) {
        for (SysUserDeptPosition udp : getSysUserDeptPositionsBySysUserId(userId)) {
            // A chief link with a null or empty position id is skipped, so a later chief link that
            // has one can still supply the position.
            if ("1".equals(udp.getIsChiefDept()) && udp.getPositionId() != null && !udp.getPositionId().isEmpty()) {
                SysPosition position = sysPositionAPI.getSysPositionTlWithoutLanguageCode(udp.getPositionId());
                return position == null ? new SysPosition() : position;
            }
        }
        return new SysPosition();
    }

    /**
     * 用户所在的全部部门.
     */
    public List<SysDept> getSysDeptListBySysUserId(String userId) {
        List<SysDept> depts = new ArrayList<SysDept>();
        for (SysUserDeptPosition udp : getSysUserDeptPositionsBySysUserId(userId)) {
            // Makes one dept lookup per link. A user linked twice to the same dept, say with two
            // positions, gets that dept twice in the result. Links whose dept resolves to null are
            // dropped.
            SysDept dept = sysDeptAPI.getSysDeptBySysDeptId(udp.getDeptId());
            if (dept != null) {
                depts.add(dept);
            }
        }
        return depts;
    }
}
