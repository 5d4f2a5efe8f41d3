/*
 * Reads lookup values from the remote syslookup REST service. Every list lookup and name lookup
 * ends in getLookUpListByTypeByAppIdWithLg, which posts the type, app id and language as one map.
 * Overloads that omit the app id or language fill them from RestClientConfig.systemid and the
 * session's current language. Nothing is cached, so each call makes its own request.
 */
package ixrano.platform6.api.syslookup.impl;

import ixrano.platform6.api.session.SessionHelper;
import ixrano.platform6.api.syslookup.SysLookupAPI;
import ixrano.platform6.api.syslookup.dto.SysLookupSimpleVo;
import ixrano.platform6.core.rest.client.RestClient;
import ixrano.platform6.core.rest.client.RestClientConfig;
import ixrano.platform6.core.rest.msg.ResponseMsg;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.ws.rs.core.GenericType;

import org.springframework.stereotype.Component;

/**
 * 通用代码API的实现：经REST服务 syslookup 读取通用代码（数据字典）.
 * 应用可见的代码类型：该应用自己的类型与公有类型（使用修饰符为 0）；只返回有效的代码值，按显示顺序.
 */
@Component
public class SysLookupAPImpl implements SysLookupAPI {
    /**
     * Shared path prefix; url() appends the operation name and its version.
     */
    private static final String REST_URL = "/api/platform6/syslookup/SysLookup/";

    private static String url(String path) {
        // The host is looked up on every call, e.g. getLookUpListByType/v1 becomes host +
        // /api/platform6/syslookup/SysLookup/getLookUpListByType/v1.
        return RestClientConfig.getRestHost("syslookup") + REST_URL + path;
    }

    @Override
    public Collection<SysLookupSimpleVo> getLookUpListByTypeByAppIdWithLg(String lookupType, String appId, String languageCode) {
        // The three values are posted as one JSON map; null arguments are put in as they are.
        Map<String, String> param = new HashMap<String, String>();
        param.put("lookupType", lookupType);
        param.put("appId", appId);
        param.put("languageCode", languageCode);
        return RestClient.postForBody(url("getLookUpListByType/v1"), param,
                new GenericType<ResponseMsg<List<SysLookupSimpleVo>>>() { });
    }

    @Override
    public Collection<SysLookupSimpleVo> getLookUpListByType(String lookupType, String appId, String languageCode) {
        // Identical to the method above; both interface methods send the same request.
        return getLookUpListByTypeByAppIdWithLg(lookupType, appId, languageCode);
    }

    @Override
    public Collection<SysLookupSimpleVo> getLookUpListByType(String lookupType) {
        return getLookUpListByTypeByAppIdWithLg(lookupType, RestClientConfig.systemid, SessionHelper.getCurrentLanguageCode());
    }

    @Override
    public String getNameByLooupTypeCodeAndLooupCodeByAppId(String lookupType, String lookupCode, String appId) {
        return getNameByLooupTypeCodeAndLooupCodeByAppId(lookupType, lookupCode, appId, SessionHelper.getCurrentLanguageCode());
    }

    @Override
    public String getNameByLooupTypeCodeAndLooupCode(String lookupType, String lookupCode) {
        return getNameByLooupTypeCodeAndLooupCodeByAppId(lookupType, lookupCode, RestClientConfig.systemid);
    }

    @Override
    public String getNameByLooupTypeCodeAndLooupCodeByAppId(String lookupType, String lookupCode, String appId, String languageCode) {
        // A null code returns an empty string without sending any request.
        if (lookupCode == null) {
            return "";
        }
        // Fetches the whole list for the type and scans it; the first entry with an equal code
        // wins, so if codes repeat, only the first name is returned.
        for (SysLookupSimpleVo vo : getLookUpListByTypeByAppIdWithLg(lookupType, appId, languageCode)) {
            if (lookupCode.equals(vo.getLookupCode())) {
                return vo.getLookupName();
            }
        }
        // A code not in the list also gives an empty string, not null.
        return "";
    }

    @Override
    public boolean containsLookupType(String lookupType) {
        // Posts the bare type string as the request body.
        Boolean found = RestClient.postForBody(url("containsLookupType/v1"), lookupType,
                new GenericType<ResponseMsg<Boolean>>() { });
        // Treats a null response as false.
        return Boolean.TRUE.equals(found);
    }
}
