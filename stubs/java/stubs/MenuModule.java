package stubs;

import java.util.Map;

/**
 * Stand-in for the platform's REST services: menus (sysmenu) and access control rows (sysresource).
 */
public class MenuModule implements BackendModule {
    private static final String MENU = "/api/platform6/sysmenu/SysMenu/";
    private static final String TABLE = "sysMenu";

    @Override
    public void register(Routes r, Db db) {
        r.get(MENU + "getSysMenuById/{id}/v1", req -> db.byId(TABLE, req.var("id")));
        r.post(MENU + "insertMenus/v1", req -> {
            for (Map<String, Object> menu : req.list()) {
                if (db.byId(TABLE, menu.get("id")) != null) {
                    throw new StubError("菜单【" + menu.get("id") + "】已存在");
                }
                db.insert(TABLE, menu);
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
        r.post(MENU + "insertConsoleRoot/v1", req -> db.insert(TABLE, req.map()));
        r.post(MENU + "deleteMenusByAppId/v1", req -> {
            String appId = req.field("appId");
            String org = req.field("orgIdentity");
            return db.deleteWhere(TABLE, m -> Db.eq(m.get("sysApplicationId"), appId)
                    && (org == null || Db.eq(m.get("orgIdentity"), org)));
        });

        r.post("/api/platform6/centralizedauthorization/SysAccesscontrol/insertSysAccesscontrol/v1", req -> {
            for (Map<String, Object> row : req.list()) {
                db.insert("sysAccesscontrol", row);
            }
            return null;
        });
    }
}
