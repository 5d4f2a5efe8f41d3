package stubs;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

import com.fasterxml.jackson.core.type.TypeReference;

/**
 * Stand-in for the platform's REST services (not part of the console): user groups with their names per
 * language, positions and system roles (host sysuser), and the users linked to them.
 * Tables: sysGroup, sysGroupTl, sysUserGroup, sysPosition, sysRole, sysUserRole; a user's position is the
 * positionId of his rows in sysUserDeptPosition.
 */
public class GroupPositionRoleModule implements BackendModule {
    private static final String GROUP = "/api/platform6/sysorguser/SysGroup/";
    private static final String POSITION = "/api/platform6/sysorguser/SysPosition/";
    private static final String ROLE = "/api/platform6/sysorguser/SysRole/";
    private static final String USER_POSITION = "sysUserDeptPosition";
    /** Request parameters that filter users (like). */
    private static final String[] USER_FILTERS = {"loginName", "name", "no"};

    @Override
    public void register(Routes r, Db db) {
        groups(r, db);
        positions(r, db);
        roles(r, db);
    }

    private void groups(Routes r, Db db) {
        r.post(GROUP + "getListByCondition/v1", req -> {
            Map<String, Object> page = map(req.map().get("dto1"));
            Map<String, Object> param = map(req.map().get("dto2"));
            Map<String, Object> session = map(req.map().get("dto3"));
            String lang = String.valueOf(param.get("languageCode"));
            List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
            for (Map<String, Object> g : Db.sorted(db.find("sysGroup", "orgIdentity", session.get("currentOrgId")))) {
                Map<String, Object> row = new LinkedHashMap<String, Object>(g);
                Map<String, Object> tl = groupTl(db, g.get("id"), lang);
                row.put("groupName", tl == null ? null : tl.get("groupName"));
                row.put("groupDesc", tl == null ? null : tl.get("groupDesc"));
                row.put("sysLanguageCode", lang);
                if (Db.like(row.get("groupName"), text(param.get("group_name")))
                        && (param.get("valid_flag") == null || Db.eq(g.get("validFlag"), param.get("valid_flag")))) {
                    out.add(row);
                }
            }
            return Db.jdbcPage(out, page.get("pageNo"), page.get("pageSize"));
        });
        r.post(GROUP + "insertOrUpdateSysGroupsJSP/v1", req -> {
            Map<String, Object> session = map(req.map().get("dto2"));
            for (Map<String, Object> vo : maps(req.map().get("dto1"))) {
                String lang = vo.get("sysLanguageCode") == null || "".equals(vo.get("sysLanguageCode"))
                        ? String.valueOf(session.get("currentLanguageCode")) : String.valueOf(vo.get("sysLanguageCode"));
                Map<String, Object> same = groupTlByName(db, vo.get("groupName"), lang);
                if (same != null && !Db.eq(same.get("sysGroupId"), vo.get("id"))) {
                    throw new StubError("用户组名称【" + vo.get("groupName") + "】已存在");
                }
                Map<String, Object> g = new LinkedHashMap<String, Object>();
                g.put("id", vo.get("id"));
                g.put("orderBy", vo.get("orderBy"));
                g.put("validFlag", vo.get("validFlag"));
                if (vo.get("id") == null || db.byId("sysGroup", vo.get("id")) == null) {
                    g.put("orgIdentity", session.get("currentOrgId"));
                }
                g = db.save("sysGroup", g);
                Map<String, Object> tl = groupTl(db, g.get("id"), lang);
                Map<String, Object> t = new LinkedHashMap<String, Object>();
                t.put("id", tl == null ? null : tl.get("id"));
                t.put("sysGroupId", g.get("id"));
                t.put("sysLanguageCode", lang);
                t.put("groupName", vo.get("groupName"));
                t.put("groupDesc", vo.get("groupDesc"));
                db.save("sysGroupTl", t);
            }
            return null;
        });
        r.post(GROUP + "deleteSysGroupsByIds/v1", req -> {
            Set<String> ids = ids(req.as(new TypeReference<List<String>>() { }));
            for (String id : ids) {
                group(db, id);
            }
            db.deleteWhere("sysGroupTl", t -> ids.contains(String.valueOf(t.get("sysGroupId"))));
            db.deleteWhere("sysUserGroup", t -> ids.contains(String.valueOf(t.get("sysGroupId"))));
            db.delete("sysGroup", ids);
            return ids;
        });
        r.post(GROUP + "getSysGroupTlByGroupName/v1", req -> groupTlByName(db, req.map().get("dto1"),
                map(req.map().get("dto2")).get("currentLanguageCode")));
        r.post(GROUP + "getSysGroupTlByParentId/v1", req -> db.find("sysGroupTl", "sysGroupId", req.text()));
        r.post(GROUP + "deleteSysGroupTlAll/v1", req -> {
            Set<String> ids = ids(Arrays.asList(req.text().split(",")));
            Predicate<Map<String, Object>> ofGroups = t -> ids.contains(String.valueOf(t.get("sysGroupId")));
            List<Map<String, Object>> gone = db.where("sysGroupTl", ofGroups);
            db.deleteWhere("sysGroupTl", ofGroups);
            return gone;
        });
        r.post(GROUP + "updateSysGroupTl/v1", req -> {
            if (db.delete("sysGroupTl", req.text()) == 0) {
                throw new StubError("用户组名称不存在：" + req.text());
            }
            return null;
        });

        r.post(GROUP + "getSysUserListByGroupIdAndPage/v1", req -> {
            Map<String, Object> param = map(req.map().get("dto2"));
            Set<String> in = linked(db, "sysUserGroup", "sysGroupId", param.get("groupId"));
            return paging(users(db, param, u -> in.contains(String.valueOf(u.get("id")))), map(req.map().get("dto1")));
        });
        r.post(GROUP + "getSysUserListExcludeGroupId/{groupId}/v1", req -> {
            Set<String> in = linked(db, "sysUserGroup", "sysGroupId", req.var("groupId"));
            return paging(users(db, map(req.map().get("dto2")), u -> !in.contains(String.valueOf(u.get("id")))),
                    map(req.map().get("dto1")));
        });
        r.post(GROUP + "insertUserGroup/v1", req -> {
            String groupId = String.valueOf(req.map().get("dto2"));
            for (Map<String, Object> u : maps(req.map().get("dto1"))) {
                linkUserGroup(db, u.get("id"), groupId);
            }
            return null;
        });
        r.post(GROUP + "insertUserGroupByIDs/batch/v1", req -> {
            String groupId = String.valueOf(req.map().get("dto2"));
            for (Object id : (List<?>) req.map().get("dto1")) {
                linkUserGroup(db, id, groupId);
            }
            return null;
        });
        r.post(GROUP + "deleteUserGroupJSP/v1", req -> {
            Object groupId = group(db, req.map().get("dto2")).get("id");
            Set<String> users = new HashSet<String>();
            for (Map<String, Object> u : maps(req.map().get("dto1"))) {
                users.add(String.valueOf(u.get("id")));
            }
            db.deleteWhere("sysUserGroup", l -> Db.eq(l.get("sysGroupId"), groupId)
                    && users.contains(String.valueOf(l.get("sysUserId"))));
            return null;
        });
    }

    private void positions(Routes r, Db db) {
        r.post(POSITION + "searchByPage/v1", req -> {
            Map<String, Object> bean = req.map();
            Map<String, Object> search = map(bean.get("searchParams"));
            Map<String, Object> pp = map(bean.get("pageParameter"));
            List<Map<String, Object>> out = Db.sorted(db.where("sysPosition",
                    p -> Db.eq(p.get("orgIdentity"), search.get("currentOrgId"))
                            && Db.like(p.get("positionName"), text(search.get("positionName")))
                            && Db.like(p.get("positionCode"), text(search.get("positionCode")))));
            Map<String, Object> page = new LinkedHashMap<String, Object>();
            page.put("pageNo", pp.get("page"));
            page.put("pageSize", pp.get("rows"));
            return Db.jdbcPage(out, page.get("pageNo"), page.get("pageSize"));
        });
        r.post(POSITION + "save/v1", req -> {
            Map<String, Object> session = map(req.map().get("dto2"));
            for (Map<String, Object> p : maps(req.map().get("dto1"))) {
                String code = text(p.get("positionCode"));
                if (code.isEmpty()) {
                    throw new StubError("岗位编码不能为空");
                }
                for (Map<String, Object> same : db.find("sysPosition", "positionCode", code)) {
                    if (!Db.eq(same.get("id"), p.get("id")) && Db.eq(same.get("orgIdentity"), session.get("currentOrgId"))) {
                        throw new StubError("岗位编码【" + code + "】已存在");
                    }
                }
                if (p.get("id") == null || db.byId("sysPosition", p.get("id")) == null) {
                    p.put("orgIdentity", session.get("currentOrgId"));
                }
                db.save("sysPosition", p);
            }
            return null;
        });
        r.post(POSITION + "delete/v1", req -> {
            List<?> ids = (List<?>) req.map().get("dto1");
            for (Object id : ids) {
                if (!db.find(USER_POSITION, "positionId", id).isEmpty()) {
                    Map<String, Object> p = db.byId("sysPosition", id);
                    throw new StubError("岗位【" + (p == null ? id : p.get("positionName")) + "】下有用户，不能删除");
                }
            }
            db.delete("sysPosition", ids);
            return null;
        });
        r.post(POSITION + "getSysUserListByPage/v1", req -> {
            Map<String, Object> param = map(req.map().get("dto2"));
            Object positionId = param.get("positionId");
            Set<String> in = linked(db, USER_POSITION, "positionId", positionId);
            Map<String, Object> page = map(req.map().get("dto1"));
            return Db.jdbcPage(positioned(db, users(db, param, u -> Db.eq(u.get("orgIdentity"), param.get("orgIdentity"))
                    && (positionId == null || in.contains(String.valueOf(u.get("id")))))), page.get("pageNo"), page.get("pageSize"));
        });
        r.post(POSITION + "getSysUserListExcludePostionId/{positionId}/v1", req -> {
            Map<String, Object> param = map(req.map().get("dto2"));
            Set<String> in = linked(db, USER_POSITION, "positionId", req.var("positionId"));
            Map<String, Object> page = map(req.map().get("dto1"));
            return Db.jdbcPage(positioned(db, users(db, param, u -> Db.eq(u.get("orgIdentity"), param.get("orgIdentity"))
                    && !in.contains(String.valueOf(u.get("id"))))), page.get("pageNo"), page.get("pageSize"));
        });
        r.post(POSITION + "doChangeUserPosition/v1", req -> {
            Object positionId = req.map().get("dto2");
            if (db.byId("sysPosition", positionId) == null) {
                throw new StubError("岗位不存在：" + positionId);
            }
            for (String userId : text(req.map().get("dto1")).split(",")) {
                if (userId.trim().isEmpty()) {
                    continue;
                }
                List<Map<String, Object>> rows = db.find(USER_POSITION, "userId", userId.trim());
                if (rows.isEmpty()) {
                    Map<String, Object> row = new LinkedHashMap<String, Object>();
                    row.put("userId", userId.trim());
                    row.put("positionId", positionId);
                    row.put("isChiefDept", "1");
                    db.insert(USER_POSITION, row);
                }
                for (Map<String, Object> row : rows) {
                    if (rows.size() == 1 || "1".equals(row.get("isChiefDept"))) {
                        row.put("positionId", positionId);
                    }
                }
            }
            return null;
        });
    }

    private void roles(Routes r, Db db) {
        r.post(ROLE + "getPageList/v1", req -> {
            Map<String, Object> param = map(req.map().get("dto2"));
            Object org = req.map().get("dto3");
            List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
            for (Map<String, Object> role : Db.sorted(db.find("sysRole", "orgIdentity", org))) {
                Map<String, Object> row = role(db, role);
                boolean ok = true;
                for (Map.Entry<String, Object> e : param.entrySet()) {
                    String key = e.getKey().startsWith("filter") ? e.getKey().substring(e.getKey().lastIndexOf('_') + 1) : e.getKey();
                    ok = ok && Db.like(row.get(key), text(e.getValue()));
                }
                if (ok) {
                    out.add(row);
                }
            }
            return paging(out, map(req.map().get("dto1")));
        });
        r.get(ROLE + "getAllSysRolesByAppId/{appId}/v1", req -> {
            List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
            for (Map<String, Object> role : Db.sorted(db.find("sysRole", "sysApplicationId", req.var("appId")))) {
                out.add(role(db, role));
            }
            return out;
        });
        r.post(ROLE + "insertOrUpdateSysRoleJSP/v1", req -> {
            Object org = req.map().get("dto2");
            for (Map<String, Object> role : maps(req.map().get("dto1"))) {
                String code = text(role.get("roleCode"));
                if (code.isEmpty()) {
                    throw new StubError("角色编码不能为空");
                }
                for (Map<String, Object> same : db.find("sysRole", "roleCode", code)) {
                    if (!Db.eq(same.get("id"), role.get("id")) && Db.eq(same.get("orgIdentity"), org)) {
                        throw new StubError("角色编码【" + code + "】已存在");
                    }
                }
                role.remove("sysApplicationName");
                role.remove("sysDeptName");
                if (role.get("id") == null || db.byId("sysRole", role.get("id")) == null) {
                    role.put("orgIdentity", org);
                }
                db.save("sysRole", role);
            }
            return null;
        });
        r.post(ROLE + "deleteSysRoles/v1", req -> {
            Set<String> ids = new HashSet<String>();
            for (Map<String, Object> role : maps(req.map().get("dto1"))) {
                ids.add(String.valueOf(role.get("id")));
            }
            db.deleteWhere("sysUserRole", ur -> ids.contains(String.valueOf(ur.get("sysRoleId"))));
            db.delete("sysRole", ids);
            return null;
        });
        r.post(ROLE + "getSysUserListByRoldIdAndPage/v1", req -> {
            Map<String, Object> param = map(req.map().get("dto2"));
            Set<String> in = linked(db, "sysUserRole", "sysRoleId", param.get("roleId"));
            return paging(users(db, param, u -> in.contains(String.valueOf(u.get("id")))), map(req.map().get("dto1")));
        });
        r.post(ROLE + "insertUserRole/v1", req -> {
            Map<String, Object> m = req.map();
            for (String roleId : text(m.get("roleIds")).split(",")) {
                Map<String, Object> role = db.byId("sysRole", roleId.trim());
                if (role == null) {
                    throw new StubError("角色不存在：" + roleId);
                }
                Object appId = m.get("applicationId") == null || "".equals(m.get("applicationId"))
                        ? role.get("sysApplicationId") : m.get("applicationId");
                for (String userId : text(m.get("userId")).split(",")) {
                    if (!userId.trim().isEmpty() && db.where("sysUserRole", ur -> Db.eq(ur.get("sysUserId"), userId.trim())
                            && Db.eq(ur.get("sysRoleId"), role.get("id"))).isEmpty()) {
                        Map<String, Object> ur = new LinkedHashMap<String, Object>();
                        ur.put("sysUserId", userId.trim());
                        ur.put("sysRoleId", role.get("id"));
                        ur.put("sysApplicationId", appId);
                        db.insert("sysUserRole", ur);
                    }
                }
            }
            return null;
        });
        r.post(ROLE + "deleteUserRolesJSP/v1", req -> {
            Object roleId = req.map().get("dto2");
            Set<String> users = new HashSet<String>();
            for (Map<String, Object> u : maps(req.map().get("dto1"))) {
                users.add(String.valueOf(u.get("id")));
            }
            db.deleteWhere("sysUserRole", ur -> Db.eq(ur.get("sysRoleId"), roleId)
                    && users.contains(String.valueOf(ur.get("sysUserId"))));
            return null;
        });
    }

    /** A role row with the name of its application. */
    private static Map<String, Object> role(Db db, Map<String, Object> role) {
        Map<String, Object> row = new LinkedHashMap<String, Object>(role);
        Map<String, Object> app = db.byId("sysApplication", role.get("sysApplicationId"));
        row.put("sysApplicationName", app == null ? null : app.get("applicationName"));
        return row;
    }

    private static Map<String, Object> groupTl(Db db, Object groupId, Object lang) {
        for (Map<String, Object> t : db.find("sysGroupTl", "sysGroupId", groupId)) {
            if (Db.eq(t.get("sysLanguageCode"), lang)) {
                return t;
            }
        }
        return null;
    }

    private static Map<String, Object> groupTlByName(Db db, Object name, Object lang) {
        for (Map<String, Object> t : db.find("sysGroupTl", "groupName", name)) {
            if (Db.eq(t.get("sysLanguageCode"), lang)) {
                return t;
            }
        }
        return null;
    }

    /** The group row; fails when there is none. */
    private static Map<String, Object> group(Db db, Object groupId) {
        Map<String, Object> g = db.byId("sysGroup", groupId);
        if (g == null) {
            throw new StubError("用户组不存在：" + groupId);
        }
        return g;
    }

    private static void linkUserGroup(Db db, Object userId, String groupId) {
        group(db, groupId);
        if (db.where("sysUserGroup", l -> Db.eq(l.get("sysUserId"), userId) && Db.eq(l.get("sysGroupId"), groupId)).isEmpty()) {
            Map<String, Object> link = new LinkedHashMap<String, Object>();
            link.put("sysUserId", userId);
            link.put("sysGroupId", groupId);
            db.insert("sysUserGroup", link);
        }
    }

    /** Ids of the users linked by a table to a group, role or position. */
    private static Set<String> linked(Db db, String table, String field, Object value) {
        String userField = USER_POSITION.equals(table) ? "userId" : "sysUserId";
        Set<String> out = new HashSet<String>();
        for (Map<String, Object> l : db.find(table, field, value)) {
            out.add(String.valueOf(l.get(userField)));
        }
        return out;
    }

    /** Users passing the test and the name filters of the request, as copies. */
    private static List<Map<String, Object>> users(Db db, Map<String, Object> param, Predicate<Map<String, Object>> test) {
        List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> u : db.where("sysUser", test)) {
            boolean ok = true;
            for (String f : USER_FILTERS) {
                ok = ok && Db.like(u.get(f), text(param.get(f)));
            }
            if (ok) {
                out.add(new LinkedHashMap<String, Object>(u));
            }
        }
        return out;
    }

    /** Users with the id and name of their chief position. */
    private static List<Map<String, Object>> positioned(Db db, List<Map<String, Object>> users) {
        for (Map<String, Object> u : users) {
            for (Map<String, Object> row : db.find(USER_POSITION, "userId", u.get("id"))) {
                Map<String, Object> p = db.byId("sysPosition", row.get("positionId"));
                if (p != null && (u.get("positionId") == null || "1".equals(row.get("isChiefDept")))) {
                    u.put("positionId", p.get("id"));
                    u.put("positionName", p.get("positionName"));
                }
            }
        }
        return users;
    }

    /** A page as core.dao.Paging carries it: {pageNo, pageSize, totalCount, result}. */
    private static Map<String, Object> paging(List<Map<String, Object>> all, Map<String, Object> page) {
        Map<String, Object> slice = Db.page(all, number(page.get("pageNo")), number(page.get("pageSize")));
        Map<String, Object> out = new LinkedHashMap<String, Object>(page);
        out.put("totalCount", all.size());
        out.put("result", slice.get("result"));
        return out;
    }

    private static Set<String> ids(List<String> ids) {
        Set<String> out = new HashSet<String>();
        for (String id : ids) {
            out.add(id.trim());
        }
        return out;
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> map(Object o) {
        return o instanceof Map ? (Map<String, Object>) o : new LinkedHashMap<String, Object>();
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> maps(Object o) {
        return o instanceof List ? (List<Map<String, Object>>) o : new ArrayList<Map<String, Object>>();
    }

    private static String text(Object o) {
        return o == null ? "" : String.valueOf(o);
    }

    private static int number(Object o) {
        return o == null || "".equals(o) ? 0 : Integer.parseInt(String.valueOf(o));
    }
}
