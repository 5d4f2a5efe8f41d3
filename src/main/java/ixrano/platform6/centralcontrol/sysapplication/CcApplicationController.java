/*
 * Spring MVC controller under /cc/sysapp that manages subsystem applications for central control.
 * It renders the manager page, lists, saves, deletes and checks the codes of applications, builds
 * application tree nodes for menu management, and seeds a default menu tree with its access rows
 * for one application. Every remote call follows one pattern: a URL is built from
 * RestClientConfig.getRestHost plus a fixed path, RestClient is called with a GenericType wrapping
 * ResponseMsg, a retCode string of "200" counts as success, and anything else is logged with the
 * URL and error description. Deleting and initializing depend on each other through the root menu.
 * initSysMenu gives the root menu the same id as the application, and deleteSysApps refuses any
 * application for which a menu with that id exists. Local lookups go through the injected API
 * beans rather than REST.
 */
package ixrano.platform6.centralcontrol.sysapplication;

import ixrano.platform6.api.application.SysApplicationAPI;
import ixrano.platform6.api.application.dto.SysApplication;
import ixrano.platform6.api.session.SessionHelper;
import ixrano.platform6.api.sysaccesscontrol.SysAccesscontrolAPI;
import ixrano.platform6.api.sysaccesscontrol.dto.SysAccesscontrol;
import ixrano.platform6.api.syslookup.SysLookupAPI;
import ixrano.platform6.api.sysmenu.SysMenuAPI;
import ixrano.platform6.api.sysmenu.dto.SysMenu;
import ixrano.platform6.api.sysuser.SysRoleAPI;
import ixrano.platform6.commons.utils.ComUtil;
import ixrano.platform6.commons.utils.JsonHelper;
import ixrano.platform6.commons.utils.web.TreeNode;
import ixrano.platform6.core.properties.PlatformConstant;
import ixrano.platform6.core.rest.client.RestClient;
import ixrano.platform6.core.rest.client.RestClientConfig;
import ixrano.platform6.core.rest.msg.ResponseMsg;
import ixrano.platform6.core.web.IxranoResponseBody;

import com.fasterxml.jackson.core.type.TypeReference;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.ws.rs.core.GenericType;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.ServletRequestUtils;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.servlet.ModelAndView;

/**
 * 子系统定义.
 */
@Controller
@RequestMapping(value = "/cc/sysapp")
public class CcApplicationController {
    /**
     * Shared by all handlers: debug on a successful fetch, and error with the URL and remote error
     * description on a non-200 reply.
     */
    private static Logger    log = LoggerFactory.getLogger(CcApplicationController.class);
    @Autowired
    private SysLookupAPI     sysLookupAPI;
    /**
     * Used for name lookup when a delete is refused, for the full application list in
     * querySysApplication, and for the per-user list in both tree handlers.
     */
    @Autowired
    private SysApplicationAPI sysApplicationAPI;
    /**
     * Looked up by application id to detect an initialized root menu (in delete and init), and
     * used to insert and reload menus in initSysMenu.
     */
    @Autowired
    private SysMenuAPI       sysMenuAPI;
    /**
     * Receives the access-control rows that initSysMenu builds for the sysadmin role.
     */
    @Autowired
    private SysAccesscontrolAPI sysAccAPI;
    @Autowired
    private SysRoleAPI sysRoleAPI;
    /** .
     * 跳转到系统应用管理页面
     * @param request request
     * @return modelAndView
     */
    @RequestMapping(value = "/sysappinfo")
    public ModelAndView toManagerJsp(HttpServletRequest request) {
        // The view name is a fixed page path; the model carries only the two values added below.
        ModelAndView mav = new ModelAndView();
        mav.setViewName("avicit/platform6/centralcontrol/sysapp/sysApplicationManager");
        mav.addObject("dId", "1");
        // Gives the page a base path whose last segment is the current time in milliseconds, e.g.
        // platform/cc/sysapp/<millis>, which fits the {timestamp} segment in the allSysApps and
        // initM mappings.
        mav.addObject("url", "platform/cc/sysapp/" + System.currentTimeMillis());
        return mav;
    }

    /** .
     * 获取系统应用List，返回JSON
     * @param request request
     * @return ModelAndView          .
     */
    @RequestMapping(value = "/{timestamp}/allSysApps")
    public ModelAndView getSysApps(HttpServletRequest request, @PathVariable("timestamp") long timestamp) {
        ModelAndView mav = new ModelAndView();
        // The optional "param" request parameter is a JSON object of query conditions; when it is
        // absent or empty, an empty map is posted instead.
        String json = request.getParameter("param");
        Map<String,Object> paramMap = new HashMap<String,Object>();
        if(json != null && !"".equals(json)){
            // Parses the JSON text into a generic map that is forwarded to the remote query
            // unchanged, so the keys it accepts are decided by the remote service.
            paramMap = JsonHelper.getInstance().readValue(json,new TypeReference<Map<String,Object>>(){});
        }
        List<Map<String,Object>> result = null;
        String url = RestClientConfig.getRestHost("sysapplication") + "/api/platform6/sysapplication/SysApplication/querySysApplicationsForCC/v2";
        // The map travels as the POST body, and the reply is read as a list of maps, one per
        // application row.
        ResponseMsg<List<Map<String,Object>>> responseMsg = RestClient.doPost(url, paramMap, new GenericType<ResponseMsg<List<Map<String,Object>>>>(){});
        // Only the exact string "200" counts as success; any other code makes the handler return
        // null instead of a model.
        if(responseMsg.getRetCode().equals("200")){
            result = responseMsg.getResponseBody();
            // Rows are passed to the view as the remote service sent them, with no conversion to
            // SysApplication.
            mav.addObject("rows", result);
            log.debug("成功获取SysApplication数据");
        } else {
            log.error("url:" + url + ",error:" + responseMsg.getErrorDesc());
            return null;
        }
        return mav;
    }

    /** .
     * 删除
     * @param request request          .
     * @return IxranoResponseBody
     */
    @RequestMapping(value = "/delete", method = RequestMethod.POST)
    @ResponseBody
    public IxranoResponseBody deleteSysApps(HttpServletRequest request) {
        // ids is a comma-separated list of application ids, e.g. "a,b"; each part is checked in
        // order before anything is deleted.
        String ids = ServletRequestUtils.getStringParameter(request, "ids", "");
        for (String id : ids.split(",")) {
            // A menu whose id equals an application id is that application's root menu (see
            // initSysMenu), so a non-null result means the application still has a menu tree.
            SysMenu menu = sysMenuAPI.getSysMenuById(id);
            if (menu != null) {
                // The first application that has a menu stops the whole request, so none of the
                // listed ids are deleted; its name is looked up only to build the message.
                return new IxranoResponseBody(PlatformConstant.OpResult.failure, "【" + sysApplicationAPI.getAllSysApplicationNameById(id) + "】有菜单资源，删除失败！");
            }
        }
        // Only the remote delete is inside the try; an exception thrown during the menu check
        // above propagates out of the handler.
        try {
            String url = RestClientConfig.getRestHost("sysapplication") + "/api/platform6/sysapplication/SysApplication/deleteSysApplicationByIds/v2";
            // The raw comma string, not a split list, is posted as the body, so the remote side
            // does its own splitting.
            ResponseMsg<List<Map<String,Object>>> responseMsg = RestClient.doPost(url, ids, new GenericType<ResponseMsg<List<Map<String,Object>>>>(){});
            if(responseMsg.getRetCode().equals("200")){
                return new IxranoResponseBody(PlatformConstant.OpResult.success);
            } else {
                log.error("url:" + url + ",error:" + responseMsg.getErrorDesc());
                return new IxranoResponseBody(PlatformConstant.OpResult.failure, responseMsg.getErrorDesc());
            }
        } catch (Exception e) {
            // Exceptions are logged at debug level with the stack trace and turned into a failure
            // response that carries the exception message.
            log.debug(e.getMessage(),e);
            return new IxranoResponseBody(PlatformConstant.OpResult.failure, e.getMessage());
        }
    }

    /** .
     * 保存修改系统应用
     * @param request request          .
     * @return IxranoResponseBody
     */
    @RequestMapping(value = "/save", method = RequestMethod.POST)
    @ResponseBody
    public IxranoResponseBody saveOrUpdateSysApps(HttpServletRequest request) {
        // datas is expected to be a JSON array of SysApplication objects covering both new and
        // edited rows.
        String datas = ServletRequestUtils.getStringParameter(request, "datas", "");
        // An empty or missing payload is reported as success without any remote call.
        if ("".equals(datas)) {
            return new IxranoResponseBody(PlatformConstant.OpResult.success);
        }
        try {
            // Bad JSON or a type mismatch is caught below and returned as a failure carrying the
            // parser's message.
            List<SysApplication> list = JsonHelper.getInstance().readValue(datas, new TypeReference<List<SysApplication>>(){});
            String url = RestClientConfig.getRestHost("sysapplication") + "/api/platform6/sysapplication/SysApplication/insertOrUpdateSysApps/v2";
            // The whole list goes in one POST; the remote endpoint decides per item whether to
            // insert or update.
            ResponseMsg<List<Map<String,Object>>> responseMsg = RestClient.doPost(url, list, new GenericType<ResponseMsg<List<Map<String,Object>>>>(){});
            if(responseMsg.getRetCode().equals("200")){
                return new IxranoResponseBody(PlatformConstant.OpResult.success);
            } else {
                log.error("url:" + url + ",error:" + responseMsg.getErrorDesc());
                return new IxranoResponseBody(PlatformConstant.OpResult.failure, responseMsg.getErrorDesc());
            }
        } catch (Exception ex) {
            // Only the message is logged, not the stack trace, unlike the delete handler.
            log.debug(ex.getMessage());
            return new IxranoResponseBody(PlatformConstant.OpResult.failure, ex.getMessage());
        }
    }

    /** .
     * 查询系统应用编码和系统应用名
     * @return 系统应用编码和系统应用名
     */
    @RequestMapping(value = "/sysApplicationMap")
    @ResponseBody
    public Map<String, Object> getSysApplicationList() {
        // Sized for its single "json" key.
        Map<String, Object> map = new HashMap<String, Object>(1);
        List<Map<String,String>> appMap = null;
        String url = RestClientConfig.getRestHost("sysapplication") + "/api/platform6/sysapplication/SysApplication/getSysApplicationMap/v2";
        // A plain GET with no parameters; the reply is a list of string maps that pair application
        // codes with names.
        ResponseMsg<List<Map<String,String>>> responseMsg = RestClient.doGet(url, new GenericType<ResponseMsg<List<Map<String,String>>>>(){});
        if(responseMsg.getRetCode().equals("200")){
            appMap = responseMsg.getResponseBody();
            map.put("json", appMap);
        } else {
            log.error("url:" + url + ",error:" + responseMsg.getErrorDesc());
            // On a non-200 reply the handler returns null rather than an empty map.
            return null;
        }
        return map;
    }

    /** .
     * 判断该编码是否在数据库中存在，如果存在，不允许应用，重新选择别的编码。
     * @param request          request请求
     * @return true/false系统应用可用/不可用
     */
    @RequestMapping(value = "/isUniqueCode", method = RequestMethod.GET)
    public ModelAndView isUniqueCode(HttpServletRequest request) {
        ModelAndView mav = new ModelAndView();
        // The view is cleared, so the client gets only the "json" flag in the model.
        mav.setView(null);
        String value = ServletRequestUtils.getStringParameter(request, "code", "");
        // An empty or missing code is reported as not usable (false) without asking the remote
        // service.
        if ("".equals(value)) {
            mav.addObject("json", false);
            return mav;
        }
        SysApplication sysApps = null;
        String url = RestClientConfig.getRestHost("sysapplication")
                   + "/api/platform6/sysapplication/SysApplication/getSysApplicationByCode/v2";
        // The code string itself is the POST body; the reply holds the matching application or an
        // empty body.
        ResponseMsg<SysApplication> responseMsg = RestClient.doPost(url, value, new GenericType<ResponseMsg<SysApplication>>(){});
        if (responseMsg.getRetCode().equals("200")) {
            sysApps = responseMsg.getResponseBody();
            // Any existing application with this code makes the answer false. For example, if "oa"
            // is taken, "json" is false; a null body means the code is free and the answer is
            // true.
            if (sysApps != null) {
                mav.addObject("json", false);
                return mav;
            }
            mav.addObject("json", true);
            return mav;
        } else {
            log.error("url:" + url + ",error:" + responseMsg.getErrorDesc());
            return null;
        }
    }

    /** .
     * 在菜单管理中获取系统应用树。
     * @param request request          .
     * @return ModelAndView  系统应用对应的TreeNode节点集合
     */
    @RequestMapping(value = "/querySysApplication")
    public ModelAndView querySysApplication(HttpServletRequest request) {
        // Unlike the tree handlers, this lists every application with no per-user filter.
        List<SysApplication> applications = sysApplicationAPI.getAllSysApplicationList();
        ModelAndView mav = new ModelAndView();
        List<TreeNode> reList = new ArrayList<TreeNode>();
        for (SysApplication sysApplication : applications) {
            // Nodes carry only id and display name; no icon or attributes are set here.
            TreeNode node = new TreeNode();
            node.setId(sysApplication.getId());
            node.setText(sysApplication.getApplicationName());
            reList.add(node);
        }
        mav.addObject("data", reList);
        return mav;
    }

    /** .
     * 初始化菜单树
     * @param request request          .
     * @return IxranoResponseBody
     */
    @RequestMapping(value = "/{timestamp}/initM/{id}/{code}")
    @ResponseBody
    public IxranoResponseBody initSysMenu(HttpServletRequest request, @PathVariable("id") String id, @PathVariable("code") String code) {
        // The root menu uses the application id as its own id, so finding it means this
        // application was initialized before, and the call returns success without creating
        // anything.
        SysMenu menu = sysMenuAPI.getSysMenuById(id);
        // This org identity from the session is stamped on every menu and access row built below.
        String orgId = SessionHelper.getCurrentOrgIdentity();
        if (menu != null) {
            log.debug("已经初始化了！");
            return new IxranoResponseBody(PlatformConstant.OpResult.success);
        }
        List<SysAccesscontrol> accessList = new ArrayList<>();
        // Every access row targets this sysadmin role with target type "R", so only that role is
        // granted the new menus here.
        String roleId =  PlatformConstant.ID_SYSADMIN;
        SysMenu me = new SysMenu();
        String one = "1";
        String two = "2";
        // Root menu: its id and sysApplicationId are both the application id, and parentId "-1"
        // marks it as top level; for code "oa" its code becomes "oa_Root".
        me.setId(id);
        me.setSysApplicationId(id);
        me.setParentId("-1");
        me.setCode(code + "_Root");
        me.setName("菜单树");
        me.setMenuGroup(one);
        me.setStatus(one);
        me.setType(one);
        me.setIsRobbin("0");
        me.setIsMenu(one);
        me.setOrgIdentity(orgId);

        // menuId is reused for each later child, so each access row must read it before the next
        // ComUtil.getId() call replaces it.
        String menuId = ComUtil.getId();
        SysMenu message = new SysMenu();
        message.setId(menuId);
        message.setSysApplicationId(id);
        message.setParentId(id);
        message.setCode(code + "_messageMgr");
        message.setName("消息");
        message.setMenuGroup(one);
        message.setStatus("0");
        message.setType(one);
        message.setIsMenu(one);
        message.setUrl("platform/sysmessage/sysMessageController/toSysMessage");
        message.setImage("static/images/platform/sysmenu/icons.gif -220px -80px");
        message.setIsRobbin("0");
        message.setOrgIdentity(orgId);
        // Access row pairing the message menu with the sysadmin role, with accessibility and
        // operability both 1; every child below gets a row of the same shape.
        SysAccesscontrol messageAcc = new SysAccesscontrol();
        messageAcc.setId(ComUtil.getId());
        messageAcc.setTargetType("R");
        messageAcc.setTargetId(roleId);
        messageAcc.setResoureId(menuId);
        messageAcc.setAccessibility(1);
        messageAcc.setOperability(1);
        messageAcc.setSysApplicationId(id);
        messageAcc.setOrgIdentity(orgId);
        accessList.add(messageAcc);

        // Personal-settings child of the root; like the message menu it is stored with status "0",
        // while the other children use "1".
        SysMenu custom = new SysMenu();
        menuId = ComUtil.getId();
        custom.setId(menuId);
        custom.setSysApplicationId(id);
        custom.setParentId(id);
        custom.setCode(code + "_customedSetting");
        custom.setName("个人设置");
        custom.setMenuGroup(one);
        custom.setStatus("0");
        custom.setType(one);
        custom.setIsMenu(one);
        custom.setUrl("platform/syscustomed/sysCustomedController/toSyscustomed");
        custom.setImage("static/images/platform/sysmenu/icons.gif -160px -180px");
        custom.setIsRobbin("0");
        custom.setOrgIdentity(orgId);
        SysAccesscontrol customAcc = new SysAccesscontrol();
        customAcc.setId(ComUtil.getId());
        customAcc.setTargetType("R");
        customAcc.setTargetId(roleId);
        customAcc.setResoureId(menuId);
        customAcc.setAccessibility(1);
        customAcc.setOperability(1);
        customAcc.setSysApplicationId(id);
        customAcc.setOrgIdentity(orgId);
        accessList.add(customAcc);

        // Home page child of the root, given orderBy 1 among the root's children.
        SysMenu home = new SysMenu();
        menuId = ComUtil.getId();
        home.setId(menuId);
        home.setSysApplicationId(id);
        home.setParentId(id);
        home.setCode(code + "_homePage");
        home.setName("系统首页");
        home.setMenuGroup(one);
        home.setStatus("1");
        home.setType(one);
        home.setIsMenu(one);
        home.setUrl("ixrano/platform6/modules/system/sysdashboard/indexPortlet.jsp");
        home.setImage("static/images/platform/sysmenu/icons.gif -0px -20px");
        home.setIsRobbin("0");
        home.setOrderBy(BigDecimal.valueOf(1L));
        home.setOrgIdentity(orgId);
        SysAccesscontrol homeAcc = new SysAccesscontrol();
        homeAcc.setId(ComUtil.getId());
        homeAcc.setTargetType("R");
        homeAcc.setTargetId(roleId);
        homeAcc.setResoureId(menuId);
        homeAcc.setAccessibility(1);
        homeAcc.setOperability(1);
        homeAcc.setSysApplicationId(id);
        homeAcc.setOrgIdentity(orgId);
        accessList.add(homeAcc);

        SysMenu myTask = new SysMenu();
        // Kept in its own variable rather than menuId because four later menus use it as their
        // parentId after menuId has moved on.
        String myTaskId = ComUtil.getId();
        myTask.setId(myTaskId);
        myTask.setSysApplicationId(id);
        myTask.setParentId(id);
        myTask.setCode(code + "_grsw");
        myTask.setName("个人事务");
        myTask.setMenuGroup(one);
        myTask.setStatus("1");
        myTask.setType(one);
        myTask.setIsMenu(one);
        // This group node has no URL; it only holds the four work menus below.
        myTask.setImage("static/images/platform/sysmenu/icons.gif -60px -40px");
        myTask.setIsRobbin("0");
        myTask.setOrgIdentity(orgId);
        SysAccesscontrol myTaskAcc = new SysAccesscontrol();
        myTaskAcc.setId(ComUtil.getId());
        myTaskAcc.setTargetType("R");
        myTaskAcc.setTargetId(roleId);
        myTaskAcc.setResoureId(myTaskId);
        myTaskAcc.setAccessibility(1);
        myTaskAcc.setOperability(1);
        myTaskAcc.setSysApplicationId(id);
        myTaskAcc.setOrgIdentity(orgId);
        accessList.add(myTaskAcc);

        // First child under the personal-affairs group; it and its three siblings take orderBy 1,
        // 2, 3 and 4 in that order.
        SysMenu workHand = new SysMenu();
        menuId = ComUtil.getId();
        workHand.setId(menuId);
        workHand.setSysApplicationId(id);
        workHand.setParentId(myTaskId);
        workHand.setCode(code + "_gzyj");
        workHand.setName("工作移交");
        workHand.setMenuGroup(one);
        workHand.setStatus("1");
        workHand.setType(one);
        workHand.setIsMenu(one);
        workHand.setImage("static/images/platform/sysmenu/icons.gif -60px -60px");
        workHand.setUrl("ixrano/platform6/bpmclient/workhand/workhandlist.jsp");
        workHand.setIsRobbin("0");
        workHand.setOrderBy(BigDecimal.valueOf(1L));
        workHand.setOrgIdentity(orgId);
        SysAccesscontrol workHandAcc = new SysAccesscontrol();
        workHandAcc.setId(ComUtil.getId());
        workHandAcc.setTargetType("R");
        workHandAcc.setTargetId(roleId);
        workHandAcc.setResoureId(menuId);
        workHandAcc.setAccessibility(1);
        workHandAcc.setOperability(1);
        workHandAcc.setSysApplicationId(id);
        workHandAcc.setOrgIdentity(orgId);
        accessList.add(workHandAcc);

        // Second child under the personal-affairs group, orderBy 2.
        SysMenu myWork = new SysMenu();
        menuId = ComUtil.getId();
        myWork.setId(menuId);
        myWork.setSysApplicationId(id);
        myWork.setParentId(myTaskId);
        myWork.setCode(code + "_wdgz");
        myWork.setName("我的工作");
        myWork.setMenuGroup(one);
        myWork.setStatus("1");
        myWork.setType(one);
        myWork.setIsMenu(one);
        myWork.setImage("static/images/platform/sysmenu/icons.gif -40px -60px");
        myWork.setUrl("ixrano/platform6/bpmclient/bpm/ProcessWork.jsp");
        myWork.setIsRobbin("0");
        myWork.setOrderBy(BigDecimal.valueOf(2L));
        myWork.setOrgIdentity(orgId);
        SysAccesscontrol myWorkdAcc = new SysAccesscontrol();
        myWorkdAcc.setId(ComUtil.getId());
        myWorkdAcc.setTargetType("R");
        myWorkdAcc.setTargetId(roleId);
        myWorkdAcc.setResoureId(menuId);
        myWorkdAcc.setAccessibility(1);
        myWorkdAcc.setOperability(1);
        myWorkdAcc.setSysApplicationId(id);
        myWorkdAcc.setOrgIdentity(orgId);
        accessList.add(myWorkdAcc);

        // Third child under the personal-affairs group, orderBy 3.
        SysMenu myWorkFlow = new SysMenu();
        menuId = ComUtil.getId();
        myWorkFlow.setId(menuId);
        myWorkFlow.setSysApplicationId(id);
        myWorkFlow.setParentId(myTaskId);
        myWorkFlow.setCode(code + "_wdlc");
        myWorkFlow.setName("我的流程");
        myWorkFlow.setMenuGroup(one);
        myWorkFlow.setStatus("1");
        myWorkFlow.setType(one);
        myWorkFlow.setIsMenu(one);
        myWorkFlow.setImage("static/images/platform/sysmenu/icons.gif -60px -20px");
        myWorkFlow.setUrl("ixrano/platform6/bpmclient/bpm/MyProcessInstanceList.jsp");
        myWorkFlow.setIsRobbin("0");
        myWorkFlow.setOrderBy(BigDecimal.valueOf(3L));
        myWorkFlow.setOrgIdentity(orgId);
        SysAccesscontrol myWorkFlowAcc = new SysAccesscontrol();
        myWorkFlowAcc.setId(ComUtil.getId());
        myWorkFlowAcc.setTargetType("R");
        myWorkFlowAcc.setTargetId(roleId);
        myWorkFlowAcc.setResoureId(menuId);
        myWorkFlowAcc.setAccessibility(1);
        myWorkFlowAcc.setOperability(1);
        myWorkFlowAcc.setSysApplicationId(id);
        myWorkFlowAcc.setOrgIdentity(orgId);
        accessList.add(myWorkFlowAcc);

        // Fourth child under the personal-affairs group, orderBy 4.
        SysMenu myWorkFocuse = new SysMenu();
        menuId = ComUtil.getId();
        myWorkFocuse.setId(menuId);
        myWorkFocuse.setSysApplicationId(id);
        myWorkFocuse.setParentId(myTaskId);
        myWorkFocuse.setCode(code + "_gzgz");
        myWorkFocuse.setName("关注工作");
        myWorkFocuse.setMenuGroup(one);
        myWorkFocuse.setStatus("1");
        myWorkFocuse.setType(one);
        myWorkFocuse.setIsMenu(one);
        myWorkFocuse.setImage("static/images/platform/sysmenu/icons.gif -20px -100px");
        myWorkFocuse.setUrl("ixrano/platform6/bpmclient/bpm/FocusedTask.jsp");
        myWorkFocuse.setIsRobbin("0");
        myWorkFocuse.setOrgIdentity(orgId);
        myWorkFocuse.setOrderBy(BigDecimal.valueOf(4L));
        SysAccesscontrol myWorkFocuseAcc = new SysAccesscontrol();
        myWorkFocuseAcc.setId(ComUtil.getId());
        myWorkFocuseAcc.setTargetType("R");
        myWorkFocuseAcc.setTargetId(roleId);
        myWorkFocuseAcc.setResoureId(menuId);
        myWorkFocuseAcc.setAccessibility(1);
        myWorkFocuseAcc.setOperability(1);
        myWorkFocuseAcc.setSysApplicationId(id);
        myWorkFocuseAcc.setOrgIdentity(orgId);
        accessList.add(myWorkFocuseAcc);

        SysMenu smallPortal = new SysMenu();
        // Kept separately because the to-do menu below is nested under this portal node.
        String smallId = ComUtil.getId();
        smallPortal.setId(smallId);
        smallPortal.setSysApplicationId(id);
        smallPortal.setParentId(id);
        smallPortal.setCode(code + "_portal");
        smallPortal.setName("门户小页");
        smallPortal.setMenuGroup(one);
        smallPortal.setStatus(one);
        smallPortal.setIsMenu(one);
        // Portal entries use type "2", while the ordinary menus above use type "1"; they also set
        // the scroll, close, title and drag flags that the others leave unset.
        smallPortal.setType(two);
        smallPortal.setImage("static/images/platform/sysmenu/icons.gif -40px -20px");
        smallPortal.setIsRobbin("0");
        smallPortal.setScroll("0");
        smallPortal.setIsclose("0");
        smallPortal.setIsShowTitle(one);
        smallPortal.setIsDrag("1");
        smallPortal.setOrderBy(BigDecimal.valueOf(1L));
        smallPortal.setOrgIdentity(orgId);
        SysAccesscontrol smallPortalAcc = new SysAccesscontrol();
        smallPortalAcc.setId(ComUtil.getId());
        smallPortalAcc.setTargetType("R");
        smallPortalAcc.setTargetId(roleId);
        smallPortalAcc.setResoureId(smallId);
        smallPortalAcc.setAccessibility(1);
        smallPortalAcc.setOperability(1);
        smallPortalAcc.setSysApplicationId(id);
        smallPortalAcc.setOrgIdentity(orgId);
        accessList.add(smallPortalAcc);

        // To-do portlet under the portal node, with orderBy 0 and its close flag set to "1",
        // unlike its parent.
        SysMenu myTodo = new SysMenu();
        menuId = ComUtil.getId();
        myTodo.setId(menuId);
        myTodo.setSysApplicationId(id);
        myTodo.setParentId(smallId);
        myTodo.setCode(code + "_todo");
        myTodo.setName("我的待办事务");
        myTodo.setMenuGroup(one);
        myTodo.setStatus(one);
        myTodo.setIsMenu(one);
        myTodo.setType(two);
        myTodo.setImage("static/images/platform/sysmenu/icons.gif -100px -80px");
        myTodo.setUrl("ixrano/platform6/bpmclient/bpm/Todo.jsp");
        myTodo.setIsRobbin("0");
        myTodo.setScroll("0");
        myTodo.setIsclose(one);
        myTodo.setIsShowTitle(one);
        myTodo.setIsDrag("1");
        myTodo.setOrderBy(BigDecimal.valueOf(0L));
        myTodo.setOrgIdentity(orgId);
        SysAccesscontrol myTodoAcc = new SysAccesscontrol();
        myTodoAcc.setId(ComUtil.getId());
        myTodoAcc.setTargetType("R");
        myTodoAcc.setTargetId(roleId);
        myTodoAcc.setResoureId(menuId);
        myTodoAcc.setAccessibility(1);
        myTodoAcc.setOperability(1);
        myTodoAcc.setSysApplicationId(id);
        myTodoAcc.setOrgIdentity(orgId);
        accessList.add(myTodoAcc);

        // The list holds 11 menus ordered parents before children: the root, its direct children,
        // then each group's children. accessList holds 10 rows, because the root menu gets none.
        List<SysMenu> menus = new ArrayList<>();
        menus.add(me);
        menus.add(message);
        menus.add(custom);
        menus.add(home);
        menus.add(myTask);
        menus.add(workHand);
        menus.add(myWork);
        menus.add(myWorkFlow);
        menus.add(myWorkFocuse);
        menus.add(smallPortal);
        menus.add(myTodo);
        try {
            //先保存授权再保存菜单：根菜单存在即视为已初始化，授权保存失败时不留下无授权的菜单
            sysAccAPI.insertSysAccesscontrol(accessList);
            // reLoad runs only after the insert, so it sees the new menus.
            sysMenuAPI.insertMenus(menus);
            sysMenuAPI.reLoad();
            //刷新权限缓存
            String url = RestClientConfig.getRestHost("syshirosecurity") + "/api/platform6/shiroSecurity/permisstion/reloadPermisstonCache/v1";
            ResponseMsg<Void> responseMsg = RestClient.doGet(url, new GenericType<ResponseMsg<Void>>(){});
            // A failed cache reload is only logged; the menus and grants are already stored, so
            // the handler still returns success.
            if(!responseMsg.getRetCode().equals("200")){
                log.error("url:" + url + ",error:" + responseMsg.getErrorDesc());
            }
        } catch (Exception e) {
            // An exception from either insert or the reload is returned as a failure carrying its
            // message.
            return new IxranoResponseBody(PlatformConstant.OpResult.failure, e.getMessage());
        }

        return new IxranoResponseBody(PlatformConstant.OpResult.success);
    }

    /** .
     * 在菜单管理中获取系统应用树。
     * @param request request
     * @param type 默认为0，全部的应用系统，多了一个公用数据子节点。
     * @param iconCls icon样式
     * @return 系统应用对应的TreeNode节点集合。
     */
    @RequestMapping(value = "/sysapptree/{type}/{iconCls}")
    @ResponseBody
    public List<TreeNode> getSysAppTree(HttpServletRequest request,
                                        @PathVariable("type") long type,
                                        @PathVariable("iconCls") String iconCls) {
        List<SysApplication> appList = null;
        // Applications are limited to those the logged-in user is allowed, looked up by the
        // session's user id.
        String userid = SessionHelper.getLoginSysUserId(request);
        appList = sysApplicationAPI.getAllowedSysApplicationByUserId(userid);

        // One extra slot leaves room for the public-data node added when type is 0.
        List<TreeNode> appTree = new ArrayList<TreeNode>(appList.size() + 1);

        // Only type 0 prepends the public-data node with the fixed id "-11"; any other type
        // returns the allowed applications alone.
        if (type == 0) {
            TreeNode node = new TreeNode();
            node.setId("-11");
            node.setText("公有数据");
            node.setIconCls(iconCls);
            appTree.add(node);
        }

        for (SysApplication app : appList) {
            TreeNode node = new TreeNode();
            node.setId(app.getId());
            node.setText(app.getApplicationName());
            node.setIconCls(iconCls);
            HashMap<String, Object> attr = new HashMap<String, Object>(1);
            // Attribute "c" carries the application code, e.g. {c: "oa"}, for client-side use
            // alongside the id.
            attr.put("c", app.getApplicationCode());
            node.setAttributes(attr);

            appTree.add(node);
        }

        return appTree;
    }

    /** .
     * 在菜单管理中获取系统应用树。
     * @param request request
     * @param type 默认为0，全部的应用系统，多了一个公用数据子节点。
     * @param iconCls icon样式
     * @param searchText 搜索文本
     * @return 系统应用对应的TreeNode节点集合。
     */
    @RequestMapping(value = "/sysapptree/{type}/{iconCls}/search")
    @ResponseBody
    public List<TreeNode> searchSysAppTree(HttpServletRequest request,
                                           @PathVariable("type") long type,
                                           @PathVariable("iconCls") String iconCls,
                                           @RequestParam(required = true, value = "search_text") String searchText) {
        List<SysApplication> appList = null;
        String userid = SessionHelper.getLoginSysUserId(request);
        // Starts from the same per-user list as getSysAppTree and then filters it by name.
        appList = sysApplicationAPI.getAllowedSysApplicationByUserId(userid);

        List<TreeNode> appTree = new ArrayList<TreeNode>(appList.size() + 1);

        // The public-data node is added for type 0 whatever the search text is, so it never gets
        // filtered out.
        if (type == 0) {
            TreeNode node = new TreeNode();
            node.setId("-11");
            node.setText("公有数据");
            node.setIconCls(iconCls);
            appTree.add(node);
        }

        for (SysApplication app : appList) {
            // Case-sensitive substring match on the name: "办公" keeps "协同办公" and skips names
            // without it. An empty search text matches every name, because indexOf("") is 0.
            if (app.getApplicationName().indexOf(searchText) == -1) {
                continue;
            }

            TreeNode node = new TreeNode();
            node.setId(app.getId());
            node.setText(app.getApplicationName());
            node.setIconCls(iconCls);
            HashMap<String, Object> attr = new HashMap<String, Object>(1);
            attr.put("c", app.getApplicationCode());
            node.setAttributes(attr);

            appTree.add(node);
        }

        return appTree;
    }
}
