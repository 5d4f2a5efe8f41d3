package stubs;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.JsonNode;

/**
 * Stand-in for the platform's REST services: portlet configurations and their menus (sysPortal), and profile
 * options with their values (sysprofile).
 */
public class PortalProfileModule implements BackendModule {
    private static final String PORTAL = "/api/platform6/sysportal/Sysportal/";
    private static final String PROFILE = "/api/platform6/sysprofile/SysProfile/";
    private static final String CONFIG = "sysPortletConfig";
    private static final String PORTLET_MENU = "sysPortletMenu";
    private static final String OPTION = "sysProfileOption";
    private static final String VALUE = "sysProfileOptionValue";

    @Override
    public void register(Routes r, Db db) {
        r.get(PORTAL + "getData/{appId}/{orgId}/v1", req -> db.where(CONFIG,
                c -> Db.eq(c.get("sysApplicationId"), req.var("appId")) && Db.eq(c.get("orgIdentity"), req.var("orgId"))));
        r.get(PORTAL + "getSysPortletConfigById/{id}/v1", req -> db.byId(CONFIG, req.var("id")));
        r.post(PORTAL + "insertSysPortletConfig/{appId}/{orgId}/v1", req -> {
            for (Map<String, Object> c : rows(req)) {
                if (c.get("userid") == null || "".equals(c.get("userid"))) {
                    throw new StubError("门户配置必须指定用户");
                }
                c.put("sysApplicationId", req.var("appId"));
                c.put("orgIdentity", req.var("orgId"));
                db.insert(CONFIG, c);
            }
            return null;
        });
        r.post(PORTAL + "updateSysPortletConfig/{appId}/{orgId}/v1", req -> {
            for (Map<String, Object> c : rows(req)) {
                db.update(CONFIG, c);
            }
            return null;
        });
        r.post(PORTAL + "deleteSysPortletConfigByIds/v1", req -> {
            List<String> ids = new ArrayList<String>();
            for (JsonNode id : req.json().get("dto1")) {
                ids.add(id.asText());
            }
            db.deleteWhere(PORTLET_MENU, m -> ids.contains(String.valueOf(m.get("configId"))));
            return String.valueOf(db.delete(CONFIG, ids));
        });
        r.post(PORTAL + "updateSysPortletConfigForIndex/v1", req -> {
            Map<String, Object> c = new LinkedHashMap<String, Object>();
            c.put("id", req.field("id"));
            c.put("layout", req.field("templet"));
            c.put("attribute02", req.field("portlet"));
            db.update(CONFIG, c);
            return null;
        });
        // a portlet menu puts a menu into a configuration, ordered between two of its portlet menus ("first", "last")
        r.post(PORTAL + "savePortletMenu/{configId}/v1", req -> {
            String configId = req.var("configId");
            Map<String, Object> menu = db.byId("sysMenu", req.field("dto2"));
            if (db.byId(CONFIG, configId) == null || menu == null) {
                throw new StubError("门户配置或菜单不存在");
            }
            double before = order(db, req.field("dto1"), 0);
            double after = order(db, req.field("dto3"), before + 2);
            Map<String, Object> row = new LinkedHashMap<String, Object>();
            row.put("configId", configId);
            row.put("menuId", menu.get("id"));
            row.put("parentId", "-1");
            row.put("orderBy", (before + after) / 2);
            return db.insert(PORTLET_MENU, row).get("id");
        });
        r.get(PORTAL + "getPortletMenuByPid/{level}/{configId}/{pid}/{lang}/v1", req -> {
            List<Map<String, Object>> rows = db.where(PORTLET_MENU,
                    m -> Db.eq(m.get("configId"), req.var("configId")) && Db.eq(m.get("parentId"), req.var("pid")));
            rows = Db.sorted(rows);
            List<Map<String, Object>> nodes = new ArrayList<Map<String, Object>>();
            for (Map<String, Object> m : rows) {
                Map<String, Object> menu = db.byId("sysMenu", m.get("menuId"));
                Map<String, Object> node = new LinkedHashMap<String, Object>();
                node.put("id", m.get("id"));
                node.put("text", menu == null ? m.get("menuId") : menu.get("name"));
                node.put("menuId", m.get("menuId"));
                node.put("state", "open");
                nodes.add(node);
            }
            return nodes;
        });
        r.post(PORTAL + "deletePortletMenu/{id}/v1", req -> {
            if (db.delete(PORTLET_MENU, Collections.singletonList(req.var("id"))) == 0) {
                throw new StubError("门户菜单不存在");
            }
            return null;
        });

        r.post(PROFILE + "getSysProfileByPage/v1", req -> {
            Map<String, Object> bean = req.map();
            @SuppressWarnings("unchecked")
            Map<String, Object> page = (Map<String, Object>) bean.get("dto1");
            @SuppressWarnings("unchecked")
            Map<String, Object> filters = bean.get("dto2") == null ? Collections.<String, Object>emptyMap()
                    : (Map<String, Object>) bean.get("dto2");
            List<Map<String, Object>> rows = db.where(OPTION, o -> Db.eq(o.get("sysApplicationId"), bean.get("dto3"))
                    && matches(o, filters));
            return Db.jdbcPage(rows, page.get("pageNo"), page.get("pageSize"));
        });
        r.post(PROFILE + "getSysProfileOptionById/v1", req -> db.byId(OPTION, req.text()));
        r.post(PROFILE + "getSysProfileOptionInfo/v1", req -> {
            Map<String, Object> option = db.byId(OPTION, req.text());
            if (option == null) {
                throw new StubError("配置项不存在");
            }
            Map<String, Object> info = new LinkedHashMap<String, Object>(option);
            info.put("valueCount", db.find(VALUE, "sysProfileOptionId", option.get("id")).size());
            return info;
        });
        r.post(PROFILE + "insertSysProfileOption/v1", req -> {
            Map<String, Object> option = req.map();
            unique(db, option);
            return db.insert(OPTION, option);
        });
        r.post(PROFILE + "updateSysProfile/v1", req -> {
            Map<String, Object> option = req.map();
            unique(db, option);
            return db.update(OPTION, option);
        });
        r.post(PROFILE + "deldetSysProfiles/v1", req -> {
            for (String id : req.as(new TypeReference<List<String>>() { })) {
                db.deleteWhere(VALUE, v -> Db.eq(v.get("sysProfileOptionId"), id));
                db.delete(OPTION, Collections.singletonList(id));
            }
            return null;
        });
        r.post(PROFILE + "getSysProfileOptionValueByParentIdForEasyUi/v1", req -> {
            List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
            for (Map<String, Object> v : db.find(VALUE, "sysProfileOptionId", req.text())) {
                Map<String, Object> row = new LinkedHashMap<String, Object>(v);
                row.put("levelValueName", levelValueName(db, v));
                out.add(row);
            }
            return out;
        });
        r.post(PROFILE + "insertOrUpdateSysProfileOptionValue/{pid}/v1", req -> {
            if (db.byId(OPTION, req.var("pid")) == null) {
                throw new StubError("配置项不存在");
            }
            for (Map<String, Object> v : req.list()) {
                v.put("sysProfileOptionId", req.var("pid"));
                db.save(VALUE, v);
            }
            return null;
        });
        r.post(PROFILE + "deleteSysProfileOptionValueByIdArray/v1", req -> {
            List<String> ids = req.as(new TypeReference<List<String>>() { });
            for (String id : ids) {
                if (db.byId(VALUE, id) == null) {
                    throw new StubError("配置值【" + id + "】不存在");
                }
            }
            db.delete(VALUE, ids);
            return null;
        });
    }

    private static List<Map<String, Object>> rows(Req req) {
        JsonNode node = req.json();
        return node != null && node.isArray() ? req.list() : Collections.singletonList(req.map());
    }

    private static double order(Db db, String portletMenuId, double otherwise) {
        Map<String, Object> m = db.byId(PORTLET_MENU, portletMenuId);
        return m == null ? otherwise : Db.order(m);
    }

    /** filter-LIKE-COLUMN_NAME filters: the camel-cased property contains the value. */
    private static boolean matches(Map<String, Object> row, Map<String, Object> filters) {
        for (Map.Entry<String, Object> f : filters.entrySet()) {
            String key = f.getKey().replace("filter-LIKE-", "").toLowerCase();
            StringBuilder prop = new StringBuilder();
            for (String part : key.split("_")) {
                prop.append(prop.length() == 0 ? part : Character.toUpperCase(part.charAt(0)) + part.substring(1));
            }
            if (f.getValue() != null && !Db.like(row.get(prop.toString()), String.valueOf(f.getValue()))) {
                return false;
            }
        }
        return true;
    }

    private static void unique(Db db, Map<String, Object> option) {
        for (Map<String, Object> o : db.find(OPTION, "profileOptionCode", option.get("profileOptionCode"))) {
            if (!Db.eq(o.get("id"), option.get("id"))) {
                throw new StubError("配置项编码【" + option.get("profileOptionCode") + "】已存在");
            }
        }
    }

    /** The name of the application, user, department or role that a value is set for; a site keeps its value. */
    private static Object levelValueName(Db db, Map<String, Object> value) {
        String table = "app".equals(value.get("levelCode")) ? "sysApplication" : "user".equals(value.get("levelCode"))
                ? "sysUser" : "dept".equals(value.get("levelCode")) ? "sysDept" : "role".equals(value.get("levelCode"))
                ? "sysRole" : null;
        Map<String, Object> row = table == null ? null : db.byId(table, value.get("levelValue"));
        if (row == null) {
            return value.get("levelValue");
        }
        for (String field : new String[] {"applicationName", "name", "deptName", "roleName"}) {
            if (row.get(field) != null) {
                return row.get(field);
            }
        }
        return value.get("levelValue");
    }
}
