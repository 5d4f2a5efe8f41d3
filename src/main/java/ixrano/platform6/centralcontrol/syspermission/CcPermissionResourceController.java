/*
 * Spring MVC controller for data-permission resources. It opens the management page and forwards
 * resource deletion, SQL checking and saving to remote SysPermission endpoints on the
 * "sysresource" host. A cache reload goes through the injected SysPermissionResourceAPI instead.
 * Delete and check report a "flag" enum, while save and reload report "result" as the enum's
 * ordinal, so callers must read different attributes depending on the operation.
 */
package ixrano.platform6.centralcontrol.syspermission;

import ixrano.platform6.api.syspermissionresource.SysPermissionResourceAPI;
import ixrano.platform6.api.syspermissionresource.dto.SysPermissionAccess;
import ixrano.platform6.api.syspermissionresource.dto.SysPermissionResource;
import ixrano.platform6.commons.utils.JsonHelper;
import ixrano.platform6.core.properties.PlatformConstant;
import ixrano.platform6.core.rest.client.RestClient;
import ixrano.platform6.core.rest.client.RestClientConfig;
import ixrano.platform6.core.rest.msg.Muti2Bean;
import ixrano.platform6.core.rest.msg.ResponseMsg;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.ws.rs.core.GenericType;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.ServletRequestUtils;
import org.springframework.web.bind.annotation.CookieValue;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.servlet.ModelAndView;

@Controller
@RequestMapping("/cc/permissionresource")
public class CcPermissionResourceController
{
    private Logger logger = LoggerFactory.getLogger(CcPermissionTreeController.class);
    /**
     * Each remote call appends an operation name and "/v1" to this prefix.
     */
    private final static String _REST_URL = "/api/platform6/syspermission/SysPermission/";

    @Autowired
    private SysPermissionResourceAPI sysPermissionResourceAPI;



    /**
     * 跳转到数据权限管理界面
     * @return
     */
    @RequestMapping(value="/permissionresourceinfo")
    public ModelAndView toManagerJsp(HttpServletRequest request, @CookieValue(value="P_L_CODE", defaultValue="zh_CN")String langcode)
        {
            ModelAndView mav = new ModelAndView();
            mav.setViewName("avicit/platform6/centralcontrol/datapermission/SysPermissionResource");
            // With no P_L_CODE cookie, the default language gives "platform/cc/sysmenu/zh_CN/".
            String url = "platform/cc/sysmenu/"+langcode+"/";
            mav.addObject("url",url);
            return mav;
        }
    /**
     * 根据主键删除权限资源
     * @return
     */
    @RequestMapping(value = "/deleteResource", method = RequestMethod.POST)
    public ModelAndView deleteResource(HttpServletResponse response, HttpServletRequest request){
        ModelAndView mav = new ModelAndView();
        // The ids parameter is posted as one raw string, in whatever format the page sent it.
        String ids = request.getParameter("ids");
        try {
            String restUrl =null;
            restUrl= RestClientConfig.getRestHost("sysresource")+_REST_URL+"deleteSysPermissionResource/v1";
            ResponseMsg<Void> responseMsg = RestClient.doPost(restUrl,ids, new GenericType<ResponseMsg<Void>>() {});
            if (responseMsg.getRetCode().equals("200")){
                mav.addObject("flag", PlatformConstant.OpResult.success);
            }else{
                logger.error("url:" + restUrl + ",error:" + responseMsg.getErrorDesc());
                mav.addObject("error", responseMsg.getErrorDesc());
            }

        } catch (Exception e) {
            mav.addObject("flag", PlatformConstant.OpResult.failure);
            logger.debug(e.getMessage(), e);
        }
        mav.setView(null);
        return mav;
    }
    /**验证sql是否符合语义
     * @param req
     * @return ModelAndView
     */
    @RequestMapping(value = "/check")
    public ModelAndView checkPreSql(HttpServletRequest req) {
        ModelAndView mv = new ModelAndView();
        // A missing sql parameter becomes an empty string, which is still sent for checking.
        String sql = ServletRequestUtils.getStringParameter(req, "sql", "");
        String restUrl =null;
        restUrl= RestClientConfig.getRestHost("sysresource")+_REST_URL+"checkPreSql/v1";
        //远程调用校验
        ResponseMsg<String> responseMsg = RestClient.doPost(restUrl,sql,new GenericType<ResponseMsg<String>>(){});
        if (responseMsg.getRetCode().equals("200")){
            String result = responseMsg.getResponseBody();
            // A null body means the remote check passed; any non-null body is treated as error
            // text.
            if (result == null) {
                mv.addObject("flag", PlatformConstant.OpResult.success);
            }else {
                // Text up to and including the first colon is removed, so "SQLException: bad
                // column" becomes " bad column" with its leading space kept; text with no colon is
                // kept whole.
                int i = result.indexOf(":");
                result = i == -1 ? result : result.substring(i + 1);
                mv.addObject("flag", PlatformConstant.OpResult.failure);
                mv.addObject("msg", result);
            }
        }else{
            logger.error("url:" + restUrl + ",error:" + responseMsg.getErrorDesc());
            mv.addObject("error", responseMsg.getErrorDesc());
        }
        return mv;
    }

    /**
     * 保存\修改资源信息
     * @param request
     * @return
     * @throws Exception
     */
    @RequestMapping("/saveResource")
    public ModelAndView saveResource(HttpServletRequest request) throws Exception {
        ModelAndView mv = new ModelAndView();
        // "data" holds the resource as JSON, and "accessdata" holds a JSON array of access
        // entries.
        String datas = ServletRequestUtils.getStringParameter(request, "data", "");
        SysPermissionResource sysRes = null;
        String accessdatas = ServletRequestUtils.getStringParameter(request, "accessdata", "");
        String sql = ServletRequestUtils.getStringParameter(request, "presql", "");
        SysPermissionAccess[] access = null;

        String secret = ServletRequestUtils.getStringParameter(request, "secret", "");
        try {
            sysRes = JsonHelper.getInstance().readValue(datas, SysPermissionResource.class);
            // The presql parameter replaces any sql value parsed from the JSON, because it is set
            // after parsing.
            sysRes.setSql(sql);
            // Only the exact value "checked" marks the resource secret ("1"); a missing or other
            // value gives "0".
            String s= "checked".equals(secret)?"1":"0";
            sysRes.setIsSecret(s);
            access = JsonHelper.getInstance().readValue(accessdatas, SysPermissionAccess[].class);
            String restUrl =null;
            restUrl= RestClientConfig.getRestHost("sysresource")+_REST_URL+"updateSysPermissionResourceandAcess/v1";
            // Muti2Bean carries the resource as dto1 and the access array as dto2, so both go in a
            // single request body.
            Muti2Bean<SysPermissionResource, SysPermissionAccess[]> data = new Muti2Bean();
            data.setDto1(sysRes);
            data.setDto2(access);
            ResponseMsg<String> responseMsg = RestClient.doPost(restUrl,data, new GenericType<ResponseMsg<String>>() {});
            if (responseMsg.getRetCode().equals("200")){
                // Unlike the "flag" attributes elsewhere, success is reported as the enum's
                // ordinal number.
                mv.addObject("result", PlatformConstant.OpResult.success.ordinal());
            }else{
                logger.error("url:" + restUrl + ",error:" + responseMsg.getErrorDesc());
                mv.addObject("error", responseMsg.getErrorDesc());
            }
        } catch (Exception e) {
            // JSON parse errors and remote-call exceptions both end up here; details go to the log
            // only.
            logger.error(e.getMessage(), e);
            mv.addObject("result", PlatformConstant.OpResult.failure.ordinal());
            // The caller gets a fixed generic message rather than the exception text.
            mv.addObject("msg", "后台处理异常,请联系管理员！");
        }
        return mv;
    }
    /**
     * 加载配置
     *
     * @param request
     * @return ModelAndView
     */
    @RequestMapping(value = "/reLoadCache")
    public ModelAndView reLoadCache(HttpServletRequest request) throws Exception {
        ModelAndView mv = new ModelAndView();
        try {
            // The reload is a direct call on the injected API rather than a REST request.
            sysPermissionResourceAPI.reLoad();
            mv.addObject("result", PlatformConstant.OpResult.success.ordinal());
        } catch (Exception e) {
            logger.error(e.getMessage(), e);
            mv.addObject("result", PlatformConstant.OpResult.failure.ordinal());
            // Unlike saveResource, the exception text is passed back to the caller here.
            mv.addObject("msg", "后台处理异常，" + e.getMessage());
        }
        return mv;
    }
}
