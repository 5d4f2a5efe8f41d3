/*
 * Spring component that fetches the list of system languages with one REST GET. The call goes to
 * the host registered for the service key "syslookup".
 */
package ixrano.platform6.api.syslanguage;

import ixrano.platform6.api.syslanguage.dto.SysLanguage;
import ixrano.platform6.core.rest.client.RestClient;
import ixrano.platform6.core.rest.client.RestClientConfig;
import ixrano.platform6.core.rest.msg.ResponseMsg;

import java.util.List;

import javax.ws.rs.core.GenericType;

import org.springframework.stereotype.Component;

/**
 * 系统语言API：经REST服务 syslookup 读取系统支持的语言.
 */
@Component
public class SysLanguageAPI {
    /**
     * The trailing slash lets the operation name be appended directly, with no separator added in
     * between.
     */
    private static final String REST_URL = "/api/platform6/syslanguage/SysLanguage/";

    /**
     * 全部系统语言.
     */
    public List<SysLanguage> getAllSysLanguages() {
        // The URL is host, then REST_URL, then "getAllSysLanguages/v1". The anonymous GenericType
        // subclass keeps the full generic type, so the body can be read as
        // ResponseMsg<List<SysLanguage>>.
        return RestClient.getForBody(RestClientConfig.getRestHost("syslookup") + REST_URL + "getAllSysLanguages/v1",
                new GenericType<ResponseMsg<List<SysLanguage>>>() { });
    }
}
