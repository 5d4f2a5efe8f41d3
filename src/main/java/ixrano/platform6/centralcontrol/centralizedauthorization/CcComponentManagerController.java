/*
 * Serves the centralized-authorization screens for page components. It lists menus for an
 * authorization target and collects the components a page declares, registering any new ones as
 * COMPONENT resources under the page's menu id. It also reads, inserts, updates and deletes the
 * read/write access records a target holds on those components. Nearly every operation builds a
 * URL from RestClientConfig.getRestHost("sysresource") or "syshirosecurity" and posts a small
 * payload through RestClient, so the remote resource service holds the data. Most handlers answer
 * with a ModelAndView whose "flag" or "result" entry and "rows" entry the page reads.
 * refreshComponentForPage runs refreshComponent4Page locally for application "1" and otherwise
 * forwards the same work to the sub-application.
 */
package ixrano.platform6.centralcontrol.centralizedauthorization;

import ixrano.platform6.api.application.SysApplicationAPI;
import ixrano.platform6.api.eform.EformAPI;
import ixrano.platform6.api.session.SessionHelper;
import ixrano.platform6.api.sysmenu.SysMenuAPI;
import ixrano.platform6.api.sysmenu.dto.SysMenu;
import ixrano.platform6.api.sysresource.dto.SysResource;
import ixrano.platform6.api.sysshirolog.impl.BaseCompExtendService;
import ixrano.platform6.api.sysshirolog.utils.AccesscontrollistProcessPageComponentServiceImpl;
import ixrano.platform6.api.sysshirolog.utils.SecurityUtil;
import ixrano.platform6.commons.utils.ComUtil;
import ixrano.platform6.commons.utils.JsonHelper;
import ixrano.platform6.commons.utils.JsonUtil;
import ixrano.platform6.core.httpclient.HttpClient;
import ixrano.platform6.core.jdbc.Page;
import ixrano.platform6.core.properties.PlatformConstant.OpResult;
import ixrano.platform6.core.redisCacheManager.BaseCacheManager;
import ixrano.platform6.core.rest.client.RestClient;
import ixrano.platform6.core.rest.client.RestClientConfig;
import ixrano.platform6.core.rest.msg.Muti2Bean;
import ixrano.platform6.core.rest.msg.Muti3Bean;
import ixrano.platform6.core.rest.msg.Muti6Bean;
import ixrano.platform6.core.rest.msg.Muti7Bean;
import ixrano.platform6.core.rest.msg.ResponseMsg;
import ixrano.platform6.core.spring.SpringFactory;
import ixrano.platform6.core.web.IxranoResponseBody;

import com.fasterxml.jackson.core.type.TypeReference;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.ws.rs.PathParam;
import javax.ws.rs.core.GenericType;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.ServletRequestUtils;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.servlet.ModelAndView;

/**
 * Every path below is relative to /cc/componentmanager; the instance fields are injected
 * collaborators only, and no handler stores request data in them.
 */
@Controller
@RequestMapping("/cc/componentmanager")
public class CcComponentManagerController {
	
	/**
	 * Supplies the component resources of eform pages, looked up by table name.
	 */
	@Autowired 
	private EformAPI eformAPI;

    private static Logger log = LoggerFactory.getLogger(CcComponentManagerController.class);

    /**
     * Marker substring that identifies an eform layout page; refreshComponent4Page takes the path
     * segment right after it as the eform table name, e.g.
     * ".../platform/eform/formlayout/index/ORDER/edit" gives ORDER.
     */
    private static String EFORM_URL = "platform/eform/formlayout/index/";

    /**
     * Used for menu trees, single menu lookups by id, and the top-level menus that locate an
     * organisation's root.
     */
    @Autowired
    private SysMenuAPI sysMenuAPI;

	/**
	 * Resolves a sub-application's base path so page refreshes can be forwarded to it.
	 */
	@Autowired
	private SysApplicationAPI appAPI;

    @Autowired
    private BaseCacheManager baseCacheManager;

    /**
     * 获取目录下的功能菜单，并判断是否授权
     * @param request
     * @param id
     * @param targetType
     * @param targetId
     * @return
     * @throws Exception
     */
    @RequestMapping("/getSysMenusByParentId")
    public ModelAndView getSysMenusByParentId(HttpServletRequest request,String id,String targetType,String targetId ,Integer level,String appId)throws Exception{
        ModelAndView mav = new ModelAndView();
        mav.setView(null);
		// A missing id means the top of the menu tree, which the menu API addresses as parent
		// "-1", the same id saveSingleSetAuth uses to list top-level menus.
		if (StringUtils.isEmpty(id)) {
			id = "-1";
		}
        // Depth defaults to 1 for a subtree but 2 from the top, so loading from the root reaches
        // one level deeper; e.g. id null and level null give id "-1" with level 2, while id "42"
        // with level 0 gives level 1. A positive level passed in is kept.
        if(null == level || level <= 0){
            level = 1;
            if("-1".equals(id)){
                level = 2;
            }
        }
        // The organisation identity comes from the session, and targetType/targetId are passed so
        // the menu API can judge authorisation per menu for that target.
        mav.addObject("rows", sysMenuAPI.recurgetSysMenuInfoByParentId(
                SessionHelper.getCurrentOrgIdentity(request),appId, id, level,targetType,targetId));
        return mav;
    }

    /**
     * 刷新组件权限列表被缓存的权限数据
     * @param appId
     * @throws Exception
     */
    @RequestMapping(value = "/refreshComponentAuthority/{appid}")
    @ResponseBody
    public IxranoResponseBody refreshComponentAuthority(@PathVariable("appid") String appId )throws Exception{
        // Any failure, including a non-200 reply from the security service, is logged and returned
        // as a failure body carrying the exception message instead of being thrown.
        try {
            loadResourcesDefinitionRest(appId);

            return new IxranoResponseBody(OpResult.success);
        }catch (Exception e){
            log.error(e.getMessage(),e);
            return new IxranoResponseBody(OpResult.failure,e.getMessage());
        }
    }

    /**
     * 清除应用的权限缓存，并通知权限服务重新加载权限缓存
     */
    private void loadResourcesDefinitionRest(String appId) {
        // The cache key is the application id followed by "_NOT_", e.g. appId "7" clears "7_NOT_".
        // This runs before the remote reload, so the entry is already gone even if the reload call
        // then fails.
        SecurityUtil.deleteCache(appId+"_NOT_");
        // 1创建url
        String url = RestClientConfig.getRestHost("syshirosecurity") + "/api/platform6/shiroSecurity/permisstion/reloadPermisstonCache/v1";
        // 2请求等到结果
        ResponseMsg<Void> responseMsg = RestClient.doGet(url,new GenericType<ResponseMsg<Void>>() {});
        // 3判断返回参数
        if(!responseMsg.getRetCode().equals("200")){
            // Any retCode other than the string "200" is logged together with the URL and rethrown
            // as a RuntimeException, which refreshComponentAuthority turns into a failure body.
            log.error("url:"+url+",error:"+responseMsg.getErrorDesc());
            throw new RuntimeException(responseMsg.getErrorDesc());
        }
    }

    /**
     * 刷新页面组件
     * @param request
     * @param resourceId
     * @param appId
     * @return
     */
    @RequestMapping(value = "/refreshComponent4Page",method = RequestMethod.POST)
    public ModelAndView refreshComponentForPage(HttpServletRequest request, @PathParam("resourceId") String resourceId, @PathParam("appId") String appId){
        ModelAndView mav = new ModelAndView();
        try {
            // Application "1" is handled in this process. A null appId makes equals throw, and the
            // catch below then reports that exception's message as the error.
            if(appId.equals("1")){
                mav = refreshComponent4Page(resourceId, appId);
            }else {
                // Any other application does the work itself: the request is posted to its base
                // path with the caller's IP, user id and login name as form parameters, and the
                // returned ResultMap flag chooses between success with its result rows and failure
                // with its message.
                String baseUrl = appAPI.getSysApplication(appId).getBasepath();//跳到各个子系统刷新
                String url = baseUrl  + "/platform/ws/component/refreshComponent4Page/"+ resourceId + "/" + appId + ".json";
                Map<String, String> param = new HashMap<String, String>(2);
                param.put("ip", SessionHelper.getClientIp(request));
                param.put("userId", SessionHelper.getLoginSysUserId(request));
                param.put("userName", SessionHelper.getLoginName(request));
                ResultMap rm = HttpClient.doPost(url,param,ResultMap.class);

                if(rm.getFlag() == OpResult.success){
                    mav.addObject("flag", OpResult.success);
                    mav.addObject("rows", rm.getResult());
                }else{
                    mav.addObject("flag", OpResult.failure);
                    mav.addObject("error", rm.getMsg());
                }
            }
        } catch (Exception e) {
            // Lookup, network and parsing exceptions all end here, so the caller receives a
            // failure flag with the message instead of an exception.
            mav.addObject("flag", OpResult.failure);
            mav.addObject("error", e.getMessage());
        }
        return mav;
    }

    /**
     * 刷新页面上的组件
     * @param resourceId
     * @return
     */
    public ModelAndView refreshComponent4Page(String resourceId,String appId){
        ModelAndView mav = new ModelAndView();
        mav.setView(null);
        try {
            //第一步：根据resourceId获取资源及菜单
            String url = RestClientConfig.getRestHost("sysresource") + "/api/platform6/centralizedauthorization/SysResource/getSysResourceById/v1";
            // The resource and the menu share the same id. The menu is read before the null check
            // because its name appears in both error messages below; a missing menu makes that
            // message throw, which the catch reports.
            SysResource resource = RestClient.doPost(url, resourceId, new GenericType<ResponseMsg<SysResource>>() {}).getResponseBody();
            SysMenu sysMenu = sysMenuAPI.getSysMenuById(resourceId);
            if(resource == null){
                mav.addObject("flag", OpResult.failure);
                mav.addObject("error", sysMenu.getMenuName() +"【"+resourceId+"】"+"没有查找到对应资源SysResource，无法加载页面组件!");
                return mav;
            }
            // The resource value holds the page URL; null or blank stops here with a failure
            // naming the menu.
            String pageUrl = resource.getValue();

            //第二步：解析url
            if(pageUrl == null || "".equals(pageUrl.trim())){
                mav.addObject("flag", OpResult.failure);
                mav.addObject("error", sysMenu.getMenuName() +"【"+resourceId+"】"+"没有url地址，无法加载页面组件!");
                return mav;
            }
            // oldParam keeps the query string including its leading '?', e.g. "a/b.do?x=1" gives
            // "?x=1"; without a '?' it is empty.
            boolean isEform = pageUrl.indexOf(EFORM_URL) >= 0;
            String oldParam = pageUrl.indexOf("?")>-1?pageUrl.substring(pageUrl.indexOf("?")):"";
            // A URL that is neither a .jsp nor an eform page is replaced by the menu's view path
            // plus the original query, e.g. view "/pages/a.jsp" and oldParam "?x=1" give
            // "/pages/a.jsp?x=1"; eform and .jsp URLs are kept as they are.
            if(!pageUrl.trim().endsWith(".jsp") && !isEform){
                //如果不是jsp结尾的，而是拷贝过来的菜单url，需要解析重组成jsp url
                pageUrl = sysMenu.getMenuView() + oldParam;
            }
            List<SysResource> components = null;

            //第三步：根据url加载页面的权限资源
            List<SysResource> list = null;
            if (isEform) {
                // For eform pages the table name is the first '/'-separated segment after the
                // marker, and components are looked up for the session's application id rather
                // than the appId argument.
                String tmp = pageUrl.substring(pageUrl.indexOf(EFORM_URL) + EFORM_URL.length(),pageUrl.length());
                String tableName = tmp.split("\\/")[0];
                list = eformAPI.getEformResource(tableName, SessionHelper.getApplicationId());
                if (list != null) {
                    components = list;
                }
            }else{
                // Non-eform pages are read only when the component service accepts the URL. The
                // components it returns are then extended in place by addCompAccesscontrol; if
                // that list is null, the exception raised there is only logged and components
                // stays null.
                Boolean b = AccesscontrollistProcessPageComponentServiceImpl.instance.checkUrl(pageUrl);;
                if (b) {
                    Muti2Bean<String, String> bean = new Muti2Bean();
                    bean.setDto1(pageUrl);
                    bean.setDto2(appId);
                    list = AccesscontrollistProcessPageComponentServiceImpl.instance.getPageComponent(pageUrl, appId);
                    addCompAccesscontrol(list, pageUrl, SessionHelper.getApplicationId());
                if (list != null) {
                    components = list;
                }
            }
            }
            // Null means no source produced a list, either because checkUrl rejected the URL or
            // because a lookup returned null. An empty list is not a failure; it leads to a
            // success reply.
            if(components == null ){
                mav.addObject("flag", OpResult.failure);
                mav.addObject("error","资源URL【"+pageUrl+"】没有对应的页面资源!");
                return mav;
            }

            //第四步：拿到页面权限资源信息，根据系统id和类型查找所有组件类型的权限组件
            Map<String,Object> map = new HashMap<String,Object>();
            // Already stored components are the COMPONENT resources whose parent is this page's
            // resource id.
            map.put("type", "COMPONENT");
            map.put("parentId",resourceId);

            String comp_url = RestClientConfig.getRestHost("sysresource") + "/api/platform6/centralizedauthorization/SysResource/getByCodition/v1";
            Collection<SysResource> comps = RestClient.doPost(comp_url, map,new GenericType<ResponseMsg<Collection<SysResource>>>(){}).getResponseBody();
            Collection<SysResource> unsaveResourceList = new ArrayList<SysResource>();

            //第五步：与已有组件比较，未在库中的组件插入数据库
            for(SysResource rs : components){
                // A collected component counts as stored when an existing one has the same value
                // and key. Unmatched ones get this page as parent and the session organisation,
                // are inserted one by one, and are collected for the reply. Two collected entries
                // with the same key and value are both inserted, because each is compared only
                // with what was loaded before the loop.
                boolean isInDB=false;
                if(comps != null){
                    for(SysResource r:comps)
                        if(rs.getValue().equals(r.getValue()) && rs.getKey().equals(r.getKey())){
                            isInDB=true;
                            break;
                        }
                }
                if(!isInDB){
                    rs.setParentId(resourceId);
                    rs.setOrgIdentity(SessionHelper.getCurrentOrgIdentity());
                    String insert_url = RestClientConfig.getRestHost("sysresource") + "/api/platform6/centralizedauthorization/SysResource/insert/v1";
                    RestClient.doPost(insert_url, rs,new GenericType<ResponseMsg<SysResource>>(){});
                    unsaveResourceList.add(rs);
                }
            }
            // The reply lists the stored components followed by the newly inserted ones; e.g. 5
            // stored and 2 new give 7 rows, while with none stored only the new ones are returned.
            if(comps != null && !comps.isEmpty()){
                //加载原来的列表数据
                comps.addAll(unsaveResourceList);
                mav.addObject("rows", comps);
                
            }else{
                mav.addObject("rows", unsaveResourceList);
            }
            mav.addObject("flag", OpResult.success);
        } catch (Exception e) {
            log.error(e.getMessage(),e);
            mav.addObject("flag", OpResult.failure);
            mav.addObject("error", e.getMessage());
        }

        return mav;
    }

    /**
     * Lets every Spring bean of type BaseCompExtendService contribute extra authorisation
     * resources for a page. Each bean whose matchUrl accepts pageUrl has its getAuthResource
     * results appended to list in place, in the map's key order. An exception from the lookup or
     * from any bean is logged and skips the remaining beans, but what was already added stays in
     * the list.
     */
    private void addCompAccesscontrol(List<SysResource> list,String pageUrl,String systemid){
        try
        {
            Map<String, BaseCompExtendService> servers = SpringFactory.getApplicationContext().getBeansOfType(BaseCompExtendService.class);
            if (servers != null) {
                for (String key : servers.keySet()) {
                    BaseCompExtendService service = servers.get(key);
                    if (service.matchUrl(pageUrl)) {
                        list.addAll(service.getAuthResource(pageUrl, systemid));
                    }
                }
            }
        }catch(Exception ex){
            log.error(ex.getMessage(),ex);
        }
    }
    /*
     * 获得组件权限
     */
    @RequestMapping("/findComponentResources")
    public ModelAndView findComponentResources(HttpServletRequest request) throws Exception{
        ModelAndView mav = new ModelAndView();

        Map<String,String> map = new HashMap<String,String>();

        // The filter keys use the prefixes "t-" and "ac-". The two "ac-" entries are removed again
        // before the second query, so only the first query filters on the target.
        map.put("t-type", "COMPONENT");

        String urlId=request.getParameter("urlId");
        String targetType=request.getParameter("targetType");
        String targetId=request.getParameter("targetId");
        String queryKeyWord=request.getParameter("queryKeyWord");
        String appId = request.getParameter("appId");

        if(urlId!=null) {
            map.put("t-parent_id", urlId);
        }

        // queryKeyWord is put even when it is null, so the remote side receives the key with a
        // null value.
        map.put("t-key", queryKeyWord);

        //获得组件对应主体和主体组件的权限数据
        map.put("ac-target_type",targetType);
        map.put("ac-target_id", targetId);
        map.put("t-sys_application_id", appId);
        // Both urlId and targetId must be non-empty; otherwise the reply is an empty rows list and
        // no remote call is made.
        if(urlId != null && urlId.length() > 0 && targetId != null && targetId.length() > 0){
            String url = RestClientConfig.getRestHost("sysresource") + "/api/platform6/centralizedauthorization/SysAccesscontrol/getResourceAccesscontrol/v1";
            List<Map<String,Object>> urls = RestClient.doPost(url, map,new GenericType<ResponseMsg<List<Map<String,Object>>>>(){}).getResponseBody();
            //封装map结构Map<RESOURCE_ID,Map<授权对象信息>>
            Map<String,Map<String, Object>> racMap = new HashMap<String,Map<String, Object>>();
            if(urls != null && !urls.isEmpty()){
                for(Map<String,Object> rac:urls){
                    racMap.put(rac.get("ID").toString(), rac);
                }
            }
            map.remove("ac-target_type");
            map.remove("ac-target_id");
            //组件列表
            String list_url = RestClientConfig.getRestHost("sysresource") + "/api/platform6/centralizedauthorization/SysAccesscontrol/getResourceByCondition/v1";
            List<Map<String,Object>> resourceList = RestClient.doPost(list_url, map,new GenericType<ResponseMsg<List<Map<String,Object>>>>(){}).getResponseBody();;
            //封装读取后的结果
            List<Map<String,Object>> retResourceAccess = new ArrayList<Map<String,Object>>();
            if(resourceList != null && !resourceList.isEmpty()){
                for(Map<String,Object> currResource:resourceList){
                    // The lookup uses the raw ID object while racMap keys are its toString(), so a
                    // match requires the resource list to deliver ID as a String.
                    if(racMap.containsKey(currResource.get("ID"))){
                        //权限表中查找,主体和主体组件，找到时，封装授权信息
                        currResource.put("ACCESSCONTROLID", racMap.get(currResource.get("ID")).get("ACCESSCONTROLID"));
                        currResource.put("READGRANTED", racMap.get(currResource.get("ID")).get("READGRANTED"));
                        currResource.put("WRITEGRANTED", racMap.get(currResource.get("ID")).get("WRITEGRANTED"));
                    }else{
                        currResource.put("ACCESSCONTROLID", "");
                        currResource.put("READGRANTED", "");
                        currResource.put("WRITEGRANTED", "");
                    }
                    retResourceAccess.add(currResource);
                }
            }
            //help gc
            if(resourceList != null){resourceList.clear();}resourceList=null;
            racMap.clear();racMap=null;
            if(urls != null){urls.clear();}urls=null;
            if(retResourceAccess != null && !retResourceAccess.isEmpty()){
                mav.addObject("rows", retResourceAccess);
            }else{
                mav.addObject("rows", new ArrayList<Map<String,Object>>());
            }
        }else{
            mav.addObject("rows", new ArrayList<Map<String,Object>>());
        }
        return mav;
    }

    /*
         * 删除组件资源
         */
    @RequestMapping("/deleteComponentResources")
    public ModelAndView deleteComponentResources(HttpServletRequest request){
        ModelAndView mav = new ModelAndView();
        mav.setView(null);

        String deleteIds=request.getParameter("deleteIds");	/*需要删除的组件ID*/

        try {
            // deleteIds is comma-separated, and each piece, spaces included, is sent unchanged as
            // its own deleteById call. An exception part-way leaves the earlier deletions done and
            // reports failure.
            if(deleteIds != null && deleteIds.trim().length() > 0) {
                String[] deleteIdsArr = deleteIds.split(",");
                for(String deleteId:deleteIdsArr){
                    String url = RestClientConfig.getRestHost("sysresource") + "/api/platform6/centralizedauthorization/SysResource/deleteById/v1";
                    RestClient.doPost(url, deleteId,new GenericType<ResponseMsg<String>>(){});
                }
                mav.addObject("flag", OpResult.success);
            } else {
                mav.addObject("flag", OpResult.failure);
                mav.addObject("error", "没有获得需要删除的组件资源ID");
            }
        } catch (Exception e) {
            log.debug(e.getMessage(),e);
            mav.addObject("flag", OpResult.failure);
            mav.addObject("error", e.getMessage());
        }

        return mav;
    }

    /**
     * Applies a grant change for a target. When neither status is "del", a grant for resourceIds
     * with the two statuses is inserted first. Then, if accessControlIds is given, those records
     * are deleted when either status is "del" and updated to the statuses otherwise, so one call
     * can both insert and update.
     */
    @RequestMapping("/updateComponentResourceAuth")
    public ModelAndView updateComponentResourceAuth(HttpServletRequest request){
        ModelAndView mav = new ModelAndView();
        mav.setView(null);

        String accessControlIds=request.getParameter("accessControlIds");	//需要更新的授权ID
        String resourceIds=request.getParameter("resourceIds");	//需要进行授权的的组件ID
        String readStatus=request.getParameter("readStatus");
        String writeStatus=request.getParameter("writeStatus");
        String targetType=request.getParameter("targetType");
        String targetId=request.getParameter("targetId");
        String appId = request.getParameter("appId");
        String inAccessControlIds="";

        try {
            // A null status blocks the insert; with accessControlIds present the records are then
            // still updated, carrying the null status, unless the other status is "del".
            if(null != readStatus && !readStatus.equals("del")
                    && null != writeStatus && !writeStatus.equals("del"))
            {
                Muti7Bean<String,String,String,String,String,String,String> bean = new Muti7Bean(readStatus,writeStatus,resourceIds,targetId,targetType,appId, SessionHelper.getCurrentOrgIdentity());
                String url = RestClientConfig.getRestHost("sysresource") + "/api/platform6/centralizedauthorization/SysAccesscontrol/insertComponentAuth/v1";
                RestClient.doPost(url, bean,new GenericType<ResponseMsg<Void>>(){});
            }
            if(accessControlIds != null && accessControlIds.trim().length() > 0) {
                //转义单引号，防止拼入条件语句时被注入
                accessControlIds = accessControlIds.replace("'", "''");
                // The ids become a quoted list, e.g. a,b becomes 'a','b' and a single a becomes
                // 'a'; this list is used only by the delete condition below.
                if(accessControlIds.contains(",")){
                    inAccessControlIds = "'" + accessControlIds.replace(",", "','") + "'";
                }else{
                    inAccessControlIds = "'" + accessControlIds + "'";
                }
                // && binds tighter than ||, so this reads as (read status is "del") or (write
                // status is "del").
                if(null != readStatus && readStatus.equals("del") || null != writeStatus && writeStatus.equals("del"))
                {
                    String url = RestClientConfig.getRestHost("sysresource") + "/api/platform6/centralizedauthorization/SysAccesscontrol/deleteSysAccesscontrolByCondition/v1";
                    // The delete endpoint receives a raw WHERE clause built from the quoted list.
                    RestClient.doPost(url, " where ID IN("+inAccessControlIds+")",new GenericType<ResponseMsg<String>>(){});
                }else {
                    String[] accessControlId = accessControlIds.split(",");
                    // Updates are sent one id per call, each wrapped in single quotes; the
                    // single-id branch wraps the whole string the same way, so both branches send
                    // one quoted id per request.
                    if(accessControlId.length>1){
                        for(String accId:accessControlId){
                            Muti3Bean<String,String,String> bean = new Muti3Bean("'"+accId+"'",readStatus,writeStatus);
                            String url = RestClientConfig.getRestHost("sysresource") + "/api/platform6/centralizedauthorization/SysAccesscontrol/updateComponentAuth/v1";
                            RestClient.doPost(url, bean,new GenericType<ResponseMsg<Integer>>(){});
                        }
                    }else{
                        Muti3Bean<String,String,String> bean = new Muti3Bean("'"+accessControlIds+"'" ,readStatus,writeStatus);
                        String url = RestClientConfig.getRestHost("sysresource") + "/api/platform6/centralizedauthorization/SysAccesscontrol/updateComponentAuth/v1";
                        RestClient.doPost(url, bean,new GenericType<ResponseMsg<Integer>>(){});
                    }
                }
            }
            mav.addObject("flag", OpResult.success);
        } catch (Exception e) {
            log.debug(e.getMessage(),e);
            mav.addObject("flag", OpResult.failure);
            mav.addObject("error", e.getMessage());
        }

        return mav;
    }

    /**
     * Grants or changes one menu for a target through insertSingleSetAuth. When operType is "1",
     * the same operation is also posted for each ancestor of the menu, walking upward until the
     * organisation's root menu is reached.
     */
    @RequestMapping("/saveSingleSetAuth")
    public ModelAndView saveSingleSetAuth(HttpServletRequest request,String targetType,String targerId,String menuId,String operType,String appId)throws Exception{
        ModelAndView mav = new ModelAndView();
        mav.setView(null);
        String orgId = SessionHelper.getCurrentOrgIdentity(request);
        // targetType, targerId, menuId and operType must all be non-blank, otherwise the reply is
        // flag "error" and nothing is called; appId may be blank.
        if(StringUtils.isBlank(targetType)||StringUtils.isBlank(targerId)||StringUtils.isBlank(menuId)||StringUtils.isBlank(operType)){
            mav.addObject("flag", "error");
            return mav;
        }
        try{
            Muti6Bean<String,String,String,String,String,String> bean = new Muti6Bean(targetType,targerId,menuId,operType,appId,orgId);
            String url = RestClientConfig.getRestHost("sysresource") + "/api/platform6/centralizedauthorization/SysAccesscontrol/insertSingleSetAuth/v1";
            RestClient.doPost(url, bean,new GenericType<ResponseMsg<String>>(){});
            String orgRoot = "";
            // The organisation root is the last top-level menu (parent "-1") whose organisation
            // identity equals the session's; it stays "" if none matches.
            if("1".equals(operType)){
                String sysMenuParent = sysMenuAPI.getSysMenuById(menuId).getParentId();
                List<SysMenu> subSysMenus = sysMenuAPI.getSubSysMenus("-1",appId);
                for(SysMenu sysmenu :subSysMenus){
                    if(sysmenu.getOrgIdentity().equals(orgId)){
                        orgRoot = sysmenu.getId();
                    }
                }
                // Each pass grants the current ancestor and then moves to its parent, stopping
                // once that parent is the root. E.g. for C under B under root R, C is posted above
                // and B here, and the loop stops at R. "returnP" ends as the parent reached after
                // the last ancestor whose insert returned a non-null id.
                while(!orgRoot.equals(sysMenuParent)){
                    Muti6Bean<String,String,String,String,String,String> p_bean = new Muti6Bean(targetType,targerId,sysMenuParent,operType,appId,orgId);
                    String p_url = RestClientConfig.getRestHost("sysresource") + "/api/platform6/centralizedauthorization/SysAccesscontrol/insertSingleSetAuth/v1";
                    String pId = RestClient.doPost(p_url, p_bean,new GenericType<ResponseMsg<String>>(){}).getResponseBody();
                    sysMenuParent = sysMenuAPI.getSysMenuById(sysMenuParent).getParentId();
                    if(pId != null){
                        mav.addObject("returnP",sysMenuParent);
                    }
                }
            }
        }catch (Exception ex){
            // Only the message is logged, and the reply carries flag "error" instead of the
            // exception.
            log.error(ex.getLocalizedMessage());
            mav.addObject("flag","error");
            return mav;
        }
        mav.addObject("flag", "success");
        return mav;
    }

    /**
     * Uses the same validation as saveSingleSetAuth, but a single insertBatchSetAuth call does all
     * the work. The payload also carries the system default language code between appId and the
     * organisation id.
     */
    @RequestMapping("/saveBatchSetAuth")
    public ModelAndView saveBatchSetAuth(String targetType,String targerId,String menuId,String operType,String appId,HttpServletRequest request)throws Exception {
        ModelAndView mav = new ModelAndView();
        mav.setView(null);
        String orgId = SessionHelper.getCurrentOrgIdentity(request);
        if (StringUtils.isBlank(targetType) || StringUtils.isBlank(targerId) || StringUtils.isBlank(menuId) || StringUtils.isBlank(operType)) {
            mav.addObject("flag", "error");
            return mav;
        }
        try{
            Muti7Bean<String,String,String,String,String,String,String> bean = new Muti7Bean(targetType,targerId,menuId,operType,appId, SessionHelper.getSystemDefaultLanguageCode(),orgId);
            String url = RestClientConfig.getRestHost("sysresource") + "/api/platform6/centralizedauthorization/SysAccesscontrol/insertBatchSetAuth/v1";
            RestClient.doPost(url, bean,new GenericType<ResponseMsg<Void>>(){});
        }catch (Exception ex){
            log.error(ex.getLocalizedMessage());
            mav.addObject("flag","error");
            return mav;
        }
        mav.addObject("flag", "success");
        return mav;
    }

    /**
     * 根据页码和每页条数获取页面组件列表
     * @param request
     * @return
     * @throws Exception
     */
    @RequestMapping("/getComponentListByPage")
    public ModelAndView getComponentListByPage(HttpServletRequest request) throws Exception {
        ModelAndView mav = new ModelAndView();
        String page = request.getParameter("page");
        String rows =request.getParameter("rows");
        String menuId =request.getParameter("currentMenuId");
        String json = ServletRequestUtils.getStringParameter(request,"param","");
        Page<Map<String, Object>> pg = null;
        try {
            int pageNo = ComUtil.getPageNo(page);// 页数
            int pageSize = ComUtil.getPageSize(rows);// 每页记录数
            Map<String, Object> queryParam = new HashMap<String, Object>();
            // param is an optional JSON object of extra filters. The parent and COMPONENT type
            // filters are put after parsing, so they override keys of the same name taken from it.
            if ((json != null) && (!"".equals(json))) {
                queryParam = JsonUtil.parseJSON2Map(json);
            }
            // The pseudo id "root" maps to resource "1"; any other menuId, including null, is used
            // as given.
            if (menuId != null && !menuId.equals("") && menuId.equals("root")) {
                menuId = "1";
            }
            queryParam.put("filter-EQ-PARENT_ID", menuId);
            queryParam.put("filter-EQ-TYPE", "COMPONENT");
            Muti3Bean<Integer, Integer, Map<String, Object>> bean = new Muti3Bean(pageNo,pageSize,queryParam);
            String url = RestClientConfig.getRestHost("sysresource") + "/api/platform6/centralizedauthorization/SysResource/getResourceDataByPage/v1";
            pg = RestClient.doPost(url, bean,new GenericType<ResponseMsg<Page<Map<String, Object>>>>(){}).getResponseBody();
            // A null page or one with no entities gives total 0 and empty rows. "result" holds the
            // ordinal of OpResult rather than the enum value itself.
            if (null != pg && pg.getEntities().size() > 0) {
                mav.addObject("total", pg.getEntityCount());
                mav.addObject("rows", pg.getEntities());
            } else {
                mav.addObject("total", 0);
                mav.addObject("rows", new ArrayList<>());
            }
            mav.addObject("result", OpResult.success.ordinal());
        } catch (Exception e) {
            log.error("数据查询异常:" + e.getMessage(),e);
            mav.addObject("result", OpResult.failure.ordinal());
            mav.addObject("msg", "后台处理异常,请联系管理员！");
        }
        mav.setViewName(null);
        return mav;
    }


    /**
     * Deletes resources by id from a JSON array body, one call per id. An empty array still
     * reports success, and an exception stops the loop with the earlier deletions already done.
     */
    @RequestMapping(value = "/delete", method = RequestMethod.POST)
    public ModelAndView deleteSyncFunction(@RequestBody String[] ids) throws Exception {
        ModelAndView mv = new ModelAndView();
        try {
            for(String id : ids){
                String url = RestClientConfig.getRestHost("sysresource") + "/api/platform6/centralizedauthorization/SysResource/deleteById/v1";
                RestClient.doPost(url, id,new GenericType<ResponseMsg<String>>(){});
            }
            mv.addObject("flag",OpResult.success);
        } catch (Exception e) {
            mv.addObject("flag",OpResult.failure);
            mv.addObject("msg",e.getMessage());
            log.error(e.getMessage(),e);
        }
        return mv;
    }

    /**
     * 保存字段列表
     * @param request
     * @return
     * @throws Exception
     */
    @RequestMapping( "/save/{parentId}")
    public ModelAndView toSaveAttr(HttpServletRequest request,@PathVariable("parentId") String parentId) throws Exception {
        ModelAndView mv = new ModelAndView();
        // datas is parsed before the try, so JSON that Jackson cannot read leaves this handler as
        // an exception instead of a failure flag.
        String datas =ServletRequestUtils.getStringParameter(request, "datas", "");//字段json

        List<SysResource> list = JsonHelper.getInstance().readValue(datas,new TypeReference<List<SysResource>>(){});

        try {
            for(SysResource sysResource : list){
                // As in getComponentListByPage, "root" maps to "1"; the check sits inside the loop
                // but can only change parentId on the first pass.
                if (parentId != null && !parentId.equals("") && parentId.equals("root")) {
                    parentId = "1";
                }
                sysResource.setParentId(parentId);
                ResponseMsg<Void> responseMsg;
                // A null or empty id means a new resource to insert, otherwise an update. Each
                // reply must carry retCode "200", or the loop stops with that error description
                // and the earlier saves stay in place.
                if((null == sysResource.getId()) || ("".equals(sysResource.getId()))){
                    String url = RestClientConfig.getRestHost("sysresource") + "/api/platform6/centralizedauthorization/SysResource/insertSysResourceData/v1";
                    responseMsg = RestClient.doPost(url, sysResource, new GenericType<ResponseMsg<Void>>(){});
                }else{
                    String url = RestClientConfig.getRestHost("sysresource") + "/api/platform6/centralizedauthorization/SysResource/updateSysResourceData/v1";
                    responseMsg = RestClient.doPost(url, sysResource, new GenericType<ResponseMsg<Void>>(){});
                }
                if(!responseMsg.getRetCode().equals("200")){
                    throw new Exception(responseMsg.getErrorDesc());
                }
            }
            mv.addObject("flag",OpResult.success);
        } catch (Exception e) {
            log.error(e.getMessage(),e);
            mv.addObject("flag",OpResult.failure);
            mv.addObject("error",e.getMessage());
        }
        return mv;
    }
}
