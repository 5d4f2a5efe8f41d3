/*
 * Reads cached platform objects by key through a REST call to the syshirosecurity service and
 * converts them into typed objects.
 */
package ixrano.platform6.core.redisCacheManager;

import ixrano.platform6.commons.utils.JsonHelper;
import ixrano.platform6.core.rest.client.RestClient;
import ixrano.platform6.core.rest.client.RestClientConfig;
import ixrano.platform6.core.rest.msg.ResponseMsg;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.ws.rs.core.GenericType;

import org.springframework.stereotype.Component;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

/**
 * 平台缓存：缓存由权限服务（REST服务 syshirosecurity）维护，本类按键读取.
 */
@Component
public class BaseCacheManager {
    /**
     * 应用在某缓存键下的全部对象，如 PLATFORM6_MENU_MENU_父菜单ID 为该菜单的直接下级菜单.
     */
    public <T> List<T> getAllFromCache(String key, TypeReference<T> type, String appId) {
        // The key and application ID are posted as one JSON object. postForBody throws if the
        // reply's retCode is not "200" or if the call fails.
        Map<String, String> param = new HashMap<String, String>();
        param.put("key", key);
        param.put("appId", appId);
        List<Object> values = RestClient.postForBody(RestClientConfig.getRestHost("syshirosecurity")
                + "/api/platform6/shiroSecurity/cache/getAllFromCache/v1", param, new GenericType<ResponseMsg<List<Object>>>() { });
        // The body arrives as generic JSON values such as maps, so Jackson converts the whole list
        // into a List whose elements have the type described by type. For example, a TypeReference
        // for a menu class yields a list of those menu objects.
        ObjectMapper mapper = JsonHelper.getInstance().getMapper();
        return mapper.convertValue(values, mapper.getTypeFactory().constructCollectionType(List.class,
                mapper.getTypeFactory().constructType(type)));
    }
}
