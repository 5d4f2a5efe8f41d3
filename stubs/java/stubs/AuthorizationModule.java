package stubs;

import static stubs.LookupModule.DEFAULT_LANGUAGE;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the platform's REST services (not part of the console): the permission service (syshirosecurity)
 * and centralized authorization (sysresource: access control rows, resources, subjects).
 * Access control rows (sysAccesscontrol) grant a resource (resoureId: a menu or a component) to a subject
 * (targetType U user, R role, D dept, G group, P position; targetId its id).
 */
public class AuthorizationModule implements BackendModule {
    private static final String SHIRO = "/api/platform6/shiroSecurity/permisstion/";
    static final String ACC = "sysAccesscontrol";
    private static final String RES = "sysResource";
    private static final String MENU = "/api/platform6/sysmenu/SysMenu/";
    private static final String ACC_URL = "/api/platform6/centralizedauthorization/SysAccesscontrol/";
    private static final String RES_URL = "/api/platform6/centralizedauthorization/SysResource/";
    private static final String CA_URL = "/api/platform6/centralizedauthorization/Centralizedauthorization/";
    private static final String MENU_CACHE = "PLATFORM6_MENU_MENU_";
    /** The system administrator role: its holders have every permission. */
    static final String ADMIN_ROLE = "1";

    @Override
    public void register(Routes r, Db db) {
        r.get(SHIRO + "isAdministrator/{loginName}/v1", req -> {
            Map<String, Object> user = db.first("sysUser", "loginName", req.var("loginName"));
            return user != null && isAdmin(db, String.valueOf(user.get("id")));
        });
        r.get(SHIRO + "findPermissions/{userId}/v1", req -> permissions(db, req.var("userId")));
        // the stand-in keeps no permission cache: permissions are computed from its tables each time
        r.post(SHIRO + "deleteCache/v1", req -> null);
        // the platform cache, read from the tables: PLATFORM6_MENU_MENU_<parentId> is a menu's children
        r.post("/api/platform6/shiroSecurity/cache/getAllFromCache/v1", req -> {
            String key = req.field("key");
            if (key == null || !key.startsWith(MENU_CACHE)) {
                throw new StubError("no cache " + key);
            }
            return menus(db, key.substring(MENU_CACHE.length()), req.field("appId"), null, DEFAULT_LANGUAGE);
        });
        menus(r, db);
        accessControl(r, db);
        resources(r, db);
        subjects(r, db);
    }

    private void menus(Routes r, Db db) {
        r.post(MENU + "getSubSysMenusOfAllOrgs/v1", req -> menus(db, req.field("parentId"), req.field("appId"), null, DEFAULT_LANGUAGE));
        // the menus below parentId down to level levels, each with the target's grant on it
        r.post(MENU + "recurgetSysMenuInfoByParentId/v1", req -> {
            List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
            int level = req.field("level") == null ? 1 : Integer.parseInt(req.field("level"));
            addLevels(db, out, req.field("parentId"), req.field("appId"), req.field("orgIdentity"), level,
                    req.field("targetType"), req.field("targetId"));
            return out;
        });
        r.post(MENU + "getAllSubObjectInPermisson/v1", req -> {
            String appId = req.field("appId");
            String userId = req.field("userId");
            Set<String> granted = grantedIds(db, userId);
            boolean all = isAdmin(db, userId);
            boolean byDefault = Boolean.parseBoolean(req.field("defaultGranted"));
            List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
            for (Map<String, Object> m : db.find("sysMenu", "sysApplicationId", appId)) {
                String id = String.valueOf(m.get("id"));
                if (!"-1".equals(m.get("parentId")) && Db.eq(m.get("orgIdentity"), req.field("orgIdentity"))
                        && (all || granted.contains(id) || byDefault && db.find(ACC, "resoureId", id).isEmpty())) {
                    out.add(vo(db, m, req.field("languageCode")));
                }
            }
            return out;
        });
        r.post(MENU + "listConsoleFistLevel/v1", req -> {
            String appId = req.field("appId") == null ? "1" : req.field("appId");
            for (Map<String, Object> root : menus(db, "-1", appId, req.field("orgIdentity"), DEFAULT_LANGUAGE)) {
                return menuDtos(db, root.get("id"), appId, req);
            }
            return new ArrayList<Object>();
        });
        r.post(MENU + "listByPid/v1", req -> menuDtos(db, req.field("pid"), null, req));
    }

    private void accessControl(Routes r, Db db) {
        r.post(ACC_URL + "getSysAccesscontrolData/v1", req -> {
            Map<String, Object> body = req.map();
            @SuppressWarnings("unchecked")
            Map<String, Object> filters = (Map<String, Object>) body.get("dto3");
            List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
            for (Map<String, Object> acc : db.where(ACC, a -> matches(a, filters))) {
                Map<String, Object> row = new LinkedHashMap<String, Object>(acc);
                row.put("targetName", subjectName(db, acc.get("targetType"), acc.get("targetId")));
                rows.add(row);
            }
            return Db.jdbcPage(rows, body.get("dto1"), body.get("dto2") == null ? 10 : body.get("dto2"));
        });
        r.post(ACC_URL + "deleteById/v1", req -> {
            if (db.byId(ACC, req.text()) == null) {
                throw new StubError("授权【" + req.text() + "】不存在");
            }
            return db.delete(ACC, req.text());
        });
        r.post(ACC_URL + "updateComponentResourceAuth/v1", req -> grant(db, req.field("dto1"), req.field("dto2"), req.field("dto3")));
        r.post(ACC_URL + "updateComponentAuth/v1", req -> grant(db, req.field("dto1").replace("'", ""), req.field("dto2"),
                req.field("dto3")));
        // dto1 target id, dto2 target type, dto3 resource, dto4 application, dto5 organisation
        r.post(ACC_URL + "insertByMB4/v1", req -> {
            if (find(db, req.field("dto2"), req.field("dto1"), req.field("dto3")) != null) {
                throw new StubError("该对象已被授权");
            }
            return insert(db, req.field("dto2"), req.field("dto1"), req.field("dto3"), "1", "1", req.field("dto4"),
                    req.field("dto5")).get("id");
        });
        // dto1 read, dto2 write, dto3 comma-separated resources, dto4 target id, dto5 target type, dto6 application
        r.post(ACC_URL + "insertComponentAuth/v1", req -> {
            for (String res : req.field("dto3") == null ? new String[0] : req.field("dto3").split(",")) {
                if (res.isEmpty()) {
                    continue;
                }
                Map<String, Object> acc = find(db, req.field("dto5"), req.field("dto4"), res);
                if (acc == null) {
                    insert(db, req.field("dto5"), req.field("dto4"), res, req.field("dto1"), req.field("dto2"),
                            req.field("dto6"), req.field("dto7"));
                } else {
                    grant(db, String.valueOf(acc.get("id")), req.field("dto1"), req.field("dto2"));
                }
            }
            return null;
        });
        // body " where ID IN('a','b')"
        r.post(ACC_URL + "deleteSysAccesscontrolByCondition/v1", req -> {
            List<String> ids = new ArrayList<String>();
            Matcher m = Pattern.compile("'([^']*)'").matcher(req.text());
            while (m.find()) {
                ids.add(m.group(1));
            }
            return db.delete(ACC, ids);
        });
        r.post(ACC_URL + "getResourceByCondition/v1", req -> {
            List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
            for (Map<String, Object> res : db.where(RES, x -> resourceMatches(x, req))) {
                out.add(upper(res));
            }
            return out;
        });
        r.post(ACC_URL + "getResourceAccesscontrol/v1", req -> {
            List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
            for (Map<String, Object> res : db.where(RES, x -> resourceMatches(x, req))) {
                Map<String, Object> acc = find(db, req.field("ac-target_type"), req.field("ac-target_id"), res.get("id"));
                if (acc != null) {
                    Map<String, Object> row = new LinkedHashMap<String, Object>();
                    row.put("ID", res.get("id"));
                    row.put("ACCESSCONTROLID", acc.get("id"));
                    row.put("READGRANTED", acc.get("accessibility"));
                    row.put("WRITEGRANTED", acc.get("operability"));
                    out.add(row);
                }
            }
            return out;
        });
        // dto1 target type, dto2 target id, dto3 menu, dto4 operType (1 grant, else revoke), dto5 app, dto6 org:
        // answers the new grant's id, null when nothing was added
        r.post(ACC_URL + "insertSingleSetAuth/v1", req -> setAuth(db, req.field("dto1"), req.field("dto2"),
                req.field("dto3"), req.field("dto4"), req.field("dto5"), req.field("dto6")));
        // the same for a menu and all menus below it (dto6 language, dto7 org)
        r.post(ACC_URL + "insertBatchSetAuth/v1", req -> {
            List<Object> ids = new ArrayList<Object>();
            ids.add(req.field("dto3"));
            for (int i = 0; i < ids.size(); i++) {
                for (Map<String, Object> kid : db.find("sysMenu", "parentId", ids.get(i))) {
                    ids.add(kid.get("id"));
                }
            }
            for (Object id : ids) {
                setAuth(db, req.field("dto1"), req.field("dto2"), String.valueOf(id), req.field("dto4"),
                        req.field("dto5"), req.field("dto7"));
            }
            return null;
        });
        // the grants of a subject; targetType of each answer is the granted resource's type (MENU or COMPONENT)
        r.post(ACC_URL + "get4AuthObject/v1", req -> {
            List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
            for (Map<String, Object> acc : db.where(ACC, a -> Db.eq(a.get("targetType"), req.field("targetType"))
                    && Db.eq(a.get("targetId"), req.field("targetId")))) {
                Map<String, Object> row = new LinkedHashMap<String, Object>(acc);
                Map<String, Object> res = db.byId(RES, acc.get("resoureId"));
                row.put("targetType", res != null ? res.get("type") : db.byId("sysMenu", acc.get("resoureId")) != null ? "MENU"
                        : "COMPONENT");
                out.add(row);
            }
            return out;
        });
    }

    private void resources(Routes r, Db db) {
        r.post(RES_URL + "getSysResourceById/v1", req -> db.byId(RES, req.text()));
        r.post(RES_URL + "getByCodition/v1", req -> db.where(RES, x -> Db.eq(x.get("type"), req.field("type"))
                && Db.eq(x.get("parentId"), req.field("parentId"))));
        r.post(RES_URL + "insert/v1", req -> db.insert(RES, req.map()));
        r.post(RES_URL + "insertSysResourceData/v1", req -> saveResource(db, req.map()));
        r.post(RES_URL + "updateSysResourceData/v1", req -> saveResource(db, req.map()));
        r.post(RES_URL + "deleteById/v1", req -> {
            db.deleteWhere(ACC, a -> Db.eq(a.get("resoureId"), req.text()));
            return db.delete(RES, req.text());
        });
        r.post(RES_URL + "getResourceDataByPage/v1", req -> {
            Map<String, Object> body = req.map();
            @SuppressWarnings("unchecked")
            Map<String, Object> filters = (Map<String, Object>) body.get("dto3");
            return Db.jdbcPage(db.where(RES, x -> matches(x, filters)), body.get("dto1"),
                    body.get("dto2") == null ? 10 : body.get("dto2"));
        });
    }

    private void subjects(Routes r, Db db) {
        // dto1 language, dto2 selectType, dto3 parameter (orgId: the organisation, else the top one), dto4 application
        r.post(CA_URL + "getMutilOrgTree/v1", req -> {
            Map<String, Object> body = req.map();
            @SuppressWarnings("unchecked")
            Map<String, Object> param = (Map<String, Object>) body.get("dto3");
            Object orgId = param == null ? null : param.get("orgId");
            Map<String, Object> org = orgId != null ? db.byId("sysOrg", orgId) : db.first("sysOrg", "parentOrgId", "-1");
            if (org == null) {
                throw new StubError("组织不存在");
            }
            Map<String, Object> node = treeNode(org.get("id"), tlName(db, "sysOrgTl", "sysOrgId", org.get("id"), "orgName",
                    req.field("dto1")), "org");
            node.put("children", deptNodes(db, org.get("id"), "-1", req.field("dto1")));
            return node;
        });
        r.post(CA_URL + "getSysRole/v1", req -> {
            Map<String, Object> body = req.map();
            @SuppressWarnings("unchecked")
            Map<String, Object> filters = (Map<String, Object>) body.get("dto2");
            boolean admin = Boolean.TRUE.equals(body.get("dto5"));
            return grid(db.where("sysRole", x -> Db.eq(x.get("orgIdentity"), req.field("dto4")) && matches(x, filters)
                    && (admin || !ADMIN_ROLE.equals(x.get("id")))), body);
        });
        r.post(CA_URL + "getSysGroup/v1", req -> {
            Map<String, Object> body = req.map();
            @SuppressWarnings("unchecked")
            Map<String, Object> filters = (Map<String, Object>) body.get("dto2");
            List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
            for (Map<String, Object> g : db.find("sysGroup", "orgIdentity", req.field("dto5"))) {
                Map<String, Object> row = new LinkedHashMap<String, Object>(g);
                for (Map<String, Object> tl : db.find("sysGroupTl", "sysGroupId", g.get("id"))) {
                    if (Db.eq(tl.get("sysLanguageCode"), req.field("dto3"))) {
                        row.put("groupName", tl.get("groupName"));
                        row.put("groupDesc", tl.get("groupDesc"));
                    }
                }
                if (matches(row, filters)) {
                    rows.add(row);
                }
            }
            return grid(rows, body);
        });
        r.post(CA_URL + "getSysPosition/v1", req -> {
            Map<String, Object> body = req.map();
            @SuppressWarnings("unchecked")
            Map<String, Object> filters = (Map<String, Object>) body.get("dto2");
            return grid(db.where("sysPosition", x -> Db.eq(x.get("orgIdentity"), req.field("dto4")) && matches(x, filters)), body);
        });
        // dto1 page, dto2 dept: the users whose department (sysUserDeptPosition) it is
        r.post(CA_URL + "getSysUsersByDeptId/v1", req -> {
            Map<String, Object> body = req.map();
            Set<String> userIds = new HashSet<String>();
            for (Map<String, Object> udp : db.find("sysUserDeptPosition", "deptId", req.field("dto2"))) {
                userIds.add(String.valueOf(udp.get("userId")));
            }
            return grid(db.where("sysUser", u -> userIds.contains(String.valueOf(u.get("id")))), body);
        });
    }

    /** Rows of one page: {recordTotal, dataList}; dto1 is the page {pageNo, pageSize}. */
    private static Map<String, Object> grid(List<Map<String, Object>> rows, Map<String, Object> body) {
        @SuppressWarnings("unchecked")
        Map<String, Object> p = (Map<String, Object>) body.get("dto1");
        Map<String, Object> page = Db.jdbcPage(rows, p.get("pageNo"), p.get("pageSize") == null ? 10 : p.get("pageSize"));
        Map<String, Object> out = new LinkedHashMap<String, Object>();
        out.put("recordTotal", page.get("entityCount"));
        out.put("dataList", page.get("entities"));
        return out;
    }

    /**
     * Filters as the console sends them: filter-EQ-COLUMN / filter_EQ_property must equal (all of them),
     * filter-LIKE-... and plain keys must be contained (any of them); languageCode and empty values are ignored.
     */
    static boolean matches(Map<String, Object> row, Map<String, Object> filters) {
        boolean likeAsked = false;
        boolean likeFound = false;
        for (Map.Entry<String, Object> e : filters == null ? new HashSet<Map.Entry<String, Object>>() : filters.entrySet()) {
            String v = e.getValue() == null ? "" : String.valueOf(e.getValue());
            String key = e.getKey();
            if (v.isEmpty() || "languageCode".equals(key)) {
                continue;
            }
            String op = "LIKE";
            if (key.startsWith("filter")) {
                String[] parts = key.substring(7).split("[-_]", 2);
                op = parts[0];
                key = property(parts[1]);
            }
            if ("EQ".equals(op)) {
                if (!Db.eq(row.get(key), v)) {
                    return false;
                }
            } else {
                likeAsked = true;
                likeFound |= Db.like(row.get(key), v);
            }
        }
        return !likeAsked || likeFound;
    }

    /** RESOURE_ID is resoureId; a camel-case name stays. */
    private static String property(String column) {
        if (!column.equals(column.toUpperCase())) {
            return column;
        }
        StringBuilder b = new StringBuilder();
        boolean up = false;
        for (char c : column.toLowerCase().toCharArray()) {
            if (c == '_') {
                up = true;
            } else {
                b.append(up ? Character.toUpperCase(c) : c);
                up = false;
            }
        }
        return b.toString();
    }

    /** Filters t-type, t-parent_id (equal), t-key (contains), t-sys_application_id (equal, when given). */
    private static boolean resourceMatches(Map<String, Object> res, Req req) {
        return Db.eq(res.get("type"), req.field("t-type"))
                && (req.field("t-parent_id") == null || Db.eq(res.get("parentId"), req.field("t-parent_id")))
                && Db.like(res.get("key"), req.field("t-key"))
                && (req.field("t-sys_application_id") == null || Db.eq(res.get("sysApplicationId"), req.field("t-sys_application_id")));
    }

    private static Map<String, Object> upper(Map<String, Object> row) {
        Map<String, Object> out = new LinkedHashMap<String, Object>();
        for (Map.Entry<String, Object> e : row.entrySet()) {
            out.put(e.getKey().replaceAll("([a-z0-9])([A-Z])", "$1_$2").toUpperCase(), e.getValue());
        }
        return out;
    }

    /** A component's key is unique under its page (parentId). */
    private static Map<String, Object> saveResource(Db db, Map<String, Object> res) {
        if (res.get("key") == null || "".equals(res.get("key"))) {
            throw new StubError("组件编码不能为空");
        }
        for (Map<String, Object> same : db.find(RES, "parentId", res.get("parentId"))) {
            if (Db.eq(same.get("key"), res.get("key")) && !Db.eq(same.get("id"), res.get("id"))) {
                throw new StubError("组件编码【" + res.get("key") + "】已存在");
            }
        }
        if (res.get("type") == null) {
            res.put("type", "COMPONENT");
        }
        return db.save(RES, res);
    }

    static Map<String, Object> find(Db db, Object targetType, Object targetId, Object resourceId) {
        for (Map<String, Object> a : db.find(ACC, "resoureId", resourceId)) {
            if (Db.eq(a.get("targetType"), targetType) && Db.eq(a.get("targetId"), targetId)) {
                return a;
            }
        }
        return null;
    }

    private static Map<String, Object> insert(Db db, Object targetType, Object targetId, Object resourceId, Object read,
            Object write, Object appId, Object org) {
        Map<String, Object> acc = new LinkedHashMap<String, Object>();
        acc.put("targetType", targetType);
        acc.put("targetId", targetId);
        acc.put("resoureId", resourceId);
        acc.put("accessibility", Integer.valueOf(String.valueOf(read)));
        acc.put("operability", Integer.valueOf(String.valueOf(write)));
        acc.put("sysApplicationId", appId);
        acc.put("orgIdentity", org);
        return db.insert(ACC, acc);
    }

    private static int grant(Db db, String accId, String read, String write) {
        Map<String, Object> acc = db.byId(ACC, accId);
        if (acc == null) {
            throw new StubError("授权【" + accId + "】不存在");
        }
        acc.put("accessibility", Integer.valueOf(read));
        acc.put("operability", Integer.valueOf(write));
        return 1;
    }

    private static Object setAuth(Db db, String targetType, String targetId, String menuId, String operType, String appId,
            String org) {
        Map<String, Object> acc = find(db, targetType, targetId, menuId);
        if (!"1".equals(operType)) {
            if (acc != null) {
                db.delete(ACC, String.valueOf(acc.get("id")));
            }
            return null;
        }
        return acc != null ? null : insert(db, targetType, targetId, menuId, "1", "1", appId, org).get("id");
    }

    /** The name of a subject: a user, role, department, group or position. */
    static Object subjectName(Db db, Object type, Object id) {
        Map<String, Object> row;
        switch (String.valueOf(type)) {
            case "U":
                row = db.byId("sysUser", id);
                return row == null ? null : row.get("name");
            case "R":
                row = db.byId("sysRole", id);
                return row == null ? null : row.get("roleName");
            case "D":
                return tlName(db, "sysDeptTl", "sysDeptId", id, "deptName", DEFAULT_LANGUAGE);
            case "G":
                return tlName(db, "sysGroupTl", "sysGroupId", id, "groupName", DEFAULT_LANGUAGE);
            case "P":
                row = db.byId("sysPosition", id);
                return row == null ? null : row.get("positionName");
            default:
                return null;
        }
    }

    private static Object tlName(Db db, String table, String field, Object id, String nameField, String language) {
        Object any = null;
        for (Map<String, Object> tl : db.find(table, field, id)) {
            if (Db.eq(tl.get("sysLanguageCode"), language)) {
                return tl.get(nameField);
            }
            any = any == null ? tl.get(nameField) : any;
        }
        return any;
    }

    private static Map<String, Object> treeNode(Object id, Object text, String type) {
        Map<String, Object> node = new LinkedHashMap<String, Object>();
        node.put("id", id);
        node.put("text", text);
        node.put("iconCls", "icon-" + type);
        Map<String, Object> attrs = new LinkedHashMap<String, Object>();
        attrs.put("type", type);
        node.put("attributes", attrs);
        return node;
    }

    private static List<Map<String, Object>> deptNodes(Db db, Object orgId, Object parentDeptId, String language) {
        List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> d : db.where("sysDept", x -> Db.eq(x.get("orgId"), orgId)
                && Db.eq(x.get("parentDeptId"), parentDeptId))) {
            Map<String, Object> node = treeNode(d.get("id"), tlName(db, "sysDeptTl", "sysDeptId", d.get("id"), "deptName",
                    language), "dept");
            node.put("children", deptNodes(db, orgId, d.get("id"), language));
            out.add(node);
        }
        return out;
    }

    /** A menu's children in the application (and organisation when given), with hasChild and their name. */
    private static List<Map<String, Object>> menus(Db db, Object parentId, String appId, String org, String language) {
        List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> m : PermissionModule.subMenus(db, parentId, appId, org)) {
            Map<String, Object> row = new LinkedHashMap<String, Object>(m);
            row.put("name", PermissionModule.name(db, m, language));
            row.put("hasChild", !db.find("sysMenu", "parentId", m.get("id")).isEmpty());
            out.add(row);
        }
        return out;
    }

    private static Map<String, Object> vo(Db db, Map<String, Object> m, String language) {
        Map<String, Object> vo = new LinkedHashMap<String, Object>();
        for (String f : new String[] {"id", "parentId", "url", "type", "orderBy"}) {
            vo.put(f, m.get(f));
        }
        vo.put("name", PermissionModule.name(db, m, language));
        vo.put("hasChild", !db.find("sysMenu", "parentId", m.get("id")).isEmpty());
        return vo;
    }

    /** MenuDto rows of a menu's children: all of them, or those granted to the user asked. */
    private static List<Map<String, Object>> menuDtos(Db db, Object parentId, String appId, Req req) {
        String userId = req.field("userId");
        Set<String> granted = userId == null || isAdmin(db, userId) ? null : grantedIds(db, userId);
        List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> m : menus(db, parentId, appId, null, req.field("langCode"))) {
            if (granted == null || granted.contains(String.valueOf(m.get("id")))) {
                Map<String, Object> dto = new LinkedHashMap<String, Object>();
                dto.put("id", m.get("id"));
                dto.put("parentId", m.get("parentId"));
                dto.put("sysApplicationId", m.get("sysApplicationId"));
                dto.put("menuName", m.get("name"));
                dto.put("menuCode", m.get("code"));
                dto.put("menuUrl", m.get("url"));
                dto.put("menuIcon", m.get("image"));
                dto.put("openType", m.get("openType"));
                out.add(dto);
            }
        }
        return out;
    }

    private static void addLevels(Db db, List<Map<String, Object>> out, String parentId, String appId, String org, int level,
            String targetType, String targetId) {
        for (Map<String, Object> m : menus(db, parentId, appId, org, DEFAULT_LANGUAGE)) {
            Map<String, Object> acc = find(db, targetType, targetId, m.get("id"));
            m.put("_parentId", "-1".equals(parentId) ? null : parentId);
            m.put("accessControlId", acc == null ? "" : acc.get("id"));
            m.put("accessibility", acc == null ? "" : acc.get("accessibility"));
            m.put("state", Boolean.TRUE.equals(m.get("hasChild")) && level <= 1 ? "closed" : "open");
            out.add(m);
            if (level > 1) {
                addLevels(db, out, String.valueOf(m.get("id")), appId, org, level - 1, targetType, targetId);
            }
        }
    }

    /** Ids of the resources granted (readable) to the user through any of its subjects. */
    static Set<String> grantedIds(Db db, String userId) {
        Set<String> subjects = subjects(db, userId);
        Set<String> granted = new HashSet<String>();
        for (Map<String, Object> acc : db.rows(ACC)) {
            if (subjects.contains(acc.get("targetType") + ":" + acc.get("targetId"))
                    && "1".equals(String.valueOf(acc.get("accessibility")))) {
                granted.add(String.valueOf(acc.get("resoureId")));
            }
        }
        return granted;
    }

    static boolean isAdmin(Db db, String userId) {
        for (Map<String, Object> ur : db.find("sysUserRole", "sysUserId", userId)) {
            if (ADMIN_ROLE.equals(String.valueOf(ur.get("sysRoleId")))) {
                return true;
            }
        }
        return false;
    }

    /** The subjects a user acts as: "U:id", "R:roleId", ... */
    static Set<String> subjects(Db db, String userId) {
        Set<String> out = new HashSet<String>();
        out.add("U:" + userId);
        for (Map<String, Object> ur : db.find("sysUserRole", "sysUserId", userId)) {
            out.add("R:" + ur.get("sysRoleId"));
        }
        for (Map<String, Object> udp : db.find("sysUserDeptPosition", "userId", userId)) {
            out.add("D:" + udp.get("deptId"));
            out.add("P:" + udp.get("positionId"));
        }
        for (Map<String, Object> ug : db.find("sysUserGroup", "sysUserId", userId)) {
            out.add("G:" + ug.get("sysGroupId"));
        }
        return out;
    }

    /** The menus granted to a user (all of them for an administrator): the menu's url, or its id when it has none. */
    static List<String> permissions(Db db, String userId) {
        List<Map<String, Object>> menus;
        if (isAdmin(db, userId)) {
            menus = db.rows("sysMenu");
        } else {
            Set<String> granted = grantedIds(db, userId);
            menus = db.where("sysMenu", m -> granted.contains(String.valueOf(m.get("id"))));
        }
        Set<String> out = new LinkedHashSet<String>();
        for (Map<String, Object> m : menus) {
            Object url = m.get("url");
            out.add(url == null || "".equals(url) ? String.valueOf(m.get("id")) : String.valueOf(url));
        }
        return new ArrayList<String>(out);
    }
}
