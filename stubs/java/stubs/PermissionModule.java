package stubs;

import static stubs.LookupModule.DEFAULT_LANGUAGE;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.fasterxml.jackson.core.type.TypeReference;

import net.sf.jsqlparser.JSQLParserException;
import net.sf.jsqlparser.parser.CCJSqlParserUtil;

/**
 * Stand-in for the platform's REST services (not part of the console): data permissions (sysresource host).
 * Data permission resources (sysPermissionResource: a data grid of a menu's page, parentId the menu id) and their
 * accesses (sysPermissionAccess, pid the resource id); cross-department leaders (sysPermissionLeaddept: userId and
 * the comma-separated deptId of the departments that user leads); the menu tree these hang on; electronic forms
 * (eformForm: tableName, formName, sysApplicationId, components).
 */
public class PermissionModule implements BackendModule {
    private static final String PERM = "/api/platform6/syspermission/SysPermission/";
    private static final String LEAD = "/api/platform6/sysleaddept/SysLeadDept/";
    private static final String RES = "sysPermissionResource";
    private static final String ACCESS = "sysPermissionAccess";
    private static final String LEADDEPT = "sysPermissionLeaddept";

    @Override
    public void register(Routes r, Db db) {
        r.post(PERM + "getMemuTreeeByNoParameter/{language}/v1", req -> {
            List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
            for (Map<String, Object> m : subMenus(db, req.field("dto1"), req.field("dto2"), req.field("dto3"))) {
                Map<String, Object> node = node(db, m, req.var("language"));
                node.put("state", subMenus(db, m.get("id"), req.field("dto2"), req.field("dto3")).isEmpty() ? "open" : "closed");
                out.add(node);
            }
            return out;
        });
        // body "text__&&__appId": the application's menus whose name holds the text, with their ancestors below the root
        r.post(PERM + "getMemuTreeBySearch/{language}/v1", req -> {
            String[] parts = req.text().split("__&&__", -1);
            String text = parts[0];
            String appId = parts.length > 1 ? parts[1] : null;
            Map<String, Map<String, Object>> nodes = new LinkedHashMap<String, Map<String, Object>>();
            for (Map<String, Object> m : db.find("sysMenu", "sysApplicationId", appId)) {
                if (!"-1".equals(m.get("parentId")) && Db.like(name(db, m, req.var("language")), text)) {
                    for (Map<String, Object> at = m; at != null && !"-1".equals(at.get("parentId"));
                            at = db.byId("sysMenu", at.get("parentId"))) {
                        if (!nodes.containsKey(String.valueOf(at.get("id")))) {
                            Map<String, Object> node = node(db, at, req.var("language"));
                            node.put("state", "open");
                            nodes.put(String.valueOf(at.get("id")), node);
                        }
                    }
                }
            }
            return new ArrayList<Map<String, Object>>(nodes.values());
        });
        r.post(PERM + "searchSysPermissionResourceByParam/v1", req -> {
            String text = req.field("dto2");
            return db.where(RES, p -> Db.eq(p.get("parentId"), req.field("dto1"))
                    && (Db.like(p.get("name"), text) || Db.like(p.get("datagrid"), text)));
        });
        r.post(PERM + "getSysPermssionAccessByPid/v1", req -> db.find(ACCESS, "pid", req.text()));
        r.post(PERM + "getSysPermissionResourceByParam/v1", req -> db.where(RES,
                p -> Db.eq(p.get("parentId"), req.field("PARENT_ID")) && Db.eq(p.get("datagrid"), req.field("DATAGRID"))).size());
        r.post(PERM + "saveRefreshedPermRes/v1", req -> {
            @SuppressWarnings("unchecked")
            Map<String, Object> res = (Map<String, Object>) req.map().get("dto1");
            res.put("parentId", req.field("dto2"));
            return saveResource(db, res).get("id");
        });
        r.post(PERM + "updateSysPermissionResourceandAcess/v1", req -> {
            Map<String, Object> body = req.map();
            @SuppressWarnings("unchecked")
            Map<String, Object> res = saveResource(db, (Map<String, Object>) body.get("dto1"));
            db.deleteWhere(ACCESS, a -> Db.eq(a.get("pid"), res.get("id")));
            @SuppressWarnings("unchecked")
            List<Map<String, Object>> accesses = (List<Map<String, Object>>) body.get("dto2");
            for (Map<String, Object> a : accesses == null ? new ArrayList<Map<String, Object>>() : accesses) {
                a.remove("id");
                a.put("pid", res.get("id"));
                db.insert(ACCESS, a);
            }
            return res.get("id");
        });
        r.post(PERM + "deleteSysPermissionResource/v1", req -> {
            List<String> ids = Arrays.asList(req.text().split(","));
            db.deleteWhere(ACCESS, a -> ids.contains(String.valueOf(a.get("pid"))));
            return db.delete(RES, ids);
        });
        // answers null for a statement that parses, else "<exception>: <message>"
        r.post(PERM + "checkPreSql/v1", req -> {
            try {
                CCJSqlParserUtil.parse(req.text());
                return null;
            } catch (JSQLParserException e) {
                // the parser's message already starts with its exception: "...ParseException: Encountered ..."
                String msg = e.getMessage();
                return msg != null && msg.contains(":") ? msg : e.getClass().getName() + ": " + msg;
            }
        });

        r.get(LEAD + "getAllSysPermissionLeaddeptById/{org}/v1", req -> db.find(LEADDEPT, "orgIdentity", req.var("org")));
        r.post(LEAD + "insertOrUpdateSysPermissionLeaddept/{org}/v1", req -> {
            for (Map<String, Object> row : req.list()) {
                for (Map<String, Object> same : db.find(LEADDEPT, "userId", row.get("userId"))) {
                    if (Db.eq(same.get("orgIdentity"), req.var("org")) && !Db.eq(same.get("id"), row.get("id"))) {
                        throw new StubError("该用户已配置跨部门领导");
                    }
                }
                row.put("orgIdentity", req.var("org"));
                db.save(LEADDEPT, row);
            }
            return null;
        });
        r.post(LEAD + "deleteSysPermissionLeaddeptByIds/v1", req -> db.delete(LEADDEPT, req.as(
                new TypeReference<List<String>>() { })));

        // names of the subjects of an access, for the console's API beans
        r.get("/api/platform6/sysorguser/SysRole/getSysRoleNameById/{id}/v1", req -> {
            Map<String, Object> role = db.byId("sysRole", req.var("id"));
            return role == null ? null : role.get("roleName");
        });
        r.get("/api/platform6/sysorguser/SysGroup/getSysGroupTlWithoutLanguageCode/{id}/v1", req -> {
            for (Map<String, Object> tl : db.find("sysGroupTl", "sysGroupId", req.var("id"))) {
                if (DEFAULT_LANGUAGE.equals(tl.get("sysLanguageCode"))) {
                    return tl;
                }
            }
            return null;
        });
        r.get("/api/platform6/sysorguser/SysPosition/getSysPositionById/{id}/v1", req -> db.byId("sysPosition", req.var("id")));

        r.post("/api/platform6/eform/Eform/getEformDataResource/v1", req -> {
            List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
            for (Map<String, Object> form : db.find("eformForm", "tableName", req.field("dto1"))) {
                Map<String, Object> res = new LinkedHashMap<String, Object>();
                res.put("parentId", req.field("dto2"));
                res.put("datagrid", form.get("tableName"));
                res.put("name", form.get("formName"));
                out.add(res);
            }
            return out;
        });
        r.post("/api/platform6/eform/Eform/getEformResource/v1", req -> {
            List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
            for (Map<String, Object> form : db.find("eformForm", "tableName", req.field("dto1"))) {
                for (String key : String.valueOf(form.get("components")).split(",")) {
                    Map<String, Object> res = new LinkedHashMap<String, Object>();
                    res.put("type", "COMPONENT");
                    res.put("key", key);
                    res.put("value", "platform/eform/formlayout/index/" + form.get("tableName"));
                    res.put("sysApplicationId", req.field("dto2"));
                    out.add(res);
                }
            }
            return out;
        });
    }

    /** A data grid is a data permission resource once per menu. */
    private static Map<String, Object> saveResource(Db db, Map<String, Object> res) {
        Object parentId = res.get("parentId");
        if (parentId == null || "".equals(parentId) || db.byId("sysMenu", parentId) == null) {
            throw new StubError("资源所属的菜单不存在");
        }
        for (Map<String, Object> same : db.find(RES, "parentId", parentId)) {
            if (Db.eq(same.get("datagrid"), res.get("datagrid")) && !Db.eq(same.get("id"), res.get("id"))) {
                throw new StubError("数据表格【" + res.get("datagrid") + "】已是该菜单的资源");
            }
        }
        return db.save(RES, res);
    }

    /** A menu's children in the application (and organisation, when given), in order. */
    static List<Map<String, Object>> subMenus(Db db, Object parentId, String appId, String org) {
        return Db.sorted(db.where("sysMenu", m -> Db.eq(m.get("parentId"), parentId)
                && (appId == null || Db.eq(m.get("sysApplicationId"), appId))
                && (org == null || Db.eq(m.get("orgIdentity"), org))));
    }

    /** The menu's name in the language (its own name when it has none there). */
    static Object name(Db db, Map<String, Object> menu, String language) {
        for (Map<String, Object> t : db.find("sysMenuTl", "sysMenuId", menu.get("id"))) {
            if (Db.eq(t.get("languageCode"), language)) {
                return t.get("name");
            }
        }
        return menu.get("name");
    }

    private static Map<String, Object> node(Db db, Map<String, Object> menu, String language) {
        Map<String, Object> node = new LinkedHashMap<String, Object>();
        node.put("id", menu.get("id"));
        node.put("text", name(db, menu, language));
        node.put("_parentId", menu.get("parentId"));
        Map<String, Object> attrs = new LinkedHashMap<String, Object>();
        attrs.put("code", menu.get("code"));
        attrs.put("url", menu.get("url"));
        node.put("attributes", attrs);
        return node;
    }
}
