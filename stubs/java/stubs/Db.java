package stubs;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Predicate;

import com.fasterxml.jackson.core.type.TypeReference;

/**
 * Stand-in for the platform's REST services: in-memory tables (rows are JSON objects keyed by property name),
 * seeded from stubs/resources/seed.json.
 */
public final class Db {
    private final Map<String, List<Map<String, Object>>> tables = new LinkedHashMap<String, List<Map<String, Object>>>();

    public Db() {
        reset();
    }

    /** Drops all changes: the tables hold the seed data again (with the applications' basepaths as pointed). */
    public synchronized void reset() {
        tables.clear();
        try (InputStream in = Db.class.getResourceAsStream("/seed.json")) {
            tables.putAll(Req.JSON.readValue(in, new TypeReference<Map<String, List<Map<String, Object>>>>() { }));
        } catch (IOException e) {
            throw new IllegalStateException("seed.json", e);
        }
        // an application's basepath pointed elsewhere (system property stub.basepath.ID), as the REST hosts are
        for (Map<String, Object> app : rows("sysApplication")) {
            String basepath = System.getProperty("stub.basepath." + app.get("id"));
            if (basepath != null) {
                app.put("basepath", basepath);
            }
        }
    }

    public static String newId() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    /** The rows of a table (an empty table when it has none yet). */
    public synchronized List<Map<String, Object>> rows(String table) {
        List<Map<String, Object>> rows = tables.get(table);
        if (rows == null) {
            rows = new ArrayList<Map<String, Object>>();
            tables.put(table, rows);
        }
        return rows;
    }

    public Map<String, Object> byId(String table, Object id) {
        return first(table, "id", id);
    }

    /** Rows whose field equals the value (compared as text). */
    public List<Map<String, Object>> find(String table, String field, Object value) {
        return where(table, r -> eq(r.get(field), value));
    }

    public Map<String, Object> first(String table, String field, Object value) {
        List<Map<String, Object>> found = find(table, field, value);
        return found.isEmpty() ? null : found.get(0);
    }

    public synchronized List<Map<String, Object>> where(String table, Predicate<Map<String, Object>> test) {
        List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> r : rows(table)) {
            if (test.test(r)) {
                out.add(r);
            }
        }
        return out;
    }

    /** Adds a row, giving it an id when it has none. */
    public synchronized Map<String, Object> insert(String table, Map<String, Object> row) {
        Map<String, Object> copy = new LinkedHashMap<String, Object>(row);
        if (copy.get("id") == null || "".equals(copy.get("id"))) {
            copy.put("id", newId());
        }
        rows(table).add(copy);
        return copy;
    }

    /** Merges the row's non-null fields into the stored row of its id; fails when there is none. */
    public synchronized Map<String, Object> update(String table, Map<String, Object> row) {
        Map<String, Object> stored = byId(table, row.get("id"));
        if (stored == null) {
            throw new StubError(table + " " + row.get("id") + " not found");
        }
        for (Map.Entry<String, Object> e : row.entrySet()) {
            if (e.getValue() != null) {
                stored.put(e.getKey(), e.getValue());
            }
        }
        return stored;
    }

    /** Updates the row of its id, or inserts it when there is none. */
    public synchronized Map<String, Object> save(String table, Map<String, Object> row) {
        Object id = row.get("id");
        return id != null && !"".equals(id) && byId(table, id) != null ? update(table, row) : insert(table, row);
    }

    /** Removes the rows of the ids; answers how many went. */
    public synchronized int delete(String table, Iterable<?> ids) {
        Set<String> set = new HashSet<String>();
        for (Object id : ids) {
            set.add(String.valueOf(id).trim());
        }
        return deleteWhere(table, r -> set.contains(String.valueOf(r.get("id"))));
    }

    /** Removes the rows of comma-separated ids. */
    public int delete(String table, String commaIds) {
        return delete(table, Arrays.asList(commaIds.split(",")));
    }

    public synchronized int deleteWhere(String table, Predicate<Map<String, Object>> test) {
        int n = 0;
        for (Iterator<Map<String, Object>> it = rows(table).iterator(); it.hasNext();) {
            if (test.test(it.next())) {
                it.remove();
                n++;
            }
        }
        return n;
    }

    /**
     * One page of rows, as QueryRespBean carries it: {pageParameter: {page, rows, totalCount, totalPage}, result: [...]}.
     * A page size below 1 gives all rows.
     */
    public static Map<String, Object> page(List<Map<String, Object>> all, int page, int size) {
        int total = all.size();
        int rows = size < 1 ? Math.max(total, 1) : size;
        int pageNo = Math.max(page, 1);
        int from = Math.min((pageNo - 1) * rows, total);
        Map<String, Object> param = new LinkedHashMap<String, Object>();
        param.put("page", pageNo);
        param.put("rows", rows);
        param.put("totalCount", total);
        param.put("totalPage", (total + rows - 1) / rows);
        Map<String, Object> out = new LinkedHashMap<String, Object>();
        out.put("pageParameter", param);
        out.put("result", new ArrayList<Map<String, Object>>(all.subList(from, Math.min(from + rows, total))));
        return out;
    }

    /** Values compared as text; null equals only null. */
    public static boolean eq(Object a, Object b) {
        return a == null ? b == null : b != null && String.valueOf(a).equals(String.valueOf(b));
    }

    /** True when the text is empty or the value contains it, ignoring case. */
    public static boolean like(Object value, String text) {
        return text == null || text.isEmpty()
                || (value != null && String.valueOf(value).toLowerCase().contains(text.toLowerCase()));
    }

    /** Rows sorted by orderBy, those without one last. */
    public static List<Map<String, Object>> sorted(List<Map<String, Object>> rows) {
        List<Map<String, Object>> out = new ArrayList<Map<String, Object>>(rows);
        out.sort((a, b) -> Double.compare(order(a), order(b)));
        return out;
    }

    /** The orderBy of a row as a number; none sorts last. */
    public static double order(Map<String, Object> row) {
        Object o = row.get("orderBy");
        return o == null || "".equals(o) ? Double.MAX_VALUE : Double.parseDouble(String.valueOf(o));
    }

    /**
     * One page as core.jdbc.Page carries it: {pageNo, pageSize, entityCount, entities}; no page number is the first
     * page, no page size (or one below 1) all rows.
     */
    public static Map<String, Object> jdbcPage(List<Map<String, Object>> all, Object pageNo, Object pageSize) {
        int no = pageNo == null || "".equals(pageNo) ? 1 : Integer.parseInt(String.valueOf(pageNo));
        int size = pageSize == null || "".equals(pageSize) ? 0 : Integer.parseInt(String.valueOf(pageSize));
        Map<String, Object> out = new LinkedHashMap<String, Object>();
        out.put("pageNo", no);
        out.put("pageSize", size);
        out.put("entityCount", all.size());
        out.put("entities", page(all, no, size).get("result"));
        return out;
    }
}
