/*
 * Serves the application-role management page and relays its data requests to a remote REST
 * service. The page handler builds a base URL that ends in the current time in milliseconds. The
 * page then calls the all and save endpoints beneath that base URL, where the {timestamp} segment
 * is matched but never read. Both data handlers pass a raw request parameter through as the POST
 * body and count only the return code "200" as success. A listing failure raises an exception,
 * while a save failure is reported back inside the response body.
 */
package ixrano.platform6.centralcontrol.sysapplication;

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

@Controller
@RequestMapping("/cc/sysapprole")
public class CcApplicationRoleController
{
    /** Logger for this class */
    private static Logger log = LoggerFactory.getLogger(CcApplicationRoleController.class);

    @RequestMapping("/sysapproleinfo")
    public ModelAndView toManagerJsp(HttpServletRequest request)
    {

        ModelAndView mav = new ModelAndView();
        mav.setViewName("avicit/platform6/centralcontrol/sysapprole/sysAppRoleMgr");
        // The millisecond suffix gives each page load a distinct base URL, such as
        // platform/cc/sysapprole/123456. The handlers below accept any value in that {timestamp}
        // segment.
        mav.addObject("url", "platform/cc/sysapprole/" + System.currentTimeMillis());

        return mav;
    }


    @RequestMapping("/{timestamp}/all")
    public ModelAndView getData(HttpServletRequest request)
    {
        ModelAndView mav = new ModelAndView();
        // The "param" value is forwarded unparsed as the POST body. If the parameter is missing,
        // it becomes an empty string rather than null.
        String json = ServletRequestUtils.getStringParameter(request, "param", "");

        List<Map<String, String>> result = null;
        String url = RestClientConfig.getRestHost("sysapprole") + "/api/platform6/sysapprole/SysAppRole/getData/v1";
        ResponseMsg<List<Map<String, String>>> responseMsg= RestClient.doPost(url, json, new GenericType<ResponseMsg<List<Map<String, String>>>>() {});

        // Only the exact string "200" counts as success. Any other code logs the URL and error and
        // then throws, so the caller gets an error instead of an empty rows list.
        if(responseMsg.getRetCode().equals("200")){
            result = responseMsg.getResponseBody();
            mav.addObject("rows", result);
        }else{
            log.error("url:" + url + ",error:"+responseMsg.getErrorDesc());
            throw new IllegalStateException(responseMsg.getErrorDesc());
        }


        return mav;
    }

    /**
     * 保存方法  CRUD
     */
    @RequestMapping(value = "/{timestamp}/save", method = RequestMethod.POST)
    @ResponseBody
    public IxranoResponseBody saveOrUpdateSysApps(HttpServletRequest request)
    {
        String datas = ServletRequestUtils.getStringParameter(request, "datas", "");
        // An empty or missing "datas" reports success without contacting the service, so a submit
        // with no changes costs no remote call.
        if ("".equals(datas)) {
            return new IxranoResponseBody(PlatformConstant.OpResult.success);
        }

        try
        {
            String url = RestClientConfig.getRestHost("sysapplication") + "/api/platform6/sysapprole/SysAppRole/saveData/v1";
            ResponseMsg<Void> responseMsg = RestClient.doPost(url, datas, new GenericType<ResponseMsg<Void>>() {});
            // A non-"200" code is not thrown here; it becomes a failure body carrying the
            // service's error description.
            if(responseMsg.getRetCode().equals("200")){
                return new IxranoResponseBody(PlatformConstant.OpResult.success);
            }else{
                log.error("url:" + url + ",error:"+responseMsg.getErrorDesc());
                return new IxranoResponseBody(PlatformConstant.OpResult.failure,responseMsg.getErrorDesc());
            }
        } catch (Exception ex)
        {
            // An exception from building the URL or from the call, such as a connection failure,
            // becomes a failure body with its message instead of propagating to Spring.
            log.debug(ex.getMessage());
            return new IxranoResponseBody(PlatformConstant.OpResult.failure, ex.getMessage());
        }
    }
}
