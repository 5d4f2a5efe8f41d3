package ixrano.platform6.api.syslookup;

import ixrano.platform6.api.session.SessionHelper;
import ixrano.platform6.api.syslookup.dto.SysLookupSimpleVo;
import ixrano.platform6.core.rest.client.RestClient;
import ixrano.platform6.core.rest.client.RestClientConfig;
import ixrano.platform6.core.rest.msg.ResponseMsg;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.ws.rs.core.GenericType;

import org.springframework.context.annotation.Primary;
import org.springframework.stereotype.Component;

/**
 * 通用代码API：经REST服务 syslookup 读取通用代码（数据字典）.
 * 应用可见的代码类型：该应用自己的类型与公有类型（使用修饰符为 0）；只返回有效的代码值，按显示顺序.
 */
@Primary
@Component
public class SysLookupAPI {
    private static final String REST_URL = "/api/platform6/syslookup/SysLookup/";

    private static String url(String path) {
        return RestClientConfig.getRestHost("syslookup") + REST_URL + path;
    }

    /**
     * 取应用可见的某类型的有效代码，名称为给定语言的名称.
     * @param lookupType 代码类型编码，如 PLATFORM_VALID_FLAG
     * @param appId 应用ID
     * @param languageCode 语言编码
     */
    public Collection<SysLookupSimpleVo> getLookUpListByTypeByAppIdWithLg(String lookupType, String appId, String languageCode) {
        Map<String, String> param = new HashMap<String, String>();
        param.put("lookupType", lookupType);
        param.put("appId", appId);
        param.put("languageCode", languageCode);
        List<SysLookupSimpleVo> list = RestClient.postForBody(url("getLookUpListByType/v1"), param,
                new GenericType<ResponseMsg<List<SysLookupSimpleVo>>>() { });
        return list;
    }

    public Collection<SysLookupSimpleVo> getLookUpListByType(String lookupType, String appId, String languageCode) {
        return getLookUpListByTypeByAppIdWithLg(lookupType, appId, languageCode);
    }

    /**
     * 取本系统应用、当前用户语言的某类型的有效代码.
     */
    public Collection<SysLookupSimpleVo> getLookUpListByType(String lookupType) {
        return getLookUpListByTypeByAppIdWithLg(lookupType, RestClientConfig.systemid, SessionHelper.getCurrentLanguageCode());
    }

    /**
     * 代码值的名称（当前用户语言）；没有该代码时为空串.
     */
    public String getNameByLooupTypeCodeAndLooupCodeByAppId(String lookupType, String lookupCode, String appId) {
        return getNameByLooupTypeCodeAndLooupCodeByAppId(lookupType, lookupCode, appId, SessionHelper.getCurrentLanguageCode());
    }

    /**
     * 代码值在中央管控台（当前用户语言）的名称；没有该代码时为空串.
     */
    public String getNameByLooupTypeCodeAndLooupCode(String lookupType, String lookupCode) {
        return getNameByLooupTypeCodeAndLooupCodeByAppId(lookupType, lookupCode, RestClientConfig.systemid);
    }

    /**
     * 代码值在给定语言的名称；没有该代码时为空串.
     */
    public String getNameByLooupTypeCodeAndLooupCodeByAppId(String lookupType, String lookupCode, String appId, String languageCode) {
        if (lookupCode == null) {
            return "";
        }
        for (SysLookupSimpleVo vo : getLookUpListByTypeByAppIdWithLg(lookupType, appId, languageCode)) {
            if (lookupCode.equals(vo.getLookupCode())) {
                return vo.getLookupName();
            }
        }
        return "";
    }

    /**
     * 系统中是否已有该编码的代码类型（任一应用）.
     */
    public boolean containsLookupType(String lookupType) {
        Boolean found = RestClient.postForBody(url("containsLookupType/v1"), lookupType,
                new GenericType<ResponseMsg<Boolean>>() { });
        return Boolean.TRUE.equals(found);
    }
}
