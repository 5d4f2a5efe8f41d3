/*
 * Resolves the base URL of each named REST service from system properties and from
 * platform6.properties, which is loaded once at class initialisation. It also exposes the system
 * application ID read from the same file.
 */
package ixrano.platform6.core.rest.client;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * REST服务地址配置：从 platform6.properties 读取各服务的地址（rest.host.服务名），
 * 系统属性 platform6.rest.host 可将所有服务指向同一地址，rest.host.服务名 的系统属性优先。
 */
public final class RestClientConfig {
    private static final Properties PROPS = new Properties();

    static {
        try (InputStream in = RestClientConfig.class.getResourceAsStream("/platform6.properties")) {
            if (in != null) {
                PROPS.load(in);
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** 中央管控台自身的系统应用ID. */
    public static String systemid = PROPS.getProperty("systemid", "1");

    private RestClientConfig() {
    }

    /**
     * 取REST服务地址.
     * @param name 服务名，如 sysapplication
     * @return 服务地址（不以 / 结尾）
     */
    public static String getRestHost(String name) {
        // Precedence is the rest.host.<name> system property, then the platform6.rest.host system
        // property, then rest.host.<name> from the file. The shared system property therefore
        // overrides per-service file entries.
        String host = System.getProperty("rest.host." + name);
        if (host == null) {
            host = System.getProperty("platform6.rest.host");
        }
        if (host == null) {
            host = PROPS.getProperty("rest.host." + name);
        }
        if (host == null) {
            throw new IllegalStateException("no REST host for " + name);
        }
        return host.endsWith("/") ? host.substring(0, host.length() - 1) : host;
    }
}
