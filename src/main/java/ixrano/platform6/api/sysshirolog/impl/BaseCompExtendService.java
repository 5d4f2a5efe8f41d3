package ixrano.platform6.api.sysshirolog.impl;

import ixrano.platform6.api.sysresource.dto.SysResource;

import java.util.Collection;

/**
 * 页面组件的扩展来源：Spring容器中实现本接口的Bean为其匹配的页面补充权限组件.
 */
public interface BaseCompExtendService {
    /** 是否为该页面补充组件. */
    boolean matchUrl(String pageUrl);

    /** 为该页面补充的组件. */
    Collection<SysResource> getAuthResource(String pageUrl, String systemid);
}
