package ixrano.platform6.api.syspermissionresource.permissionanalysis.core.support;

import ixrano.platform6.api.syslookup.SysLookupAPI;
import ixrano.platform6.api.syslookup.impl.SysLookupAPImpl;

/**
 * 平台数据加载器常量：实现本接口的类可直接使用这些加载器.
 */
public interface LoaderConstant {
    /** 通用代码加载器. */
    SysLookupAPI sysLookupLoader = new SysLookupAPImpl();
}
