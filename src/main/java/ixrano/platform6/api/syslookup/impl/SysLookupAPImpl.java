package ixrano.platform6.api.syslookup.impl;

import ixrano.platform6.api.syslookup.SysLookupAPI;

import org.springframework.stereotype.Component;

/**
 * 通用代码API的实现（按实现类取Bean的调用方使用，如编码体系管理），行为同 {@link SysLookupAPI}.
 */
@Component
public class SysLookupAPImpl extends SysLookupAPI {
}
