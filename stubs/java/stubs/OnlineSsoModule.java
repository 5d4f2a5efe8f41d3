package stubs;

import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the platform's REST services (syshirosecurity): the operation log written when a session is
 * kicked out, and the SSO settings saved by the console.
 */
public class OnlineSsoModule implements BackendModule {
    private static final String SHIRO = "/api/platform6/shiroSecurity/";

    @Override
    public void register(Routes r, Db db) {
        r.post(SHIRO + "permisstion/commonrecordlog/v1", req -> {
            Map<String, Object> bean = req.map();
            @SuppressWarnings("unchecked")
            Map<String, Object> log = new LinkedHashMap<String, Object>((Map<String, Object>) bean.get("dto1"));
            log.put("module", bean.get("dto2"));
            log.put("content", bean.get("dto3"));
            log.put("time", new Date().getTime());
            return db.insert("sysLog", log);
        });
        r.get(SHIRO + "sso/getSsoConfig/v1", req -> db.rows("sysSsoConfig"));
        r.post(SHIRO + "sso/saveSsoConfig/v1", req -> db.save("sysSsoConfig", req.map()));
    }
}
