/*
 * Turns the result of an Excel import into a record and posts it to the syslookup service's
 * import-history endpoint.
 */
package ixrano.platform6.modules.system.excelimport.orguser;

import ixrano.platform6.core.excel.imp.entity.ExcelImportResult;
import ixrano.platform6.core.rest.client.RestClient;
import ixrano.platform6.core.rest.client.RestClientConfig;
import ixrano.platform6.core.rest.msg.ResponseMsg;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import javax.ws.rs.core.GenericType;

import org.springframework.stereotype.Component;

/**
 * 导入历史：把一次导入的结果记入平台的导入历史.
 */
@Component
public class ImportHistoryRecord {
    private static final String REST_URL = "/api/platform6/excelimport/ImportHistory/save/v1";

    public void generate2Db(ExcelImportResult result, String appId, String languageCode, String loginName) {
        // The keys here are the field names the endpoint receives; the counts and message come
        // straight from the import result.
        Map<String, Object> record = new HashMap<String, Object>();
        record.put("title", result.getTitle());
        record.put("successCount", result.getSuccessCount());
        record.put("failedCount", result.getFailedCount());
        record.put("message", result.getMessage());
        record.put("sysApplicationId", appId);
        record.put("sysLanguageCode", languageCode);
        record.put("loginName", loginName);
        // Milliseconds since the epoch at the moment of recording, not when the import started.
        record.put("importDate", new Date().getTime());
        // postForBody throws if the service answers with any retCode but "200" or cannot be
        // reached, so a failed save reaches the caller as an exception. The Void body is
        // discarded.
        RestClient.postForBody(RestClientConfig.getRestHost("syslookup") + REST_URL, record,
                new GenericType<ResponseMsg<Void>>() { });
    }
}
