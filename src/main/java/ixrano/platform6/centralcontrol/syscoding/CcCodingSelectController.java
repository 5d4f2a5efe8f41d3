/*
 * Serves a page for browsing coding values already in use, and gets the data for it from a REST
 * service on the "syscoding" host. getUsedCodingData sends the application id, paging settings and
 * three search filters to a paged endpoint and turns the response body into model attributes.
 * exportExcel4CodingSelectData sends the same filters without paging to a list endpoint and
 * streams the result as an .xlsx download. Both methods build their URL from BASE_REST_URL. The
 * export also uses the shared dateFormat for the file name and the creation-date column.
 */
package ixrano.platform6.centralcontrol.syscoding;

import ixrano.platform6.api.syscoding.dto.SysCodingUsedInfo;
import ixrano.platform6.core.rest.client.RestClient;
import ixrano.platform6.core.rest.client.RestClientConfig;
import ixrano.platform6.core.rest.msg.Muti2Bean;
import ixrano.platform6.core.rest.msg.Muti3Bean;
import ixrano.platform6.core.rest.msg.PageParameter;
import ixrano.platform6.core.rest.msg.QueryReqBean;
import ixrano.platform6.core.rest.msg.ResponseMsg;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.ws.rs.core.GenericType;

import org.apache.commons.lang3.time.FastDateFormat;
import org.apache.poi.xssf.usermodel.XSSFCell;
import org.apache.poi.xssf.usermodel.XSSFRow;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.servlet.ModelAndView;

@Controller
@RequestMapping("/cc/sysCodingSelect")
public class CcCodingSelectController {

    Logger log = LoggerFactory.getLogger(CcCodingSelectController.class);

    /**
     * Every call adds an operation name and a "/v1" suffix after this path, and puts the host from
     * RestClientConfig in front of it.
     */
    public static final String BASE_REST_URL = "/api/platform6/syscoding/sysCodingSelect";
    /**
     * FastDateFormat is thread-safe, so one instance on the controller can serve concurrent
     * requests.
     */
    FastDateFormat dateFormat = FastDateFormat.getInstance("yyyy-MM-dd HH:mm:ss");

    @RequestMapping("/sysCodingSelectinfo")
    public ModelAndView toSysCodingSelectManager(HttpServletRequest  request) {
        ModelAndView mav = new ModelAndView();
        mav.setViewName("avicit/platform6/centralcontrol/syscodingselect/sysCodingSelectManager");
        return mav;
    }

    @RequestMapping("/getUsedCodingData")
    public ModelAndView getUsedCodingData(PageParameter pageParameter, HttpServletRequest request) throws Exception {
        // getParameter returns null for an absent parameter, so missing filters go into the map as
        // null values.
        String appId = request.getParameter("appId");
        QueryReqBean<SysCodingUsedInfo> queryReqBean = new QueryReqBean<SysCodingUsedInfo>();
        queryReqBean.setPageParameter(pageParameter);
        String searchCodingName = request.getParameter("searchCodingName");
        String searchCodingValue = request.getParameter("searchCodingValue");
        String searchModuleName = request.getParameter("searchModuleName");
        Map<String,Object> parameter = new HashMap<String, Object>();
        parameter.put("searchCodingName", searchCodingName);
        parameter.put("searchCodingValue", searchCodingValue);
        parameter.put("searchModuleName", searchModuleName);
        // Argument order is dto1 application id, dto2 paged query and dto3 filter map; the export
        // call below sends the same data without the paging part.
        Muti3Bean<String, QueryReqBean<SysCodingUsedInfo>,Map<String,Object> > mb = new Muti3Bean<>();
        mb.setDto1(appId);
        mb.setDto2(queryReqBean);
        mb.setDto3(parameter);

        ModelAndView mav = new ModelAndView();
        String url = RestClientConfig.getRestHost("syscoding")+BASE_REST_URL + "/getUsedCodingPage/v1" ;    // 路径
        // The anonymous GenericType subclass keeps the full generic response type so the body can
        // be deserialized as a map.
        ResponseMsg<Map<String,Object>>  responseMsg = RestClient.doPost(url, mb , new GenericType<ResponseMsg<Map<String,Object>>>() {});
        // Only return code "200" counts as success. Any other code is logged, and the returned
        // ModelAndView then has no objects and no view name.
        if (responseMsg.getRetCode().equals("200")){
            Map<String,Object> rmap =responseMsg.getResponseBody();
            // Every key of the response map becomes a separate model attribute.
            mav.addAllObjects(rmap);
        } else {
            log.error("url:"+url+",error:"+responseMsg.getErrorDesc());
        }
        return mav;
    }

    @RequestMapping("/exportExcel4CodingSelectData")
    public void exportExcel4CodingSelectData(HttpServletRequest request, HttpServletResponse response) throws Exception {
        String appId = request.getParameter("appId");
        String searchCodingName = request.getParameter("searchCodingName");
        String searchCodingValue = request.getParameter("searchCodingValue");
        String searchModuleName = request.getParameter("searchModuleName");
        Map<String,Object> parameter = new HashMap<String, Object>();
        parameter.put("searchCodingName", searchCodingName);
        parameter.put("searchCodingValue", searchCodingValue);
        parameter.put("searchModuleName", searchModuleName);
        Muti2Bean<String  ,Map<String,Object> > mb = new Muti2Bean<>();
        mb.setDto1(appId);
        mb.setDto2(parameter);

        List<SysCodingUsedInfo> sysCodingUsedInfoList=null;
        String url = RestClientConfig.getRestHost("syscoding")+BASE_REST_URL + "/getUsedCodingList/v1" ;    // 路径
        ResponseMsg<List<SysCodingUsedInfo>>  responseMsg = RestClient.doPost(url, mb , new GenericType<ResponseMsg<List<SysCodingUsedInfo>>>() {});
        if (responseMsg.getRetCode().equals("200")){
            sysCodingUsedInfoList =responseMsg.getResponseBody();
        } else {
            log.error("url:"+url+",error:"+responseMsg.getErrorDesc());
            // On failure an empty list is used, so the download still happens and holds just the
            // header row.
            sysCodingUsedInfoList =new ArrayList<>();
        }

        // 声明一个工作簿
        try (XSSFWorkbook workbook = new XSSFWorkbook()) {
            // The pattern "yyyy-MM-dd HH:mm:ss" with dashes, spaces and colons removed gives
            // fourteen digits in yyyyMMddHHmmss order, followed by ".xlsx".
            String filename = "" + dateFormat.format(new Date())
                    .replaceAll("-", "").replaceAll(" ", "").replaceAll(":", "") + ".xlsx";
            // 生成一个表格
            XSSFSheet sheet = workbook.createSheet("编码导出");
            // Row 0 holds the four column titles, and data rows start at index 1.
            XSSFRow rowTitle = sheet.createRow(0);
            for (int j = 0; j < 4; j++) {
                XSSFCell cell = rowTitle.createCell((short) j);
                if (j == 0) {
                    cell.setCellValue("规则名称");
                    // POI column widths are in 1/256ths of a character width, so 5000 is about
                    // 19.5 characters and 6000 about 23.
                    sheet.setColumnWidth(0,5000);
                }
                if (j == 1) {
                    cell.setCellValue("编码值");
                    sheet.setColumnWidth(1,6000);
                }
                if (j == 2) {
                    cell.setCellValue("使用对象");
                    sheet.setColumnWidth(2,6000);
                }
                if (j ==3) {
                    cell.setCellValue("创建时间");
                    sheet.setColumnWidth(3,6000);
                }
            }
            // Each list entry i goes to sheet row i + 1, below the header.
            for (int i = 0; i < sysCodingUsedInfoList.size(); i++) {
                SysCodingUsedInfo sysCodingUsedInfo = sysCodingUsedInfoList.get(i);
                XSSFRow rowData = sheet.createRow(i + 1);
                for (int j = 0; j < 4; j++) {
                    XSSFCell cell = rowData.createCell((short) j);
                    if (j == 0) {
                        cell.setCellValue(sysCodingUsedInfo.getCodingName());
                    }
                    if (j == 1) {
                        cell.setCellValue(sysCodingUsedInfo.getCodingValue());
                    }
                    if (j == 2) {
                        cell.setCellValue(sysCodingUsedInfo.getModuleName());
                    }
                    if (j ==3) {
                        // A null creation date is written as an empty string instead of a
                        // formatted timestamp.
                        cell.setCellValue(sysCodingUsedInfo.getCreationDate() == null ? "" : dateFormat.format(sysCodingUsedInfo.getCreationDate()));
                    }
                }
            }
            response.setContentType("application/octet-stream;charset=ISO-8859-1");
            // The UTF-8 bytes of the file name are reread as ISO-8859-1, so the header carries
            // those bytes unchanged.
            response.setHeader("Content-Disposition", "attachment;filename=\""
                    + new String(filename.getBytes("UTF-8"), "ISO-8859-1") + "\"");
            // The workbook is written straight to the response stream, and try-with-resources
            // closes it afterwards.
            workbook.write(response.getOutputStream());
        } catch (Exception e) {
            // The exception is logged and then rethrown, so the failure still reaches the caller
            // and is not swallowed.
            log.error(e.getMessage(), e);
            throw e;
        }
    }

}
