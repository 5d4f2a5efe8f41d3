/*
 * Spring MVC controller for managing lookup code types, their code entries, and the per-language
 * names of both. Page handlers fill request attributes and choose a view. Data handlers build a
 * URL from RestClientConfig.getRestHost("syslookup"), call RestClient.doGet or doPost, and treat
 * any retCode other than "200" as an error. Read handlers throw that error out of the handler,
 * while save and delete handlers catch it and report it through the "flag" and "error" model
 * entries. The only state is the logger and the injected API beans, so each request is handled on
 * its own.
 */
package ixrano.platform6.centralcontrol.syslookup;

import ixrano.platform6.api.application.SysApplicationAPI;
import ixrano.platform6.api.syslanguage.SysLanguageAPI;
import ixrano.platform6.api.syslookup.SysLookupAPI;
import ixrano.platform6.api.syslookup.dto.SysLookup;
import ixrano.platform6.api.syslookup.dto.SysLookupSimpleVo;
import ixrano.platform6.api.syslookup.dto.SysLookupTl;
import ixrano.platform6.api.syslookup.dto.SysLookupType;
import ixrano.platform6.api.syslookup.dto.SysLookupTypeTl;
import ixrano.platform6.commons.utils.ComUtil;
import ixrano.platform6.commons.utils.JsonHelper;
import ixrano.platform6.commons.utils.JsonUtil;
import ixrano.platform6.commons.utils.PojoUtil;
import ixrano.platform6.core.jdbc.Page;
import ixrano.platform6.core.properties.PlatformConstant;
import ixrano.platform6.core.rest.client.RestClient;
import ixrano.platform6.core.rest.client.RestClientConfig;
import ixrano.platform6.core.rest.msg.Muti3Bean;
import ixrano.platform6.core.rest.msg.ResponseMsg;

import com.fasterxml.jackson.core.type.TypeReference;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.ws.rs.core.GenericType;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Controller;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;
import org.springframework.web.bind.ServletRequestUtils;
import org.springframework.web.bind.annotation.CookieValue;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.servlet.ModelAndView;

/**
 * 系统代码管理
 */
@Controller
@RequestMapping(value = "/cc/syslookup")
public class CcLookupController {
    /**
     * Writes the failing URL and service error description at error level before most throws, and
     * the exception message at debug level in the catch blocks.
     */
    private static Logger log = LoggerFactory.getLogger(CcLookupController.class);

    //字典API
    @Autowired
    private SysLookupAPI upLoader;
    @Autowired
    private SysLanguageAPI sysLanguageAPI;

    //系统API
    @Autowired
    private SysApplicationAPI sysAppAPI;


    /**
     * 系统代码类型主界面
     * @param request
     * @param reponse
     * @return
     */
    @RequestMapping(value = "/syslookupinfo")
    public ModelAndView toSysLookupTypeMag(HttpServletRequest request,HttpServletResponse reponse
    		,@CookieValue(value = "P_L_CODE", defaultValue = "zh_CN") String langcode){
        // The current millisecond time and the language cookie (defaulting to zh_CN) become the
        // path prefix the page uses for later calls. These fill the {timestamp}/{language}
        // segments of the other mappings; for example, timestamp 12345 with zh_CN gives
        // platform/cc/syslookup/12345/zh_CN.
        ModelAndView mav = new ModelAndView();
        mav.setViewName("avicit/platform6/centralcontrol/syslookup/syslookupType");
        long timestamp=System.currentTimeMillis();
        request.setAttribute("url", "platform/cc/syslookup/"+timestamp+"/"+langcode);
        // The tree mapping getSysLookup expects one more /{pid} segment after allSysLookup, so the
        // page has to append the parent id to this prefix before calling it.
        request.setAttribute("subUrl", "platform/cc/syslookup/"+timestamp+"/"+langcode+"/allSysLookup");
        // Valid-flag options are read for the current system id in the cookie language, so the
        // list labels match the page language.
        request.setAttribute("validFlag", upLoader.getLookUpListByTypeByAppIdWithLg("PLATFORM_VALID_FLAG", RestClientConfig.systemid, langcode));
        return mav;
    }

    /**
     * 新增或修改系统代码类型
     * @param type：操作类型
     * @param id：系统代码ID
     * @param language：系统语言
     * @param appid：应用ID
     * @param timestamp：系统时间戳
     * @param request
     * @return
     * @throws Exception
     */
    @RequestMapping(value = "/{timestamp}/{language}/{appid}/operation/{type}/{id}")
    public ModelAndView toNewOrEditPage(@PathVariable String type,@PathVariable String id,@PathVariable("language")String language
            ,@PathVariable("appid")String appid,@PathVariable("timestamp")String timestamp, HttpServletRequest request) throws Exception {
        // Shared dropdown data is set first, because both the create branch and the edit branch
        // render the same form.
        ModelAndView mav = new ModelAndView();
        request.setAttribute("validFlag", upLoader.getLookUpListByTypeByAppIdWithLg("PLATFORM_VALID_FLAG", RestClientConfig.systemid, language));
        request.setAttribute("usageModifier", upLoader.getLookUpListByTypeByAppIdWithLg("PLATFORM_USAGE_MODIFIER", RestClientConfig.systemid, language));
        // This path appid stays in place for a new type, but the edit branch overwrites it with
        // the application id stored on the fetched type.
        request.setAttribute("appId", appid);
        request.setAttribute("appsList", sysAppAPI.getAllSysApplicationList());
        boolean isModify=false;
        // The literal text "null" in the id segment means "create". Any other value is treated as
        // an existing type id and loaded in the requested language.
        if(!"null".equals(id)){
            SysLookupType temp =null;
            String url= RestClientConfig.getRestHost("syslookup")+"/api/platform6/syslookup/SysLookup/getSysLookupTypeByIdAndLanguage/"+id+"/"+language+"/v1";
            ResponseMsg<SysLookupType> responseMsg = RestClient.doGet(url,new GenericType<ResponseMsg<SysLookupType>>() {});
            // A non-200 reply is logged and thrown, so the exception leaves the handler instead of
            // rendering the form.
            if (!responseMsg.getRetCode().equals("200")) {
                log.error("url:" + url + ",error:" + responseMsg.getErrorDesc());
                throw new Exception(responseMsg.getErrorDesc());
            }
            temp=responseMsg.getResponseBody();
            // For an existing type, its own application id replaces the path appid, so the form
            // shows the application the type actually belongs to.
            request.setAttribute("appId", temp.getSysApplicationId());
            isModify=true;
            request.setAttribute("syslookupType", temp);
        }else{
            // For a new type, the prefix defaults to empty. When appid is "-11", it stays empty
            // and "m" stays false.
            String prefix="";
            if(!"-11".equals(appid)){
                // Any other appid yields the upper-cased application code plus an underscore; for
                // example, code "oa" gives prefix "OA_". isModify is then set true, so "m" is
                // false only for a new type under appid "-11".
                prefix = (sysAppAPI.getSysApplication(appid).getApplicationCode()).toUpperCase()+"_";
                isModify=true;
            }

            request.setAttribute("prefix", prefix);
        }
        request.setAttribute("m", isModify);
        // The form posts back to toSaveSyslookupType with the same id segment, so a "null" id
        // arrives there and takes the insert branch.
        request.setAttribute("url", "platform/cc/syslookup/"+timestamp+"/"+language+"/"+appid+"/operation/saveSysLookupType/"+id);
        // The type segment passes through checkViewSegment before it becomes part of the view
        // name; for example, "edit" gives
        // ixrano/platform6/centralcontrol/syslookup/editSyslookupType, which is then passed to
        // ComUtil.getExtView.
        mav.setViewName(ComUtil.getExtView("ixrano/platform6/centralcontrol/syslookup/" + checkViewSegment(type) + "SyslookupType"));
        return mav;
    }

    /**
     * Rejects null and any segment containing "/", "\", ".." or ":" with IllegalArgumentException,
     * and otherwise returns the segment unchanged. The type path variable therefore can only pick
     * a file name inside the syslookup view folder; for example, "../x" throws and "add" passes.
     */
    private static String checkViewSegment(String segment) {
        if (segment == null || segment.contains("/") || segment.contains("\\") || segment.contains("..")
                || segment.contains(":")) {
            throw new IllegalArgumentException("Invalid view type: " + segment);
        }
        return segment;
    }

    /**
     * 选择系统代码多语言
     * @param type：操作类型
     * @param pid：父节点ID
     * @param language：系统语言
     * @param appid：应用ID
     * @param timestamp：系统时间戳
     * @param request
     * @return
     */
    @RequestMapping(value = "/{timestamp}/{language}/{appid}/chooseLanguage/{type}/{pid}")
    public ModelAndView toChooseLanguage(@PathVariable String type,@PathVariable String pid,@PathVariable("language")String language
    		,@PathVariable("appid")String appid,@PathVariable("timestamp")String timestamp,
                                         HttpServletRequest request) {
        // Type "1" configures the translation grid for a lookup type and type "2" for a code
        // entry. The url attribute points at the matching /syslookuptypetl/{pid} or
        // /syslookuptl/{pid} prefix, whose /allData and /save mappings are in this class.
        ModelAndView mav = new ModelAndView();
        if ("1".equals(type)) {
            request.setAttribute("url", "platform/cc/syslookup/syslookuptypetl/" + pid);
            request.setAttribute("name", "lookupTypeName");
            request.setAttribute("display", "系统代码类型名称");
            // flag is true only for the type-level grid and false for the code-level grid. Any
            // type other than "1" or "2" sets only "type", so the view gets no url, name, display
            // or appId.
            request.setAttribute("flag", true);
            request.setAttribute("appId", appid);
        }else if ("2".equals(type)) {
            request.setAttribute("url", "platform/cc/syslookup/syslookuptl/" + pid);
            request.setAttribute("name", "lookupName");
            request.setAttribute("display", "系统代码名称");
            request.setAttribute("flag", false);
            request.setAttribute("appId", appid);
        }
        request.setAttribute("type", type);
        mav.setViewName("avicit/platform6/centralcontrol/syslookup/chooseLanguage");
        return mav;
    }


    /**
     * 获取系统代码类型
     * @param page：分页对象
     * @param request
     * @param language：系统语言
     * @param appid：应用ID
     * @param timestamp：时间戳
     * @return
     */
    @RequestMapping(value = "/{timestamp}/{language}/{appid}/allSysLookupType")
    public ModelAndView getSysLookupType(Page<Map<String,Object>> page, HttpServletRequest request,@PathVariable("language")String language
            ,@PathVariable("appid")String appid,@PathVariable("timestamp")String timestamp){
        // The page object is bound from request parameters, sent to the service, and replaced by
        // the service's page. Filters come from the optional JSON "param" parameter.
        ModelAndView mav = new ModelAndView();
        HashMap<String, Object> map = new HashMap<String, Object>();
        String json = ServletRequestUtils.getStringParameter(request, "param", "");
        Map<String, Object> paramMap = null;
        // With an empty "param", paramMap stays null and is sent as a null filter map. Parsing and
        // upper-casing run before the try, so a malformed JSON string propagates as an exception
        // instead of becoming a failure flag.
        if (json != null && !"".equals(json)) {
            paramMap = JsonHelper.getInstance().readValue(json, new TypeReference<Map<String, Object>>() {
            });
            for (Map.Entry<String,Object> entry : paramMap.entrySet()){
                // The LIKE filter on lookup type is upper-cased before sending; for example, "abc"
                // becomes "ABC". This matches the upper-cased prefix that new type codes receive
                // in toNewOrEditPage.
                if (entry.getKey().equals("filter-LIKE-LOOKUP_TYPE")){
                    entry.setValue(entry.getValue().toString().toUpperCase());
                }
            }
        }
        try {
              Map<String, Object> sessionmap = new  HashMap<String, Object>();
              sessionmap.put("language", language);
              sessionmap.put("appid", appid);
              
              // The service takes a single POST body, so the paging object, the filter map and a
              // small map with language and appid are packed as dto1, dto2 and dto3.
              Muti3Bean<Page<Map<String,Object>>, Map<String, Object>, Map<String, Object>> parameterbean=new Muti3Bean<>();
              parameterbean.setDto1(page);
              parameterbean.setDto2(paramMap);
              parameterbean.setDto3(sessionmap);
              String url= RestClientConfig.getRestHost("syslookup")+"/api/platform6/syslookup/SysLookup/getSysLookupTypeByPage/v1";
              ResponseMsg<Page<Map<String,Object>>> responseMsg = RestClient.doPost(url,parameterbean,new GenericType<ResponseMsg<Page<Map<String,Object>>>>() {});
              if (!responseMsg.getRetCode().equals("200")) {
                  log.error("url:" + url + ",error:" + responseMsg.getErrorDesc());
                  throw new Exception(responseMsg.getErrorDesc());
              }
              // The returned page replaces the bound one, so total and rows below come from the
              // service result.
              page=responseMsg.getResponseBody();
            }catch (Exception ex){
                log.debug(ex.getMessage());
                ex.printStackTrace();
                // On failure the model carries error and flag, and total and rows are not added.
                mav.addObject("error", ex.getMessage());
                mav.addObject("flag", PlatformConstant.OpResult.failure);
                return mav;
            }
        mav.addObject("total", page.getEntityCount());
        mav.addObject("rows", page.getEntities());
        // On success the model holds total and rows, and the view is cleared.
        mav.setView(null);
        map.put("total", page.getEntityCount());
        map.put("rows", page.getEntities());
        log.debug("成功获取SysLookupType分页数据");
        return  mav;
    }

    /**
     * 获取所有代码数据在左侧树
     * @param language
     * @param pid
     * @param timestamp
     * @return
     * @throws Exception 
     */
    @RequestMapping(value = "/{timestamp}/{language}/allSysLookup/{pid}")
    public ModelAndView getSysLookup(@PathVariable("language")String language, @PathVariable("pid") String pid, @PathVariable("timestamp")String timestamp) throws Exception{
        // Returns the child entries of the lookup type pid in the given language under "rows". A
        // non-200 reply is logged and thrown rather than reported as a flag. The timestamp segment
        // only matches the URL prefix built in toSysLookupTypeMag.
        ModelAndView mav = new ModelAndView();
        List<Map<String,Object>>result =new ArrayList<Map<String,Object>>();
        String url= RestClientConfig.getRestHost("syslookup")+"/api/platform6/syslookup/SysLookup/getSysLookupByParentIdForEasyUi/"+pid+"/"+language+"/v1";
        ResponseMsg<List<Map<String,Object>>> responseMsg = RestClient.doGet(url,new GenericType<ResponseMsg<List<Map<String,Object>>>>() {});
        if (responseMsg.getRetCode().equals("200")) {
            result=responseMsg.getResponseBody();
            mav.addObject("rows", result);
            return mav;
        }else{
        	log.error("url:" + url + ",error:" + responseMsg.getErrorDesc());
        	throw new Exception(responseMsg.getErrorDesc());
        }
    }

    /**
     * 获取一个系统代码类型具有多语言信息的数据
     * @param pid
     * @return
     * @throws Exception 
     */
    @RequestMapping(value = "/syslookuptypetl/{pid}/allData")
    public ModelAndView getSysLookupTypeTl(@PathVariable("pid") String pid) throws Exception {
        // Loads every translation row of the lookup type pid for the translation grid set up by
        // toChooseLanguage with type "1". A non-200 reply is thrown.
        ModelAndView mav = new ModelAndView();
        String url= RestClientConfig.getRestHost("syslookup")+"/api/platform6/syslookup/SysLookup/getSysLookupTypeTlByTypeIdForE/"+pid+"/v1";
        ResponseMsg<List<Map<String,Object>>> responseMsg = RestClient.doGet(url,new GenericType<ResponseMsg<List<Map<String,Object>>>>() {});
        if (responseMsg.getRetCode().equals("200")) {
            mav.addObject("rows", responseMsg.getResponseBody());
            return mav;
        }else{
        	log.error("url:" + url + ",error:" + responseMsg.getErrorDesc());
        	throw new Exception(responseMsg.getErrorDesc());
        }
    }

    /**
     * 根据父节点查询系统代码多语言信息
     * @param pid：父节点ID
     * @return
     * @throws Exception 
     */
    @RequestMapping(value = "/syslookuptl/{pid}/allData")
    public ModelAndView getSysLookupTl(@PathVariable("pid") String pid) throws Exception {
        // Same as getSysLookupTypeTl, but for the translation rows of code entry pid, which backs
        // the grid set up with type "2".
        ModelAndView mav = new ModelAndView();
        String url= RestClientConfig.getRestHost("syslookup")+"/api/platform6/syslookup/SysLookup/getSysLookupTlByTypeIdForE/"+pid+"/v1";
        ResponseMsg<List<Map<String,Object>>> responseMsg = RestClient.doGet(url,new GenericType<ResponseMsg<List<Map<String,Object>>>>() {});
        if (responseMsg.getRetCode().equals("200")) {
            mav.addObject("rows", responseMsg.getResponseBody());
            return mav;
        }else{
        	log.error("url:" + url + ",error:" + responseMsg.getErrorDesc());
        	throw new Exception(responseMsg.getErrorDesc());
        }
    }

    /**
     * 保存系统代码类型
     * @param id:ID
     * @param language:系统语言
     * @param appid：应用ID
     * @param timestamp：时间戳
     * @param sysLookupType：系统代码类型Pojo
     * @param request
     * @return
     */
    @RequestMapping(value = "/{timestamp}/{language}/{appid}/operation/saveSysLookupType/{id}",method= RequestMethod.POST)
    public ModelAndView toSaveSyslookupType(@PathVariable String id,@PathVariable("language")String language
    		,@PathVariable("appid")String appid,@PathVariable("timestamp")String timestamp,
                                            @RequestBody SysLookupType sysLookupType, HttpServletRequest request) {
        // The id segment selects the operation. "null" posts the body to the insert endpoint; any
        // other value is copied onto the body's id and posted to the update endpoint. Language and
        // appid travel in both URLs.
        ModelAndView mav = new ModelAndView();
        try {
            if("null".equals(id)) {
            	String url= RestClientConfig.getRestHost("syslookup")+"/api/platform6/syslookup/SysLookup/insetSysLookupType/"+language+"/"+appid+"/v1";
            	ResponseMsg<String> responseMsg = RestClient.doPost(url,sysLookupType,new GenericType<ResponseMsg<String>>() {});
            	if (!responseMsg.getRetCode().equals("200")) {
                    log.error("url:" + url + ",error:" + responseMsg.getErrorDesc());
                    throw new Exception(responseMsg.getErrorDesc());
                }
            }else{
                // The path id is written onto the body, so the update targets the id in the URL
                // even if the JSON body carried a different one.
                sysLookupType.setId(id);
                String url= RestClientConfig.getRestHost("syslookup")+"/api/platform6/syslookup/SysLookup/updateSysLookupType/"+language+"/"+appid+"/v1";
            	ResponseMsg<String> responseMsg = RestClient.doPost(url,sysLookupType,new GenericType<ResponseMsg<String>>() {});
            	if (!responseMsg.getRetCode().equals("200")) {
                    log.error("url:" + url + ",error:" + responseMsg.getErrorDesc());
                    throw new Exception(responseMsg.getErrorDesc());
                }
            }
            // Any exception, including one thrown by RestClient itself, ends in the catch and
            // returns flag failure with the message. The page reads the outcome from the model,
            // not from the HTTP status.
            mav.addObject("flag", PlatformConstant.OpResult.success);
            return mav;
        }catch (Exception ex){
            log.debug(ex.getMessage());
            ex.printStackTrace();
            mav.addObject("error", ex.getMessage());
            mav.addObject("flag", PlatformConstant.OpResult.failure);
            return mav;
        }
    }

    /**
     * 保存子节系统代码信息
     * @param pid：父节点ID
     * @param language：系统语言
     * @param timestamp：时间戳
     * @param request
     * @return
     */
    @RequestMapping(value = "/{timestamp}/{language}/operation/saveSysLookup/{pid}",method= RequestMethod.POST)
    public ModelAndView toSaveSyslookup(@PathVariable String pid,@PathVariable("language")String language
    		,@PathVariable("timestamp")String timestamp, HttpServletRequest request) {
        // Reads the "datas" request parameter as a JSON array of code rows. An empty or missing
        // value returns flag failure with no error text and makes no service call.
        ModelAndView mav = new ModelAndView();
        String datas = ServletRequestUtils.getStringParameter(request, "datas", "");
        if("".equals(datas)) {
            mav.addObject("flag", PlatformConstant.OpResult.failure);
            return mav;
        }
        try {
            List<Map<String,Object>> listMap = JsonUtil.parseJSON2List(datas);
            List<SysLookup> list = new ArrayList<SysLookup>();
            for (Map<String, Object> map : listMap) {
                SysLookup sysLookup = new SysLookup();
                // validFlag is turned into a string before mapping, so a numeric JSON value such
                // as 1 reaches Map2Pojo as "1". A row without validFlag throws here inside the try
                // and ends as a failure.
                map.put("validFlag", map.get("validFlag").toString());
                PojoUtil.Map2Pojo(map,sysLookup);
                list.add(sysLookup);
            }
            // All rows go to the service in a single POST for parent pid and language, and the
            // service decides per row whether to insert or update.
            String url= RestClientConfig.getRestHost("syslookup")+"/api/platform6/syslookup/SysLookup/insertOrUpdateSysLookup/"+pid+"/"+language+"/v1";
        	ResponseMsg<String> responseMsg = RestClient.doPost(url,list,new GenericType<ResponseMsg<String>>() {});
        	if (!responseMsg.getRetCode().equals("200")) {
                log.error("url:" + url + ",error:" + responseMsg.getErrorDesc());
                throw new Exception(responseMsg.getErrorDesc());
            }
            mav.addObject("flag", PlatformConstant.OpResult.success);
            return mav;
        }catch (Exception ex){
            log.debug(ex.getMessage());
            ex.printStackTrace();
            mav.addObject("error", ex.getMessage());
            mav.addObject("flag", PlatformConstant.OpResult.failure);
            return mav;
        }
    }

    /**
     * 保存系统代码类型多语言
     * @param pid
     * @param request
     * @return
     */
    @RequestMapping(value = "/syslookuptypetl/{pid}/save",method= RequestMethod.POST)
    public ModelAndView toSaveSyslookupTypeTl(@PathVariable String pid,HttpServletRequest request) {
        // Same flow as toSaveSyslookup for lookup type translations: "datas" must be a non-empty
        // JSON array, each element is mapped onto a SysLookupTypeTl, and the list is posted once
        // for type pid. No field is converted before mapping.
        ModelAndView mav = new ModelAndView();
        String datas = ServletRequestUtils.getStringParameter(request, "datas", "");
        if("".equals(datas)) {
            mav.addObject("flag", PlatformConstant.OpResult.failure);
            return mav;
        }
        try {
            List<Map<String,Object>> listMap = JsonUtil.parseJSON2List(datas);
            List<SysLookupTypeTl> list = new ArrayList<SysLookupTypeTl>();
            for (Map<String, Object> map : listMap) {
                SysLookupTypeTl sysLookupTypeTl = new SysLookupTypeTl();
                PojoUtil.Map2Pojo(map,sysLookupTypeTl);
                list.add(sysLookupTypeTl);
            }
            String url= RestClientConfig.getRestHost("syslookup")+"/api/platform6/syslookup/SysLookup/insertOrUpdateSysLookupTypeTl/"+pid+"/v1";
        	ResponseMsg<String> responseMsg = RestClient.doPost(url,list,new GenericType<ResponseMsg<String>>() {});
        	if (!responseMsg.getRetCode().equals("200")) {
                log.error("url:" + url + ",error:" + responseMsg.getErrorDesc());
                throw new Exception(responseMsg.getErrorDesc());
            }
            mav.addObject("flag", PlatformConstant.OpResult.success);
            return mav;
        }catch (Exception ex){
            log.debug(ex.getMessage());
            ex.printStackTrace();
            mav.addObject("error", ex.getMessage());
            mav.addObject("flag", PlatformConstant.OpResult.failure);
            return mav;
        }
    }

    /**
     * 修改或新增系统代码多语言信息
     * @param pid
     * @param request
     * @return
     */
    @RequestMapping(value = "/syslookuptl/{pid}/save",method= RequestMethod.POST)
    public ModelAndView toSaveSyslookupTl(@PathVariable String pid,HttpServletRequest request) {
        // Same flow for code entry translations: rows from "datas" are mapped onto SysLookupTl and
        // posted once for entry pid. An empty "datas" returns failure without calling the service.
        ModelAndView mav = new ModelAndView();
        String datas = ServletRequestUtils.getStringParameter(request, "datas", "");
        if("".equals(datas)) {
            mav.addObject("flag", PlatformConstant.OpResult.failure);
            return mav;
        }
        try {
            List<Map<String,Object>> listMap = JsonUtil.parseJSON2List(datas);
            List<SysLookupTl> list = new ArrayList<SysLookupTl>();
            for (Map<String, Object> map : listMap) {
                SysLookupTl sysLookupTl = new SysLookupTl();
                PojoUtil.Map2Pojo(map,sysLookupTl);
                list.add(sysLookupTl);
            }
            String url= RestClientConfig.getRestHost("syslookup")+"/api/platform6/syslookup/SysLookup/insertOrUpdateSysLookupTl/"+pid+"/v1";
        	ResponseMsg<String> responseMsg = RestClient.doPost(url,list,new GenericType<ResponseMsg<String>>() {});
        	if (!responseMsg.getRetCode().equals("200")) {
                log.error("url:" + url + ",error:" + responseMsg.getErrorDesc());
                throw new Exception(responseMsg.getErrorDesc());
            }
            mav.addObject("flag", PlatformConstant.OpResult.success);
            return mav;
        }catch (Exception ex){
            log.debug(ex.getMessage());
            mav.addObject("error", ex.getMessage());
            mav.addObject("flag", PlatformConstant.OpResult.failure);
            return mav;
        }
    }

    /**
     * 刪除系统代码类型多语言信息
     * @param ids
     * @param request
     * @return
     */
    @RequestMapping(value = "/syslookuptypetl/{pid}/delete",method= RequestMethod.POST)
    public ModelAndView deleteSysLookupTypeTl(@RequestBody String[] ids, HttpServletRequest request) {
        // The ids from the JSON body are posted in one call. The pid path segment is matched but
        // not used in the request. A non-200 reply throws without logging the URL and becomes flag
        // failure.
        ModelAndView mav = new ModelAndView();
        try {
            String url= RestClientConfig.getRestHost("syslookup")+"/api/platform6/syslookup/SysLookup/deleteSysLookupTypeTlByIds/v1";
        	ResponseMsg<String[]> responseMsg = RestClient.doPost(url,ids,new GenericType<ResponseMsg<String[]>>() {});
        	if (!responseMsg.getRetCode().equals("200")) {
                throw new Exception(responseMsg.getErrorDesc());
            }
            mav.addObject("flag", PlatformConstant.OpResult.success);
            return mav;
        }catch (Exception ex){
            log.debug(ex.getMessage());
            mav.addObject("error", ex.getMessage());
            mav.addObject("flag", PlatformConstant.OpResult.failure);
            return mav;
        }
    }

    /**
     * 刪除系统代码多语言信息
     * @param ids
     * @param request
     * @return
     */
    @RequestMapping(value = "/syslookuptl/{pid}/delete",method= RequestMethod.POST)
    public ModelAndView deleteSysLookupTl(@RequestBody String[] ids, HttpServletRequest request){
        // Posts the code translation ids in one call. As in deleteSysLookupTypeTl, pid only
        // matches the route and any error becomes flag failure.
        ModelAndView mav = new ModelAndView();
        try {
        	String url= RestClientConfig.getRestHost("syslookup")+"/api/platform6/syslookup/SysLookup/deleteSysLookupTlByIds/v1";
        	ResponseMsg<Void> responseMsg = RestClient.doPost(url,ids,new GenericType<ResponseMsg<Void>>() {});
        	if (!responseMsg.getRetCode().equals("200")) {
                throw new Exception(responseMsg.getErrorDesc());
            }
            mav.addObject("flag", PlatformConstant.OpResult.success);
            return mav;
        }catch (Exception ex){
            log.debug(ex.getMessage());
            mav.addObject("error", ex.getMessage());
            mav.addObject("flag", PlatformConstant.OpResult.failure);
            return mav;
        }
    }

    /**
     * 删除系统代码类型
     * @param ids
     * @param request
     * @return
     */
    @RequestMapping(value = "/operation/lookuptype/delete",method= RequestMethod.POST)
    public ModelAndView deleteSysLookuptype(@RequestBody String[] ids, HttpServletRequest request) {
        // Each type id is deleted with its own POST, and the first non-200 reply stops the loop.
        // For ids [a, b, c] where b fails, a stays deleted, c is never sent, and flag ends as
        // failure.
        ModelAndView mav = new ModelAndView();
        try {
            for(String id : ids){
            	String url= RestClientConfig.getRestHost("syslookup")+"/api/platform6/syslookup/SysLookup/deleteSysLookupTypeByIds/v1";
            	ResponseMsg<Void> responseMsg = RestClient.doPost(url,new String[]{id},new GenericType<ResponseMsg<Void>>() {});
            	if (!responseMsg.getRetCode().equals("200")) {
                    throw new Exception(responseMsg.getErrorDesc());
                }
                // flag is set inside the loop, so an empty ids array returns a model with no flag
                // at all.
                mav.addObject("flag", PlatformConstant.OpResult.success);
            }
            return mav;
        }catch (Exception ex){
            log.debug(ex.getMessage());
            mav.addObject("error", ex.getMessage());
            mav.addObject("flag", PlatformConstant.OpResult.failure);
            return mav;
        }
    }

    /**
     * 删除系统代码信息
     * @param pid
     * @param ids
     * @param request
     * @return
     */
    @RequestMapping(value = "/operation/lookup/delete/{pid}",method= RequestMethod.POST)
    public ModelAndView deleteSysLookup(@PathVariable String pid,@RequestBody String[] ids, HttpServletRequest request) {
        // Posts all entry ids in one call, with the parent type pid in the URL. The outcome is
        // reported only through flag and error.
        ModelAndView mav = new ModelAndView();
        try {
            String url= RestClientConfig.getRestHost("syslookup")+"/api/platform6/syslookup/SysLookup/deleteSysLookupByIds/"+pid+"/v1";
        	ResponseMsg<String[]> responseMsg = RestClient.doPost(url,ids,new GenericType<ResponseMsg<String[]>>() {});
        	if (!responseMsg.getRetCode().equals("200")) {
                throw new Exception(responseMsg.getErrorDesc());
            }
            mav.addObject("flag", PlatformConstant.OpResult.success);
            return mav;
        }catch (Exception ex){
            log.debug(ex.getMessage());
            mav.addObject("error", ex.getMessage());
            mav.addObject("flag", PlatformConstant.OpResult.failure);
            return mav;
        }
    }

    /**
     * 根据系统代码类型获取代码列表
     * @param value
     * @param langcode
     * @return
     */
    @RequestMapping(value = "/getLookUpCode/{value}" , method = RequestMethod.GET)
    public ResponseEntity<Collection<SysLookupSimpleVo>> getLookUpByCode(@PathVariable("value") String value,
    		@CookieValue(value = "P_L_CODE", defaultValue = "zh_CN") String langcode){
        // value is the lookup type code. The list comes from SysLookupAPI for the current system
        // id in the cookie language (default zh_CN) and replaces the empty list created here.
        Collection<SysLookupSimpleVo> result = new ArrayList<SysLookupSimpleVo>();
        result = upLoader.getLookUpListByTypeByAppIdWithLg(value,RestClientConfig.systemid,langcode);
        MultiValueMap<String,String> header=new LinkedMultiValueMap<String,String>();
        // The status is always 200 with no extra headers; any exception from the API call leaves
        // the handler uncaught.
        return new ResponseEntity<Collection<SysLookupSimpleVo>>(result,header, HttpStatus.OK);
    }

    /**
     * 获取代码所有的语言信息
     * @param id
     * @param type
     * @return
     * @throws Exception 
     */
    @RequestMapping(value = "{type}/{id}/getAllLanguage" , method = RequestMethod.GET)
    public ModelAndView getAllLanguage(@PathVariable("id") String id,@PathVariable("type") String type) throws Exception{
        // Only type "syslookuptypetl" reads the translations of a lookup type. Any other type
        // value, including "syslookuptl", reads the translations of a code entry with the same id.
        // A non-200 reply is thrown and no rows are returned.
        ModelAndView mv = new ModelAndView();
        Collection<Map<String,String>> result = null;
        if(type.equals("syslookuptypetl")){
        	String url= RestClientConfig.getRestHost("syslookup")+"/api/platform6/syslookup/SysLookup/getAllLookupTypeLanguageById/"+id+"/v1";
        	ResponseMsg<Collection<Map<String,String>>> responseMsg = RestClient.doGet(url,new GenericType<ResponseMsg<Collection<Map<String,String>>>>() {});
        	if (!responseMsg.getRetCode().equals("200")) {
                throw new Exception(responseMsg.getErrorDesc());
            }
            result=responseMsg.getResponseBody();
            mv.addObject("rows", result);
        }else{
        	String url= RestClientConfig.getRestHost("syslookup")+"/api/platform6/syslookup/SysLookup/getAllLookupLanguageById/"+id+"/v1";
        	ResponseMsg<Collection<Map<String,String>>> responseMsg = RestClient.doGet(url,new GenericType<ResponseMsg<Collection<Map<String,String>>>>() {});
        	if (!responseMsg.getRetCode().equals("200")) {
                throw new Exception(responseMsg.getErrorDesc());
            }
            result=responseMsg.getResponseBody();
            mv.addObject("rows", result);
        }
        return mv;
    }
}
