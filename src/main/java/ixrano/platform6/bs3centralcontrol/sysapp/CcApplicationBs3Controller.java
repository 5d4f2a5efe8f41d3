/*
 * Backs the application management console. It renders the list, add and edit pages, and forwards
 * list, fetch, save and delete calls to the sysapplication REST service whose host comes from
 * RestClientConfig. Most mappings sit under a {timestamp} path segment, and the page handler gives
 * the client a base URL ending in the current milliseconds to fill it. Listing marks each row by
 * whether the current org already has a console menu root for it, and initMenus posts an
 * ApplicationInsertEvent when that root is missing. Deleting posts one ApplicationDeleteEvent per
 * id after the remote delete succeeds.
 */
package ixrano.platform6.bs3centralcontrol.sysapp;

import ixrano.platform6.api.application.SysApplicationAPI;
import ixrano.platform6.api.application.dto.SysApplication;
import ixrano.platform6.api.application.event.ApplicationDeleteEvent;
import ixrano.platform6.api.application.event.ApplicationInsertEvent;
import ixrano.platform6.api.session.SessionHelper;
import ixrano.platform6.api.sysmenu.MenuAPI;
import ixrano.platform6.api.sysmenu.dto.MenuDto;
import ixrano.platform6.commons.utils.JsonHelper;
import ixrano.platform6.commons.utils.web.TreeNode;
import ixrano.platform6.core.eventbus.IxranoEvent;
import ixrano.platform6.core.mybatis.pagehelper.Page;
import ixrano.platform6.core.properties.PlatformConstant;
import ixrano.platform6.core.rest.client.RestClient;
import ixrano.platform6.core.rest.client.RestClientConfig;
import ixrano.platform6.core.rest.msg.PageParameter;
import ixrano.platform6.core.rest.msg.QueryReqBean;
import ixrano.platform6.core.rest.msg.QueryRespBean;
import ixrano.platform6.core.rest.msg.ResponseMsg;
import ixrano.platform6.core.web.IxranoResponseBody;

import com.fasterxml.jackson.core.type.TypeReference;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.ws.rs.core.GenericType;

import org.apache.commons.lang3.StringUtils;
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
 * 
 *         应用管理
 */
@Controller
@RequestMapping("/cc/sysapp/bs3")
public class CcApplicationBs3Controller {
    private static Logger log = LoggerFactory.getLogger(CcApplicationBs3Controller.class);

    /**
     * The event bus that receives the application insert and delete events.
     */
    @Autowired
    private IxranoEvent ixranoEvent;
    @Autowired
    private SysApplicationAPI sysApplicationAPI;

    /**
     * Used to check whether an application already has a console menu root for the current org.
     */
    @Autowired
    private MenuAPI menuAPI;

    @RequestMapping("/sysappinfo")
    public ModelAndView toManagerJsp(HttpServletRequest request){
        ModelAndView mav = new ModelAndView();
        mav.setViewName("avicit/platform6/bs3centralcontrol/appliaction/ApplicationMgr");
        mav.addObject("dId", "1");
        // The base URL has the form platform/cc/sysapp/bs3/<millis>, which supplies the
        // {timestamp} segment of the other mappings.
        mav.addObject("url",  "platform/cc/sysapp/bs3/"+System.currentTimeMillis());
        return mav;
    }

    //查询所有应用
    @RequestMapping("/{timestamp}/allSysApps")
    public Map<String,Object> getSysApps(HttpServletRequest request, PageParameter pageParameter, @PathVariable("timestamp") long timestamp){
    	QueryReqBean<Map<String, String>> queryReqBean = new QueryReqBean<Map<String, String>>();
		queryReqBean.setPageParameter(pageParameter);
		// The capacity covers the four keys filled below: records, page, total and rows.
		HashMap<String, Object> map = new HashMap<String, Object>(4);
		Map<String, String> map1 = new HashMap<>();
        // keyWord takes precedence and tags the map with opt "1". Only when it is empty is param
        // read, tagged with opt "0". If both are empty, the search map stays empty and has no opt
        // key. For example, keyWord={"name":"x"} gives {"name":"x","opt":"1"}.
        String json = ServletRequestUtils.getStringParameter(request, "keyWord", "");
        if (StringUtils.isEmpty(json)) {
			json = ServletRequestUtils.getStringParameter(request, "param", "");
			if (!StringUtils.isEmpty(json)) {
				map1 = JsonHelper.getInstance().readValue(json, new TypeReference<HashMap<String, String>>() {
				});
				map1.put("opt", "0");
			}
		} else {
			map1 = JsonHelper.getInstance().readValue(json, new TypeReference<HashMap<String, String>>() {
			});
			map1.put("opt", "1");
		}
		// 集成后由search参数生成querymap
		queryReqBean.setSearchParams(map1);
		String url = RestClientConfig.getRestHost("sysapplication")+"/api/platform6/sysapplication/SysApplication/querySysApplicationsForCC/v1";
		ResponseMsg<QueryRespBean<Map<String, Object>>> responseMsg;
		QueryRespBean<Map<String, Object>> result=null;
		responseMsg = RestClient.doPost(url, queryReqBean,new GenericType<ResponseMsg<QueryRespBean<Map<String, Object>>>>() {});
		// Only retCode "200" counts as success. Any other code ends the request with a
		// RuntimeException carrying the remote error text.
		if(responseMsg.getRetCode().equals("200")){
			result = responseMsg.getResponseBody();
			// records is the total row count, page is the current page, and total is the number of
			// pages.
			map.put("records", result.getPageParameter().getTotalCount());
			map.put("page", result.getPageParameter().getPage());
			map.put("total", result.getPageParameter().getTotalPage());
			Page<Map<String, Object>> pageRow = result.getResult();
			// One builder serves every row; each pass sets the org identity and appId again before
			// calling getConsoleRoot.
			MenuAPI.MenuFluentAPI builder = this.menuAPI.builder();
			for(Map<String,Object> row : pageRow.getResult()){
				MenuDto menu = builder.orgIndentity(SessionHelper.getCurrentOrgIdentity(request)).appId(row.get("id").toString()).getConsoleRoot();
				// init is 0 when a console root exists for the row's app and 1 when getConsoleRoot
				// returns null, which is the case initMenus handles.
				if(menu !=null){
					row.put("init", 0);
				}else {
					row.put("init", 1);
				}
			}
			map.put("rows", result.getResult());	
			return map;
		}
	      throw new  RuntimeException(responseMsg.getErrorDesc());
    }

    @RequestMapping("/{timestamp}/{id}")
    public ModelAndView toInsertOrUpdatePortlet(@PathVariable("id") String id){
        // A path id of the literal text "null" opens the blank add page. Any other id is fetched
        // remotely and shown on the edit page under the model name "menu".
        if("null".equals(id)){
        	ModelAndView mav = new ModelAndView("avicit/platform6/bs3centralcontrol/appliaction/ApplicationAdd");
            return mav;
        }else{
        	String url = RestClientConfig.getRestHost("sysapplication")+"/api/platform6/sysapplication/SysApplication/getSysApplicationById/"+id+"/v1";
    		ResponseMsg<SysApplication> responseMsg = RestClient.doGet(url,new GenericType<ResponseMsg<SysApplication>>() {});
    		if(responseMsg.getRetCode().equals("200")){
    			ModelAndView mav = new ModelAndView("avicit/platform6/bs3centralcontrol/appliaction/ApplicationEdit");
                mav.addObject("menu", responseMsg.getResponseBody());
                return mav;
    		}else{
    	      // A non-200 fetch surfaces as a RuntimeException with the remote error text instead
    	      // of a view.
    	      throw new  RuntimeException(responseMsg.getErrorDesc());
    		}
        }
        
    }

    //删除应用
    @RequestMapping(value = "/{timestamp}/delete", method = RequestMethod.POST)
    public
    @ResponseBody
    IxranoResponseBody deleteSysApps(@RequestBody String ids, HttpServletRequest request) {
    	// The raw body is split on commas. If any id is "1", the whole request is refused before
    	// any remote call, with a message naming the default application. For example, "3,1,5"
    	// deletes nothing.
    	for (String id : ids.split(",")) {
    		if ("1".equals(id)) {
    			return new IxranoResponseBody(PlatformConstant.OpResult.failure,
                        "【" + this.sysApplicationAPI.getAllSysApplicationNameById(id)+"】为默认应用，不能删除！");
    		}
    	}
        try {
        	String url = RestClientConfig.getRestHost("sysapplication")+"/api/platform6/sysapplication/SysApplication/deleteSysApplicationByIds/v1";
    		ResponseMsg<List<Map<String,Object>>> responseMsg = RestClient.doPost(url, ids,new GenericType<ResponseMsg<List<Map<String,Object>>>>() {});
    		if(responseMsg.getRetCode().equals("200")){
    			String orgId = SessionHelper.getCurrentOrgIdentity(request);
    			// Events are posted only after the remote delete reports 200. Each id gets its own
    			// event carrying the id and the current org identity.
    			for (String id : ids.split(",")) {
    				this.ixranoEvent.doPost(new ApplicationDeleteEvent(new String[]{id, orgId}));
    			}
    			return new IxranoResponseBody(PlatformConstant.OpResult.success);
    		}
    		else{
				log.error("url:"+url+",error:"+responseMsg.getErrorDesc());
				return new IxranoResponseBody(PlatformConstant.OpResult.failure, responseMsg.getErrorDesc());
    		}
        } catch (Exception e) {
            // Exceptions are logged only at debug level, and their message is returned as the
            // failure text.
            log.debug(e.getMessage(), e);
            return new IxranoResponseBody(PlatformConstant.OpResult.failure, e.getMessage());
        }
    }

    //新增修改应用
    @RequestMapping(value = "/{timestamp}/save/{type}", method = RequestMethod.POST)
    public
    @ResponseBody
    IxranoResponseBody saveOrUpdateSysApps(HttpServletRequest request) {
        String datas = ServletRequestUtils.getStringParameter(request, "data", "");

        // An empty or missing "data" parameter reports success without calling the remote service.
        // Otherwise the string is forwarded unchanged as the request body.
        if ("".equals(datas)) {
            return new IxranoResponseBody(PlatformConstant.OpResult.success);
        }
        try {
        	String url = RestClientConfig.getRestHost("sysapplication")+"/api/platform6/sysapplication/SysApplication/insertOrUpdateSysApps/v1";
    		ResponseMsg<List<Map<String,Object>>> responseMsg = RestClient.doPost(url, datas,new GenericType<ResponseMsg<List<Map<String,Object>>>>() {});  
    		if(responseMsg.getRetCode().equals("200")){
    			return new IxranoResponseBody(PlatformConstant.OpResult.success);
    		}else{
    			log.error("url:"+url+",error:"+responseMsg.getErrorDesc());
				return new IxranoResponseBody(PlatformConstant.OpResult.failure, responseMsg.getErrorDesc());
    		}
        } catch (Exception ex) {
            log.debug(ex.getMessage());
            return new IxranoResponseBody(PlatformConstant.OpResult.failure, ex.getMessage());
        }
    }
    
    
    
    //给应用初始化菜单
    @RequestMapping(value = "/{timestamp}/initMenus", method = RequestMethod.POST)
    public @ResponseBody IxranoResponseBody initMenus(@RequestBody String ids,HttpServletRequest request) {
    	MenuAPI.MenuFluentAPI builder =  this.menuAPI.builder();
		// The body is used as one application id, both for the menu lookup and in the fetch URL.
		// If a console root already exists, success is returned and no event is posted.
		MenuDto menu = builder.orgIndentity(SessionHelper.getCurrentOrgIdentity(request)).appId(ids).getConsoleRoot();
		if(menu != null){
			return new IxranoResponseBody(PlatformConstant.OpResult.success);
		}
		try {
			String url = RestClientConfig.getRestHost("sysapplication")+"/api/platform6/sysapplication/SysApplication/getSysApplicationById/"+ids+"/v1";
    		ResponseMsg<SysApplication> responseMsg = RestClient.doGet(url,new GenericType<ResponseMsg<SysApplication>>() {});
    		SysApplication application = responseMsg.getResponseBody();
			// An application whose run state is "0" is refused before any event is posted.
			if(application.getRunState().equals("0")){
				return new IxranoResponseBody(PlatformConstant.OpResult.failure, "应用的状态为无效!");
			}
			// The current org identity travels to the event's listeners in attribute01.
			application.setAttribute01(SessionHelper.getCurrentOrgIdentity(request));
			this.ixranoEvent.doPost(new ApplicationInsertEvent(application));
		} catch (Exception e) {
			// Any exception during the fetch or the event post becomes a failure response with its
			// message.
			return new IxranoResponseBody(PlatformConstant.OpResult.failure, e.getMessage());
		}
		return new IxranoResponseBody(PlatformConstant.OpResult.success);
    }

    /**
     * A type of 0 adds a leading pseudo node with id "-11" and the text 公有数据. Any other type
     * returns only application nodes.
     */
    @RequestMapping("/sysapptree/{type}")
    public @ResponseBody List<TreeNode> getSysAppTree(HttpServletRequest request, @PathVariable("type") long type) {
        List<TreeNode> appTree = null;
        List<SysApplication> appList = null;

        SessionHelper.getCurrentOrgIdentity(request);
        String json = ServletRequestUtils.getStringParameter(request, "keyWord", "");
        String userid = SessionHelper.getLoginSysUserId(request);
        appList = this.sysApplicationAPI.getAllowedSysApplicationByUserId(userid);
        boolean existDefaultApp = false;
        for(SysApplication application : appList){
        	if(application.getId().equals("1")){
        		existDefaultApp = true;
        		break;
        	}
        }
        // The default application, id "1", is inserted at the front when the user's allowed list
        // lacks it, so the tree always offers it.
        if (!existDefaultApp){
        	appList.add(0,this.sysApplicationAPI.getSysApplication("1"));
        }
        // The extra slot leaves room for the optional pseudo node.
        appTree = new ArrayList<TreeNode>(appList.size() + 1);
        if (type == 0L) {
            TreeNode node = new TreeNode();
            node.setId("-11");
            node.setText("公有数据");
            appTree.add(node);
        }
        for (SysApplication app : appList) {
            // The keyWord filter is a case-sensitive substring match on the application name, and
            // an empty keyword keeps every application. For example, "Mgr" matches "UserMgr" but
            // not "usermgr".
            if ((json.equals("")) || (app.getApplicationName().indexOf(json) != -1)) {
                TreeNode node = new TreeNode();
                node.setId(app.getId());
                node.setText(app.getApplicationName());
                Map<String, Object> attr = new HashMap<String, Object>(1);
                // Node attributes carry the application code under "c" and the base path under
                // "url".
                attr.put("c", app.getApplicationCode());
                attr.put("url", app.getBasepath());
                node.setAttributes(attr);
                appTree.add(node);
            }
        }

        return appTree;
    }
}
