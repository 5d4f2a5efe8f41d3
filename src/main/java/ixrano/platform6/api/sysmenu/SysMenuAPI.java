/*
 * Client for the sysmenu REST service: single menus and their translations, child menu lists, menu
 * inserts and permission trees. Each method makes one GET or POST to a URL built by url(), passing
 * its parameters either in the path or as a posted map. reLoad holds no state because nothing is
 * cached here. getLayoutModelList is the only local work: it reads a portal layout template file
 * and flattens its rows and columns into LayoutModel entries.
 */
package ixrano.platform6.api.sysmenu;

import ixrano.platform6.api.portal.dto.LayoutModel;
import ixrano.platform6.api.portal.utils.SysPortletUtil;
import ixrano.platform6.api.sysmenu.dto.SysMenu;
import ixrano.platform6.api.sysmenu.dto.SysMenuTl;
import ixrano.platform6.api.sysmenu.dto.SysMenuVo;
import ixrano.platform6.core.rest.client.RestClient;
import ixrano.platform6.core.rest.client.RestClientConfig;
import ixrano.platform6.core.rest.msg.ResponseMsg;
import ixrano.platform6.core.spring.SpringFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.ws.rs.core.GenericType;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;
import org.springframework.web.context.WebApplicationContext;

/**
 * 菜单API：经REST服务 sysmenu 读写菜单.
 */
@Component
public class SysMenuAPI {
    private static final Logger LOG = LoggerFactory.getLogger(SysMenuAPI.class);
    /**
     * Package-visible so that MenuAPI builds its URLs with the same prefix.
     */
    static final String REST_URL = "/api/platform6/sysmenu/SysMenu/";

    static String url(String path) {
        // The host is looked up for the sysmenu entry on every call.
        return RestClientConfig.getRestHost("sysmenu") + REST_URL + path;
    }

    /**
     * 按ID取菜单，不存在时为 null.
     */
    public SysMenu getSysMenuById(String id) {
        // The id goes directly into the path, e.g. id M1 gives getSysMenuById/M1/v1.
        return RestClient.getForBody(url("getSysMenuById/" + id + "/v1"), new GenericType<ResponseMsg<SysMenu>>() { });
    }

    /**
     * 菜单在某语言下的名称、描述，没有时为 null.
     */
    public SysMenuTl getSysMenusTlById(String id, String language) {
        // Both id and language become path segments, e.g. M1 and en give
        // getSysMenuTlById/M1/en/v1.
        return RestClient.getForBody(url("getSysMenuTlById/" + id + "/" + language + "/v1"),
                new GenericType<ResponseMsg<SysMenuTl>>() { });
    }

    /**
     * 应用在组织下某菜单的直接下级菜单（父ID 为 -1 时是菜单根节点），按排序号排列.
     */
    public List<SysMenu> getSubSysMenus(String parentId, String appId, String orgIdentity) {
        Map<String, String> param = new HashMap<String, String>();
        param.put("parentId", parentId);
        param.put("appId", appId);
        param.put("orgIdentity", orgIdentity);
        return RestClient.postForBody(url("getSubSysMenus/v1"), param, new GenericType<ResponseMsg<List<SysMenu>>>() { });
    }

    public void insertMenus(List<SysMenu> menus) {
        // Sends the whole list in one request; no data comes back.
        RestClient.postForBody(url("insertMenus/v1"), menus, new GenericType<ResponseMsg<Void>>() { });
    }

    /**
     * 重新加载菜单：菜单每次都从REST服务读取，本API不持有缓存.
     */
    public void reLoad() {
        // Only logs at debug level, because there is no cache to clear.
        LOG.debug("菜单从REST服务读取，无需重新加载缓存");
    }

    /**
     * 应用在各组织下某菜单的直接下级菜单（带 hasChild），按排序号排列.
     */
    public List<SysMenu> getSubSysMenus(String parentId, String appId) {
        Map<String, String> param = new HashMap<String, String>();
        param.put("parentId", parentId);
        param.put("appId", appId);
        // Uses the same keys as the three-argument overload without orgIdentity, but calls a
        // different operation, getSubSysMenusOfAllOrgs.
        return RestClient.postForBody(url("getSubSysMenusOfAllOrgs/v1"), param,
                new GenericType<ResponseMsg<List<SysMenu>>>() { });
    }

    /**
     * 菜单授权树：组织下某菜单以下 level 层的菜单（行带 _parentId），及授权对象对各菜单的授权
     * （accessControlId、accessibility，未授权时为空）.
     */
    public List<Map<String, Object>> recurgetSysMenuInfoByParentId(String orgIdentity, String appId, String parentId,
            Integer level, String targetType, String targetId) {
        // Values are typed Object so that level is sent as a JSON number rather than text.
        Map<String, Object> param = new HashMap<String, Object>();
        param.put("orgIdentity", orgIdentity);
        param.put("appId", appId);
        param.put("parentId", parentId);
        param.put("level", level);
        param.put("targetType", targetType);
        param.put("targetId", targetId);
        return RestClient.postForBody(url("recurgetSysMenuInfoByParentId/v1"), param,
                new GenericType<ResponseMsg<List<Map<String, Object>>>>() { });
    }

    /**
     * 用户被授权的全部菜单（维护模式）：系统管理员为全部菜单；defaultGranted 时没有任何授权的菜单也算被授权.
     * @param parentId 只要该菜单以下的菜单，null 为全部
     */
    public List<SysMenuVo> getAllSubObjectInPermisson(String appId, String orgIdentity,
            String userId, String languageCode, boolean defaultGranted, String parentId) {
        Map<String, Object> param = new HashMap<String, Object>();
        param.put("appId", appId);
        param.put("orgIdentity", orgIdentity);
        param.put("userId", userId);
        param.put("languageCode", languageCode);
        // Sent as a JSON boolean, which is why this map is typed Object.
        param.put("defaultGranted", defaultGranted);
        // A null parentId is still put into the map; according to the method's doc, null means all
        // menus.
        param.put("parentId", parentId);
        return RestClient.postForBody(url("getAllSubObjectInPermisson/v1"), param,
                new GenericType<ResponseMsg<List<SysMenuVo>>>() { });
    }

    /**
     * 门户布局的各列（布局模板文件 ixrano/platform6/modules/system/sysdashboard/portal/layout/布局名），布局名为空时为空表.
     */
    public List<LayoutModel> getLayoutModelList(String layout) throws Exception {
        List<LayoutModel> list = new ArrayList<LayoutModel>();
        // A null or empty layout returns an empty, modifiable list without touching the servlet
        // context.
        if (layout == null || layout.isEmpty()) {
            return list;
        }
        // Requires the Spring context to be a WebApplicationContext, or the cast fails.
        // getRealPath maps the relative template path to its location on disk.
        String path = ((WebApplicationContext) SpringFactory.getApplicationContext()).getServletContext()
                .getRealPath("/ixrano/platform6/modules/system/sysdashboard/portal/layout/" + layout);
        // Each list element is one layout row, and each map entry in it maps a column id to that
        // column's width.
        List<HashMap<String, String>> rows = SysPortletUtil.getInstance().getLayoutTemplateForFile(path);
        for (int i = 0; i < rows.size(); i++) {
            for (Map.Entry<String, String> column : rows.get(i).entrySet()) {
                LayoutModel model = new LayoutModel();
                // The row id is the zero-based row index as text, e.g. the second row gets "1".
                // One LayoutModel is added per column, in the map's iteration order.
                model.setRowId(String.valueOf(i));
                model.setColumnId(column.getKey());
                model.setWidth(column.getValue());
                list.add(model);
            }
        }
        return list;
    }
}
