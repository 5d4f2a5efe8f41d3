package ixrano.platform6.commons.utils;

import java.util.UUID;

/**
 * 公共工具.
 */
public final class ComUtil {
    private ComUtil() {
    }

    /**
     * 生成主键.
     * @return 32位唯一ID
     */
    public static String getId() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
