/*
 * A Spring MVC controller under /cc/permissiontree that serves the menu tree, the permission
 * resources and the access rules behind the function-permission screens. Most data comes from REST
 * POSTs to the "sysresource" host under _REST_URL, and each reply is accepted only when its
 * retCode is "200". The ModelAndView handlers put an OpResult ordinal under "result", an optional
 * "msg" and the payload under "data". refreshResource scans a menu's page or eform for permission
 * resources and saves the ones not yet stored; refreshResourceByAppId handles application "1"
 * locally and forwards every other application to that application's own endpoint.
 */
package ixrano.platform6.centralcontrol.syspermission;

import ixrano.platform6.api.application.SysApplicationAPI;
import ixrano.platform6.api.eform.EformAPI;
import ixrano.platform6.api.session.SessionHelper;
import ixrano.platform6.api.sysmenu.SysMenuAPI;
import ixrano.platform6.api.sysmenu.dto.SysMenu;
import ixrano.platform6.api.sysmenu.dto.SysMenuTl;
import ixrano.platform6.api.syspermissionresource.dto.SysPermissionResource;
import ixrano.platform6.api.syspermissionresource.scantags.PermissionComponentUtil;
import ixrano.platform6.api.syspermissionresource.scantags.permcominterface.PermComRepositoryI;
import ixrano.platform6.api.sysresource.SysResourceAPI;
import ixrano.platform6.api.sysresource.dto.SysResource;
import ixrano.platform6.api.sysshirolog.utils.SecurityUtil;
import ixrano.platform6.api.sysuser.SysDeptAPI;
import ixrano.platform6.api.sysuser.SysGroupAPI;
import ixrano.platform6.api.sysuser.SysPositionAPI;
import ixrano.platform6.api.sysuser.SysRoleAPI;
import ixrano.platform6.api.sysuser.SysUserAPI;
import ixrano.platform6.commons.utils.web.TreeNode;
import ixrano.platform6.commons.utils.web.TreeUtils;
import ixrano.platform6.core.httpclient.HttpClient;
import ixrano.platform6.core.properties.PlatformConstant.OpResult;
import ixrano.platform6.core.rest.client.RestClient;
import ixrano.platform6.core.rest.client.RestClientConfig;
import ixrano.platform6.core.rest.msg.Muti2Bean;
import ixrano.platform6.core.rest.msg.Muti3Bean;
import ixrano.platform6.core.rest.msg.ResponseMsg;
import ixrano.platform6.core.web.IxranoResponseBody;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.PostConstruct;
import javax.servlet.http.HttpServletRequest;
import javax.ws.rs.core.GenericType;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.ServletRequestUtils;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.util.WebUtils;

/***
 * 
 * <p>Description: 功能权限树形结构</p>
 */
@Controller
@RequestMapping("/cc/permissiontree")
public class CcPermissionTreeController {
    /** REST的URL */
    private static final String _REST_URL = "/api/platform6/syspermission/SysPermission/";
    
    /** 日志 */
    private static Logger logger = LoggerFactory.getLogger(CcPermissionTreeController.class);
    
    /**
     * Path appended to another application's base path when refreshResourceByAppId forwards a
     * refresh request.
     */
    private static final String WS_URI = "/platform/ws/permission/refreshResource.json";

    /**
     * Marker for eform pages: a menu url containing it is treated as an eform, and the path
     * segment right after it is taken as the table name.
     */
    private static String EFORM_URL = "platform/eform/formlayout/index/";

    /**
     * Maps type codes "0" to "3" to display labels. init fills it and listPermissionAccess reads
     * it to set typeName; the capacity of 4 matches the four entries.
     */
    private Map<String, String> mapType = new HashMap<String, String>(4);

    /**
     * Used only by refreshResourceByAppId to look up the base path of a non-local application.
     */
    @Autowired
    private SysApplicationAPI appAPI;
    @Autowired
    private SysMenuAPI sysMenuAPI;

    /**
     * This and the dept, role, group and position APIs below are used only by listPermissionAccess
     * to turn comma-separated ids into names.
     */
    @Autowired
    private SysUserAPI sysUserAPI;

    @Autowired
    private SysDeptAPI sysDeptAPI;
    @Autowired
    private SysRoleAPI sysRoleAPI;

    @Autowired
    private SysGroupAPI sysGroupAPI;

    @Autowired
    private SysPositionAPI sysPositionAPI;

    /**
     * Used only to check that the menu id from refreshResource exists as a resource.
     */
    @Autowired
    private SysResourceAPI sysResourceAPI;

    /**
     * Supplies the data resources of eform pages in refreshResource.
     */
    @Autowired
    private EformAPI eformAPI;

    /**
     * Runs once after injection; until then mapType is empty and every typeName lookup yields
     * null.
     */
    @PostConstruct
    private void init(){
        mapType.put("0", "个人");
        mapType.put("1", "部门领导");
        mapType.put("2", "跨部门领导");
        mapType.put("3", "全局");
    }

    /** 参数的ID */
    private static final String PARAMETERID = "id";

    /***
     * 
     * <p>Description: 功能权限树形结构</p>
     * @param request
     * @return ModelAndView    
     */
    @RequestMapping("/listMemuTreeById")
    public ModelAndView listMemuTree(HttpServletRequest request) {
        // An empty or missing id makes getMemuListByParentId build the top-level root; a given id
        // returns only that node's children.
        String id = request.getParameter(PARAMETERID);
        String appId = request.getParameter("appId");
        ModelAndView mv = new ModelAndView();
        List<TreeNode> treelist = null;
        try {
            // A non-200 reply is raised as a RuntimeException inside getMemuListByParentId, so it
            // ends up in the catch below as a failure result.
            treelist = getMemuListByParentId(id, appId, SessionHelper.getCurrentUserLanguageCode(request), request);
            mv.addObject("result", OpResult.success.ordinal());
        }
        catch (Exception e) {
            logger.error(e.getMessage(), e);
            mv.addObject("result", OpResult.failure.ordinal());
            mv.addObject("msg", "后台处理异常，"+e.getMessage());
        }
        // Added on both paths, so "data" is null after a failure.
        mv.addObject("data", treelist);
        return mv;
    }

    /**
     * 搜索菜单
     * @param request
     * @return
     * @throws Exception
     */
    @RequestMapping(value = "/searchMemu")
    public ModelAndView searchMemu(HttpServletRequest request) throws Exception {
        ModelAndView mv = new ModelAndView();
        TreeNode rootTreeNode = null;
        try {
            // The "search_" prefix is stripped from the keys, so a request parameter search_text
            // arrives under the key "text".
            Map<String, Object> params = WebUtils.getParametersStartingWith(request, "search_");
            String text = (String) params.get("text");
            List<TreeNode> nodeList = new ArrayList<>();
            List<TreeNode> nodes = null;
            // This handler reads the parameter in lower case as "appid", while listMemuTree reads
            // "appId".
            String appId = request.getParameter("appid");
            String languageCode = SessionHelper.getCurrentUserLanguageCode(request);
            //保存搜索的字符串和应用模块ID
            String data = text + "__&&__" + appId;
            // The language code goes into the URL path. The body is the plain joined string, for
            // example text "user" with appId "a1" gives "user__&&__a1".
            String restUrl = RestClientConfig.getRestHost("sysresource") + _REST_URL + "getMemuTreeBySearch/" + languageCode
                    + "/v1";
            ResponseMsg<List<TreeNode>> responseMsg = RestClient.doPost(restUrl,data,
                    new GenericType<ResponseMsg<List<TreeNode>>>(){});
            // A non-200 reply returns at once with only "error" set, with no "result" and no
            // "data".
            if(!responseMsg.getRetCode().equals("200")){
                logger.error("url:"+restUrl+",error:"+responseMsg.getErrorDesc());
                mv.addObject("error", responseMsg.getErrorDesc());
                return mv;
            }
            nodes = responseMsg.getResponseBody();
            //手动放入主菜单节点
            TreeNode root = new TreeNode();
            //主菜单id
            String id ;
            // Parent id "-1" selects the top-level menus of the application, and only the first
            // one becomes the root.
            List<SysMenu> rootList = sysMenuAPI.getSubSysMenus("-1", appId, SessionHelper.getCurrentOrgIdentity(request));
            // When there is no top-level menu the view gets an empty array and no "result" key.
            if(rootList.size() == 0){
                mv.addObject("data", new Object[0]);
                return mv;
            }
            SysMenu menu = rootList.get(0);
            id = menu.getId();
            SysMenuTl menuTl = sysMenuAPI.getSysMenusTlById(id, languageCode);
            String name = null;
            // Without a translation for the user's language the name falls back to code plus "_c",
            // for example code "sys" gives "sys_c".
            if(menuTl == null) {
                name = menu.getCode()+"_c";
            }else {
                name = menuTl.getName();
            }
            root.setText(name);

            root.setId(id);
            root.setState("open");
            root.setIconCls("icon-home");
            // The root goes first into the flat list with parent "-1", ahead of the search hits,
            // before parseToTree assembles the nested tree from the list.
            root.set_parentId("-1");
            nodeList.add(root);
            nodeList.addAll(nodes);
            rootTreeNode = TreeUtils.parseToTree(nodeList,true);
            mv.addObject("result", OpResult.success.ordinal());
        } catch (Exception e) {
            logger.error(e.getMessage(), e);
            mv.addObject("result", OpResult.failure.ordinal());
            mv.addObject("msg", "后台处理异常,请联系管理员！");
        }
        // After a failure rootTreeNode stays null and the view gets an empty array; otherwise
        // "data" is a one-element array holding the assembled root.
        if(rootTreeNode == null){
            mv.addObject("data", new Object[0]);
        }else{
            mv.addObject("data", new Object[]{rootTreeNode});
        }
        return mv;
    }

    /***
     * 
     * <p>Description: 列表资源</p>
     * @param request
     * @return ModelAndView    
     */
    @RequestMapping("/listResource")
    public ModelAndView listPermissionResource(HttpServletRequest request) {
        String id = request.getParameter(PARAMETERID);
        // When "param" is absent it defaults to "", so the service always receives a non-null
        // filter.
        String queryParam = ServletRequestUtils.getStringParameter(request, "param", "");
        ModelAndView mv = new ModelAndView();
        List<Map<String,Object>> resourcelist = null;
        try {
            String restUrl = RestClientConfig.getRestHost("sysresource") + _REST_URL + "searchSysPermissionResourceByParam/"
                    + "v1";
            // dto1 carries the menu id and dto2 the free-text filter.
            Muti2Bean<String, String> data= new Muti2Bean<String,String>();
            data.setDto1(id);
            data.setDto2(queryParam);
            ResponseMsg<List<Map<String,Object>>> responseMsg = RestClient.doPost(restUrl,data,
                    new GenericType<ResponseMsg<List<Map<String,Object>>>>(){});
            if(!responseMsg.getRetCode().equals("200")){
                logger.error("url:"+restUrl+",error:"+responseMsg.getErrorDesc());
                mv.addObject("error", responseMsg.getErrorDesc());
                return mv;
            }
            resourcelist = responseMsg.getResponseBody();

            // The menu name is looked up once and stamped as "menuname" on every row. A missing
            // translation gives a fixed placeholder label instead.
            SysMenuTl menuTl = sysMenuAPI.getSysMenusTlById(id, SessionHelper.getCurrentUserLanguageCode(request));
            String menuname = null;
            if(menuTl != null) {
                menuname = menuTl.getName();
            }else {
                menuname = "没有语言信息";
            }
            // A null response body throws here, and the catch turns it into a failure with null
            // data.
            for(Map<String,Object> map : resourcelist) {
                map.put("menuname", menuname);
            }
            mv.addObject("result", OpResult.success.ordinal());
        }
        catch (Exception e) {
            logger.error(e.getMessage(), e);
            mv.addObject("result", OpResult.failure.ordinal());
            mv.addObject("msg", "后台处理异常，"+e.getMessage());
        }
        mv.addObject("data", resourcelist);
        return mv;
    }
    @RequestMapping("/listAccess")
    public ModelAndView listPermissionAccess(HttpServletRequest request) {
        // The id is sent as the raw POST body, not wrapped in a bean.
        String id = request.getParameter(PARAMETERID);
        ModelAndView mv = new ModelAndView();
        List<Map<String,Object>> resourcelist = null;
        try {
            String restUrl = RestClientConfig.getRestHost("sysresource") + _REST_URL + "getSysPermssionAccessByPid/"
                    + "v1";
            ResponseMsg<List<Map<String,Object>>> responseMsg = RestClient.doPost(restUrl, id,
                    new GenericType<ResponseMsg<List<Map<String,Object>>>>(){});
            if(!responseMsg.getRetCode().equals("200")){
                logger.error("url:"+restUrl+",error:"+responseMsg.getErrorDesc());
                mv.addObject("error", responseMsg.getErrorDesc());
                return mv;
            }
            resourcelist = responseMsg.getResponseBody();

            // One builder is reused for the five id columns of every row and is cleared after each
            // column, so names from one column do not carry into the next.
            StringBuilder sb = new StringBuilder();
            String user = "accessUser";
            String dept = "accessDept";
            String role = "accessRole";
            String group = "accessGroup";
            String position = "accessPosition";
            String name = "";
            for(Map<String,Object> r : resourcelist){
                // The lookup matches only when the row's type is one of the String keys "0" to
                // "3"; any other value sets typeName to null.
                r.put("typeName",mapType.get(r.get("type")));
                if(r.get(user)!=null){

                    // Each id costs one lookup. For example, accessUser "u1,u2" whose users are
                    // named A and B builds "A,B," here, and the trailing comma is removed next to
                    // give "A,B".
                    for(String str : r.get(user).toString().split(",")){
                        sb.append(sysUserAPI.getSysUserById(str).getName()).append(",");
                    }
                    // Removes the comma appended after the last name.
                    sb.deleteCharAt(sb.length()-1);
                    name = sb.toString();
                    r.put("accessUserName",name);
                    sb.delete(0,sb.length());
                }
                if(r.get(dept)!=null){

                    for(String str : r.get(dept).toString().split(",")){
                        sb.append(sysDeptAPI.getSysDeptTlWithoutLanguageCode(str).getDeptName()).append(",");
                    }
                    sb.deleteCharAt(sb.length()-1);
                    name = sb.toString();
                    r.put("accessDeptName",name);
                    sb.delete(0,sb.length());
                }
                if(r.get(role)!=null){

                    // Unlike the other lookups, the role API returns the name string directly.
                    for(String str : r.get(role).toString().split(",")){
                        sb.append(sysRoleAPI.getSysRoleNameById(str)).append(",");
                    }
                    sb.deleteCharAt(sb.length()-1);
                    name = sb.toString();
                    // Clearing before the put is harmless here, because name already holds its own
                    // copy of the text.
                    sb.delete(0,sb.length());
                    r.put("accessRoleName",name);
                }
                if(r.get(group)!=null){

                    for(String str : r.get(group).toString().split(",")){
                        sb.append(sysGroupAPI.getSysGroupTlWithoutLanguageCode(str).getGroupName()).append(",");
                    }
                    sb.deleteCharAt(sb.length()-1);
                    name = sb.toString();
                    sb.delete(0,sb.length());
                    r.put("accessGroupName",name);
                }
                if(r.get(position)!=null){

                    for(String str : r.get(position).toString().split(",")){
                        sb.append(sysPositionAPI.getSysPositionTlWithoutLanguageCode(str).getPositionName()).append(",");
                    }
                    sb.deleteCharAt(sb.length()-1);
                    name = sb.toString();
                    sb.delete(0,sb.length());
                    r.put("accessPositionName",name);
                }
                // presqlName is filled with "" only when presql is missing; otherwise the row
                // keeps whatever the service returned.
                if(r.get("presql") == null) {
                    r.put("presqlName", "");
                }
            }
            mv.addObject("result", OpResult.success.ordinal());
        }
        catch (Exception e) {
            logger.error(e.getMessage(), e);
            mv.addObject("result", OpResult.failure.ordinal());
            mv.addObject("msg", "后台处理异常，"+e.getMessage());
        }
        // On failure resourcelist is still null, so "data" and "depId" are null.
        mv.addObject("data", resourcelist);
        mv.addObject("depId", resourcelist);
        return mv;
    }
    /***
     * 
     * <p>Description: 刷新资源</p>
     * @param request
     * @return IxranoResponseBody    
     */
    @RequestMapping("/refreshResource")
    @ResponseBody
    public IxranoResponseBody refreshResource(HttpServletRequest request) {
        // The same id serves as the resource id, the menu id and the PARENT_ID of the permission
        // resources it owns.
        String menuId = ServletRequestUtils.getStringParameter(request, "id", "");
        //根据菜单ID查询菜单记录
        SysResource resource = sysResourceAPI.getSysResourceById(menuId);
        // Stops before any menu lookup when the id is not a known resource.
        if(resource==null){
            return new IxranoResponseBody(OpResult.failure, "没有找到该菜单资源！");
        }

        SysMenu sysMenu = sysMenuAPI.getSysMenuById(menuId);
        String pageUrl = sysMenu.getUrl();
        // Decided on the raw url, so an eform url keeps its path even when it does not end in
        // ".jsp".
        boolean isEform = pageUrl != null && pageUrl.indexOf(EFORM_URL)>=0;
        // A blank url fails. A non-blank url that is neither ".jsp" nor eform is replaced by
        // menuView, which must itself be non-blank; for example "/a/list.do" falls back to
        // menuView, while "/a/list.jsp" is used as is.
        if(pageUrl!=null && !"".equals(pageUrl.trim())){
            if (!pageUrl.trim().endsWith(".jsp") && !isEform) {
                pageUrl = sysMenu.getMenuView();
                if (pageUrl == null || "".equals(pageUrl.trim())){
                    return new IxranoResponseBody(OpResult.failure, "该菜单没有配置url");
                }
            }
        }else
            return new IxranoResponseBody(OpResult.failure, "该菜单没有配置url");

        List<SysPermissionResource> permRes = null;
        if(!isEform){
            // The url is reduced by buildSimpleUrl before the page's permission components are
            // collected and turned into datagrid resources.
            pageUrl = SecurityUtil.buildSimpleUrl(pageUrl);
            PermComRepositoryI permComRepository = PermissionComponentUtil.getAllComponentOfPage(pageUrl);
            permRes = permComRepository.getPermResourceWithDataGrid();
        }else{
            // For example, "platform/eform/formlayout/index/orders/list" leaves "orders/list", and
            // its first segment "orders" is the table name.
            String tmp = pageUrl.substring(pageUrl.indexOf(EFORM_URL) + EFORM_URL.length(),pageUrl.length());
            String tableName = tmp.split("\\/")[0];
            permRes = eformAPI.getEformDataResource(tableName,sysMenu.getId());
        }

        Map<String, String> para = null;
        // Each resource gets the menu's orgIdentity and logAppId "1" and is checked for an
        // existing record with the same PARENT_ID and DATAGRID. It is saved only when none exists,
        // so repeated refreshes do not create duplicates.
        for (SysPermissionResource sysRes : permRes) {
            sysRes.setOrgIdentity(sysMenu.getOrgIdentity());
            sysRes.setLogAppId("1");
            para = new HashMap<String, String>();
            para.put("PARENT_ID", menuId);
            para.put("DATAGRID", sysRes.getDatagrid());
            // -1 signals a failed query rather than a count, and it aborts the refresh.
            int count = querySysPermissionResource(para);
            if (count < 0) {
                return new IxranoResponseBody(OpResult.failure, "查询数据权限资源失败！");
            }
            if (count < 1) {
                String restUrl = RestClientConfig.getRestHost("sysresource") + _REST_URL + "saveRefreshedPermRes/"
                        + "v1";
                Muti2Bean<SysPermissionResource,String> data = new Muti2Bean<SysPermissionResource,String>();
                data.setDto1(sysRes);
                data.setDto2(menuId);
                ResponseMsg<String> responseMsg1 = RestClient.doPost(restUrl,data,new GenericType<ResponseMsg<String>>(){});
                if(responseMsg1.getRetCode().equals("200")){
                    // A successful save moves on to the next resource.
                    continue;
                }else{
                    logger.error("url:"+restUrl+",error:"+responseMsg1.getErrorDesc());
                    // The first failed save ends the loop. Resources already saved earlier in this
                    // loop are left in place.
                    return new IxranoResponseBody(OpResult.failure, responseMsg1.getErrorDesc());
                }
            }
        }
        // Also reached when the scan found no resources at all.
        return new IxranoResponseBody(OpResult.success);
    }

    @RequestMapping("/refreshResource/{appid}")
    @ResponseBody
    public IxranoResponseBody refreshResourceByAppId(HttpServletRequest request, @PathVariable String appid) {
        // Application "1" is refreshed in this process. Any other appid posts the menu id to that
        // application's basepath plus WS_URI and returns its response body as is.
        if (appid.equals("1")) {
            return refreshResource(request);
        } else {
            String menuId = ServletRequestUtils.getStringParameter(request, "id", "");
            Map<String, String> data = Collections.singletonMap("id", menuId);
            String baseUrl = appAPI.getSysApplication(appid).getBasepath();
            String url = baseUrl + WS_URI;
            IxranoResponseBody ixranoResponseBody = HttpClient.doPost(url, data, IxranoResponseBody.class);
            return ixranoResponseBody;
        }
    }

    /***
     * 
     * <p>Description: 查询系统权限资源</p>
     * @param parameter
     * @return int    
     */
    private int querySysPermissionResource(Map<String, String> parameter) {
        // The only caller passes a freshly built map, so this guards direct misuse.
        if (parameter == null) {
            throw new RuntimeException("查询条件为空!");
        }
        String restUrl = RestClientConfig.getRestHost("sysresource") + _REST_URL + "getSysPermissionResourceByParam/"
                + "v1";
        ResponseMsg<Integer> responseMsg = RestClient.doPost(restUrl, parameter, new GenericType<ResponseMsg<Integer>>(){});
        if(responseMsg.getRetCode().equals("200")){
            // Returns the number of matching records; the -1 below lets the caller tell a failed
            // query apart from zero.
            return responseMsg.getResponseBody().intValue();
        }else{
            logger.error("url:"+restUrl+",error:"+responseMsg.getErrorDesc());
        }
        return -1;
    }

    /***
     * 
     * <p>Description: 根据父节点获取菜单树</p>
     * @param id
     * @param appId
     * @param languageCode
     * @param request
     * @return List<TreeNode>    
     */
    public List<TreeNode> getMemuListByParentId(String id, String appId, String languageCode, HttpServletRequest request) {
        List<TreeNode> list = new ArrayList<TreeNode>();
        // isEmpty is true for both null and "", so either one builds the root node.
        if (StringUtils.isEmpty(id)) {
            TreeNode root = new TreeNode();
            List<TreeNode> nodes = null;
            //获取当前登录用户信息
            String orgId = SessionHelper.getCurrentOrgIdentity(request);
            //获取主菜单信息
            SysMenu menu = sysMenuAPI.getSubSysMenus("-1", appId, orgId).get(0);
            // get(0) above throws IndexOutOfBoundsException when the application has no top-level
            // menu; listMemuTree catches it and reports a failure.
            id = menu.getId();
            // Both branches call the same endpoint with the same (id, appId, orgId) triple. Here
            // the id is the root's own id, so the reply holds its children.
            String restUrl = RestClientConfig.getRestHost("sysresource") + _REST_URL + "getMemuTreeeByNoParameter/" + languageCode
                    + "/v1";
            Muti3Bean<String, String, String> data= new Muti3Bean<String,String,String>();
            data.setDto1(id);
            data.setDto2(appId);
            data.setDto3(orgId);
            ResponseMsg<List<TreeNode>> responseMsg = RestClient.doPost(restUrl,data,
                    new GenericType<ResponseMsg<List<TreeNode>>>(){});
            if(!responseMsg.getRetCode().equals("200")){
                logger.error("url:"+restUrl+",error:"+responseMsg.getErrorDesc());
                throw new RuntimeException(responseMsg.getErrorDesc());
            }
            nodes = responseMsg.getResponseBody();
            SysMenuTl menuTl = sysMenuAPI.getSysMenusTlById(id, languageCode);
            String name = null;
            if(menuTl == null) {
                name = menu.getCode()+"_c";
            }else {
                name = menuTl.getName();
            }
            root.setText(name);
            root.setId(id);
            root.setState("open");
            root.setIconCls("icon-home");
            // The children are nested directly under the root, so this branch returns a
            // one-element list; no _parentId is set, unlike in searchMemu.
            root.getChildren().addAll(nodes);
            list.add(root);
        } else {
            // With a known parent id the child nodes are returned flat, without a synthetic root.
            String restUrl = RestClientConfig.getRestHost("sysresource") + _REST_URL + "getMemuTreeeByNoParameter/"
                    + languageCode + "/v1";
            Muti3Bean<String, String, String> data= new Muti3Bean<String,String,String>();
            data.setDto1(id);
            data.setDto2(appId);
            data.setDto3(SessionHelper.getCurrentOrgIdentity(request));
            ResponseMsg<List<TreeNode>> responseMsg = RestClient.doPost(restUrl,data,
                    new GenericType<ResponseMsg<List<TreeNode>>>(){});
            if(responseMsg.getRetCode().equals("200")){
                list = responseMsg.getResponseBody();
            }else{
                logger.error("url:"+restUrl+",error:"+responseMsg.getErrorDesc());
                throw new RuntimeException(responseMsg.getErrorDesc());
            }
        }
        // Holds the single root in the first branch and the service's node list in the second.
        return list;
    }

}
