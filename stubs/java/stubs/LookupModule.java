package stubs;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.fasterxml.jackson.core.type.TypeReference;

/**
 * Stand-in for the platform's REST services (not part of the console): system lookups (dictionaries), their
 * names per language, the lookup hierarchy, languages and the import history, of the host syslookup.
 * Tables: sysLookupType (+ sysLookupTypeTl, its names per language), sysLookup (+ sysLookupTl),
 * sysLookupHiberarchy, sysLanguage, sysImportHistory.
 */
public class LookupModule implements BackendModule {
    static final String SYS = "/api/platform6/syslookup/SysLookup/";
    static final String BS3 = "/api/platform6/lookup/";
    static final String TYPE_TL_REST = "/api/ys/syslookuptypetl/LookupTypeTlRest/";
    static final String TL_REST = "/api/ys/syslookuptl/SysLookupTlRest/";
    static final String TREE = "/api/platform6/lookuphiberarchyrest/";
    static final String TYPE = "sysLookupType";
    static final String TYPE_TL = "sysLookupTypeTl";
    static final String LOOKUP = "sysLookup";
    static final String LOOKUP_TL = "sysLookupTl";
    static final String HIER = "sysLookupHiberarchy";
    static final String DEFAULT_LANGUAGE = "zh_CN";
    /** Fields kept in the main tables; the names and descriptions live in the tl tables. */
    static final List<String> TYPE_FIELDS = Arrays.asList("id", "lookupType", "sysApplicationId", "usageModifier", "validFlag");
    static final List<String> LOOKUP_FIELDS = Arrays.asList("id", "sysLookupTypeId", "lookupCode", "displayOrder", "validFlag");
    /** Search fields that bound a search (always AND), the others match by keyword (OR) in the ...Or searches. */
    static final List<String> SCOPE_FIELDS = Arrays.asList("sysApplicationId", "usageModifier", "sysLookupTypeId");

    @Override
    public void register(Routes r, Db db) {
        r.get("/api/platform6/syslanguage/SysLanguage/getAllSysLanguages/v1", req -> db.rows("sysLanguage"));
        r.post("/api/platform6/excelimport/ImportHistory/save/v1", req -> db.insert("sysImportHistory", req.map()).get("id"));

        // API beans: the valid lookups of a type visible to an application, named in a language
        r.post(SYS + "getLookUpListByType/v1", req -> {
            List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
            Map<String, Object> type = visibleType(db, req.field("lookupType"), req.field("appId"));
            if (type == null) {
                return out;
            }
            for (Map<String, Object> l : lookupsOf(db, type.get("id"))) {
                if ("1".equals(String.valueOf(l.get("validFlag")))) {
                    Map<String, Object> vo = new LinkedHashMap<String, Object>();
                    vo.put("lookupType", type.get("lookupType"));
                    vo.put("lookupCode", l.get("lookupCode"));
                    vo.put("lookupName", tlField(db, LOOKUP_TL, "sysLookupId", l.get("id"), req.field("languageCode"), "lookupName"));
                    out.add(vo);
                }
            }
            return out;
        });
        r.post(SYS + "containsLookupType/v1", req -> db.first(TYPE, "lookupType", req.text()) != null);

        registerTypes(r, db);
        registerLookups(r, db);
        registerNames(r, db);
        registerHierarchy(r, db);
    }

    // ------------------------------------------------------------------ lookup types

    private void registerTypes(Routes r, Db db) {
        // console page: {dto1: page {pageNo, pageSize}, dto2: {"filter-LIKE-LOOKUP_TYPE": ...}, dto3: {language, appid}}
        r.post(SYS + "getSysLookupTypeByPage/v1", req -> {
            Map<String, Object> bean = req.map();
            Map<String, Object> page = obj(bean.get("dto1"));
            Map<String, Object> filters = obj(bean.get("dto2"));
            Map<String, Object> session = obj(bean.get("dto3"));
            Map<String, Object> search = new LinkedHashMap<String, Object>();
            String appid = str(session.get("appid"));
            search.put("-11".equals(appid) ? "usageModifier" : "sysApplicationId", "-11".equals(appid) ? "0" : appid);
            List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
            for (Map<String, Object> t : db.rows(TYPE)) {
                Map<String, Object> v = typeView(db, t, str(session.get("language")));
                if (matches(v, search, false) && matchesFilters(v, filters)) {
                    rows.add(v);
                }
            }
            return Db.jdbcPage(rows, page.get("pageNo"), page.get("pageSize"));
        });
        r.get(SYS + "getSysLookupTypeByIdAndLanguage/{id}/{lang}/v1", req -> {
            Map<String, Object> t = db.byId(TYPE, req.var("id"));
            if (t == null) {
                throw new StubError("系统代码类型不存在");
            }
            return typeView(db, t, req.var("lang"));
        });
        r.post(SYS + "insetSysLookupType/{lang}/{appid}/v1", req -> {
            Map<String, Object> dto = req.map();
            if (str(dto.get("sysApplicationId")).isEmpty() && !"-11".equals(req.var("appid"))) {
                dto.put("sysApplicationId", req.var("appid"));
            }
            if (str(dto.get("usageModifier")).isEmpty()) {
                dto.put("usageModifier", "-11".equals(req.var("appid")) ? "0" : "1");
            }
            return insertType(db, dto, req.var("lang"));
        });
        r.post(SYS + "updateSysLookupType/{lang}/{appid}/v1", req -> updateType(db, req.map(), req.var("lang")));
        Routes.Handler deleteTypes = req -> {
            int n = 0;
            for (String id : req.as(new TypeReference<List<String>>() { })) {
                for (Map<String, Object> l : db.find(LOOKUP, "sysLookupTypeId", id)) {
                    db.deleteWhere(LOOKUP_TL, tl -> Db.eq(tl.get("sysLookupId"), l.get("id")));
                }
                db.deleteWhere(LOOKUP, l -> Db.eq(l.get("sysLookupTypeId"), id));
                db.deleteWhere(TYPE_TL, tl -> Db.eq(tl.get("sysLookupTypeId"), id));
                n += db.delete(TYPE, Collections.singletonList(id));
            }
            return n;
        };
        r.post(SYS + "deleteSysLookupTypeByIds/v1", req -> {
            deleteTypes.handle(req);
            return null;
        });
        r.post(BS3 + "deleteSysLookupTypeByIds/v1", deleteTypes);

        // bs3 page: {dto1: {pageParameter, searchParams}, dto2: " COLUMN asc", dto3: language}
        r.post(BS3 + "searchMainByPage/v1", req -> search(db, req.map(), false, TYPE));
        r.post(BS3 + "searchMainByPageOr/v1", req -> search(db, req.map(), true, TYPE));
        r.get(BS3 + "getMain/v1/{lang}/{id}", req -> {
            Map<String, Object> t = db.byId(TYPE, req.var("id"));
            return t == null ? null : typeView(db, t, req.var("lang"));
        });
        r.post(BS3 + "saveMain/v1", req -> {
            Map<String, Object> dto = req.map();
            dto.remove("id");
            return insertType(db, dto, str(dto.get("sysLanguageCode")));
        });
        r.post(BS3 + "updateMain/v1", req -> {
            Map<String, Object> dto = req.map();
            updateType(db, dto, str(dto.get("sysLanguageCode")));
            return 1;
        });
    }

    static String insertType(Db db, Map<String, Object> dto, String lang) {
        uniqueType(db, dto);
        Map<String, Object> row = db.insert(TYPE, pick(dto, TYPE_FIELDS));
        saveTl(db, TYPE_TL, "sysLookupTypeId", row.get("id"), lang, "lookupTypeName", dto);
        return str(row.get("id"));
    }

    static Object updateType(Db db, Map<String, Object> dto, String lang) {
        uniqueType(db, dto);
        db.update(TYPE, pick(dto, TYPE_FIELDS));
        saveTl(db, TYPE_TL, "sysLookupTypeId", dto.get("id"), lang, "lookupTypeName", dto);
        return dto.get("id");
    }

    /** A type code is required and unique over all applications. */
    static void uniqueType(Db db, Map<String, Object> dto) {
        String code = str(dto.get("lookupType"));
        if (code.isEmpty()) {
            if (dto.get("id") == null || dto.get("lookupType") != null) {
                throw new StubError("代码类型编码不能为空");
            }
            return;
        }
        Map<String, Object> same = db.first(TYPE, "lookupType", code);
        if (same != null && !Db.eq(same.get("id"), dto.get("id"))) {
            throw new StubError("代码类型编码【" + code + "】已存在");
        }
    }

    // ------------------------------------------------------------------ lookups (values of a type)

    private void registerLookups(Routes r, Db db) {
        r.get(SYS + "getSysLookupByParentIdForEasyUi/{pid}/{lang}/v1", req -> lookupViews(db, req.var("pid"), req.var("lang")));
        r.get(BS3 + "getSubByPid/v1/{pid}/{lang}", req -> lookupViews(db, req.var("pid"), req.var("lang")));
        r.post(SYS + "insertOrUpdateSysLookup/{pid}/{lang}/v1", req -> {
            for (Map<String, Object> dto : req.list()) {
                dto.put("sysLookupTypeId", req.var("pid"));
                if (str(dto.get("id")).isEmpty()) {
                    dto.remove("id");
                    insertLookup(db, dto, req.var("lang"));
                } else {
                    updateLookup(db, dto, req.var("lang"));
                }
            }
            return null;
        });
        r.post(SYS + "deleteSysLookupByIds/{pid}/v1", req -> {
            List<String> ids = req.as(new TypeReference<List<String>>() { });
            deleteLookups(db, ids);
            return ids;
        });
        r.post(BS3 + "deleteSubByIds/v1", req -> deleteLookups(db, req.as(new TypeReference<List<String>>() { })));
        r.post(BS3 + "searchSubByPage/v1", req -> search(db, req.map(), false, LOOKUP));
        r.post(BS3 + "searchSubByPageOr/v1", req -> search(db, req.map(), true, LOOKUP));
        r.post(BS3 + "insertSub/v1", req -> {
            Map<String, Object> dto = req.map();
            dto.remove("id");
            return insertLookup(db, dto, str(dto.get("sysLanguageCode")));
        });
        r.post(BS3 + "updateSub/v1", req -> {
            Map<String, Object> dto = req.map();
            updateLookup(db, dto, str(dto.get("sysLanguageCode")));
            return 1;
        });
    }

    static List<Map<String, Object>> lookupViews(Db db, String typeId, String lang) {
        List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> l : lookupsOf(db, typeId)) {
            out.add(lookupView(db, l, lang));
        }
        return out;
    }

    static String insertLookup(Db db, Map<String, Object> dto, String lang) {
        if (db.byId(TYPE, dto.get("sysLookupTypeId")) == null) {
            throw new StubError("系统代码类型不存在");
        }
        uniqueCode(db, dto);
        Map<String, Object> row = db.insert(LOOKUP, pick(dto, LOOKUP_FIELDS));
        saveTl(db, LOOKUP_TL, "sysLookupId", row.get("id"), lang, "lookupName", dto);
        return str(row.get("id"));
    }

    static void updateLookup(Db db, Map<String, Object> dto, String lang) {
        uniqueCode(db, dto);
        db.update(LOOKUP, pick(dto, LOOKUP_FIELDS));
        saveTl(db, LOOKUP_TL, "sysLookupId", dto.get("id"), lang, "lookupName", dto);
    }

    /** A lookup code is required and unique within its type. */
    static void uniqueCode(Db db, Map<String, Object> dto) {
        String code = str(dto.get("lookupCode"));
        if (code.isEmpty()) {
            if (dto.get("id") == null || dto.get("lookupCode") != null) {
                throw new StubError("代码值不能为空");
            }
            return;
        }
        Map<String, Object> stored = dto.get("id") == null ? null : db.byId(LOOKUP, dto.get("id"));
        Object typeId = stored != null ? stored.get("sysLookupTypeId") : dto.get("sysLookupTypeId");
        for (Map<String, Object> l : db.find(LOOKUP, "sysLookupTypeId", typeId)) {
            if (Db.eq(l.get("lookupCode"), code) && !Db.eq(l.get("id"), dto.get("id"))) {
                throw new StubError("代码值【" + code + "】已存在");
            }
        }
    }

    static int deleteLookups(Db db, List<String> ids) {
        db.deleteWhere(LOOKUP_TL, tl -> ids.contains(str(tl.get("sysLookupId"))));
        return db.delete(LOOKUP, ids);
    }

    // ------------------------------------------------------------------ names per language

    private void registerNames(Routes r, Db db) {
        r.get(SYS + "getSysLookupTypeTlByTypeIdForE/{pid}/v1", req -> tlRows(db, TYPE_TL, "sysLookupTypeId", req.var("pid")));
        r.get(SYS + "getSysLookupTlByTypeIdForE/{pid}/v1", req -> tlRows(db, LOOKUP_TL, "sysLookupId", req.var("pid")));
        r.post(SYS + "insertOrUpdateSysLookupTypeTl/{pid}/v1",
            req -> saveTls(db, TYPE_TL, "sysLookupTypeId", req.var("pid"), "lookupTypeName", req.list()));
        r.post(SYS + "insertOrUpdateSysLookupTl/{pid}/v1",
            req -> saveTls(db, LOOKUP_TL, "sysLookupId", req.var("pid"), "lookupName", req.list()));
        r.post(SYS + "deleteSysLookupTypeTlByIds/v1", req -> {
            List<String> ids = req.as(new TypeReference<List<String>>() { });
            db.delete(TYPE_TL, ids);
            return ids;
        });
        r.post(SYS + "deleteSysLookupTlByIds/v1", req -> {
            db.delete(LOOKUP_TL, req.as(new TypeReference<List<String>>() { }));
            return null;
        });
        r.get(SYS + "getAllLookupTypeLanguageById/{id}/v1",
            req -> allLanguages(db, TYPE_TL, "sysLookupTypeId", req.var("id"), "lookupTypeName"));
        r.get(SYS + "getAllLookupLanguageById/{id}/v1",
            req -> allLanguages(db, LOOKUP_TL, "sysLookupId", req.var("id"), "lookupName"));

        // bs3 pages: {dto1: id, dto2: language} -> the names in that language (null when none);
        // {dto1: parent id, dto2: [names]} -> saved
        r.post(TYPE_TL_REST + "getAllLookupTypeLanguageById/v1", req -> {
            Map<String, Object> b = req.map();
            return tl(db, TYPE_TL, "sysLookupTypeId", b.get("dto1"), str(b.get("dto2")));
        });
        r.post(TL_REST + "getAllLookupLanguageById/v1", req -> {
            Map<String, Object> b = req.map();
            return tl(db, LOOKUP_TL, "sysLookupId", b.get("dto1"), str(b.get("dto2")));
        });
        r.post(TYPE_TL_REST + "insertOrUpdateSysLookupTypeTl/v1", req -> {
            Map<String, Object> b = req.map();
            return saveTls(db, TYPE_TL, "sysLookupTypeId", str(b.get("dto1")), "lookupTypeName", list(b.get("dto2")));
        });
        r.post(TL_REST + "insertOrUpdateSysLookupTl/v1", req -> {
            Map<String, Object> b = req.map();
            return saveTls(db, LOOKUP_TL, "sysLookupId", str(b.get("dto1")), "lookupName", list(b.get("dto2")));
        });
    }

    static List<Map<String, Object>> tlRows(Db db, String table, String parentField, String pid) {
        List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> row : db.find(table, parentField, pid)) {
            Map<String, Object> v = new LinkedHashMap<String, Object>(row);
            Map<String, Object> lang = db.first("sysLanguage", "languageCode", row.get("sysLanguageCode"));
            v.put("sysLanguageName", lang == null ? "" : lang.get("languageName"));
            out.add(v);
        }
        return out;
    }

    /**
     * Saves names per language of one parent: a row with an id is updated; a row without one is added, unless
     * its name is blank (a language left empty); a second name for a language is refused.
     */
    static Object saveTls(Db db, String table, String parentField, String pid, String nameField, List<Map<String, Object>> rows) {
        for (Map<String, Object> row : rows) {
            Map<String, Object> tl = new LinkedHashMap<String, Object>();
            for (String f : Arrays.asList("id", "sysLanguageCode", nameField, "description")) {
                if (row.get(f) != null) {
                    tl.put(f, row.get(f));
                }
            }
            tl.put(parentField, pid);
            String lang = str(tl.get("sysLanguageCode"));
            if (lang.isEmpty() || db.first("sysLanguage", "languageCode", lang) == null) {
                throw new StubError("请选择语言");
            }
            Map<String, Object> same = tl(db, table, parentField, pid, lang);
            if (str(tl.get("id")).isEmpty()) {
                if (str(tl.get(nameField)).isEmpty()) {
                    continue;
                }
                if (same != null) {
                    throw new StubError("语言【" + lang + "】的名称已存在");
                }
                tl.remove("id");
                db.insert(table, tl);
            } else {
                if (same != null && !Db.eq(same.get("id"), tl.get("id"))) {
                    throw new StubError("语言【" + lang + "】的名称已存在");
                }
                db.update(table, tl);
            }
        }
        return null;
    }

    /** One row per system language: the names of the parent in that language ("" where it has none). */
    static List<Map<String, Object>> allLanguages(Db db, String table, String parentField, String id, String nameField) {
        List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> lang : db.rows("sysLanguage")) {
            Map<String, Object> tl = tl(db, table, parentField, id, str(lang.get("languageCode")));
            Map<String, Object> m = new LinkedHashMap<String, Object>();
            m.put("id", tl == null ? "" : tl.get("id"));
            m.put(nameField, tl == null ? "" : tl.get(nameField));
            m.put("description", tl == null || tl.get("description") == null ? "" : tl.get("description"));
            m.put("sysLanguageCode", lang.get("languageCode"));
            m.put("sysLanguageName", lang.get("languageName"));
            m.put(parentField, id);
            out.add(m);
        }
        return out;
    }

    // ------------------------------------------------------------------ lookup hierarchy (a tree by parentId)

    private void registerHierarchy(Routes r, Db db) {
        r.get(TREE + "getZtreeNode/{id}/{level}/{appid}",
            req -> nodes(db, req.var("id"), Integer.parseInt(req.var("level")), req.var("appid")));
        r.get(TREE + "get/v1/{id}", req -> db.byId(HIER, req.var("id")));
        r.post(TREE + "save/v1", req -> {
            Map<String, Object> dto = req.map();
            dto.remove("id");
            checkNode(db, dto);
            return db.insert(HIER, dto).get("id");
        });
        r.post(TREE + "updateAll/v1", req -> {
            Map<String, Object> dto = req.map();
            checkNode(db, dto);
            db.update(HIER, dto);
            return 1;
        });
        r.post(TREE + "deleteById/v1", req -> {
            List<String> ids = req.as(new TypeReference<List<String>>() { });
            for (String id : ids) {
                if (!db.find(HIER, "parentId", id).isEmpty()) {
                    throw new StubError("【" + db.byId(HIER, id).get("typeValue") + "】有下级节点，不能删除");
                }
            }
            return db.delete(HIER, ids);
        });
        r.post(TREE + "searchBylookuptype/v1", req -> db.find(HIER, "lookupType", req.text()).size());
        r.post(TREE + "searchTopBylookuptype/v1", req -> {
            List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
            Map<String, Object> top = db.first(HIER, "lookupType", req.text());
            if (top != null) {
                out.add(top);
                descendants(db, top.get("id"), out);
            }
            return out;
        });
        r.post(TREE + "searchNextBylookuptype/v1", req -> db.find(HIER, "parentId", req.text()));
    }

    /** A node's code is required and unique; its parent must exist (or be the root, -1). */
    static void checkNode(Db db, Map<String, Object> dto) {
        String code = str(dto.get("lookupType"));
        if (code.isEmpty() && dto.get("id") == null) {
            throw new StubError("编码不能为空");
        }
        Map<String, Object> same = code.isEmpty() ? null : db.first(HIER, "lookupType", code);
        if (same != null && !Db.eq(same.get("id"), dto.get("id"))) {
            throw new StubError("编码【" + code + "】已存在");
        }
        Object pid = dto.get("parentId");
        if (pid != null && !"-1".equals(str(pid)) && db.byId(HIER, pid) == null) {
            throw new StubError("上级节点不存在");
        }
        for (Map<String, Object> at = pid == null ? null : db.byId(HIER, pid); at != null; at = db.byId(HIER, at.get("parentId"))) {
            if (Db.eq(at.get("id"), dto.get("id"))) {
                throw new StubError("不能移动到自身或其下级节点下");
            }
        }
    }

    /** The children of a node in an application as tree nodes, loaded `level` levels deep. */
    static List<Map<String, Object>> nodes(Db db, String parentId, int level, String appId) {
        List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> h : db.find(HIER, "parentId", parentId)) {
            if (!Db.eq(h.get("sysApplicationId"), appId)) {
                continue;
            }
            int count = db.find(HIER, "parentId", h.get("id")).size();
            Map<String, Object> attr = new LinkedHashMap<String, Object>();
            attr.put("lookupType", h.get("lookupType"));
            attr.put("count", count);
            Map<String, Object> node = new LinkedHashMap<String, Object>();
            node.put("id", h.get("id"));
            node.put("text", h.get("typeValue"));
            node.put("_parentId", parentId);
            node.put("attributes", attr);
            node.put("state", count > 0 && level <= 1 ? "closed" : "open");
            node.put("children", level > 1 ? nodes(db, str(h.get("id")), level - 1, appId) : new ArrayList<Object>());
            out.add(node);
        }
        return out;
    }

    static void descendants(Db db, Object id, List<Map<String, Object>> out) {
        for (Map<String, Object> c : db.find(HIER, "parentId", id)) {
            out.add(c);
            descendants(db, c.get("id"), out);
        }
    }

    // ------------------------------------------------------------------ shared helpers

    /**
     * The bs3 searches: rows of a table (types, or lookups) in the language, the search fields matched
     * (all of them, or - for a keyword search - any of the non-scope ones), ordered by " COLUMN asc|desc", one page.
     */
    static Map<String, Object> search(Db db, Map<String, Object> bean, boolean keyword, String table) {
        Map<String, Object> reqBean = obj(bean.get("dto1"));
        Map<String, Object> params = obj(reqBean.get("searchParams"));
        Map<String, Object> page = obj(reqBean.get("pageParameter"));
        String lang = str(bean.get("dto3"));
        List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
        List<Map<String, Object>> source = LOOKUP.equals(table) ? lookupsOf(db, params.get("sysLookupTypeId")) : db.rows(table);
        for (Map<String, Object> row : source) {
            Map<String, Object> v = LOOKUP.equals(table) ? lookupView(db, row, lang) : typeView(db, row, lang);
            v.put("sysLanguageCode", lang);
            if (matches(v, params, keyword)) {
                rows.add(v);
            }
        }
        String[] order = str(bean.get("dto2")).trim().split(" ");
        if (order.length == 2) {
            String field = camel(order[0]);
            Comparator<Map<String, Object>> c = Comparator.comparing(m -> str(m.get(field)));
            if (field.equals("displayOrder")) {
                c = Comparator.comparingDouble(m -> num(m.get(field)));
            }
            rows.sort("desc".equalsIgnoreCase(order[1]) ? c.reversed() : c);
        }
        return Db.page(rows, page.get("page") == null ? 1 : (int) num(page.get("page")),
                page.get("rows") == null ? 0 : (int) num(page.get("rows")));
    }

    /** The search fields (non-blank) match: scope fields exactly, the others by "contains"; any of the others for a keyword search. */
    static boolean matches(Map<String, Object> row, Map<String, Object> search, boolean keyword) {
        boolean asked = false;
        boolean any = false;
        for (Map.Entry<String, Object> e : search.entrySet()) {
            String v = str(e.getValue());
            if (v.isEmpty() || "sysLanguageCode".equals(e.getKey())) {
                continue;
            }
            if (SCOPE_FIELDS.contains(e.getKey())) {
                if (!Db.eq(row.get(e.getKey()), v)) {
                    return false;
                }
            } else if (keyword) {
                asked = true;
                any |= Db.like(row.get(e.getKey()), v);
            } else if (!Db.like(row.get(e.getKey()), v)) {
                return false;
            }
        }
        return !keyword || !asked || any;
    }

    /** Filters "filter-OP-COLUMN": value (OP LIKE: contains, EQ: equals), the column as the property name. */
    static boolean matchesFilters(Map<String, Object> row, Map<String, Object> filters) {
        for (Map.Entry<String, Object> e : filters.entrySet()) {
            String[] p = e.getKey().split("-", 3);
            String v = str(e.getValue());
            if (p.length < 3 || v.isEmpty()) {
                continue;
            }
            Object value = row.get(camel(p[2]));
            if ("EQ".equals(p[1]) ? !Db.eq(value, v) : !Db.like(value, v)) {
                return false;
            }
        }
        return true;
    }

    /** LOOKUP_TYPE_NAME -> lookupTypeName. */
    static String camel(String column) {
        StringBuilder sb = new StringBuilder();
        boolean up = false;
        for (char ch : column.toLowerCase().toCharArray()) {
            if (ch == '_') {
                up = true;
            } else {
                sb.append(up ? Character.toUpperCase(ch) : ch);
                up = false;
            }
        }
        return sb.toString();
    }

    static Map<String, Object> typeView(Db db, Map<String, Object> t, String lang) {
        Map<String, Object> v = new LinkedHashMap<String, Object>(t);
        v.put("lookupTypeName", tlField(db, TYPE_TL, "sysLookupTypeId", t.get("id"), lang, "lookupTypeName"));
        v.put("description", tlField(db, TYPE_TL, "sysLookupTypeId", t.get("id"), lang, "description"));
        return v;
    }

    static Map<String, Object> lookupView(Db db, Map<String, Object> l, String lang) {
        Map<String, Object> v = new LinkedHashMap<String, Object>(l);
        v.put("lookupName", tlField(db, LOOKUP_TL, "sysLookupId", l.get("id"), lang, "lookupName"));
        v.put("description", tlField(db, LOOKUP_TL, "sysLookupId", l.get("id"), lang, "description"));
        return v;
    }

    /** Writes the name (and description) of the dto into the tl row of the parent and language. */
    static void saveTl(Db db, String table, String parentField, Object parentId, String lang, String nameField, Map<String, Object> dto) {
        String language = lang == null || lang.isEmpty() ? DEFAULT_LANGUAGE : lang;
        Map<String, Object> row = tl(db, table, parentField, parentId, language);
        if (row == null) {
            row = new LinkedHashMap<String, Object>();
            row.put(parentField, parentId);
            row.put("sysLanguageCode", language);
            row = db.insert(table, row);
        }
        if (dto.get(nameField) != null) {
            row.put(nameField, dto.get(nameField));
        }
        if (dto.get("description") != null) {
            row.put("description", dto.get("description"));
        }
    }

    /** The type of the code that the application sees: its own, else a public one (usageModifier 0). */
    static Map<String, Object> visibleType(Db db, String code, String appId) {
        Map<String, Object> shared = null;
        for (Map<String, Object> t : db.find(TYPE, "lookupType", code)) {
            if (Db.eq(t.get("sysApplicationId"), appId)) {
                return t;
            }
            if ("0".equals(str(t.get("usageModifier")))) {
                shared = t;
            }
        }
        return shared;
    }

    /** The lookups of a type, by display order. */
    static List<Map<String, Object>> lookupsOf(Db db, Object typeId) {
        List<Map<String, Object>> rows = db.find(LOOKUP, "sysLookupTypeId", typeId);
        rows.sort(Comparator.comparingDouble(a -> num(a.get("displayOrder"))));
        return rows;
    }

    /** The row of a names-per-language table for a parent and language (null when there is none). */
    static Map<String, Object> tl(Db db, String table, String parentField, Object parentId, String language) {
        for (Map<String, Object> row : db.find(table, parentField, parentId)) {
            if (Db.eq(row.get("sysLanguageCode"), language)) {
                return row;
            }
        }
        return null;
    }

    /** A field of the names in the language, else in the default language (zh_CN), else "". */
    static Object tlField(Db db, String table, String parentField, Object parentId, String language, String field) {
        Map<String, Object> row = tl(db, table, parentField, parentId, language);
        if (row == null) {
            row = tl(db, table, parentField, parentId, DEFAULT_LANGUAGE);
        }
        return row == null || row.get(field) == null ? "" : row.get(field);
    }

    static Map<String, Object> pick(Map<String, Object> dto, List<String> fields) {
        Map<String, Object> out = new HashMap<String, Object>();
        for (String f : fields) {
            if (dto.get(f) != null) {
                out.put(f, f.equals("displayOrder") ? dto.get(f) : str(dto.get(f)));
            }
        }
        return out;
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> obj(Object o) {
        return o instanceof Map ? (Map<String, Object>) o : new LinkedHashMap<String, Object>();
    }

    @SuppressWarnings("unchecked")
    static List<Map<String, Object>> list(Object o) {
        return o instanceof List ? (List<Map<String, Object>>) o : new ArrayList<Map<String, Object>>();
    }

    static String str(Object o) {
        return o == null ? "" : String.valueOf(o);
    }

    static double num(Object o) {
        return o == null || "".equals(o) ? Double.MAX_VALUE : Double.parseDouble(String.valueOf(o));
    }
}
