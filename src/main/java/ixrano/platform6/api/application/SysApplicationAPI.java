/*
 * Wraps the sysapplication REST service for reading system applications. Each remote call builds
 * its URL from the host configured for that service plus a fixed path prefix, then lets RestClient
 * send the request and unwrap the ResponseMsg body into the typed result.
 * getAllSysApplicationNameById builds on getSysApplication, and getCurrentAppId makes no remote
 * call.
 */
package ixrano.platform6.api.application;

import ixrano.platform6.api.application.dto.SysApplication;
import ixrano.platform6.core.rest.client.RestClient;
import ixrano.platform6.core.rest.client.RestClientConfig;
import ixrano.platform6.core.rest.msg.ResponseMsg;

import java.util.HashMap;
import java.util.List;

import javax.ws.rs.core.GenericType;

import org.springframework.stereotype.Component;

/**
 * 系统应用API：经REST服务 sysapplication 读取应用.
 */
@Component
public class SysApplicationAPI {
    private static final String REST_URL = "/api/platform6/sysapplication/SysApplication/";

    /**
     * Joins host, prefix and path with plain concatenation. For example, path
     * "getSysApplicationById/a1/v1" yields host +
     * "/api/platform6/sysapplication/SysApplication/getSysApplicationById/a1/v1".
     */
    private String url(String path) {
        return RestClientConfig.getRestHost("sysapplication") + REST_URL + path;
    }

    public SysApplication getSysApplication(String id) {
        return RestClient.getForBody(url("getSysApplicationById/" + id + "/v1"),
                new GenericType<ResponseMsg<SysApplication>>() { });
    }

    /**
     * 应用名称；应用不存在时为空串.
     */
    public String getAllSysApplicationNameById(String id) {
        // One remote lookup. The name can itself be null when the returned application has none
        // set.
        SysApplication app = getSysApplication(id);
        return app == null ? "" : app.getApplicationName();
    }

    public List<SysApplication> getAllSysApplicationList() {
        // An empty map is posted as the body, so this query sends no filter values.
        return RestClient.postForBody(url("querySysApplicationsForCC/v2"), new HashMap<String, Object>(),
                new GenericType<ResponseMsg<List<SysApplication>>>() { });
    }

    /**
     * 当前应用ID：中央管控台自身的系统应用.
     */
    public String getCurrentAppId() {
        // Reads the static config field on each call. It is the same value that
        // SessionHelper.getApplicationId returns.
        return RestClientConfig.systemid;
    }

    /**
     * 用户有权访问的应用.
     */
    public List<SysApplication> getAllowedSysApplicationByUserId(String userId) {
        return RestClient.getForBody(url("getAllowedSysApplicationByUserId/" + userId + "/v1"),
                new GenericType<ResponseMsg<List<SysApplication>>>() { });
    }
}
