/*
 * Finds access-controlled components on a JSP: each tag carrying a double-quoted domainObject
 * attribute becomes a COMPONENT SysResource. The query string is cut off the URL, then page lookup
 * and attribute parsing go to PermissionComponentUtil, so both methods need a request bound to the
 * current thread.
 */
package ixrano.platform6.api.sysshirolog.utils;

import ixrano.platform6.api.syspermissionresource.scantags.PermissionComponentUtil;
import ixrano.platform6.api.sysresource.dto.SysResource;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 扫描页面上受访问控制的组件：带 domainObject 属性的标签（组件编码），permissionDes 为组件名称.
 */
public final class AccesscontrollistProcessPageComponentServiceImpl {
    /**
     * Single shared instance; the class holds no mutable state.
     */
    public static final AccesscontrollistProcessPageComponentServiceImpl instance =
            new AccesscontrollistProcessPageComponentServiceImpl();

    /**
     * Matches a whole tag of any name, case-insensitively, as long as it has domainObject="...".
     */
    private static final Pattern TAG = Pattern.compile("<[^>]*\\bdomainObject\\s*=\\s*\"[^\"]*\"[^>]*>",
            Pattern.CASE_INSENSITIVE);

    private AccesscontrollistProcessPageComponentServiceImpl() {
    }

    /** 页面是否存在. */
    public Boolean checkUrl(String pageUrl) {
        return PermissionComponentUtil.readPage(strip(pageUrl)) != null;
    }

    /**
     * 页面上的组件：类型 COMPONENT，key 为组件编码，value 为页面地址.
     */
    public List<SysResource> getPageComponent(String pageUrl, String appId) {
        List<SysResource> list = new ArrayList<SysResource>();
        String page = PermissionComponentUtil.readPage(strip(pageUrl));
        // A missing page is scanned as empty text, giving an empty list rather than null.
        Matcher m = TAG.matcher(page == null ? "" : page);
        while (m.find()) {
            Map<String, String> attrs = PermissionComponentUtil.attributes(m.group());
            SysResource res = new SysResource();
            res.setType("COMPONENT");
            // Lowercase keys, because attributes() lowercases names.
            res.setKey(attrs.get("domainobject"));
            res.setName(attrs.get("permissiondes") == null ? attrs.get("domainobject") : attrs.get("permissiondes"));
            res.setValue(pageUrl);
            res.setSysApplicationId(appId);
            list.add(res);
        }
        return list;
    }

    private static String strip(String pageUrl) {
        // Example: a.jsp?id=1 becomes a.jsp; a URL without ? comes back unchanged.
        int q = pageUrl.indexOf('?');
        return q < 0 ? pageUrl : pageUrl.substring(0, q);
    }
}
