/*
 * Spring MVC controller for configuring which departments a user leads, with storage kept in a
 * remote REST service on the "sysresource" host. getData fetches the current organisation's rows
 * and fills in user and department names through the injected loaders. It then drops rows that do
 * not match the optional keyword. Delete and save forward their payloads to remote endpoints and
 * report the outcome as "flag" and "error" model attributes. The only state the handlers share is
 * the injected loaders and the fixed URL prefix.
 */
package ixrano.platform6.centralcontrol.syspermission;

import ixrano.platform6.api.session.SessionHelper;
import ixrano.platform6.api.syspermissionresource.dto.SysPermissionLeaddept;
import ixrano.platform6.api.sysuser.SysDeptAPI;
import ixrano.platform6.api.sysuser.SysUserAPI;
import ixrano.platform6.commons.utils.JsonHelper;
import ixrano.platform6.core.properties.PlatformConstant;
import ixrano.platform6.core.rest.client.RestClient;
import ixrano.platform6.core.rest.client.RestClientConfig;
import ixrano.platform6.core.rest.msg.ResponseMsg;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.ws.rs.core.GenericType;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.ServletRequestUtils;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.servlet.ModelAndView;

@Controller
@RequestMapping(value = "/cc/crossdept")
public class CcPermissionLeaddeptController {
    /**
     * Used to record remote failures, including the failing URL and the remote error description.
     */
    private Logger logger = LoggerFactory.getLogger(CcPermissionLeaddeptController.class);
    /**
     * Each handler appends an operation name and "/v1" to this prefix, after the host resolved for
     * "sysresource".
     */
    private final static String _REST_URL = "/api/platform6/sysleaddept/SysLeadDept/";
    
    @Autowired
    private SysDeptAPI sysDeptLoader;
    @Autowired
    private SysUserAPI sysUserLoader;
    
    /**
     * 多部门负责人配置
     * @return
     */
    @RequestMapping(value = "/crossdeptinfo")
    public ModelAndView toLeadDeptManager() {
        ModelAndView mav = new ModelAndView();
        // Only the page is opened here; its rows are loaded separately through getData.
        mav.setViewName("ixrano/platform6/centralcontrol/datapermission/deptleadermanager");
        return mav;
    }
    
    /**
     * 获取当前公司下的所有管理信息
     * @return
     */
    @RequestMapping(value = "getData")
    public ModelAndView getAllData(HttpServletRequest req,HttpServletRequest request){
        ModelAndView mav = new ModelAndView();
        // No view is set, so what this handler produces is the "rows" or "error" model attribute.
        mav.setView(null);
        String orgIdentity = SessionHelper.getCurrentOrgIdentity(request);
        // A missing KeyWord becomes the empty string, which turns off the filter further down.
        String queryParam = ServletRequestUtils.getStringParameter(req, "KeyWord", "");
        List<Map<String,Object>> result = null;
        String restUrl = null;
        // For example, org identity "ORG1" gives host + prefix +
        // "getAllSysPermissionLeaddeptById/ORG1/v1".
        restUrl=  RestClientConfig.getRestHost("sysresource")+_REST_URL+"getAllSysPermissionLeaddeptById/"+orgIdentity+"/v1";
        ResponseMsg<List<Map<String,Object>>> responseMsg = RestClient.doGet(restUrl, new GenericType<ResponseMsg<List<Map<String,Object>>>>() {});
        // Only return code "200" counts as success; any other code is logged and its description
        // is returned under "error".
        if (responseMsg.getRetCode().equals("200")){
            result = responseMsg.getResponseBody();
            Object userId = null;
            List<String> deptNameA = null;
            // An explicit iterator is used so that non-matching rows can be removed during
            // traversal without a ConcurrentModificationException.
            for (Iterator<Map<String, Object>> iterator = result.iterator(); iterator.hasNext();) {
                Map<String, Object> map = iterator.next();
                userId = map.get("userId");
                if(userId!=null){
                    // The user name is written back into the row map that came from the remote
                    // service.
                    map.put("userName", sysUserLoader.getSysUserNameById(userId.toString()));
                }
                // A fresh list for each row keeps department names from building up across rows.
                deptNameA = new ArrayList<String>();
                if(map.get("deptId")!=null){
                    // deptId holds comma-separated ids, so "d1,d2" gives two lookups and deptName
                    // "NameOfD1,NameOfD2" in the same order.
                    String[] depts = map.get("deptId").toString().split(",");
                    for(String id : depts){
                        deptNameA.add(sysDeptLoader.getSysDeptNameBySysDeptId(id,SessionHelper.getSystemDefaultLanguageCode()));
                    }
                    map.put("deptName", StringUtils.join(deptNameA,","));
                }
                // The filter is a case-sensitive substring match, and a row stays if either
                // userName or deptName contains the keyword. A row with neither attribute is
                // removed whenever a keyword is given.
                if(!"".equals(queryParam)){
                    boolean b1 =  map.get("userName") == null?false:map.get("userName").toString().contains(queryParam);
                    boolean b2 =  map.get("deptName") == null?false:map.get("deptName").toString().contains(queryParam);
                    if(!b1 && !b2) {
                        iterator.remove();
                    }
                }
            }
            // The enriched and filtered list is returned in place of the raw remote result.
            mav.addObject("rows", result);
        }else{
            logger.error("url:" + restUrl + ",error:" + responseMsg.getErrorDesc());
            mav.addObject("error", responseMsg.getErrorDesc());
        }
        return mav;
    }
    
    /**
     * 删除多部门负责人配置
     * @param ids
     * @param request
     * @return
     */
    @RequestMapping(value = "/leaddept/delete", method = RequestMethod.POST)
    public ModelAndView deleteLeadDept(@RequestBody String[] ids,
        HttpServletRequest request) {
        ModelAndView mav = new ModelAndView();
        try {
            String restUrl =null;
            restUrl= RestClientConfig.getRestHost("sysresource")+_REST_URL+"deleteSysPermissionLeaddeptByIds/v1";
            // The id array from the request body is posted unchanged as the remote body.
            ResponseMsg<Void> responseMsg = RestClient.doPost(restUrl,ids, new GenericType<ResponseMsg<Void>>() {});
            if (responseMsg.getRetCode().equals("200")){
                mav.addObject("flag", PlatformConstant.OpResult.success);
            }else{
                logger.error("url:" + restUrl + ",error:" + responseMsg.getErrorDesc());
                mav.addObject("error", responseMsg.getErrorDesc());
            }
        } catch (Exception ex) {
            // Exceptions such as connection failures are logged only at debug level and come back
            // as a failure flag plus the message.
            logger.debug(ex.getMessage());
            mav.addObject("error", ex.getMessage());
            mav.addObject("flag", PlatformConstant.OpResult.failure);
        }
        return mav;
    }
    
    /**
     * 新增或修改多部门负责人的配置
     * @param request
     * @return
     */
    @RequestMapping(value = "/leaddept/save", method = RequestMethod.POST)
    public ModelAndView saveLeadDept(HttpServletRequest request) {
        ModelAndView mav = new ModelAndView();
        String orgIdentiy = SessionHelper.getCurrentOrgIdentity(request);
        String datas = ServletRequestUtils.getStringParameter(request, "datas", "");
        // Empty or missing data fails at once, without calling the remote service.
        if("".equals(datas)){
            mav.addObject("flag", PlatformConstant.OpResult.failure);
            return mav;
        }
        try {
            SysPermissionLeaddept[] leaddepts = null;
            // datas must be a JSON array of SysPermissionLeaddept; malformed JSON throws and ends
            // in the catch block with a failure flag.
            leaddepts = JsonHelper.getInstance().readValue(datas, SysPermissionLeaddept[].class);
            String restUrl =null;
            // The org identity in the path decides which organisation the insert-or-update applies
            // to.
            restUrl= RestClientConfig.getRestHost("sysresource")+_REST_URL+"insertOrUpdateSysPermissionLeaddept/"+orgIdentiy+"/v1";
            ResponseMsg<Void> responseMsg = RestClient.doPost(restUrl,leaddepts, new GenericType<ResponseMsg<Void>>() {});
            if (responseMsg.getRetCode().equals("200")){
                mav.addObject("flag", PlatformConstant.OpResult.success);
            }else{
                logger.error("url:" + restUrl + ",error:" + responseMsg.getErrorDesc());
                mav.addObject("error", responseMsg.getErrorDesc());
            }
        } catch (Exception ex) {
            logger.debug(ex.getMessage());
            mav.addObject("error", ex.getMessage());
            mav.addObject("flag", PlatformConstant.OpResult.failure);
        }
        return mav;
    }
}
