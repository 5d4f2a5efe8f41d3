/*
 * Reads platform6.properties from the classpath root once, when the class is initialised, and
 * answers configuration questions from it. A JVM system property with the same key wins over the
 * file. A missing file leaves the settings empty, and a read error makes class initialisation
 * fail.
 */
package ixrano.platform6.core.properties;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * 平台配置（platform6.properties，系统属性优先）.
 */
public final class PlatformProperties {
    private static final Properties PROPS = new Properties();

    static {
        try (InputStream in = PlatformProperties.class.getResourceAsStream("/platform6.properties")) {
            if (in != null) {
                PROPS.load(in);
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private PlatformProperties() {
    }

    /**
     * 没有任何授权的页面（菜单）是否默认授予所有用户：配置项 platform.defaultPageAuthIsGranted，缺省为否.
     */
    public static boolean defaultPageAuthIsGranted() {
        // Looked up on every call, so a system property set at runtime takes effect. Only "true"
        // in any letter case yields true, so "yes" gives false.
        return Boolean.parseBoolean(System.getProperty("platform.defaultPageAuthIsGranted",
                PROPS.getProperty("platform.defaultPageAuthIsGranted", "false")));
    }
}
