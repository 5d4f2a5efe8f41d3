/*
 * Builds the in-memory single-sign-on settings in two passes: sso.properties on the classpath
 * first, then rows from the syshirosecurity service laid over it. Both maps are static and shared;
 * load is synchronized, but readers are not blocked and can see ccssoMap empty or half-filled
 * while a reload runs.
 */
package ixrano.platform6.api.syssso.loder;

import ixrano.platform6.core.rest.client.RestClient;
import ixrano.platform6.core.rest.client.RestClientConfig;
import ixrano.platform6.core.rest.msg.ResponseMsg;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

import javax.ws.rs.core.GenericType;

/**
 * 单点登录配置：先读配置文件 sso.properties（键为 类型_应用ID.配置项，过滤器开关为 filter.类名），
 * 再以数据库中保存的配置（REST服务 syshirosecurity）覆盖.
 */
public final class SsoPropsLoader {
    /** 类型_应用ID -> 配置项. */
    public static final Map<String, Properties> ccssoMap = new ConcurrentHashMap<String, Properties>();
    /** 过滤器类名 -> "1" 启用 / "0" 停用. */
    public static final Map<String, String> fillerConfigProps = new ConcurrentHashMap<String, String>();

    private static final String FILTER = "filter.";

    private SsoPropsLoader() {
    }

    public static synchronized void load() {
        // Only ccssoMap is cleared; fillerConfigProps keeps entries from earlier loads unless they
        // are overwritten.
        ccssoMap.clear();
        Properties file = new Properties();
        try (InputStream in = SsoPropsLoader.class.getResourceAsStream("/sso.properties")) {
            // A missing file just leaves the file pass empty.
            if (in != null) {
                file.load(in);
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        for (String name : file.stringPropertyNames()) {
            if (name.startsWith(FILTER)) {
                // Example: filter.com.x.MyFilter=1 stores com.x.MyFilter -> 1.
                fillerConfigProps.put(name.substring(FILTER.length()), file.getProperty(name));
            } else {
                // Split at the first dot: sso_app1.loginUrl=/l gives key sso_app1 and property
                // loginUrl, so every non-filter name must contain a dot.
                int dot = name.indexOf('.');
                props(name.substring(0, dot)).setProperty(name.substring(dot + 1), file.getProperty(name));
            }
        }
        String url = RestClientConfig.getRestHost("syshirosecurity") + "/api/platform6/shiroSecurity/sso/getSsoConfig/v1";
        List<Map<String, Object>> rows = RestClient.getForBody(url,
                new GenericType<ResponseMsg<List<Map<String, Object>>>>() { });
        // Database rows come after the file, so their props and filters win on equal keys.
        for (Map<String, Object> row : rows) {
            props(String.valueOf(row.get("id"))).putAll((Map<?, ?>) row.get("props"));
            @SuppressWarnings("unchecked")
            Map<String, String> filters = (Map<String, String>) row.get("filters");
            fillerConfigProps.putAll(filters);
        }
    }

    /**
     * Get-or-create; only load calls it, under its lock, so the check-then-put does not race.
     */
    private static Properties props(String key) {
        Properties p = ccssoMap.get(key);
        if (p == null) {
            p = new Properties();
            ccssoMap.put(key, p);
        }
        return p;
    }
}
