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
 * Stand-in for the platform's REST services (not part of the console): users (host sysuser), their departments
 * and positions, their roles, user relations, user lock logs and the key/value flags of the user pages.
 * Tables: sysUser, sysUserDeptPosition (userId, deptId, positionId, isChiefDept, isManager), sysUserRole,
 * sysUserRelation, sysUserLockLog, sysUserKeyValue. A user's deptId is the deptId of his chief department.
 */
public class UserModule implements BackendModule {
    private static final String USER = "/api/platform6/sysorguser/SysUser/";
    private static final String UDP = "/api/platform6/sysorguser/SysUserDeptPosition/";
    private static final String ROLE = "/api/platform6/sysorguser/SysRole/";
    private static final String RELATION = "/api/platform6/sysorguser/SysUserRelation/";
    private static final String USERS = "sysUser";
    private static final String USER_DEPT = "sysUserDeptPosition";
    private static final String USER_ROLE = "sysUserRole";
    private static final String RELATIONS = "sysUserRelation";
    /** Request parameters of the user list that are not user fields. */
    private static final Set<String> NOT_FILTERS = new HashSet<String>(Arrays.asList("deptId", "_"));

    @Override
    public void register(Routes r, Db db) {
        users(r, db);
        deptPositions(r, db);
        roles(r, db);
        relations(r, db);
    }

    private void users(Routes r, Db db) {
        r.get(USER + "getSysUserById/{id}/v1", req -> db.byId(USERS, req.var("id")));
        r.post(USER + "sysuserlocklog/getUser/v1", req -> db.byId(USERS, req.text()));
        r.post(USER + "getSysUserVoById/v1", req -> withChiefDept(db, db.byId(USERS, map(req.map().get("dto1")).get("id"))));
        r.post(USER + "checkLoginName/v1", req -> used(db, "loginName", req.field("loginName"), null));
        r.post(USER + "checkLoginNameById/v1", req -> used(db, "loginName", req.field("loginName"), req.field("id")));
        r.post(USER + "checkUnitCode/v1", req -> used(db, "unitCode", req.field("value"), null));
        r.post(USER + "checkUnitCodeById/v1", req -> used(db, "unitCode", req.field("value"), req.field("id")));
        r.post(USER + "checkUserCode/v1", req -> usedCode(db, req.field("value"), null));
        r.post(USER + "checkUserCodeById/v1", req -> usedCode(db, req.field("value"), req.field("id")));
        r.post(USER + "insertSysUserVo/v1", req -> {
            Map<String, Object> user = map(req.map().get("dto1"));
            if (user.get("id") != null && db.byId(USERS, user.get("id")) != null) {
                throw new StubError("用户【" + user.get("id") + "】已存在");
            }
            checkUser(db, user);
            user.values().removeIf(v -> v == null);
            user.putIfAbsent("status", "1");
            user.putIfAbsent("userLocked", "0");
            user.putIfAbsent("validFlag", "1");
            Object deptId = user.get("deptId");
            Map<String, Object> dept = db.byId("sysDept", deptId);
            if (dept != null) {
                // a user belongs to the organization of his department
                user.putIfAbsent("orgIdentity", dept.get("orgIdentity"));
            }
            Map<String, Object> saved = db.insert(USERS, user);
            if (dept != null) {
                Map<String, Object> udp = new LinkedHashMap<String, Object>();
                udp.put("userId", saved.get("id"));
                udp.put("deptId", deptId);
                udp.put("isChiefDept", "1");
                udp.put("isManager", "0");
                db.insert(USER_DEPT, udp);
            }
            return null;
        });
        r.post(USER + "updateSysUserVo/v1", req -> {
            Map<String, Object> user = map(req.map().get("dto1"));
            if (db.byId(USERS, user.get("id")) == null) {
                throw new StubError("用户【" + user.get("id") + "】不存在");
            }
            checkUser(db, user);
            // the chief department is kept by the department-position rows
            user.remove("deptId");
            db.update(USERS, user);
            return true;
        });
        r.post(USER + "addKeyValue/v1", req -> {
            Map<String, Object> kv = new LinkedHashMap<String, Object>();
            kv.put("id", req.field("string"));
            kv.put("value", req.field("string2"));
            return db.save("sysUserKeyValue", kv);
        });
        r.post(USER + "deleteOperations/v1", req -> {
            List<String> userIds = req.map().get("dto1") == null ? new ArrayList<String>() : strings(req.map().get("dto1"));
            List<String> deptIds = req.map().get("dto2") == null ? new ArrayList<String>() : strings(req.map().get("dto2"));
            for (int i = 0; i < userIds.size(); i++) {
                String userId = userIds.get(i).trim();
                String deptId = i < deptIds.size() ? deptIds.get(i).trim() : "";
                if (db.byId(USERS, userId) == null) {
                    throw new StubError("用户【" + userId + "】不存在");
                }
                // taken out of the department; deleted when he is in no other department
                db.deleteWhere(USER_DEPT, u -> Db.eq(u.get("userId"), userId) && Db.eq(u.get("deptId"), deptId));
                if (deptId.isEmpty() || db.find(USER_DEPT, "userId", userId).isEmpty()) {
                    db.delete(USERS, userId);
                    db.deleteWhere(USER_DEPT, u -> Db.eq(u.get("userId"), userId));
                    db.deleteWhere(USER_ROLE, u -> Db.eq(u.get("sysUserId"), userId));
                    db.deleteWhere(RELATIONS, u -> Db.eq(u.get("user1Id"), userId) || Db.eq(u.get("user2Id"), userId));
                } else {
                    chiefDept(db, userId);
                }
            }
            return null;
        });
        r.post(USER + "doCheckResourceUser/v1", req -> {
            Map<String, Object> page = map(req.map().get("dto1"));
            Map<String, Object> param = map(req.map().get("dto2"));
            Object deptId = param.get("deptId");
            Set<String> inDept = new HashSet<String>();
            for (Map<String, Object> udp : db.find(USER_DEPT, "deptId", deptId)) {
                inDept.add(String.valueOf(udp.get("userId")));
            }
            List<Map<String, Object>> users = db.where(USERS, u -> {
                for (Map.Entry<String, Object> e : param.entrySet()) {
                    if (!NOT_FILTERS.contains(e.getKey()) && !Db.like(u.get(e.getKey()), str(e.getValue()))) {
                        return false;
                    }
                }
                return deptId == null || "".equals(deptId) || inDept.contains(String.valueOf(u.get("id")));
            });
            List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
            for (Map<String, Object> u : users) {
                out.add(withChiefDept(db, u));
            }
            out.sort((a, b) -> Double.compare(Db.order(a), Db.order(b)));
            return paging(out, page);
        });
        r.post(USER + "sysuserlocklog/getData/v1", req -> {
            Map<String, Object> param = map(req.map().get("dto1"));
            Map<String, Object> pageParameter = map(map(req.map().get("dto2")).get("pageParameter"));
            List<Map<String, Object>> logs = db.where("sysUserLockLog", l -> Db.eq(l.get("username"), param.get("username"))
                    && Db.eq(l.get("appId"), param.get("appId")));
            logs.sort((a, b) -> str(b.get("lockTime")).compareTo(str(a.get("lockTime"))));
            return Db.page(logs, num(pageParameter.get("page"), 1), num(pageParameter.get("rows"), 10));
        });
        r.post("/api/platform6/sysorguser/SysUserRole/isHaveFiexedRole/v1", req -> {
            for (Map<String, Object> ur : db.find(USER_ROLE, "sysUserId", req.field("userId"))) {
                Map<String, Object> role = db.byId("sysRole", ur.get("sysRoleId"));
                if (role != null && Db.eq(role.get("roleCode"), req.field("roleCode"))) {
                    return true;
                }
            }
            return false;
        });
    }

    private void deptPositions(Routes r, Db db) {
        r.get(UDP + "getSysUserDeptPositionsByUserId/{userId}/v1", req -> db.find(USER_DEPT, "userId", req.var("userId")));
        r.post(UDP + "getDeptListInfoByUserId/v1", req -> {
            List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
            for (Map<String, Object> udp : db.find(USER_DEPT, "userId", req.map().get("dto1"))) {
                Map<String, Object> row = new LinkedHashMap<String, Object>(udp);
                row.put("deptName", name(db, "sysDept", udp.get("deptId"), "deptName"));
                row.put("positionName", name(db, "sysPosition", udp.get("positionId"), "positionName"));
                out.add(row);
            }
            return out;
        });
        r.post(UDP + "insertOrUpdateSysUserDeptPosition/v1", req -> {
            String userId = str(req.map().get("dto2"));
            List<Map<String, Object>> rows = Req.JSON.convertValue(req.map().get("dto1"),
                    new TypeReference<List<Map<String, Object>>>() { });
            if (db.byId(USERS, userId) == null) {
                throw new StubError("用户【" + userId + "】不存在");
            }
            int chiefs = 0;
            Set<String> depts = new HashSet<String>();
            for (Map<String, Object> row : rows) {
                Object deptId = row.get("deptId");
                if (deptId == null || "".equals(deptId) || db.byId("sysDept", deptId) == null) {
                    throw new StubError("部门【" + str(deptId) + "】不存在");
                }
                if (!depts.add(str(deptId)) || db.where(USER_DEPT, u -> Db.eq(u.get("userId"), userId)
                        && Db.eq(u.get("deptId"), deptId) && !Db.eq(u.get("id"), row.get("id"))).size() > 0) {
                    throw new StubError("用户已在部门【" + name(db, "sysDept", deptId, "deptName") + "】中");
                }
                chiefs += "1".equals(row.get("isChiefDept")) ? 1 : 0;
            }
            if (chiefs > 1) {
                throw new StubError("用户只能有一个主部门");
            }
            for (Map<String, Object> row : rows) {
                if ("1".equals(row.get("isChiefDept"))) {
                    for (Map<String, Object> other : db.find(USER_DEPT, "userId", userId)) {
                        other.put("isChiefDept", "0");
                    }
                }
            }
            for (Map<String, Object> row : rows) {
                row.put("userId", userId);
                row.values().removeIf(v -> v == null);
                db.save(USER_DEPT, row);
            }
            chiefDept(db, userId);
            return true;
        });
        r.post(UDP + "deleteSysUserDeptPosition/v1", req -> {
            Map<String, Object> udp = db.byId(USER_DEPT, req.map().get("dto1"));
            if (udp == null) {
                throw new StubError("用户部门关系【" + req.map().get("dto1") + "】不存在");
            }
            db.delete(USER_DEPT, str(udp.get("id")));
            chiefDept(db, str(udp.get("userId")));
            return null;
        });
    }

    private void roles(Routes r, Db db) {
        r.post(ROLE + "getSysRoleListBySysUserId/v1", req -> {
            List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
            for (Map<String, Object> ur : db.find(USER_ROLE, "sysUserId", req.field("sysUserId"))) {
                Map<String, Object> role = db.byId("sysRole", ur.get("sysRoleId"));
                if (role != null) {
                    Map<String, Object> row = new LinkedHashMap<String, Object>();
                    row.put("ID", ur.get("id"));
                    row.put("SYS_ROLE_ID", role.get("id"));
                    row.put("ROLE_NAME", role.get("roleName"));
                    row.put("ROLE_TYPE", role.get("roleType"));
                    row.put("VALID_FLAG", role.get("validFlag"));
                    out.add(row);
                }
            }
            return out;
        });
        r.post(ROLE + "insertOrUpdateUserRole/v1", req -> {
            String userId = req.field("userId");
            if (db.byId(USERS, userId) == null) {
                throw new StubError("用户【" + userId + "】不存在");
            }
            for (String roleId : req.field("roleIds").split(",")) {
                Map<String, Object> role = db.byId("sysRole", roleId.trim());
                if (role == null) {
                    throw new StubError("角色【" + roleId + "】不存在");
                }
                if (db.where(USER_ROLE, ur -> Db.eq(ur.get("sysUserId"), userId) && Db.eq(ur.get("sysRoleId"), role.get("id"))).isEmpty()) {
                    Map<String, Object> ur = new LinkedHashMap<String, Object>();
                    ur.put("sysUserId", userId);
                    ur.put("sysRoleId", role.get("id"));
                    ur.put("sysApplicationId", role.get("sysApplicationId") != null ? role.get("sysApplicationId")
                            : req.field("applicationId"));
                    db.insert(USER_ROLE, ur);
                }
            }
            return null;
        });
        r.get(ROLE + "isAdministratorByUserId/{userId}/v1", req -> AuthorizationModule.isAdmin(db, req.var("userId")));
        r.post(ROLE + "deleteUserRole/v1", req -> db.deleteWhere(USER_ROLE,
                ur -> Db.eq(ur.get("sysUserId"), req.field("userId")) && Db.eq(ur.get("sysRoleId"), req.field("roleId"))));
    }

    private void relations(Routes r, Db db) {
        r.post(RELATION + "getAllSysUserRelationVoByPage/v1", req -> {
            Map<String, Object> bean = req.map();
            Map<String, Object> param = map(bean.get("dto2"));
            Object org = bean.get("dto5");
            List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
            for (Map<String, Object> rel : db.where(RELATIONS, x -> (org == null || Db.eq(x.get("orgIdentity"), org))
                    && matches(x, param))) {
                Map<String, Object> vo = new LinkedHashMap<String, Object>(rel);
                vo.put("user1Name", name(db, USERS, rel.get("user1Id"), "name"));
                vo.put("user2Name", name(db, USERS, rel.get("user2Id"), "name"));
                out.add(vo);
            }
            return paging(out, map(bean.get("dto1")));
        });
        r.post(RELATION + "changeValidFlag/v1", req -> {
            String flag = str(req.map().get("dto2"));
            if (!"0".equals(flag) && !"1".equals(flag)) {
                throw new StubError("有效标识只能为0或1");
            }
            for (String id : str(req.map().get("dto1")).split(",")) {
                Map<String, Object> rel = db.byId(RELATIONS, id.trim());
                if (rel == null) {
                    throw new StubError("用户关系【" + id + "】不存在");
                }
                rel.put("validFlag", flag);
            }
            return null;
        });
        r.post(RELATION + "deleteUserRelation/v1", req -> db.delete(RELATIONS, str(req.map().get("dto1"))));
        r.post(RELATION + "insertOrUpdateSysUserRelationJSP/v1", req -> {
            List<Map<String, Object>> rels = Req.JSON.convertValue(req.map().get("dto1"),
                    new TypeReference<List<Map<String, Object>>>() { });
            Object org = map(req.map().get("dto2")).get("currentOrgId");
            for (Map<String, Object> rel : rels) {
                for (String u : new String[] {"user1Id", "user2Id"}) {
                    if (db.byId(USERS, rel.get(u)) == null) {
                        throw new StubError("用户【" + str(rel.get(u)) + "】不存在");
                    }
                }
                if (Db.eq(rel.get("user1Id"), rel.get("user2Id"))) {
                    throw new StubError("用户不能与自己建立关系");
                }
                if (!db.where(RELATIONS, x -> Db.eq(x.get("user1Id"), rel.get("user1Id")) && Db.eq(x.get("user2Id"), rel.get("user2Id"))
                        && Db.eq(x.get("relation"), rel.get("relation")) && !Db.eq(x.get("id"), rel.get("id"))).isEmpty()) {
                    throw new StubError("该用户关系已存在");
                }
                rel.values().removeIf(v -> v == null);
                rel.remove("user1Name");
                rel.remove("user2Name");
                if (rel.get("id") == null || "".equals(rel.get("id")) || db.byId(RELATIONS, rel.get("id")) == null) {
                    rel.put("orgIdentity", org);
                    rel.putIfAbsent("validFlag", "1");
                }
                db.save(RELATIONS, rel);
            }
            return null;
        });
    }

    /** Refuses a user without login name, name or code, or whose login name, code or unit code is in use. */
    private static void checkUser(Db db, Map<String, Object> user) {
        for (String f : new String[] {"loginName", "name", "no"}) {
            if (str(user.get(f)).trim().isEmpty()) {
                throw new StubError("用户的" + f + "不能为空");
            }
        }
        String id = str(user.get("id"));
        if (used(db, "loginName", str(user.get("loginName")), id)) {
            throw new StubError("用户登录名【" + user.get("loginName") + "】已存在");
        }
        if (usedCode(db, str(user.get("no")), id)) {
            throw new StubError("用户编码【" + user.get("no") + "】已存在");
        }
        if (used(db, "unitCode", str(user.get("unitCode")), id)) {
            throw new StubError("统一集团编码【" + user.get("unitCode") + "】已存在");
        }
    }

    /** Whether another user (not the one of id) has the value; an empty value is never in use. */
    private static boolean used(Db db, String field, String value, String id) {
        return value != null && !value.isEmpty()
                && !db.where(USERS, u -> Db.eq(u.get(field), value) && !Db.eq(u.get("id"), id)).isEmpty();
    }

    /** Like {@link #used} for the user code, which must be given. */
    private static boolean usedCode(Db db, String value, String id) {
        if (value == null || value.trim().isEmpty()) {
            throw new StubError("用户编码不能为空");
        }
        return used(db, "no", value, id);
    }

    /** Keeps the user's deptId on his chief department (or his only one). */
    private static void chiefDept(Db db, String userId) {
        Map<String, Object> user = db.byId(USERS, userId);
        if (user != null) {
            List<Map<String, Object>> udps = db.find(USER_DEPT, "userId", userId);
            Object deptId = null;
            for (Map<String, Object> udp : udps) {
                if ("1".equals(udp.get("isChiefDept")) || udps.size() == 1) {
                    deptId = udp.get("deptId");
                }
            }
            user.put("deptId", deptId);
        }
    }

    /** A copy of the user with the department and position of his chief department. */
    static Map<String, Object> withChiefDept(Db db, Map<String, Object> user) {
        if (user == null) {
            return null;
        }
        Map<String, Object> out = new LinkedHashMap<String, Object>(user);
        for (Map<String, Object> udp : db.find(USER_DEPT, "userId", user.get("id"))) {
            if ("1".equals(udp.get("isChiefDept")) || !out.containsKey("deptName")) {
                out.put("deptId", udp.get("deptId"));
                out.put("deptName", name(db, "sysDept", udp.get("deptId"), "deptName"));
                out.put("positionId", udp.get("positionId"));
                out.put("positionName", name(db, "sysPosition", udp.get("positionId"), "positionName"));
            }
        }
        return out;
    }

    /** A row's name field, or the zh_CN name of its language table (table + "Tl", keyed by table + "Id"). */
    private static String name(Db db, String table, Object id, String field) {
        Map<String, Object> row = id == null ? null : db.byId(table, id);
        if (row == null) {
            return "";
        }
        if (row.get(field) != null) {
            return str(row.get(field));
        }
        for (Map<String, Object> tl : db.find(table + "Tl", table + "Id", id)) {
            if (Db.eq(tl.get("sysLanguageCode"), DEFAULT_LANGUAGE)) {
                return str(tl.get(field));
            }
        }
        return "";
    }

    private static boolean matches(Map<String, Object> row, Map<String, Object> param) {
        for (Map.Entry<String, Object> e : param.entrySet()) {
            if (e.getValue() != null && !"".equals(e.getValue()) && !Db.eq(row.get(e.getKey()), e.getValue())) {
                return false;
            }
        }
        return true;
    }

    /** One page as Paging carries it: {pageNo, pageSize, totalCount, result}. */
    private static Map<String, Object> paging(List<Map<String, Object>> all, Map<String, Object> page) {
        Map<String, Object> p = Db.page(all, num(page.get("pageNo"), 1), num(page.get("pageSize"), 10));
        Map<String, Object> out = new LinkedHashMap<String, Object>();
        out.put("pageNo", num(page.get("pageNo"), 1));
        out.put("pageSize", num(page.get("pageSize"), 10));
        out.put("totalCount", all.size());
        out.put("result", p.get("result"));
        return out;
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> map(Object o) {
        return o == null ? new LinkedHashMap<String, Object>() : new LinkedHashMap<String, Object>((Map<String, Object>) o);
    }

    private static List<String> strings(Object o) {
        return Req.JSON.convertValue(o, new TypeReference<List<String>>() { });
    }

    private static String str(Object o) {
        return o == null ? "" : String.valueOf(o);
    }

    private static int num(Object o, int dflt) {
        return o == null || "".equals(o) ? dflt : Integer.parseInt(String.valueOf(o));
    }
}
