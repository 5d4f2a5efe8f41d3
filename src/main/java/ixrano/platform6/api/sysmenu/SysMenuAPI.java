package ixrano.platform6.api.sysmenu;

import ixrano.platform6.api.sysmenu.dto.SysMenu;
import ixrano.platform6.core.rest.client.RestClient;
import ixrano.platform6.core.rest.client.RestClientConfig;
import ixrano.platform6.core.rest.msg.ResponseMsg;

import java.util.List;

import javax.ws.rs.core.GenericType;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

/**
 * 菜单API：经REST服务 sysmenu 读写菜单.
 */
@Component
public class SysMenuAPI {
    private static final Logger LOG = LoggerFactory.getLogger(SysMenuAPI.class);
    static final String REST_URL = "/api/platform6/sysmenu/SysMenu/";

    static String url(String path) {
        return RestClientConfig.getRestHost("sysmenu") + REST_URL + path;
    }

    /**
     * 按ID取菜单，不存在时为 null.
     */
    public SysMenu getSysMenuById(String id) {
        return RestClient.getForBody(url("getSysMenuById/" + id + "/v1"), new GenericType<ResponseMsg<SysMenu>>() { });
    }

    public void insertMenus(List<SysMenu> menus) {
        RestClient.postForBody(url("insertMenus/v1"), menus, new GenericType<ResponseMsg<Void>>() { });
    }

    /**
     * 重新加载菜单：菜单每次都从REST服务读取，本API不持有缓存.
     */
    public void reLoad() {
        LOG.debug("菜单从REST服务读取，无需重新加载缓存");
    }
}
