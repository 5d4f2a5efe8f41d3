package stubs;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the platform's REST services (not part of the console): coding (syscoding) - coding systems and
 * their criteria, coding rules with their segments and segment values, common segments and their values, used
 * codings. Rule status "0" is being edited, "1" published; a criterion of status "1" is valid.
 */
public class CodingModule implements BackendModule {
    private static final String SYS = "/api/platform6/syscoding/sysCodingSystem/";
    private static final String RULE = "/api/platform6/syscoding/sysCodingRule/";
    private static final String COM = "/api/platform6/syscoding/sysCodingComSegment/";
    private static final String SELECT = "/api/platform6/syscoding/sysCodingSelect/";
    private static final String SYSTEM = "sysCodingSystem";
    private static final String CRITERION = "sysCodingCriterion";
    private static final String BASE = "sysCodingRuleBase";
    private static final String SEGMENT = "sysCodingRuleSegment";
    private static final String VALUES = "sysCodingRuleSegmentValues";
    private static final String COM_SEGMENT = "sysCodingComSegment";
    private static final String COM_VALUES = "sysCodingComSegmentValues";
    private static final String USED = "sysCodingUsedInfo";
    private static final String OPTION = "sysCodingOption";
    private static final String EDITING = "0";
    private static final String PUBLISHED = "1";

    @Override
    public void register(Routes r, Db db) {
        registerSystems(r, db);
        registerRules(r, db);
        registerSegmentValues(r, db);
        registerComSegments(r, db);
        r.post(SELECT + "getUsedCodingPage/v1", req -> {
            Map<String, Object> mb = req.map();
            return totalRows(usedCodings(db, str(mb.get("dto1")), obj(mb.get("dto3"))), obj(mb.get("dto2")));
        });
        r.post(SELECT + "getUsedCodingList/v1", req -> {
            Map<String, Object> mb = req.map();
            return usedCodings(db, str(mb.get("dto1")), obj(mb.get("dto2")));
        });
    }

    private void registerSystems(Routes r, Db db) {
        r.get(SYS + "getCriterionStatus/v1", req -> Req.JSON.writeValueAsString(options(db, "criterionStatus")));
        r.post(SYS + "getCodingSystemTreeData/v1", req -> {
            Map<String, Object> mb = req.map();
            return tree(db, str(mb.get("dto1")), Boolean.TRUE.equals(mb.get("dto2")), str(mb.get("dto3")), false);
        });
        r.post(SYS + "getCodingSystemTreeAllData/v1", req -> {
            Map<String, Object> mb = req.map();
            return tree(db, str(mb.get("dto1")), Boolean.TRUE.equals(mb.get("dto2")), "-1", true);
        });
        r.post(SYS + "getCodingSystem/v1", req -> db.byId(SYSTEM, req.text()));
        r.post(SYS + "isHasChildren/v1", req -> !db.find(SYSTEM, "parentId", req.text()).isEmpty());
        r.post(SYS + "addCodingSystem/v1", req -> {
            Map<String, Object> sys = req.map();
            if (empty(sys.get("parentId"))) {
                sys.put("parentId", "-1");
            }
            if (!db.find(CRITERION, "systemId", sys.get("parentId")).isEmpty()) {
                return refused("isHasCriterion");
            }
            if (sameSystemName(db, sys)) {
                return refused("isExistsSystemName");
            }
            return success(db.insert(SYSTEM, sys).get("id"));
        });
        r.post(SYS + "updateCodingSystem/v1", req -> {
            Map<String, Object> sys = req.map();
            sys.put("parentId", stored(db, SYSTEM, sys.get("id")).get("parentId"));
            if (sameSystemName(db, sys)) {
                return refused("isExistsSystemName");
            }
            return success(db.update(SYSTEM, sys).get("id"));
        });
        r.post(SYS + "deleteCodingSystem/v1", req -> {
            String id = stored(db, SYSTEM, req.text()).get("id").toString();
            if (!db.find(SYSTEM, "parentId", id).isEmpty()) {
                return refused("isHasChildren");
            }
            if (!db.find(CRITERION, "systemId", id).isEmpty()) {
                return refused("isHasCriterion");
            }
            db.delete(SYSTEM, id);
            return success(id);
        });
        r.post(SYS + "getCriterion/v1", req -> db.byId(CRITERION, req.text()));
        r.post(SYS + "addCriterion/v1", req -> {
            Map<String, Object> c = req.map();
            stored(db, SYSTEM, c.get("systemId"));
            if (!db.find(SYSTEM, "parentId", c.get("systemId")).isEmpty()) {
                return refused("isHasChildren");
            }
            String clash = criterionClash(db, c);
            return clash != null ? refused(clash) : success(db.insert(CRITERION, c).get("id"));
        });
        r.post(SYS + "updateCriterion/v1", req -> {
            Map<String, Object> c = req.map();
            Map<String, Object> old = stored(db, CRITERION, c.get("id"));
            c.put("systemId", old.get("systemId"));
            c.put("sysApplicationId", old.get("sysApplicationId"));
            String clash = criterionClash(db, c);
            return clash != null ? refused(clash) : success(db.update(CRITERION, c).get("id"));
        });
        r.post(SYS + "deleteCriterion/v1", req -> db.delete(CRITERION, req.text()) > 0);
    }

    private void registerRules(Routes r, Db db) {
        r.get(RULE + "getSegmentStatus/v1", req -> options(db, "segmentStatus"));
        r.get(RULE + "getSegmentType/v1", req -> options(db, "segmentType"));
        r.get(RULE + "getCountFormatDate/v1", req -> options(db, "countFormatDate"));
        r.post(RULE + "getRuleListPage/v1", req -> {
            Map<String, Object> mb = req.map();
            String appId = str(mb.get("dto1"));
            Map<String, Object> s = obj(mb.get("dto3"));
            return totalRows(db.where(BASE, b -> inApp(b, appId)
                    && Db.like(b.get("codingName"), str(s.get("searchCodingName")))
                    && Db.like(b.get("codingCode"), str(s.get("searchCodingCode")))
                    && (empty(s.get("searchStatus")) || Db.eq(b.get("codingStatus"), s.get("searchStatus")))),
                    obj(mb.get("dto2")));
        });
        r.post(RULE + "getRuleBase/v1", req -> db.byId(BASE, req.text()));
        r.post(RULE + "isEditing/v1", req -> EDITING.equals(stored(db, BASE, req.text()).get("codingStatus")));
        r.post(RULE + "findRuleSegment/v1", req -> segments(db, req.text()));
        r.post(RULE + "getRuleSegment/v1", req -> {
            Map<String, Object> mb = req.map();
            return segment(db, str(mb.get("dto1")), mb.get("dto2"));
        });
        r.post(RULE + "addRule/v1", req -> saveRule(db, req.map(), false));
        r.post(RULE + "copyRule/v1", req -> saveRule(db, req.map(), true));
        r.post(RULE + "updateRule/v1", req -> {
            Map<String, Object> mb = req.map();
            Map<String, Object> base = obj(mb.get("dto1"));
            if (!EDITING.equals(stored(db, BASE, base.get("id")).get("codingStatus"))) {
                return failure("isPublished");
            }
            return saveRule(db, mb, false);
        });
        r.post(RULE + "deleteRule/v1", req -> {
            List<String> ids = Arrays.asList(req.text().split(","));
            for (String id : ids) {
                if (PUBLISHED.equals(stored(db, BASE, id).get("codingStatus"))) {
                    return failure("isPublished");
                }
            }
            for (String id : ids) {
                db.delete(BASE, id);
                db.deleteWhere(SEGMENT, s -> Db.eq(s.get("baseId"), id));
                db.deleteWhere(VALUES, v -> Db.eq(v.get("baseId"), id));
            }
            return success(req.text());
        });
        r.post(RULE + "publishRule/v1", req -> setStatus(db, req.text(), PUBLISHED));
        r.post(RULE + "cancelRule/v1", req -> setStatus(db, req.text(), EDITING));
    }

    private void registerSegmentValues(Routes r, Db db) {
        r.post(RULE + "findRuleSegmentValues/v1", req -> {
            List<Map<String, Object>> list = db.find(VALUES, "baseId", req.text());
            list.sort((a, b) -> index(a.get("segmentIndex")).compareTo(index(b.get("segmentIndex"))));
            return list;
        });
        r.post(RULE + "getSegmentValue/v1", req -> db.byId(VALUES, req.text()));
        r.post(RULE + "getSegmentValuesTableData/v1", req -> {
            Map<String, Object> mb = req.map();
            String baseId = str(mb.get("dto1"));
            Map<String, Object> seg = segment(db, baseId, mb.get("dto2"));
            String[] relations = relations(seg);
            List<String> titles = new ArrayList<String>();
            List<String> fields = new ArrayList<String>();
            for (String rel : relations) {
                titles.add("码段" + rel + "_码名称");
                fields.add("dependSegment" + rel + "_name");
                titles.add("码段" + rel + "_码值");
                fields.add("dependSegment" + rel + "_value");
            }
            titles.addAll(Arrays.asList("码名称", "码值"));
            fields.addAll(Arrays.asList("segmentName", "segmentValue"));
            String search = str(mb.get("dto3"));
            List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
            for (Map<String, Object> v : values(db, baseId, seg.get("segmentIndex"), null)) {
                if (Db.like(v.get("segmentName"), search) || Db.like(v.get("segmentValue"), search)) {
                    Map<String, Object> row = new LinkedHashMap<String, Object>(v);
                    String[] depends = empty(v.get("dependValues")) ? new String[0] : str(v.get("dependValues")).split("@@");
                    for (int j = 0; j < depends.length && j < relations.length; j++) {
                        Map<String, Object> dv = db.first(VALUES, "id", valueId(db, baseId, relations[j], depends[j]));
                        row.put("dependSegment" + relations[j] + "_name", dv == null ? "" : dv.get("segmentName"));
                        row.put("dependSegment" + relations[j] + "_value", depends[j]);
                    }
                    rows.add(row);
                }
            }
            Map<String, Object> out = new LinkedHashMap<String, Object>();
            out.put("rows", rows);
            out.put("segmentType", seg.get("segmentType"));
            out.put("columnTitleList", titles);
            out.put("columnFieldList", fields);
            return out;
        });
        r.post(RULE + "getSegmentValuesData/v1", req -> {
            Map<String, Object> mb = req.map();
            String baseId = str(mb.get("dto1"));
            Map<String, Object> seg = segment(db, baseId, mb.get("dto2"));
            Map<String, Object> chosen = obj(mb.get("dto3"));
            List<String> depends = new ArrayList<String>();
            for (String rel : relations(seg)) {
                if (empty(chosen.get("segmentValue" + rel))) {
                    return "[]";
                }
                depends.add(str(chosen.get("segmentValue" + rel)));
            }
            return Req.JSON.writeValueAsString(values(db, baseId, seg.get("segmentIndex"), String.join("@@", depends)));
        });
        r.post(RULE + "addSegmentValue/v1", req -> saveSegmentValue(db, req.map()));
        r.post(RULE + "updateSegmentValue/v1", req -> saveSegmentValue(db, req.map()));
        r.post(RULE + "deleteSegmentValue/v1", req -> {
            Map<String, Object> mb = req.map();
            if (!EDITING.equals(stored(db, BASE, mb.get("dto2")).get("codingStatus"))) {
                return failure("isPublished");
            }
            db.delete(VALUES, str(mb.get("dto1")));
            return success(mb.get("dto1"));
        });
        r.post(RULE + "addSegmentValuesBatch/v1", req -> {
            List<Map<String, Object>> list = req.list();
            for (Map<String, Object> v : list) {
                segment(db, str(v.get("baseId")), v.get("segmentIndex"));
            }
            for (Map<String, Object> v : list) {
                db.insert(VALUES, v);
            }
            return true;
        });
    }

    private void registerComSegments(Routes r, Db db) {
        r.post(COM + "findComSegmentList/v1", req -> comSegments(db, req.text(), null));
        r.post(COM + "findComSegmentListPage/v1", req -> {
            Map<String, Object> mb = req.map();
            Map<String, Object> page = pageParameter(obj(mb.get("dto2")));
            return Db.page(comSegments(db, str(mb.get("dto1")), str(obj(mb.get("dto3")).get("searchName"))),
                    (Integer) page.get("page"), (Integer) page.get("rows"));
        });
        r.post(COM + "getComSegment/v1", req -> db.byId(COM_SEGMENT, req.text()));
        Routes.Handler save = req -> {
            Map<String, Object> seg = req.map();
            boolean isNew = empty(seg.get("id"));
            if (!isNew) {
                seg.put("sysApplicationId", stored(db, COM_SEGMENT, seg.get("id")).get("sysApplicationId"));
            }
            for (Map<String, Object> other : db.find(COM_SEGMENT, "segmentName", seg.get("segmentName"))) {
                if (!Db.eq(other.get("id"), seg.get("id")) && Db.eq(other.get("sysApplicationId"), seg.get("sysApplicationId"))) {
                    return failure("isExistsSegmentName");
                }
            }
            return success((isNew ? db.insert(COM_SEGMENT, seg) : db.update(COM_SEGMENT, seg)).get("id"));
        };
        r.post(COM + "addComSegment/v1", save);
        r.post(COM + "updateComSegment/v1", save);
        r.post(COM + "deleteComSegment/v1", req -> {
            List<String> ids = Arrays.asList(req.text().split(","));
            for (String id : ids) {
                if (!db.find(SEGMENT, "comSegmentId", id).isEmpty()) {
                    return failure("isUsed");
                }
            }
            for (String id : ids) {
                db.delete(COM_SEGMENT, id);
                db.deleteWhere(COM_VALUES, v -> Db.eq(v.get("segmentId"), id));
            }
            return success(req.text());
        });
        r.post(COM + "findComSegmentValues/v1", req -> db.find(COM_VALUES, "segmentId", req.text()));
        r.post(COM + "getComSegmentValues/v1", req -> db.byId(COM_VALUES, req.text()));
        Routes.Handler saveValue = req -> {
            Map<String, Object> v = req.map();
            Map<String, Object> seg = stored(db, COM_SEGMENT, v.get("segmentId"));
            String clash = valueClash(db.find(COM_VALUES, "segmentId", seg.get("id")), v, seg.get("segmentLength"));
            if (clash != null) {
                return failure(clash);
            }
            return success((empty(v.get("id")) ? db.insert(COM_VALUES, v) : db.update(COM_VALUES, v)).get("id"));
        };
        r.post(COM + "addSegmentValue/v1", saveValue);
        r.post(COM + "updateSegmentValue/v1", saveValue);
        r.post(COM + "deleteSegmentValue/v1", req -> db.delete(COM_VALUES, req.text()) > 0);
    }

    // ---- coding systems

    /** The nodes under a parent: its child systems, then its criteria (only valid ones when asked); whole subtrees when deep. */
    private static List<Map<String, Object>> tree(Db db, String appId, boolean validOnly, String parentId, boolean deep) {
        List<Map<String, Object>> nodes = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> sys : db.where(SYSTEM, s -> Db.eq(s.get("parentId"), parentId) && inApp(s, appId))) {
            List<Map<String, Object>> children = tree(db, appId, validOnly, str(sys.get("id")), deep);
            Map<String, Object> node = node(sys.get("id"), sys.get("systemName"), "system", sys);
            node.put("state", children.isEmpty() || deep ? "open" : "closed");
            if (deep) {
                node.put("children", children);
            }
            nodes.add(node);
        }
        for (Map<String, Object> c : db.find(CRITERION, "systemId", parentId)) {
            if (!validOnly || "1".equals(str(c.get("criterionStatus")))) {
                nodes.add(node(c.get("id"), c.get("criterionName"), "criterion", c));
            }
        }
        return nodes;
    }

    private static Map<String, Object> node(Object id, Object text, String type, Map<String, Object> row) {
        Map<String, Object> attributes = new LinkedHashMap<String, Object>(row);
        attributes.put("nodeType", type);
        Map<String, Object> node = new LinkedHashMap<String, Object>();
        node.put("id", id);
        node.put("text", text);
        node.put("state", "open");
        node.put("attributes", attributes);
        return node;
    }

    private static boolean sameSystemName(Db db, Map<String, Object> sys) {
        for (Map<String, Object> other : db.find(SYSTEM, "parentId", sys.get("parentId"))) {
            if (!Db.eq(other.get("id"), sys.get("id")) && Db.eq(other.get("systemName"), sys.get("systemName"))) {
                return true;
            }
        }
        return false;
    }

    /** The clash of a criterion: a name taken in its system, or a code taken in its application; null when none. */
    private static String criterionClash(Db db, Map<String, Object> c) {
        for (Map<String, Object> other : db.rows(CRITERION)) {
            if (Db.eq(other.get("id"), c.get("id"))) {
                continue;
            }
            if (Db.eq(other.get("systemId"), c.get("systemId")) && Db.eq(other.get("criterionName"), c.get("criterionName"))) {
                return "isExistsCriterionName";
            }
            if (Db.eq(other.get("sysApplicationId"), c.get("sysApplicationId"))
                    && Db.eq(other.get("criterionCode"), c.get("criterionCode"))) {
                return "isExistsCriterionCode";
            }
        }
        return null;
    }

    // ---- coding rules

    /** Adds a rule (or a copy of the rule of dto1's id, with its segment values), or updates one, with its segments. */
    private static Map<String, Object> saveRule(Db db, Map<String, Object> mb, boolean copy) {
        Map<String, Object> base = obj(mb.get("dto1"));
        String sourceId = str(base.get("id"));
        boolean isNew = copy || empty(sourceId);
        if (copy) {
            stored(db, BASE, sourceId);
            base.remove("id");
        }
        Object appId = isNew ? base.get("sysApplicationId") : stored(db, BASE, base.get("id")).get("sysApplicationId");
        for (Map<String, Object> other : db.rows(BASE)) {
            if (!Db.eq(other.get("id"), base.get("id")) && Db.eq(other.get("sysApplicationId"), appId)
                    && Db.eq(other.get("codingCode"), base.get("codingCode"))) {
                return failure("isExistsCodingCode");
            }
        }
        String id;
        if (isNew) {
            base.put("codingStatus", EDITING);
            id = str(db.insert(BASE, base).get("id"));
        } else {
            base.remove("codingStatus");
            id = str(db.update(BASE, base).get("id"));
            db.deleteWhere(SEGMENT, s -> Db.eq(s.get("baseId"), id));
        }
        List<BigDecimal> indexes = new ArrayList<BigDecimal>();
        for (Object o : (List<?>) mb.get("dto2")) {
            Map<String, Object> seg = obj(o);
            seg.remove("id");
            seg.put("baseId", id);
            indexes.add(index(seg.get("segmentIndex")));
            db.insert(SEGMENT, seg);
        }
        if (copy) {
            for (Map<String, Object> v : db.find(VALUES, "baseId", sourceId)) {
                Map<String, Object> c = new LinkedHashMap<String, Object>(v);
                c.remove("id");
                c.put("baseId", id);
                db.insert(VALUES, c);
            }
        }
        db.deleteWhere(VALUES, v -> Db.eq(v.get("baseId"), id) && !indexes.contains(index(v.get("segmentIndex"))));
        return success(id);
    }

    private static Map<String, Object> setStatus(Db db, String ids, String status) {
        for (String id : ids.split(",")) {
            Map<String, Object> base = stored(db, BASE, id);
            base.put("codingStatus", status);
        }
        return success(ids);
    }

    private static List<Map<String, Object>> segments(Db db, String baseId) {
        List<Map<String, Object>> list = db.find(SEGMENT, "baseId", baseId);
        list.sort((a, b) -> index(a.get("segmentIndex")).compareTo(index(b.get("segmentIndex"))));
        return list;
    }

    private static Map<String, Object> segment(Db db, String baseId, Object segmentIndex) {
        for (Map<String, Object> s : db.find(SEGMENT, "baseId", baseId)) {
            if (index(s.get("segmentIndex")).compareTo(index(segmentIndex)) == 0) {
                return s;
            }
        }
        throw new StubError("码段【" + baseId + "/" + segmentIndex + "】不存在");
    }

    private static String[] relations(Map<String, Object> segment) {
        return empty(segment.get("segmentRelation")) ? new String[0] : str(segment.get("segmentRelation")).split("@@");
    }

    /** The values of a segment of a rule; only those of the given depend values when these are not null. */
    private static List<Map<String, Object>> values(Db db, String baseId, Object segmentIndex, String dependValues) {
        return db.where(VALUES, v -> Db.eq(v.get("baseId"), baseId) && index(v.get("segmentIndex")).compareTo(index(segmentIndex)) == 0
                && (dependValues == null || dependValues.equals(empty(v.get("dependValues")) ? "" : str(v.get("dependValues")))));
    }

    private static Object valueId(Db db, String baseId, String segmentIndex, String value) {
        for (Map<String, Object> v : values(db, baseId, segmentIndex, null)) {
            if (Db.eq(v.get("segmentValue"), value)) {
                return v.get("id");
            }
        }
        return null;
    }

    /** Adds or updates a value of a segment of a rule that is being edited: its length as the segment's, name and value unique. */
    private static Map<String, Object> saveSegmentValue(Db db, Map<String, Object> v) {
        if (!EDITING.equals(stored(db, BASE, v.get("baseId")).get("codingStatus"))) {
            return failure("isPublished");
        }
        Map<String, Object> seg = segment(db, str(v.get("baseId")), v.get("segmentIndex"));
        String depends = empty(v.get("dependValues")) ? "" : str(v.get("dependValues"));
        String clash = valueClash(values(db, str(v.get("baseId")), v.get("segmentIndex"), depends), v, seg.get("segmentLength"));
        if (clash != null) {
            return failure(clash);
        }
        return success((empty(v.get("id")) ? db.insert(VALUES, v) : db.update(VALUES, v)).get("id"));
    }

    /** The clash of a value among its siblings: a wrong length, a taken value or a taken name; null when none. */
    private static String valueClash(List<Map<String, Object>> siblings, Map<String, Object> v, Object length) {
        String value = str(v.get("segmentValue"));
        if (empty(value) || (!empty(length) && value.length() != index(length).intValue())) {
            return "isLengthError";
        }
        for (Map<String, Object> other : siblings) {
            if (!Db.eq(other.get("id"), v.get("id"))) {
                if (Db.eq(other.get("segmentValue"), value)) {
                    return "isExistsSegmentValue";
                }
                if (Db.eq(other.get("segmentName"), v.get("segmentName"))) {
                    return "isExistsSegmentName";
                }
            }
        }
        return null;
    }

    private static List<Map<String, Object>> comSegments(Db db, String appId, String searchName) {
        return db.where(COM_SEGMENT, s -> inApp(s, appId) && Db.like(s.get("segmentName"), searchName));
    }

    private static List<Map<String, Object>> usedCodings(Db db, String appId, Map<String, Object> s) {
        return db.where(USED, u -> inApp(u, appId)
                && Db.like(u.get("codingName"), str(s.get("searchCodingName")))
                && Db.like(u.get("codingValue"), str(s.get("searchCodingValue")))
                && Db.like(u.get("moduleName"), str(s.get("searchModuleName"))));
    }

    // ---- helpers

    private static List<Map<String, Object>> options(Db db, String type) {
        List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> o : db.find(OPTION, "type", type)) {
            Map<String, Object> m = new LinkedHashMap<String, Object>();
            m.put("code", o.get("code"));
            m.put("name", o.get("name"));
            out.add(m);
        }
        return out;
    }

    /** A page as the console's list handlers read it: {total, rows}. */
    private static Map<String, Object> totalRows(List<Map<String, Object>> all, Map<String, Object> queryReqBean) {
        Map<String, Object> page = pageParameter(queryReqBean);
        Map<String, Object> p = Db.page(all, (Integer) page.get("page"), (Integer) page.get("rows"));
        Map<String, Object> out = new LinkedHashMap<String, Object>();
        out.put("total", all.size());
        out.put("rows", p.get("result"));
        return out;
    }

    private static Map<String, Object> pageParameter(Map<String, Object> queryReqBean) {
        Map<String, Object> page = obj(queryReqBean.get("pageParameter"));
        page.putIfAbsent("page", 1);
        page.putIfAbsent("rows", 0);
        return page;
    }

    private static Map<String, Object> stored(Db db, String table, Object id) {
        Map<String, Object> row = db.byId(table, id);
        if (row == null) {
            throw new StubError(table + "【" + id + "】不存在");
        }
        return row;
    }

    private static boolean inApp(Map<String, Object> row, String appId) {
        return empty(appId) || Db.eq(row.get("sysApplicationId"), appId);
    }

    private static Map<String, Object> success(Object id) {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        m.put("flag", "success");
        m.put("id", id);
        return m;
    }

    /** A refusal as the coding system handlers read it: the reason's flag set to "true". */
    private static Map<String, Object> refused(String reason) {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        m.put("flag", "failure");
        m.put(reason, "true");
        return m;
    }

    /** A refusal as the rule and segment handlers pass it on: the reason as msg. */
    private static Map<String, Object> failure(String msg) {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        m.put("flag", "failure");
        m.put("msg", msg);
        return m;
    }

    private static BigDecimal index(Object o) {
        return new BigDecimal(String.valueOf(o));
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> obj(Object o) {
        return o == null ? new LinkedHashMap<String, Object>() : (Map<String, Object>) o;
    }

    private static String str(Object o) {
        return o == null ? null : String.valueOf(o);
    }

    private static boolean empty(Object o) {
        return o == null || "".equals(String.valueOf(o));
    }
}
