package stubs;

import static stubs.LookupModule.DEFAULT_LANGUAGE;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.fasterxml.jackson.core.type.TypeReference;

/**
 * Stand-in for the platform's REST services: menus (sysmenu) and access control rows (sysresource).
 * Menus live in table sysMenu; their names and comments per language in sysMenuTl
 * (id, sysMenuId, languageCode, name, comments). A menu row's own "name" mirrors its name in the
 * system language (zh_CN), for readers that ask no language. Every menu is a resource: its MENU row in sysResource
 * (id of the menu, key its code, value its url) is added, updated and deleted with it.
 */
public class MenuModule implements BackendModule {
    private static final String MENU = "/api/platform6/sysmenu/SysMenu/";
    private static final String TABLE = "sysMenu";
    private static final String TL = "sysMenuTl";
    private static final String RES = "sysResource";
    /** Fields of SysMenu that belong to the language row, not to the menu row. */
    private static final List<String> TL_FIELDS = Arrays.asList("name", "menuName", "comments", "tlId", "languageCode",
            "hasChild");

    @Override
    public void register(Routes r, Db db) {
        r.get(MENU + "getSysMenuById/{id}/v1", req -> {
            Map<String, Object> menu = db.byId(TABLE, req.var("id"));
            if (menu == null) {
                return null;
            }
            Map<String, Object> out = new LinkedHashMap<String, Object>(menu);
            out.put("menuName", menu.get("name"));
            return out;
        });
        r.get(MENU + "getSysMenuById/{id}/{appId}/{language}/v1", req -> {
            Map<String, Object> menu = db.byId(TABLE, req.var("id"));
            if (menu == null || !Db.eq(menu.get("sysApplicationId"), req.var("appId"))) {
                return null;
            }
            Map<String, Object> out = new LinkedHashMap<String, Object>(menu);
            Map<String, Object> tl = tl(db, menu.get("id"), req.var("language"));
            out.put("tlId", tl == null ? "" : tl.get("id"));
            out.put("name", tl == null ? "" : tl.get("name"));
            out.put("comments", tl == null ? "" : tl.get("comments"));
            return out;
        });
        r.get(MENU + "getSysMenuTlById/{id}/{language}/v1", req -> tl(db, req.var("id"), req.var("language")));
        r.post(MENU + "getSubSysMenus/v1", req -> children(db, req.field("parentId"), req.field("appId"),
                req.field("orgIdentity")));
        r.post(MENU + "insertMenus/v1", req -> {
            for (Map<String, Object> menu : req.list()) {
                if (db.byId(TABLE, menu.get("id")) != null) {
                    throw new StubError("菜单【" + menu.get("id") + "】已存在");
                }
                insert(db, menu, DEFAULT_LANGUAGE);
            }
            return null;
        });
        r.post(MENU + "getConsoleRoot/v1", req -> {
            String appId = req.field("appId");
            String org = req.field("orgIdentity");
            for (Map<String, Object> m : db.find(TABLE, "sysApplicationId", appId)) {
                if ("-1".equals(m.get("parentId")) && (org == null || Db.eq(m.get("orgIdentity"), org))) {
                    return m;
                }
            }
            return null;
        });
        r.post(MENU + "insertConsoleRoot/v1", req -> insert(db, req.map(), DEFAULT_LANGUAGE));
        r.post(MENU + "deleteMenusByAppId/v1", req -> {
            String appId = req.field("appId");
            String org = req.field("orgIdentity");
            Set<Object> gone = new HashSet<Object>();
            for (Map<String, Object> m : db.find(TABLE, "sysApplicationId", appId)) {
                if (org == null || Db.eq(m.get("orgIdentity"), org)) {
                    gone.add(m.get("id"));
                }
            }
            db.deleteWhere(TL, t -> gone.contains(t.get("sysMenuId")));
            db.delete(RES, gone);
            return db.delete(TABLE, gone);
        });

        // 0: code free; 1: code used by another menu of the application; -1: no code; -2: no application
        r.post(MENU + "checkmenucode/v1", req -> {
            String appId = req.field("dto1");
            String code = req.field("dto2");
            String id = req.field("dto3");
            if (code == null || code.trim().isEmpty()) {
                return -1;
            }
            if (appId == null || appId.isEmpty()) {
                return -2;
            }
            for (Map<String, Object> m : db.find(TABLE, "code", code.trim())) {
                if (Db.eq(m.get("sysApplicationId"), appId) && !Db.eq(m.get("id"), id)) {
                    return 1;
                }
            }
            return 0;
        });
        r.post(MENU + "insertmenu/{language}/v1", req -> {
            Map<String, Object> menu = req.map();
            if (!"-1".equals(menu.get("parentId")) && db.byId(TABLE, menu.get("parentId")) == null) {
                throw new StubError("上级菜单不存在");
            }
            menu.remove("id");
            return insert(db, menu, req.var("language")).get("id");
        });
        r.post(MENU + "updatemenu/{language}/v1", req -> {
            Map<String, Object> menu = req.map();
            Map<String, Object> stored = db.byId(TABLE, menu.get("id"));
            if (stored == null) {
                throw new StubError("菜单不存在");
            }
            Object parentId = menu.get("parentId");
            if (parentId != null && !Db.eq(parentId, stored.get("parentId"))) {
                checkMove(db, stored, String.valueOf(parentId));
            }
            Map<String, Object> tl = splitTl(menu);
            db.update(TABLE, menu);
            saveTl(db, stored.get("id"), req.var("language"), tl);
            saveResource(db, stored);
            return null;
        });
        r.post(MENU + "deletemenu/v1", req -> {
            Set<Object> ids = new HashSet<Object>(req.as(new TypeReference<List<String>>() { }));
            for (Object id : ids) {
                Map<String, Object> menu = db.byId(TABLE, id);
                if (menu == null) {
                    continue;
                }
                if ("-1".equals(menu.get("parentId"))) {
                    throw new StubError("菜单根节点不能删除");
                }
                for (Map<String, Object> child : db.find(TABLE, "parentId", id)) {
                    if (!ids.contains(child.get("id"))) {
                        throw new StubError("菜单【" + menu.get("name") + "】下有子菜单，请先删除子菜单");
                    }
                }
            }
            db.delete(TABLE, ids);
            db.delete(RES, ids);
            db.deleteWhere(TL, t -> ids.contains(t.get("sysMenuId")));
            db.deleteWhere("sysAccesscontrol", a -> ids.contains(a.get("resoureId")));
            return null;
        });

        r.get(MENU + "getAllMenuLanguageById/{id}/v1", req -> {
            List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
            for (Map<String, Object> lang : db.rows("sysLanguage")) {
                Object code = lang.get("languageCode");
                Map<String, Object> tl = tl(db, req.var("id"), code);
                Map<String, Object> m = new LinkedHashMap<String, Object>();
                m.put("id", tl == null ? "" : tl.get("id"));
                m.put("sysMenuId", req.var("id"));
                m.put("languageCode", code);
                m.put("languageName", lang.get("languageName"));
                m.put("name", tl == null ? "" : tl.get("name"));
                m.put("comments", tl == null ? "" : tl.get("comments"));
                out.add(m);
            }
            return out;
        });
        r.post(MENU + "saveSysMenuTl/{pid}/{language}/v1", req -> {
            if (db.byId(TABLE, req.var("pid")) == null) {
                throw new StubError("菜单不存在");
            }
            for (Map<String, Object> t : req.list()) {
                Object name = t.get("name");
                if (name != null && !String.valueOf(name).trim().isEmpty()) {
                    saveTl(db, req.var("pid"), String.valueOf(t.get("languageCode")), t);
                }
            }
            Map<String, Object> tl = tl(db, req.var("pid"), req.var("language"));
            Map<String, Object> out = new LinkedHashMap<String, Object>();
            out.put("name", tl == null ? "" : tl.get("name"));
            out.put("comments", tl == null ? "" : tl.get("comments"));
            return out;
        });

        r.get(MENU + "getSysMenuByParentId/{level}/{id}/{appId}/{language}/{orgId}/v1", req -> {
            String appId = req.var("appId");
            String org = req.var("orgId");
            String language = req.var("language");
            List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
            for (Map<String, Object> m : children(db, req.var("id"), appId, org)) {
                out.add(node(db, m, language, Integer.parseInt(req.var("level")) - 1, org));
            }
            return out;
        });
        // the matching menus (name in the language or code) and their ancestors, as tree nodes keyed by id
        r.post(MENU + "getSearchTreeNode/v1", req -> {
            String appId = req.field("appid");
            String org = req.field("orgId");
            String language = req.field("language");
            String text = req.field("searchText");
            Map<String, Map<String, Object>> nodes = new LinkedHashMap<String, Map<String, Object>>();
            for (Map<String, Object> m : db.where(TABLE, x -> Db.eq(x.get("sysApplicationId"), appId)
                    && Db.eq(x.get("orgIdentity"), org))) {
                if (!Db.like(name(db, m, language), text) && !Db.like(m.get("code"), text)) {
                    continue;
                }
                Map<String, Object> child = null;
                for (Map<String, Object> at = m; at != null; at = db.byId(TABLE, at.get("parentId"))) {
                    String id = String.valueOf(at.get("id"));
                    boolean seen = nodes.containsKey(id);
                    if (!seen) {
                        nodes.put(id, node(db, at, language, 0, org));
                        nodes.get(id).put("state", "open");
                    }
                    if (child != null) {
                        @SuppressWarnings("unchecked")
                        List<Object> kids = (List<Object>) nodes.get(id).get("children");
                        kids.add(child);
                    }
                    if (seen) {
                        break;
                    }
                    child = nodes.get(id);
                }
            }
            return nodes;
        });

        r.post("/api/platform6/centralizedauthorization/SysAccesscontrol/insertSysAccesscontrol/v1", req -> {
            for (Map<String, Object> row : req.list()) {
                db.insert("sysAccesscontrol", row);
            }
            return null;
        });
    }

    /** The name and comments of a menu in a language (null when it has none). */
    private static Map<String, Object> tl(Db db, Object menuId, Object language) {
        for (Map<String, Object> t : db.find(TL, "sysMenuId", menuId)) {
            if (Db.eq(t.get("languageCode"), language)) {
                return t;
            }
        }
        return null;
    }

    private static Object name(Db db, Map<String, Object> menu, String language) {
        Map<String, Object> tl = tl(db, menu.get("id"), language);
        return tl != null ? tl.get("name") : menu.get("name");
    }

    /** Takes the language fields out of a SysMenu body: {name, comments}; refuses a body without a name. */
    private static Map<String, Object> splitTl(Map<String, Object> menu) {
        Map<String, Object> tl = new LinkedHashMap<String, Object>();
        Object menuName = menu.get("menuName");
        tl.put("name", menuName != null && !"".equals(menuName) ? menuName : menu.get("name"));
        tl.put("comments", menu.get("comments"));
        if (tl.get("name") == null || "".equals(tl.get("name"))) {
            throw new StubError("菜单名称不能为空");
        }
        for (String f : TL_FIELDS) {
            menu.remove(f);
        }
        return tl;
    }

    private static Map<String, Object> insert(Db db, Map<String, Object> menu, String language) {
        Map<String, Object> tl = splitTl(menu);
        menu.put("name", tl.get("name"));
        Map<String, Object> row = db.insert(TABLE, menu);
        saveTl(db, row.get("id"), language, tl);
        saveResource(db, row);
        return row;
    }

    /** Saves the menu's MENU resource row from the menu row. */
    private static void saveResource(Db db, Map<String, Object> menu) {
        Map<String, Object> res = new LinkedHashMap<String, Object>();
        res.put("id", menu.get("id"));
        res.put("parentId", menu.get("parentId"));
        res.put("type", "MENU");
        res.put("key", menu.get("code"));
        res.put("value", menu.get("url"));
        res.put("name", menu.get("name"));
        res.put("sysApplicationId", menu.get("sysApplicationId"));
        res.put("orgIdentity", menu.get("orgIdentity"));
        db.save(RES, res);
    }

    /** Saves the menu's name and comments in the language (a new language row when it has none). */
    private static void saveTl(Db db, Object menuId, String language, Map<String, Object> values) {
        Map<String, Object> tl = tl(db, menuId, language);
        Map<String, Object> row = new LinkedHashMap<String, Object>();
        row.put("id", tl == null ? null : tl.get("id"));
        row.put("sysMenuId", menuId);
        row.put("languageCode", language);
        row.put("name", values.get("name"));
        row.put("comments", values.get("comments") == null ? "" : values.get("comments"));
        db.save(TL, row);
        if (DEFAULT_LANGUAGE.equals(language)) {
            db.byId(TABLE, menuId).put("name", values.get("name"));
        }
    }

    /** A menu may move under another menu of its application, but not under itself or a menu below it. */
    private static void checkMove(Db db, Map<String, Object> menu, String parentId) {
        Map<String, Object> parent = db.byId(TABLE, parentId);
        if (parent == null || !Db.eq(parent.get("sysApplicationId"), menu.get("sysApplicationId"))) {
            throw new StubError("目标菜单不存在");
        }
        for (Map<String, Object> at = parent; at != null; at = db.byId(TABLE, at.get("parentId"))) {
            if (Db.eq(at.get("id"), menu.get("id"))) {
                throw new StubError("不能移动到自身或其下级菜单下");
            }
        }
    }

    /** The menus directly below a menu (parent "-1": the roots) of an application and organisation, by orderBy. */
    private static List<Map<String, Object>> children(Db db, String parentId, String appId, String org) {
        return Db.sorted(db.where(TABLE, m -> Db.eq(m.get("parentId"), parentId)
                && Db.eq(m.get("sysApplicationId"), appId) && Db.eq(m.get("orgIdentity"), org)));
    }

    /** A TreeNode of the menu, with its children down to the given depth (closed below it when it has any). */
    private static Map<String, Object> node(Db db, Map<String, Object> menu, String language, int depth, String org) {
        List<Map<String, Object>> kids = children(db, String.valueOf(menu.get("id")),
                String.valueOf(menu.get("sysApplicationId")), org);
        Map<String, Object> attr = new LinkedHashMap<String, Object>();
        attr.put("count", kids.size());
        attr.put("isMenu", menu.get("isMenu"));
        attr.put("code", menu.get("code"));
        attr.put("url", menu.get("url"));
        attr.put("menuGroup", menu.get("menuGroup"));
        attr.put("status", menu.get("status"));
        Map<String, Object> node = new LinkedHashMap<String, Object>();
        node.put("id", menu.get("id"));
        node.put("text", name(db, menu, language));
        node.put("_parentId", menu.get("parentId"));
        node.put("iconCls", "0".equals(menu.get("isMenu")) ? "icon-menures" : null);
        node.put("attributes", attr);
        List<Object> children = new ArrayList<Object>();
        if (depth > 0) {
            for (Map<String, Object> k : kids) {
                children.add(node(db, k, language, depth - 1, org));
            }
        }
        node.put("state", kids.isEmpty() || depth > 0 ? "open" : "closed");
        node.put("children", children);
        return node;
    }
}
