/*
 * Backs the application role management page and forwards its reads and saves to the sysapprole
 * REST service. The page handler supplies a base URL ending in the current milliseconds, which
 * fills the {timestamp} segment of the other two mappings. getData posts the keyWord parameter as
 * the request body and puts either the returned rows or a failure flag with error text into the
 * model. saveOrUpdateSysApps forwards the "datas" parameter unchanged and maps the remote return
 * code to success or failure.
 */
package ixrano.platform6.bs3centralcontrol.sysapp;

import ixrano.platform6.core.properties.PlatformConstant;
import ixrano.platform6.core.rest.client.RestClient;
import ixrano.platform6.core.rest.client.RestClientConfig;
import ixrano.platform6.core.rest.msg.ResponseMsg;
import ixrano.platform6.core.web.IxranoResponseBody;

import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.ws.rs.core.GenericType;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.ServletRequestUtils;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.servlet.ModelAndView;

/**
 * 
 *         应用角色管理
 */
@Controller
@RequestMapping("/cc/sysapprole/bs3")
public class CcApplicationRoleBs3Controller {
    private static Logger log = LoggerFactory.getLogger(CcApplicationRoleBs3Controller.class);


    @RequestMapping("/sysapproleinfo")
    public ModelAndView toManagerJsp(HttpServletRequest request){
        ModelAndView mav = new ModelAndView();
        mav.setViewName("avicit/platform6/bs3centralcontrol/appliaction/sysAppRoleMgr");
        mav.addObject("url",  "platform/cc/sysapprole/bs3/"+System.currentTimeMillis());
        return mav;
    }

    /**
     * 获取数据
     * @param request
     * @return
     */
    @RequestMapping("/{timestamp}/all")
    public ModelAndView getData(HttpServletRequest request){
        ModelAndView mav = new ModelAndView();
        // The keyWord parameter is sent as the raw request body, and as an empty string when
        // absent.
        String json = ServletRequestUtils.getStringParameter(request, "keyWord", "");
        List<Map<String,String>> result=null;
		String url = RestClientConfig.getRestHost("sysapprole")+"/api/platform6/sysapprole/SysAppRole/getData/v1";
		ResponseMsg<List<Map<String,String>>> responseMsg = RestClient.doPost(url,json,new GenericType<ResponseMsg<List<Map<String,String>>>>() {});
		// On a 200 reply only "rows" is set; the flag attribute is added only on failure.
		if(responseMsg.getRetCode().equals("200")){
			result = responseMsg.getResponseBody();
			mav.addObject("rows", result);
			return mav;
		}
		// Here the failure flag is stored as the enum's ordinal number, not the enum value used in
		// IxranoResponseBody replies.
		mav.addObject("flag", PlatformConstant.OpResult.failure.ordinal());
		mav.addObject("error", responseMsg.getErrorDesc());
	      return mav;
    }

    
    //保存
    @RequestMapping(value = "/{timestamp}/save", method = RequestMethod.POST)
    public
    @ResponseBody
    IxranoResponseBody saveOrUpdateSysApps(HttpServletRequest request) {
        String datas = ServletRequestUtils.getStringParameter(request, "datas", "");

        // An empty or missing "datas" parameter reports success without contacting the remote
        // service.
        if ("".equals(datas)) {
            return new IxranoResponseBody(PlatformConstant.OpResult.success);
        }
        try {
        	String url = RestClientConfig.getRestHost("sysapprole")+"/api/platform6/sysapprole/SysAppRole/saveData/v1";
    		// The reply carries no body; only retCode "200" counts as success, and any other code
    		// returns the remote error text.
    		ResponseMsg<Void> responseMsg = RestClient.doPost(url, datas,new GenericType<ResponseMsg<Void>>() {});  
    		if(responseMsg.getRetCode().equals("200")){
    			return new IxranoResponseBody(PlatformConstant.OpResult.success);
    		}else{
    			log.error("url:"+url+",error:"+responseMsg.getErrorDesc());
				return new IxranoResponseBody(PlatformConstant.OpResult.failure, responseMsg.getErrorDesc());
    		}
        } catch (Exception ex) {
        	// Exceptions are not logged here; only their message is returned as the failure text.
        	return new IxranoResponseBody(PlatformConstant.OpResult.failure, ex.getMessage());
        }
    }

}
