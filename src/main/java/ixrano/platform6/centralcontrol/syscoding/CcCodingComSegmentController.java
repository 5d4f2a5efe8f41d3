/*
 * Backs the management screens for common coding segments and their values by relaying each
 * browser request to a remote syscoding REST service under BASE_REST_URL. Each handler reads
 * request parameters and posts them to one endpoint, then checks for the return code "200". The
 * payload is a raw string, a DTO decoded from JSON, or a three-part bundle. On failure, the read
 * handlers fall back to an empty list or a null model attribute. The write handlers instead copy
 * the service's result map into the model, or set flag to failure. The value screens first load
 * the parent segment by segmentId, so a value form can show it.
 */
package ixrano.platform6.centralcontrol.syscoding;

import ixrano.platform6.api.syscoding.dto.SysCodingComSegment;
import ixrano.platform6.api.syscoding.dto.SysCodingComSegmentValues;
import ixrano.platform6.commons.utils.JsonHelper;
import ixrano.platform6.core.properties.PlatformConstant;
import ixrano.platform6.core.rest.client.RestClient;
import ixrano.platform6.core.rest.client.RestClientConfig;
import ixrano.platform6.core.rest.msg.Muti3Bean;
import ixrano.platform6.core.rest.msg.PageParameter;
import ixrano.platform6.core.rest.msg.QueryReqBean;
import ixrano.platform6.core.rest.msg.QueryRespBean;
import ixrano.platform6.core.rest.msg.ResponseMsg;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.ws.rs.core.GenericType;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.servlet.ModelAndView;

@Controller
@RequestMapping("/cc/sysCodingComSegment")
public class CcCodingComSegmentController {

	Logger log = LoggerFactory.getLogger(CcCodingComSegmentController.class);
	/**
	 * Every endpoint is this prefix plus an operation name and a /v1 suffix, appended to the host
	 * looked up for the "syscoding" key.
	 */
	public static final String BASE_REST_URL = "/api/platform6/syscoding/sysCodingComSegment";

	@RequestMapping("/getComSegmentData")
	@ResponseBody
	public String getComSegmentData(HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		// isDisplaySelect only takes effect when it equals "true" exactly; values such as "TRUE"
		// or "1" leave the placeholder out.
		String isDisplaySelect = request.getParameter("isDisplaySelect");
		String appId = request.getParameter("appId");
		List<SysCodingComSegment> list = null;
		String url = RestClientConfig.getRestHost("syscoding") + BASE_REST_URL+ "/findComSegmentList/v1";
		// appId is sent as the raw POST body. On failure the list falls back to empty, so the
		// response is still a JSON array (just the placeholder, or []).
		ResponseMsg<List<SysCodingComSegment>> responseMsg = RestClient.doPost(url, appId, new GenericType<ResponseMsg<List<SysCodingComSegment>>>() {});
		if(responseMsg.getRetCode().equals("200")){
			list = responseMsg.getResponseBody();
		}else{
			log.error("url:" + url + ",error:"+responseMsg.getErrorDesc());
			list = new ArrayList<SysCodingComSegment>();
		}

		
		List<Map<String, Object>> jsonList = new ArrayList<Map<String, Object>>();
		// When requested, a placeholder entry with an empty code goes first, so a drop-down starts
		// unselected. Its map has no "length" key.
		if(isDisplaySelect != null && "true".equals(isDisplaySelect)){
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("code", "");
			map.put("name", "--请选择--");
			jsonList.add(map);
		}
		for(int i = 0;i<list.size();i++){
			SysCodingComSegment comSegment = list.get(i);
			String id = comSegment.getId();
			String segmentName = comSegment.getSegmentName();
			BigDecimal segmentLength = comSegment.getSegmentLength();
			// Each segment becomes a map of code, name and length. For example, a segment with id
			// "s1", name "Year" and length 4 yields code "s1", name "Year", length 4, in the
			// list's original order.
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("code", id);
			map.put("name", segmentName);
			map.put("length", segmentLength);
			jsonList.add(map);
		}
		// The list is serialized here, so the @ResponseBody String is the JSON text itself.
		return JsonHelper.getInstance().writeValueAsString(jsonList);
	}
	
	    /**
     * 维护段列表主界面数据查询
     * @param pageParameter
     * @param request
     * @return
     */
    @RequestMapping("/getComSegmentListData")
    public ModelAndView getComSegmentListData(PageParameter pageParameter, HttpServletRequest request) throws Exception{
    	QueryReqBean<SysCodingComSegment> queryReqBean = new QueryReqBean<SysCodingComSegment>();
    	queryReqBean.setPageParameter(pageParameter);
    	String searchName = request.getParameter("searchName");
    	Map<String, Object> parameter = new HashMap<String, Object>();
    	parameter.put("searchName", searchName);
    	String appId = request.getParameter("appId");
    	// The paging settings, the application id and the search filter travel together. dto1 is
    	// appId, dto2 is the paging request, and dto3 is the map holding searchName. searchName
    	// may be null when the parameter is absent.
    	Muti3Bean<String, QueryReqBean<SysCodingComSegment>, Map<String, Object>> mb = new Muti3Bean<String, QueryReqBean<SysCodingComSegment>, Map<String, Object>>();
    	mb.setDto1(appId);
    	mb.setDto2(queryReqBean);
    	mb.setDto3(parameter);
    	QueryRespBean<SysCodingComSegment> result = null;
    	ModelAndView mav = new ModelAndView();
    	String url = RestClientConfig.getRestHost("syscoding") + BASE_REST_URL+ "/findComSegmentListPage/v1";
		ResponseMsg<QueryRespBean<SysCodingComSegment>> responseMsg = RestClient.doPost(url, mb, new GenericType<ResponseMsg<QueryRespBean<SysCodingComSegment>>>() {});
		if(responseMsg.getRetCode().equals("200")){
			result = responseMsg.getResponseBody();
			// total comes from the service's page parameter, and rows from its result page. On
			// failure neither is set, so the model is left empty rather than raising an error.
			mav.addObject("total", result.getPageParameter().getTotalCount());
			mav.addObject("rows", result.getResult());
		}else{
			log.error("url:" + url + ",error:"+responseMsg.getErrorDesc());
		}
    	
    	return mav;
    }

    @RequestMapping("/toUpdateComSegmentJsp")
    public ModelAndView toUpdateComSegmentJsp(HttpServletRequest request) throws Exception{
        String id = request.getParameter("id");
        SysCodingComSegment comSegment = null;

        String url = RestClientConfig.getRestHost("syscoding") + BASE_REST_URL+ "/getComSegment/v1";
        // The segment id is posted as the raw body. If the lookup fails, comSegment stays null and
        // the update page still renders with that null attribute.
        ResponseMsg<SysCodingComSegment> responseMsg = RestClient.doPost(url, id, new GenericType<ResponseMsg<SysCodingComSegment>>() {});
        if(responseMsg.getRetCode().equals("200")){
            comSegment = responseMsg.getResponseBody();
        }else{
            log.error("url:" + url + ",error:"+responseMsg.getErrorDesc());
        }

        ModelAndView mav = new ModelAndView();
        mav.addObject("comSegment", comSegment);
        mav.setViewName("avicit/platform6/centralcontrol/syscodingcomsegment/sysCodingComSegmentUpdate");
        return mav;
    }
    
    @RequestMapping("/addComSegment")
    public ModelAndView addComSegment(HttpServletRequest request) throws Exception{
    	String comSegment = request.getParameter("comSegment");
    	String appId = request.getParameter("appId");
    	ModelAndView mav = new ModelAndView();
    	try {
			// The comSegment parameter holds the segment as JSON. A malformed value throws inside
			// the try and ends as flag failure rather than an error page.
			SysCodingComSegment comSegmentBean  = JsonHelper.getInstance().readValue(comSegment, SysCodingComSegment.class);
			// The application comes from the separate appId parameter and replaces any
			// sysApplicationId present in the JSON.
			comSegmentBean.setSysApplicationId(appId);
			String url = RestClientConfig.getRestHost("syscoding") + BASE_REST_URL+ "/addComSegment/v1";
			ResponseMsg<Map<String, Object>> responseMsg = RestClient.doPost(url, comSegmentBean, new GenericType<ResponseMsg<Map<String, Object>>>() {});
			if(responseMsg.getRetCode().equals("200")){
				Map<String, Object> rmap = responseMsg.getResponseBody();
				// On success the service's map is copied into the model as is, so keys such as
				// flag come from the service rather than from this controller.
				mav.addAllObjects(rmap);
			}else{
				log.error("url:" + url + ",error:"+responseMsg.getErrorDesc());
				mav.addObject("flag", PlatformConstant.OpResult.failure);
			}
		} catch (Exception e) {
			log.error(e.getMessage(), e);
			mav.addObject("flag", PlatformConstant.OpResult.failure);
		}
    	return mav;
    }
    
    @RequestMapping("/updateComSegment")
    public ModelAndView updateComSegment(HttpServletRequest request) throws Exception{
    	String comSegment = request.getParameter("comSegment");
    	ModelAndView mav = new ModelAndView();
    	try {
			// The segment is sent exactly as decoded from the JSON; no appId is attached here,
			// unlike the add handler.
			SysCodingComSegment comSegmentBean  = JsonHelper.getInstance().readValue(comSegment, SysCodingComSegment.class);
			String url = RestClientConfig.getRestHost("syscoding") + BASE_REST_URL+ "/updateComSegment/v1";
			ResponseMsg<Map<String, Object>> responseMsg = RestClient.doPost(url, comSegmentBean, new GenericType<ResponseMsg<Map<String, Object>>>() {});
			if(responseMsg.getRetCode().equals("200")){
				Map<String, Object> rmap = responseMsg.getResponseBody();
				mav.addAllObjects(rmap);
			}else{
				log.error("url:" + url + ",error:"+responseMsg.getErrorDesc());
				mav.addObject("flag", PlatformConstant.OpResult.failure);
			}
		} catch (Exception e) {
			log.error(e.getMessage(), e);
			mav.addObject("flag", PlatformConstant.OpResult.failure);
		}
    	return mav;
    }
    
    @RequestMapping("/deleteComSegment")
    public ModelAndView deleteComSegment(HttpServletRequest request) throws Exception{
    	String ids = request.getParameter("ids");
    	ModelAndView mav = new ModelAndView();
    	try {
    		// A null or empty ids sets flag to failure without calling the service. Otherwise ids
    		// is passed on as one raw string, in whatever delimited form the page sent it.
    		if(ids != null && !"".equals(ids)){
    			String url = RestClientConfig.getRestHost("syscoding") + BASE_REST_URL+ "/deleteComSegment/v1";
    			ResponseMsg<Map<String, Object>> responseMsg = RestClient.doPost(url, ids, new GenericType<ResponseMsg<Map<String, Object>>>() {});
    			if(responseMsg.getRetCode().equals("200")){
				Map<String, Object> rmap = responseMsg.getResponseBody();
				mav.addAllObjects(rmap);
			}else{
				log.error("url:" + url + ",error:"+responseMsg.getErrorDesc());
				mav.addObject("flag", PlatformConstant.OpResult.failure);
			}
			}else{
				mav.addObject("flag", PlatformConstant.OpResult.failure);
			}
		} catch (Exception e) {
			log.error(e.getMessage(), e);
			mav.addObject("flag", PlatformConstant.OpResult.failure);
		}
    	return mav;
    }
    
    
    /**
     * 维护段值的列表数据
     * @param request
     * @param response
     * @return
     * @throws Exception
     */
    @RequestMapping("/getComSegmentValuesListData")
	public ModelAndView getComSegmentValuesListData(HttpServletRequest request,
			HttpServletResponse response) throws Exception {
    	String segmentId = request.getParameter("segmentId");
    	List<SysCodingComSegmentValues> segmentValuesList = null;

    	// The segment id is posted as the raw body to fetch that segment's values.
    	String url = RestClientConfig.getRestHost("syscoding") + BASE_REST_URL+ "/findComSegmentValues/v1";
    	ResponseMsg<List<SysCodingComSegmentValues>> responseMsg = RestClient.doPost(url, segmentId, new GenericType<ResponseMsg<List<SysCodingComSegmentValues>>>() {});
    	if(responseMsg.getRetCode().equals("200")){
    		segmentValuesList = responseMsg.getResponseBody();
    	}else{
    		log.error("url:" + url + ",error:"+responseMsg.getErrorDesc());
    		// A failed lookup leaves rows as an empty list, so the grid shows no values instead of
    		// an error.
    		segmentValuesList = new ArrayList<SysCodingComSegmentValues>();
    	}
    	ModelAndView mav = new ModelAndView();
    	mav.addObject("rows", segmentValuesList);
    	return mav;
    }

    @RequestMapping("/toAddComSegmentValueJsp")
    public ModelAndView toAddComSegmentValueJsp(HttpServletRequest request) throws Exception{
        String segmentId = request.getParameter("segmentId");
        SysCodingComSegment segment = null;
        // Only the parent segment is fetched, so the add form can show its details; the new value
        // itself is entered on the page.
        String url = RestClientConfig.getRestHost("syscoding") + BASE_REST_URL+ "/getComSegment/v1";
        ResponseMsg<SysCodingComSegment> responseMsg = RestClient.doPost(url, segmentId, new GenericType<ResponseMsg<SysCodingComSegment>>() {});
        if(responseMsg.getRetCode().equals("200")){
            segment = responseMsg.getResponseBody();
        }else{
            log.error("url:" + url + ",error:"+responseMsg.getErrorDesc());
        }

        ModelAndView mav = new ModelAndView();
        mav.addObject("segment", segment);
        mav.setViewName("avicit/platform6/centralcontrol/syscodingcomsegment/sysCodingComSegmentValuesAdd");
        return mav;
    }
    
    @RequestMapping("/toUpdateComSegmentValueJsp")
    public ModelAndView toUpdateComSegmentValueJsp(HttpServletRequest request) throws Exception{
        String id = request.getParameter("id");
    	String segmentId = request.getParameter("segmentId");
        SysCodingComSegment segment = null;
        String url = RestClientConfig.getRestHost("syscoding") + BASE_REST_URL+ "/getComSegment/v1";
        // This is the first of two independent lookups: here the parent segment is fetched by
        // segmentId. A failure only logs and leaves segment null, and the second call still runs.
        ResponseMsg<SysCodingComSegment> responseMsg = RestClient.doPost(url, segmentId, new GenericType<ResponseMsg<SysCodingComSegment>>() {});
        if(responseMsg.getRetCode().equals("200")){
            segment = responseMsg.getResponseBody();
        }else{
            log.error("url:" + url + ",error:"+responseMsg.getErrorDesc());
        }
        
        SysCodingComSegmentValues segmentValues = null;
        String url2 = RestClientConfig.getRestHost("syscoding") + BASE_REST_URL+ "/getComSegmentValues/v1";
        // The value is fetched by its own id, through the same endpoint family. A failure leaves
        // segmentValues null, and the page renders with whatever the first lookup returned.
        ResponseMsg<SysCodingComSegmentValues> responseMsg2 = RestClient.doPost(url2, id, new GenericType<ResponseMsg<SysCodingComSegmentValues>>() {});
        if(responseMsg2.getRetCode().equals("200")){
        	segmentValues = responseMsg2.getResponseBody();
        }else{
            log.error("url:" + url2 + ",error:"+responseMsg2.getErrorDesc());
        }

        ModelAndView mav = new ModelAndView();
        mav.addObject("segment", segment);
        mav.addObject("segmentValues", segmentValues);
        mav.setViewName("avicit/platform6/centralcontrol/syscodingcomsegment/sysCodingComSegmentValuesUpdate");
        return mav;
    }

    @RequestMapping("/addSegmentValue")
    public ModelAndView addSegmentValue(HttpServletRequest request) throws Exception{
    	String dataValue = request.getParameter("dataValue");
    	ModelAndView mav = new ModelAndView();
    	try {
			// dataValue carries the segment value as JSON. A parse failure and a call failure both
			// end as flag failure.
			SysCodingComSegmentValues segmentValues  = JsonHelper.getInstance().readValue(dataValue, SysCodingComSegmentValues.class);
			String url = RestClientConfig.getRestHost("syscoding") + BASE_REST_URL+ "/addSegmentValue/v1";
			ResponseMsg<Map<String, Object>> responseMsg = RestClient.doPost(url, segmentValues, new GenericType<ResponseMsg<Map<String, Object>>>() {});
			if(responseMsg.getRetCode().equals("200")){
				Map<String, Object> rmap = responseMsg.getResponseBody();
				// The service's result map is merged into the model unchanged, as in the segment
				// handlers.
				mav.addAllObjects(rmap);
			}else{
				log.error("url:" + url + ",error:"+responseMsg.getErrorDesc());
				mav.addObject("flag", PlatformConstant.OpResult.failure);
			}
		} catch (Exception e) {
			log.error(e.getMessage(), e);
			mav.addObject("flag", PlatformConstant.OpResult.failure);
		}
    	return mav;
    }
    
    @RequestMapping("/updateSegmentValue")
    public ModelAndView updateSegmentValue(HttpServletRequest request) throws Exception{
    	String dataValue = request.getParameter("dataValue");
    	ModelAndView mav = new ModelAndView();
    	try {
			// Same flow as adding a value: decode the JSON, post it, then merge the result map or
			// set flag to failure.
			SysCodingComSegmentValues segmentValues  = JsonHelper.getInstance().readValue(dataValue, SysCodingComSegmentValues.class);
			String url = RestClientConfig.getRestHost("syscoding") + BASE_REST_URL+ "/updateSegmentValue/v1";
			ResponseMsg<Map<String, Object>> responseMsg = RestClient.doPost(url, segmentValues, new GenericType<ResponseMsg<Map<String, Object>>>() {});
			if(responseMsg.getRetCode().equals("200")){
				Map<String, Object> rmap = responseMsg.getResponseBody();
				mav.addAllObjects(rmap);
			}else{
				log.error("url:" + url + ",error:"+responseMsg.getErrorDesc());
				mav.addObject("flag", PlatformConstant.OpResult.failure);
			}
		} catch (Exception e) {
			log.error(e.getMessage(), e);
			mav.addObject("flag", PlatformConstant.OpResult.failure);
		}
    	return mav;
    }
    
    @RequestMapping("/deleteSegmentValue")
    public ModelAndView deleteSegmentValue(HttpServletRequest request) throws Exception{
    	String ids = request.getParameter("ids");
    	ModelAndView mav = new ModelAndView();
    	try {
			String url = RestClientConfig.getRestHost("syscoding") + BASE_REST_URL+ "/deleteSegmentValue/v1";
			// Here the service returns a Boolean rather than a result map, so the controller sets
			// flag itself: success only for true.
			ResponseMsg<Boolean> responseMsg = RestClient.doPost(url, ids, new GenericType<ResponseMsg<Boolean>>() {});
			if(responseMsg.getRetCode().equals("200")){
				// Unboxing a null body throws NullPointerException, which the catch below turns
				// into flag failure.
				boolean isSuccess = responseMsg.getResponseBody();
				if(isSuccess){
					mav.addObject("flag", PlatformConstant.OpResult.success);
				}else{
					mav.addObject("flag", PlatformConstant.OpResult.failure);
				}
			}else{
				log.error("url:" + url + ",error:"+responseMsg.getErrorDesc());
				mav.addObject("flag", PlatformConstant.OpResult.failure);
			}
		} catch (Exception e) {
			log.error(e.getMessage(), e);
			mav.addObject("flag", PlatformConstant.OpResult.failure);
		}
    	return mav;
    }
}
