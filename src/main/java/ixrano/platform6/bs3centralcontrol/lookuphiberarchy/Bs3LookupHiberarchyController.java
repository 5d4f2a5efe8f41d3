/*
 * Serves the pages and actions for a hierarchical lookup tree by forwarding each request to a
 * remote REST service on the "syslookup" host. Each handler builds its URL from that host, the
 * fixed base path and an operation segment, then calls RestClient with a ResponseMsg generic type.
 * Any retCode other than "200" is treated as failure. The tree loader and the add/edit page
 * handler let that failure propagate as an exception. The save, delete and search handlers catch
 * it and return a model holding a failure flag and the error text. The instance keeps no state
 * beyond static constants.
 */
package ixrano.platform6.bs3centralcontrol.lookuphiberarchy;

import ixrano.platform6.api.commonselect.ZTreeNode;
import ixrano.platform6.api.session.SessionHelper;
import ixrano.platform6.api.syslookup.dto.LookupHiberarchyDTO;
import ixrano.platform6.api.syspermissionresource.permissionanalysis.core.support.LoaderConstant;
import ixrano.platform6.commons.utils.JsonHelper;
import ixrano.platform6.core.properties.PlatformConstant;
import ixrano.platform6.core.rest.client.RestClient;
import ixrano.platform6.core.rest.client.RestClientConfig;
import ixrano.platform6.core.rest.msg.ResponseMsg;

import com.fasterxml.jackson.core.type.TypeReference;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.ws.rs.core.GenericType;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.ServletRequestUtils;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.servlet.ModelAndView;

/**
 * 数据字典.
 */
@Controller
@Scope("prototype")
@RequestMapping("/cc/lookupHiberarchy")
public class Bs3LookupHiberarchyController implements LoaderConstant {

    private static final Logger LOGGER = LoggerFactory.getLogger(Bs3LookupHiberarchyController.class);

    /**
     * Base path on the syslookup host; every handler appends an operation segment to it, such as
     * "/save/v1" or "/deleteById/v1".
     */
    private static final String _REST_URL = "/api/platform6/lookuphiberarchyrest";

    /**
     * 跳转数据字典层级管理界面.
     *
     * @param request  the request
     * @param reponse  the reponse
     * @return the model and view
     */
    @RequestMapping(value = "toLookupHiberarchyManage")
    public ModelAndView toSysLookupHiberarchyManage(HttpServletRequest request, HttpServletResponse reponse) {

        ModelAndView mav = new ModelAndView();

        mav.setViewName("ixrano/platform6/bs3centralcontrol/" + "lookuphiberarchy/SysLookupHiberarchyManage");

        // Set on the request rather than on the ModelAndView; the value matches the
        // "/operation/..." mappings of this controller relative to the context root.
        request.setAttribute("url", "cc/lookupHiberarchy/operation/");
        return mav;
    }

    /**
     * 根据父节点获取子节点的方法.
     * Gets sys lookup type by parent id.
     *
     * @return 返回的树节点.
     */
    @RequestMapping("/operation//gettree/{level}/{appid}")
    @ResponseBody
    public List<ZTreeNode> getSysLookupHiberarchyByParentId(@PathVariable("level") int level,
                                                            @PathVariable("appid") String appid,
                                                            @RequestParam(required = false) String id) {
        // Without an id the root node "-1" is loaded at the level given in the path; with an id
        // the path level is ignored and 1 is sent. For example, /gettree/3/app1 calls
        // getZtreeNode/-1/3/app1, but adding id=abc calls getZtreeNode/abc/1/app1.
        if (id == null) {
            id = "-1";
        } else {
            level = 1;
        }

        // This empty list is replaced by the response body on success; the failure path throws, so
        // it is never returned as an error result.
        List<ZTreeNode> result = new ArrayList<ZTreeNode>();
        try {

            //编写restUrl
            String url = RestClientConfig.getRestHost("syslookup") + _REST_URL
                    + "/getZtreeNode/" + id + "/" + level + "/" + appid;
            ResponseMsg<List<ZTreeNode>> responseMsg = RestClient.doGet(url, new GenericType<ResponseMsg<List<ZTreeNode>>>() {
            });

            if (!responseMsg.getRetCode().equals("200")) {
                LOGGER.error("url:" + url + ",error:" + responseMsg.getErrorDesc());
                // Thrown inside the try so the catch below logs it and rewraps it the same way as
                // transport errors.
                throw new Exception(responseMsg.getErrorDesc());
            }
            result = responseMsg.getResponseBody();
        } catch (Exception ex) {
            LOGGER.error(ex.getMessage());
            ex.printStackTrace();
            // Wrapped as an unchecked exception because the method declares no checked exceptions;
            // the failure reaches Spring's exception handling instead of returning a list.
            throw new IllegalStateException(ex.getMessage(), ex);
        }
        return result;

    }

    /**
     * 跳转新增或编辑页面.
     *
     * @param type    判断是新增还是编辑.
     * @param id      主键ID.
     * @param request the request
     * @return the model and view
     */
    @RequestMapping(value = "/operation/{type}/{id}")
    public ModelAndView toInsertOrModifySysLookupHiberarchy(@PathVariable("type") String type,
                                                            @PathVariable("id") String id,
                                                            HttpServletRequest request) throws Exception {
        ModelAndView mav = new ModelAndView();
        //编写restUrl
        String url = RestClientConfig.getRestHost("syslookup") + _REST_URL + "/get/v1/" + id;
        ResponseMsg<LookupHiberarchyDTO> responseMsg = RestClient.doGet(url, new GenericType<ResponseMsg<LookupHiberarchyDTO>>() {
        });
        if (responseMsg.getRetCode().equals("200")) {
            LookupHiberarchyDTO dto = responseMsg.getResponseBody();
            // Only "Edit" puts the DTO in the model, after overwriting its language code with the
            // session's current one; other types get only url and id.
            if ("Edit".equals(type)) {
                dto.setSysLanguageCode(SessionHelper.getCurrentLanguageCode());
                mav.addObject("sysLookupHiberarchyDTO", dto);
            }
            // This is the full REST URL including the id, not the page-relative url set by the
            // management handler.
            mav.addObject("url", url);
            mav.addObject("id", id);
            // The view name ends with the raw path type, so type "Edit" selects
            // ".../SysLookupHiberarchyEdit" and any other value selects a view of its own name.
            mav.setViewName("ixrano/platform6/bs3centralcontrol/" + "lookuphiberarchy/SysLookupHiberarchy" + type);
        } else {
            LOGGER.error("url:" + url + ",error:" + responseMsg.getErrorDesc());
            // Unlike the action handlers below, this page handler throws rather than returning a
            // failure flag, matching its declared throws clause.
            throw new Exception(responseMsg.getErrorDesc());
        }

        return mav;
    }

    /**
     * 新增保存或编辑保存
     *
     * @param request the request
     * @return the model and view
     */
    @RequestMapping(value = "/operation/save", method = RequestMethod.POST)
    public ModelAndView toSaveSysLookupHiberarchy(HttpServletRequest request) {
        //从页面获取数据
        String jsonData = ServletRequestUtils.getStringParameter(request, "data", "");

        //直接获取应用ID
        String appid = ServletRequestUtils.getStringParameter(request, "appid", "");

        // Pattern used by JsonHelper for date fields inside the submitted JSON, for example
        // "2020-01-31".
        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

        LookupHiberarchyDTO tree = JsonHelper.getInstance().readValue(jsonData, dateFormat, new TypeReference<LookupHiberarchyDTO>() {
        });
        ModelAndView mav = new ModelAndView();
        ZTreeNode treeNode = new ZTreeNode();

        try {
            // An empty-string id selects insert and anything else selects update; a null id is not
            // equal to "" and so takes the update branch.
            if ("".equals(tree.getId())) {
                tree.setParentId(tree.getParentId());
                // New records take their language from the session and their application id from
                // the "appid" request parameter, not from the JSON.
                tree.setSysLanguageCode(SessionHelper.getCurrentLanguageCode());
                tree.setSysApplicationId(appid);

                //编写restUrl
                String url = RestClientConfig.getRestHost("syslookup") + _REST_URL + "/save/v1";

                ResponseMsg<String> responseMsg = RestClient.doPost(url, tree, new GenericType<ResponseMsg<String>>() {
                });

                if (!responseMsg.getRetCode().equals("200")) {
                    LOGGER.error("url:" + url + ",error:" + responseMsg.getErrorDesc());
                    throw new Exception(responseMsg.getErrorDesc());
                }

                // Type "1" marks an insert for the page. The node id is the string the save
                // service returns, and its child count starts at 0.
                mav.addObject("type", "1");
                HashMap<String, Object> attr = new HashMap<>(1);
                //新增的节点子节点数为0
                attr.put("count", 0);
                treeNode.setAttributes(attr);
                treeNode.setId(responseMsg.getResponseBody());

            } else {

                //编写restUrl
                String url = RestClientConfig.getRestHost("syslookup") + _REST_URL + "/updateAll/v1";

                // The update service returns an Integer row count, which is exposed as
                // "updateCount" together with type "2".
                ResponseMsg<Integer> responseMsg = RestClient.doPost(url, tree, new GenericType<ResponseMsg<Integer>>() {
                });

                if (!responseMsg.getRetCode().equals("200")) {
                    LOGGER.error("url:" + url + ",error:" + responseMsg.getErrorDesc());
                    throw new Exception(responseMsg.getErrorDesc());
                }
                Integer count = responseMsg.getResponseBody();
                mav.addObject("updateCount", count.intValue());
                mav.addObject("type", "2");
                treeNode.setId(tree.getId());
            }
            // Shared tail for both branches: the node gets the parent id, uses typeValue as its
            // display text and starts expanded, and "pid" repeats the parent id so the page can
            // find where to place it.
            mav.addObject("flag", PlatformConstant.OpResult.success);
            treeNode.set_parentId(tree.getParentId());
            treeNode.setText(tree.getTypeValue());
            treeNode.setState("open");
            mav.addObject("data", treeNode);
            mav.addObject("pid", tree.getParentId());

        } catch (Exception e) {
            // Any failure, including a non-200 reply rethrown above, is reported through "flag"
            // and "error" in the model instead of an HTTP error status.
            LOGGER.error(e.getMessage());
            mav.addObject("error", e.getMessage());
            mav.addObject("flag", PlatformConstant.OpResult.failure);
        }
        return mav;
    }

    /**
     * 删除数据字典树数据.
     *
     * @param ids the ids
     * @return the model and view
     */
    @RequestMapping(value = "/operation/delete", method = RequestMethod.POST)
    public ModelAndView toDeleteSysLookupHiberarchy(@RequestBody String[] ids,
                                                    HttpServletRequest request) {

        // The id array from the request body is posted unchanged; the service's deleted-row count
        // is returned under "updateCount", the same key the update branch of save uses.
        ModelAndView mav = new ModelAndView();
        try {
            //编写restUrl
            String url = RestClientConfig.getRestHost("syslookup") + _REST_URL + "/deleteById/v1";

            ResponseMsg<Integer> responseMsg = RestClient.doPost(url, ids, new GenericType<ResponseMsg<Integer>>() {
            });

            if (!responseMsg.getRetCode().equals("200")) {
                LOGGER.error("url:" + url + ",error:" + responseMsg.getErrorDesc());
                throw new Exception(responseMsg.getErrorDesc());
            }

            Integer deleteCount = responseMsg.getResponseBody();
            mav.addObject("updateCount", deleteCount.intValue());
            mav.addObject("flag", PlatformConstant.OpResult.success);
        } catch (Exception ex) {
            LOGGER.error(ex.getMessage());
            mav.addObject("error", ex.getMessage());
            mav.addObject("flag", PlatformConstant.OpResult.failure);
        }
        return mav;
    }

    /**
     * 判断编码是否已存在.
     *
     * @param lookuptype 判断是否存在编码.
     * @return the model and view
     */
    @RequestMapping(value = "/operation//searchlookuptype/{lookuptype}", method = RequestMethod.POST)
    public ModelAndView toCountSysLookupHiberarchyByLookupType(@PathVariable("lookuptype") String lookuptype,
                                                               HttpServletRequest request) {

        // The code is posted as the request body rather than in the URL; the count from the
        // service is passed to the model without being interpreted here.
        ModelAndView mav = new ModelAndView();

        try {
            //编写restUrl
            String url = RestClientConfig.getRestHost("syslookup") + _REST_URL + "/searchBylookuptype/v1";

            ResponseMsg<Integer> responseMsg = RestClient.doPost(url, lookuptype, new GenericType<ResponseMsg<Integer>>() {
            });

            if (!responseMsg.getRetCode().equals("200")) {
                LOGGER.error("url:" + url + ",error:" + responseMsg.getErrorDesc());
                throw new Exception(responseMsg.getErrorDesc());
            }
            //返回编码个数
            Integer count = responseMsg.getResponseBody();
            mav.addObject("count", count.intValue());

            mav.addObject("flag", PlatformConstant.OpResult.success);
        } catch (Exception ex) {
            LOGGER.error(ex.getMessage());
            mav.addObject("error", ex.getMessage());
            mav.addObject("flag", PlatformConstant.OpResult.failure);
        }
        return mav;
    }

    /**
     * 根据头结点编码，查找完整的子节点.
     *
     * @param lookupTypeCode the lookutypeCode
     * @return the model and view
     */
    @RequestMapping(value = "/searchTopLookupType/{lookupTypeCode}")
    public ModelAndView toSearchSysLookupHiberarchy2(@PathVariable("lookupTypeCode") String lookupTypeCode,
                                                     HttpServletRequest request) {

        // Mapped outside "/operation", unlike the other actions; the type code is posted as the
        // body and the list of DTOs returned is placed under "sysLookupHiberarchyDTOs".
        ModelAndView mav = new ModelAndView();

        try {
            //编写restUrl
            String url = RestClientConfig.getRestHost("syslookup") + _REST_URL + "/searchTopBylookuptype/v1";
            ResponseMsg<List<LookupHiberarchyDTO>> responseMsg = RestClient.doPost(url, lookupTypeCode, new GenericType<ResponseMsg<List<LookupHiberarchyDTO>>>() {
            });

            if (!responseMsg.getRetCode().equals("200")) {
                LOGGER.error("url:" + url + ",error:" + responseMsg.getErrorDesc());
                throw new Exception(responseMsg.getErrorDesc());
            }

            List<LookupHiberarchyDTO> dtos = responseMsg.getResponseBody();
            mav.addObject("sysLookupHiberarchyDTOs", dtos);
            mav.addObject("flag", PlatformConstant.OpResult.success);

        } catch (Exception ex) {
            LOGGER.error(ex.getMessage());
            mav.addObject("error", ex.getMessage());
            mav.addObject("flag", PlatformConstant.OpResult.failure);
        }
        return mav;
    }

    /**
     * 获取头节点的直属子节点.
     *
     * @param pid      点id
     * @param request the request
     * @return the model and view
     */
    @RequestMapping(value = "/searchNextlookuptype/{pid}")
    public ModelAndView toSearchNextSysLookupHiberarchy(@PathVariable("pid") String pid,
                                                        HttpServletRequest request) {

        // Posts the parent id to searchNextBylookuptype and stores the returned children under the
        // same model key as the top-level search, so one view can render either result.
        ModelAndView mav = new ModelAndView();

        try {
            //编写restUrl
            String url = RestClientConfig.getRestHost("syslookup") + _REST_URL + "/searchNextBylookuptype/v1";

            ResponseMsg<List<LookupHiberarchyDTO>> responseMsg = RestClient.doPost(url, pid, new GenericType<ResponseMsg<List<LookupHiberarchyDTO>>>() {
            });

            if (!responseMsg.getRetCode().equals("200")) {
                LOGGER.error("url:" + url + ",error:" + responseMsg.getErrorDesc());
                throw new Exception(responseMsg.getErrorDesc());
            }
            //返回所有的子节点
            List<LookupHiberarchyDTO> dtos = responseMsg.getResponseBody();
            mav.addObject("sysLookupHiberarchyDTOs", dtos);
            mav.addObject("flag", PlatformConstant.OpResult.success);
        } catch (Exception ex) {
            LOGGER.error(ex.getMessage());
            mav.addObject("error", ex.getMessage());
            mav.addObject("flag", PlatformConstant.OpResult.failure);
        }
        return mav;
    }
}
