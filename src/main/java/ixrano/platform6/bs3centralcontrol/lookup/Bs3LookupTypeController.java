/*
 * Serves the pages and JSON for maintaining lookup types and the lookup codes under them, and
 * sends the lookup reads and writes to the syslookup REST service through RestClient. Each remote
 * reply is a ResponseMsg whose return code "200" means success, and that result becomes a success
 * or failure flag on the view or an empty grid map. The paging endpoints build a search DTO from
 * request JSON or a keyword, add an optional checked order-by fragment and the system default
 * language, post them, and then relabel status codes as display names. Export fetches each chosen
 * type with its codes and writes them as XStream XML, and import reads that XML back, saves new
 * types and their codes, and stores an import report. Per-language names for types and codes are
 * listed once for each installed language and saved in bulk, and the injected APIs are the only
 * state the instance keeps.
 */
package ixrano.platform6.bs3centralcontrol.lookup;

import ixrano.platform6.api.application.SysApplicationAPI;
import ixrano.platform6.api.session.SessionHelper;
import ixrano.platform6.api.syslanguage.SysLanguageAPI;
import ixrano.platform6.api.syslanguage.dto.SysLanguage;
import ixrano.platform6.api.syslookup.SysLookupAPI;
import ixrano.platform6.api.syslookup.dto.LookupDTO;
import ixrano.platform6.api.syslookup.dto.LookupTlDTO;
import ixrano.platform6.api.syslookup.dto.LookupTypeDTO;
import ixrano.platform6.api.syslookup.dto.LookupTypeTlDTO;
import ixrano.platform6.api.syslookup.dto.SysLookupTypeIO;
import ixrano.platform6.api.syspermissionresource.permissionanalysis.core.support.LoaderConstant;
import ixrano.platform6.commons.utils.ComUtil;
import ixrano.platform6.commons.utils.JsonHelper;
import ixrano.platform6.commons.utils.JsonUtil;
import ixrano.platform6.commons.utils.PojoUtil;
import ixrano.platform6.core.excel.imp.ExcelImportReport;
import ixrano.platform6.core.excel.imp.entity.ExcelImportResult;
import ixrano.platform6.core.properties.PlatformConstant;
import ixrano.platform6.core.rest.client.RestClient;
import ixrano.platform6.core.rest.client.RestClientConfig;
import ixrano.platform6.core.rest.msg.Muti2Bean;
import ixrano.platform6.core.rest.msg.Muti3Bean;
import ixrano.platform6.core.rest.msg.PageParameter;
import ixrano.platform6.core.rest.msg.QueryReqBean;
import ixrano.platform6.core.rest.msg.QueryRespBean;
import ixrano.platform6.core.rest.msg.ResponseMsg;
import ixrano.platform6.core.spring.SpringFactory;
import ixrano.platform6.modules.system.excelimport.orguser.ImportHistoryRecord;
import ixrano.platform6.modules.system.syslog.service.LogBaseFactory;
import ixrano.platform6.modules.system.syslog.service.SysLogUtil;

import com.fasterxml.jackson.core.type.TypeReference;
import com.thoughtworks.xstream.XStream;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.ws.rs.core.GenericType;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.ServletRequestUtils;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.multipart.MultipartFile;
import org.springframework.web.servlet.ModelAndView;

/**
 *
 * <pre>
 * Description: 通用代码类型表 控制器
 * </pre>
 *
 */

@Controller
@Scope("prototype")
@RequestMapping("/cc/lookup")
public class Bs3LookupTypeController implements LoaderConstant {

    private static final Logger LOGGER = LoggerFactory.getLogger(Bs3LookupTypeController.class);
    /**
     * Gives the current application id, which is used when status codes are turned into display
     * names in both paging grids.
     */
    @Autowired
    private SysApplicationAPI sysApplicationAPI;
    /**
     * Supplies the list of installed languages, so the translation grid gets one row for each
     * language.
     */
    @Autowired
    private SysLanguageAPI sysLanguageAPI;
    /**
     * Used only during import, to reject a type whose code already exists before anything is
     * posted.
     */
    @Autowired
    private SysLookupAPI sysLookupAPI;

    /**
     * Path prefix that follows the syslookup host for the main type and code endpoints. The
     * translation endpoints build their own paths under /api/ys instead.
     */
    private static final String _REST_URL = "/api/platform6/lookup";

    /**
     * Only asc or desc, in any letter case, passes. Any other direction leaves the order-by
     * fragment empty, so request text never reaches the sort clause as given.
     */
    private static boolean isSortDirection(String sord) {
        return "asc".equalsIgnoreCase(sord) || "desc".equalsIgnoreCase(sord);
    }

    @RequestMapping("toSysLookupTypeManage")
    public ModelAndView toSysLookupTypeManage(HttpServletRequest request, HttpServletResponse reponse) {
        // Gives the management view the relative base paths for type operations and sub-code
        // operations. These match this controller's /operation and /operation/sub mappings.
        ModelAndView mav = new ModelAndView();
        mav.setViewName("avicit/platform6/bs3centralcontrol/lookuptype/SysLookupTypeManage");
        request.setAttribute("url", "cc/lookup/operation/");
        request.setAttribute("surl", "cc/lookup/operation/sub/");
        return mav;
    }

    /**
     * <pre>
     * Describe: 获取某页的通用代码类型表对象
     * </pre>
     *
     * @param pageParameter
     * @return
     */
    @RequestMapping("/operation/getSysLookupTypesByPage")
    @ResponseBody
    public Map<String, Object> toGetSysLookupTypeByPage(PageParameter pageParameter, HttpServletRequest request) {
        // The grid's paging values pass through unchanged, and the service returns them with the
        // totals filled in.
        QueryReqBean<LookupTypeDTO> queryReqBean = new QueryReqBean<LookupTypeDTO>();
        queryReqBean.setPageParameter(pageParameter);
        HashMap<String, Object> map = new HashMap<String, Object>();

        // A missing parameter comes back as an empty string, not null, so an empty string is what
        // marks an absent value here.
        String json = ServletRequestUtils.getStringParameter(request, "param", "");
        String appid = ServletRequestUtils.getStringParameter(request, "appid", "");
        String keyWord = ServletRequestUtils.getStringParameter(request, "keyWord", "");
        String sord = ServletRequestUtils.getStringParameter(request, "sord", "");
        String sidx = ServletRequestUtils.getStringParameter(request, "sidx", "");

        // A non-empty keyWord replaces param as the search JSON and also selects the OR-style
        // search endpoint below.
        if (!"".equals(keyWord)) json = keyWord;

        // The sort field must map to a DTO column through ComUtil.getColumn, and the direction
        // must pass isSortDirection. For example, a mapped field with sord "DESC" gives " column
        // DESC" with a leading space, while an unmapped field or sord "up" leaves oderby empty.
        String oderby = "";
        if (sidx != null && sord != null && !sord.equals("") && !sidx.equals("")) {
            String cloumnName = ComUtil.getColumn(LookupTypeDTO.class, sidx);
            if (cloumnName != null && isSortDirection(sord)) oderby = " " + cloumnName + " " + sord;
        }

        LookupTypeDTO param = null;
        QueryRespBean<LookupTypeDTO> result = null;
        // The search JSON is parsed into a LookupTypeDTO with yyyy-MM-dd dates and is used as the
        // filter.
        if (json != null && !"".equals(json)) {
            DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
            param = JsonHelper.getInstance().readValue(json, dateFormat, new TypeReference<LookupTypeDTO>() {
            });
            // Any non-empty appid other than "-11" filters by application id. Exactly "-11"
            // instead filters on usageModifier "0", and an empty appid adds neither filter.
            if (appid != null && !"".equals(appid) && !appid.equals("-11")) {
                param.setSysApplicationId(appid);
            } else if (appid != null && !"".equals(appid) && appid.equals("-11")) {
                param.setUsageModifier("0");
            }
            queryReqBean.setSearchParams(param);
        } else {
            // With no search JSON, an empty DTO still carries the same application or
            // usage-modifier filter as the branch above.
            param = new LookupTypeDTO();
            if (appid != null && !"".equals(appid) && !appid.equals("-11")) {
                param.setSysApplicationId(appid);
            } else if (appid != null && !"".equals(appid) && appid.equals("-11")) {
                param.setUsageModifier("0");
            }
            queryReqBean.setSearchParams(param);
        }

        try {
            // Both branches post the same three-part body: the query, the order fragment and the
            // default language code. They differ only in endpoint, using the OR search when a
            // keyword was given.
            if (!"".equals(keyWord)) {
                String url = RestClientConfig.getRestHost("syslookup") + _REST_URL + "/searchMainByPageOr/v1";
                Muti3Bean<QueryReqBean<LookupTypeDTO>, String, String> parameterbean = new Muti3Bean<QueryReqBean<LookupTypeDTO>, String, String>();
                parameterbean.setDto1(queryReqBean);
                parameterbean.setDto2(oderby);
                parameterbean.setDto3(SessionHelper.getSystemDefaultLanguageCode());
                ResponseMsg<QueryRespBean<LookupTypeDTO>> responseMsg = RestClient.doPost(url, parameterbean, new GenericType<ResponseMsg<QueryRespBean<LookupTypeDTO>>>() {
                });
                // Any return code other than "200" is logged and rethrown as an exception, so the
                // catch handles remote errors and transport errors the same way.
                if (!responseMsg.getRetCode().equals("200")) {
                    LOGGER.error("url:" + url + ",error:" + responseMsg.getErrorDesc());
                    throw new Exception(responseMsg.getErrorDesc());
                }
                result = responseMsg.getResponseBody();
            } else {
                String url = RestClientConfig.getRestHost("syslookup") + _REST_URL + "/searchMainByPage/v1";
                Muti3Bean<QueryReqBean<LookupTypeDTO>, String, String> parameterbean = new Muti3Bean<QueryReqBean<LookupTypeDTO>, String, String>();
                parameterbean.setDto1(queryReqBean);
                parameterbean.setDto2(oderby);
                parameterbean.setDto3(SessionHelper.getSystemDefaultLanguageCode());
                ResponseMsg<QueryRespBean<LookupTypeDTO>> responseMsg = RestClient.doPost(url, parameterbean, new GenericType<ResponseMsg<QueryRespBean<LookupTypeDTO>>>() {
                });
                if (!responseMsg.getRetCode().equals("200")) {
                    LOGGER.error("url:" + url + ",error:" + responseMsg.getErrorDesc());
                    throw new Exception(responseMsg.getErrorDesc());
                }
                result = responseMsg.getResponseBody();
            }
        } catch (Exception ex) {
            LOGGER.error(ex.getMessage());
            // On any failure the grid receives an empty map, with no rows, totals or message.
            return map;
        }

        // 设置显示Title begin
        for (LookupTypeDTO dto : result.getResult()) {
            //对状态重新赋值
            dto.setValidFlag(sysLookupLoader.getNameByLooupTypeCodeAndLooupCodeByAppId("PLATFORM_VALID_FLAG", dto.getValidFlag(), sysApplicationAPI.getCurrentAppId()));
            //对使用修饰符重新赋值
            dto.setUsageModifier(sysLookupLoader.getNameByLooupTypeCodeAndLooupCodeByAppId("PLATFORM_USAGE_MODIFIER", dto.getUsageModifier(), sysApplicationAPI.getCurrentAppId()));

        }
        // 设置显示Title end

        map.put("records", result.getPageParameter().getTotalCount());
        // The total count, page number and page count come from the page parameter the service
        // echoes back. The rows are the DTOs whose validFlag and usageModifier were just
        // overwritten with display names for the current application.
        map.put("page", result.getPageParameter().getPage());
        map.put("total", result.getPageParameter().getTotalPage());
        map.put("rows", result.getResult());
        LOGGER.info("成功获取SysLookupTypeDTO分页数据");
        return map;
    }

    /**
     * <pre>
     * Describe: 根据请求的操作类型，跳转到特定的页面
     * </pre>
     *
     * @param type 操作类型
     * @param id 对象ID
     * @return
     */
    @RequestMapping("/operation/{type}/{id}")
    public ModelAndView toOpertionPage(@PathVariable String type, @PathVariable String id, HttpServletRequest request) throws Exception {
        ModelAndView mav = new ModelAndView();
        // The literal path segment "null" means no record is fetched, so the view opens without a
        // sysLookupTypeDTO. Any other id is loaded in the system default language.
        if (!"null".equals(id)) {
            String url = RestClientConfig.getRestHost("syslookup") + _REST_URL + "/getMain/v1/" + SessionHelper.getSystemDefaultLanguageCode() + "/" + id;
            ResponseMsg<LookupTypeDTO> responseMsg = RestClient.doGet(url, new GenericType<ResponseMsg<LookupTypeDTO>>() {
            });
            if (!responseMsg.getRetCode().equals("200")) {
                LOGGER.error("url:" + url + ",error:" + responseMsg.getErrorDesc());
                throw new Exception(responseMsg.getErrorDesc());
            }
            LookupTypeDTO dto = responseMsg.getResponseBody();
            mav.addObject("sysLookupTypeDTO", dto);
        }
        // The type segment is appended as a view-name suffix, so type "Add" would render
        // SysLookupTypeAdd.
        mav.setViewName("avicit/platform6/console/lookuptype/SysLookupType" + type);
        return mav;
    }

    @RequestMapping("/operation/chooseLanguage/{type}/{id}")
    public ModelAndView toLookupTlPage(@PathVariable String type, @PathVariable String id, HttpServletRequest request) throws Exception {
        ModelAndView mav = new ModelAndView();
        // When id is "null" or empty, no model values are set and the dialog renders bare.
        if (!"null".equals(id) && !id.equals("")) {
            // Type "1" sets up the dialog for a lookup type, and any other value sets it up for a
            // lookup code. The url points at the matching getAllLanguage and save mappings, the
            // field names match that grid's row keys, and flag tells the two cases apart.
            if (type.equals("1")) {
                mav.addObject("url", "cc/lookup/operation/syslookuptypetl/" + id + "/");
                mav.addObject("name", "lookupTypeName");
                mav.addObject("display", "系统代码类型名称");
                mav.addObject("hiddenName", "sysLookupTypeId");
                mav.addObject("hiddendisplay", "系统代码类型id");
                mav.addObject("type", type);
                mav.addObject("flag", true);
            } else {
                mav.addObject("url", "cc/lookup/operation/syslookuptl/" + id + "/");
                mav.addObject("name", "lookupName");
                mav.addObject("display", "系统代码名称");
                mav.addObject("hiddenName", "sysLookupId");
                mav.addObject("hiddendisplay", "系统代码id");
                mav.addObject("type", type);
                mav.addObject("flag", false);
            }
        }
        mav.setViewName("avicit/platform6/console/lookuptype/chooseLanguage");
        return mav;

    }

    /**
     * <pre>
     * Describe: 保存新增或者更新的对象
     * </pre>
     *
     * @param request
     * @return
     */
    @RequestMapping(value = "/operation/save", method = RequestMethod.POST)
    public ModelAndView toSaveSysLookupTypeDTO(HttpServletRequest request) {
        ModelAndView mav = new ModelAndView();
        try {
            String jsonData = ServletRequestUtils.getStringParameter(request, "data", "");
            String appid = ServletRequestUtils.getStringParameter(request, "appid", "");

            DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
            LookupTypeDTO sysLookupTypeDTO = JsonHelper.getInstance().readValue(jsonData, dateFormat, new TypeReference<LookupTypeDTO>() {
            });
            // The language is always forced to the system default, so this save edits
            // default-language text only.
            sysLookupTypeDTO.setSysLanguageCode(SessionHelper.getSystemDefaultLanguageCode());
            // An empty id means insert: the type is bound to the request's appid, and the service
            // returns the new id as main_id. A non-empty id means update: appid is ignored and the
            // service returns a row count as updateCount.
            if ("".equals(sysLookupTypeDTO.getId())) {
                sysLookupTypeDTO.setSysApplicationId(appid);
                String url = RestClientConfig.getRestHost("syslookup") + _REST_URL + "/saveMain/v1";
                ResponseMsg<String> responseMsg = RestClient.doPost(url, sysLookupTypeDTO, new GenericType<ResponseMsg<String>>() {
                });
                if (!responseMsg.getRetCode().equals("200")) {
                    LOGGER.error("url:" + url + ",error:" + responseMsg.getErrorDesc());
                    throw new Exception(responseMsg.getErrorDesc());
                }
                String id = responseMsg.getResponseBody();
                mav.addObject("main_id", id);
            } else {
                String url = RestClientConfig.getRestHost("syslookup") + _REST_URL + "/updateMain/v1";
                ResponseMsg<Integer> responseMsg = RestClient.doPost(url, sysLookupTypeDTO, new GenericType<ResponseMsg<Integer>>() {
                });
                if (!responseMsg.getRetCode().equals("200")) {
                    LOGGER.error("url:" + url + ",error:" + responseMsg.getErrorDesc());
                    throw new Exception(responseMsg.getErrorDesc());
                }
                Integer updateCount = responseMsg.getResponseBody();
                mav.addObject("updateCount", updateCount.intValue());
            }
            // This is reached only when the single remote call returned "200".
            mav.addObject("flag", PlatformConstant.OpResult.success);
            return mav;
        } catch (Exception ex) {
            // Parse errors and remote errors both end here. The view gets the message and a
            // failure flag instead of a propagated exception.
            LOGGER.error(ex.getMessage());
            mav.addObject("error", ex.getMessage());
            mav.addObject("flag", PlatformConstant.OpResult.failure);
            return mav;
        }
    }

    /**
     * <pre>
     * Describe: 删除对象信息
     * </pre>
     *
     * @param ids 对象ID数组
     * @return
     */
    @RequestMapping(value = "/operation/delete", method = RequestMethod.POST)
    public ModelAndView toDeleteSysLookupTypeDTO(@RequestBody String[] ids, HttpServletRequest request) {
        // All ids go to the service in one call. The returned count is exposed under updateCount,
        // the same key the update path of save uses.
        ModelAndView mav = new ModelAndView();
        try {
            String url = RestClientConfig.getRestHost("syslookup") + _REST_URL + "/deleteSysLookupTypeByIds/v1";
            ResponseMsg<Integer> responseMsg = RestClient.doPost(url, ids, new GenericType<ResponseMsg<Integer>>() {
            });
            if (!responseMsg.getRetCode().equals("200")) {
                LOGGER.error("url:" + url + ",error:" + responseMsg.getErrorDesc());
                throw new Exception(responseMsg.getErrorDesc());
            }
            Integer deleteCount = responseMsg.getResponseBody();
            mav.addObject("updateCount", deleteCount.intValue());
            mav.addObject("flag", PlatformConstant.OpResult.success);
            return mav;
        } catch (Exception ex) {
            LOGGER.error(ex.getMessage());
            mav.addObject("error", ex.getMessage());
            mav.addObject("flag", PlatformConstant.OpResult.failure);
            return mav;
        }
    }

    @RequestMapping(value = "/operation/export")
    public void toExportSyslookupType(HttpServletResponse response, HttpServletRequest request) {
        // ids holds a JSON array of type ids, which readValue turns into the array looped below.
        String ids = ServletRequestUtils.getStringParameter(request, "ids", "");

        JsonHelper jsonHelper = JsonHelper.getInstance();
        String[] typeIds = jsonHelper.readValue(ids, String[].class);

        List<SysLookupTypeIO> typeIOList = new ArrayList<SysLookupTypeIO>();

        // Types and codes are fetched in the current session language, whereas the paging screens
        // use the system default.
        String lang = SessionHelper.getCurrentLanguageCode();
        String mainURL = RestClientConfig.getRestHost("syslookup") + _REST_URL + "/getMain/v1/";
        String subURL = RestClientConfig.getRestHost("syslookup") + _REST_URL + "/getSubByPid/v1/";
        // An empty selection starts out failed with its own message. Each later fault clears
        // success and appends its text, so one bad id turns the whole download into the error
        // text.
        StringBuilder errorMsg = new StringBuilder(typeIds.length == 0 ? "未选择要导出的通用代码类型" : "");
        boolean success = typeIds.length > 0;
        for (String id : typeIds) {
            LookupTypeDTO lookupTypeDTO = null;
            List<LookupDTO> lookupDTOList = null;

            /** 查询通用代码类型对象信息 */
            String url = mainURL + lang + "/" + id;
            ResponseMsg<LookupTypeDTO> mainResponseMsg = RestClient.doGet(url, new GenericType<ResponseMsg<LookupTypeDTO>>() {
            });
            if (mainResponseMsg.getRetCode().equals("200")) {
                lookupTypeDTO = mainResponseMsg.getResponseBody();

                /** 查询通用代码类型下的通用代码对象列表 */
                url = subURL + id + "/" + lang;
                ResponseMsg<List<LookupDTO>> subResponseMsg = RestClient.doGet(url, new GenericType<ResponseMsg<List<LookupDTO>>>() {
                });
                // If the code list fetch fails, the export is marked failed even though the type
                // itself is still collected below.
                if (subResponseMsg.getRetCode().equals("200")) {
                    lookupDTOList = subResponseMsg.getResponseBody();
                } else {
                    success = false;
                    LOGGER.error("url:" + url + ", error:" + subResponseMsg.getErrorDesc());
                    errorMsg.append(subResponseMsg.getErrorDesc());
                }

                // A "200" reply with no body counts as a missing type and adds an id-specific
                // message.
                if (lookupTypeDTO != null) {
                    // 手动设置当前语言代码
                    lookupTypeDTO.setSysLanguageCode(SessionHelper.getCurrentLanguageCode());
                    SysLookupTypeIO typeIO = new SysLookupTypeIO();
                    typeIO.setLookupTypeDTO(lookupTypeDTO);
                    typeIO.setSubList(lookupDTOList);
                    typeIOList.add(typeIO);
                } else {
                    success = false;
                    errorMsg.append("ID: '" + id + "'对应的通用代码类型不存在");
                }
            } else {
                success = false;
                LOGGER.error("url:" + url + ", error:" + mainResponseMsg.getErrorDesc());
                errorMsg.append(mainResponseMsg.getErrorDesc());
            }
        }

        String fileName = "";
        // One type named X gives 通用代码配置_X.xml, and several give 通用代码配置_X等.xml, named after the
        // first. Reaching get(0) needs success, which needs at least one id and every fetch to
        // succeed, so the list holds at least one entry.
        if (success) {
            String filePrefix = "通用代码配置_";
            String fileSuffix = (typeIOList.size() == 1) ? ".xml" : "等.xml";
            fileName = filePrefix + typeIOList.get(0).getLookupTypeDTO().getLookupTypeName() + fileSuffix;
        } else {
            fileName = "导出异常信息.txt";
        }

        try {
            // The file name is URL-encoded as UTF-8 for the Content-disposition header. If
            // encoding fails, the header is left unset but the body is still written.
            response.setHeader("Content-disposition", "attachment;filename=" + URLEncoder.encode(fileName, "utf-8"));
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }
        // If getOutputStream fails, outputStream stays null, the write below throws inside its own
        // try, and nothing is written or logged.
        OutputStream outputStream = null;
        try {
            outputStream = response.getOutputStream();
        } catch (IOException e) {
            e.printStackTrace();
        }

        try {
            XStream xstream = new XStream();
            String exportInfo = "";
            PlatformConstant.OpResult result = null;
            // On success, the SysLookupTypeIO list is written as XStream XML, the shape the import
            // endpoint reads back. Otherwise the collected error text is sent, and both cases are
            // encoded as UTF-8.
            if (success) {
                exportInfo = xstream.toXML(typeIOList);
                result = PlatformConstant.OpResult.success;
            } else {
                exportInfo = errorMsg.toString();
                result = PlatformConstant.OpResult.failure;
            }
            outputStream.write(exportInfo.getBytes(Charset.forName("UTF-8")));
            outputStream.flush();
            outputStream.close();
            // The operation log is written only after the body is written and closed, and it
            // records the export as a select with the computed outcome.
            SysLogUtil.log("通用代码管理", "导出通用代码XML", PlatformConstant.OpType.select, result, LogBaseFactory.getLogBase());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @RequestMapping(value = "/operation/importManage")
    public ModelAndView toSysLookUpImportManage(HttpServletRequest request, HttpServletResponse reponse) {
        ModelAndView mav = new ModelAndView();
        // appid defaults to "1" and is handed to the import page, which posts it back with the
        // upload.
        String appid = ServletRequestUtils.getStringParameter(request, "appid", "1");
        mav.addObject("appid", appid);
        mav.setViewName("avicit/platform6/console/lookuptype/importSysLookup");
        request.setAttribute("url", "cc/lookup/operation/");
        return mav;
    }

    @RequestMapping(value = "/operation/import", method = RequestMethod.POST) @ResponseBody
    public String toImportSysLookupTypeDTO(@RequestParam(value = "profileFile") MultipartFile file,
                                           HttpServletRequest request) {
        // Imported types are bound to this appid, which defaults to "1" when absent.
        String appid = ServletRequestUtils.getStringParameter(request, "appid", "1");
        String mainURL = RestClientConfig.getRestHost("syslookup") + _REST_URL + "/saveMain/v1";
        String subURL = RestClientConfig.getRestHost("syslookup") + _REST_URL + "/insertSub/v1";

        // Holds the flag and msg entries, which are turned into the JSON string this endpoint
        // returns.
        Map<String, String> result = new HashMap<String, String>(2);
        // An empty upload skips straight to the generic file-read failure reply at the end.
        if (!file.isEmpty()) {
            try {
                XStream xStream = new XStream();
                // 只允许反序列化平台自身的类型和基本类型
                XStream.setupDefaultSecurity(xStream);
                xStream.allowTypesByWildcard(new String[] {"ixrano.platform6.**"});

                // The first row of errorRecord is the column-title row. Each row, title or error,
                // maps column 0 to the type name and column 1 to the message.
                int successCount = 0;
                int failedCount = 0;
                List<Map<Integer, String>> errorRecord = new ArrayList<Map<Integer, String>>();
                // 错误报告的列标题
                Map<Integer, String> errorColTitle = new HashMap<Integer, String>(2);
                errorColTitle.put(0, "通用代码名称");// 错误的通用代码名称
                errorColTitle.put(1, "错误信息");
                errorRecord.add(errorColTitle);
                // The upload must hold a list of SysLookupTypeIO. A different root or a parse
                // error falls into the catch and yields the read-failure reply.
                @SuppressWarnings("unchecked") List<SysLookupTypeIO> fileTypeIOs = (List<SysLookupTypeIO>) xStream.fromXML(file.getInputStream());
                for (SysLookupTypeIO typeIO : fileTypeIOs) {
                    /** 判断通用代码是否存在 */
                    LookupTypeDTO lookupTypeDTO = typeIO.getLookupTypeDTO();
                    // A type code that already exists is skipped, not overwritten. It counts as a
                    // failure with a conflict row, and nothing is posted for it.
                    if (sysLookupAPI.containsLookupType(lookupTypeDTO.getLookupType())) {
                        LOGGER.error("通用代码类型冲突，已存在" + lookupTypeDTO.getLookupType());
                        // 错误信息
                        Map<Integer, String> errorInfo = new HashMap<Integer, String>(2);
                        errorInfo.put(0, lookupTypeDTO.getLookupTypeName());
                        errorInfo.put(1, "通用代码类型冲突，系统中已存在" + lookupTypeDTO.getLookupType());
                        errorRecord.add(errorInfo);
                        failedCount ++;
                        continue;
                    }
                    /** 导入通用代码类型对象 */
                    lookupTypeDTO.setSysApplicationId(appid);
                    ResponseMsg<String> responseMsg = RestClient.doPost(mainURL, lookupTypeDTO, new GenericType<ResponseMsg<String>>() {
                    });
                    if ("200".equals(responseMsg.getRetCode())) {

                        /** 导入通用代码对象 */
                        String typeID = responseMsg.getResponseBody();
                        List<LookupDTO> lookupList = typeIO.getSubList();

                        if (lookupList != null) {
                            boolean failed = false;
                            // Every code is tried even after one fails. A single failure marks the
                            // whole type as incomplete, but the type record and the codes that did
                            // save stay in place.
                            for (LookupDTO lookup : lookupList) {
                                lookup.setSysLookupTypeId(typeID);
                                ResponseMsg<String> responseMsg2 = RestClient.doPost(subURL, lookup, new GenericType<ResponseMsg<String>>() {
                                });
                                if (!responseMsg2.getRetCode().equals("200")) {
                                    failed = true;
                                }
                            }
                            if (failed) {
                                // 错误信息
                                Map<Integer, String> errorInfo = new HashMap<Integer, String>(2);
                                errorInfo.put(0, lookupTypeDTO.getLookupTypeName());
                                errorInfo.put(1, "通用代码值导入不完整");
                                errorRecord.add(errorInfo);
                                failedCount++;
                            } else {
                                successCount++;
                            }
                        } else {
                            // A type with no code list counts as a success once its own record is
                            // saved.
                            successCount++;
                        }
                    } else {
                        // When a type save is rejected, the service's error text goes into the
                        // report, and its codes are never posted.
                        LOGGER.error(lookupTypeDTO.getLookupType() + "导入失败");

                        // 错误信息
                        Map<Integer, String> errorInfo = new HashMap<Integer, String>(2);
                        errorInfo.put(0, lookupTypeDTO.getLookupTypeName());
                        errorInfo.put(1, "通用代码导入失败，" + responseMsg.getErrorDesc());
                        errorRecord.add(errorInfo);

                        failedCount++;
                    }
                }

                // For example, a file with three types, one of them conflicting, gives
                // successCount 2 and failedCount 1. Its errorRecord then holds the title row plus
                // one conflict row.
                ExcelImportReport report = new ExcelImportReport("通用代码导入", successCount, failedCount, errorRecord);
                // The report is turned into a result and stored in import history, with the
                // session's application id, default language and login name, before the reply is
                // built.
                ImportHistoryRecord importHistoryRecord = SpringFactory.getBean(ImportHistoryRecord.class);

                String appId = SessionHelper.getApplicationId();
                String languageCode = SessionHelper.getSystemDefaultLanguageCode();
                String loginName = SessionHelper.getLoginName(request);
                ExcelImportResult importResult = report.saveImportRecord();
                importHistoryRecord.generate2Db(importResult, appId, languageCode, loginName);
                // Any failed type makes the flag "failure". In both cases the message comes from
                // the saved import result.
                if (failedCount == 0) {
                    result.put("flag", "success");
                    result.put("msg", importResult.getMessage());
                } else {
                    result.put("flag", "failure");
                    result.put("msg", importResult.getMessage());
                }

                return JsonHelper.getInstance().writeValueAsString(result);
            } catch (Exception e) {
                // Any exception, including one from the history write, falls through to the
                // generic read-failure reply.
                e.printStackTrace();
            }
        }

        result.put("flag", "failure");
        result.put("msg", "文件读取失败！");
        return JsonHelper.getInstance().writeValueAsString(result);
    }

    // --------------------------------------- 以下是子表 ---------------------------------------

    /**
     * <pre>
     * Describe: 获取某页的通用代码表对象
     * </pre>
     *
     * @param pageParameter 分页参数
     * @return
     */
    @RequestMapping(value = "/operation/sub/getSysLookup", method = RequestMethod.POST)
    @ResponseBody
    public Map<String, Object> toGetSysLookupByPid(PageParameter pageParameter, HttpServletRequest request) {
        QueryReqBean<LookupDTO> queryReqBean = new QueryReqBean<LookupDTO>();
        queryReqBean.setPageParameter(pageParameter);
        HashMap<String, Object> map = new HashMap<String, Object>();

        String json = ServletRequestUtils.getStringParameter(request, "param", "");
        String pid = ServletRequestUtils.getStringParameter(request, "pid", "");
        String keyWord = ServletRequestUtils.getStringParameter(request, "keyWord", "");
        String sord = ServletRequestUtils.getStringParameter(request, "sord", "");
        String sidx = ServletRequestUtils.getStringParameter(request, "sidx", "");

        // As in the type grid, a keyword replaces the param JSON and switches to the OR-style
        // search endpoint.
        if (!"".equals(keyWord)) json = keyWord;

        // Same order-by rule as the type grid, but the sort field is mapped against LookupDTO
        // columns.
        String oderby = "";
        if (sidx != null && sord != null && !sord.equals("") && !sidx.equals("")) {
            String cloumnName = ComUtil.getColumn(LookupDTO.class, sidx);
            if (cloumnName != null && isSortDirection(sord)) oderby = " " + cloumnName + " " + sord;
        }

        LookupDTO param = null;
        QueryRespBean<LookupDTO> result = null;
        // A missing pid becomes "-1", so the code search always carries a type id filter, even
        // when no type is selected.
        if (pid == null || "".equals(pid)) pid = "-1";
        // Unlike the type search, this JSON is parsed without a date format, and pid always
        // overrides any sysLookupTypeId the JSON contains.
        if (json != null && !"".equals(json)) {
            param = JsonHelper.getInstance().readValue(json, new TypeReference<LookupDTO>() {
            });
            param.setSysLookupTypeId(pid);
            queryReqBean.setSearchParams(param);
        } else {
            param = new LookupDTO();
            param.setSysLookupTypeId(pid);
            queryReqBean.setSearchParams(param);
        }

        try {
            // Both branches post the query, the order fragment and the default language code, and
            // differ only in endpoint.
            if (!"".equals(keyWord)) {
                String url = RestClientConfig.getRestHost("syslookup") + _REST_URL + "/searchSubByPageOr/v1";
                Muti3Bean<QueryReqBean<LookupDTO>, String, String> parameterbean = new Muti3Bean<QueryReqBean<LookupDTO>, String, String>();
                parameterbean.setDto1(queryReqBean);
                parameterbean.setDto2(oderby);
                parameterbean.setDto3(SessionHelper.getSystemDefaultLanguageCode());
                ResponseMsg<QueryRespBean<LookupDTO>> responseMsg = RestClient.doPost(url, parameterbean, new GenericType<ResponseMsg<QueryRespBean<LookupDTO>>>() {
                });
                if (!responseMsg.getRetCode().equals("200")) {
                    LOGGER.error("url:" + url + ",error:" + responseMsg.getErrorDesc());
                    throw new Exception(responseMsg.getErrorDesc());
                }
                result = responseMsg.getResponseBody();
            } else {
                String url = RestClientConfig.getRestHost("syslookup") + _REST_URL + "/searchSubByPage/v1";
                Muti3Bean<QueryReqBean<LookupDTO>, String, String> parameterbean = new Muti3Bean<QueryReqBean<LookupDTO>, String, String>();
                parameterbean.setDto1(queryReqBean);
                parameterbean.setDto2(oderby);
                parameterbean.setDto3(SessionHelper.getSystemDefaultLanguageCode());
                ResponseMsg<QueryRespBean<LookupDTO>> responseMsg = RestClient.doPost(url, parameterbean, new GenericType<ResponseMsg<QueryRespBean<LookupDTO>>>() {
                });
                if (!responseMsg.getRetCode().equals("200")) {
                    LOGGER.error("url:" + url + ",error:" + responseMsg.getErrorDesc());
                    throw new Exception(responseMsg.getErrorDesc());
                }
                result = responseMsg.getResponseBody();
            }
        } catch (Exception ex) {
            LOGGER.error(ex.getMessage());
            // On failure the grid receives an empty map, just as the type grid does.
            return map;
        }

        // 设置显示Title begin
        for (LookupDTO dto : result.getResult()) {
            //对状态重新赋值
            dto.setValidFlagAlias(sysLookupLoader.getNameByLooupTypeCodeAndLooupCodeByAppId("PLATFORM_VALID_FLAG", dto.getValidFlag(), sysApplicationAPI.getCurrentAppId()));
        }
        // 设置显示Title end
        map.put("records", result.getPageParameter().getTotalCount());
        // Only validFlagAlias is filled in for codes, so the raw validFlag stays beside its
        // display name. The type grid, by contrast, overwrites validFlag.
        map.put("page", result.getPageParameter().getPage());
        map.put("total", result.getPageParameter().getTotalPage());
        map.put("rows", result.getResult());
        LOGGER.info("成功获取SysLookupDTO分页数据");
        return map;
    }

    /**
     * <pre>
     * Describe: 保存新增或者更新的对象
     * </pre>
     *
     * @param request
     * @return
     */
    @RequestMapping(value = "/operation/sub/save", method = RequestMethod.POST)
    public ModelAndView toSaveSysLookupDTO(HttpServletRequest request) {
        ModelAndView mav = new ModelAndView();
        String jsonData = ServletRequestUtils.getStringParameter(request, "data", "");
        String typeid = ServletRequestUtils.getStringParameter(request, "typeid", "");
        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        try {
            // data is a JSON array, so one request can insert and update several codes for the
            // same type.
            LookupDTO[] sysLookupDTOArray = JsonHelper.getInstance().readValue(jsonData, dateFormat, new TypeReference<LookupDTO[]>() {
            });
            // Every code is forced under typeid and the system default language before it is
            // saved.
            for (LookupDTO sysLookupDTO : sysLookupDTOArray) {
                sysLookupDTO.setSysLookupTypeId(typeid);
                sysLookupDTO.setSysLanguageCode(SessionHelper.getSystemDefaultLanguageCode());
                // An empty id inserts and any other id updates. Because each pass overwrites the
                // key, main_id or updateCount ends up holding the value from the last code of that
                // kind.
                if ("".equals(sysLookupDTO.getId())) {
                    String url = RestClientConfig.getRestHost("syslookup") + _REST_URL + "/insertSub/v1";
                    ResponseMsg<String> responseMsg = RestClient.doPost(url, sysLookupDTO, new GenericType<ResponseMsg<String>>() {
                    });
                    if (!responseMsg.getRetCode().equals("200")) {
                        LOGGER.error("url:" + url + ",error:" + responseMsg.getErrorDesc());
                        // The first failing code stops the loop. Codes before it stay saved, and
                        // the view gets the failure flag and message.
                        throw new Exception(responseMsg.getErrorDesc());
                    }
                    String id = responseMsg.getResponseBody();
                    mav.addObject("main_id", id);
                } else {
                    String url = RestClientConfig.getRestHost("syslookup") + _REST_URL + "/updateSub/v1";
                    ResponseMsg<Integer> responseMsg = RestClient.doPost(url, sysLookupDTO, new GenericType<ResponseMsg<Integer>>() {
                    });
                    if (!responseMsg.getRetCode().equals("200")) {
                        LOGGER.error("url:" + url + ",error:" + responseMsg.getErrorDesc());
                        throw new Exception(responseMsg.getErrorDesc());
                    }
                    Integer updateCount = responseMsg.getResponseBody();
                    mav.addObject("updateCount", updateCount.intValue());
                }
            }
            mav.addObject("flag", PlatformConstant.OpResult.success);
            return mav;
        } catch (Exception ex) {
            LOGGER.error(ex.getMessage());
            mav.addObject("error", ex.getMessage());
            mav.addObject("flag", PlatformConstant.OpResult.failure);
            return mav;
        }
    }

    /**
     * <pre>
     * Describe: 删除对象信息
     * </pre>
     *
     * @param ids 对象ID数组
     * @return
     */
    @RequestMapping(value = "/operation/sub/delete", method = RequestMethod.POST)
    public ModelAndView toDeleteSysLookupDTO(@RequestBody String[] ids, HttpServletRequest request) {
        ModelAndView mav = new ModelAndView();
        try {
            // All selected code ids are deleted in one call, and the returned count is exposed as
            // updateCount.
            String url = RestClientConfig.getRestHost("syslookup") + _REST_URL + "/deleteSubByIds/v1";
            ResponseMsg<Integer> responseMsg = RestClient.doPost(url, ids, new GenericType<ResponseMsg<Integer>>() {
            });
            if (!responseMsg.getRetCode().equals("200")) {
                LOGGER.error("url:" + url + ",error:" + responseMsg.getErrorDesc());
                throw new Exception(responseMsg.getErrorDesc());
            }
            Integer deleteCount = responseMsg.getResponseBody();
            mav.addObject("updateCount", deleteCount.intValue());
            mav.addObject("flag", PlatformConstant.OpResult.success);
            return mav;
        } catch (Exception ex) {
            LOGGER.error(ex.getMessage());
            mav.addObject("error", ex.getMessage());
            mav.addObject("flag", PlatformConstant.OpResult.failure);
            return mav;
        }
    }

    @RequestMapping("/operation/{type}/{id}/getAllLanguage")
    public ModelAndView getAllLanguage(@PathVariable("id") String id, @PathVariable("type") String type) throws Exception {
        ModelAndView mv = new ModelAndView();
        // One row is built for each installed language, so the grid lists every language even
        // where no translation record exists yet.
        Collection<SysLanguage> sysLanguageCollection = sysLanguageAPI.getAllSysLanguages();
        Collection<Map<String, String>> result = new ArrayList<Map<String, String>>(sysLanguageCollection.size());
        Map<String, String> map = null;
        String url = "";
        // Type "syslookuptypetl" reads type translations. Any other value reads code translations,
        // with id taken as a code id.
        if (type.equals("syslookuptypetl")) {
            url = RestClientConfig.getRestHost("syslookup") + "/api/ys/syslookuptypetl/LookupTypeTlRest/getAllLookupTypeLanguageById/v1";

            for (SysLanguage language : sysLanguageCollection) {
                Muti2Bean<String, String> parameterbean = new Muti2Bean<String, String>();
                parameterbean.setDto1(id);
                parameterbean.setDto2(language.getLanguageCode());
                ResponseMsg<LookupTypeTlDTO> responseMsg = RestClient.doPost(url, parameterbean, new GenericType<ResponseMsg<LookupTypeTlDTO>>() {
                });
                // Only the response body is used. A null body gives a row with empty id, name and
                // description for that language.
                LookupTypeTlDTO lookupTypeTlDTO = responseMsg.getResponseBody();
                map = new HashMap<String, String>(5);

                String tlid = "";
                String lookupName = "";
                String description = "";
                if (lookupTypeTlDTO != null) {
                    tlid = lookupTypeTlDTO.getId();
                    lookupName = lookupTypeTlDTO.getLookupTypeName();
                    description = lookupTypeTlDTO.getDescription();
                }

                // sysLanguageName is for display only. The save endpoints drop every key that
                // starts with it before mapping a row back to a DTO.
                map.put("id", tlid);
                map.put("lookupTypeName", lookupName);
                map.put("description", description);
                map.put("sysLanguageCode", language.getLanguageCode());
                map.put("sysLanguageName", language.getLanguageName());
                map.put("sysLookupTypeId", id);
                result.add(map);
            }
        } else {
            // Same per-language loop as above, but against the code translation endpoint, with
            // lookupName and sysLookupId as keys.
            url = RestClientConfig.getRestHost("syslookup") + "/api/ys/syslookuptl/SysLookupTlRest/getAllLookupLanguageById/v1";

            for (SysLanguage language : sysLanguageCollection) {
                Muti2Bean<String, String> parameterbean = new Muti2Bean<String, String>();
                parameterbean.setDto1(id);
                parameterbean.setDto2(language.getLanguageCode());
                ResponseMsg<LookupTlDTO> responseMsg = RestClient.doPost(url, parameterbean, new GenericType<ResponseMsg<LookupTlDTO>>() {
                });
                LookupTlDTO lookupTlDTO = responseMsg.getResponseBody();
                map = new HashMap<String, String>(5);
                String tlid = "";
                String lookupName = "";
                String description = "";
                if (lookupTlDTO != null) {
                    tlid = lookupTlDTO.getId();
                    lookupName = lookupTlDTO.getLookupName();
                    description = lookupTlDTO.getDescription();
                }

                map.put("id", tlid);
                map.put("lookupName", lookupName);
                map.put("description", description);
                map.put("sysLanguageCode", language.getLanguageCode());
                map.put("sysLanguageName", language.getLanguageName());
                map.put("sysLookupId", id);
                result.add(map);

            }


        }
        // The collected rows are returned as model data under rows.
        mv.addObject("rows", result);
        return mv;
    }

    /**
     * 系统主数据多语
     */
    @RequestMapping(value = "/operation//syslookuptypetl/{pid}/save", method = RequestMethod.POST)
    public ModelAndView toSaveSyslookupTypeTl(@PathVariable String pid, HttpServletRequest request) {
        ModelAndView mav = new ModelAndView();
        // An absent or empty datas parameter fails at once, with no error message attached.
        String datas = ServletRequestUtils.getStringParameter(request, "datas", "");
        if ("".equals(datas)) {
            mav.addObject("flag", PlatformConstant.OpResult.failure);
            return mav;
        }
        try {
            // datas holds a JSON array of objects, one for each language row.
            List<Map<String, Object>> listMap = JsonUtil.parseJSON2List(datas);
            List<LookupTypeTlDTO> list = new ArrayList<LookupTypeTlDTO>();
            for (Map<String, Object> map : listMap) {
                // Keys starting with sysLanguageName are removed before Map2Pojo, which keeps the
                // display-only language name out of the DTO mapping.
                Iterator<String> i = map.keySet().iterator();
                while (i.hasNext()) {
                    String key = i.next();
                    if (key.startsWith("sysLanguageName")) {
                        i.remove();
                    }
                }
                LookupTypeTlDTO sysLookupTypeTl = new LookupTypeTlDTO();
                PojoUtil.Map2Pojo(map, sysLookupTypeTl);
                list.add(sysLookupTypeTl);
            }
            // The parent type id and the full list of translations go to the service in a single
            // request.
            Muti2Bean<String, List<LookupTypeTlDTO>> parameterbean = new Muti2Bean<String, List<LookupTypeTlDTO>>();
            parameterbean.setDto1(pid);
            parameterbean.setDto2(list);
            String url = RestClientConfig.getRestHost("syslookup") + "/api/ys/syslookuptypetl/LookupTypeTlRest/insertOrUpdateSysLookupTypeTl/v1";
            ResponseMsg<String> responseMsg = RestClient.doPost(url, parameterbean, new GenericType<ResponseMsg<String>>() {
            });
            if (!responseMsg.getRetCode().equals("200")) {
                LOGGER.error("url:" + url + ",error:" + responseMsg.getErrorDesc());
                throw new Exception(responseMsg.getErrorDesc());
            }
            mav.addObject("flag", PlatformConstant.OpResult.success);
            return mav;
        } catch (Exception ex) {
            // Errors here are logged at debug level with a printed stack trace. The view still
            // receives the message and the failure flag.
            LOGGER.debug(ex.getMessage());
            ex.printStackTrace();
            mav.addObject("error", ex.getMessage());
            mav.addObject("flag", PlatformConstant.OpResult.failure);
            return mav;
        }
    }

    @RequestMapping(value = "/operation//syslookuptl/{pid}/save", method = RequestMethod.POST)
    public ModelAndView toSaveSyslookupTl(@PathVariable String pid, HttpServletRequest request) {
        // Same flow as the type translation save, but rows map to LookupTlDTO and go to the code
        // translation endpoint, with the code id as pid.
        ModelAndView mav = new ModelAndView();
        String datas = ServletRequestUtils.getStringParameter(request, "datas", "");
        if ("".equals(datas)) {
            mav.addObject("flag", PlatformConstant.OpResult.failure);
            return mav;
        }
        try {
            List<Map<String, Object>> listMap = JsonUtil.parseJSON2List(datas);
            List<LookupTlDTO> list = new ArrayList<LookupTlDTO>();
            for (Map<String, Object> map : listMap) {
                Iterator<String> i = map.keySet().iterator();
                while (i.hasNext()) {
                    String key = i.next();
                    if (key.startsWith("sysLanguageName")) {
                        i.remove();
                    }
                }
                LookupTlDTO sysLookupTypeTl = new LookupTlDTO();
                PojoUtil.Map2Pojo(map, sysLookupTypeTl);
                list.add(sysLookupTypeTl);
            }
            Muti2Bean<String, List<LookupTlDTO>> parameterbean = new Muti2Bean<String, List<LookupTlDTO>>();
            parameterbean.setDto1(pid);
            parameterbean.setDto2(list);
            String url = RestClientConfig.getRestHost("syslookup") + "/api/ys/syslookuptl/SysLookupTlRest/insertOrUpdateSysLookupTl/v1";
            ResponseMsg<String> responseMsg = RestClient.doPost(url, parameterbean, new GenericType<ResponseMsg<String>>() {
            });
            if (!responseMsg.getRetCode().equals("200")) {
                LOGGER.error("url:" + url + ",error:" + responseMsg.getErrorDesc());
                throw new Exception(responseMsg.getErrorDesc());
            }

            mav.addObject("flag", PlatformConstant.OpResult.success);
            return mav;
        } catch (Exception ex) {
            LOGGER.debug(ex.getMessage());
            ex.printStackTrace();
            mav.addObject("error", ex.getMessage());
            mav.addObject("flag", PlatformConstant.OpResult.failure);
            return mav;
        }
    }

}
