/*
 * Writes each operation-log entry as a single info line through SLF4J; nothing is stored anywhere
 * else.
 */
package ixrano.platform6.modules.system.syslog.service;

import ixrano.platform6.core.properties.PlatformConstant;
import ixrano.platform6.core.rest.msg.LogBase;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 操作日志：记录谁（日志主体）在哪个模块做了什么操作、结果如何.
 */
public final class SysLogUtil {
    private static final Logger LOG = LoggerFactory.getLogger(SysLogUtil.class);

    private SysLogUtil() {
    }

    public static void log(String module, String action, PlatformConstant.OpType opType,
                           PlatformConstant.OpResult result, LogBase logBase) {
        // logBase must not be null. The output looks like "[org] save insert success by
        // <loginName>@<ip> (<userId>, app <appId>)", with null fields printed as "null".
        LOG.info("[{}] {} {} {} by {}@{} ({}, app {})", module, action, opType, result, logBase.getLoginName(),
                logBase.getIp(), logBase.getUserId(), logBase.getAppId());
    }
}
