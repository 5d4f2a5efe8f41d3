/*
 * Web controller for coding rules that turns browser requests into calls on a remote syscoding
 * REST service and returns the results either as JSON text or as model entries. Every handler
 * builds its target URL from the "syscoding" host, BASE_REST_URL and an operation suffix ending in
 * "/v1", sends a GET or POST through RestClient, and treats only a return code of "200" as
 * success. Request parameters, often JSON text, are parsed into DTOs and packed by position into
 * Muti2Bean or Muti3Bean payloads. Write operations put a failure flag in the model when the
 * service rejects the call or any step throws. The page handlers fill their views through the
 * private helpers getRuleBase, findRuleSegment and getRuleSegment.
 */
package ixrano.platform6.centralcontrol.syscoding;

import ixrano.platform6.api.syscoding.dto.SysCodingRuleBase;
import ixrano.platform6.api.syscoding.dto.SysCodingRuleSegment;
import ixrano.platform6.api.syscoding.dto.SysCodingRuleSegmentValues;
import ixrano.platform6.commons.utils.JsonHelper;
import ixrano.platform6.core.properties.PlatformConstant;
import ixrano.platform6.core.rest.client.RestClient;
import ixrano.platform6.core.rest.client.RestClientConfig;
import ixrano.platform6.core.rest.msg.Muti2Bean;
import ixrano.platform6.core.rest.msg.Muti3Bean;
import ixrano.platform6.core.rest.msg.PageParameter;
import ixrano.platform6.core.rest.msg.QueryReqBean;
import ixrano.platform6.core.rest.msg.ResponseMsg;

import com.fasterxml.jackson.core.type.TypeReference;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.ws.rs.core.GenericType;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.servlet.ModelAndView;

/**
 * 编码规则管理（前端控制器）
 */
@Controller
@RequestMapping("/cc/sysCodingRule")
public class CcCodingRuleController {

    /**
     * Shared by every handler to record the target URL and the service's error description
     * whenever a call does not return "200", and to log caught exceptions with their stack trace.
     */
    Logger log = LoggerFactory.getLogger(CcCodingRuleController.class);

    /**
     * Path prefix placed after the "syscoding" host and before each operation suffix. For example,
     * the segment-type lookup ends in "/api/platform6/syscoding/sysCodingRule/getSegmentType/v1".
     */
    public static final String BASE_REST_URL = "/api/platform6/syscoding/sysCodingRule";

    /**
     * 获得片段状态
     * @param request
     * @param response
     * @return
     * @throws Exception
     */
    @RequestMapping("/getSegmentStatus")
    @ResponseBody
    public String getSegmentStatus(HttpServletRequest request, HttpServletResponse response) throws Exception {

        // Default reply is an empty JSON array, so the page still gets parseable text when the
        // service call fails.
        String data = "[]";

        // Read-only lookup, so it is sent as a GET with no body, unlike the other handlers, which
        // POST their arguments.
        String url = RestClientConfig.getRestHost("syscoding") + BASE_REST_URL + "/getSegmentStatus/v1";
        //调用远程方法，返回结果
        ResponseMsg<List<Map<String, String>>> responseMsg = RestClient.doGet(url, new GenericType<ResponseMsg<List<Map<String, String>>>>(){});
        // Success is judged only by the string return code "200". Any other code leaves data at
        // "[]".
        if(responseMsg.getRetCode().equals("200")){
            List<Map<String, String>> list = responseMsg.getResponseBody();
            // The list of string maps from the service is serialized back to JSON text, because
            // the method returns a raw @ResponseBody string rather than letting a converter handle
            // the list.
            data = JsonHelper.getInstance().writeValueAsString(list);
        }else{
            // A failure is only logged and not rethrown, so the caller cannot tell an error from
            // an empty list.
            log.error("url:"+url+",error:"+responseMsg.getErrorDesc());
        }

        return data;
    }

    /**
     * 获得片段类型
     * @param request
     * @param response
     * @return
     * @throws Exception
     */
    @RequestMapping("/getSegmentType")
    @ResponseBody
    public String getSegmentType(HttpServletRequest request, HttpServletResponse response) throws Exception {

        // Same pattern as getSegmentStatus: "[]" is the reply whenever the service does not answer
        // with "200".
        String data = "[]";

        // Only the operation suffix differs from the other lookup handlers. The response is
        // decoded as a list of string-to-string maps.
        String url = RestClientConfig.getRestHost("syscoding") + BASE_REST_URL + "/getSegmentType/v1";
        //调用远程方法，返回结果
        ResponseMsg<List<Map<String, String>>> responseMsg = RestClient.doGet(url, new GenericType<ResponseMsg<List<Map<String, String>>>>(){});
        if(responseMsg.getRetCode().equals("200")){
            List<Map<String, String>> list = responseMsg.getResponseBody();
            // Converted to JSON text because the method returns a raw @ResponseBody string.
            data = JsonHelper.getInstance().writeValueAsString(list);
        }else{
            log.error("url:"+url+",error:"+responseMsg.getErrorDesc());
        }

        return data;
    }

    /**
     * 获得流水格式化时的日期类型
     * @param request
     * @param response
     * @return
     * @throws Exception
     */
    @RequestMapping("/getCountFormatDate")
    @ResponseBody
    public String getCountFormatDate(HttpServletRequest request, HttpServletResponse response) throws Exception {

        // Falls back to an empty JSON array when the remote call fails.
        String data = "[]";

        // Lists the date formats a counter segment can use. The request shape is the same as the
        // other two lookups.
        String url = RestClientConfig.getRestHost("syscoding") + BASE_REST_URL + "/getCountFormatDate/v1";
        //调用远程方法，返回结果
        ResponseMsg<List<Map<String, String>>> responseMsg = RestClient.doGet(url, new GenericType<ResponseMsg<List<Map<String, String>>>>(){});
        if(responseMsg.getRetCode().equals("200")){
            List<Map<String, String>> list = responseMsg.getResponseBody();
            // Serialized here so the @ResponseBody string is valid JSON.
            data = JsonHelper.getInstance().writeValueAsString(list);
        }else{
            log.error("url:"+url+",error:"+responseMsg.getErrorDesc());
        }

        return data;
    }

    /**********************************************规则管理***************************************************/
    /**
     * 跳转编码规则管理界面
     * @param request
     * @return
     */
    @RequestMapping("/sysCodingRuleinfo")
    public ModelAndView toSysCodingRuleManager(HttpServletRequest request) {
        ModelAndView mav = new ModelAndView();
        // Only chooses the management page. Its data is loaded afterwards through getRuleListData.
        mav.setViewName("avicit/platform6/centralcontrol/syscodingrule/sysCodingRuleManager");
        return mav;
    }

    /**
     * 加载规则列表页面数据
     * @param request
     * @return
     */
    @SuppressWarnings("unchecked")
    @RequestMapping("/getRuleListData")
    public ModelAndView getRuleListData(PageParameter pageParameter, HttpServletRequest request) throws Exception {

        // The application id is sent as dto1, so the rule list is scoped to it. A missing
        // parameter is passed on as null.
        String appId = request.getParameter("appId");

        // 封装分页参数
        QueryReqBean<SysCodingRuleBase> queryReqBean = new QueryReqBean<SysCodingRuleBase>();
        // pageParameter is bound by Spring MVC from the request parameters and carried unchanged
        // inside the query bean. No query object is set here, because the filters travel
        // separately in dto3.
        queryReqBean.setPageParameter(pageParameter);

        String searchCodingName = request.getParameter("searchCodingName");
        String searchCodingCode = request.getParameter("searchCodingCode");
        String searchStatus = request.getParameter("searchStatus");
        // All three filter keys are always present. Parameters the request lacks are stored with
        // null values, and the service decides how to treat them.
        Map<String, Object> parameter = new HashMap<String, Object>();
        parameter.put("searchCodingName", searchCodingName);
        parameter.put("searchCodingCode", searchCodingCode);
        parameter.put("searchStatus", searchStatus);

        // The position in the bundle carries the meaning: dto1 is the appId, dto2 is the paging
        // query and dto3 is the filter map. Swapping them changes what the service receives.
        Muti3Bean<String,QueryReqBean<SysCodingRuleBase>,Map<String, Object>> mb = new Muti3Bean<String,QueryReqBean<SysCodingRuleBase>,Map<String, Object>>();
        mb.setDto1(appId);
        mb.setDto2(queryReqBean);
        mb.setDto3(parameter);

        // 初始化modelandview对象
        ModelAndView mav = new ModelAndView();

        String url = RestClientConfig.getRestHost("syscoding") + BASE_REST_URL + "/getRuleListPage/v1";
        //调用远程方法，返回结果
        ResponseMsg<Map<String, Object>> responseMsg = RestClient.doPost(url, mb, new GenericType<ResponseMsg<Map<String, Object>>>(){});
        if(responseMsg.getRetCode().equals("200")){
            Map<String, Object> rmap = responseMsg.getResponseBody();
            // Only "total" and "rows" are copied out of the response body. Any other keys the
            // service returns are dropped.
            mav.addObject("total" , rmap.get("total"));
            mav.addObject("rows" , rmap.get("rows"));
        }else{
            // On failure the model stays empty, with no total, rows or failure flag.
            log.error("url:"+url+",error:"+responseMsg.getErrorDesc());
        }
        return mav;
    }

    /**
     * 添加规则
     * @param request
     * @return
     * @throws Exception
     */
    @SuppressWarnings("unchecked")
    @RequestMapping("/addRule")
    public ModelAndView addRule(HttpServletRequest request) throws Exception {

        // ruleBase and ruleSegments are JSON text, one rule object and one array of segments,
        // built by the page.
        String ruleBase = request.getParameter("ruleBase");
        String ruleSegments = request.getParameter("ruleSegments");
        String appId = request.getParameter("appId");

        // 初始化modelandview对象
        ModelAndView mav = new ModelAndView();

        // Everything, including JSON parsing, sits inside the try, so malformed or missing JSON
        // ends in the failure flag rather than an exception reaching the caller.
        try {
            SysCodingRuleBase codingRuleBase = JsonHelper.getInstance().readValue(ruleBase, SysCodingRuleBase.class);
            // The appId request parameter overrides any application id carried in the JSON, so the
            // new rule belongs to the application in the request.
            codingRuleBase.setSysApplicationId(appId);
            // The anonymous TypeReference keeps the element type, so each array entry becomes a
            // SysCodingRuleSegment instead of a generic map.
            List<SysCodingRuleSegment> list = JsonHelper.getInstance().readValue(ruleSegments, new TypeReference<List<SysCodingRuleSegment>>() {});
            Muti2Bean<SysCodingRuleBase,List<SysCodingRuleSegment>> mb = new Muti2Bean<SysCodingRuleBase,List<SysCodingRuleSegment>>();
            mb.setDto1(codingRuleBase);
            mb.setDto2(list);

            String url = RestClientConfig.getRestHost("syscoding") + BASE_REST_URL + "/addRule/v1";
            //调用远程方法，返回结果
            ResponseMsg<Map<String, Object>> responseMsg = RestClient.doPost(url, mb, new GenericType<ResponseMsg<Map<String, Object>>>(){});
            if(responseMsg.getRetCode().equals("200")){
                Map<String, Object> rmap = responseMsg.getResponseBody();
                // The whole response body is merged into the model, so whatever keys the service
                // returns, such as a result flag, reach the page unchanged.
                mav.addAllObjects(rmap);
            }else{
                log.error("url:"+url+",error:"+responseMsg.getErrorDesc());
                // Only on a non-"200" code. The page then sees flag set to the platform failure
                // value and nothing else.
                mav.addObject("flag",PlatformConstant.OpResult.failure);
            }

        } catch (Exception e) {
            // Catches parse errors and client exceptions alike. The stack trace is logged and the
            // same failure flag is returned.
            log.error(e.getMessage(), e);
            mav.addObject("flag",PlatformConstant.OpResult.failure);
        }

        return mav;
    }

    /**
     * 修改规则
     * @param request
     * @return
     * @throws Exception
     */
    @SuppressWarnings("unchecked")
    @RequestMapping("/updateRule")
    public ModelAndView updateRule(HttpServletRequest request) throws Exception {

        // No appId is read here, so the application id sent is whatever the ruleBase JSON
        // contains. addRule and copyRule set it from the request instead.
        String ruleBase = request.getParameter("ruleBase");
        String ruleSegments = request.getParameter("ruleSegments");

        // 初始化modelandview对象
        ModelAndView mav = new ModelAndView();

        // Parsing and the remote call share one try, so bad JSON and service exceptions both end
        // with the failure flag.
        try {
            SysCodingRuleBase codingRuleBase = JsonHelper.getInstance().readValue(ruleBase, SysCodingRuleBase.class);
            // The segment list is parsed and sent in full with the base record. The service
            // receives the complete segment set for the rule.
            List<SysCodingRuleSegment> list = JsonHelper.getInstance().readValue(ruleSegments, new TypeReference<List<SysCodingRuleSegment>>() {});
            Muti2Bean<SysCodingRuleBase,List<SysCodingRuleSegment>> mb = new Muti2Bean<SysCodingRuleBase,List<SysCodingRuleSegment>>();
            mb.setDto1(codingRuleBase);
            mb.setDto2(list);

            String url = RestClientConfig.getRestHost("syscoding") + BASE_REST_URL + "/updateRule/v1";
            //调用远程方法，返回结果
            ResponseMsg<Map<String, Object>> responseMsg = RestClient.doPost(url, mb, new GenericType<ResponseMsg<Map<String, Object>>>(){});
            if(responseMsg.getRetCode().equals("200")){
                Map<String, Object> rmap = responseMsg.getResponseBody();
                // On success the service's result map is passed through to the page as-is.
                mav.addAllObjects(rmap);
            }else{
                log.error("url:"+url+",error:"+responseMsg.getErrorDesc());
                // A non-"200" response is turned into the same failure flag used for exceptions.
                mav.addObject("flag",PlatformConstant.OpResult.failure);
            }

        } catch (Exception e) {
            log.error(e.getMessage(), e);
            mav.addObject("flag",PlatformConstant.OpResult.failure);
        }

        return mav;
    }

    /**
     * 删除规则
     * @param request
     * @return
     * @throws Exception
     */
    @SuppressWarnings("unchecked")
    @RequestMapping("/deleteRule")
    public ModelAndView deleteRule(HttpServletRequest request) throws Exception {

        // ids is passed to the service exactly as received, with no splitting or validation. Its
        // format is up to the page and the service.
        String ids = request.getParameter("ids");

        // 初始化modelandview对象
        ModelAndView mav = new ModelAndView();

        try {

            String url = RestClientConfig.getRestHost("syscoding") + BASE_REST_URL + "/deleteRule/v1";
            //调用远程方法，返回结果
            ResponseMsg<Map<String, Object>> responseMsg = RestClient.doPost(url, ids, new GenericType<ResponseMsg<Map<String, Object>>>(){});
            if(responseMsg.getRetCode().equals("200")){
                Map<String, Object> rmap = responseMsg.getResponseBody();
                mav.addAllObjects(rmap);
            }else{
                log.error("url:"+url+",error:"+responseMsg.getErrorDesc());
                // The failure flag is set both here and in the catch below, so the page has one
                // signal for either kind of error.
                mav.addObject("flag",PlatformConstant.OpResult.failure);
            }
        } catch (Exception e) {
            log.error(e.getMessage(), e);
            mav.addObject("flag",PlatformConstant.OpResult.failure);
        }

        return mav;
    }

    /**
     * 复制规则
     * @param request
     * @return
     * @throws Exception
     */
    @SuppressWarnings("unchecked")
    @RequestMapping("/copyRule")
    public ModelAndView copyRule(HttpServletRequest request) throws Exception {

        // Same inputs as addRule. The "_copy" suffixes are added in toUpdateRuleJsp, so the data
        // arriving here already holds them if the user kept them.
        String ruleBase = request.getParameter("ruleBase");
        String ruleSegments = request.getParameter("ruleSegments");
        String appId = request.getParameter("appId");

        // 初始化modelandview对象
        ModelAndView mav = new ModelAndView();

        try {
            SysCodingRuleBase codingRuleBase = JsonHelper.getInstance().readValue(ruleBase, SysCodingRuleBase.class);
            // The copy is assigned to the application in the request, not the one in the source
            // rule's JSON.
            codingRuleBase.setSysApplicationId(appId);
            List<SysCodingRuleSegment> list = JsonHelper.getInstance().readValue(ruleSegments, new TypeReference<List<SysCodingRuleSegment>>() {});
            Muti2Bean<SysCodingRuleBase,List<SysCodingRuleSegment>> mb = new Muti2Bean<SysCodingRuleBase,List<SysCodingRuleSegment>>();
            mb.setDto1(codingRuleBase);
            mb.setDto2(list);

            // Only the endpoint differs from addRule. The payload is the same base-plus-segments
            // bundle.
            String url = RestClientConfig.getRestHost("syscoding") + BASE_REST_URL + "/copyRule/v1";
            //调用远程方法，返回结果
            ResponseMsg<Map<String, Object>> responseMsg = RestClient.doPost(url, mb, new GenericType<ResponseMsg<Map<String, Object>>>(){});
            if(responseMsg.getRetCode().equals("200")){
                Map<String, Object> rmap = responseMsg.getResponseBody();
                mav.addAllObjects(rmap);
            }else{
                log.error("url:"+url+",error:"+responseMsg.getErrorDesc());
                // Failure is reported with the same flag as the other write handlers.
                mav.addObject("flag",PlatformConstant.OpResult.failure);
            }

        } catch (Exception e) {
            // Logged with its stack trace, and the failure flag is returned in place of the
            // exception.
            log.error(e.getMessage(), e);
            mav.addObject("flag",PlatformConstant.OpResult.failure);
        }

        return mav;
    }

    /**
     * 跳转修改规则界面
     * @param request
     * @return
     * @throws Exception
     */
    @RequestMapping("/toUpdateRuleJsp")
    public ModelAndView toUpdateRuleJsp(HttpServletRequest request) throws Exception {

        // The same id is used for both lookups: as the rule id for the base record and as the base
        // id for its segments.
        String id = request.getParameter("id");
        // Only the exact string "true" switches on copy mode. Any other value, or no value, opens
        // the rule for plain editing.
        String isCopy = request.getParameter("isCopy");
        // 获得规则基本信息
        SysCodingRuleBase ruleBase = getRuleBase(id);
        // 获得规则片段信息
        List<SysCodingRuleSegment> segmentList = findRuleSegment(id);
        // 复制规则时在名称和编码后追加_copy
        if("true".equals(isCopy) && ruleBase != null){
            // For example, a rule named "Order" with code "ORD" is shown as "Order_copy" /
            // "ORD_copy". The suffix is applied only to the object passed to the view. The
            // ruleBase null check above keeps a failed lookup from causing an exception here.
            ruleBase.setCodingName(ruleBase.getCodingName() + "_copy");
            ruleBase.setCodingCode(ruleBase.getCodingCode() + "_copy");
        }

        // ruleBase may be null if the lookup failed, while segmentList is never null, because
        // findRuleSegment falls back to an empty list.
        ModelAndView mav = new ModelAndView();
        mav.addObject("ruleBase", ruleBase);
        mav.addObject("segmentList", segmentList);
        // The same edit page serves both editing and copying. Only the suffixed names tell them
        // apart.
        mav.setViewName("avicit/platform6/centralcontrol/syscodingrule/sysCodingRuleUpdate");

        return mav;
    }

    /**
     * 获得规则基本信息
     * @param id
     * @return
     */
    private SysCodingRuleBase getRuleBase(String id) {

        // Stays null unless the service answers "200". Callers must handle a null rule.
        SysCodingRuleBase bean = null;

        String url = RestClientConfig.getRestHost("syscoding") + BASE_REST_URL + "/getRuleBase/v1";
        //调用远程方法，返回结果
        ResponseMsg<SysCodingRuleBase> responseMsg = RestClient.doPost(url, id, new GenericType<ResponseMsg<SysCodingRuleBase>>(){});
        if(responseMsg.getRetCode().equals("200")){
            bean = responseMsg.getResponseBody();
        }else{
            log.error("url:"+url+",error:"+responseMsg.getErrorDesc());
        }

        // Returns null on failure, so only toUpdateRuleJsp's copy branch checks for it before use.
        return bean;
    }

    /**
     * 获得规则片段信息
     * @param baseId
     * @return
     */
    private List<SysCodingRuleSegment> findRuleSegment(String baseId) {

        // Unlike getRuleBase, failure yields an empty list rather than null, so views can iterate
        // segmentList without a null check.
        List<SysCodingRuleSegment> segmentList = null;

        String url = RestClientConfig.getRestHost("syscoding") + BASE_REST_URL + "/findRuleSegment/v1";
        //调用远程方法，返回结果
        ResponseMsg<List<SysCodingRuleSegment>> responseMsg = RestClient.doPost(url, baseId, new GenericType<ResponseMsg<List<SysCodingRuleSegment>>>(){});
        if(responseMsg.getRetCode().equals("200")){
            segmentList = responseMsg.getResponseBody();
        }else{
            log.error("url:"+url+",error:"+responseMsg.getErrorDesc());
            // An empty list replaces null, so a failed lookup shows as a rule with no segments.
            segmentList = new ArrayList<SysCodingRuleSegment>();
        }

        return segmentList;
    }

    /**************************************设置片段内容******************************************/

    /**
     * 跳转设置片段内容界面
     * @param request
     * @return
     */
    @RequestMapping("/toUpdateSegmentValuesJsp")
    public ModelAndView toUpdateSegmentValuesJsp(HttpServletRequest request) throws Exception {

        // Loads the same rule data as the edit page but renders the page for maintaining segment
        // values.
        String id = request.getParameter("id");
        // 获得规则基本信息
        SysCodingRuleBase ruleBase = getRuleBase(id);
        // 获得规则片段信息
        List<SysCodingRuleSegment> segmentList = findRuleSegment(id);

        // No null checks are made here. A failed lookup gives the view a null ruleBase and an
        // empty segmentList.
        ModelAndView mav = new ModelAndView();
        mav.addObject("ruleBase", ruleBase);
        mav.addObject("segmentList", segmentList);
        mav.setViewName("avicit/platform6/centralcontrol/syscodingrule/sysCodingUpdateSegmentValues");


        return mav;
    }

    /**
     * 跳转添加片段内容界面
     * @param request
     * @return
     */
    @RequestMapping("/toAddSegmentValueJsp")
    public ModelAndView toAddSegmentValueJsp(HttpServletRequest request) throws Exception {

        // A segment is identified by its rule's base id plus its position, not by its own id.
        String baseId = request.getParameter("baseId");
        String segmentIndexStr = request.getParameter("segmentIndex");
        // segmentIndex must be a decimal number such as "2". A missing or non-numeric value throws
        // before any remote call, and nothing catches it in this handler.
        BigDecimal segmentIndex = new BigDecimal(segmentIndexStr);
        // 获得规则片段
        SysCodingRuleSegment segment = getRuleSegment(baseId, segmentIndex);

        ModelAndView mav = new ModelAndView();
        mav.addObject("segment", segment);
        // Opens the add page for one segment. The value itself is saved later through
        // addSegmentValue.
        mav.setViewName("avicit/platform6/centralcontrol/syscodingrule/sysCodingUpdateSegmentValuesAdd");

        return mav;
    }

    /**
     * 获得规则片段
     * @param baseId
     * @param segmentIndex
     * @return
     */
    private SysCodingRuleSegment getRuleSegment(String baseId, BigDecimal segmentIndex) {
        // dto1 is the base id and dto2 the segment index, the positional layout the getRuleSegment
        // endpoint receives.
        Muti2Bean<String,BigDecimal> mb = new Muti2Bean<String,BigDecimal>();
        mb.setDto1(baseId);
        mb.setDto2(segmentIndex);

        SysCodingRuleSegment segment = null;

        String url = RestClientConfig.getRestHost("syscoding") + BASE_REST_URL + "/getRuleSegment/v1";
        //调用远程方法，返回结果
        ResponseMsg<SysCodingRuleSegment> responseMsg = RestClient.doPost(url, mb, new GenericType<ResponseMsg<SysCodingRuleSegment>>(){});
        if(responseMsg.getRetCode().equals("200")){
            segment = responseMsg.getResponseBody();
        }else{
            log.error("url:"+url+",error:"+responseMsg.getErrorDesc());
        }

        // Returns null on any non-"200" response.
        return segment;
    }

    /**
     * 跳转更新片段内容界面
     * @param request
     * @return
     */
    @RequestMapping("/toUpdateSegmentValueJsp")
    public ModelAndView toUpdateSegmentValueJsp(HttpServletRequest request) throws Exception {

        // id names the segment value record. baseId and segmentIndex locate the segment it belongs
        // to.
        String id = request.getParameter("id");
        String baseId = request.getParameter("baseId");
        String segmentIndexStr = request.getParameter("segmentIndex");
        // Parsed outside any try, so a bad or missing segmentIndex ends the request with an
        // exception before either remote call.
        BigDecimal segmentIndex = new BigDecimal(segmentIndexStr);

        // 获得规则片段
        SysCodingRuleSegment segment = getRuleSegment(baseId, segmentIndex);

        // 获得片段内容
        SysCodingRuleSegmentValues segmentValues = null;
        // Fetched directly here rather than through a helper. Only the value id is posted.
        String url = RestClientConfig.getRestHost("syscoding") + BASE_REST_URL + "/getSegmentValue/v1";
        //调用远程方法，返回结果
        ResponseMsg<SysCodingRuleSegmentValues> responseMsg = RestClient.doPost(url, id, new GenericType<ResponseMsg<SysCodingRuleSegmentValues>>(){});
        if(responseMsg.getRetCode().equals("200")){
            segmentValues = responseMsg.getResponseBody();
        }else{
            // The view then gets a null segmentValues, while segment may still be filled.
            log.error("url:"+url+",error:"+responseMsg.getErrorDesc());
        }

        ModelAndView mav = new ModelAndView();
        mav.addObject("segment", segment);
        mav.addObject("segmentValues", segmentValues);
        // Both lookups run independently, so the update page may receive one object without the
        // other.
        mav.setViewName("avicit/platform6/centralcontrol/syscodingrule/sysCodingUpdateSegmentValuesUpdate");

        return mav;
    }

    /**
     * 获得片段内容信息
     * @param request
     * @param response
     * @return
     * @throws Exception
     */
    @RequestMapping("/getSegmentValuesTableData")
    public ModelAndView getSegmentValuesTableData(HttpServletRequest request, HttpServletResponse response) throws Exception {

        String baseId = request.getParameter("baseId");
        String segmentIndexStr = request.getParameter("segmentIndex");
        // Must be a valid decimal string. Otherwise the BigDecimal constructor throws and no model
        // is returned.
        BigDecimal segmentIndex = new BigDecimal(segmentIndexStr);
        // An optional free-text filter on value name or value. When it is absent, null is sent as
        // dto3.
        String searchNameOrValue = request.getParameter("searchNameOrValue");

        // Positional payload: dto1 is the base id, dto2 the segment index and dto3 the search
        // text.
        Muti3Bean<String,BigDecimal,String> mb = new Muti3Bean<String,BigDecimal,String>();
        mb.setDto1(baseId);
        mb.setDto2(segmentIndex);
        mb.setDto3(searchNameOrValue);

        // 初始化modelandview对象
        ModelAndView mav = new ModelAndView();

        String url = RestClientConfig.getRestHost("syscoding") + BASE_REST_URL + "/getSegmentValuesTableData/v1";
        //调用远程方法，返回结果
        ResponseMsg<Map<String, Object>> responseMsg = RestClient.doPost(url, mb, new GenericType<ResponseMsg<Map<String, Object>>>(){});
        if(responseMsg.getRetCode().equals("200")){
            Map<String, Object> rmap = responseMsg.getResponseBody();
            // Besides the rows, the service's segment type and its column titles and fields are
            // passed on, which lets the page set up table columns that fit the segment. Other body
            // keys are ignored.
            mav.addObject("rows" , rmap.get("rows"));
            mav.addObject("segmentType" , rmap.get("segmentType"));
            mav.addObject("columnTitleList" , rmap.get("columnTitleList"));
            mav.addObject("columnFieldList" , rmap.get("columnFieldList"));
        }else{
            // On failure nothing is added, so the page receives an empty model.
            log.error("url:"+url+",error:"+responseMsg.getErrorDesc());
        }

        return mav;
    }

    /**
     * 根据输入不同片段内容的值数量，返回不同片段内容
     * @param request
     * @return
     * @throws Exception
     */
    @RequestMapping("/getSegmentValuesData")
    @ResponseBody
    public String getSegmentValuesData(HttpServletRequest request, HttpServletResponse response) throws Exception {

        // Identifies the segment whose value list should be matched against the input boxes.
        String baseId = request.getParameter("baseId");
        String segmentIndexStr = request.getParameter("segmentIndex");
        // No try block surrounds this, so an invalid index ends the request with an exception
        // rather than with "[]".
        BigDecimal segmentIndex = new BigDecimal(segmentIndexStr);

        // 获得每个输入框的值
        Map<String, String> segmentValueMap = new HashMap<String, String>();
        // Collects every request parameter whose name starts with "segmentValue". For example,
        // segmentValue1=A and segmentValue2=B give {segmentValue1: "A", segmentValue2: "B"}, so
        // the number of boxes can vary.
        Enumeration<String> names = request.getParameterNames();
        while(names.hasMoreElements()){
            String name = names.nextElement();
            if(name.startsWith("segmentValue")){
                // getParameter returns only the first value when a name is repeated. The HashMap
                // keeps no order among the names.
                String segmentValue = request.getParameter(name);
                segmentValueMap.put(name, segmentValue);
            }
        }

        // dto3 carries the collected input map. Its keys keep their full parameter names.
        Muti3Bean<String,BigDecimal,Map<String, String>> mb = new Muti3Bean<String,BigDecimal,Map<String, String>>();
        mb.setDto1(baseId);
        mb.setDto2(segmentIndex);
        mb.setDto3(segmentValueMap);

        // The fallback is an empty JSON array when the service call fails.
        String data = "[]";

        String url = RestClientConfig.getRestHost("syscoding") + BASE_REST_URL + "/getSegmentValuesData/v1";
        //调用远程方法，返回结果
        ResponseMsg<String> responseMsg = RestClient.doPost(url, mb, new GenericType<ResponseMsg<String>>(){});
        if(responseMsg.getRetCode().equals("200")){
            data = responseMsg.getResponseBody();
        }else{
            // Logged only. The caller then receives "[]".
            log.error("url:"+url+",error:"+responseMsg.getErrorDesc());
        }

        return data;
    }

    /**
     * 添加片段内容信息
     * @param request
     * @return
     * @throws Exception
     */
    @SuppressWarnings("unchecked")
    @RequestMapping("/addSegmentValue")
    public ModelAndView addSegmentValue(HttpServletRequest request) throws Exception {

        // dataValue is the JSON for one segment value record, built by the add page.
        String dataValue = request.getParameter("dataValue");

        // 初始化modelandview对象
        ModelAndView mav = new ModelAndView();

        // JSON parsing is inside the try, so malformed input returns the failure flag instead of
        // throwing.
        try {
            SysCodingRuleSegmentValues segmentValues = JsonHelper.getInstance().readValue(dataValue, SysCodingRuleSegmentValues.class);

            String url = RestClientConfig.getRestHost("syscoding") + BASE_REST_URL + "/addSegmentValue/v1";
            //调用远程方法，返回结果
            ResponseMsg<Map<String, Object>> responseMsg = RestClient.doPost(url, segmentValues, new GenericType<ResponseMsg<Map<String, Object>>>(){});
            if(responseMsg.getRetCode().equals("200")){
                Map<String, Object> rmap = responseMsg.getResponseBody();
                // The service's result map, including any flag it sets, is copied straight into
                // the model.
                mav.addAllObjects(rmap);
            }else{
                log.error("url:"+url+",error:"+responseMsg.getErrorDesc());
                // Same failure signal as the rule-level handlers.
                mav.addObject("flag",PlatformConstant.OpResult.failure);
            }

        } catch (Exception e) {
            log.error(e.getMessage(), e);
            mav.addObject("flag",PlatformConstant.OpResult.failure);
        }

        return mav;
    }

    /**
     * 修改片段内容信息
     * @param request
     * @return
     * @throws Exception
     */
    @SuppressWarnings("unchecked")
    @RequestMapping("/updateSegmentValue")
    public ModelAndView updateSegmentValue(HttpServletRequest request) throws Exception {

        // The full updated record is expected as JSON in dataValue.
        String dataValue = request.getParameter("dataValue");

        // 初始化modelandview对象
        ModelAndView mav = new ModelAndView();

        try {
            // A parse failure jumps to the catch below and yields the failure flag.
            SysCodingRuleSegmentValues segmentValues = JsonHelper.getInstance().readValue(dataValue, SysCodingRuleSegmentValues.class);

            String url = RestClientConfig.getRestHost("syscoding") + BASE_REST_URL + "/updateSegmentValue/v1";
            //调用远程方法，返回结果
            ResponseMsg<Map<String, Object>> responseMsg = RestClient.doPost(url, segmentValues, new GenericType<ResponseMsg<Map<String, Object>>>(){});
            if(responseMsg.getRetCode().equals("200")){
                Map<String, Object> rmap = responseMsg.getResponseBody();
                // The service's reply is passed through unchanged.
                mav.addAllObjects(rmap);
            }else{
                log.error("url:"+url+",error:"+responseMsg.getErrorDesc());
                // A non-"200" code is reported through the shared failure flag.
                mav.addObject("flag",PlatformConstant.OpResult.failure);
            }

        } catch (Exception e) {
            log.error(e.getMessage(), e);
            mav.addObject("flag",PlatformConstant.OpResult.failure);
        }

        return mav;
    }

    /**
     * 删除片段内容信息
     * @param request
     * @return
     * @throws Exception
     */
    @SuppressWarnings("unchecked")
    @RequestMapping("/deleteSegmentValue")
    public ModelAndView deleteSegmentValue(HttpServletRequest request) throws Exception {

        // baseId is sent along with ids, so the service knows which rule the deleted values belong
        // to.
        String ids = request.getParameter("ids");
        String baseId = request.getParameter("baseId");

        // 初始化modelandview对象
        ModelAndView mav = new ModelAndView();

        try {

            // dto1 is the ids string as received, dto2 the rule's base id.
            Muti2Bean<String,String> mb = new Muti2Bean<String,String>();
            mb.setDto1(ids);
            mb.setDto2(baseId);

            String url = RestClientConfig.getRestHost("syscoding") + BASE_REST_URL + "/deleteSegmentValue/v1";
            //调用远程方法，返回结果
            ResponseMsg<Map<String, Object>> responseMsg = RestClient.doPost(url, mb, new GenericType<ResponseMsg<Map<String, Object>>>(){});
            if(responseMsg.getRetCode().equals("200")){
                Map<String, Object> rmap = responseMsg.getResponseBody();
                // Whatever the service returns is merged into the model for the page.
                mav.addAllObjects(rmap);
            }else{
                log.error("url:"+url+",error:"+responseMsg.getErrorDesc());
                // The failure flag is added only when the service's code is not "200".
                mav.addObject("flag",PlatformConstant.OpResult.failure);
            }
        } catch (Exception e) {
            log.error(e.getMessage(), e);
            mav.addObject("flag",PlatformConstant.OpResult.failure);
        }

        return mav;
    }

    /**
     * 发布
     * @param request
     * @return
     * @throws Exception
     */
    @SuppressWarnings("unchecked")
    @RequestMapping("/publishRule")
    public ModelAndView publishRule(HttpServletRequest request) throws Exception {

        // The ids string is posted unchanged as the entire body, the same as deleteRule.
        String ids = request.getParameter("ids");

        // 初始化modelandview对象
        ModelAndView mav = new ModelAndView();

        try {

            // Publishing is done entirely by the service. This handler only relays its answer.
            String url = RestClientConfig.getRestHost("syscoding") + BASE_REST_URL + "/publishRule/v1";
            //调用远程方法，返回结果
            ResponseMsg<Map<String, Object>> responseMsg = RestClient.doPost(url, ids, new GenericType<ResponseMsg<Map<String, Object>>>(){});
            if(responseMsg.getRetCode().equals("200")){
                Map<String, Object> rmap = responseMsg.getResponseBody();
                // The service's result map becomes the model.
                mav.addAllObjects(rmap);
            }else{
                log.error("url:"+url+",error:"+responseMsg.getErrorDesc());
                // A rejected publish shows up as the shared failure flag.
                mav.addObject("flag",PlatformConstant.OpResult.failure);
            }

        } catch (Exception e) {
            log.error(e.getMessage(), e);
            mav.addObject("flag",PlatformConstant.OpResult.failure);
        }

        return mav;
    }

    /**
     * 发布取消
     * @param request
     * @return
     * @throws Exception
     */
    @SuppressWarnings("unchecked")
    @RequestMapping("/cancelRule")
    public ModelAndView cancelRule(HttpServletRequest request) throws Exception {

        // Takes the same raw ids input as publishRule and deleteRule.
        String ids = request.getParameter("ids");

        // 初始化modelandview对象
        ModelAndView mav = new ModelAndView();

        try {

            // The reverse of publishRule. Only the endpoint differs.
            String url = RestClientConfig.getRestHost("syscoding") + BASE_REST_URL + "/cancelRule/v1";
            //调用远程方法，返回结果
            ResponseMsg<Map<String, Object>> responseMsg = RestClient.doPost(url, ids, new GenericType<ResponseMsg<Map<String, Object>>>(){});
            if(responseMsg.getRetCode().equals("200")){
                Map<String, Object> rmap = responseMsg.getResponseBody();
                // Passes the service's answer through to the page.
                mav.addAllObjects(rmap);
            }else{
                log.error("url:"+url+",error:"+responseMsg.getErrorDesc());
                // Same failure flag as every other write handler.
                mav.addObject("flag",PlatformConstant.OpResult.failure);
            }

        } catch (Exception e) {
            log.error(e.getMessage(), e);
            // Exceptions from the remote call are logged and turned into the failure flag rather
            // than propagated.
            mav.addObject("flag",PlatformConstant.OpResult.failure);
        }

        return mav;
    }

}
