/*
 * Builds a parameter map for REST calls from selected session values, each looked up through
 * SessionHelper under a fixed key name.
 */
package ixrano.platform6.api.session;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

/**
 * 把会话中的值（applicationId、currentLanguageCode、systemDefaultLanguageCode、currentOrgId）放入REST请求参数.
 */
public final class SessionParam {
    private SessionParam() {
    }

    public static Map<String, Object> makeSessionParam(HttpServletRequest request, String... keys) {
        Map<String, Object> param = new HashMap<String, Object>();
        // Unknown keys are skipped, repeated keys overwrite with the same value, and passing no
        // keys gives an empty map. For example, ("applicationId", "x") yields a one-entry map.
        // Values can be null, such as currentOrgId when no user is logged in.
        for (String key : keys) {
            if ("applicationId".equals(key)) {
                param.put(key, SessionHelper.getApplicationId());
            } else if ("currentLanguageCode".equals(key)) {
                param.put(key, SessionHelper.getCurrentUserLanguageCode(request));
            } else if ("systemDefaultLanguageCode".equals(key)) {
                param.put(key, SessionHelper.getSystemDefaultLanguageCode());
            } else if ("currentOrgId".equals(key)) {
                param.put(key, SessionHelper.getCurrentOrgIdentity(request));
            }
        }
        return param;
    }
}
