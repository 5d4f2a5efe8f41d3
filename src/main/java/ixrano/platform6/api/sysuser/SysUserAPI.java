/*
 * Reads and updates users through the sysuser REST service. Single-user lookups are a GET of
 * getSysUserById; the name and upload helpers reuse that call and reshape its result locally. The
 * list methods post a paging request, with getAllSysUsers funnelling into getPageList. The update
 * posts the user wrapped in a Muti1Bean.
 */
package ixrano.platform6.api.sysuser;

import ixrano.platform6.api.sysuser.dto.SysUser;
import ixrano.platform6.core.dao.Paging;
import ixrano.platform6.core.rest.client.RestClient;
import ixrano.platform6.core.rest.client.RestClientConfig;
import ixrano.platform6.core.rest.msg.Muti1Bean;
import ixrano.platform6.core.rest.msg.Muti3Bean;
import ixrano.platform6.core.rest.msg.ResponseMsg;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.ws.rs.core.GenericType;

import org.springframework.stereotype.Component;

/**
 * 用户API：经REST服务 sysuser 读取用户.
 */
@Component
public class SysUserAPI {
    private static final String REST_URL = "/api/platform6/sysorguser/SysUser/";

    static String url(String path) {
        return RestClientConfig.getRestHost("sysuser") + REST_URL + path;
    }

    /**
     * 按ID取用户；用户不存在时为 null.
     */
    public SysUser getSysUserById(String id) {
        return RestClient.getForBody(url("getSysUserById/" + id + "/v1"), new GenericType<ResponseMsg<SysUser>>() { });
    }

    /**
     * 用户姓名；用户不存在时为空串.
     */
    public String getSysUserNameById(String id) {
        // Makes one remote call. A missing user yields "", while a found user with no name yields
        // whatever getName returns, possibly null.
        SysUser user = getSysUserById(id);
        return user == null ? "" : user.getName();
    }

    /**
     * 按条件分页查询用户（条件为用户属性，deptId 为所在部门）.
     */
    public Paging<SysUser> getPageList(Paging<SysUser> page, Map<String, Object> parameter) {
        // The request body is a three-slot bean: the paging state, the caller's criteria and a new
        // empty map in the third slot.
        Muti3Bean<Paging<SysUser>, Map<String, Object>, Map<String, Object>> bean =
                new Muti3Bean<Paging<SysUser>, Map<String, Object>, Map<String, Object>>(page, parameter,
                        new HashMap<String, Object>());
        return RestClient.postForBody(url("doCheckResourceUser/v1"), bean,
                new GenericType<ResponseMsg<Paging<SysUser>>>() { });
    }

    /**
     * 全部用户（带主部门与岗位，按排序号）.
     */
    public List<SysUser> getAllSysUsers() {
        Paging<SysUser> page = new Paging<SysUser>();
        // Sends page size 0 with an empty criteria map. getResult is called directly on the reply,
        // so this relies on the call returning a page.
        page.setPageSize(0);
        return getPageList(page, new HashMap<String, Object>()).getResult();
    }

    /**
     * 修改用户，不发出用户变更事件.
     */
    public void updateSysUserNotEvent(SysUser user) {
        // The Boolean the service returns is discarded, so the caller learns nothing of the
        // outcome from this method.
        RestClient.postForBody(url("updateSysUserVo/v1"), new Muti1Bean<SysUser>(user),
                new GenericType<ResponseMsg<Boolean>>() { });
    }

    /**
     * 上传图片用：用户、头像、签名.
     */
    public Muti3Bean<SysUser, byte[], byte[]> getSysUserByIdforupload(String id) {
        SysUser user = getSysUserById(id);
        return user == null ? new Muti3Bean<SysUser, byte[], byte[]>()
                : new Muti3Bean<SysUser, byte[], byte[]>(user, user.getPhoto(), user.getSign());
    }
}
