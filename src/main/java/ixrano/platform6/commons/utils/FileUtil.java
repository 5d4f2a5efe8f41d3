/*
 * Static helper that returns the platform's file path separator; it cannot be instantiated.
 */
package ixrano.platform6.commons.utils;

import java.io.File;

/**
 * 文件工具.
 */
public final class FileUtil {
    private FileUtil() {
    }

    /**
     * @return 本系统的路径分隔符
     */
    public static String getSep() {
        return File.separator;
    }
}
