package stubs;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.fasterxml.jackson.core.type.TypeReference;

/**
 * Stand-in for the platform's REST services (not part of the console): the console's own users (consoleuser)
 * and roles (consolerole), the batch move of users between departments and the password templates (sysuser).
 * Tables: sysUser, sysUserPassword (id: the user id, password; none: the default password), sysUserDeptPosition,
 * sysUserRole, sysRole, sysPasswordTemplet.
 */
public class ConsoleUserModule implements BackendModule {
    private static final String USER = "/api/user/consoleuser/UserRest/";
    private static final String ROLE = "/api/role/consolerole/RoleRest/";
    /** The password that a new user gets and a reset gives back. */
    static final String DEFAULT_PASSWORD = "11111111";
    /** User status: valid and invalid (lookup PLATFORM_USER_STATUS). */
    static final String VALID = "1";
    static final String INVALID = "3";

    @Override
    public void register(Routes r, Db db) {
        r.post(USER + "getConsoleUserList/v1", req -> users(db, req.map(), true));
        r.post(USER + "getConsoleUserList/v2", req -> users(db, req.map(), false));
        r.get(USER + "get/v1/{id}", req -> user(db, req.var("id")));
        r.post(USER + "save/v1/{appId}", req -> {
            Map<String, Object> user = req.map();
            user.values().removeIf(v -> v == null);
            checkLoginName(db, user);
            user.putIfAbsent("status", VALID);
            user.putIfAbsent("userLocked", "0");
            user.put("lastPasswordDate", System.currentTimeMillis());
            // a user belongs to a department from the start: it is his chief department
            Map<String, Object> dept = db.byId("sysDept", user.get("deptId"));
            if (dept == null) {
                throw new StubError("请选择用户的部门");
            }
            user.putIfAbsent("orgIdentity", dept.get("orgIdentity"));
            Map<String, Object> saved = db.insert("sysUser", user);
            Map<String, Object> udp = new LinkedHashMap<String, Object>();
            udp.put("userId", saved.get("id"));
            udp.put("deptId", user.get("deptId"));
            udp.put("positionId", user.get("positionId"));
            udp.put("isChiefDept", "1");
            udp.put("isManager", user.get("isManager") == null ? "0" : user.get("isManager"));
            db.insert("sysUserDeptPosition", udp);
            return saved.get("id");
        });
        r.post(USER + "updateSensitive/v1/{appId}", req -> {
            Map<String, Object> user = req.map();
            // the chief department is kept by the user's department rows
            user.remove("deptId");
            checkLoginName(db, user);
            return db.update("sysUser", user).get("id");
        });
        r.post(USER + "deleteById/v1", req -> {
            List<String> ids = req.as(new TypeReference<List<String>>() { });
            db.deleteWhere("sysUserRole", ur -> ids.contains(String.valueOf(ur.get("sysUserId"))));
            db.deleteWhere("sysUserDeptPosition", udp -> ids.contains(String.valueOf(udp.get("userId"))));
            db.delete("sysUserPassword", ids);
            db.delete("sysUser", ids);
            return null;
        });
        // i: 0 reset the password, 1 switch the user valid / invalid, 2 activate the password (its validity starts again);
        // the department page's user operations (sysuser SysUser) are the same on the same tables
        Routes.Handler operations = req -> {
            Map<String, Object> param = dto(req.map(), "dto1");
            int op = Integer.parseInt(String.valueOf(param.get("i")));
            for (String id : String.valueOf(param.get("userIds")).split(",")) {
                Map<String, Object> user = user(db, id.trim());
                if (op == 0) {
                    setPassword(db, user, DEFAULT_PASSWORD);
                } else if (op == 1) {
                    user.put("status", VALID.equals(user.get("status")) ? INVALID : VALID);
                } else {
                    user.put("lastPasswordDate", System.currentTimeMillis());
                }
            }
            return null;
        };
        Routes.Handler resetAll = req -> {
            Object org = req.map().get("dto3");
            for (Map<String, Object> user : db.find("sysUser", "orgIdentity", org)) {
                setPassword(db, user, DEFAULT_PASSWORD);
            }
            return null;
        };
        for (String users : new String[] {USER, "/api/platform6/sysorguser/SysUser/"}) {
            r.post(users + "restOperations/v1", operations);
            r.post(users + "restAllPassword/v1", resetAll);
        }
        r.post(USER + "modifyPassword/v1", req -> modifyPassword(db, req.map(), true));
        r.post(USER + "modifyPasswordbyadmin/v1", req -> modifyPassword(db, req.map(), false));
        r.post(USER + "doUnLockSysUser/v1", req -> {
            for (String id : req.field("userIds").split(",")) {
                Map<String, Object> user = user(db, id.trim());
                user.put("userLocked", "0");
                // the open lock of the user (his lock log keeps him by his code) ends now
                for (Map<String, Object> log : db.find("sysUserLockLog", "username", user.get("no"))) {
                    if (user.get("no") != null) {
                        log.putIfAbsent("unlockTime", System.currentTimeMillis());
                    }
                }
            }
            return null;
        });

        r.post(USER + "getSysRoleListBySysUserId/v1", req -> {
            List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
            for (Map<String, Object> ur : db.find("sysUserRole", "sysUserId", req.field("sysUserId"))) {
                Map<String, Object> role = db.byId("sysRole", ur.get("sysRoleId"));
                if (role == null) {
                    continue;
                }
                Map<String, Object> m = new LinkedHashMap<String, Object>();
                m.put("ID", ur.get("id"));
                m.put("SYS_USER_ID", ur.get("sysUserId"));
                m.put("SYS_ROLE_ID", ur.get("sysRoleId"));
                m.put("SYS_DEPT_ID", ur.get("sysDeptId"));
                m.put("ROLE_NAME", role.get("roleName"));
                m.put("ROLE_TYPE", role.get("roleType"));
                m.put("VALID_FLAG", role.get("validFlag"));
                m.put("ORG_IDENTITY", role.get("orgIdentity"));
                out.add(m);
            }
            return out;
        });
        r.post(USER + "insertOrUpdateUserRole/v1", req -> {
            Map<String, Object> param = req.map();
            String userId = user(db, String.valueOf(param.get("userId"))).get("id").toString();
            for (String roleId : String.valueOf(param.get("roleIds")).split(",")) {
                if (!roleId.trim().isEmpty()) {
                    addUserRole(db, userId, roleId.trim(), null, String.valueOf(param.get("applicationId")));
                }
            }
            return null;
        });
        r.post(USER + "deleteUserRole/v1", req -> db.deleteWhere("sysUserRole",
                ur -> Db.eq(ur.get("sysUserId"), req.field("userId")) && Db.eq(ur.get("sysRoleId"), req.field("roleId"))));
        r.post(USER + "deleteSysUserDeptPosition/v1", req -> {
            Map<String, Object> udp = db.byId("sysUserDeptPosition", req.field("dto1"));
            if (udp == null) {
                throw new StubError("用户部门关系不存在");
            }
            if ("1".equals(udp.get("isChiefDept"))) {
                throw new StubError("主部门不能删除，请先设置其他主部门");
            }
            return db.delete("sysUserDeptPosition", String.valueOf(udp.get("id")));
        });
        r.post(USER + "insertOrUpdateSysUserDeptPosition/v1", req -> {
            Map<String, Object> bean = req.map();
            String userId = user(db, String.valueOf(bean.get("dto2"))).get("id").toString();
            List<Map<String, Object>> list = Req.JSON.convertValue(bean.get("dto1"),
                    new TypeReference<List<Map<String, Object>>>() { });
            for (Map<String, Object> udp : list) {
                udp.put("userId", userId);
                if (db.byId("sysDept", udp.get("deptId")) == null) {
                    throw new StubError("部门【" + udp.get("deptId") + "】不存在");
                }
                for (Map<String, Object> other : db.find("sysUserDeptPosition", "userId", userId)) {
                    if (Db.eq(other.get("deptId"), udp.get("deptId")) && !Db.eq(other.get("id"), udp.get("id"))) {
                        throw new StubError("用户已在该部门");
                    }
                }
                Map<String, Object> saved = db.save("sysUserDeptPosition", udp);
                if ("1".equals(saved.get("isChiefDept"))) {
                    setChiefDept(db, userId, saved);
                }
            }
            return true;
        });
        r.post("/api/platform6/sysorguser/SysUser/doBachMoveDept/v1", req -> {
            Map<String, Object> param = req.map();
            Set<String> oldDepts = new HashSet<String>(Arrays.asList(String.valueOf(param.get("oldDeptIds")).split(",")));
            String newDept = String.valueOf(param.get("newDeptId"));
            if (db.byId("sysDept", newDept) == null) {
                throw new StubError("部门不存在");
            }
            for (String userId : String.valueOf(param.get("userIds")).split(",")) {
                for (Map<String, Object> udp : db.find("sysUserDeptPosition", "userId", userId)) {
                    if (!oldDepts.contains(String.valueOf(udp.get("deptId")))) {
                        continue;
                    }
                    List<Map<String, Object>> inNew = db.where("sysUserDeptPosition",
                            o -> Db.eq(o.get("userId"), userId) && Db.eq(o.get("deptId"), newDept));
                    Map<String, Object> there = inNew.isEmpty() ? null : inNew.get(0);
                    if (there == null) {
                        udp.put("deptId", newDept);
                        there = udp;
                    } else {
                        db.delete("sysUserDeptPosition", String.valueOf(udp.get("id")));
                        if ("1".equals(udp.get("isChiefDept"))) {
                            there.put("isChiefDept", "1");
                        }
                    }
                    if ("1".equals(there.get("isChiefDept"))) {
                        setChiefDept(db, userId, there);
                    }
                }
            }
            return null;
        });
        r.post("/api/platform6/syspassword/SysPasswordTemplet/getSysPasswordTemplet/v1",
                req -> templets(db, req.field("secretLevel")));

        r.post(ROLE + "searchByPageByAppid/v1", req -> {
            Map<String, Object> bean = req.map();
            Map<String, Object> search = dto(bean, "searchParams");
            Object appId = search.remove("sysApplicationId");
            Object org = search.remove("orgIdentity");
            String app = appId == null ? "" : appId.toString();
            List<Map<String, Object>> roles = db.where("sysRole", role -> {
                boolean priv = "1".equals(role.get("usageModifier"));
                if (!app.isEmpty() && ("-11".equals(app) ? priv : priv && !Db.eq(role.get("sysApplicationId"), app))) {
                    return false;
                }
                return (Db.eq(role.get("orgIdentity"), org) || !"1".equals(role.get("roleType"))) && like(role, search);
            });
            roles.sort((a, b) -> Double.compare(Db.order(a), Db.order(b)));
            return page(roles, bean);
        });
        r.post(ROLE + "searchSysuserByPage/v1/{roleId}/{org}", req -> {
            Map<String, Object> bean = req.map();
            Map<String, Object> search = dto(bean, "searchParams");
            Set<String> userIds = new HashSet<String>();
            for (Map<String, Object> ur : db.find("sysUserRole", "sysRoleId", req.var("roleId"))) {
                userIds.add(String.valueOf(ur.get("sysUserId")));
            }
            return page(db.where("sysUser", u -> userIds.contains(String.valueOf(u.get("id")))
                    && Db.eq(u.get("orgIdentity"), req.var("org")) && like(u, search)), bean);
        });
        r.post(ROLE + "save/v1", req -> {
            Map<String, Object> role = req.map();
            role.values().removeIf(v -> v == null);
            checkRoleCode(db, role);
            role.putIfAbsent("validFlag", "1");
            role.putIfAbsent("usageModifier", "0");
            return db.insert("sysRole", role);
        });
        r.post(ROLE + "updateSensitive/v1", req -> {
            Map<String, Object> role = req.map();
            checkRoleCode(db, role);
            return db.update("sysRole", role);
        });
        r.post(ROLE + "inserRoleuser/v1", req -> {
            Map<String, Object> bean = req.map();
            List<String> ids = Req.JSON.convertValue(bean.get("dto1"), new TypeReference<List<String>>() { });
            String roleId = role(db, bean.get("dto2"));
            for (String userId : ids) {
                addUserRole(db, user(db, userId).get("id").toString(), roleId, null, String.valueOf(bean.get("dto3")));
            }
            return null;
        });
        // v2: dto1 is the JSON text of [{userId, deptId}]: the role is held in that department
        r.post(ROLE + "inserRoleuser/v2", req -> {
            Map<String, Object> bean = req.map();
            String roleId = role(db, bean.get("dto2"));
            List<Map<String, Object>> users = Req.JSON.readValue(String.valueOf(bean.get("dto1")),
                    new TypeReference<List<Map<String, Object>>>() { });
            int n = 0;
            for (Map<String, Object> u : users) {
                String userId = user(db, String.valueOf(u.get("userId"))).get("id").toString();
                Object deptId = u.get("deptId");
                n += addUserRole(db, userId, roleId, deptId == null ? null : deptId.toString(), String.valueOf(bean.get("dto3")));
            }
            return n;
        });
        r.post(ROLE + "deleteRoleuser/v1", req -> {
            Map<String, Object> bean = req.map();
            List<String> ids = Req.JSON.convertValue(bean.get("dto1"), new TypeReference<List<String>>() { });
            Object roleId = bean.get("dto2");
            db.deleteWhere("sysUserRole",
                    ur -> Db.eq(ur.get("sysRoleId"), roleId) && ids.contains(String.valueOf(ur.get("sysUserId"))));
            return null;
        });
        r.get("/api/platform6/sysorguser/SysRole/getSysRoleById/{id}/v1", req -> db.byId("sysRole", req.var("id")));
        r.get("/api/platform6/sysorguser/SysRole/getAllSysRoles/v1", req -> {
            return Db.sorted(db.rows("sysRole"));
        });
        r.post(ROLE + "deleteById/v1", req -> {
            String id = role(db, req.text());
            if (!db.find("sysUserRole", "sysRoleId", id).isEmpty()) {
                throw new StubError("角色【" + db.byId("sysRole", id).get("roleName") + "】下还有用户，不能删除");
            }
            return db.delete("sysRole", id);
        });
    }

    /** The console users of a tree node (an org or a dept), filtered by the user fields asked: all of them, or any (keyword). */
    private static Map<String, Object> users(Db db, Map<String, Object> bean, boolean keyword) {
        Map<String, Object> node = dto(bean, "dto2");
        Map<String, Object> search = dto(bean, "dto3");
        String nodeId = String.valueOf(node.get("id"));
        boolean dept = "dept".equals(node.get("nodeType"));
        Set<String> depts = new HashSet<String>();
        for (Map<String, Object> d : db.rows("sysDept")) {
            if (dept ? Db.eq(d.get("id"), nodeId) : Db.eq(d.get("orgId"), nodeId)) {
                depts.add(String.valueOf(d.get("id")));
            }
        }
        Set<String> inNode = new HashSet<String>();
        for (Map<String, Object> udp : db.rows("sysUserDeptPosition")) {
            if (depts.contains(String.valueOf(udp.get("deptId")))) {
                inNode.add(String.valueOf(udp.get("userId")));
            }
        }
        List<Map<String, Object>> users = db.where("sysUser", u -> {
            boolean in = inNode.contains(String.valueOf(u.get("id"))) || depts.contains(String.valueOf(u.get("deptId")))
                    || !dept && Db.eq(u.get("orgIdentity"), nodeId);
            return in && (keyword ? ApplicationModule.matchesAny(u, search) : matches(u, search));
        });
        return page(Db.sorted(users), bean);
    }

    /** The user filter: codes (status, lock, sex, secret level, console type) equal, other fields contain the text. */
    private static boolean matches(Map<String, Object> user, Map<String, Object> search) {
        for (Map.Entry<String, Object> e : search.entrySet()) {
            String v = e.getValue() == null ? "" : String.valueOf(e.getValue());
            if (v.isEmpty()) {
                continue;
            }
            Object have = user.get(e.getKey());
            if ("userLocked".equals(e.getKey()) && have == null) {
                have = "0";
            }
            boolean code = Arrays.asList("status", "userLocked", "sex", "secretLevel", "consoleType").contains(e.getKey());
            if (code ? !Db.eq(have, v) : !Db.like(have, v)) {
                return false;
            }
        }
        return true;
    }

    private static boolean like(Map<String, Object> row, Map<String, Object> search) {
        return ApplicationModule.matchesAll(row, search);
    }

    private static Map<String, Object> modifyPassword(Db db, Map<String, Object> bean, boolean checkOld) {
        Map<String, Object> user = user(db, String.valueOf(dto(bean, "dto4").get("id")));
        Map<String, Object> stored = db.byId("sysUserPassword", user.get("id"));
        String current = stored == null ? DEFAULT_PASSWORD : String.valueOf(stored.get("password"));
        String newPassword = String.valueOf(bean.get("dto3"));
        if (checkOld && !current.equals(bean.get("dto2"))) {
            throw new StubError("原密码错误");
        }
        for (Map<String, Object> t : templets(db, (String) user.get("secretLevel"))) {
            String v = String.valueOf(t.get("templetValue"));
            if ("minlength".equals(t.get("templetKey")) && newPassword.length() < Integer.parseInt(v)) {
                throw new StubError("密码长度不能少于" + v + "位");
            }
            if ("maxlength".equals(t.get("templetKey")) && newPassword.length() > Integer.parseInt(v)) {
                throw new StubError("密码长度不能多于" + v + "位");
            }
        }
        if (newPassword.equals(current)) {
            throw new StubError("新密码不能与原密码相同");
        }
        setPassword(db, user, newPassword);
        return new LinkedHashMap<String, Object>();
    }

    private static void setPassword(Db db, Map<String, Object> user, String password) {
        Map<String, Object> stored = new LinkedHashMap<String, Object>();
        stored.put("id", user.get("id"));
        stored.put("password", password);
        db.save("sysUserPassword", stored);
        user.put("lastPasswordDate", System.currentTimeMillis());
    }

    /** The password templates of a secret level; the default ones (no secret level) when it has none. */
    private static List<Map<String, Object>> templets(Db db, String secretLevel) {
        List<Map<String, Object>> found = secretLevel == null ? new ArrayList<Map<String, Object>>()
                : db.find("sysPasswordTemplet", "secretLevel", secretLevel);
        return found.isEmpty() ? db.where("sysPasswordTemplet", t -> t.get("secretLevel") == null) : found;
    }

    /** Gives a user a role (in a dept, or none); answers 1, or 0 when the user holds it already. */
    private static int addUserRole(Db db, String userId, String roleId, String deptId, String appId) {
        for (Map<String, Object> ur : db.find("sysUserRole", "sysUserId", userId)) {
            if (Db.eq(ur.get("sysRoleId"), roleId) && Db.eq(ur.get("sysDeptId"), deptId)) {
                return 0;
            }
        }
        Object roleApp = db.byId("sysRole", role(db, roleId)).get("sysApplicationId");
        Map<String, Object> ur = new LinkedHashMap<String, Object>();
        ur.put("sysUserId", userId);
        ur.put("sysRoleId", roleId);
        ur.put("sysApplicationId", roleApp == null ? appId : roleApp);
        ur.put("sysDeptId", deptId);
        db.insert("sysUserRole", ur);
        return 1;
    }

    /** The user's one chief dept: the others lose the flag, the user row carries it. */
    private static void setChiefDept(Db db, String userId, Map<String, Object> chief) {
        for (Map<String, Object> udp : db.find("sysUserDeptPosition", "userId", userId)) {
            if (!Db.eq(udp.get("id"), chief.get("id"))) {
                udp.put("isChiefDept", "0");
            }
        }
        Map<String, Object> user = db.byId("sysUser", userId);
        user.put("deptId", chief.get("deptId"));
        user.put("positionId", chief.get("positionId"));
    }

    private static void checkLoginName(Db db, Map<String, Object> user) {
        Object loginName = user.get("loginName");
        if (loginName == null || "".equals(loginName)) {
            throw new StubError("登录名不能为空");
        }
        Map<String, Object> same = db.first("sysUser", "loginName", loginName);
        if (same != null && !Db.eq(same.get("id"), user.get("id"))) {
            throw new StubError("登录名【" + loginName + "】已存在");
        }
    }

    private static void checkRoleCode(Db db, Map<String, Object> role) {
        if (role.get("roleCode") == null || "".equals(role.get("roleCode"))) {
            throw new StubError("角色编码不能为空");
        }
        for (Map<String, Object> same : db.find("sysRole", "roleCode", role.get("roleCode"))) {
            if (!Db.eq(same.get("id"), role.get("id")) && Db.eq(same.get("sysApplicationId"), role.get("sysApplicationId"))) {
                throw new StubError("角色编码【" + role.get("roleCode") + "】已存在");
            }
        }
    }

    private static Map<String, Object> user(Db db, String id) {
        Map<String, Object> user = db.byId("sysUser", id);
        if (user == null) {
            throw new StubError("用户【" + id + "】不存在");
        }
        return user;
    }

    private static String role(Db db, Object id) {
        if (db.byId("sysRole", id) == null) {
            throw new StubError("角色【" + id + "】不存在");
        }
        return String.valueOf(id);
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> dto(Map<String, Object> bean, String name) {
        Object dto = bean.get(name);
        return dto instanceof Map ? new LinkedHashMap<String, Object>((Map<String, Object>) dto)
                : new LinkedHashMap<String, Object>();
    }

    /** One page as the pageParameter (or dto1 of a Muti bean) of the request asks. */
    private static Map<String, Object> page(List<Map<String, Object>> rows, Map<String, Object> bean) {
        Map<String, Object> p = bean.containsKey("pageParameter") ? dto(bean, "pageParameter") : dto(bean, "dto1");
        Object page = p.get("page");
        Object size = p.get("rows");
        return Db.page(rows, page == null ? 1 : ((Number) page).intValue(), size == null ? 0 : ((Number) size).intValue());
    }

}
