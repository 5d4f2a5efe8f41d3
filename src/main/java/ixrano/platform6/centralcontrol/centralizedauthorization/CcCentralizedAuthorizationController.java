/*
 * Supplies the data behind the centralized-authorization selection screens: an
 * organization/department tree, the users of a department, and paged grids of roles, groups and
 * positions. Most handlers merge the optional "extParameter" JSON into the Spring-supplied
 * parameter map, then post a positional Muti4Bean or Muti5Bean to the sysresource service under
 * the Centralizedauthorization path. The reply is copied into a ModelAndView or written straight
 * to the response. The role, group and position handlers share getGridDataByType, which picks the
 * query from the "type" request parameter and takes paging from getPageInfo; tree results are
 * turned into JSON strings by jsonObjectToString.
 */
package ixrano.platform6.centralcontrol.centralizedauthorization;

import ixrano.platform6.api.session.SessionHelper;
import ixrano.platform6.api.syslookup.SysLookupAPI;
import ixrano.platform6.api.sysuser.SysDeptAPI;
import ixrano.platform6.api.sysuser.SysPositionAPI;
import ixrano.platform6.commons.utils.JsonUtil;
import ixrano.platform6.commons.utils.web.TreeNode;
import ixrano.platform6.core.rest.client.RestClient;
import ixrano.platform6.core.rest.client.RestClientConfig;
import ixrano.platform6.core.rest.msg.Muti4Bean;
import ixrano.platform6.core.rest.msg.Muti5Bean;
import ixrano.platform6.core.rest.msg.ResponseMsg;

import com.fasterxml.jackson.core.JsonGenerationException;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.ws.rs.core.GenericType;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.servlet.ModelAndView;

@Controller
@RequestMapping("/cc/centralizedauthorization")
public class CcCentralizedAuthorizationController {


	private static Logger log = LoggerFactory.getLogger(CcCentralizedAuthorizationController.class);

	/**
	 * Path prefix for every remote call in this class; methods append an operation name and "/v1".
	 */
	private static final String _baseUrl = "/api/platform6/centralizedauthorization/Centralizedauthorization/";


	@Autowired(required = true)
	private SysDeptAPI sysDeptAPI;
	@Autowired(required = true)
	private SysPositionAPI sysPositionAPI;
	@Autowired(required = true)
	SysLookupAPI sysLookupAPI;
	
	
	@RequestMapping(value = "/getOrgDepts")
	public ModelAndView getCurrentOrgDepts(HttpServletRequest request,
			Map<String,Object> parameter) throws Exception {
		String extParameter = request.getParameter("extParameter");
		// extParameter, when present and not blank, is parsed as JSON and merged into parameter,
		// overwriting entries with the same key; the same step opens several handlers below.
		if (null != extParameter && extParameter.trim().length()>0){
		 	parameter.putAll(JsonUtil.parseJSON2Map(extParameter));
		}
		// Falls back to the system default language when the session has none.
		String currentLanguageCode = SessionHelper.getCurrentLanguageCode();
		if(null == currentLanguageCode){
			currentLanguageCode = SessionHelper.getSystemDefaultLanguageCode();
		}
		
		// multipleOrg is set to "n" here and is also handed to the view, so the condition below
		// takes the getMutilOrgTree branch.
		String multipleOrg = "n";//"y"代表多机构，"n"代表单机构
    	String selectType = request.getParameter("selectType");
    	// 数据组装
    	String orgDeptJson = "";
    	if (multipleOrg != null && multipleOrg.trim().equals("n")){
    		//只有一个组织机构
    		TreeNode treeNode = null;
        	// Bean order for getMutilOrgTree is language, selectType, merged parameters,
        	// application id; getTreeNodes posts the same shape.
        	Muti4Bean<String, String, Map<String,Object>, String> mb = new Muti4Bean<String, String, Map<String,Object>, String>(currentLanguageCode,selectType,parameter,SessionHelper.getApplicationId());
            String url = RestClientConfig.getRestHost("sysresource") + _baseUrl + "getMutilOrgTree/v1";
            ResponseMsg<TreeNode> responseMsg =
                    RestClient.doPost(url, mb, new GenericType<ResponseMsg<TreeNode>>(){});

            if (responseMsg.getRetCode().equals("200")) {
                treeNode =  responseMsg.getResponseBody();
            } else {
                log.error("url:" + url + ",error:" + responseMsg.getErrorDesc());
            }
    		// If the call fails, treeNode stays null and Jackson writes null, so the view gets
    		// "[null]"; a serialization error gives "[]" because jsonObjectToString then returns
    		// an empty string.
    		orgDeptJson = "["+jsonObjectToString(treeNode)+"]";
    	}else{
    		TreeNode orgNode =null;
        	// This branch orders its bean differently: org identity first, then language,
        	// selectType and the parameter map.
        	Muti4Bean<String, String, String, Map<String,Object>> mb = new Muti4Bean<String, String,  String, Map<String,Object>>(SessionHelper.getCurrentOrgIdentity(request), currentLanguageCode, selectType, parameter ) ;
            String url = RestClientConfig.getRestHost("sysresource") + _baseUrl + "getOrgNodeBySysOrgId/v1";
            ResponseMsg<TreeNode> responseMsg =
                    RestClient.doPost(url, mb, new GenericType<ResponseMsg<TreeNode>>(){});
            if (responseMsg.getRetCode().equals("200")) {
                orgNode =  responseMsg.getResponseBody();
            } else {
                log.error("url:" + url + ",error:" + responseMsg.getErrorDesc());
            }
            //数据组装
            orgDeptJson = "["+jsonObjectToString(orgNode)+"]";
    	}
		ModelAndView mv = new ModelAndView();
		// The tree is wrapped in brackets, so the page receives a one-element JSON array whose
		// element is the root node.
		mv.addObject("orgDatajson",orgDeptJson);
		mv.addObject("multipleOrg",multipleOrg);
		
    	return mv;
    }

	//获取机构查询结果
	@RequestMapping(value = "/getOrgQueryResult")
    public void getOrgQueryResult(HttpServletRequest request,HttpServletResponse response,
    		Map<String,Object> parameter) throws Exception {
    }
	
	/**
	 * Unlike getOrgDepts, this writes raw JSON straight to the response and returns no view; the
	 * content comes from getTreeNodes.
	 */
	@RequestMapping(value = "/getDepts")
	public void getSysDeptsByOrgId(HttpServletRequest request, HttpServletResponse response,
			Map<String,Object> parameter)throws Exception{
		
		String extParameter = request.getParameter("extParameter");
		if (null != extParameter && extParameter.trim().length()>0){
		 	parameter.putAll(JsonUtil.parseJSON2Map(extParameter));
		}
		responseWriteJsonToPage(request, response, parameter);
	}
	
	//得到右侧主表信息
	@RequestMapping(value = "/getAllSysUsersByDeptId")
	public ModelAndView getAllSysUsersByDeptId(HttpServletRequest request, HttpServletResponse response,
			Map<String,Object> parameter)throws Exception{
		ModelAndView mav = new ModelAndView();
		mav.setViewName(null);
		// Paging comes from getPageInfo and the department from the "deptId" parameter; unlike
		// getOrgDepts, the language here has no fallback to the system default.
		Muti4Bean<Map<String, Object>, String, String, String> mb = new Muti4Bean<Map<String, Object>, String, String, String>(getPageInfo(request), request.getParameter("deptId"), SessionHelper.getCurrentLanguageCode(), SessionHelper.getCurrentOrgIdentity(request));
		String url = RestClientConfig.getRestHost("sysresource") + _baseUrl + "getSysUsersByDeptId/v1";
		ResponseMsg<Map<String, Object>> responseMsg = RestClient.doPost(url, mb, new GenericType<ResponseMsg<Map<String, Object>>>(){});
		// The reply body is read for "recordTotal" and "dataList"; on a non-200 code nothing is
		// added, so total and rows are both absent.
		if (responseMsg.getRetCode().equals("200")) {
			mav.addObject("total", responseMsg.getResponseBody().get("recordTotal"));
			mav.addObject("rows", responseMsg.getResponseBody().get("dataList"));
		} else {
			log.error("url:" + url + ",error:" + responseMsg.getErrorDesc());
		}
		return mav;
		
	}
	//角色
	@RequestMapping(value = "/getSysRole")
	public ModelAndView getSysRole(HttpServletRequest request, Map<String,Object> parameter)throws Exception{
		// The role, group and position endpoints do the same work: which query runs is decided by
		// the "type" request parameter inside getGridDataByType, not by the URL that was called.
		String extParameter = request.getParameter("extParameter");
		if (null != extParameter && extParameter.trim().length()>0){
		 	parameter.putAll(JsonUtil.parseJSON2Map(extParameter));
		}
		return getGridDataByType(request,parameter);
	}



	@RequestMapping(value = "/getSysGroup")
	public ModelAndView getSysGroup(HttpServletRequest request, Map<String,Object> parameter)throws Exception{
		String extParameter = request.getParameter("extParameter");
		if (null != extParameter && extParameter.trim().length()>0){
		 	parameter.putAll(JsonUtil.parseJSON2Map(extParameter));
		}
		return getGridDataByType(request,parameter);
	}

	@RequestMapping(value = "/getSysPosition")
	public ModelAndView getSysPosition(HttpServletRequest request,  Map<String,Object> parameter)throws Exception{
		String extParameter = request.getParameter("extParameter");
		if (null != extParameter && extParameter.trim().length()>0){
		 	parameter.putAll(JsonUtil.parseJSON2Map(extParameter));
		}
		return getGridDataByType(request,parameter);
	}

	
	private String getTreeNodes(HttpServletRequest request, Map<String,Object> parameter)throws Exception{
		// 机构（extParameter 中的 orgId，缺省为顶层机构）下的部门树
		Muti4Bean<String, String, Map<String,Object>, String> mb = new Muti4Bean<String, String, Map<String,Object>, String>(SessionHelper.getCurrentLanguageCode(),request.getParameter("selectType"),parameter,SessionHelper.getApplicationId());
		String url = RestClientConfig.getRestHost("sysresource") + _baseUrl + "getMutilOrgTree/v1";
		// The reply code is not checked here; the body is used as returned, and a null tree yields
		// "[]".
		TreeNode orgNode = RestClient.doPost(url, mb, new GenericType<ResponseMsg<TreeNode>>(){}).getResponseBody();
		// Only the root's children are serialized, so the caller gets the nodes under the
		// organization without the organization node itself.
		return orgNode == null ? "[]" : jsonObjectToString(orgNode.getChildren());
	}

	

	

	private void responseWriteJsonToPage(HttpServletRequest request, HttpServletResponse response,

			Map<String,Object> parameter)throws Exception{
		String json = getTreeNodes(request, parameter);
        request.getParameter("param");
        // The encoding must be set before getWriter is first called, or the writer keeps the
        // container's default charset.
        response.setCharacterEncoding("UTF-8");
        response.getWriter().write(json);
        response.getWriter().flush();
        response.getWriter().close();
	}
	/**
	 * Page number comes from "pageNo", else "page"; size from "pageSize", else "rows". A missing
	 * value or "0" becomes 1 and 10, so page=3 with rows=0 gives pageNo 3 and pageSize 10; a
	 * non-numeric value makes parseInt throw NumberFormatException.
	 */
	@SuppressWarnings("unused")
	private HashMap<String,Object> getPageInfo(HttpServletRequest request){

		String page = request.getParameter("pageNo");
		if(null == page){
			page = request.getParameter("page");
		}
		String rows = request.getParameter("pageSize");
		if(null == rows){
			rows = request.getParameter("rows");
		}
		int pageNo=Integer.parseInt(page!=null&&!"0".equals(page)?page:"1");
		int pageSize=Integer.parseInt(rows!=null&&!"0".equals(rows)?rows:"10");
		HashMap<String,Object> pageFrom = new HashMap<String,Object>();
		pageFrom.put("pageSize", pageSize);
		pageFrom.put("pageNo", pageNo);
		
		return pageFrom;
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	private ModelAndView getGridDataByType(HttpServletRequest request, Map<String,Object> parameter)throws Exception{
		Map<String, Object> page = getPageInfo(request);
		
    	String appId = request.getParameter("appId");
		String orgId = SessionHelper.getCurrentOrgIdentity(request);
		// A missing or empty appId falls back to the session's application id; only the role query
		// sends it.
		if(StringUtils.isEmpty(appId)){
			appId=SessionHelper.getApplicationId();
		}

		String type = request.getParameter("type");
		Map<String,Object> resultMap = new HashMap<String,Object>();
		// 去除criteria
		if (null != parameter && !parameter.isEmpty() && parameter.containsKey("criteria")) {
			parameter.remove("criteria");
			parameter.remove("org.springframework.validation.BindingResult.criteria");
		}
		ModelAndView mav = new ModelAndView();
		mav.setViewName(null);
		if(null != type && type.trim().length()>0){
			String languageCode = SessionHelper.getCurrentLanguageCode();
			if(null == languageCode){
				languageCode = SessionHelper.getSystemDefaultLanguageCode();
			}
			if(type.equals("role")){
				// Role filters go in their own map, so parameter and any extParameter content are
				// not sent with the role query; the name, description and application filters are
				// added only when roleQueryKey is not blank.
				String roleQueryKey=request.getParameter("roleQueryKey");
				Map<String,String> param=new HashMap<>();
				if(null != roleQueryKey && roleQueryKey.trim().length()>0){
					param.put("filter-LIKE-ROLE_NAME", roleQueryKey);
					param.put("filter-LIKE-ROLE_DESC", roleQueryKey);
					param.put("filter-EQ-SYS_APPLICATION_ID", appId);
				}

				// 当前登录用户是否管理员
				boolean isAdmin = (boolean)request.getSession().getAttribute("USER_ADMIN");
		    	
				Muti5Bean<Map<String, Object>,Map<String,String>,String,String,Boolean> mb =
						new Muti5Bean<Map<String, Object>,Map<String,String>,String,String,Boolean>(page, param,appId,orgId,isAdmin);
	            String url = RestClientConfig.getRestHost("sysresource") + _baseUrl + "getSysRole/v1";
                ResponseMsg<Map<String, Object>> responseMsg =
                        RestClient.doPost(url, mb, new GenericType<ResponseMsg<Map<String, Object>>>(){});
                if (responseMsg.getRetCode().equals("200")) {
                    resultMap =  responseMsg.getResponseBody();
                } else {
                    log.error("url:" + url + ",error:" + responseMsg.getErrorDesc());
                }
			}else if(type.equals("group")){
				String groupQueryKey=request.getParameter("queryKeyWord");
				if(null != groupQueryKey && groupQueryKey.trim().length()>0){
					// Group and position filters use underscore-separated keys added to parameter,
					// while the role filters use hyphenated keys in a separate map.
					parameter.put("filter_LIKE_groupName", groupQueryKey);
					parameter.put("filter_LIKE_groupDesc",groupQueryKey);	
				}
				// The fourth element is an empty string and the org identity goes last.
				Muti5Bean<Map<String, Object>,Map<String, Object>,String,String,String> mb = new Muti5Bean<Map<String, Object>,Map<String, Object>,String,String,String>(page, parameter, languageCode,"",orgId ) ;
				String url = RestClientConfig.getRestHost("sysresource") + _baseUrl + "getSysGroup/v1";
                ResponseMsg<Map<String, Object>> responseMsg =
                        RestClient.doPost(url, mb, new GenericType<ResponseMsg<Map<String, Object>>>(){});
                if (responseMsg.getRetCode().equals("200")) {
                    resultMap =  responseMsg.getResponseBody();
                } else {
                    log.error("url:" + url + ",error:" + responseMsg.getErrorDesc());
                }
			}else if(type.equals("position")){
				String positionKeyWord=request.getParameter("positionKeyWord");
				if(null != positionKeyWord && positionKeyWord.trim().length()>0){
					parameter.put("filter_LIKE_positionName", positionKeyWord);
					parameter.put("filter_LIKE_positionDesc", positionKeyWord);	
				}

				// Position uses a four-element bean with no application id: page, parameters,
				// language, org identity.
				Muti4Bean<Map<String, Object>, Map<String, Object>,String,String> mb = new Muti4Bean<Map<String, Object>, Map<String, Object>,String,String>(page, parameter, languageCode,orgId ) ;
	            String url = RestClientConfig.getRestHost("sysresource") + _baseUrl + "getSysPosition/v1";
	            ResponseMsg<Map<String, Object>> responseMsg =
	                    RestClient.doPost(url, mb, new GenericType<ResponseMsg<Map<String, Object>>>(){});
	            if (responseMsg.getRetCode().equals("200")) {
	            	resultMap =  responseMsg.getResponseBody();
	            } else {
	                log.error("url:" + url + ",error:" + responseMsg.getErrorDesc());
	            }
			}
			// An unknown type or a non-200 reply leaves resultMap empty, so total and rows are
			// both null.
			mav.addObject("total", resultMap.get("recordTotal"));
		    mav.addObject("rows",resultMap.get("dataList"));
		}else{
			// Without a type the grid gets rows set to 0 and no total.
			mav.addObject("rows", 0);
		}
		
		return mav;
		
	}
	
	//对象转换为json串
	private String jsonObjectToString(Object object){
		// A new ObjectMapper is built per call; any serialization exception is printed and the
		// method returns an empty string instead of throwing.
		ObjectMapper mapper=new ObjectMapper();
		try {
			return  mapper.writeValueAsString(object);
		} catch (JsonGenerationException e) {
			e.printStackTrace();
		} catch (JsonMappingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return "";
	}
}
