/*
 * Constants and enums shared across the platform, held in a class that cannot be instantiated.
 */
package ixrano.platform6.core.properties;

/**
 * 平台常量.
 */
public final class PlatformConstant {
    /** 系统管理员角色ID. */
    public static final String ID_SYSADMIN = "1";

    private PlatformConstant() {
    }

    /** 操作结果. */
    public enum OpResult {
        /**
         * Order matters because IxranoResponseBody stores the ordinal: success is 0 and failure is
         * 1.
         */
        success, failure
    }

    /** 操作类型（日志）. */
    public enum OpType {
        insert, update, select
    }

    /** 三员固定角色. */
    public enum FixedRole {
        safety_manager
    }
}
