/*
 * Spring MVC controller that forwards coding-system and coding-criterion requests from the page to
 * a remote "syscoding" REST service and returns the answers. Each handler reads request
 * parameters, builds a URL from the "syscoding" host, BASE_REST_URL and an operation path ending
 * in "/v1", and calls the service through RestClient. It treats only a retCode of "200" as a reply
 * and puts the results into a ModelAndView under keys such as "flag", "data", "obj" and "msg". Two
 * handlers instead write text straight into the response and return null. Most handlers catch
 * exceptions and report them as a failure flag. getCriterionStatus, getLookUpJsonData and
 * getCriterionData have no try block, so a failing call there propagates to Spring. The logger,
 * date format and lookup service are instance fields shared by every request the controller
 * serves.
 */
package ixrano.platform6.centralcontrol.syscoding;

import ixrano.platform6.api.syscoding.dto.SysCodingSystem;
import ixrano.platform6.api.syscoding.dto.SysCodingSystemCriterion;
import ixrano.platform6.api.syslookup.SysLookupAPI;
import ixrano.platform6.api.syslookup.dto.SysLookupSimpleVo;
import ixrano.platform6.api.syslookup.impl.SysLookupAPImpl;
import ixrano.platform6.commons.utils.JsonHelper;
import ixrano.platform6.commons.utils.web.TreeNode;
import ixrano.platform6.core.properties.PlatformConstant.OpResult;
import ixrano.platform6.core.rest.client.RestClient;
import ixrano.platform6.core.rest.client.RestClientConfig;
import ixrano.platform6.core.rest.msg.Muti2Bean;
import ixrano.platform6.core.rest.msg.Muti3Bean;
import ixrano.platform6.core.rest.msg.ResponseMsg;
import ixrano.platform6.core.spring.SpringFactory;

import java.io.PrintWriter;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.ws.rs.core.GenericType;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang3.time.FastDateFormat;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.servlet.ModelAndView;

/**
 * description:编码体系管理
 */
@Controller
@RequestMapping("/cc/sysCodingSystem")
public class CcCodingSystemController {
    /**
     * Records only non-200 replies, with the URL and the service's error text; caught exceptions
     * go to printStackTrace instead.
     */
    Logger log = LoggerFactory.getLogger(CcCodingSystemController.class);

    /**
     * 基础REST URL
     */
    public static final String BASE_REST_URL = "/api/platform6/syscoding/sysCodingSystem";

    /**
     * FastDateFormat is thread-safe, so this one instance can be shared by concurrent requests.
     * getCriterionData uses it to turn the publish and implement dates into zero-padded
     * year-month-day text.
     */
    FastDateFormat sdf = FastDateFormat.getInstance("yyyy-MM-dd");

    /**
     * Resolved once, when the controller instance is built, so every request uses the same lookup
     * service instance.
     */
    SysLookupAPI upLoader = (SysLookupAPI) SpringFactory.getBean(SysLookupAPImpl.class);


    /**
     * 获取编码方案状态
     *
     * @return 无，状态数据直接写入响应
     * @throws Exception 接口异常
     */
    @RequestMapping("/getCriterionStatus")
    public ModelAndView getCriterionStatus(HttpServletRequest request, HttpServletResponse response) throws Exception {
        // Stays empty when the service does not answer "200", so the client then gets an empty
        // body rather than an error status.
        String data = "";
        String url = RestClientConfig.getRestHost("syscoding") + BASE_REST_URL + "/getCriterionStatus/v1";
        // The anonymous GenericType subclass keeps the full generic type ResponseMsg<String> at
        // runtime, so the reply can be deserialised with its type argument; a plain class literal
        // would lose it to erasure.
        ResponseMsg<String> responseMsg = RestClient.doGet(url, new GenericType<ResponseMsg<String>>() {
        });
        // getRetCode is compared as the string "200"; any other code, including other 2xx values,
        // falls to the error branch.
        if (responseMsg.getRetCode().equals("200")) {
            data = responseMsg.getResponseBody();
        } else {
            log.error("url:" + url + ",error:" + responseMsg.getErrorDesc());
        }
        // The charset must be set before getWriter is called, because the servlet container fixes
        // the writer's encoding when it hands it out.
        response.setCharacterEncoding("UTF-8");
        PrintWriter out = response.getWriter();
        out.write(data);
        out.close();
        // A null ModelAndView together with the response parameter tells Spring MVC the response
        // is already handled, so no view is rendered.
        return null;
    }

    /**
     * 获取数据字典中的列表信息
     *
     * @return 无，数据字典列表以JSON写入响应
     * @throws Exception 接口异常
     */
    @RequestMapping("/getLookUpJsonData")
    public ModelAndView getLookUpJsonData(HttpServletRequest request, HttpServletResponse response) throws Exception {
        String lookUpCode = request.getParameter("lookUpCode");
        // Builds the JSON array by hand. A missing or empty lookUpCode skips the loop and yields
        // "[]".
        String data = "[";
        if (lookUpCode != null && !"".equals(lookUpCode)) {
            Collection<SysLookupSimpleVo> lookUpTaskType = upLoader.getLookUpListByType(lookUpCode);
            Iterator<SysLookupSimpleVo> itr = lookUpTaskType.iterator();
            while (itr.hasNext()) {
                SysLookupSimpleVo type = itr.next();
                // The concatenation below adds no quotes, so it relies on JsonHelper to produce a
                // complete quoted and escaped JSON literal for each value.
                String code = JsonHelper.getInstance().writeValueAsString(type.getLookupCode());
                String name = JsonHelper.getInstance().writeValueAsString(type.getLookupName());
                // A comma is appended only while more items follow, so the array never ends in a
                // trailing comma. For two items A/x and B/y the result is
                // [{"code":"A","name":"x"},{"code":"B","name":"y"}].
                if (itr.hasNext()) {
                    data += "{\"code\":" + code + ",\"name\":" + name + "},";
                } else {
                    data += "{\"code\":" + code + ",\"name\":" + name + "}";
                }
            }
        }
        data += "]";
        response.setCharacterEncoding("UTF-8");
        PrintWriter out = response.getWriter();
        out.write(data);
        out.close();
        return null;
    }

    /**
     * 跳转到编码体系管理主页面
     *
     * @return 到编码体系管理主页面
     */
    @RequestMapping("/sysCodingSysteminfo")
    public ModelAndView toSysCodingSystemManager(HttpServletRequest request) {
        ModelAndView mav = new ModelAndView();
        // Logical view name, turned into a page by the configured view resolver.
        mav.setViewName("avicit/platform6/centralcontrol/syscodingsystem/sysCodingSystemManager");
        return mav;
    }


    /**
     * 获取编码体系树，包含失效的部分信息
     *
     * @return 编码体系树数据信息
     * @throws Exception 接口异常
     */
    @RequestMapping("/getCodingSystemTreeData")
    public ModelAndView getCodingSystemTreeData(HttpServletRequest request, HttpServletResponse response) throws Exception {

        // A missing or empty id becomes "-1", so the service always receives a parent id.
        String parentId = StringUtils.defaultIfEmpty(request.getParameter("id"), "-1");
        String appId = request.getParameter("appId");
        List<TreeNode> treeList = null;
        ModelAndView mav = new ModelAndView();
        try {
            // Muti3Bean carries three positional values, so their order matters: dto1 is the
            // application id, dto2 the boolean switch and dto3 the parent id.
            Muti3Bean<String, Boolean, String> mb = new Muti3Bean<>();
            mb.setDto1(appId);
            // This false is the only difference from getCodingSystemTreeValidData, which sends
            // true to the same remote endpoint.
            mb.setDto2(false);
            mb.setDto3(parentId);

            String url = RestClientConfig.getRestHost("syscoding") + BASE_REST_URL + "/getCodingSystemTreeData/v1";
            ResponseMsg<List<TreeNode>> responseMsg = RestClient.doPost(url, mb, new GenericType<ResponseMsg<List<TreeNode>>>() {
            });
            if (responseMsg.getRetCode().equals("200")) {
                // The success path adds no "flag"; only failure paths add one.
                treeList = responseMsg.getResponseBody();
            } else {
                log.error("url:" + url + ",error:" + responseMsg.getErrorDesc());
                mav.addObject("flag", OpResult.failure);
            }
        } catch (Exception e) {
            // The exception is swallowed here. The handler still returns normally with a failure
            // flag and a null "data".
            e.printStackTrace();
            mav.addObject("flag", OpResult.failure);
        }
        // Added on every path, so "data" is null whenever the call failed or threw.
        mav.addObject("data", treeList);
        return mav;
    }

    /**
     * 获取编码体系树，不包含失效的部分信息
     *
     * @return 编码体系树数据信息
     * @throws Exception 接口异常
     */
    @RequestMapping("/getCodingSystemTreeValidData")
    public ModelAndView getCodingSystemTreeValidData(HttpServletRequest request, HttpServletResponse response) throws Exception {

        // Same parent-id default as getCodingSystemTreeData: a missing or empty id is sent as
        // "-1".
        String parentId = StringUtils.defaultIfEmpty(request.getParameter("id"), "-1");
        String appId = request.getParameter("appId");
        List<TreeNode> treeList = null;
        ModelAndView mav = new ModelAndView();
        try {
            Muti3Bean<String, Boolean, String> mb = new Muti3Bean<>();
            mb.setDto1(appId);
            // true is the only difference from getCodingSystemTreeData; both handlers post to
            // "/getCodingSystemTreeData/v1".
            mb.setDto2(true);
            mb.setDto3(parentId);

            String url = RestClientConfig.getRestHost("syscoding") + BASE_REST_URL + "/getCodingSystemTreeData/v1";
            ResponseMsg<List<TreeNode>> responseMsg = RestClient.doPost(url, mb, new GenericType<ResponseMsg<List<TreeNode>>>() {
            });
            if (responseMsg.getRetCode().equals("200")) {
                treeList = responseMsg.getResponseBody();
            } else {
                log.error("url:" + url + ",error:" + responseMsg.getErrorDesc());
                mav.addObject("flag", OpResult.failure);
            }
        } catch (Exception e) {
            e.printStackTrace();
            mav.addObject("flag", OpResult.failure);
        }
        // As in the sibling handler, "data" is always present and null on failure, so the "flag"
        // key is what tells failure from an empty tree.
        mav.addObject("data", treeList);
        return mav;
    }

    /**
     * 获取编码体系树，包含所有编码体系及标准的信息，包含失效的部分信息
     *
     * @return 编码体系树数据信息
     * @throws Exception 接口异常
     */
    @RequestMapping("/getCodingSystemTreeAllData")
    public ModelAndView getCodingSystemTreeAllData(HttpServletRequest request, HttpServletResponse response) throws Exception {

        String appId = request.getParameter("appId");
        List<TreeNode> treeList = null;
        ModelAndView mav = new ModelAndView();
        try {
            // No parent id is sent, so the service returns the whole tree in one call rather than
            // one level.
            Muti2Bean<String, Boolean> mb = new Muti2Bean<>();
            mb.setDto1(appId);
            // false here and true in getCodingSystemTreeAllValidData; the two handlers otherwise
            // share the endpoint and all logic.
            mb.setDto2(false);

            String url = RestClientConfig.getRestHost("syscoding") + BASE_REST_URL + "/getCodingSystemTreeAllData/v1";
            ResponseMsg<List<TreeNode>> responseMsg = RestClient.doPost(url, mb, new GenericType<ResponseMsg<List<TreeNode>>>() {
            });
            if (responseMsg.getRetCode().equals("200")) {
                treeList = responseMsg.getResponseBody();
            } else {
                log.error("url:" + url + ",error:" + responseMsg.getErrorDesc());
                mav.addObject("flag", OpResult.failure);
            }
        } catch (Exception e) {
            e.printStackTrace();
            mav.addObject("flag", OpResult.failure);
        }
        mav.addObject("data", treeList);
        return mav;
    }

    /**
     * 获取编码体系树，包含所有编码体系及标准的信息，不包含失效的部分信息
     *
     * @return 编码体系树数据信息
     * @throws Exception 接口异常
     */
    @RequestMapping("/getCodingSystemTreeAllValidData")
    public ModelAndView getCodingSystemTreeAllValidData(HttpServletRequest request, HttpServletResponse response) throws Exception {

        String appId = request.getParameter("appId");
        List<TreeNode> treeList = null;
        ModelAndView mav = new ModelAndView();
        try {
            Muti2Bean<String, Boolean> mb = new Muti2Bean<>();
            mb.setDto1(appId);
            // This true is what separates this handler from getCodingSystemTreeAllData.
            mb.setDto2(true);

            String url = RestClientConfig.getRestHost("syscoding") + BASE_REST_URL + "/getCodingSystemTreeAllData/v1";
            ResponseMsg<List<TreeNode>> responseMsg = RestClient.doPost(url, mb, new GenericType<ResponseMsg<List<TreeNode>>>() {
            });
            if (responseMsg.getRetCode().equals("200")) {
                treeList = responseMsg.getResponseBody();
            } else {
                log.error("url:" + url + ",error:" + responseMsg.getErrorDesc());
                mav.addObject("flag", OpResult.failure);
            }
        } catch (Exception e) {
            e.printStackTrace();
            mav.addObject("flag", OpResult.failure);
        }
        // Null on failure, with "flag" set to failure alongside it.
        mav.addObject("data", treeList);
        return mav;
    }

    /**
     * 获取编码体系对象
     *
     * @return 编码体系对象信息
     * @throws Exception 接口异常
     */
    @RequestMapping("/getCodingSystem")
    public ModelAndView getCodingSystem(HttpServletRequest request) throws Exception {

        String id = request.getParameter("id");
        SysCodingSystem bean = null;
        ModelAndView mav = new ModelAndView();
        try {
            String url = RestClientConfig.getRestHost("syscoding") + BASE_REST_URL + "/getCodingSystem/v1";
            // The raw id string itself is the POST body, with no wrapper object.
            ResponseMsg<SysCodingSystem> responseMsg = RestClient.doPost(url, id, new GenericType<ResponseMsg<SysCodingSystem>>() {
            });
            if (responseMsg.getRetCode().equals("200")) {
                bean = responseMsg.getResponseBody();
            } else {
                log.error("url:" + url + ",error:" + responseMsg.getErrorDesc());
                mav.addObject("flag", OpResult.failure);
            }
        } catch (Exception e) {
            e.printStackTrace();
            mav.addObject("flag", OpResult.failure);
        }
        // Always added; null when the lookup failed.
        mav.addObject("codingSystem", bean);
        return mav;
    }

    /**
     * 添加编码体系节点
     *
     * @return 编码体系添加信息
     * @throws Exception 接口异常
     */
    @RequestMapping("/addCodingSystem")
    public ModelAndView addCodingSystem(HttpServletRequest request) throws Exception {

        // The four parameters are copied into the bean unchecked; any validation is left to the
        // service.
        String parentId = request.getParameter("parentId");
        String systemName = request.getParameter("systemName");
        String systemRemark = request.getParameter("systemRemark");
        String appId = request.getParameter("appId");
        ModelAndView mav = new ModelAndView();
        try {
            SysCodingSystem sysCodingSystem = new SysCodingSystem();
            sysCodingSystem.setParentId(parentId);
            sysCodingSystem.setSystemName(systemName);
            sysCodingSystem.setSystemRemark(systemRemark);
            sysCodingSystem.setSysApplicationId(appId);

            String url = RestClientConfig.getRestHost("syscoding") + BASE_REST_URL + "/addCodingSystem/v1";
            ResponseMsg<Map<String, Object>> responseMsg = RestClient.doPost(url, sysCodingSystem, new GenericType<ResponseMsg<Map<String, Object>>>() {
            });
            if (responseMsg.getRetCode().equals("200")) {
                Map<String, Object> rmap = responseMsg.getResponseBody();
                // The flag is compared with the text of OpResult.success, so the service must
                // return it as a string equal to that enum name. Any other value or type counts as
                // failure.
                if (OpResult.success.toString().equals(rmap.get("flag"))) {
                    mav.addObject("flag", OpResult.success);
                    // The new id from the service is cast to String and set on the local bean. The
                    // caller then gets the created node as "obj" without a second request.
                    String id = (String)rmap.get("id");
                    sysCodingSystem.setId(id);
                    mav.addObject("obj", sysCodingSystem);
                } else {
                    mav.addObject("flag", OpResult.failure);
                    // The reasons are checked in order: if both are "true", only isHasCriterion is
                    // reported. Values are compared with the string "true", so a Boolean true in
                    // the map would not match.
                    if("true".equals(rmap.get("isHasCriterion"))){
						mav.addObject("isHasCriterion", "true");//父节点已存在编码方案，不能添加子节点
					}else if("true".equals(rmap.get("isExistsSystemName"))){
						mav.addObject("isExistsSystemName", "true");//同父节点下存在同名编码体系
					}
                }
            } else {
                // A non-200 reply sets only the failure flag, with neither reason key, so the page
                // cannot tell it from an unexplained refusal.
                log.error("url:" + url + ",error:" + responseMsg.getErrorDesc());
                mav.addObject("flag", OpResult.failure);
            }
        } catch (Exception e) {
            e.printStackTrace();
            mav.addObject("flag", OpResult.failure);
        }
        return mav;
    }

    /**
     * 编辑编码体系节点
     *
     * @return 编码体系修改信息
     * @throws Exception 接口异常
     */
    @RequestMapping("/updateCodingSystem")
    public ModelAndView updateCodingSystem(HttpServletRequest request) throws Exception {

        // Only id, name and remark are sent. Parent and application id are not, so the service
        // must keep those from the stored record.
        String id = request.getParameter("id");
        String systemName = request.getParameter("systemName");
        String systemRemark = request.getParameter("systemRemark");
        ModelAndView mav = new ModelAndView();
        try {
            SysCodingSystem sysCodingSystem = new SysCodingSystem();
            sysCodingSystem.setId(id);
            sysCodingSystem.setSystemName(systemName);
            sysCodingSystem.setSystemRemark(systemRemark);

            String url = RestClientConfig.getRestHost("syscoding") + BASE_REST_URL + "/updateCodingSystem/v1";
            ResponseMsg<Map<String, Object>> responseMsg = RestClient.doPost(url, sysCodingSystem,
                        new GenericType<ResponseMsg<Map<String, Object>>>() {});
            if (responseMsg.getRetCode().equals("200")) {
                Map<String, Object> rmap = responseMsg.getResponseBody();
                // On success "obj" is the bean built here from the request, not a record reloaded
                // from the service.
                if (OpResult.success.toString().equals(rmap.get("flag"))) {
                    mav.addObject("flag", OpResult.success);
                    mav.addObject("obj", sysCodingSystem);
                } else {
                    mav.addObject("flag", OpResult.failure);
                    // Unlike addCodingSystem, only the duplicate-name reason is examined on
                    // update.
                    if("true".equals(rmap.get("isExistsSystemName"))){
						mav.addObject("isExistsSystemName", "true");//同父节点下存在同名编码体系
					}
                }
            } else {
                log.error("url:" + url + ",error:" + responseMsg.getErrorDesc());
                mav.addObject("flag", OpResult.failure);
            }
        } catch (Exception e) {
            e.printStackTrace();
            mav.addObject("flag", OpResult.failure);
        }
        return mav;
    }

    /**
     * 删除编码体系节点
     *
     * @return 编码体系删除信息
     * @throws Exception 接口异常
     */
    @RequestMapping("/deleteCodingSystem")
    public ModelAndView deleteCodingSystem(HttpServletRequest request) throws Exception {

        String id = request.getParameter("id");
        ModelAndView mav = new ModelAndView();
        try {
            String url = RestClientConfig.getRestHost("syscoding") + BASE_REST_URL + "/deleteCodingSystem/v1";
            // The id string is posted as the raw body, as in getCodingSystem.
            ResponseMsg<Map<String, Object>> responseMsg = RestClient.doPost(url, id,
                    new GenericType<ResponseMsg<Map<String, Object>>>() {
                    });
            if (responseMsg.getRetCode().equals("200")) {
                Map<String, Object> rmap = responseMsg.getResponseBody();
                if (OpResult.success.toString().equals(rmap.get("flag"))) {
                    mav.addObject("flag", OpResult.success);
                } else {
                    mav.addObject("flag", OpResult.failure);
                    // Refusal reasons go under "msg" here, whereas addCodingSystem uses separate
                    // attribute keys. isHasChildren is checked before isHasCriterion, so only the
                    // first match is reported.
                    if("true".equals(rmap.get("isHasChildren"))){
						mav.addObject("msg", "isHasChildren");//存在子节点不能删除该节点
					}else if("true".equals(rmap.get("isHasCriterion"))){
						mav.addObject("msg", "isHasCriterion");//存在编码方案，不能删除该编码体系
					}
                }
            } else {
                log.error("url:" + url + ",error:" + responseMsg.getErrorDesc());
                mav.addObject("flag", OpResult.failure);
            }

        } catch (Exception e) {
            e.printStackTrace();
            mav.addObject("flag", OpResult.failure);
        }
        return mav;
    }

    /**
     * 判断编码体系下是否有子节点
     *
     * @return 编码体系下是否有子节点
     * @throws Exception 接口异常
     */
    @RequestMapping("/isHasChildren")
    public ModelAndView isHasChildren(HttpServletRequest request) throws Exception {

        String id = request.getParameter("id");
        // Defaults to false, so a failed call reports "no children" together with a failure flag.
        // The caller must check "flag" before trusting this value.
        boolean isHasChildren = false;
        ModelAndView mav = new ModelAndView();
        try {
            String url = RestClientConfig.getRestHost("syscoding") + BASE_REST_URL + "/isHasChildren/v1";
            ResponseMsg<Boolean> responseMsg = RestClient.doPost(url, id, new GenericType<ResponseMsg<Boolean>>() {
            });
            if (responseMsg.getRetCode().equals("200")) {
                // The Boolean body is unboxed. A null body throws NullPointerException, which the
                // catch below turns into a failure flag while isHasChildren stays false.
                isHasChildren = responseMsg.getResponseBody();
            } else {
                log.error("url:" + url + ",error:" + responseMsg.getErrorDesc());
                mav.addObject("flag", OpResult.failure);
            }
        } catch (Exception e) {
            e.printStackTrace();
            mav.addObject("flag", OpResult.failure);
        }
        mav.addObject("isHasChildren", isHasChildren);
        return mav;
    }

    /**
     * 获取编码方案
     *
     * @return 编码方案数据信息
     * @throws Exception 接口异常
     */
    @RequestMapping("/getCriterionData")
    public ModelAndView getCriterionData(HttpServletRequest request, HttpServletResponse response) throws Exception {
        // No try block: an exception from RestClient propagates to Spring instead of becoming a
        // failure flag.
        String id = request.getParameter("id");
        SysCodingSystemCriterion bean = null;
        // The remote operation is "/getCriterion/v1", not the handler's own path name.
        String url = RestClientConfig.getRestHost("syscoding") + BASE_REST_URL + "/getCriterion/v1";
        ResponseMsg<SysCodingSystemCriterion> responseMsg = RestClient.doPost(url, id,
                new GenericType<ResponseMsg<SysCodingSystemCriterion>>() {
                });
        if (responseMsg.getRetCode().equals("200")) {
            bean = responseMsg.getResponseBody();
        } else {
            log.error("url:" + url + ",error:" + responseMsg.getErrorDesc());
        }
        // Default to empty strings, so the view gets "" rather than null when the criterion or
        // either date is missing.
        String publishDate = "";
        String implementDate = "";
        if (null != bean) {
            if (null != bean.getPublishDate()) {
                // Dates are preformatted here so the page shows them as year-month-day text, not
                // as a raw date object.
                publishDate = sdf.format(bean.getPublishDate());
            }
            if (null != bean.getImplementDate()) {
                implementDate = sdf.format(bean.getImplementDate());
            }
        }
        ModelAndView mav = new ModelAndView();
        mav.addObject("obj", bean);
        mav.addObject("publishDate", publishDate);
        mav.addObject("implementDate", implementDate);
        return mav;
    }

    /**
     * 添加编码方案
     *
     * @return 编码方案添加信息
     * @throws Exception 接口异常
     */
    @RequestMapping("/addCriterion")
    public ModelAndView addCriterion(HttpServletRequest request) throws Exception {
        // dataVo is the whole criterion as a JSON string; appId comes as a separate parameter.
        String dataVo = request.getParameter("dataVo");
        String appId = request.getParameter("appId");
        ModelAndView mav = new ModelAndView();
        try {
            // A missing or empty dataVo fails at once without calling the service.
            if (null != dataVo && !"".equals(dataVo)) {
                // Malformed JSON makes readValue throw; the catch below then reports a failure.
                SysCodingSystemCriterion bean = JsonHelper.getInstance().readValue(dataVo, SysCodingSystemCriterion.class);
                // The request's appId always overwrites any application id present in the JSON.
                bean.setSysApplicationId(appId);
                String url = RestClientConfig.getRestHost("syscoding") + BASE_REST_URL + "/addCriterion/v1";
                ResponseMsg<Map<String, Object>> responseMsg = RestClient.doPost(url, bean,
                    new GenericType<ResponseMsg<Map<String, Object>>>() {
                    });
                if (responseMsg.getRetCode().equals("200")) {
                    Map<String, Object> rmap = responseMsg.getResponseBody();
                    if (OpResult.success.toString().equals(rmap.get("flag"))) {
                        mav.addObject("flag", OpResult.success);
                        // The service's new id is set on the parsed bean, which is returned as
                        // "obj".
                        String id = (String)rmap.get("id");
                        bean.setId(id);
                        mav.addObject("obj", bean);
                    } else {
                        mav.addObject("flag", OpResult.failure);
                        // The reasons are checked in this order and only the first "true" one is
                        // reported under "msg"; a refusal with none of them has no "msg".
                        if("true".equals(rmap.get("isHasChildren"))){
							mav.addObject("msg", "isHasChildren");//该编码体系存在子节点
						}else if("true".equals(rmap.get("isExistsCriterionName"))){
							mav.addObject("msg", "isExistsCriterionName");//编码名称已存在
						}else if("true".equals(rmap.get("isExistsCriterionCode"))){
							mav.addObject("msg", "isExistsCriterionCode");//编码已存在
						}
                    }
                } else {
                    log.error("url:" + url + ",error:" + responseMsg.getErrorDesc());
                    mav.addObject("flag", OpResult.failure);
                }
            } else {
                mav.addObject("flag", OpResult.failure);
            }
        } catch (Exception e) {
            e.printStackTrace();
            mav.addObject("flag", OpResult.failure);
        }
        return mav;
    }

    /**
     * 编辑编码方案
     *
     * @return 编码方案修改信息
     * @throws Exception 接口异常
     */
    @RequestMapping("/updateCriterion")
    public ModelAndView updateCriterion(HttpServletRequest request) throws Exception {
        // Same JSON payload as addCriterion, but no appId is read or set, so the bean is sent
        // exactly as parsed.
        String dataVo = request.getParameter("dataVo");
        ModelAndView mav = new ModelAndView();
        try {
            // Missing or empty input fails without a remote call.
            if (null != dataVo && !"".equals(dataVo)) {
                SysCodingSystemCriterion bean = JsonHelper.getInstance().readValue(dataVo, SysCodingSystemCriterion.class);
                String url = RestClientConfig.getRestHost("syscoding") + BASE_REST_URL + "/updateCriterion/v1";
                ResponseMsg<Map<String, Object>> responseMsg = RestClient.doPost(url, bean,
                        new GenericType<ResponseMsg<Map<String, Object>>>() {
                        });
                if (responseMsg.getRetCode().equals("200")) {
                    Map<String, Object> rmap = responseMsg.getResponseBody();
                    if (OpResult.success.toString().equals(rmap.get("flag"))) {
                        mav.addObject("flag", OpResult.success);
                        // "obj" echoes the parsed input, not a copy returned by the service.
                        mav.addObject("obj", bean);
                    } else {
                        mav.addObject("flag", OpResult.failure);
                        // Only the two duplicate checks apply on update. Name is checked before
                        // code, so a clash on both reports only the name.
                        if("true".equals(rmap.get("isExistsCriterionName"))){
							mav.addObject("msg", "isExistsCriterionName");//编码名称已存在
						}else if("true".equals(rmap.get("isExistsCriterionCode"))){
							mav.addObject("msg", "isExistsCriterionCode");//编码已存在
						}
                    }
                } else {
                    log.error("url:" + url + ",error:" + responseMsg.getErrorDesc());
                    mav.addObject("flag", OpResult.failure);
                }
            } else {
                mav.addObject("flag", OpResult.failure);
            }
        } catch (Exception e) {
            e.printStackTrace();
            mav.addObject("flag", OpResult.failure);
        }
        return mav;
    }

    /**
     * 删除编码方案
     *
     * @return 编码方案删除信息
     * @throws Exception 接口异常
     */
    @RequestMapping("/deleteCriterion")
    public ModelAndView deleteCriterion(HttpServletRequest request) throws Exception {

        String id = request.getParameter("id");
        ModelAndView mav = new ModelAndView();
        try {
            String url = RestClientConfig.getRestHost("syscoding") + BASE_REST_URL + "/deleteCriterion/v1";
            // Unlike deleteCodingSystem, the reply here is a plain Boolean with no reason fields,
            // so a refusal carries no "msg".
            ResponseMsg<Boolean> responseMsg = RestClient.doPost(url, id, new GenericType<ResponseMsg<Boolean>>() {
            });
            if (responseMsg.getRetCode().equals("200")) {
                // Unboxing a null body throws NullPointerException, which the catch turns into a
                // failure flag.
                boolean isSuccess = responseMsg.getResponseBody();
                // A false body and a non-200 reply both end as the same failure flag; only the
                // latter is logged.
                if (isSuccess) {
                    mav.addObject("flag", OpResult.success);
                } else {
                    mav.addObject("flag", OpResult.failure);
                }
            } else {
                log.error("url:" + url + ",error:" + responseMsg.getErrorDesc());
                mav.addObject("flag", OpResult.failure);
            }
        } catch (Exception e) {
            e.printStackTrace();
            mav.addObject("flag", OpResult.failure);
        }
        return mav;
    }

}
