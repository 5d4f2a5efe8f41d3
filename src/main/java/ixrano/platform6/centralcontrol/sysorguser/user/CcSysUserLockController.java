/*
 * Serves a user's lock-log page and the log data behind it. Both handlers turn the user id into
 * the user's number by posting the id to the remote sysuser getUser endpoint. toUserLockJsp puts
 * that number and the id into the page view. getUserLockLog adds the number to the filter map,
 * together with the session's application id, and posts the filters with the paging request to the
 * getData endpoint. It then copies the total and rows from the reply into the model.
 */
package ixrano.platform6.centralcontrol.sysorguser.user;

import ixrano.platform6.api.session.SessionHelper;
import ixrano.platform6.api.sysuser.SysUserAPI;
import ixrano.platform6.api.sysuser.dto.SysUser;
import ixrano.platform6.api.sysuser.dto.SysUserLockLog;
import ixrano.platform6.commons.utils.JsonHelper;
import ixrano.platform6.core.rest.client.RestClient;
import ixrano.platform6.core.rest.client.RestClientConfig;
import ixrano.platform6.core.rest.msg.Muti2Bean;
import ixrano.platform6.core.rest.msg.PageParameter;
import ixrano.platform6.core.rest.msg.QueryReqBean;
import ixrano.platform6.core.rest.msg.QueryRespBean;
import ixrano.platform6.core.rest.msg.ResponseMsg;

import com.fasterxml.jackson.core.type.TypeReference;

import java.util.ArrayList;
import java.util.HashMap;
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
import org.springframework.web.servlet.ModelAndView;

/** 
 * ClassName: CcSysUserLockController.java
 * Description: 用户锁定控制器
 *
 */
@Controller
@RequestMapping(value = "/cc/sysuser")
public class CcSysUserLockController
{
    /**
     * 日志
     */
    private static Logger log = LoggerFactory.getLogger(CcSysUserLockController.class);
    /**
     * 用户远程服务
     */
	@Autowired
	private SysUserAPI sysUserAPI;
	/**
     * 用户锁定日志
     *
     * @param request
     * @return ModelAndView
     */
    @RequestMapping(value = "/toUserLockJsp")
    public ModelAndView toUserLockJsp(HttpServletRequest request)
    {
    	// The url value matches this controller's "/cc/sysuser" mapping. The id is returned to the
    	// view unchanged, even when it is missing or blank.
    	ModelAndView mav = new ModelAndView();
    	String id = request.getParameter("id");
    	String username = "";
    	// The lookup runs only for a non-empty id. The username stays "" when there is no id and
    	// also when the reply code is not "200".
    	if(id!=null && !"".equals(id)){
			String url = RestClientConfig.getRestHost("sysuser")+"/api/platform6/sysorguser/SysUser/sysuserlocklog/getUser/v1";
			// The raw id string is the POST body, and the reply body is a SysUser whose getNo()
			// becomes the username.
			ResponseMsg<SysUser> responseMsg = RestClient.doPost(url,id, new GenericType<ResponseMsg<SysUser>>(){});
			if (responseMsg.getRetCode().equals("200")){
	       		 SysUser sysUser = responseMsg.getResponseBody();
	       		 username = sysUser.getNo();
	       	 }
			
    	}
    	mav.setViewName("avicit/platform6/centralcontrol/sysuser/queryUserLockLog");
    	mav.addObject("url", "platform/cc/sysuser/");
    	mav.addObject("username", username);
    	mav.addObject("id", id);
		return mav;
    }
	
    /**
     * 用户锁定日志
     *
     * @param pageParameter 分页信息
     * @param request
     * @return ModelAndView
     */
    @RequestMapping(value = "{id}/getUserLockLog", method = RequestMethod.POST)
    public ModelAndView getUserLockLog(PageParameter pageParameter,HttpServletRequest request, @PathVariable(value="id") String id)
    {
    	QueryReqBean<SysUserLockLog> queryReqBean = new QueryReqBean<SysUserLockLog>();
    	queryReqBean.setPageParameter(pageParameter);
    	ModelAndView mav = new ModelAndView();
    	// The param value is an optional JSON object of filter fields. It defaults to "", and in
    	// that case the filter map starts empty.
    	String json = ServletRequestUtils.getStringParameter(request,"param","");
    	String username = "";
    	Map<String,Object> paramMap = new HashMap<String,Object>();;
    	if(json!=null && !"".equals(json)){
    		paramMap = JsonHelper.getInstance().readValue(json, 
    				new TypeReference<Map<String, Object>>(){});
    	}
    	// The put replaces any appId sent in param, so the session's application id always wins.
    	paramMap.put("appId", SessionHelper.getApplicationId());
    	if(id!=null && !"".equals(id)){
			String url = RestClientConfig.getRestHost("sysuser")+"/api/platform6/sysorguser/SysUser/sysuserlocklog/getUser/v1";
			ResponseMsg<SysUser> responseMsg = RestClient.doPost(url,id, new GenericType<ResponseMsg<SysUser>>(){});
			if (responseMsg.getRetCode().equals("200")){
	       		 SysUser sysUser = responseMsg.getResponseBody();
	       		 username = sysUser.getNo();
	       	 }
    	}
    	// This also replaces any username sent in param. It is "" when no lookup happened or the
    	// lookup reply was not "200".
    	paramMap.put("username", username);
    	// dto1 carries the filter map and dto2 carries the paging request built from the bound
    	// PageParameter.
    	Muti2Bean<Map<String, Object>, QueryReqBean<SysUserLockLog>> mutiBean = new Muti2Bean<Map<String, Object>,QueryReqBean<SysUserLockLog>>();
    	mutiBean.setDto1(paramMap);
    	mutiBean.setDto2(queryReqBean);
    	String url = RestClientConfig.getRestHost("sysuser")+"/api/platform6/sysorguser/SysUser/sysuserlocklog/getData/v1";
		ResponseMsg<QueryRespBean<SysUserLockLog>> responseMsg = RestClient.doPost(url,mutiBean, new GenericType<ResponseMsg<QueryRespBean<SysUserLockLog>>>(){});
    	if(responseMsg.getRetCode().equals("200")){
    		QueryRespBean<SysUserLockLog>  result = responseMsg.getResponseBody();
    		// An empty result list reports total 0 and an empty rows list instead of the reply's
    		// page total.
    		if(result.getResult().size()>0){
        		mav.addObject("total", result.getPageParameter().getTotalCount());
        		mav.addObject("rows", result.getResult());
        	}else{
        		mav.addObject("total", 0);
        		mav.addObject("rows", new ArrayList<SysUserLockLog>());
        	}
    		return mav;
    	}else{
    		// A reply code other than "200" is logged with its url and then rethrown, so the
    		// request fails rather than returning an empty model.
    		log.error("url:"+url+",error:"+responseMsg.getErrorDesc());
    		throw new RuntimeException(responseMsg.getErrorDesc());
    	}
    }

}
