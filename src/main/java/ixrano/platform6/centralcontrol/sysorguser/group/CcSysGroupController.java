/*
 * Forwards user-group management requests from web pages to a remote "sysuser" REST service and
 * turns its replies into view models or JSON maps. Almost every handler reads request parameters,
 * wraps them (often with session values) in a Muti2Bean or Muti3Bean, posts them to a URL built
 * from RestClientConfig.getRestHost("sysuser"), and checks the reply's retCode against the string
 * "200". Write handlers report the outcome as an OpResult ordinal under "result". List handlers
 * return "total" and "rows" for a paged grid. Only getUserListByCondition calls an injected API
 * in-process, and the class holds no mutable state of its own.
 */
package ixrano.platform6.centralcontrol.sysorguser.group;

import ixrano.platform6.api.session.SessionHelper;
import ixrano.platform6.api.session.SessionParam;
import ixrano.platform6.api.syslanguage.SysLanguageAPI;
import ixrano.platform6.api.syslookup.SysLookupAPI;
import ixrano.platform6.api.sysuser.SysUserAPI;
import ixrano.platform6.api.sysuser.dto.SysGroupTl;
import ixrano.platform6.api.sysuser.dto.SysGroupVo;
import ixrano.platform6.api.sysuser.dto.SysUser;
import ixrano.platform6.commons.utils.JsonHelper;
import ixrano.platform6.core.dao.Paging;
import ixrano.platform6.core.jdbc.Page;
import ixrano.platform6.core.properties.PlatformConstant;
import ixrano.platform6.core.rest.client.RestClient;
import ixrano.platform6.core.rest.client.RestClientConfig;
import ixrano.platform6.core.rest.msg.Muti2Bean;
import ixrano.platform6.core.rest.msg.Muti3Bean;
import ixrano.platform6.core.rest.msg.ResponseMsg;

import com.fasterxml.jackson.core.type.TypeReference;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.ws.rs.core.GenericType;

import org.hibernate.annotations.common.util.StringHelper;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.util.Assert;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.servlet.ModelAndView;

/**
 * All request mappings below are relative to /cc/sysgroup.
 */
@Controller
@RequestMapping("/cc/sysgroup")
public class CcSysGroupController {
    /**
     * Records the target URL and the remote error description when a REST call does not return
     * "200".
     */
    private final static Logger log = LoggerFactory.getLogger(CcSysGroupController.class);
    @Autowired
    private SysLanguageAPI sysLanguageAPI;
    /**
     * Called in-process only by getUserListByCondition, while the other user queries go over REST.
     */
    @Autowired
    private SysUserAPI sysUserAPI;
    @Autowired
    private SysLookupAPI sysLookupAPI;

    /**
     * Returns only the view name for the group management page; no data is loaded here, so the
     * page must fetch its data through the other endpoints.
     */
    @RequestMapping("/sysgroupinfo")
    public ModelAndView toSysGroupManager(HttpServletRequest request) {
        ModelAndView mav = new ModelAndView();
        mav.setViewName("ixrano/platform6/centralcontrol/sysgroup/sysgroup");
        return mav;
    }

    /**
     * 同时保存或更新用户组
     */
    @RequestMapping("/saveOrUpdateSysGroups")
    public ModelAndView saveOrUpdateSysGroups(HttpServletRequest request) throws Exception {
        ModelAndView mav = new ModelAndView();
        try {
            // "datas" must hold a JSON array of group objects; a missing parameter or malformed
            // JSON throws inside the try and ends as a failure result carrying the exception
            // message under "error".
            String json = request.getParameter("datas");
            List<SysGroupVo> sysGroupVos = JsonHelper.getInstance().readValue(json, new TypeReference<List<SysGroupVo>>() {
            });
            // Collects the current org id and language code from the session so the remote service
            // can scope the save to them.
            Map<String, Object> sessionParam = SessionParam.makeSessionParam(request, "currentOrgId", "currentLanguageCode");
            Muti2Bean<List<SysGroupVo>, Map<String, Object>> mb = new Muti2Bean<>(sysGroupVos, sessionParam);
            String url = RestClientConfig.getRestHost("sysuser") + "/api/platform6/sysorguser/SysGroup/insertOrUpdateSysGroupsJSP/v1";
            ResponseMsg<String> responseMsg = RestClient.doPost(url, mb, new GenericType<ResponseMsg<String>>() {
            });
            // Any retCode other than "200" is treated as failure; throwing here reuses the catch
            // block, so the remote error description reaches the page under "error".
            if (!responseMsg.getRetCode().equals("200")) {
                log.error("url:" + url + ",error:" + responseMsg.getErrorDesc());
                throw new Exception(responseMsg.getErrorDesc());
            }
            // The result is the enum ordinal, not its name, so the page must compare against the
            // numeric value.
            mav.addObject("result", PlatformConstant.OpResult.success.ordinal());
        } catch (Exception e) {
            mav.addObject("error", e.getMessage());
            mav.addObject("result", PlatformConstant.OpResult.failure.ordinal());
        }
        return mav;
    }


    /**
     * 根据ids删除用户组
     */
    @RequestMapping("/deleteSysGroups")
    public ModelAndView deleteSysGroups(HttpServletRequest request, @RequestBody String[] ids) {
        ModelAndView mav = new ModelAndView();
        try {
            // The ids come from the JSON request body as a string array and are posted unchanged.
            String url = RestClientConfig.getRestHost("sysuser") + "/api/platform6/sysorguser/SysGroup/deleteSysGroupsByIds/v1";
            ResponseMsg<String[]> responseMsg = RestClient.doPost(url, ids, new GenericType<ResponseMsg<String[]>>() {
            });
            if (!responseMsg.getRetCode().equals("200")) {
                throw new Exception(responseMsg.getErrorDesc());
            }
            mav.addObject("result", PlatformConstant.OpResult.success.ordinal());
        } catch (Exception e) {
            // Unlike the save handler, no error text is put in the model, so the page sees only
            // the failure result and the message goes to the log.
            log.error(e.getMessage());
            mav.addObject("result", PlatformConstant.OpResult.failure.ordinal());
        }
        return mav;
    }


    /**
     * @param: page:分页信息,request:前台请求对象包含查询条件;
     * @Decription:获取用户组列表分页数据;
     */
    @RequestMapping("/getSysGroupListByPage")
    @ResponseBody
    public Map<String, Object> getSysGroupListByPage(Page<Map<String, Object>> page, HttpServletRequest request) throws Exception {
        // Sized for exactly the two keys it receives, "total" and "rows".
        Map<String, Object> rest = new HashMap<String, Object>(2);
        String searchName = request.getParameter("searchName");
        String validFlag = request.getParameter("validFlag");
        Map<String, Object> parameter = new HashMap<String, Object>();
        // Blank filters are left out of the map so the remote query does not filter on them; the
        // keys use column-style names, group_name and valid_flag.
        if (searchName != null && !StringHelper.isEmpty(searchName)) {
            parameter.put("group_name", searchName);
        }
        if (validFlag != null && !StringHelper.isEmpty(validFlag)) {
            parameter.put("valid_flag", validFlag);
        }
        // The user's language code is sent among the filters, while the session values travel
        // separately as the third DTO.
        parameter.put("languageCode", SessionHelper.getCurrentUserLanguageCode(request));
        Map<String, Object> sessionParam = SessionParam.makeSessionParam(request, "currentOrgId", "currentLanguageCode");
        Muti3Bean<Page<Map<String, Object>>, Map<String, Object>, Map<String, Object>> mb = new Muti3Bean<>();
        mb.setDto1(page);
        mb.setDto2(parameter);
        mb.setDto3(sessionParam);
        String url = RestClientConfig.getRestHost("sysuser") + "/api/platform6/sysorguser/SysGroup/getListByCondition/v1";
        // The Muti3Bean carries the page, the filters and the session values as dto1, dto2 and
        // dto3, in that order.
        ResponseMsg<Page<Map<String, Object>>> responseMsg = RestClient.doPost(url, mb, new GenericType<ResponseMsg<Page<Map<String, Object>>>>() {
        });
        // On success the incoming page is replaced by the returned one. On failure a
        // RuntimeException propagates to Spring instead of being reported in the map.
        if (responseMsg.getRetCode().equals("200")) {
            page = responseMsg.getResponseBody();
            rest.put("total", page.getEntityCount());
            rest.put("rows", page.getEntities());
            return rest;
        } else {
            log.error("url:" + url + ",error:" + responseMsg.getErrorDesc());
            throw new RuntimeException(responseMsg.getErrorDesc());
        }
    }

    /**
     * @param: request:前台请求对象;
     * @Decription:分页获取用户组中的用户列表;
     */
    @RequestMapping("/getUerListByConditionAndPage")
    public ModelAndView getUerListByConditionAndPage(HttpServletRequest request) {
        ModelAndView mv = new ModelAndView();
        try {
            // Both "page" and "rows" must be integer strings; a missing or non-numeric value makes
            // parseInt throw, which the catch turns into a failure result with the generic
            // message.
            String pageStr = request.getParameter("page");
            String rowsStr = request.getParameter("rows");
            int pageNo = Integer.parseInt(pageStr);
            int pageSize = Integer.parseInt(rowsStr);
            Paging<SysUser> page = new Paging<SysUser>();
            page.setPageNo(pageNo);
            page.setPageSize(pageSize);
            page.setAutoCount(true);
            Map<String, Object> parameter = new HashMap<String, Object>();
            @SuppressWarnings("unchecked")
            Enumeration<String> names = request.getParameterNames();

            // Every other non-empty parameter is copied as a filter. For example,
            // page=2&rows=10&groupId=5&name= yields {groupId=5}: page and rows are skipped and
            // name is dropped as empty.
            while (names.hasMoreElements()) {
                String key = names.nextElement();
                if (!key.equals("page") && !key.equals("rows")) {
                    if (request.getParameter(key) != null
                            && !"".equals(request.getParameter(key))) {
                        parameter.put(key, request.getParameter(key));
                    }
                }
            }

            Muti2Bean<Paging<SysUser>, Map<String, Object>> map = new Muti2Bean<>();
            map.setDto1(page);
            map.setDto2(parameter);

            String url = RestClientConfig.getRestHost("sysuser") + "/api/platform6/sysorguser/SysGroup/getSysUserListByGroupIdAndPage/v1";
            ResponseMsg<Paging<SysUser>> responseMsg = RestClient.doPost(url, map, new GenericType<ResponseMsg<Paging<SysUser>>>() {
            });
            // On a non-200 reply only a log entry is written and the locally built page is kept,
            // so the method still continues to build the list response.
            if (responseMsg.getRetCode().equals("200")) {
                page = responseMsg.getResponseBody();
            } else {
                log.error("url:" + url + ",error:" + responseMsg.getErrorDesc());
            }

            List<SysUser> list = page.getResult();
            if (list != null) {
                // Photo and sign are cleared on each user before the list is returned, so those
                // fields are not sent to the page.
                for (SysUser sysUser : list) {
                    sysUser.setPhoto(null);
                    sysUser.setSign(null);
                }
            }

            // A total of zero gives total 0 and a new empty list, so the page always receives both
            // keys.
            if (null != page && page.getTotalCount() > 0) {
                mv.addObject("total", page.getTotalCount());
                mv.addObject("rows", list);
            } else {
                mv.addObject("total", 0);
                mv.addObject("rows", new ArrayList());
            }
            mv.addObject("result", PlatformConstant.OpResult.success.ordinal());
        } catch (Exception e) {
            mv.addObject("result", PlatformConstant.OpResult.failure.ordinal());
            mv.addObject("msg", "后台处理异常,请联系管理员！");
        }
        return mv;
    }


    /**
     * @param: request:前台请求对象;
     * @Decription:用户添加到用户组;
     */
    @RequestMapping("/saveUserGroup")
    public ModelAndView saveUserGroup(HttpServletRequest request) {
        ModelAndView mav = new ModelAndView();
        try {
            // "datas" is a JSON array of users to add; groupId is checked before the JSON is
            // parsed.
            String datas = request.getParameter("datas");
            String groupId = request.getParameter("groupId");
            // Assert.hasText throws IllegalArgumentException for a null, empty or whitespace-only
            // groupId; the catch turns it into a failure result.
            Assert.hasText(groupId, "参数不正确！");
            List<SysUser> SysUsers = JsonHelper.getInstance().readValue(datas, new TypeReference<List<SysUser>>() {
            });

            // The user list and the target group id are posted together as one two-part body.
            Muti2Bean<List<SysUser>, String> mb = new Muti2Bean<>(SysUsers, groupId);
            String url = RestClientConfig.getRestHost("sysuser") + "/api/platform6/sysorguser/SysGroup/insertUserGroup/v1";
            ResponseMsg<String> responseMsg = RestClient.doPost(url, mb, new GenericType<ResponseMsg<String>>() {
            });
            if (!responseMsg.getRetCode().equals("200")) {
                log.error("url:" + url + ",error:" + responseMsg.getErrorDesc());
                throw new Exception(responseMsg.getErrorDesc());
            }
            mav.addObject("result", PlatformConstant.OpResult.success.ordinal());
        } catch (Exception e) {
            mav.addObject("result", PlatformConstant.OpResult.failure.ordinal());
            mav.addObject("msg", "后台处理异常,请联系管理员！");
        }
        return mav;
    }

    //批量插入
    @RequestMapping("/saveUserGroupByIDs")
    public ModelAndView saveUserGroupByIDs(HttpServletRequest request) {
        ModelAndView mav = new ModelAndView();
        try {
            // "ids" is a comma-separated list of user ids. For example, "u1,u2" becomes [u1, u2]
            // and "a,,b" becomes [a, "", b]; a missing parameter throws on split before groupId is
            // checked, which ends as a failure result.
            String idstring = request.getParameter("ids");
            String groupId = request.getParameter("groupId");
            List<String> ids = new ArrayList<String>();
            ids = Arrays.asList(idstring.split(","));
            Assert.hasText(groupId, "参数不正确！");
            // Only the ids are sent here, not whole user objects as in saveUserGroup.
            Muti2Bean<List<String>, String> mb = new Muti2Bean<List<String>, String>(ids, groupId);
            String url = RestClientConfig.getRestHost("sysuser") + "/api/platform6/sysorguser/SysGroup/insertUserGroupByIDs/batch/v1";
            ResponseMsg<String> responseMsg = RestClient.doPost(url, mb, new GenericType<ResponseMsg<String>>() {
            });
            if (!responseMsg.getRetCode().equals("200")) {
                log.error("url:" + url + ",error:" + responseMsg.getErrorDesc());
                throw new Exception(responseMsg.getErrorDesc());
            }
            mav.addObject("result", PlatformConstant.OpResult.success.ordinal());
        } catch (Exception e) {
            mav.addObject("result", PlatformConstant.OpResult.failure.ordinal());
            mav.addObject("msg", "后台处理异常,请联系管理员！");
        }
        return mav;
    }

    /**
     * @param: request:前台请求对象;
     * @Decription:从用户组中删除用户;
     */
    @RequestMapping("/deleteUserGroup")
    public ModelAndView deleteUserGroup(HttpServletRequest request) {
        ModelAndView mav = new ModelAndView();
        try {
            // Takes the same input as saveUserGroup (a JSON user array plus a groupId that must
            // have text) but posts it to the removal endpoint.
            String datas = request.getParameter("datas");
            String groupId = request.getParameter("groupId");
            Assert.hasText(groupId, "参数不正确！");
            List<SysUser> SysUsers = JsonHelper.getInstance().readValue(datas, new TypeReference<List<SysUser>>() {
            });

            Muti2Bean<List<SysUser>, String> mb = new Muti2Bean<>(SysUsers, groupId);
            String url = RestClientConfig.getRestHost("sysuser") + "/api/platform6/sysorguser/SysGroup/deleteUserGroupJSP/v1";
            ResponseMsg<String> responseMsg = RestClient.doPost(url, mb, new GenericType<ResponseMsg<String>>() {
            });
            if (!responseMsg.getRetCode().equals("200")) {
                log.error("url:" + url + ",error:" + responseMsg.getErrorDesc());
                throw new Exception(responseMsg.getErrorDesc());
            }
            mav.addObject("result", PlatformConstant.OpResult.success.ordinal());
        } catch (Exception e) {
            mav.addObject("result", PlatformConstant.OpResult.failure.ordinal());
            mav.addObject("msg", "后台处理异常,请联系管理员！");
        }
        return mav;
    }

    /**
     * @param: request groupName
     * @Decription:校验用户组名称有效性;
     */
    @RequestMapping("/checkGroupNameValid")
    @ResponseBody
    public String checkGroupNameValid(String groupName, HttpServletRequest request) {
        // Returns null when the name is free, "<name> 已存在" when a group with that name exists, and
        // a fixed message when the name is null or whitespace only.
        String retValue = null;
        if (groupName != null && groupName.trim().length() != 0) {
            // Only the language code is taken from the session, so the name lookup is scoped by
            // language.
            Map<String, Object> sessionParam = SessionParam.makeSessionParam(request, "currentLanguageCode");
            SysGroupTl sysGroupTl = null;
            Muti2Bean<String, Map<String, Object>> mb = new Muti2Bean<>(groupName, sessionParam);
            String url = RestClientConfig.getRestHost("sysuser") + "/api/platform6/sysorguser/SysGroup/getSysGroupTlByGroupName/v1";
            ResponseMsg<SysGroupTl> responseMsg = RestClient.doPost(url, mb, new GenericType<ResponseMsg<SysGroupTl>>() {
            });
            // A failed lookup is only logged and leaves sysGroupTl null, so the name is then
            // reported as available.
            if (!responseMsg.getRetCode().equals("200")) {
                log.error("url:" + url + ",error:" + responseMsg.getErrorDesc());
            } else {
                sysGroupTl = responseMsg.getResponseBody();
            }
            if (null == sysGroupTl) {
                retValue = null;
            } else {
                // The message puts a space before and after the name, e.g. " Admins 已存在".
                retValue = " " + groupName + " 已存在";
            }
            return retValue;
        }
        return "该字段值不允许为空!";
    }

    /**
     * @Decription: 根据父节点Id查询用户组
     */
    @RequestMapping("/getSysGroupTlByParentId")
    public ModelAndView getSysGroupTlByParentId(HttpServletRequest request) {
        // Stays null when the remote call fails, so "rows" is then null in the model.
        Collection<SysGroupTl> list = null;
        String parentId = request.getParameter("id");
        String url = RestClientConfig.getRestHost("sysuser") + "/api/platform6/sysorguser/SysGroup/getSysGroupTlByParentId/v1";
        // The parent id is posted as a raw string body; if the "id" parameter is missing, null is
        // posted.
        ResponseMsg<List<SysGroupTl>> responseMsg = RestClient.doPost(url, parentId, new GenericType<ResponseMsg<List<SysGroupTl>>>() {
        });
        if (!responseMsg.getRetCode().equals("200")) {
            log.error("url:" + url + ",error:" + responseMsg.getErrorDesc());
        } else {
            list = responseMsg.getResponseBody();
        }
        ModelAndView mav = new ModelAndView();
        mav.addObject("rows", list);
        return mav;
    }

    //删除指定组及子组
    @RequestMapping("/deleteSysGroupTlAll")
    public void deleteSysGroupTlAll(String ids) {
        Assert.notNull(ids);
        String url = RestClientConfig.getRestHost("sysuser") + "/api/platform6/sysorguser/SysGroup/deleteSysGroupTlAll/v1";
        ResponseMsg<List<SysGroupTl>> responseMsg = RestClient.doPost(url, ids, new GenericType<ResponseMsg<List<SysGroupTl>>>() {
        });
        if (!responseMsg.getRetCode().equals("200")) {
            log.error("url:" + url + ",error:" + responseMsg.getErrorDesc());
            throw new RuntimeException(responseMsg.getErrorDesc());
        }
    }


    /**
     * 根据ids删除用户组记录
     *
     * @param request
     * @return
     */
    @RequestMapping("/deleteSysGroupTl")
    public ModelAndView deleteSysGroupTl(HttpServletRequest request) throws Exception {
        ModelAndView mav = new ModelAndView();
        try {
            // The raw "ids" string is posted to the updateSysGroupTl endpoint; any non-200 reply
            // or exception yields a failure result with the message 删除失败.
            String ids = request.getParameter("ids");
            String url = RestClientConfig.getRestHost("sysuser") + "/api/platform6/sysorguser/SysGroup/updateSysGroupTl/v1";
            ResponseMsg<String> responseMsg = RestClient.doPost(url, ids, new GenericType<ResponseMsg<String>>() {
            });
            if (!responseMsg.getRetCode().equals("200")) {
                throw new Exception(responseMsg.getErrorDesc());
            }
            mav.addObject("result", PlatformConstant.OpResult.success.ordinal());
        } catch (Exception e) {
            mav.addObject("result", PlatformConstant.OpResult.failure.ordinal());
            mav.addObject("msg", "删除失败");
        }
        return mav;
    }

    /**
     * @param: request:前台请求对象;
     * @Decription:获取用户信息列表;
     */
    @RequestMapping("/getUserListByCondition")
    public ModelAndView getUserListByCondition(HttpServletRequest request) {
        ModelAndView mv = new ModelAndView();
        try {
            // Page, rows and the filter map are built exactly as in getUerListByConditionAndPage.
            String pageStr = request.getParameter("page");
            String rowsStr = request.getParameter("rows");
            int pageNo = Integer.parseInt(pageStr);
            int pageSize = Integer.parseInt(rowsStr);
            Paging<SysUser> page = new Paging<SysUser>();
            page.setPageNo(pageNo);
            page.setPageSize(pageSize);
            page.setAutoCount(true);
            Map<String, Object> parameter = new HashMap<String, Object>();
            @SuppressWarnings("unchecked")
            Enumeration<String> names = request.getParameterNames();

            while (names.hasMoreElements()) {
                String key = names.nextElement();
                if (!key.equals("page") && !key.equals("rows")) {
                    if (request.getParameter(key) != null
                            && !"".equals(request.getParameter(key))) {
                        parameter.put(key, request.getParameter(key));
                    }
                }
            }
            SessionParam.makeSessionParam(request, "systemDefaultLanguageCode", "currentLanguageCode");
            // The query runs through the injected SysUserAPI in-process rather than over REST, and
            // the returned page replaces the local one.
            page = sysUserAPI.getPageList(page, parameter);
            List<SysUser> list = page.getResult();
            if (list != null) {
                // Photo and sign are cleared here too before the rows are returned.
                for (SysUser sysUser : list) {
                    sysUser.setPhoto(null);
                    sysUser.setSign(null);
                }
            }
            if (null != page && page.getTotalCount() > 0) {
                mv.addObject("total", page.getTotalCount());
                mv.addObject("rows", list);
            } else {
                mv.addObject("total", 0);
                mv.addObject("rows", new ArrayList());
            }
            mv.addObject("result", PlatformConstant.OpResult.success.ordinal());
        } catch (Exception e) {
            mv.addObject("result", PlatformConstant.OpResult.failure.ordinal());
            mv.addObject("msg", "后台处理异常,请联系管理员！");
        }
        return mv;
    }

    /**
     * @param: request:前台请求对象;
     * @Decription:获取不在指定用户组中的用户信息列表，用于给用户组加用户;
     */
    @RequestMapping("/getUserListByPage/{exclude_groupId}")
    public ModelAndView getUserListByPage(HttpServletRequest request, @PathVariable("exclude_groupId") String exclude_groupId) {
        ModelAndView mv = new ModelAndView();
        try {
            String pageStr = request.getParameter("page");
            String rowsStr = request.getParameter("rows");
            int pageNo = Integer.parseInt(pageStr);
            int pageSize = Integer.parseInt(rowsStr);
            Paging<SysUser> page = new Paging<SysUser>();
            page.setPageNo(pageNo);
            page.setPageSize(pageSize);
            page.setAutoCount(true);
            Map<String, Object> parameter = new HashMap<String, Object>();
            @SuppressWarnings("unchecked")
            Enumeration<String> names = request.getParameterNames();

            while (names.hasMoreElements()) {

                String key = names.nextElement();
                if (!key.equals("page") && !key.equals("rows")) {
                    if (null != request.getParameter(key)
                            && !"".equals(request.getParameter(key))) {
                        parameter.put(key, request.getParameter(key));
                    }
                }
            }
            // The Void third slot is never set; only the page and the filters are sent.
            Muti3Bean<Paging<SysUser>, Map<String, Object>, Void> mutiBean = new Muti3Bean<Paging<SysUser>, Map<String, Object>, Void>();
            mutiBean.setDto1(page);
            mutiBean.setDto2(parameter);
            String url = "";
            // The group id is placed directly into the remote URL path between the endpoint name
            // and /v1.
            url = RestClientConfig.getRestHost("sysuser") + "/api/platform6/sysorguser/SysGroup/getSysUserListExcludeGroupId/" + exclude_groupId + "/v1";

            ResponseMsg<Paging<SysUser>> responseMsg = RestClient.doPost(url, mutiBean, new GenericType<ResponseMsg<Paging<SysUser>>>() {
            });
            // The retCode is not checked here; the body is used as is, and if it is null the
            // following getResult throws, which the catch reports as failure.
            page = responseMsg.getResponseBody();

            List<SysUser> list = page.getResult();
            // Rows are returned as received, without clearing photo or sign.
            if (null != page && page.getTotalCount() > 0) {
                mv.addObject("total", page.getTotalCount());
                mv.addObject("rows", list);
            } else {
                mv.addObject("total", 0);
                mv.addObject("rows", new ArrayList());
            }
            mv.addObject("result", PlatformConstant.OpResult.success.ordinal());
        } catch (Exception e) {
            // The stack trace goes to standard error rather than the logger before the failure
            // result and the generic message are set.
            e.printStackTrace();
            mv.addObject("result", PlatformConstant.OpResult.failure.ordinal());
            mv.addObject("msg", "后台处理异常,请联系管理员！");
        }
        return mv;
    }
}
