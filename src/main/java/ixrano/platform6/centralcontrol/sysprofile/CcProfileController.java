/*
 * Spring MVC controller behind the central-control pages for system profile options and their
 * values. Most data operations are forwarded as POST requests to a remote sysprofile REST service,
 * whose host comes from RestClientConfig. A reply whose retCode is not "200" is logged and then
 * turned into an exception or a failure body. Page handlers fill the model or request attributes
 * for a view. The JSON handlers catch exceptions and answer with an IxranoResponseBody success or
 * failure instead of an HTTP error. The edit form posts back to operation/save/{id}, and the value
 * grid is loaded and saved through the sysprofilevalue and profileValue endpoints.
 */
package ixrano.platform6.centralcontrol.sysprofile;

import ixrano.platform6.api.application.SysApplicationAPI;
import ixrano.platform6.api.syslookup.SysLookupAPI;
import ixrano.platform6.api.sysprofile.dto.SysProfileOption;
import ixrano.platform6.api.sysprofile.dto.SysProfileOptionValue;
import ixrano.platform6.commons.utils.JsonHelper;
import ixrano.platform6.commons.utils.JsonUtil;
import ixrano.platform6.commons.utils.PojoUtil;
import ixrano.platform6.core.jdbc.Page;
import ixrano.platform6.core.properties.PlatformConstant;
import ixrano.platform6.core.rest.client.RestClient;
import ixrano.platform6.core.rest.client.RestClientConfig;
import ixrano.platform6.core.rest.msg.Muti3Bean;
import ixrano.platform6.core.rest.msg.ResponseMsg;
import ixrano.platform6.core.web.IxranoResponseBody;

import com.fasterxml.jackson.core.type.TypeReference;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.ws.rs.core.GenericType;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.ServletRequestUtils;
import org.springframework.web.bind.annotation.CookieValue;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.util.UriUtils;

/**
 * 系统配置
 **/
@Controller
@RequestMapping("/cc/sysprofile")
public class CcProfileController
{
    /**
     * Remote failures are logged at error level together with the URL that failed, while
     * exceptions caught by the JSON handlers are only logged at debug level.
     */
    private static Logger log = LoggerFactory.getLogger(CcProfileController.class);
    /**
     * Supplies the localized lookup lists for the edit form, selected by lookup type, application
     * id and language code.
     */
    @Autowired private SysLookupAPI sysLookupAPI;
    /**
     * Used by toEditPage both for the full application list and for turning one application id
     * into a code prefix.
     */
    @Autowired private SysApplicationAPI sysAppAPI;

    @RequestMapping("/sysprofileinfo")
    public ModelAndView toManagerJsp(HttpServletRequest request) {
        ModelAndView mav = new ModelAndView();
        mav.setViewName("ixrano/platform6/centralcontrol/sysprofile/sysprofile");
        // One millisecond value is embedded in both URLs, so the list requests and the value-grid
        // requests carry the same {timestamp} segment, which the mapped handlers match but do not
        // bind.
        long timestamp = System.currentTimeMillis();
        mav.addObject("url", "platform/cc/sysprofile/" + timestamp);
        mav.addObject("subUrl", "platform/cc/sysprofile/sysprofilevalue/" + timestamp);
        return mav;
    }

    /**
     * Returns one page of options for appid; Spring binds the page from request parameters, and
     * the remote page replaces it before its total and rows go into the model.
     */
    @RequestMapping("/{timestamp}/{appid}/allSysProfile")
    public ModelAndView getSysProfile(Page<Map<String, Object>> page, HttpServletRequest request,@PathVariable("appid") String appid) throws Exception {
        ModelAndView mav = new ModelAndView();

        // With no "param" parameter the default "" leaves paramMap null, and null is then sent as
        // the filter part of the request body.
        String json = ServletRequestUtils.getStringParameter(request, "param", "");
        Map<String, Object> paramMap = null;
        if (json != null && !"".equals(json)) {
        	
        	//将from表单的json字符串转为map
            paramMap = JsonHelper.getInstance().readValue(json, new TypeReference<Map<String, Object>>() {});
            // Only the option-code LIKE filter is upper-cased; for example
            // {"filter-LIKE-PROFILE_OPTION_CODE":"abc"} is sent as "ABC", while every other filter
            // passes through unchanged.
            for (Map.Entry<String,Object> entry : paramMap.entrySet()) {
            	if(entry.getKey().equals("filter-LIKE-PROFILE_OPTION_CODE")) {  //转为大写
            		entry.setValue(entry.getValue().toString().toUpperCase());
            	}
			}
        }

        String appId=appid;

        // Muti3Bean carries three values in one POST body: dto1 is the paging request, dto2 the
        // possibly null filter map and dto3 the application id.
        Muti3Bean<Page<Map<String, Object>>,Map<String,Object>,String> parameterbean=new Muti3Bean<>();
        parameterbean.setDto1(page);
        parameterbean.setDto2(paramMap);
        parameterbean.setDto3(appId);

        String url= RestClientConfig.getRestHost("sysprofile")+"/api/platform6/sysprofile/SysProfile/getSysProfileByPage/v1";
        ResponseMsg<Page<Map<String,Object>>>   responseMsg= RestClient.doPost(url,parameterbean,new GenericType<ResponseMsg<Page<Map<String,Object>>>>(){});
        if (responseMsg.getRetCode().equals("200")){
            page = responseMsg.getResponseBody();
        }else{
            log.error("url:"+url+",error:"+responseMsg.getErrorDesc());
            // A plain Exception here is not caught in this method, so a remote failure reaches
            // Spring instead of producing an empty grid.
            throw new Exception(responseMsg.getErrorDesc());
        }
        
        // The model holds the total entity count and only the rows of the returned page.
        mav.addObject("total", page.getEntityCount());
        mav.addObject("rows", page.getEntities());
        log.debug("成功获取SysProfile分页数据");
        return mav;
    }

    @RequestMapping("/{timestamp}/{appId}/operation/{type}/{id}")
    public ModelAndView toEditPage(@PathVariable String type,@PathVariable String appId,@PathVariable String id, HttpServletRequest request,
                                   @CookieValue(value="P_L_CODE",defaultValue="zh_CN") String langcode)
    {
        // type is concatenated into the view name further down, so values containing "..", "/" or
        // "\\" are rejected to keep the view inside the sysprofile folder; for example "edit"
        // resolves to .../sysprofile/editsysprofile.
        if (type == null || type.contains("..") || type.contains("/") || type.contains("\\")) {
            throw new IllegalArgumentException("Invalid page type: " + type);
        }
    	
        ModelAndView mav=new ModelAndView();
        
        // The language code comes from the P_L_CODE cookie and falls back to zh_CN when the cookie
        // is absent.
        request.setAttribute("mulValue",sysLookupAPI.getLookUpListByType("PLATFORM_YES_NO_FLAG",appId,langcode));
        request.setAttribute("validFlag",sysLookupAPI.getLookUpListByType("PLATFORM_VALID_FLAG",appId,langcode));
        request.setAttribute("appsList",sysAppAPI.getAllSysApplicationList());
        request.setAttribute("usageModifier",sysLookupAPI.getLookUpListByType("PLATFORM_USAGE_MODIFIER",appId,langcode));

        boolean isModify=false;
        // A path id equal to the text "null" means a new option; any other id loads the existing
        // option from the remote service.
        if(!"null".equals(id))
        {
        	
        	SysProfileOption sysProfileOption = null;
        	
        	//根据id 获取 sysProfileOption
            String url=RestClientConfig.getRestHost("sysprofile")+"/api/platform6/sysprofile/SysProfile/getSysProfileOptionById/v1";
            // The id is posted as the raw request body rather than wrapped in a DTO.
            ResponseMsg<SysProfileOption> responseMsg=RestClient.doPost(url,id,new GenericType<ResponseMsg<SysProfileOption>>(){});
            if (responseMsg.getRetCode().equals("200")){
            	sysProfileOption = responseMsg.getResponseBody();
            	
                request.setAttribute("profile",sysProfileOption);
                // defad preselects the option's own application in the form.
                request.setAttribute("defad",sysProfileOption.getSysApplicationId());
            }else{
                log.error("url:"+url+",error:"+responseMsg.getErrorDesc());
                throw new IllegalStateException(responseMsg.getErrorDesc());
            }
            isModify=true;
        }else{
            // For a new option, appId "-11" leaves the prefix empty and m false; any other appId
            // sets m true and builds the prefix from the upper-cased application code plus "_", so
            // code "hr" gives "HR_".
            String prefix = "";
            if(!"-11".equals(appId)) {
                isModify=true;
                prefix = sysAppAPI.getSysApplication(appId).getApplicationCode().toUpperCase() + "_";
            }
            request.setAttribute("defad",appId);
            request.setAttribute("prefix", prefix);
        }
        
        request.setAttribute("m",isModify);
        // The save URL carries the same id, so saveProfile receives "null" for a create and the
        // real id for an update.
        request.setAttribute("url","platform/cc/sysprofile/operation/save/"+id);
        mav.setViewName("ixrano/platform6/centralcontrol/sysprofile/"+type+"sysprofile");
        return mav;
    }

    @RequestMapping(value = "/operation/save/{id}",method=RequestMethod.POST)
    @ResponseBody
    public IxranoResponseBody saveProfile(@RequestBody SysProfileOption profile,@PathVariable String id,
                                        HttpServletRequest request)
    {
        try {
            // Each of the five scope flags defaults to "N" when it is missing or holds the text
            // "null"; any other value is kept as it is.
            if(profile.getAppEnabledFlag()==null||"null".equals(profile.getAppEnabledFlag())){
                profile.setAppEnabledFlag("N");
            }
            if(profile.getRoleEnabledFlag()==null||"null".equals(profile.getRoleEnabledFlag())){
                profile.setRoleEnabledFlag("N");
            }
            if(profile.getSiteEnabledFlag()==null||"null".equals(profile.getSiteEnabledFlag())){
                profile.setSiteEnabledFlag("N");
            }
            if(profile.getDeptEnabledFlag()==null||"null".equals(profile.getDeptEnabledFlag())){
                profile.setDeptEnabledFlag("N");
            }
            if(profile.getUserEnabledFlag()==null||"null".equals(profile.getUserEnabledFlag())){
                profile.setUserEnabledFlag("N");
            }
            // "null" selects an insert; otherwise the path id is copied onto the profile,
            // overriding any id in the body, and an update is sent.
            if("null".equals(id))
            {
                String url=RestClientConfig.getRestHost("sysprofile")+"/api/platform6/sysprofile/SysProfile/insertSysProfileOption/v1";
                ResponseMsg<Void> responseMsg=RestClient.doPost(url,profile,new GenericType<ResponseMsg<Void>>(){});
                if (responseMsg.getRetCode().equals("200")){
                }else{
                    log.error("url:"+url+",error:"+responseMsg.getErrorDesc());
                    throw new Exception(responseMsg.getErrorDesc());
                }
            }
            else
            {
                profile.setId(id);
                String url=RestClientConfig.getRestHost("sysprofile")+"/api/platform6/sysprofile/SysProfile/updateSysProfile/v1";
                ResponseMsg<Void> responseMsg=RestClient.doPost(url,profile,new GenericType<ResponseMsg<Void>>(){});
                if (responseMsg.getRetCode().equals("200")){
                }else{
                    log.error("url:"+url+",error:"+responseMsg.getErrorDesc());
                    throw new Exception(responseMsg.getErrorDesc());
                }
            }
            
            // Any exception, including the remote error text thrown above, is converted into a
            // failure body that carries its message.
            return new IxranoResponseBody(PlatformConstant.OpResult.success);
        } catch (Exception ex) {
            log.debug(ex.getMessage());
            return new IxranoResponseBody(PlatformConstant.OpResult.failure, ex.getMessage());
        }
    }

    @RequestMapping(value = "/{timestamp}/{appId}/operation/delete",method=RequestMethod.POST)
    @ResponseBody
    public IxranoResponseBody deleteProfile(@RequestBody String[] ids, HttpServletRequest request)
    {
        try {
            // Each id is sent in its own call as a one-element array, and the loop stops at the
            // first failure, so ids already deleted stay deleted; an empty array makes no calls
            // and reports success.
            for (String id : ids) {
            	String url=RestClientConfig.getRestHost("sysprofile")+"/api/platform6/sysprofile/SysProfile/deldetSysProfiles/v1";
                ResponseMsg<Void> responseMsg=RestClient.doPost(url,new String[]{id},new GenericType<ResponseMsg<Void>>(){});
                if(responseMsg.getRetCode().equals("200")){
                }else{
                	throw new RuntimeException(responseMsg.getErrorDesc());
                }
            }
        } catch (Exception ex) {
            // Unlike the other handlers, this one logs the stack trace along with the message.
            log.debug(ex.getMessage(), ex);
            return new IxranoResponseBody(PlatformConstant.OpResult.failure, ex.getMessage());
        }

        return new IxranoResponseBody(PlatformConstant.OpResult.success);
    }

    @RequestMapping(value = "/sysprofilevalue/{timestamp}/{pid}",method=RequestMethod.GET)
    public ModelAndView getSysProfileValuesByParentId(@PathVariable("pid") String id)
    {
        ModelAndView mav = new ModelAndView();
         
        // A parent id of "-1" returns empty rows without contacting the service.
        if("-1".equals(id))
        {
            mav.addObject("rows", new ArrayList<>(0));
            return mav;
        }
        List<Map<String, Object>> rows = null;
        
        String url=RestClientConfig.getRestHost("sysprofile")+"/api/platform6/sysprofile/SysProfile/getSysProfileOptionValueByParentIdForEasyUi/v1";
        ResponseMsg<List<Map<String, Object>>> responseMsg=RestClient.doPost(url,id,new GenericType<ResponseMsg<List<Map<String, Object>>>>(){});
        // On a non-200 reply this handler only logs, so rows stays null and null is put into the
        // model instead of an exception being thrown.
        if (responseMsg.getRetCode().equals("200")){
        	rows = responseMsg.getResponseBody();  //获取行
        }else{
            log.error("url:"+url+",error:"+responseMsg.getErrorDesc());
        }

        mav.addObject("rows", rows);
        return mav;
    }


    @RequestMapping(value = "/sysprofilevalue/{timestamp}/moreinfo/{pid}",method=RequestMethod.GET)
    @ResponseBody
    public Map<String,Object> getSysProfileValuesMoreInfoByParentId(@PathVariable("pid") String id)
    {
        // A parent id of "-1" returns an empty map without a remote call.
        if("-1".equals(id))
            return new HashMap<String,Object>(0);

        String url=RestClientConfig.getRestHost("sysprofile")+"/api/platform6/sysprofile/SysProfile/getSysProfileOptionInfo/v1";
        ResponseMsg<Map<String, Object>> responseMsg=RestClient.doPost(url,id,new GenericType<ResponseMsg<Map<String, Object>>>(){});
        if (responseMsg.getRetCode().equals("200")){
            return responseMsg.getResponseBody();
        }else{
            log.error("url:"+url+",error:"+responseMsg.getErrorDesc());
            
        }
        
        // Reached only after a non-200 reply, since the success branch has already returned.
        throw new IllegalStateException(responseMsg.getErrorDesc());

    }

    //页面选择所有应用
    @RequestMapping("sysprofilevalue/{timestap}/operation/choose/app/{index}/{selectId}")
    public ModelAndView  toChooseApp(@PathVariable int index,@PathVariable("selectId") String sId,HttpServletRequest request){
    	ModelAndView mav = new ModelAndView();
    	request.setAttribute("index", index);
    	request.setAttribute("sId", sId);
    	mav.setViewName("avicit/platform6/centralcontrol/sysprofile/chooseApp");
    	return mav;
    }


    //页面选择所有现场
    @RequestMapping("sysprofilevalue/{timestap}/operation/choose/site/{index}/{selectId}")
    public ModelAndView  toChooseSite(@PathVariable int index,@PathVariable("selectId") String sId,HttpServletRequest request){
        ModelAndView mav = new ModelAndView();
        request.setAttribute("index",index);
        mav.setViewName("avicit/platform6/centralcontrol/sysprofile/chooseSite");
        return mav;
    }

  //页面选择SQL值
    @RequestMapping("sysprofilevalue/{timestap}/operation/choose/sql/{index}")
    public ModelAndView  toChooseSQLValue(@PathVariable int index,HttpServletRequest request){
        ModelAndView mav = new ModelAndView();
        request.setAttribute("index",index);
        mav.setViewName("avicit/platform6/centralcontrol/sysprofile/chooseSql");
        return mav;
    }


    /**
     * Unlike deleteProfile, the whole id array goes to the service in a single call.
     */
    @RequestMapping(value="/operation/delete/profileValue",method=RequestMethod.POST)

    @ResponseBody
    public IxranoResponseBody deleteProfileValue(@RequestBody String[] ids, HttpServletRequest request)
    {
        
        try {
        	String url=RestClientConfig.getRestHost("sysprofile")+"/api/platform6/sysprofile/SysProfile/deleteSysProfileOptionValueByIdArray/v1";
            ResponseMsg<String[]> responseMsg=RestClient.doPost(url,ids,new GenericType<ResponseMsg<String[]>>(){});
            if (!responseMsg.getRetCode().equals("200")){
                log.error("url:"+url+",error:"+responseMsg.getErrorDesc());
                throw new Exception(responseMsg.getErrorDesc());
            }
        } catch (Exception ex) {
            log.debug(ex.getMessage());
            return new IxranoResponseBody(PlatformConstant.OpResult.failure, ex.getMessage());

        }

        return new IxranoResponseBody(PlatformConstant.OpResult.success);
    }

    @RequestMapping(value="/operation/save/profileValue",method=RequestMethod.POST)
    @ResponseBody
    public IxranoResponseBody saveOrUpdateProfileValue(HttpServletRequest req)
    {
        String datas = ServletRequestUtils.getStringParameter(req, "datas", "");
        String pid = ServletRequestUtils.getStringParameter(req,"pid","");
        if(!"".equals(datas) && !"".equals(pid))
        {
            try {
                List<Map<String, Object>> dataList = JsonUtil.parseJSON2List(datas);
                List<SysProfileOptionValue> list = new ArrayList<>();
                SysProfileOptionValue sysProfileOptionValue;
                for (Map<String, Object> sr : dataList) {
                    sysProfileOptionValue = new SysProfileOptionValue();
                    // Display-only fields and lastUpdateDate are removed before the map is copied
                    // onto the DTO.
                    sr.remove("levelValueName");
                    sr.remove("levelCodeName");
                    sr.remove("lastUpdateDate");
                    if (null != sr.get("creationDate") && !"".equals(sr.get("creationDate").toString())) {

                        // A new formatter is created for each row because SimpleDateFormat is not
                        // thread-safe; text not in yyyy-MM-dd HH:mm:ss form throws ParseException
                        // and fails the whole save.
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        Date date = sdf.parse(sr.get("creationDate").toString());

                        sr.put("creationDate", date);
                    }
                    // levelValue is forced to a String, so a numeric 5 from the JSON becomes "5";
                    // a row without levelValue throws, and the catch below turns that into a
                    // failure.
                    sr.put("levelValue",sr.get("levelValue").toString());
                    if (null != sr.get("version") && !"".equals(sr.get("version").toString())){
                    	// A non-empty version is parsed to Long, so "3" becomes 3L; a missing or
                    	// empty version is left as it is.
                    	sr.put("version",Long.parseLong(sr.get("version").toString()));
                    }
                    
                    // Copies the remaining map entries onto the DTO's matching properties.
                    PojoUtil.Map2Pojo(sr, sysProfileOptionValue);
                    
                    list.add(sysProfileOptionValue);
                }
                
                // pid is encoded as a single path segment, so characters such as "/" or spaces
                // cannot change the URL, and all rows are sent together in one call.
                String url=RestClientConfig.getRestHost("sysprofile")+"/api/platform6/sysprofile/SysProfile/insertOrUpdateSysProfileOptionValue/"+UriUtils.encodePathSegment(pid, "UTF-8")+"/v1";
                ResponseMsg<String> responseMsg=RestClient.doPost(url,list,new GenericType<ResponseMsg<String>>(){});
                if (responseMsg.getRetCode().equals("200")){
                	
                }else{
                    log.error("url:"+url+",error:"+responseMsg.getErrorDesc());
                    throw new Exception(responseMsg.getErrorDesc());
                }
                
            } catch (Exception ex) {
                log.debug(ex.getMessage());
                return new IxranoResponseBody(PlatformConstant.OpResult.failure, ex.getMessage());
            }
        }
        else
        {
            return new IxranoResponseBody(PlatformConstant.OpResult.failure, "没有要保存的数据！");
        }

        return new IxranoResponseBody(PlatformConstant.OpResult.success);
    }

    
}
