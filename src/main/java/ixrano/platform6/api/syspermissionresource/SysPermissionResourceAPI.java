/*
 * Offers a reload hook for data-permission resources that only logs at debug level, since this
 * class keeps nothing to refresh.
 */
package ixrano.platform6.api.syspermissionresource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

/**
 * 数据权限资源API.
 */
@Component
public class SysPermissionResourceAPI {
    private static final Logger LOG = LoggerFactory.getLogger(SysPermissionResourceAPI.class);

    /**
     * 重新加载数据权限资源：资源每次都从REST服务 sysresource 读取，本API不持有缓存.
     */
    public void reLoad() {
        LOG.debug("数据权限资源从REST服务读取，无需重新加载缓存");
    }
}
