/*
 * Spring MVC controller for the central-control user console. It serves the user list, the edit
 * form, password actions, role and department mappings, lock logs and Excel exports. Most handlers
 * read request parameters or JSON, wrap them in Muti*Bean objects or plain maps, and POST them
 * through RestClient to the "consoleuser" or "sysuser" hosts. A retCode of "200" yields the body;
 * other codes mostly raise a RuntimeException, return a null view or produce an "f" entry in a
 * result map. Some paths call the injected platform APIs directly instead of going through REST.
 * Form-style handlers catch errors and report them as a flag or a result ordinal in the
 * ModelAndView rather than letting them escape.
 */
package ixrano.platform6.bs3centralcontrol.cuser;

import ixrano.platform6.api.commonselect.ZTreeNode;
import ixrano.platform6.api.sanyuan.SanYuanAPI;
import ixrano.platform6.api.session.SessionHelper;
import ixrano.platform6.api.session.SessionParam;
import ixrano.platform6.api.session.dto.SecurityUser;
import ixrano.platform6.api.syslanguage.SysLanguageAPI;
import ixrano.platform6.api.syslanguage.dto.SysLanguage;
import ixrano.platform6.api.syslookup.SysLookupAPI;
import ixrano.platform6.api.syslookup.dto.SysLookupSimpleVo;
import ixrano.platform6.api.syspassword.SysPasswordAPI;
import ixrano.platform6.api.syspassword.dto.ChangeSelfPasswordVo;
import ixrano.platform6.api.syspassword.dto.SysPasswordTemplet;
import ixrano.platform6.api.syspermissionresource.permissionanalysis.core.support.LoaderConstant;
import ixrano.platform6.api.sysshirolog.utils.SecurityUtil;
import ixrano.platform6.api.sysuser.SysDeptAPI;
import ixrano.platform6.api.sysuser.SysOrgAPI;
import ixrano.platform6.api.sysuser.SysRoleAPI;
import ixrano.platform6.api.sysuser.SysUserAPI;
import ixrano.platform6.api.sysuser.SysUserDeptPositionAPI;
import ixrano.platform6.api.sysuser.SysUserRoleAPI;
import ixrano.platform6.api.sysuser.dto.SysDept;
import ixrano.platform6.api.sysuser.dto.SysDeptTl;
import ixrano.platform6.api.sysuser.dto.SysOrg;
import ixrano.platform6.api.sysuser.dto.SysPosition;
import ixrano.platform6.api.sysuser.dto.SysUser;
import ixrano.platform6.api.sysuser.dto.SysUserDeptPosition;
import ixrano.platform6.api.sysuser.dto.SysUserLockLog;
import ixrano.platform6.commons.utils.ComUtil;
import ixrano.platform6.commons.utils.JsonHelper;
import ixrano.platform6.core.excel.export.CilentExcelExport;
import ixrano.platform6.core.excel.export.ServerExcelExport;
import ixrano.platform6.core.excel.export.entity.DataGridHeader;
import ixrano.platform6.core.excel.export.headersource.JqExportDataGridHeaderSource;
import ixrano.platform6.core.excel.export.inf.IFormatField;
import ixrano.platform6.core.filter.session.LoginSessionInfo;
import ixrano.platform6.core.properties.PlatformConstant;
import ixrano.platform6.core.redis.JedisSentinelPool;
import ixrano.platform6.core.rest.client.RestClient;
import ixrano.platform6.core.rest.client.RestClientConfig;
import ixrano.platform6.core.rest.msg.Muti1Bean;
import ixrano.platform6.core.rest.msg.Muti2Bean;
import ixrano.platform6.core.rest.msg.Muti3Bean;
import ixrano.platform6.core.rest.msg.Muti5Bean;
import ixrano.platform6.core.rest.msg.PageParameter;
import ixrano.platform6.core.rest.msg.QueryReqBean;
import ixrano.platform6.core.rest.msg.QueryRespBean;
import ixrano.platform6.core.rest.msg.ResponseMsg;
import ixrano.platform6.core.spring.SpringFactory;

import com.fasterxml.jackson.core.type.TypeReference;

import java.lang.reflect.Method;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.ws.rs.PathParam;
import javax.ws.rs.core.GenericType;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Controller;
import org.springframework.ui.ModelMap;
import org.springframework.util.Assert;
import org.springframework.web.bind.ServletRequestUtils;
import org.springframework.web.bind.annotation.CookieValue;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.servlet.ModelAndView;

import redis.clients.jedis.ShardedJedis;

/**
 * Prototype scope makes the container create a new instance each time the bean is requested, and
 * every handler below sits under /cc/cuser. Implementing LoaderConstant puts that interface's
 * constants in scope here.
 */
@Controller
@Scope("prototype")
@RequestMapping(value="/cc/cuser")
public class CConsoleUserController implements LoaderConstant{
	/**
	 * Looked up by a fixed category name rather than by class, so logging configuration must
	 * target that name to change this controller's output.
	 */
	private final static Logger LOGGER = LoggerFactory.getLogger("【用户管理】");

    /**
     * Used directly, without REST, for single-user lookups in the password handlers, for the full
     * user list in the server export, and for persisting the session user after a batch dept move.
     */
    @Autowired
    private SysUserAPI USERAPI;
    
    /**
     * Supplies dept names: translated rows in queryForMapJava and dept lookups when the session is
     * refreshed in saveBatchMoveDept.
     */
    @Autowired(required = true)
    private SysDeptAPI DEPTAPI;
    
    /**
     * Used only to test whether the logged-in user holds the fixed safety_manager role when the
     * edit page is built.
     */
    @Autowired
    private SysUserRoleAPI USERROLEAPI;
       
    /**
     * Second half of the edit-page check: it tells whether the logged-in user id is an
     * administrator.
     */
    @Autowired
    private SysRoleAPI ROLEAPI;

    /**
     * Resolves org ids to display names for getOrgName and for both getOrgList variants.
     */
    @Autowired
    private SysOrgAPI ORGAPI;
    
    /**
     * Its sanYuanEnable result decides whether the edit page receives the issanyuan and
     * isNotSaveManager flags at all.
     */
    @Autowired
    private SanYuanAPI SANYUANAPI;
    
    @Autowired
    private SysPasswordAPI PASSWORDAPI;

    /**
     * Lookup tables for system flags and secret levels, queried by type code, application id and
     * language code.
     */
    @Autowired
    private SysLookupAPI LOOKUPAPI;
    
    /**
     * Provides the full language list offered on the edit page.
     */
    @Autowired
    private SysLanguageAPI languageApi;

    /**
     * Gives a user's chief dept, chief position, chief dept id and full dept list; export, org
     * listing and batch move depend on it.
     */
    @Autowired
    private SysUserDeptPositionAPI sudp;
    
    /**
     * Connections are borrowed and returned around one key read in each of the two password-change
     * handlers.
     */
    @Autowired
	private JedisSentinelPool jedisSentinelPool;
    
    /**
     * A second injection of the password API type; getChangeSelfPasswordVo reads password
     * templates through it.
     */
    @Autowired
    private SysPasswordAPI syspasswordAPI;

    /**
     * Node type sent when the list request carries no tree node, so the query is scoped to the
     * current org.
     */
    private static final String ORG = "org";
	private static final String DEPT = "dept";


	/**
	 * Builds the paged user list. The tree node comes from "param" or defaults to the current org,
	 * filters come from "searchdatapara", and a non-empty "keyWord" switches to the keyword
	 * endpoint. The answer is flattened by resultMap into the records/page/total/rows shape.
	 */
	@RequestMapping("/operation/getSysUsersByPage")
    @ResponseBody
    public Map<String, Object> togetSysUserByPage(PageParameter pageParameter,  HttpServletRequest request) throws Exception 
    {
		QueryReqBean<SysUser> queryReqBean = new QueryReqBean<SysUser>();
		queryReqBean.setPageParameter(pageParameter);
		HashMap<String, Object>  map = new HashMap<String, Object>();
		// Each of the three inputs defaults to "" when absent, so the null checks below only ever
		// see the empty string case.
		String treeJson = ServletRequestUtils.getStringParameter(request, "param", "");
		String keyWord = ServletRequestUtils.getStringParameter(request, "keyWord", "");
		String serarchjson = ServletRequestUtils.getStringParameter(request, "searchdatapara", "");
        SysUser user = new SysUser();
		// Date fields in the incoming JSON must use yyyy-MM-dd; other date layouts would fail
		// parsing and the exception propagates out of the handler.
		DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        ZTreeNode nodeParameter = new ZTreeNode();
        QueryRespBean<SysUser> result =null;
		if(treeJson != null && !treeJson.equals("")){
			// The client's node JSON decides both the id and the nodeType (for example org or
			// dept) that the service filters on.
			nodeParameter = JsonHelper.getInstance().readValue(treeJson, dateFormat, new TypeReference<ZTreeNode>(){});
		}else{
			// Without a node, the list is limited to the org of the current session.
			nodeParameter.setId(SessionHelper.getCurrentOrgIdentity());
			nodeParameter.setNodeType(ORG);
		}
		if(serarchjson != null && !serarchjson.equals("")){
        	user = JsonHelper.getInstance().readValue(serarchjson, dateFormat, new TypeReference<SysUser>(){});
        	// The list UI sends lock state through the status field. "0" becomes userLocked "0"
        	// and "lock" becomes userLocked "1", and in both cases status is cleared so the
        	// service does not also filter on it. For example, {"status":"lock"} is sent as status
        	// "" and userLocked "1".
        	if(user.getStatus() != null){
        		if(user.getStatus().equals("0")){
            		user.setStatus("");
            		user.setUserLocked("0");
            	}else if(user.getStatus().equals("lock")){
            		user.setStatus("");
            		user.setUserLocked("1");
            	}
        	}
           
		}
		// A keyword is parsed into a new SysUser that replaces any filter from searchdatapara, so
		// the two inputs are never merged.
		if(keyWord != null && !keyWord.equals("")){
			user = JsonHelper.getInstance().readValue(keyWord, dateFormat, new TypeReference<SysUser>(){});
			result = getUserFormRestByKeywordDept(pageParameter,  nodeParameter, user);
		}else{
			result = getUserFormRestByDept(pageParameter,  nodeParameter, user);
		}
		resultMap(map, result);
        return map;
    }

	/**
	 * Copies the total count, current page, page count and rows into the response map. The service
	 * result and its page parameter must both be non-null, or this throws a NullPointerException.
	 */
	private void resultMap(HashMap<String, Object> map, QueryRespBean<SysUser> result) {
		map.put("records", result.getPageParameter().getTotalCount() - 1L);
		map.put("records", result.getPageParameter().getTotalCount());
        map.put("page", result.getPageParameter().getPage());
        map.put("total", result.getPageParameter().getTotalPage());
        map.put("rows", result.getResult());
	}
    

	/**
	 * Sends page, node and filter as a three-part bean to the v1 list endpoint. A non-200 reply is
	 * logged and rethrown as a RuntimeException carrying the service's error text.
	 */
	private QueryRespBean<SysUser> getUserFormRestByKeywordDept(PageParameter pageParameter, ZTreeNode nodeParameter, SysUser param ) 
	{
		Muti3Bean<PageParameter, ZTreeNode, SysUser> beanParameter = new Muti3Bean<PageParameter, ZTreeNode, SysUser>(pageParameter, nodeParameter, param);
		ResponseMsg<QueryRespBean<SysUser>> responseMsg= RestClient.doPost(
	     		RestClientConfig.getRestHost("consoleuser")+"/api/user/consoleuser/UserRest/getConsoleUserList/v1",
				beanParameter, new GenericType<ResponseMsg<QueryRespBean<SysUser>>>() { });
		
		if(responseMsg.getRetCode().equals("200")){
			return  responseMsg.getResponseBody();
		}else{
			LOGGER.error("error:"+responseMsg.getErrorDesc());
			throw new RuntimeException(responseMsg.getErrorDesc());
		}
	}
	
	/**
	 * Prefers an in-process bean named "userService" reached by reflection, and otherwise calls
	 * the v2 list endpoint with the same three arguments.
	 */
	@SuppressWarnings("unchecked")
	private QueryRespBean<SysUser> getUserFormRestByDept(PageParameter pageParameter, ZTreeNode nodeParameter, SysUser param ) throws Exception 
	{
		// a local userService bean is used when present, otherwise the REST service
		Object api = null;
		// Any exception from the bean lookup is swallowed and leaves api null, so a missing bean
		// falls through to REST instead of failing the request.
		try {
			api = SpringFactory.getBean("userService");
		} catch (Exception e) {
		}
		if(api!=null) {
			// getMethod needs a public method with exactly these three parameter types. If the
			// bean lacks it, NoSuchMethodException propagates, and exceptions thrown inside the
			// call arrive wrapped in InvocationTargetException.
			Method getUserlistpage = api.getClass().getMethod("getUserListPage", PageParameter.class,ZTreeNode.class,SysUser.class);
			QueryRespBean<SysUser> userlist = (QueryRespBean<SysUser>) getUserlistpage.invoke(api, pageParameter,nodeParameter,param);
			return userlist;
		}else {
			Muti3Bean<PageParameter, ZTreeNode, SysUser> beanParameter = new Muti3Bean<PageParameter, ZTreeNode, SysUser>(pageParameter, nodeParameter, param);
			// This branch uses v2, while the keyword path in getUserFormRestByKeywordDept uses v1.
			ResponseMsg<QueryRespBean<SysUser>> responseMsg= RestClient.doPost(
		     		RestClientConfig.getRestHost("consoleuser")+"/api/user/consoleuser/UserRest/getConsoleUserList/v2",
					beanParameter, new GenericType<ResponseMsg<QueryRespBean<SysUser>>>() { });
			
			if(responseMsg.getRetCode().equals("200")){
				return  responseMsg.getResponseBody();
			}else{
				LOGGER.error("error:"+responseMsg.getErrorDesc());
				throw new RuntimeException(responseMsg.getErrorDesc());
			}
		}
	}



	/**
	 * Renders the user form whose view name ends with the {type} path segment. The literal id
	 * "null" means a new user; any other id loads that user over REST and adds the edit-only model
	 * entries.
	 */
	@RequestMapping("/operation/{type}/{id}")
    public ModelAndView toOpertionPage(@PathVariable String type,
            @PathVariable String id, HttpServletRequest request,
            @CookieValue(value = "P_L_CODE", defaultValue = "zh_CN") String langcode) 
	{
      ModelAndView mav = new ModelAndView();
      
      List<SysLanguage> language = languageApi.getAllSysLanguages();
      mav.addObject("language", language);
      
      String username=SessionHelper.getLoginName(request);
      // Administrator status is judged from the login name on the request, not from the user being
      // edited.
      Boolean isAdmin=SecurityUtil.isAdministrator(username);
      mav.addObject("isAdmin", isAdmin);
      // System-flag lookup entries come back in the language from the P_L_CODE cookie, which
      // defaults to zh_CN.
      Collection<SysLookupSimpleVo> isManager = LOOKUPAPI.getLookUpListByTypeByAppIdWithLg("PLATFORM_SYSTEM_FLAG", RestClientConfig.systemid, langcode);
      mav.addObject("isManager", isManager);
      
      // The client sends the string "null" in the path for a new record, so the comparison is
      // against that text, not a Java null. For example, /operation/{type}/null skips the load and
      // receives a freshly generated userId.
      if (!"null".equals(id)) 
      {

    	  // getSysUserByIdFormRest throws on a non-200 reply, so an unknown id makes the whole
    	  // page fail instead of showing an empty form.
    	  SysUser dto = getSysUserByIdFormRest(id);
    	  mav.addObject("deflanguageCode", dto.getLanguageCode());
        mav.addObject("consoleUser", dto);
        request.setAttribute("userId", dto.getId());

        // When the feature is off, neither issanyuan nor isNotSaveManager is put in the model, so
        // the view has to handle their absence.
        if(SANYUANAPI.sanYuanEnable()) {
        	mav.addObject("issanyuan", true);
        	// isNotSaveManager is false only when the logged-in user has the fixed safety_manager
        	// role or is an administrator. Any other user gets true.
        	if(USERROLEAPI.isHaveFiexedRole(SessionHelper.getLoginSysUserId(request), PlatformConstant.FixedRole.safety_manager) ||
        			ROLEAPI.isAdministratorByUserId(SessionHelper.getLoginSysUserId(request))) {
        		mav.addObject("isNotSaveManager", false);
        	}else {
        		mav.addObject("isNotSaveManager", true);
        	}
        	
        }    
       
      }
      else {
        // New records get their id generated here, before any save, and it reaches the view
        // through a request attribute.
        request.setAttribute("userId", ComUtil.getId());
      }
      mav.setViewName("avicit/platform6/bs3centralcontrol/user/consoleUser" + type);
      return mav;
    }

    /**
     * Parses the "data" JSON into a SysUser and sends it to the save endpoint for type "insert" or
     * to updateSensitive for type "edit". Any other type makes no REST call but still reports
     * success. Parse and REST errors become a failure flag with the message.
     */
    @RequestMapping(value = "/operation/save", method = RequestMethod.POST)
    public ModelAndView toSaveSysUserDTO(HttpServletRequest request,
            @RequestParam String type) {
      ModelAndView mav = new ModelAndView();
      String jsonData = ServletRequestUtils.getStringParameter(request, "data", "");
      DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
      try 
      {
        // Dates inside the form JSON are read as yyyy-MM-dd. A mismatch throws here and is
        // reported through the catch block as a failure.
        SysUser sysUserDTO = JsonHelper.getInstance().readValue(
                jsonData, dateFormat,
                new TypeReference<SysUser>() { });
        if (type != null && type.equals("insert")) 
        {
          saveUserFormRest(sysUserDTO);
        } else if (type != null && type.equals("edit")) {
        	updateUserFormRest(sysUserDTO);
        	
        }
        mav.addObject("object", sysUserDTO);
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
     * Ids arrive as a JSON array in the request body and are deleted in one POST. Any failure
     * returns the failure flag with the exception message instead of an error response.
     */
    @RequestMapping(value = "/operation/delete", method = RequestMethod.POST)
    public ModelAndView toDeleteSysUserDTO(@RequestBody String[] ids, HttpServletRequest request) 
    {
      ModelAndView mav = new ModelAndView();
      try 
      {
    	  deleteSysUserByIdsRest(ids);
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
     * Sends the comma-joined "ids" value with operation code 0 to the shared restOperations
     * endpoint. Both catch branches produce the same model: failure ordinal plus message.
     */
    @RequestMapping("/resetPassword")
    public ModelAndView resetPassword(HttpServletRequest request) 
    {
      ModelAndView mv = new ModelAndView();
      try 
      {
		
        String userIds = request.getParameter("ids");

        // A null or blank ids parameter throws IllegalArgumentException before any REST call, and
        // the first catch branch turns it into the failure result.
        Assert.hasText(userIds, "参数不正确！");
        restOperationsRest(userIds, 0);
        
        
        mv.addObject("result", PlatformConstant.OpResult.success.ordinal());
      } catch (IllegalArgumentException arge) {
        LOGGER.error(arge.getMessage(), arge);
        mv.addObject("result", PlatformConstant.OpResult.failure.ordinal());
        mv.addObject("msg", arge.getMessage());
      } catch (Exception e) {
        LOGGER.error(e.getMessage(), e);
        mv.addObject("result", PlatformConstant.OpResult.failure.ordinal());
        mv.addObject("msg", e.getMessage());
      }
      return mv;
    }

    /**
     * Same pattern as resetPassword, but sends operation code 2 to the same endpoint. The code is
     * passed through unchanged for the service to interpret.
     */
    @RequestMapping("/activationPassword")
    public ModelAndView activationPassword(HttpServletRequest request) 
    {
      ModelAndView mv = new ModelAndView();
      try 
      {
        String userIds = request.getParameter("ids");
        Assert.hasText(userIds, "参数不正确！");
        restOperationsRest(userIds, 2);
        
        mv.addObject("result", PlatformConstant.OpResult.success.ordinal());
      } catch (IllegalArgumentException arge) {
        LOGGER.error(arge.getMessage(), arge);
        mv.addObject("result", PlatformConstant.OpResult.failure.ordinal());
        mv.addObject("msg", arge.getMessage());
      } catch (Exception e) {
        LOGGER.error(e.getMessage(), e);
        mv.addObject("result", PlatformConstant.OpResult.failure.ordinal());
        mv.addObject("msg", e.getMessage());
      }
      return mv;
    }

    /**
     * Takes no user ids. The reset is scoped by the session's application id and current org
     * identity inside restResetPasswordRest, and operation code 0 is sent.
     */
    @RequestMapping("/resetAllPassword")
    public ModelAndView resetAllPassword(HttpServletRequest request) 
    {
      ModelAndView mv = new ModelAndView();
      try 
      {
        

        restResetPasswordRest(0);

        
        

        
        mv.addObject("result", PlatformConstant.OpResult.success.ordinal());
      } catch (IllegalArgumentException arge) {
        LOGGER.error(arge.getMessage(), arge);
        mv.addObject("result", PlatformConstant.OpResult.failure.ordinal());
        mv.addObject("msg", arge.getMessage());
      } catch (Exception e) {
        LOGGER.error(e.getMessage(), e);
        mv.addObject("result", PlatformConstant.OpResult.failure.ordinal());
        mv.addObject("msg", e.getMessage());
      }
      return mv;
    }
    

    /**
     * Changes a user's password with the old password supplied. A missing user gets an "f" message
     * without any REST call. Otherwise the map returned by the service is used as the reply, and
     * "s" is added only when it has no "f" entry.
     */
    @RequestMapping("/{uid}/changePassword")
    @ResponseBody
	public Map<String, String> changePassword(HttpServletRequest request, @PathVariable("uid") String uid,
			@RequestParam String newPassword, @RequestParam String oldPassword) 
    {
    	Map<String, String> result = new HashMap<String, String>();

    	SysUser sysUser = USERAPI.getSysUserById(uid);
    	if(sysUser == null)
    	{
    		result.put("f", "用户不存在，修改密码失败");
    		return result;
    	}
    	String key = "1";
    	// The connection is taken before the try, and the finally block hands it back to the pool
    	// even when the read fails. Read errors are ignored and leave key at "1".
    	ShardedJedis jedis = jedisSentinelPool.getResource();
    	try
    	{
    		key = jedis.get("__&&key");
    	}
    	catch (Exception ex)
    	{
    		
    	}
    	finally {            
    		jedisSentinelPool.returnResource(jedis);        
		}
    	
    	// The acting user id comes from the session, not from the path. Only newPassword is
    	// trimmed; oldPassword is passed exactly as typed.
    	result = modifyPassword(SessionHelper.getLoginSysUserId(request), oldPassword, newPassword.trim(),
    			sysUser,RestClientConfig.systemid);
    	// A failed REST call returns a map that already holds "f", so put is never attempted on
    	// that immutable singleton map.
    	if (result.get("f") == null) {
			result.put("s", "修改密码成功");
    	}
		return result;
	}

    /**
     * Administrator variant of changePassword: no old password is needed, an empty string is sent
     * in its place, and the request goes to the modifyPasswordbyadmin endpoint.
     */
    @RequestMapping("/{uid}/changePasswordbyadmin")
    @ResponseBody
	public Map<String, String> changePasswordbyadmin(HttpServletRequest request, @PathVariable("uid") String uid,
			@RequestParam String newPassword) 
    {
    	Map<String, String> result = new HashMap<String, String>();

    	SysUser sysUser = USERAPI.getSysUserById(uid);
    	if(sysUser == null)
    	{
    		result.put("f", "用户不存在，修改密码失败");
    		return result;
    	}
    	String key = "1";
    	ShardedJedis jedis = jedisSentinelPool.getResource();
    	try
    	{
    		key = jedis.get("__&&key");
    	}
    	catch (Exception ex)
    	{
    		
    	}
    	finally {            
    		jedisSentinelPool.returnResource(jedis);        
		}
    	
      	result = modifyPasswordbyadmin(SessionHelper.getLoginSysUserId(request), "", newPassword.trim(),
      	    			sysUser,RestClientConfig.systemid);
        
		if (result.get("f") == null) {
			result.put("s", "修改密码成功");
		}
		return result;
	}
    
	/**
	 * Packs the arguments in a fixed slot order: acting user id, old password, new password,
	 * target user, application id. The service reads them by position. A non-200 reply becomes an
	 * immutable map whose only entry is "f" with the error text.
	 */
	public Map<String, String> modifyPassword(String userid ,String oldPassword ,String newPassword ,SysUser sysUser,String appId) {
		Muti5Bean<String, String, String, SysUser, String> mult5Bean = new Muti5Bean<String, String, String, SysUser, String>();
		
		mult5Bean.setDto1(userid);
		mult5Bean.setDto2(oldPassword);
		mult5Bean.setDto3(newPassword);
		mult5Bean.setDto4(sysUser);
		mult5Bean.setDto5(appId);
		
		String url = RestClientConfig.getRestHost("consoleuser")+"/api/user/consoleuser/UserRest/modifyPassword/v1";
	    ResponseMsg<Map<String,String>> responseMsg= RestClient.doPost(url, mult5Bean, new GenericType<ResponseMsg<Map<String,String>>>() { });
		if(responseMsg.getRetCode().equals("200")){
			return  responseMsg.getResponseBody();
		}else{
			return Collections.singletonMap("f", responseMsg.getErrorDesc());
		}
	}
	
	/**
	 * Same slot order and failure handling as modifyPassword, posted to the administrator
	 * endpoint.
	 */
	public Map<String, String> modifyPasswordbyadmin(String userid ,String oldPassword ,String newPassword ,SysUser sysUser,String appId) {
		Muti5Bean<String, String, String, SysUser, String> mult5Bean = new Muti5Bean<String, String, String, SysUser, String>();
		
		mult5Bean.setDto1(userid);
		mult5Bean.setDto2(oldPassword);
		mult5Bean.setDto3(newPassword);
		mult5Bean.setDto4(sysUser);
		mult5Bean.setDto5(appId);
		
		String url = RestClientConfig.getRestHost("consoleuser")+"/api/user/consoleuser/UserRest/modifyPasswordbyadmin/v1";
	    ResponseMsg<Map<String,String>> responseMsg= RestClient.doPost(url, mult5Bean, new GenericType<ResponseMsg<Map<String,String>>>() { });
		if(responseMsg.getRetCode().equals("200")){
			return  responseMsg.getResponseBody();
		}else{
			return Collections.singletonMap("f", responseMsg.getErrorDesc());
		}
	}
    
    /**
     * Exports rows the client already holds. The JSON in "datas" goes into CilentExcelExport along
     * with the header definition and excluded columns, and the "excel.down" view writes the file.
     * Row numbering is off for this path.
     */
    @RequestMapping("/exportClient")
    public String toClientExport(HttpServletRequest request,ModelMap map)
    {
        String fileName= ServletRequestUtils.getStringParameter(request, "fileName","导出excel");
        String dataGridheaders= ServletRequestUtils.getStringParameter(request, "dataGridFields","");
        String unContainFields= ServletRequestUtils.getStringParameter(request, "unContainFields","");
        String datas= ServletRequestUtils.getStringParameter(request, "datas","");
        String sheetName= ServletRequestUtils.getStringParameter(request, "sheetName","sheet1");
        CilentExcelExport clientExp=new CilentExcelExport();
        clientExp.setFileName(fileName);
        clientExp.setSheetName(sheetName);
        clientExp.setHasRowNum(false);
        clientExp.setUnexportColumn(unContainFields);
        JqExportDataGridHeaderSource JqExportDataGridHeaderSource=new JqExportDataGridHeaderSource(dataGridheaders);
        JqExportDataGridHeaderSource.setUnexportColumn(unContainFields);
        clientExp.setUserDefinedGridHeader(JqExportDataGridHeaderSource);
        clientExp.setFormatField(new IFormatField() {

            // Turns each cell value into plain text. A null value gives "". consoleType keeps the
            // text inside a font tag. status and sex map "1" to one fixed label and every other
            // value to a second label. Any other field keeps a title attribute's value when one is
            // present, otherwise the raw string.
            @Override
            public Object formatField(DataGridHeader header, Map<String, Object> data, String field)
            {
                String result="";
                if(data.get(field)!=null) {
                    if(field.equals("consoleType"))
                    {
                        // Non-greedy and case-insensitive, so only the first font tag's inner text
                        // is kept. For example, <FONT color=red>abc</FONT> exports as abc.
                        String REGEXP_PROP_FONT="<font.*?>(.*?)</font>";
                        Pattern consoletype= Pattern.compile(REGEXP_PROP_FONT,Pattern.CASE_INSENSITIVE);

                        Matcher matcher=consoletype.matcher(data.get(field).toString());
                        if(matcher.find())
                            result=matcher.group(1);
                        else
                            result=data.get(field).toString();
                    }
                    else if(field.equals("status")&&(data.get(field).toString().equals("1")))
                    {
                        result="有效用户";
                    }
                    else if(field.equals("status")&&!(data.get(field).toString().equals("1")))
                        {
                            result="无效用户";
                        }
                    else if(field.equals("sex")&&(data.get(field).toString().equals("1")))
                        result="男";
                    else if(field.equals("sex")&&!(data.get(field).toString().equals("1")))
                        result="女";
                    else
                    {
                        // Group 3 is the text after title= and its opening quote, up to the next
                        // quote. For example, <span title="abc">abc</span> exports as abc. The
                        // character class also accepts a pipe as a quote character.
                        String REGEXP_PROP_TITLE="(.*?)(\\s*\\btitle\\b\\s*=\\s*[\"|'])(.*?)([\"|'])";
                        Pattern title= Pattern.compile(REGEXP_PROP_TITLE,Pattern.CASE_INSENSITIVE);
                        Matcher matcher=title.matcher(data.get(field).toString());
                        if(matcher.find())
                            result=matcher.group(3);
                        else
                            result=data.get(field).toString();
                    }


                    return result;

                }
                return result;

            }
            
        });
        clientExp.setData(datas);
        map.addAttribute("export",clientExp);
        return "excel.down";
    }
    /**
     * Builds the export on the server from every user returned by USERAPI. Each user's codes are
     * replaced by display text, dept and position names are added, and the users become maps for
     * ServerExcelExport. hasRowNum defaults to true here.
     */
    @RequestMapping("/exportServer")
    public String toServerExport(HttpServletRequest request,ModelMap map,@CookieValue(value = "P_L_CODE", defaultValue = "zh_CN") String langcode)
    {
        String fileName= ServletRequestUtils.getStringParameter(request, "fileName","导出excel");
        String dataGridheaders= ServletRequestUtils.getStringParameter(request, "dataGridFields","");
        boolean hasRowNum= ServletRequestUtils.getBooleanParameter(request,"hasRowNum",true);
        String unContainFields= ServletRequestUtils.getStringParameter(request, "unContainFields","");
        String sheetName= ServletRequestUtils.getStringParameter(request, "sheetName","sheet1");
        ServerExcelExport serverExp=new ServerExcelExport();        
        serverExp.setFileName(fileName);
        serverExp.setSheetName(sheetName);
        serverExp.setHasRowNum(hasRowNum);
        serverExp.setUnexportColumn(unContainFields);
        JqExportDataGridHeaderSource JqExportDataGridHeaderSource=new JqExportDataGridHeaderSource(dataGridheaders);
        JqExportDataGridHeaderSource.setUnexportColumn(unContainFields);
        serverExp.setUserDefinedGridHeader(JqExportDataGridHeaderSource);

        
        List<SysUser> data=USERAPI.getAllSysUsers();        
        List<Map<String,Object>> tempList=new ArrayList<Map<String,Object>>();
        for(SysUser user:data){
        	
        	 // Sex codes "1" and "2" get labels; any other value, including null, becomes empty.
        	 if("1".equals(user.getSex())){
               	 user.setSex("男");
               }else if("2".equals(user.getSex())){
               	 user.setSex("女");
               }else{
               	 user.setSex("");
               }
               // Lock state is checked first, so a locked user shows the lock label even when
               // status is "1"; only unlocked users fall through to the valid/invalid check on
               // status.
               if("1".equals(user.getUserLocked())){
               	user.setStatus("锁定");
               }else if("1".equals(user.getStatus())){
                	 user.setStatus("有效用户");
                 }else{
                	 user.setStatus("无效用户");
                 }
               // The secret level code is replaced by its lookup name. This overwrites the DTO
               // field itself, so the object must not be reused expecting the code afterwards.
               String levelName = LOOKUPAPI.getNameByLooupTypeCodeAndLooupCode("PLATFORM_USER_SECRET_LEVEL", user.getSecretLevel());
               user.setSecretLevel(levelName);
               // consoleType "1" gets one label and every other value, including null, gets the
               // other; isManager below follows the same two-way rule.
               if("1".equals(user.getConsoleType())){
            	   user.setConsoleType("前台用户");
               }else{
            	   user.setConsoleType("后台用户");
               }
               if("1".equals(user.getIsManager())){
            	   user.setIsManager("是");
               }else{
            	   user.setIsManager("否");
               }
               // Each user needs a chief dept and a chief position; if either is null the
               // dereference below throws and the export fails. Along with the lookup above that
               // is three service calls per user, so 100 users cost 300 calls.
               SysDept sysDept = sudp.getChiefDeptBySysUserId(user.getId()); 
               SysPosition sysPosition  = sudp.getChiefPositionBySysUserId(user.getId());
               user.setDeptName(sysDept.getDeptName());
               user.setPositionName(sysPosition.getPositionName());
               
                // The DTO, with its display values, is converted to a map so the exporter can read
                // fields by column name.
                Map<String,Object> tempMap = JsonHelper.getInstance().transformDto(user, new TypeReference<Map<String, Object>>() { });
			     tempList.add(tempMap);
		}
        // Arrays of a generic type cannot be created directly, so a raw Map array is passed to
        // toArray. The result has one entry per user, in the order getAllSysUsers returned them.
        Map<String, Object>[] result = tempList.toArray(new Map[tempList.size()]);
        
        serverExp.setData(result);       
        map.addAttribute("export",serverExp);
        return "excel.down";
    }

    /**
     * Returns the org name as the raw response body, in the language from the P_L_CODE cookie. The
     * orgId parameter is passed through even when it is absent.
     */
    @RequestMapping("/getOrgNameByid")
    @ResponseBody
    public String getOrgName(HttpServletRequest request,
    		@CookieValue(value = "P_L_CODE", defaultValue = "zh_CN") String langcode) {
        String orgId = request.getParameter("orgId");

        String orgName =ORGAPI.getSysOrgNameBySysOrgId(orgId,langcode);
        return orgName;
    }

    /**
     * Same pattern as resetPassword, using operation code 1 on the shared restOperations endpoint.
     */
    @RequestMapping("/setValidFlag")
    public ModelAndView setValidFlag(HttpServletRequest request)
    {
        ModelAndView mv = new ModelAndView();
        try
        {
            String userIds = request.getParameter("ids");
            Assert.hasText(userIds, "参数不正确！");
            restOperationsRest(userIds, 1);
            
            mv.addObject("result", PlatformConstant.OpResult.success.ordinal());
        }
        catch (IllegalArgumentException arge)
        {
            LOGGER.error(arge.getMessage(), arge);
            mv.addObject("result", PlatformConstant.OpResult.failure.ordinal());
            mv.addObject("msg", arge.getMessage());

        }
        catch (Exception e)
        {
            LOGGER.error(e.getMessage(), e);
            mv.addObject("result", PlatformConstant.OpResult.failure.ordinal());
            mv.addObject("msg", e.getMessage());
        }
        return mv;
    }

    /**
     * Unlocks the comma-joined ids through the consoleuser service. Unlike the password handlers,
     * a general failure message is prefixed with a fixed text before the exception message.
     */
    @RequestMapping("/doUnLockSysUser")
    public ModelAndView doUnLockSysUser(HttpServletRequest request)
    {
        ModelAndView mv = new ModelAndView();
        try
        {
            String userIds = request.getParameter("ids");
            Assert.hasText(userIds, "参数不正确！");
            doUnLockSysUserRest(userIds);
            
            mv.addObject("result", PlatformConstant.OpResult.success.ordinal());
        }
        catch (IllegalArgumentException arge)
        {
            LOGGER.error(arge.getMessage(), arge);
            mv.addObject("result", PlatformConstant.OpResult.failure.ordinal());
            mv.addObject("msg", arge.getMessage());

        }
        catch (Exception e)
        {
            LOGGER.error(e.getMessage(), e);
            mv.addObject("result", PlatformConstant.OpResult.failure.ordinal());
            mv.addObject("msg", "处理失败，" + e.getMessage());
        }
        return mv;
    }

    /**
     * Lists a user's dept assignments from the sysuser service. A missing id parameter defaults to
     * "-2", while an explicitly empty id returns an empty model without calling the service.
     */
    @RequestMapping("/getMapDept")
	public ModelAndView getMapDept(HttpServletResponse response, HttpServletRequest request) {
            ModelAndView mav = new ModelAndView();
            String id = ServletRequestUtils.getStringParameter(request,
                            "id", "-2");
            // Only currentLanguageCode is copied from the session into the parameter map that the
            // service receives.
            Map<String, Object> sessionParam = SessionParam
                            .makeSessionParam(request, new String[] {
                                            "currentLanguageCode" });
            if ("".equals(id))
                    return mav;
            List<Map<String, Object>> resultDeptMap = getMapDeptRest(id, sessionParam);
            // Rows holding orgIdentity get the same value under orgIdentityId, so the client can
            // read either key.
            for (Map<String, Object> deptInfo : resultDeptMap) {
                    if (deptInfo.containsKey("orgIdentity")) {
                            deptInfo.put("orgIdentityId", deptInfo.get("orgIdentity"));
                    }
            }
            mav.addObject("rows", resultDeptMap);
            return mav;
	}

    /**
     * POST-only. Fetches role rows for the user id, whose keys are upper-case column names,
     * converts them with queryForMapJava and returns them as "rows". An empty id returns an empty
     * model, and a non-200 reply throws.
     */
    @RequestMapping(value="/getMapUserRole",method=RequestMethod.POST)
    public ModelAndView getMapUserRole(HttpServletResponse response,HttpServletRequest request)
    {
        ModelAndView mav = new ModelAndView();

        String id = ServletRequestUtils.getStringParameter(request,"id", "");

        if("".equals(id))return mav;
        Map<String, String> parameter = new HashMap<String, String>();
        parameter.put("sysUserId", id);
        List<Map<String, String>> userRoleMap = new ArrayList<Map<String,String>>();
        ResponseMsg<List<Map<String, String>>> responseMsg = RestClient
				.doPost(RestClientConfig.getRestHost("consoleuser")
						+ "/api/user/consoleuser/UserRest/getSysRoleListBySysUserId/v1",
						parameter,
						new GenericType<ResponseMsg<List<Map<String, String>>>>() {
						});
        if (responseMsg.getRetCode().equals("200")) {
        	userRoleMap = responseMsg.getResponseBody();
    		List<Map<String,String>> resultMap = queryForMapJava(userRoleMap);
    		 // With the view cleared, the model is not paired with any named view.
    		 mav.setView(null);
             mav.addObject("rows", resultMap);
             return mav;
		}else{
			throw new RuntimeException(responseMsg.getErrorDesc());
		}

    }

	
	/**
	 * Maps each row's upper-case keys to the camelCase keys the client reads. roleType, validFlag
	 * and the org id are each stored twice, under a plain key and an "Id" key. A dept name is
	 * fetched only when the row has a dept id.
	 */
	private List<Map<String,String>> queryForMapJava(List<Map<String, String>> userRoleMap)
	{
        List<Map<String,String>> resultMap=new ArrayList<Map<String,String>>();
        for(Map<String, String> map:userRoleMap)
        {
            Map<String,String> newmap=new HashMap<String,String>();
            newmap.put("id", map.get("ID"));
            newmap.put("roleName", map.get("ROLE_NAME"));
            newmap.put("sysRoleId", map.get("SYS_ROLE_ID"));
            newmap.put("roleType", map.get("ROLE_TYPE"));
            newmap.put("roleTypeId", map.get("ROLE_TYPE"));
            newmap.put("validFlag", map.get("VALID_FLAG"));
            newmap.put("validFlagId", map.get("VALID_FLAG"));
            
            
            // The orgIdentity key receives the raw org id, not a resolved name, because orgName is
            // simply set to orgId.
            String orgId=map.get("ORG_IDENTITY");
            String orgName=orgId;
            newmap.put("orgIdentity", orgName);
            newmap.put("orgIdentityId", orgName);
            
            String sysUserId=map.get("SYS_USER_ID");
            String sysDeptId=map.get("SYS_DEPT_ID");
            String sysDeptName = "";
            if(sysDeptId!=null){
            	// One DEPTAPI call per row that has a dept, always in zh_CN regardless of the
            	// user's language. A null translation record would throw on getDeptName.
            	SysDeptTl sysDeptTl=DEPTAPI.getSysDeptTl(sysDeptId, "zh_CN");
            	sysDeptName=sysDeptTl.getDeptName();
            }
            
            newmap.put("sysDeptId", sysDeptId);
            newmap.put("sysDeptName", sysDeptName);
            resultMap.add(newmap);
        }
        return resultMap;
	}

    /**
     * Sends the raw "data" string as roleIds together with the user id, the system id and the
     * session's current org. A blank userId fails without any REST call. Errors are logged only at
     * debug level.
     */
    @RequestMapping(value="/saveMapRole",method=RequestMethod.POST)
    public ModelAndView saveMapRole(HttpServletResponse response,HttpServletRequest request)
    {
        ModelAndView mav = new ModelAndView();
        mav.setView(null);
        String roleIds = ServletRequestUtils.getStringParameter(request,"data","");
        String userId = ServletRequestUtils.getStringParameter(request,"userId","");
        if("".equals(userId))
        {
            mav.addObject("flag", PlatformConstant.OpResult.failure);
            return mav;
        }
        try 
        {
          insertUserRoleRest(userId,roleIds,RestClientConfig.systemid,SessionHelper.getCurrentOrgIdentity(request));
          mav.addObject("flag", PlatformConstant.OpResult.success);
        } 
        catch (Exception ex) 
        {
        	LOGGER.debug(ex.getMessage());
          mav.addObject("error", ex.getMessage());
          mav.addObject("flag", PlatformConstant.OpResult.failure);
        }        
        return mav;
    }

    /**
     * Deletes one role at a time with a separate REST call. The first failure stops the loop, so
     * roles deleted before it stay deleted while the reply reports failure.
     */
    @RequestMapping(value="/deleteMapRole",method = RequestMethod.POST)
    public ModelAndView deleteMapRole(@RequestBody String[] ids,HttpServletRequest request)
    {
        ModelAndView mav = new ModelAndView();
        String userId = ServletRequestUtils.getStringParameter(request,"userId","");
        try
        {
            for (String roleId : ids)
            {
            	deleteUserRoleRest(userId,roleId,SessionHelper.getApplicationId());
            }
            mav.addObject("flag",PlatformConstant.OpResult.success);
        }
        catch (Exception e)
        {
            mav.addObject("error",e.getMessage());
            mav.addObject("flag",PlatformConstant.OpResult.failure);
            LOGGER.error(e.getMessage(),e);
        }
        return mav;
    }

    /**
     * Deletes user-dept-position records by id, one REST call each. The loop stops at the first
     * error, leaving earlier deletions done, and the error is logged only at debug level.
     */
    @RequestMapping(value="/deleteMapDept",method = RequestMethod.POST)
    public ModelAndView deleteMapDept(@RequestBody String[] ids,HttpServletRequest request)
    {
        ModelAndView mav = new ModelAndView();
        try
        {
          for(String id : ids){
        	  deleteSysUserDeptPositionRest(id,request);
          }
          
          
            mav.addObject("flag",PlatformConstant.OpResult.success);
        }
        catch (Exception e)
        {
            mav.addObject("flag",PlatformConstant.OpResult.failure);
            LOGGER.debug(e.getMessage(),e);
        }
        mav.setView(null);
        return mav;
    }

    /**
     * Saves a user's dept and position rows from the "data" JSON array in a single REST call.
     * After success it echoes the first row marked isChiefDept "1", so the form can update its
     * chief dept fields.
     */
    @RequestMapping(value="/saveMapDept",method = RequestMethod.POST)
    public ModelAndView saveMapDept(HttpServletResponse response,HttpServletRequest request)
    {
        ModelAndView mav = new ModelAndView();
        mav.setView(null);
        String datas = ServletRequestUtils.getStringParameter(request,"data","");
        String userId = ServletRequestUtils.getStringParameter(request,"userId","");
        
        if("".equals(userId))
        {
            mav.addObject("flag",PlatformConstant.OpResult.failure);
            return mav;
        }

        Map<String,String>[] mapTemp=null;
        List<SysUserDeptPosition> list = new ArrayList<SysUserDeptPosition>();
        try
        {
        	 // Each array element is a map of strings. Only deptId, id, positionId, isChiefDept
        	 // and isManager are copied into the DTO; deptName and positionName stay in mapTemp.
        	 mapTemp =JsonHelper.getInstance().readValue(datas,
		        new TypeReference<Map<String,String>[]>(){});
        	 for(int i=0;i<mapTemp.length;i++){
        		 Map<String, String> valuemap=mapTemp[i];
        		 SysUserDeptPosition userdeptposition= new SysUserDeptPosition();
        		 userdeptposition.setDeptId(valuemap.get("deptId"));
        		 userdeptposition.setId(valuemap.get("id"));
        		 userdeptposition.setPositionId(valuemap.get("positionId"));
        		 userdeptposition.setIsChiefDept(valuemap.get("isChiefDept"));
        		 userdeptposition.setIsManager(valuemap.get("isManager"));
        		 list.add(userdeptposition);
        	 }
        	
          insertOrUpdateSysUserDeptPositionRest(list,userId,request);
          mav.addObject("flag", PlatformConstant.OpResult.success);
        }
        catch (Exception ex)
        {
        	LOGGER.debug(ex.getMessage());
            mav.addObject("error", ex.getMessage());
            mav.addObject("flag", PlatformConstant.OpResult.failure);
            return mav;
        }
        // list was built in the same order as mapTemp, so index i points at the same row in both,
        // and the names can come from the raw maps. For example, rows
        // [{deptId:"a",isChiefDept:"0"},{deptId:"b",isChiefDept:"1",deptName:"B"}] return deptId
        // "b" and deptName "B". With no chief row, no dept keys are added.
        for(int i=0;i<list.size();++i){
  		  if("1".equals(list.get(i).getIsChiefDept())){
  			mav.addObject("deptId", list.get(i).getDeptId());
  			mav.addObject("deptName", mapTemp[i].get("deptName"));
  			mav.addObject("positionId", list.get(i).getPositionId());
  			mav.addObject("positionName", mapTemp[i].get("positionName"));
  			mav.addObject("isManager", list.get(i).getIsManager());
  			break;
  		  }
  	  }        
        return mav;
    }
	/**
	 * Null userId and roleId are sent as "" and a null applicationId as "1". A non-200 reply is
	 * logged and thrown.
	 */
	private void deleteUserRoleRest(String userId,String roleId,String applicationId){
		
		Map<String, Object> parameter = new HashMap<String, Object>();
		parameter.put("userId", (userId==null ? "" :   userId));
		parameter.put("roleId", (roleId==null ? "" :   roleId));
		parameter.put("applicationId", (applicationId==null ? "1" :   applicationId));
		
		ResponseMsg<Void> responseMsg= RestClient.doPost(RestClientConfig.getRestHost("consoleuser")+"/api/user/consoleuser/UserRest/deleteUserRole/v1", parameter, new GenericType<ResponseMsg<Void>>() { });
		if(!responseMsg.getRetCode().equals("200")){
			LOGGER.error("error:"+responseMsg.getErrorDesc());
			throw new RuntimeException(responseMsg.getErrorDesc());
		}   
	}
	
	
	/**
	 * Sends the record id alone in a one-slot bean. A non-200 reply is logged and rethrown, which
	 * stops the caller's loop.
	 */
	private void deleteSysUserDeptPositionRest(String id, HttpServletRequest request){
		Muti1Bean<String> bean = new Muti1Bean<String>(id);
		
		ResponseMsg<Void> responseMsg= RestClient.doPost(RestClientConfig.getRestHost("consoleuser")+"/api/user/consoleuser/UserRest/deleteSysUserDeptPosition/v1", bean, new GenericType<ResponseMsg<Void>>() { });
		if(!responseMsg.getRetCode().equals("200")){
			LOGGER.error("error:"+responseMsg.getErrorDesc());
			throw new RuntimeException(responseMsg.getErrorDesc());
		}   
	}

	/**
	 * Only the first two slots are filled, with the row list and the user id. The Void-typed third
	 * slot stays null.
	 */
	private void insertOrUpdateSysUserDeptPositionRest(List<SysUserDeptPosition> list, String userId,
			HttpServletRequest request) {

		Muti3Bean<List<SysUserDeptPosition>, String, Void> parameterbean = 
				new Muti3Bean<List<SysUserDeptPosition>, String, Void>();
		parameterbean.setDto1(list);
		parameterbean.setDto2(userId);
		ResponseMsg<Boolean> responseMsg= RestClient.doPost(RestClientConfig.getRestHost("consoleuser")+"/api/user/consoleuser/UserRest/insertOrUpdateSysUserDeptPosition/v1",
				parameterbean, new GenericType<ResponseMsg<Boolean>>() { });
		if(!responseMsg.getRetCode().equals("200")){
			LOGGER.error("error:"+responseMsg.getErrorDesc());
			throw new RuntimeException(responseMsg.getErrorDesc());
		}
		
	}
	/**
	 * Opens the dept-mapping page and hands id to the view unchanged.
	 */
	@RequestMapping("/toDeptList")
	public ModelAndView toDeptList(HttpServletRequest request ,@PathParam("id")String id)
	{
		ModelAndView mav = new ModelAndView();
		mav.setViewName("avicit/platform6/console/user/deptlistManage");
		mav.addObject("id",id);
		return mav;
	}
	/**
	 * Opens the role-mapping page and hands id to the view unchanged.
	 */
	@RequestMapping("/toRoleList")
	public ModelAndView toRoleList(HttpServletRequest request ,@PathParam("id")String id)
	{
		ModelAndView mav = new ModelAndView();
		mav.setViewName("avicit/platform6/console/user/rolelistManage");
		mav.addObject("id",id);
		return mav;
	}

	/**
	 * Builds the org and secret-level page. Orgs come from all multi-org records for
	 * administrators, or from the user's own depts otherwise, and both the org map and the
	 * secret-level map are passed as JSON strings.
	 */
	@RequestMapping("/toOrgSecretList/{id}")
	public ModelAndView toOrgSecretList(HttpServletRequest request,HttpSession session ,@PathVariable String id)
	{
		ModelAndView mav = new ModelAndView();
		mav.setViewName("avicit/platform6/console/user/orgSecretListManage");
		mav.addObject("id",id);
		// The session must hold USER_ADMIN as a Boolean; a missing value throws a
		// NullPointerException when unboxed in the if below.
		Boolean isAdmin = (Boolean) session.getAttribute("USER_ADMIN");
		List<Map<String, String>> resultOrg = new ArrayList<Map<String, String>>();
		if (isAdmin)
		{
			getOrgList(resultOrg);
		}
		else
		{
			getOrgList(session, resultOrg);
		}
		// Keyed by org id, so if the same id appeared twice the later name would replace the
		// earlier one.
		Map<String, String> multiOrgList = new HashMap<>();
		for(int i=0;i<resultOrg.size();i++){
			Map<String, String> org1 = resultOrg.get(i);
			String orgId = org1.get("id");
			String orgName = org1.get("name");
			multiOrgList.put(orgId, orgName);
		}
		mav.addObject("multiOrgList",JsonHelper.getInstance().writeValueAsString(multiOrgList));

		Map<String, String> secretList = new HashMap<>();
		// Secret levels are always read in zh_CN with the configured system id, whatever the
		// cookie language is.
		Collection<SysLookupSimpleVo> secretLevelLookupList = LOOKUPAPI.getLookUpListByTypeByAppIdWithLg("PLATFORM_USER_SECRET_LEVEL", RestClientConfig.systemid, "zh_CN");
		for(SysLookupSimpleVo sysLookupSimpleVo:secretLevelLookupList){
			secretList.put(sysLookupSimpleVo.getLookupCode(),sysLookupSimpleVo.getLookupName());
		}
		mav.addObject("secretList",JsonHelper.getInstance().writeValueAsString(secretList));
		return mav;
	}

	/**
	 * Adds every org whose validFlag is not "0" and whose isMulOrg is exactly "Y", named in zh_CN.
	 * For example, validFlag "1" with isMulOrg "N" is skipped. A null validFlag throws on equals.
	 */
	private void getOrgList(List<Map<String, String>> result)
	{
		List<SysOrg> allOrgs = ORGAPI.getAllSysOrgList();
		for (SysOrg org : allOrgs)
		{
			if (org.getValidFlag().equals("0") || !"Y".equals(org.getIsMulOrg()))
			{
				continue;
			}
			// Capacity 2 with load factor 1.0 lets the two entries fit without the table resizing.
			Map<String, String> torg = new HashMap<String, String>(2, 1.0f);
			torg.put("id", org.getId());
			torg.put("name", ORGAPI.getSysOrgNameBySysOrgId(org.getId(), "zh_CN"));
			result.add(torg);
		}
	}


	/**
	 * Collects the distinct orgs of the session user's depts in first-seen order. For example,
	 * depts in orgs A, B, A yield entries A and B. The session must hold a "userId" attribute, or
	 * toString throws.
	 */
	private void getOrgList(HttpSession session, List<Map<String, String>> result) {
		String userId = session.getAttribute("userId").toString();

		List<SysDept> allDepts = sudp.getSysDeptListBySysUserId(userId);
		List<String> exist = new ArrayList<>(allDepts.size());
		for(SysDept dept : allDepts) {
			if(!exist.contains(dept.getOrgIdentity())) {
				Map<String, String> org = new HashMap<>(2, 1.0f);
				org.put("id", dept.getOrgIdentity());
				org.put("name", ORGAPI.getSysOrgNameBySysOrgId(dept.getOrgIdentity(), "zh_CN"));
				exist.add(dept.getOrgIdentity());
				result.add(org);
			}
		}
	}

	/**
	 * Null userId and roleIds become "". applicationId and orgIdentity are passed as given, even
	 * if null.
	 */
	private void insertUserRoleRest(String userId, String roleIds, String applicationId, String orgIdentity) {
		Map<String, Object> parameter = new HashMap<String, Object>();
		parameter.put("userId", (userId == null ? "" : userId));
		parameter.put("roleIds", (roleIds == null ? "" : roleIds));
		parameter.put("applicationId", applicationId);
		parameter.put("orgIdentity", orgIdentity);
		ResponseMsg<Void> responseMsg= RestClient.doPost(RestClientConfig.getRestHost("consoleuser")+"/api/user/consoleuser/UserRest/insertOrUpdateUserRole/v1",
					parameter, new GenericType<ResponseMsg<Void>>() { });
		if(!responseMsg.getRetCode().equals("200")){
			LOGGER.error("error:"+responseMsg.getErrorDesc());
			throw new RuntimeException(responseMsg.getErrorDesc());
		}
		
	}
	
	/**
	 * Uses the sysuser host, unlike most calls here. id and the session map fill the first two
	 * slots, and a non-200 reply throws without logging.
	 */
	private List<Map<String, Object>> getMapDeptRest(String id, Map<String, Object> sessionParam){

		Muti3Bean<String, Map<String, Object>, Void> mutiBean2 = new Muti3Bean<String, Map<String, Object>, Void>();
		mutiBean2.setDto1(id);
		mutiBean2.setDto2(sessionParam);

		ResponseMsg<List<Map<String, Object>>> responseMsg= RestClient.doPost(
				RestClientConfig.getRestHost("sysuser")+"/api/platform6/sysorguser/SysUserDeptPosition/getDeptListInfoByUserId/v1",
				mutiBean2, new GenericType<ResponseMsg<List<Map<String, Object>>>>() { });

		if(responseMsg.getRetCode().equals("200")){
			return  responseMsg.getResponseBody();
		}else{
			throw new RuntimeException(responseMsg.getErrorDesc());
		}

	}

	/**
	 * The comma-joined ids go to the service as one string, null becoming "". A non-200 reply
	 * throws without logging, leaving that to the handler's catch.
	 */
	private void doUnLockSysUserRest(String userIds) {
	 
			Map<String, Object> parameter = new HashMap<String, Object>();
			parameter.put("userIds", (userIds==null ? "" :   userIds));
			
			ResponseMsg<Void> responseMsg= RestClient.doPost(RestClientConfig.getRestHost("consoleuser")+"/api/user/consoleuser/UserRest/doUnLockSysUser/v1", parameter, new GenericType<ResponseMsg<Void>>() { });

		if(!responseMsg.getRetCode().equals("200")){
			throw new RuntimeException(responseMsg.getErrorDesc());
		}
	}
	
	/**
	 * Opens the lock-log page for the user in "id". It resolves the user's login number, then
	 * queries the log only to get a count for lockSize. A failed user lookup leaves username "",
	 * while a failed log query returns a null view.
	 */
	@RequestMapping("/toUserLockJsp")
	public ModelAndView toUserLockJsp(HttpServletRequest request){
		ModelAndView mav = new ModelAndView();
		String id = request.getParameter("id");
		String username = "";
		if (id != null && !"".equals(id)) {
			
			String url = RestClientConfig.getRestHost("sysuser")+"/api/platform6/sysorguser/SysUser/sysuserlocklog/getUser/v1";
			
			ResponseMsg<SysUser> responseMsg= RestClient.doPost(url, id, new GenericType<ResponseMsg<SysUser>>() { });
			if(responseMsg.getRetCode().equals("200")){
				SysUser user = responseMsg.getResponseBody();
				username = user.getNo();
			}
		}
		
		mav.setViewName("avicit/platform6/console/user/queryLockLog");
		mav.addObject("url", "platform/sysuser/");
		mav.addObject("username", username);

		Map<String, Object> paramMap = new HashMap<String, Object>();
		
		
		// No page parameter is set on this request bean, so the query only serves to read the
		// total count.
		QueryReqBean<SysUserLockLog> queryReqBean = new QueryReqBean<SysUserLockLog>();
		paramMap.put("appId", SessionHelper.getApplicationId());
		paramMap.put("username", username);  
		
		Muti2Bean<Map<String, Object>, QueryReqBean<SysUserLockLog>> mutiBean = new Muti2Bean<Map<String, Object>, QueryReqBean<SysUserLockLog>>();
		mutiBean.setDto1(paramMap);
		mutiBean.setDto2(queryReqBean);

		String url = RestClientConfig.getRestHost("sysuser")+"/api/platform6/sysorguser/SysUser/sysuserlocklog/getData/v1";
		
		ResponseMsg<QueryRespBean<SysUserLockLog>> responseMsg= RestClient.doPost(url, mutiBean, new GenericType<ResponseMsg<QueryRespBean<SysUserLockLog>>>() { });
		if(responseMsg.getRetCode().equals("200")){
			
			QueryRespBean<SysUserLockLog> result = responseMsg.getResponseBody();
			// lockSize is the service's total count when the returned page has rows, and 0
			// otherwise.
			if (result.getResult().size() > 0) {
				mav.addObject("lockSize", result.getPageParameter().getTotalCount());
			} else {
				mav.addObject("lockSize", 0);
			}
			mav.addObject("id", id);
			return mav;
			
		}else{
			LOGGER.error("url:"+url+",error:" + responseMsg.getErrorDesc());
			return null;
		}
		
	}
	
	
	/**
	 * Returns one page of lock-log rows for the user in the path, with optional extra filters from
	 * the "param" JSON. An empty page sets total 0 and empty rows but leaves records and page
	 * unset.
	 */
	@RequestMapping(value = "{id}/getUserLockLog", method = RequestMethod.POST)
	public ModelAndView getUserLockLog(PageParameter pageParameter,
			HttpServletRequest request, @PathVariable("id") String id) {

		QueryReqBean<SysUserLockLog> queryReqBean = new QueryReqBean<SysUserLockLog>();
		queryReqBean.setPageParameter(pageParameter);
		ModelAndView mav = new ModelAndView();

		String json = ServletRequestUtils.getStringParameter(request, "param", "");
		String username = "";
		Map<String, Object> paramMap = new HashMap<String, Object>();
		if (json != null && !"".equals(json)) {
			// When "param" is present, its parsed map replaces the empty map, so client filters
			// travel with the query.
			paramMap = JsonHelper.getInstance().readValue(json, new TypeReference<Map<String, Object>>() { });
		}
		if (id != null && !"".equals(id)){
			String url = RestClientConfig.getRestHost("sysuser")+"/api/platform6/sysorguser/SysUser/sysuserlocklog/getUser/v1";
			ResponseMsg<SysUser> responseMsg= RestClient.doPost(url, id, new GenericType<ResponseMsg<SysUser>>() { });
			if(responseMsg.getRetCode().equals("200")){
				SysUser user = responseMsg.getResponseBody();
				username = user.getNo();
			}
		}
		// Written after parsing, so these two keys always override any appId or username sent in
		// "param".
		paramMap.put("appId", SessionHelper.getApplicationId());
		paramMap.put("username", username);
		

		Muti2Bean<Map<String, Object>, QueryReqBean<SysUserLockLog>> mutiBean = new Muti2Bean<Map<String, Object>, QueryReqBean<SysUserLockLog>>();
		mutiBean.setDto1(paramMap);
		mutiBean.setDto2(queryReqBean);

		String url = RestClientConfig.getRestHost("sysuser")+"/api/platform6/sysorguser/SysUser/sysuserlocklog/getData/v1";
		
		ResponseMsg<QueryRespBean<SysUserLockLog>> responseMsg= RestClient.doPost(url, mutiBean, new GenericType<ResponseMsg<QueryRespBean<SysUserLockLog>>>() { });
		if(responseMsg.getRetCode().equals("200")){
			QueryRespBean<SysUserLockLog> result = responseMsg.getResponseBody();
			
			if (result.getResult().size() > 0) {
				mav.addObject("rows", result.getResult());
				mav.addObject("records", result.getPageParameter().getTotalCount());
				mav.addObject("page", result.getPageParameter().getPage());
				mav.addObject("total", result.getPageParameter().getTotalPage());
			} else {
				mav.addObject("total", 0);
				mav.addObject("rows", new ArrayList<SysUserLockLog>());
			}
			return mav;
			
		}else{
			LOGGER.error("url:"+url+",error:" + responseMsg.getErrorDesc());
			return null;
		}
		
		
	}

	/**
	 * Moves the listed users from the old depts to a new dept through the sysuser service. When
	 * the logged-in user is among them and their session dept was their chief dept, the session
	 * data and stored user are rebuilt for the new dept.
	 */
	@RequestMapping("/saveBatchMoveDept")
	public ModelAndView saveBatchMoveDept(HttpServletRequest request){
		HttpSession session = request.getSession();
		// The session must hold CURRENT_LOGINUSER, or sysUser.getId() below throws before the try
		// block can catch it.
		SysUser sysUser = (SysUser) session.getAttribute("CURRENT_LOGINUSER");
		ModelAndView mv = new ModelAndView();
        String userIds = null;
        String newDeptId = null;
        String oldDeptIds = null;
       	// Read before the REST move so the comparison after it uses the chief dept from before the
       	// change.
       	String chiefDeptId = sudp.getChiefDeptIdBySysUserId(sysUser.getId());
        try
        {
            userIds = request.getParameter("userIds");
            oldDeptIds = request.getParameter("oldDeptIds");
            newDeptId = request.getParameter("newDeptId");
            // Each blank parameter throws IllegalArgumentException with its own message, which the
            // catch reports as a failure and returns early.
            Assert.hasText(userIds, "用户参数不正确！");
            Assert.hasText(newDeptId, "部门参数不正确！");
            Assert.hasText(oldDeptIds, "部门参数不正确！");
            doBachMoveDeptRest(userIds,oldDeptIds,newDeptId);
            mv.addObject("result", PlatformConstant.OpResult.success.ordinal());
        }
        catch (Exception e)
        {
            LOGGER.error(e.getMessage(), e);
            mv.addObject("result", PlatformConstant.OpResult.failure.ordinal());
            mv.addObject("msg", "处理失败，" + e.getMessage());
            return mv;
        }
		SecurityUser securityUser = (SecurityUser) session.getAttribute("CURRENT_LOGINUSER_SECURITY");
		// the current user was moved out of the chief dept: refresh the session
		if (Arrays.asList(userIds.split(",")).contains(sysUser.getId()) && chiefDeptId.equals(session.getAttribute("deptId"))) {
			sysUser.setAttribute05(newDeptId);
			securityUser.setUser(sysUser);
			LoginSessionInfo lsi = new LoginSessionInfo();
			lsi.put("CURRENT_LOGINUSER_SECURITY", securityUser);
			lsi.put("CURRENT_LOGINUSER", sysUser);
			lsi.put("deptId",newDeptId);
			lsi.put("CURRENT_DEPT_TL", DEPTAPI.getSysDeptBySysDeptId(newDeptId));
			lsi.put("CURRENT_DEPT_TL", DEPTAPI.getSysDeptNameBySysDeptId(newDeptId, SessionHelper.getSystemDefaultLanguageCode()));
			// The change to attribute05 is written to storage through the user API as well as
			// placed in the session.
			USERAPI.updateSysUserNotEvent(sysUser);
			session.setAttribute("", lsi);
		}
        return mv;

	}

	/**
	 * Null arguments become "" and all three strings go to the sysuser batch-move endpoint. A
	 * non-200 reply throws.
	 */
	private void doBachMoveDeptRest(String userIds, String oldDeptIds, String newDeptId) {

		Map<String, Object> parameter = new HashMap<String, Object>();
		parameter.put("userIds", (userIds==null ? "" :   userIds));
		parameter.put("oldDeptIds", (oldDeptIds==null ? "" :   oldDeptIds));
		parameter.put("newDeptId", (newDeptId==null ? "" :   newDeptId));

		ResponseMsg<Void> responseMsg= RestClient.doPost(RestClientConfig.getRestHost("sysuser")+"/api/platform6/sysorguser/SysUser/doBachMoveDept/v1",
				parameter, new GenericType<ResponseMsg<Void>>() { });

		if(!responseMsg.getRetCode().equals("200")){
			throw new RuntimeException(responseMsg.getErrorDesc());
		}

	}
	/**
	 * Shared by the reset (0), set-valid (1) and activate (2) handlers. The ids and the code go in
	 * one map, and the session application id goes in the second bean slot.
	 */
	private void restOperationsRest(String userIds, int operateType) {

		Map<String, Object> parameter = new HashMap<String, Object>();
		parameter.put("userIds", (userIds==null ? "" :   userIds));
		parameter.put("i", operateType);
		
		Muti2Bean<Map<String, Object>, String > args = new Muti2Bean<Map<String, Object>, String>(parameter,SessionHelper.getApplicationId() );
		ResponseMsg<Void> responseMsg= RestClient.doPost(RestClientConfig.getRestHost("consoleuser")+"/api/user/consoleuser/UserRest/restOperations/v1",
				args, new GenericType<ResponseMsg<Void>>() { });

		if(!responseMsg.getRetCode().equals("200")){
			throw new RuntimeException(responseMsg.getErrorDesc());
		}

	}
	
	/**
	 * Carries only the operation code. The reset's scope comes from the session's application id
	 * and current org identity in the other two slots.
	 */
	private void restResetPasswordRest(int operateType) {
		Map<String, Object> parameter = new HashMap<String, Object>();
		parameter.put("i", operateType);
		Muti3Bean<Map<String, Object>, String, String > args = new  Muti3Bean<Map<String, Object>, String, String>(parameter,SessionHelper.getApplicationId(),SessionHelper.getCurrentOrgIdentity() );
		ResponseMsg<Void> responseMsg= RestClient.doPost(RestClientConfig.getRestHost("consoleuser")+"/api/user/consoleuser/UserRest/restAllPassword/v1",
				args, new GenericType<ResponseMsg<Void>>() { });

		if(!responseMsg.getRetCode().equals("200")){
			throw new RuntimeException(responseMsg.getErrorDesc());
		}
		
	}

	/**
	 * Posts the query bean with a condition string to the v1 list endpoint. A non-200 reply is
	 * logged and thrown.
	 */
	private QueryRespBean<SysUser> getUserFormRest(QueryReqBean<SysUser> queryReqBean, String sfnConditions) {
		Muti2Bean<QueryReqBean<SysUser>, String> beanParameter = new Muti2Bean<QueryReqBean<SysUser>, String>(queryReqBean, sfnConditions);
		ResponseMsg<QueryRespBean<SysUser>> responseMsg= RestClient.doPost(RestClientConfig.getRestHost("consoleuser")+"/api/user/consoleuser/UserRest/getConsoleUserList/v1",
				beanParameter, new GenericType<ResponseMsg<QueryRespBean<SysUser>>>() { });
		if(responseMsg.getRetCode().equals("200")){
			return  responseMsg.getResponseBody();
		}else{
			LOGGER.error("error:"+responseMsg.getErrorDesc());
			throw new RuntimeException(responseMsg.getErrorDesc());
		}
	}

	/**
	 * The application id is appended to the URL path. The string in the reply body is ignored, and
	 * only the retCode decides success.
	 */
	private void saveUserFormRest(SysUser sysUserDTO) {
 
		 ResponseMsg<String> responseMsg= RestClient.doPost(RestClientConfig.getRestHost("consoleuser")+"/api/user/consoleuser/UserRest/save/v1/"+SessionHelper.getApplicationId(), sysUserDTO, new GenericType<ResponseMsg<String>>() { });
		
		if(responseMsg.getRetCode().equals("200")){
			return  ;
		}else{
			LOGGER.error("error:"+responseMsg.getErrorDesc());
			throw new RuntimeException(responseMsg.getErrorDesc());
		}
		
	}
	
	/**
	 * Edits go to the updateSensitive endpoint with the application id in the path. Failure is
	 * logged and thrown, the same way as a save.
	 */
	private void updateUserFormRest(SysUser sysUserDTO) {		
		
		ResponseMsg<String> responseMsg= RestClient.doPost(RestClientConfig.getRestHost("consoleuser")+"/api/user/consoleuser/UserRest/updateSensitive/v1/"+SessionHelper.getApplicationId(), sysUserDTO, new GenericType<ResponseMsg<String>>() { });

		if(responseMsg.getRetCode().equals("200")){
			return  ;
		}else{
			LOGGER.error("error:"+responseMsg.getErrorDesc());
			throw new RuntimeException(responseMsg.getErrorDesc());
		}
	}
	/**
	 * A GET with the id appended to the path. A non-200 reply is logged and thrown, so callers
	 * never receive null from a failed call.
	 */
	private SysUser getSysUserByIdFormRest(String id) {
		ResponseMsg<SysUser> responseMsg=RestClient.doGet(RestClientConfig.getRestHost("consoleuser")+"/api/user/consoleuser/UserRest/get/v1/"+id,
		new GenericType<ResponseMsg<SysUser>>() { });
		if(responseMsg.getRetCode().equals("200")){
			return  responseMsg.getResponseBody();
		}else{
			LOGGER.error("error:"+responseMsg.getErrorDesc());
			throw new RuntimeException(responseMsg.getErrorDesc());
		}
	}
	
	/**
	 * The id array is the request body. The reply is typed as SysUser, but only its retCode is
	 * checked.
	 */
	private void deleteSysUserByIdsRest(String[] ids) {
		ResponseMsg<SysUser> responseMsg= RestClient.doPost(RestClientConfig.getRestHost("consoleuser")+"/api/user/consoleuser/UserRest/deleteById/v1", ids,
				new GenericType<ResponseMsg<SysUser>>() { });
		if(responseMsg.getRetCode().equals("200")){
			return  ;
		}else{
			LOGGER.error("error:"+responseMsg.getErrorDesc());
			throw new RuntimeException(responseMsg.getErrorDesc());
		}
	}

	/**
	 * Builds the password rules shown to a user. Each template entry for the user's secret level
	 * fills the field named by its key, and unknown keys are ignored. The user must exist, since
	 * its secret level is read without a null check.
	 */
	@RequestMapping("/{uid}/getChangeSelfPasswordVo")
    @ResponseBody
	public ChangeSelfPasswordVo getChangeSelfPasswordVo(@PathVariable("uid") String uid,
		@CookieValue(value = "P_L_CODE", defaultValue = "zh_CN") String langcode) {
		ChangeSelfPasswordVo changeSelfPasswordVo = new ChangeSelfPasswordVo();
		SysUser sysUser = USERAPI.getSysUserById(uid);
		List<SysPasswordTemplet> list = syspasswordAPI.getSysPasswordTemplet(sysUser.getSecretLevel());
		for (Iterator<SysPasswordTemplet> iterator = list.iterator(); iterator.hasNext();) {
			SysPasswordTemplet sysPasswordTemplet = iterator.next();
			if ("intensity".equals(sysPasswordTemplet.getTempletKey())) {
				changeSelfPasswordVo.setIntensity(sysPasswordTemplet.getTempletValue());
			} else if ("distinctBefore".equals(sysPasswordTemplet.getTempletKey())) {
				changeSelfPasswordVo.setDistinctBefore(sysPasswordTemplet.getTempletValue());
			} else if ("difference".equals(sysPasswordTemplet.getTempletKey())) {
				changeSelfPasswordVo.setDifference(sysPasswordTemplet.getTempletValue());
			} else if ("maxlength".equals(sysPasswordTemplet.getTempletKey())) {
				changeSelfPasswordVo.setMaxlength(sysPasswordTemplet.getTempletValue());
			} else if ("minlength".equals(sysPasswordTemplet.getTempletKey())) {
				changeSelfPasswordVo.setMinlength(sysPasswordTemplet.getTempletValue());
			} else if ("modifyDefault".equals(sysPasswordTemplet.getTempletKey())) {
				changeSelfPasswordVo.setModifyDefault(sysPasswordTemplet.getTempletValue());
			} else if ("howLongModify".equals(sysPasswordTemplet.getTempletKey())) {
				// howLongModify is a day count added to the last password change, or to now if
				// none is recorded, then formatted yyyy-MM-dd HH:mm:ss into sysPsw. For example,
				// "90" with a last change at time T gives T plus 90 days. A null value counts as
				// 0, and non-numeric text throws NumberFormatException.
				changeSelfPasswordVo.setHowLongModify(sysPasswordTemplet.getTempletValue());
				int days = 0;
				if (sysPasswordTemplet.getTempletValue() != null) {
					days = Integer.parseInt(sysPasswordTemplet.getTempletValue());
				}
				Date lastPasswordDate = sysUser.getLastPasswordDate();
				if (lastPasswordDate == null) {
					lastPasswordDate = new Date();
				}
				Calendar calendar = Calendar.getInstance();
				calendar.setTime(lastPasswordDate);
				calendar.add(Calendar.DATE, days);
				DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				changeSelfPasswordVo.setSysPsw(dateFormat.format(calendar.getTime()));
			}

		}
		// The secret level name is looked up with application id "1" and the cookie language,
		// unlike other lookups here that use the configured system id.
		changeSelfPasswordVo.setSecretLevelName(LOOKUPAPI.getNameByLooupTypeCodeAndLooupCodeByAppId("PLATFORM_USER_SECRET_LEVEL",
			sysUser.getSecretLevel(), "1", langcode));
		return changeSelfPasswordVo;
	}

}
