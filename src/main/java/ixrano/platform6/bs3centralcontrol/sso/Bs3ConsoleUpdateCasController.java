/*
 * Shows and saves the CAS single sign-on settings for one application. The read handler calls
 * SsoPropsLoader.load(), looks up the Properties stored under "cas_" plus the app id, and copies
 * selected keys into the view model. The save handler parses a JSON map from the "datas" parameter
 * and writes the seven cas.* keys plus appId onto a clone of the cached Properties. It also sets
 * the CASFilter and LoginFilter switches to "1" or "0", persists both through
 * ISsoPropsInitService, and only then updates the static maps in SsoPropsLoader.
 */
package ixrano.platform6.bs3centralcontrol.sso;

import ixrano.platform6.api.syssso.ISsoPropsInitService;
import ixrano.platform6.api.syssso.filter.CASFilter;
import ixrano.platform6.api.syssso.filter.LoginFilter;
import ixrano.platform6.api.syssso.loder.SsoPropsLoader;
import ixrano.platform6.commons.utils.JsonHelper;
import ixrano.platform6.core.properties.PlatformConstant;

import com.fasterxml.jackson.core.type.TypeReference;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.ServletRequestUtils;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.servlet.ModelAndView;

/**
 * 
 * 配置单点登录的控制类
 *
 */
@Controller
@RequestMapping("/bs3h5SsoUpdate")
public class Bs3ConsoleUpdateCasController {
    /**
     * Only its ccssoProps2DB call is used here, to store the filter switches and the CAS
     * properties together.
     */
    @Autowired
    private ISsoPropsInitService ssoPropsInitService;
  
	
  @RequestMapping("/saveorupdate/{appId}")
    public ModelAndView updateCas(HttpServletRequest request, HttpServletResponse response, @PathVariable("appId") String appId) throws Exception {
        ModelAndView view = new ModelAndView();
        String datas = ServletRequestUtils.getStringParameter(request, "datas", "");
       
        Map<String,String> parameter = JsonHelper.getInstance().readValue(datas, new TypeReference<Map<String,String>>() {});
        // The enable flag is its own request parameter, not part of the datas JSON, and reads as
        // "false" when absent.
        String ssoEnabled = ServletRequestUtils.getStringParameter(request,"enable", "false");
        String ssoLoginUrl = parameter.get("ssoLoginUrl") == null ? "" : parameter.get("ssoLoginUrl").trim();
        String ssoLogoutUrl = parameter.get("ssoLogoutUrl") == null ? "" : parameter.get("ssoLogoutUrl").trim();
        String serverName = (parameter.get("serverName") == null) ? "http://localhost" : parameter.get("serverName").trim();
        String ssoServerUrl = parameter.get("ssoServerUrl") == null ? "" : parameter.get("ssoServerUrl").trim();
        String serviceUrl = parameter.get("serviceUrl") == null ? "" : parameter.get("serviceUrl").trim();
        String ssoValidateUrl =parameter.get("ssoValidateUrl") == null ? "" : parameter.get("ssoValidateUrl").trim();
        // The cache key is "cas_" plus the path id. On a miss the loader is run once and the
        // lookup repeated. If there is still no entry, an empty Properties is used, so the first
        // save for an app creates a new entry.
        Properties ssoProps=SsoPropsLoader.ccssoMap.get("cas_"+appId);
        if(ssoProps==null) {
            SsoPropsLoader.load();
            ssoProps=SsoPropsLoader.ccssoMap.get("cas_"+appId);
        }
        if(ssoProps==null)
        {
            ssoProps=new Properties();
        }
        // 在副本上修改，保存到数据库成功后才替换内存中的配置
        ssoProps=(Properties) ssoProps.clone();
        // The shared filter map is copied as well, so neither static map is touched if the
        // database write throws.
        Map<String,String> fillerConfigProps=new HashMap<String,String>(SsoPropsLoader.fillerConfigProps);
        // 更新配置中心配置值
        ssoProps.setProperty("cas.auth.enabled", ssoEnabled);
        ssoProps.setProperty("cas.login.url", ssoLoginUrl); 
        ssoProps.setProperty("cas.logout.url", ssoLogoutUrl);
        ssoProps.setProperty("cas.server.name", serverName);
        ssoProps.setProperty("cas.server.url", ssoServerUrl); 
        ssoProps.setProperty("cas.service.url", serviceUrl);  
        ssoProps.setProperty("cas.validate.url", ssoValidateUrl);
        ssoProps.setProperty("appId", appId);
        // The comparison ignores case, so "TRUE" turns both filters on. Any other value, such as
        // "false" or "yes", writes "0" for both.
        if(ssoEnabled.equalsIgnoreCase("true")){
            fillerConfigProps.put(CASFilter.class.getName(),"1");
            fillerConfigProps.put(LoginFilter.class.getName(),"1");
        }else {
            fillerConfigProps.put(CASFilter.class.getName(),"0");
            fillerConfigProps.put(LoginFilter.class.getName(),"0");
        }

        try {
            // The database write comes first. The cache entry is replaced and the filter switches
            // are merged in only after it returns. On an exception the catch leaves both static
            // maps as they were and reports failure.
            ssoPropsInitService.ccssoProps2DB(fillerConfigProps,"cas",ssoProps);
            SsoPropsLoader.ccssoMap.put("cas_"+appId, ssoProps);
            SsoPropsLoader.fillerConfigProps.putAll(fillerConfigProps);
            // Only the flag is put in the model; no view name is set on this ModelAndView.
            view.addObject("flag", PlatformConstant.OpResult.success);
        } catch (Exception e) {
            e.printStackTrace();
            view.addObject("flag", PlatformConstant.OpResult.failure);
        }
        return view;
    }

    @RequestMapping("/casConfig/{appid}")
    public ModelAndView tocasconfig(HttpServletRequest request, HttpServletResponse response, @PathVariable("appid") String appId) throws Exception {

        ModelAndView view = new ModelAndView();
        // Unlike the save handler, this runs the loader on every page open, before the lookup.
        SsoPropsLoader.load();
        Properties ssoProps=SsoPropsLoader.ccssoMap.get("cas_"+appId);
        // When the app has no entry, the same view is returned without any model attributes.
        if(ssoProps==null||"".equals(ssoProps))
        {
            view.setViewName("ixrano/platform6/bs3centralcontrol/ssologin/ssoconfigure");
            return view;
        }
        // The attribute names match the JSON keys the save handler reads, except ssoEnabled, which
        // the save handler takes from the separate enable parameter.
        view.addObject("ssoEnabled", ssoProps.getProperty("cas.auth.enabled"));
        view.addObject("ssoLoginUrl", ssoProps.getProperty("cas.login.url"));
        view.addObject("ssoLogoutUrl", ssoProps.getProperty("cas.logout.url"));
        view.addObject("serverName", ssoProps.getProperty("cas.server.name"));
        view.addObject("ssoServerUrl", ssoProps.getProperty("cas.server.url"));
        view.addObject("serviceUrl", ssoProps.getProperty("cas.service.url"));
        view.addObject("ssoValidateUrl", ssoProps.getProperty("cas.validate.url"));

        view.setViewName("ixrano/platform6/bs3centralcontrol/ssologin/ssoconfigure");
        return view;
    }

	public ISsoPropsInitService getSsoPropsInitService() {
		return ssoPropsInitService;
	}

	/**
	 * The setter allows the service to be supplied by hand as well as by autowiring.
	 */
	public void setSsoPropsInitService(ISsoPropsInitService ssoPropsInitService) {
		this.ssoPropsInitService = ssoPropsInitService;
	}

   
}
