package stubs;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.fasterxml.jackson.databind.JsonNode;

/**
 * Stand-in for the platform's REST services: applications (sysapplication), application roles (sysapprole)
 * and the permission cache (syshirosecurity).
 */
public class ApplicationModule implements BackendModule {
    private static final String APP = "/api/platform6/sysapplication/SysApplication/";
    private static final String APP_TABLE = "sysApplication";

    @Override
    public void register(Routes r, Db db) {
        r.post(APP + "querySysApplicationsForCC/v2", req -> filter(db, req.map(), false));
        r.post(APP + "querySysApplicationsForCC/v1", req -> {
            Map<String, Object> bean = req.map();
            @SuppressWarnings("unchecked")
            Map<String, Object> search = bean.get("searchParams") == null ? new LinkedHashMap<String, Object>()
                    : (Map<String, Object>) bean.get("searchParams");
            boolean any = "1".equals(search.remove("opt"));
            @SuppressWarnings("unchecked")
            Map<String, Object> page = (Map<String, Object>) bean.get("pageParameter");
            return Db.page(filter(db, search, any), page == null ? 1 : (Integer) page.get("page"),
                    page == null ? 0 : (Integer) page.get("rows"));
        });
        r.get(APP + "getSysApplicationById/{id}/v1", req -> db.byId(APP_TABLE, req.var("id")));
        r.post(APP + "getSysApplicationByCode/v2", req -> db.first(APP_TABLE, "applicationCode", req.text()));
        r.get(APP + "getSysApplicationMap/v2", req -> {
            List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
            for (Map<String, Object> app : Db.sorted(db.rows(APP_TABLE))) {
                Map<String, Object> m = new LinkedHashMap<String, Object>();
                m.put("id", app.get("id"));
                m.put("applicationCode", app.get("applicationCode"));
                m.put("applicationName", app.get("applicationName"));
                out.add(m);
            }
            return out;
        });
        Routes.Handler save = req -> {
            JsonNode node = req.json();
            List<Map<String, Object>> apps = node != null && node.isArray() ? req.list()
                    : Collections.singletonList(req.map());
            for (Map<String, Object> app : apps) {
                Map<String, Object> same = db.first(APP_TABLE, "applicationCode", app.get("applicationCode"));
                if (same != null && !Db.eq(same.get("id"), app.get("id"))) {
                    throw new StubError("应用编码【" + app.get("applicationCode") + "】已存在");
                }
                db.save(APP_TABLE, app);
            }
            return null;
        };
        r.post(APP + "insertOrUpdateSysApps/v2", save);
        r.post(APP + "insertOrUpdateSysApps/v1", save);
        Routes.Handler delete = req -> {
            db.delete(APP_TABLE, req.text());
            return null;
        };
        r.post(APP + "deleteSysApplicationByIds/v2", delete);
        r.post(APP + "deleteSysApplicationByIds/v1", delete);
        r.get(APP + "getAllowedSysApplicationByUserId/{userId}/v1", req -> allowed(db, req.var("userId")));

        r.post("/api/platform6/sysapprole/SysAppRole/getData/v1", req -> {
            JsonNode node = req.json();
            Map<String, Object> search = node != null && node.isObject() ? req.map() : new LinkedHashMap<String, Object>();
            // the roles of one application: its id matches exactly
            Object appId = search.remove("sysApplicationId");
            return db.where("sysAppRole", row -> (appId == null || Db.eq(row.get("sysApplicationId"), appId))
                    && matchesAll(row, search));
        });
        r.post("/api/platform6/sysapprole/SysAppRole/saveData/v1", req -> {
            for (Map<String, Object> row : req.list()) {
                db.save("sysAppRole", row);
            }
            return null;
        });
        // the stand-in keeps no permission cache: permissions are read from its tables each time
        r.get("/api/platform6/shiroSecurity/permisstion/reloadPermisstonCache/v1", req -> null);
    }

    /** Applications whose fields contain the search values: all of them (AND), or any of them (OR). */
    private static List<Map<String, Object>> filter(Db db, Map<String, Object> search, boolean any) {
        return Db.sorted(db.where(APP_TABLE, row -> any ? matchesAny(row, search) : matchesAll(row, search)));
    }

    static boolean matchesAll(Map<String, Object> row, Map<String, Object> search) {
        for (Map.Entry<String, Object> e : search.entrySet()) {
            if (e.getValue() != null && !Db.like(row.get(e.getKey()), String.valueOf(e.getValue()))) {
                return false;
            }
        }
        return true;
    }

    static boolean matchesAny(Map<String, Object> row, Map<String, Object> search) {
        boolean asked = false;
        for (Map.Entry<String, Object> e : search.entrySet()) {
            String v = e.getValue() == null ? "" : String.valueOf(e.getValue());
            if (!v.isEmpty()) {
                asked = true;
                if (Db.like(row.get(e.getKey()), v)) {
                    return true;
                }
            }
        }
        return !asked;
    }

    /**
     * The applications a user may open: all of them for a holder of the administrator role,
     * else those in which the user holds a role.
     */
    private static List<Map<String, Object>> allowed(Db db, String userId) {
        Set<String> appIds = new HashSet<String>();
        for (Map<String, Object> ur : db.find("sysUserRole", "sysUserId", userId)) {
            if (AuthorizationModule.ADMIN_ROLE.equals(String.valueOf(ur.get("sysRoleId")))) {
                return Db.sorted(db.rows(APP_TABLE));
            }
            appIds.add(String.valueOf(ur.get("sysApplicationId")));
        }
        return Db.sorted(db.where(APP_TABLE, app -> appIds.contains(String.valueOf(app.get("id")))));
    }
}
