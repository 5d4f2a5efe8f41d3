package stubs;

import static stubs.LookupModule.DEFAULT_LANGUAGE;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

/**
 * Stand-in for the platform's REST services (host sysuser): organisations (sysOrg, sysOrgTl) and departments
 * (sysDept, sysDeptTl) with their trees, dept paths, code checks and valid flags, and the user operations of the
 * department page on the shared sysUser and sysUserDeptPosition tables (users of a dept or org, unlock; reset
 * password, valid flag and the batch move are ConsoleUserModule's). Rows are camelCase; the console's list maps are
 * UPPER_SNAKE (ID, ORG_NAME, DEPT_NAME, ...).
 */
public class OrgDeptModule implements BackendModule {
    private static final String ORGC = "/api/platform6/sysorguser/SysOrgContrl/";
    private static final String ORG = "/api/platform6/sysorguser/SysOrg/";
    private static final String DEPT = "/api/platform6/sysorguser/SysDept/";
    private static final String USER = "/api/platform6/sysorguser/SysUser/";
    /** A user's departments and positions: userId, deptId, positionId, isChiefDept, isManager. */
    private static final String USER_DEPT = "sysUserDeptPosition";
    private static final List<String> ORG_TL = Arrays.asList("orgName", "orgDesc", "orgPlace");
    private static final List<String> DEPT_TL = Arrays.asList("deptName", "deptAlias", "deptDesc", "deptPlace");

    private Db db;

    @Override
    public void register(Routes r, Db db) {
        this.db = db;
        // organisations: the organisation page
        r.post(ORGC + "getSysOrgByParentId/v1", req -> {
            Map<String, Object> p = dto(req, "dto1");
            String lang = lang(dto(req, "dto2"));
            List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
            for (Map<String, Object> o : subOrgs(str(p.get("parentId")))) {
                out.add(orgMap(o, lang));
            }
            return out;
        });
        r.post(ORGC + "getSysDeptByCondition/v1", req -> {
            Map<String, Object> p = dto(req, "dto1");
            String lang = lang(dto(req, "dto2"));
            String orgId = str(p.get("orgId"));
            List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
            for (Map<String, Object> d : subDepts(str(p.get("parentId")))) {
                if (orgId == null || Db.eq(orgId, d.get("orgId"))) {
                    out.add(deptMap(d, lang));
                }
            }
            return out;
        });
        r.post(ORGC + "getOrgNodes/v1", req -> {
            String lang = lang(dto(req, "dto2"));
            List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
            for (Map<String, Object> o : Db.sorted(db.rows("sysOrg"))) {
                out.add(simpleNode(o.get("id"), o.get("parentOrgId"), orgName(o, lang), "org"));
            }
            return out;
        });
        r.post(ORGC + "getSysOrgNodesAndDepts/v1", req -> {
            String lang = lang(dto(req, "dto2"));
            List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
            for (Map<String, Object> o : Db.sorted(db.rows("sysOrg"))) {
                out.add(simpleNode(o.get("id"), o.get("parentOrgId"), orgName(o, lang), "org"));
            }
            out.addAll(deptNodes(null, lang));
            return out;
        });
        r.post(ORGC + "getDeptInOrgNodes/v1", req -> deptNodes(str(dto(req, "dto1").get("orgId")), lang(dto(req, "dto2"))));
        r.post(ORGC + "checkOrgCodeValid/v1", req -> orgCodeUsed(req.field("dto1"), null));
        r.post(ORGC + "checkOrgCodeValid/v1/{code}", req -> orgCodeUsed(req.var("code"), null));
        r.post(ORGC + "checkOrgCodeValid2/v1", req -> orgCodeUsed(req.field("dto1"), req.field("dto2")));
        r.post(ORGC + "insert/v1", req -> saveOrg(dto(req, "dto1"), lang(dto(req, "dto2")), true));
        r.post(ORGC + "update/v1", req -> saveOrg(dto(req, "dto1"), lang(dto(req, "dto2")), false));
        r.post(ORGC + "getSysOrgVoByOrgId/v1", req -> {
            Map<String, Object> o = db.byId("sysOrg", req.field("dto1"));
            return o == null ? null : orgBean(o, lang(dto(req, "dto2")));
        });
        r.post(ORGC + "getListBySysOrgId/v1", req -> db.find("sysOrgTl", "sysOrgId", req.field("dto1")));
        r.post(ORGC + "deleteTl/v1", req -> {
            for (Map<String, Object> m : dtoList(req)) {
                db.delete("sysOrgTl", Collections.singletonList(m.get("id")));
            }
            return null;
        });
        r.post(ORGC + "searchOrgByText/v1", req -> {
            String text = req.field("dto1");
            String lang = req.field("dto4");
            List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
            for (Map<String, Object> o : Db.sorted(db.rows("sysOrg"))) {
                if (Db.like(orgName(o, lang), text)) {
                    out.add(orgMap(o, lang));
                }
            }
            return out;
        });
        r.post(ORGC + "setValidFlag/v1", req -> {
            Map<String, Object> p = dto(req, "dto1");
            Map<String, Object> row = unit(str(p.get("type")), str(p.get("id")));
            row.put("validFlag", "1".equals(row.get("validFlag")) ? "0" : "1");
            return null;
        });
        r.post(ORGC + "doSaveValidFlag/v1", req -> {
            for (Map<String, Object> m : dtoList(req)) {
                unit(str(m.get("type")), str(m.get("id"))).put("validFlag", str(m.get("validfalg")));
            }
            return null;
        });
        r.post(ORGC + "setUserValidByDept/v1", req -> {
            String id = req.field("dto1");
            Map<String, Object> org = db.byId("sysOrg", id);
            Map<String, Object> unit = org != null ? org : unit("dept", id);
            Set<String> depts = org != null ? orgDeptIds(id) : deptTreeIds(id);
            for (Map<String, Object> udp : db.where(USER_DEPT, udp -> depts.contains(str(udp.get("deptId"))))) {
                user(str(udp.get("userId"))).put("status",
                        "1".equals(unit.get("validFlag")) ? ConsoleUserModule.VALID : ConsoleUserModule.INVALID);
            }
            return null;
        });
        r.post(ORGC + "delete/v1", req -> {
            List<Map<String, Object>> items = dtoList(req);
            for (Map<String, Object> m : items) {
                String id = str(m.get("id"));
                if ("org".equals(m.get("type"))) {
                    Map<String, Object> o = unit("org", id);
                    if (!subOrgs(id).isEmpty() || !subDepts(id).isEmpty()) {
                        throw new StubError("组织【" + orgName(o, DEFAULT_LANGUAGE) + "】下存在下级组织或部门，不能删除！");
                    }
                } else {
                    String msg = deptInUse(id);
                    if (msg != null) {
                        throw new StubError(msg);
                    }
                }
            }
            for (Map<String, Object> m : items) {
                deleteUnit(str(m.get("type")), str(m.get("id")));
            }
            return null;
        });

        // organisations and departments: trees and lookups (SysDept service)
        Routes.Handler tree = req -> {
            Map<String, Object> p = req.map();
            return treeNodes(str(p.get("parentId")), ((Number) p.get("level")).intValue(), str(p.get("languageCode")));
        };
        r.post(DEPT + "recurGetAdminOrgDeptById/v1", tree);
        r.post(DEPT + "recurGetAdminOrgDeptByIdRestForOrg/v1", tree);
        r.post(DEPT + "getSysOrgById/v1", req -> {
            Map<String, Object> o = db.byId("sysOrg", req.field("currentOrgId"));
            return o == null ? null : orgMap(o, req.field("languageCode"));
        });
        r.get(DEPT + "getSysOrgById/v1/{id}/{lang}", req -> {
            Map<String, Object> o = db.byId("sysOrg", req.var("id"));
            return o == null ? null : orgMap(o, req.var("lang"));
        });
        r.get(DEPT + "searchDeptByText/v1/{text}/{isAdmin}/{orgId}/{lang}", req -> searchDepts(req.var("text"), req.var("lang")));
        r.post(DEPT + "searchDeptByText/v1", req -> {
            Map<String, Object> p = req.map();
            @SuppressWarnings("unchecked")
            Map<String, Object> param = (Map<String, Object>) p.get("param");
            return searchDepts(param == null ? null : str(param.get("text")), str(p.get("currentLanguageCode")));
        });
        r.post(DEPT + "getParentDeptListByPath/v1", req -> {
            Map<String, Object> p = req.map();
            Set<String> found = new LinkedHashSet<String>();
            Set<String> parents = new LinkedHashSet<String>();
            @SuppressWarnings("unchecked")
            List<Map<String, Object>> list = (List<Map<String, Object>>) p.get("searchDeptList");
            for (Map<String, Object> m : list) {
                found.add(str(m.get("ID")));
            }
            for (String id : found) {
                Map<String, Object> d = db.byId("sysDept", id);
                String path = d == null ? null : str(d.get("deptIndexTreeNo"));
                if (path != null) {
                    parents.addAll(Arrays.asList(path.split("/")));
                }
            }
            parents.removeAll(found);
            List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
            for (String id : parents) {
                Map<String, Object> d = db.byId("sysDept", id);
                if (d != null) {
                    out.add(deptMap(d, str(p.get("currentLanguageCode"))));
                }
            }
            return out;
        });
        r.post(DEPT + "getParentOrgListById/v1", req -> {
            Map<String, Object> p = req.map();
            Set<String> ids = new LinkedHashSet<String>();
            @SuppressWarnings("unchecked")
            List<String> orgIds = (List<String>) p.get("orgIdList");
            for (String id : orgIds) {
                for (Map<String, Object> o = db.byId("sysOrg", id); o != null && ids.add(str(o.get("id")));
                        o = db.byId("sysOrg", o.get("parentOrgId"))) {
                    if (Db.eq(o.get("id"), p.get("orgIdentity"))) {
                        break;
                    }
                }
            }
            List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
            for (String id : ids) {
                out.add(orgMap(db.byId("sysOrg", id), str(p.get("currentLanguageCode"))));
            }
            return out;
        });
        r.get(DEPT + "getSysDeptTlModel/v1/{id}/{lang}", req -> tl("sysDeptTl", "sysDeptId", req.var("id"), req.var("lang"), false));
        r.post(DEPT + "getSysDeptsById/v1", req -> {
            Map<String, Object> d = db.byId("sysDept", req.field("deptId"));
            return d == null ? null : deptMap(d, req.field("currentLanguageCode"));
        });
        r.post(DEPT + "getSysDeptById/v1", req -> {
            Map<String, Object> d = db.byId("sysDept", req.field("parentDeptId"));
            return d == null ? null : deptBean(d, DEFAULT_LANGUAGE);
        });
        r.post(DEPT + "getSysDeptsByParentId/v1", req -> {
            List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
            for (Map<String, Object> d : Db.sorted(db.find("sysDept", "parentDeptId", req.field("string")))) {
                out.add(deptMap(d, req.field("currentLanguageCode")));
            }
            return out;
        });
        r.post(DEPT + "checkDeptCodeValid/v1", req -> {
            String id = req.field("deptId");
            return !db.where("sysDept", d -> Db.eq(d.get("deptCode"), req.field("deptCode"))
                    && !Db.eq(d.get("id"), id)).isEmpty();
        });
        r.post(DEPT + "insertDeptInfo/v1", req -> saveDept(req.map(), true));
        r.post(DEPT + "updateDeptInfo/v1", req -> saveDept(req.map(), false));
        r.post(DEPT + "isHaveChildren/v1", req -> deptInUse(req.field("deptId")));
        r.post(DEPT + "deleteSysDeptById/v1", req -> {
            deleteUnit("dept", unit("dept", req.text()).get("id").toString());
            return null;
        });
        r.post(DEPT + "recurUpdateDeptPath/v1", req -> {
            updatePath(req.field("id"), req.field("string") == null ? "" : req.field("string"));
            return null;
        });
        r.post(DEPT + "getUserListPageByDeptId/v1", req -> {
            Map<String, Object> p = req.map();
            String id = str(p.get("id"));
            String org = str(p.get("currentOrgId"));
            return userPage(p, udp -> id == null ? "1".equals(udp.get("isChiefDept"))
                    && (org == null || Db.eq(user(str(udp.get("userId"))).get("orgIdentity"), org)) : Db.eq(udp.get("deptId"), id));
        });
        r.post(DEPT + "getUserListPageOrgId/v1", req -> {
            Map<String, Object> p = req.map();
            Set<String> depts = orgDeptIds(str(p.get("id")));
            return userPage(p, udp -> depts.contains(str(udp.get("deptId"))));
        });

        // the API beans' paths (SysOrgAPI, SysDeptAPI)
        r.get(ORG + "getSysOrgById/{id}/v1", req -> {
            Map<String, Object> o = db.byId("sysOrg", req.var("id"));
            return o == null ? null : orgBean(o, DEFAULT_LANGUAGE);
        });
        r.get(ORG + "getSubSysOrgListBySysOrgId/{id}/v1", req -> beans(subOrgs(req.var("id")), true));
        r.get(ORG + "getAllSysOrgList/v1", req -> beans(Db.sorted(db.rows("sysOrg")), true));
        r.get(ORG + "getSysOrgNameById/{id}/{lang}/v1", req -> {
            Map<String, Object> o = db.byId("sysOrg", req.var("id"));
            return o == null ? null : orgName(o, req.var("lang"));
        });
        r.get(DEPT + "getSubSysDeptListBySysDeptId/{id}/v1", req -> beans(Db.sorted(db.find("sysDept", "parentDeptId", req.var("id"))), false));
        r.get(DEPT + "getSubSysDeptsByOrgId/{id}/v1", req -> beans(Db.sorted(db.where("sysDept",
                d -> Db.eq(d.get("orgId"), req.var("id")) && "-1".equals(d.get("parentDeptId")))), false));

        // positions for the department page's user query (SysPositionAPI; getSysPositionById is in PermissionModule)
        r.get("/api/platform6/sysorguser/SysPosition/getAllSysPositionList/v1", req -> Db.sorted(db.rows("sysPosition")));

        // users of the department page, on the shared sysUser table
        r.post(USER + "doUnLockSysUser/v1", req -> {
            for (String id : req.field("userIds").split(",")) {
                user(id).put("userLocked", "0");
            }
            return null;
        });
        // SysUser/doBachMoveDept/v1 is served by ConsoleUserModule on the same tables
    }

    // ---- organisations

    private List<Map<String, Object>> subOrgs(String parentId) {
        return Db.sorted(db.find("sysOrg", "parentOrgId", parentId));
    }

    private boolean orgCodeUsed(String code, String exceptId) {
        return !db.where("sysOrg", o -> Db.eq(o.get("orgCode"), code) && !Db.eq(o.get("id"), exceptId)).isEmpty();
    }

    /** Inserts or updates an organisation and its names in the language; answers its list map (+ changeType). */
    private Map<String, Object> saveOrg(Map<String, Object> vo, String lang, boolean insert) {
        Map<String, Object> row = new LinkedHashMap<String, Object>(vo);
        Map<String, Object> names = new LinkedHashMap<String, Object>();
        for (String k : ORG_TL) {
            names.put(k, row.remove(k));
        }
        String changeType = "";
        if (insert) {
            if (orgCodeUsed(str(row.get("orgCode")), null)) {
                throw new StubError("组织代码【" + row.get("orgCode") + "】已存在");
            }
            Map<String, Object> parent = unit("org", str(row.get("parentOrgId")));
            row.put("orgIdentity", parent.get("orgIdentity"));
            row = db.insert("sysOrg", row);
        } else {
            Map<String, Object> old = unit("org", str(row.get("id")));
            boolean wasMul = "Y".equals(old.get("isMulOrg"));
            boolean isMul = "Y".equals(row.get("isMulOrg"));
            changeType = isMul && !wasMul ? "Y" : wasMul && !isMul ? "N" : "";
            row = db.update("sysOrg", row);
        }
        saveTl("sysOrgTl", "sysOrgId", str(row.get("id")), lang, names);
        Map<String, Object> out = orgMap(row, lang);
        out.put("type", "org");
        out.put("changeType", changeType);
        return out;
    }

    private String orgName(Map<String, Object> org, String lang) {
        Map<String, Object> tl = tl("sysOrgTl", "sysOrgId", org.get("id"), lang, true);
        return tl == null ? "" : str(tl.get("orgName"));
    }

    /** An organisation as a list map: UPPER_SNAKE columns and its names in the language. */
    private Map<String, Object> orgMap(Map<String, Object> org, String lang) {
        Map<String, Object> m = upper(orgBean(org, lang));
        Map<String, Object> dept = org.get("responsibleDeptId") == null ? null : db.byId("sysDept", org.get("responsibleDeptId"));
        m.put("RESPONSIBLE_DEPT_NAME", dept == null ? "" : deptName(dept, lang));
        return m;
    }

    /** An organisation as its bean: the row and its names in the language. */
    private Map<String, Object> orgBean(Map<String, Object> org, String lang) {
        return withNames(org, "sysOrgTl", "sysOrgId", ORG_TL, lang);
    }

    /** The ids of all departments of an organisation. */
    private Set<String> orgDeptIds(String orgId) {
        Set<String> ids = new LinkedHashSet<String>();
        for (Map<String, Object> d : db.find("sysDept", "orgId", orgId)) {
            ids.add(str(d.get("id")));
        }
        return ids;
    }

    // ---- departments

    /** The departments directly below a node: an organisation's first level, or a department's children. */
    private List<Map<String, Object>> subDepts(String parentId) {
        if (db.byId("sysOrg", parentId) != null) {
            return Db.sorted(db.where("sysDept", d -> Db.eq(d.get("orgId"), parentId) && "-1".equals(d.get("parentDeptId"))));
        }
        return Db.sorted(db.find("sysDept", "parentDeptId", parentId));
    }

    /** A department and all below it. */
    private Set<String> deptTreeIds(String id) {
        Set<String> ids = new LinkedHashSet<String>();
        ids.add(id);
        for (Map<String, Object> d : db.find("sysDept", "parentDeptId", id)) {
            ids.addAll(deptTreeIds(str(d.get("id"))));
        }
        return ids;
    }

    /** Why a department may not go (children, users); null when it may. */
    private String deptInUse(String id) {
        if (!db.find("sysDept", "parentDeptId", id).isEmpty()) {
            return "该部门下存在子部门，不能删除！";
        }
        if (!db.find(USER_DEPT, "deptId", id).isEmpty()) {
            return "该部门下存在用户，不能删除！";
        }
        return null;
    }

    /** Inserts or updates a department and its names in its language; answers its bean. */
    private Map<String, Object> saveDept(Map<String, Object> vo, boolean insert) {
        Map<String, Object> row = new LinkedHashMap<String, Object>(vo);
        String lang = str(row.remove("currentLanguageCode"));
        Map<String, Object> names = new LinkedHashMap<String, Object>();
        for (String k : DEPT_TL) {
            names.put(k, row.remove(k));
        }
        if (insert) {
            if (str(row.get("orgId")) == null) {
                throw new StubError("所属组织不能为空！");
            }
            row.put("orgIdentity", unit("org", str(row.get("orgId"))).get("orgIdentity"));
            row = db.insert("sysDept", row);
        } else {
            row = db.update("sysDept", row);
        }
        saveTl("sysDeptTl", "sysDeptId", str(row.get("id")), lang, names);
        return deptBean(row, lang);
    }

    private void updatePath(String id, String path) {
        unit("dept", id).put("deptIndexTreeNo", path);
        for (Map<String, Object> d : db.find("sysDept", "parentDeptId", id)) {
            updatePath(str(d.get("id")), path.isEmpty() ? id : path + "/" + id);
        }
    }

    private List<Map<String, Object>> searchDepts(String text, String lang) {
        List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> d : Db.sorted(db.rows("sysDept"))) {
            if (Db.like(deptName(d, lang), text)) {
                out.add(deptMap(d, lang));
            }
        }
        return out;
    }

    private String deptName(Map<String, Object> dept, String lang) {
        Map<String, Object> tl = tl("sysDeptTl", "sysDeptId", dept.get("id"), lang, true);
        return tl == null ? "" : str(tl.get("deptName"));
    }

    /** A department as a list map: UPPER_SNAKE columns, its names in the language and CHILD_COUNT. */
    private Map<String, Object> deptMap(Map<String, Object> dept, String lang) {
        Map<String, Object> m = upper(deptBean(dept, lang));
        m.put("CHILD_COUNT", db.find("sysDept", "parentDeptId", dept.get("id")).size());
        return m;
    }

    private Map<String, Object> deptBean(Map<String, Object> dept, String lang) {
        return withNames(dept, "sysDeptTl", "sysDeptId", DEPT_TL, lang);
    }

    /** A row with the name fields of its language row (tlId, sysLanguageCode), orderBy 0 when it has none. */
    private Map<String, Object> withNames(Map<String, Object> row, String tlTable, String tlKey, List<String> fields,
            String lang) {
        Map<String, Object> m = new LinkedHashMap<String, Object>(row);
        Map<String, Object> tl = tl(tlTable, tlKey, row.get("id"), lang, true);
        for (String k : fields) {
            m.put(k, tl == null ? null : tl.get(k));
        }
        m.put("tlId", tl == null ? null : tl.get("id"));
        m.put("sysLanguageCode", tl == null ? lang : tl.get("sysLanguageCode"));
        if (m.get("orderBy") == null) {
            m.put("orderBy", 0);
        }
        return m;
    }

    /** Department nodes (id, pId, name, type) of one organisation, or of all when orgId is null. */
    private List<Map<String, Object>> deptNodes(String orgId, String lang) {
        List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> d : Db.sorted(db.rows("sysDept"))) {
            if (orgId == null || Db.eq(d.get("orgId"), orgId)) {
                Object pId = "-1".equals(d.get("parentDeptId")) ? d.get("orgId") : d.get("parentDeptId");
                out.add(simpleNode(d.get("id"), pId, deptName(d, lang), "dept"));
            }
        }
        return out;
    }

    // ---- organisations and departments together

    /** The row of an organisation or department; fails when there is none. */
    private Map<String, Object> unit(String type, String id) {
        Map<String, Object> row = db.byId("org".equals(type) ? "sysOrg" : "sysDept", id);
        if (row == null) {
            throw new StubError(("org".equals(type) ? "组织" : "部门") + "【" + id + "】不存在");
        }
        return row;
    }

    private void deleteUnit(String type, String id) {
        boolean org = "org".equals(type);
        db.delete(org ? "sysOrg" : "sysDept", Collections.singletonList(id));
        db.deleteWhere(org ? "sysOrgTl" : "sysDeptTl", t -> Db.eq(t.get(org ? "sysOrgId" : "sysDeptId"), id));
    }

    /** Tree nodes below a node ("-1": the top organisations), level levels deep. */
    private List<Map<String, Object>> treeNodes(String parentId, int level, String lang) {
        List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
        if (level < 1) {
            return out;
        }
        for (Map<String, Object> o : subOrgs(parentId)) {
            out.add(treeNode(o, orgMap(o, lang), "org", orgName(o, lang), level, lang));
        }
        // the top ("-1") holds organisations only: each department stands under its own organisation
        if (!"-1".equals(parentId)) {
            for (Map<String, Object> d : subDepts(parentId)) {
                out.add(treeNode(d, deptMap(d, lang), "dept", deptName(d, lang), level, lang));
            }
        }
        return out;
    }

    private Map<String, Object> treeNode(Map<String, Object> row, Map<String, Object> attrs, String type, String text,
            int level, String lang) {
        String id = str(row.get("id"));
        attrs.put("type", type);
        Map<String, Object> n = new LinkedHashMap<String, Object>();
        n.put("id", id);
        n.put("text", text);
        n.put("iconCls", "icon-" + type);
        n.put("attributes", attrs);
        boolean leaf = subOrgs(id).isEmpty() && subDepts(id).isEmpty();
        List<Map<String, Object>> children = treeNodes(id, level - 1, lang);
        n.put("state", leaf || !children.isEmpty() ? "open" : "closed");
        n.put("children", children);
        return n;
    }

    private static Map<String, Object> simpleNode(Object id, Object pId, String name, String type) {
        Map<String, Object> n = new LinkedHashMap<String, Object>();
        n.put("id", id);
        n.put("pId", pId);
        n.put("name", name);
        n.put("type", type);
        return n;
    }

    // ---- users

    private Map<String, Object> user(String id) {
        Map<String, Object> u = db.byId("sysUser", id.trim());
        if (u == null) {
            throw new StubError("用户【" + id + "】不存在");
        }
        return u;
    }

    /**
     * One page of users as core.jdbc.Page: {entities, entityCount}; a row per department position that passes the
     * test: the user's fields with those of the position (DEPT_ID, POSITION_ID, IS_MANAGER) in UPPER_SNAKE, filtered
     * by the fields of queryParam.
     */
    private Map<String, Object> userPage(Map<String, Object> p, Predicate<Map<String, Object>> test) {
        @SuppressWarnings("unchecked")
        Map<String, Object> query = p.get("queryParam") == null ? Collections.<String, Object>emptyMap()
                : (Map<String, Object>) p.get("queryParam");
        List<Map<String, Object>> users = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> udp : db.where(USER_DEPT, test)) {
            Map<String, Object> u = new LinkedHashMap<String, Object>(user(str(udp.get("userId"))));
            u.remove("password");
            u.put("deptId", udp.get("deptId"));
            u.put("positionId", udp.get("positionId"));
            u.put("isManager", udp.get("isManager"));
            boolean ok = true;
            for (Map.Entry<String, Object> e : query.entrySet()) {
                ok &= e.getKey().startsWith("_") || Db.like(u.get(e.getKey()), str(e.getValue()));
            }
            if (ok) {
                users.add(u);
            }
        }
        users.sort((a, b) -> Double.compare(Db.order(a), Db.order(b)));
        @SuppressWarnings("unchecked")
        List<Map<String, Object>> one = (List<Map<String, Object>>) Db.page(users, ((Number) p.get("pageNo")).intValue(),
                ((Number) p.get("pageSize")).intValue()).get("result");
        List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> u : one) {
            rows.add(upper(u));
        }
        Map<String, Object> page = new LinkedHashMap<String, Object>();
        page.put("pageNo", p.get("pageNo"));
        page.put("pageSize", p.get("pageSize"));
        page.put("entityCount", users.size());
        page.put("entities", rows);
        return page;
    }

    // ---- helpers

    /** The names row of an entity in the language; with fallback, else the default language's or any. */
    private Map<String, Object> tl(String table, String key, Object id, String lang, boolean fallback) {
        List<Map<String, Object>> rows = db.find(table, key, id);
        for (String l : fallback ? Arrays.asList(lang, DEFAULT_LANGUAGE) : Collections.singletonList(lang)) {
            for (Map<String, Object> t : rows) {
                if (Db.eq(t.get("sysLanguageCode"), l)) {
                    return t;
                }
            }
        }
        return fallback && !rows.isEmpty() ? rows.get(0) : null;
    }

    /** Stores an entity's names in the language (updating its row of that language, if any). */
    private void saveTl(String table, String key, String id, String lang, Map<String, Object> names) {
        Map<String, Object> t = tl(table, key, id, lang == null ? DEFAULT_LANGUAGE : lang, false);
        Map<String, Object> row = new LinkedHashMap<String, Object>(names);
        row.put(key, id);
        row.put("sysLanguageCode", lang == null ? DEFAULT_LANGUAGE : lang);
        if (t != null) {
            row.put("id", t.get("id"));
            db.update(table, row);
        } else {
            db.insert(table, row);
        }
    }

    private List<Map<String, Object>> beans(List<Map<String, Object>> rows, boolean org) {
        List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> row : rows) {
            out.add(org ? orgBean(row, DEFAULT_LANGUAGE) : deptBean(row, DEFAULT_LANGUAGE));
        }
        return out;
    }


    /** camelCase keys to UPPER_SNAKE (orgName -> ORG_NAME). */
    private static Map<String, Object> upper(Map<String, Object> m) {
        Map<String, Object> out = new LinkedHashMap<String, Object>();
        for (Map.Entry<String, Object> e : m.entrySet()) {
            out.put(e.getKey().replaceAll("([A-Z])", "_$1").toUpperCase(), e.getValue());
        }
        return out;
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> dto(Req req, String name) {
        Object v = req.map().get(name);
        return v instanceof Map ? (Map<String, Object>) v : new LinkedHashMap<String, Object>();
    }

    /** dto1 of the body: a list of objects. */
    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> dtoList(Req req) {
        return (List<Map<String, Object>>) req.map().get("dto1");
    }

    private static String lang(Map<String, Object> sessionParam) {
        Object l = sessionParam.get("currentLanguageCode");
        return l == null ? DEFAULT_LANGUAGE : String.valueOf(l);
    }

    /** A value as text; null and "" give null. */
    private static String str(Object v) {
        return v == null || "".equals(v) ? null : String.valueOf(v);
    }
}
