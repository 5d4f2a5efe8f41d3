package stubs;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for application 2 (oa), which is another program (not part of the console): its own web service that the
 * console calls at the application's basepath to refresh a menu's resources and page components. It answers from the
 * backend stand-in's tables, in that service's own JSON: IxranoResponseBody {flag, error} and ResultMap
 * {flag, msg, result}.
 */
public final class OaApplication {
    /** The path under the backend stand-in that application 2's basepath points at. */
    public static final String BASEPATH = "/oa";
    private static final String RES = "sysResource";

    private OaApplication() {
    }

    static void register(Routes r, Db db) {
        // form parameter id: the menu
        r.post(BASEPATH + "/platform/ws/permission/refreshResource.json", req -> {
            Map<String, Object> out = new LinkedHashMap<String, Object>();
            boolean found = db.byId(RES, req.query("id")) != null;
            out.put("flag", found ? 0 : 1);
            out.put("error", found ? null : "没有找到该菜单资源！");
            return out;
        });
        // the last segment is {appId}.json
        r.post(BASEPATH + "/platform/ws/component/refreshComponent4Page/{resourceId}/{appIdJson}", req -> {
            String id = req.var("resourceId");
            Map<String, Object> out = new LinkedHashMap<String, Object>();
            boolean found = db.byId(RES, id) != null;
            out.put("flag", found ? "success" : "failure");
            out.put("msg", found ? null : "【" + id + "】没有查找到对应资源SysResource，无法加载页面组件!");
            out.put("result", found ? db.where(RES, x -> "COMPONENT".equals(x.get("type")) && Db.eq(x.get("parentId"), id))
                    : null);
            return out;
        });
    }
}
