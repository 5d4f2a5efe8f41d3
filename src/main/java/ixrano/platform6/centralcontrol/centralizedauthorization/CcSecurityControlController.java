/*
 * Opens the authorization-management page and looks up the access entries of one authorization
 * target. getAuthInfo posts a SysAccesscontrol carrying the target type and id to the sysresource
 * get4AuthObject service. It then splits the returned entries into menus and components for the
 * view.
 */
package ixrano.platform6.centralcontrol.centralizedauthorization;

import ixrano.platform6.api.sysaccesscontrol.dto.SysAccesscontrol;
import ixrano.platform6.api.sysshirolog.utils.SecurityUtil;
import ixrano.platform6.api.sysuser.SysDeptAPI;
import ixrano.platform6.api.sysuser.SysGroupAPI;
import ixrano.platform6.core.rest.client.RestClient;
import ixrano.platform6.core.rest.client.RestClientConfig;
import ixrano.platform6.core.rest.msg.ResponseMsg;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.ws.rs.core.GenericType;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.servlet.ModelAndView;

/**
 * <pre>
 *  Description：控制中心安全控制Controller
 *  Notes：
 * </pre>
 */
@Controller
@RequestMapping("/cc/securitycontrol")
public class CcSecurityControlController {
	@Autowired
	private SysDeptAPI sysDeptAPI;
	@Autowired
	private SysGroupAPI sysGroupAPI;
	
	@RequestMapping(value = "/securitycontrolinfo")
	public ModelAndView toComponentManager(HttpServletRequest request, HttpServletResponse reponse) {

		// The module check is made with this handler's own full path before the view is built.
		SecurityUtil.checkModule("/cc/securitycontrol/securitycontrolinfo");
		
		ModelAndView mav = new ModelAndView("avicit/platform6/centralcontrol/sysauthaccesscontrol/authManager");
		return mav;
	}

	/**
	 * targetType and targetId are bound from request parameters of the same names.
	 */
	@RequestMapping(value = "/getauthinfo")
	public ModelAndView getAuthInfo(String targetType, String targetId) throws Exception{
		ModelAndView mav = new ModelAndView();
		mav.setView(null);
		
		SysAccesscontrol arg = new SysAccesscontrol();
		arg.setTargetId(targetId);
		arg.setTargetType(targetType);
		
		String url = RestClientConfig.getRestHost("sysresource") + "/api/platform6/centralizedauthorization/SysAccesscontrol/get4AuthObject/v1";
		// The reply code is not checked; a null body makes the loop below throw
		// NullPointerException.
		List<SysAccesscontrol> list = RestClient.doPost(url, arg, new GenericType<ResponseMsg<List<SysAccesscontrol>>>(){}).getResponseBody();
		List<SysAccesscontrol> menus = new ArrayList<SysAccesscontrol>();
		List<SysAccesscontrol> components = new ArrayList<SysAccesscontrol>();
		for(SysAccesscontrol sa: list){
			// Only entries whose target type is exactly "MENU" go to menus; all others, including
			// a null type, go to components.
			if(sa.getTargetType() != null && sa.getTargetType().equals("MENU")){
				menus.add(sa);
			}else{
				components.add(sa);
			}
		}
		mav.addObject("menus", menus);
		mav.addObject("components", components);
		return mav;
	}
	
}
