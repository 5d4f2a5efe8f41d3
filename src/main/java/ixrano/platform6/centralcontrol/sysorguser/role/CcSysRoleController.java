/*
 * Serves the role-management page under /cc/sysrole and relays role and user-role operations to
 * the remote "sysuser" REST service. Most handlers read request parameters (a JSON "datas" array,
 * "page"/"rows" paging values and free-form filter fields) and wrap them in Muti1Bean, Muti2Bean
 * or Muti3Bean envelopes, usually with the current org identity from SessionHelper. They POST the
 * envelope through RestClient and report success only when retCode is "200"; otherwise they log
 * the URL and errorDesc and report failure. The two Excel export handlers fill export objects for
 * the "excel.down" view, using lookup lists from SysLookupAPI to turn validFlag and usageModifier
 * codes into names in the cookie's language. The server export reuses getSysRoleListByPage1 to
 * fetch and translate every matching role.
 */
package ixrano.platform6.centralcontrol.sysorguser.role;

import ixrano.platform6.api.session.SessionHelper;
import ixrano.platform6.api.session.SessionParam;
import ixrano.platform6.api.syslookup.SysLookupAPI;
import ixrano.platform6.api.syslookup.dto.SysLookupSimpleVo;
import ixrano.platform6.api.sysuser.SysDeptAPI;
import ixrano.platform6.api.sysuser.SysRoleAPI;
import ixrano.platform6.api.sysuser.SysUserAPI;
import ixrano.platform6.api.sysuser.SysUserDeptPositionAPI;
import ixrano.platform6.api.sysuser.dto.SysDept;
import ixrano.platform6.api.sysuser.dto.SysRole;
import ixrano.platform6.api.sysuser.dto.SysUser;
import ixrano.platform6.commons.utils.ComUtil;
import ixrano.platform6.commons.utils.JsonHelper;
import ixrano.platform6.commons.utils.PojoUtil;
import ixrano.platform6.core.dao.Paging;
import ixrano.platform6.core.excel.export.CilentExcelExport;
import ixrano.platform6.core.excel.export.ServerExcelExport;
import ixrano.platform6.core.excel.export.entity.DataGridHeader;
import ixrano.platform6.core.excel.export.inf.IFormatField;
import ixrano.platform6.core.properties.PlatformConstant;
import ixrano.platform6.core.rest.client.RestClient;
import ixrano.platform6.core.rest.client.RestClientConfig;
import ixrano.platform6.core.rest.msg.Muti1Bean;
import ixrano.platform6.core.rest.msg.Muti2Bean;
import ixrano.platform6.core.rest.msg.Muti3Bean;
import ixrano.platform6.core.rest.msg.ResponseMsg;

import com.fasterxml.jackson.core.type.TypeReference;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.ws.rs.core.GenericType;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.ui.ModelMap;
import org.springframework.util.Assert;
import org.springframework.web.bind.ServletRequestBindingException;
import org.springframework.web.bind.ServletRequestUtils;
import org.springframework.web.bind.annotation.CookieValue;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.servlet.ModelAndView;

/**
 * 系统角色管理控制器
 *
 */
@Controller
@RequestMapping(value = "/cc/sysrole")
public class CcSysRoleController {
	
	private static final Logger log = LoggerFactory.getLogger(CcSysRoleController.class);
	
    /**
     * Role API used directly only by getSysRoleList; the other role operations go through
     * RestClient to the sysuser host instead.
     */
    @Autowired(required = true)
    private SysRoleAPI sysRoleLoader;

    /**
     * Supplies the PLATFORM_VALID_FLAG and PLATFORM_USAGE_MODIFIER code lists that
     * getSysRoleListByPage1 and toClientExport use to replace stored codes with display names.
     */
    @Autowired
    private SysLookupAPI sysLookupAPI;

    /**
     * Used by getUerListByRoleId to find each listed user's chief department.
     */
    @Autowired
    private SysUserDeptPositionAPI sysUserDeptPositionAPI;

    /**
     * Resolves the chief department's name in the requested language for getUerListByRoleId.
     */
    @Autowired
    private SysDeptAPI sysDeptAPI;

    /**
     * Queried in-process by getUserListByCondition, which unlike the other list handlers does not
     * go through RestClient.
     */
    @Autowired
    private SysUserAPI sysUserAPI;

    /**
     * 直接跳转到系统角色管理的页面
     */
    @RequestMapping("/sysroleinfo")
    public ModelAndView toSysRoleManager(HttpServletRequest request) {
        ModelAndView mav = new ModelAndView();
        // ComUtil.getExtView turns the platform view path into the resolved view name; no model
        // data is added, so the page loads its grid data through the other handlers.
        mav.setViewName(ComUtil.getExtView("ixrano/platform6/centralcontrol/sysrole/sysrole"));
        return mav;
    }

    /**
     * 保存角色信息
     */
    @RequestMapping("/saveSysRole")
    public ModelAndView saveSysRole(HttpServletRequest request) {
        ModelAndView mav = new ModelAndView();
        try {
            String datas = request.getParameter("datas");
            // The "datas" parameter must be a JSON array of SysRole objects; missing or malformed
            // JSON makes readValue throw, and the catch below turns that into a failure result
            // carrying the parser's message.
            List<SysRole> list = JsonHelper.getInstance().readValue(datas, new TypeReference<List<SysRole>>() {
            });
            // The org identity travels as the envelope's second element so the remote
            // insert-or-update is scoped to the caller's organisation.
            Muti2Bean<Collection<SysRole>,String> mb = new Muti2Bean(list,
                    SessionHelper.getCurrentOrgIdentity(request));
            String url = RestClientConfig.getRestHost("sysuser")
				+"/api/platform6/sysorguser/SysRole/insertOrUpdateSysRoleJSP/v1";
            ResponseMsg<String> responseMsg  = RestClient.doPost(url, mb, new GenericType<ResponseMsg<String>>() {});
            // Any retCode other than the string "200" is turned into an exception so that it
            // shares the catch block's failure reporting with parse errors.
            if (!responseMsg.getRetCode().equals("200")) {
            	log.error("url:" + url + ",error:" + responseMsg.getErrorDesc());
				throw new Exception(responseMsg.getErrorDesc());
			}
            // The page receives the enum's ordinal number, not its name, so reordering
            // PlatformConstant.OpResult would change the values the client sees.
            mav.addObject("result", PlatformConstant.OpResult.success.ordinal());
        } catch (Exception e) {
            mav.addObject("result", PlatformConstant.OpResult.failure.ordinal());
            // For a remote failure this message is the service's errorDesc; for local errors it is
            // the exception's own message.
            mav.addObject("msg", e.getMessage());
        }
        return mav;
    }

    /**
     * 删除角色信息
     */
    @RequestMapping("/deleteSysRole")
    public ModelAndView deleteSysRole(HttpServletRequest request) {
        ModelAndView mav = new ModelAndView();
        try {
            String datas = request.getParameter("datas");
            List<SysRole> list = JsonHelper.getInstance().readValue(datas, new TypeReference<List<SysRole>>() {
            });
            // Deletion sends only the parsed role list, with no org identity, so which roles are
            // removed depends entirely on the objects in "datas".
            Muti1Bean<Collection<SysRole>> mb = new Muti1Bean(list);
            String url = RestClientConfig.getRestHost("sysuser")
				+"/api/platform6/sysorguser/SysRole/deleteSysRoles/v1";
            ResponseMsg<String> responseMsg  = RestClient.doPost(url, mb, new GenericType<ResponseMsg<String>>() {});
            if (!responseMsg.getRetCode().equals("200")) {
            	log.error("url:" + url + ",error:" + responseMsg.getErrorDesc());
				throw new Exception(responseMsg.getErrorDesc());
			}
            mav.addObject("result", PlatformConstant.OpResult.success.ordinal());
        } catch (Exception e) {
            mav.addObject("result", PlatformConstant.OpResult.failure.ordinal());
            mav.addObject("msg", e.getMessage());
        }
        return mav;
    }

    /**
     * 分页列出系统角色信息
     */
    @RequestMapping("/getSysRoleListByPage")
    @ResponseBody
    public Map<String, Object> getSysRoleListByPage(HttpServletRequest request) {
        Map<String, Object> map = new HashMap<String, Object>();
        try {
            String pageStr = request.getParameter("page");
            String rowsStr = request.getParameter("rows");
            // A missing or non-numeric "page" or "rows" makes parseInt throw
            // NumberFormatException, which the catch reports as failure with the generic message.
            int pageNo = Integer.parseInt(pageStr);
            int pageSize = Integer.parseInt(rowsStr);
            Paging<SysRole> page = new Paging<SysRole>();
            page.setPageNo(pageNo);
            page.setPageSize(pageSize);
			Map<String, Object> parameter = new HashMap<String, Object>();
            // Every parameter except page and rows is forwarded as a query criterion, empty values
            // included; for example ?page=2&rows=20&roleName=&sort=x sends {roleName: "", sort:
            // "x"}.
            Enumeration<?> names = request.getParameterNames();
            while (names.hasMoreElements()) {
                String key = (String) names.nextElement();
                if (!key.equals("page") && !key.equals("rows")) {
                    parameter.put(key, request.getParameter(key));
                }
            }
    		Muti3Bean<Paging<SysRole>,Map<String, Object>,String> mb = new Muti3Bean(page,parameter,SessionHelper.getCurrentOrgIdentity(request));
    		String url = RestClientConfig.getRestHost("sysuser")
					+"/api/platform6/sysorguser/SysRole/getPageList/v1";
			
    		ResponseMsg<Paging<SysRole>> responseMsg  = RestClient.doPost(url, mb, new GenericType<ResponseMsg<Paging<SysRole>>>() {});
    		// On success the local page is replaced by the service's result; the pageNo and
    		// pageSize set above only travel as the request.
    		if(responseMsg.getRetCode().equals("200")){
    			page = responseMsg.getResponseBody();
    		} else {
    			log.error("url:" + url + ",error:" + responseMsg.getErrorDesc());
    			throw new Exception(responseMsg.getErrorDesc());
    		}
            // A null page or a zero total yields total 0 and an empty list, so the grid always
            // gets an array for "rows" rather than null.
            if (null != page && page.getTotalCount() > 0) {
                map.put("total", page.getTotalCount());
                map.put("rows", page.getResult());
            } else {
                map.put("total", 0);
                map.put("rows", new ArrayList<Map<String, Object>>());
            }
            map.put("result", PlatformConstant.OpResult.success.ordinal());
        } catch (Exception e) {
            map.put("result", PlatformConstant.OpResult.failure.ordinal());
            // The exception detail is not returned here, only a fixed message, unlike saveSysRole
            // and deleteSysRole.
            map.put("msg", "后台处理异常,请联系管理员！");
        }
        return map;
    }

    /**
     * 根据条件列出系统角色信息
     */
    public Collection<Map<String, Object>> getSysRoleListByPage1(HttpServletRequest request,
            @CookieValue(value = "P_L_CODE", defaultValue = "zh_CN") String langcode) {
        // Page 1 with Integer.MAX_VALUE rows asks the service for every matching role in one call,
        // which is what the server-side export needs.
        int pageNo = 1;
        int pageSize = Integer.MAX_VALUE;
        Paging<SysRole> page = new Paging<SysRole>();
        page.setPageNo(pageNo);
        page.setPageSize(pageSize);
		Map<String, Object> parameter = new HashMap<String, Object>();
        Enumeration<?> names = request.getParameterNames();
        while (names.hasMoreElements()) {
            String key = (String) names.nextElement();
            // Only non-empty parameters whose name contains "filter" are kept; for example
            // ?filter_roleName=adm&sort=x&filter_code= sends just {filter_roleName: "adm"}.
            if (!key.equals("page") && !key.equals("rows") && !"".equals(request.getParameter(key))
                    && null != request.getParameter(key) && key.indexOf("filter") >= 0) {
                parameter.put(key, request.getParameter(key));
            }
        }
		// The org identity is read once and passed as the third envelope element, matching the
		// paged listing.
		String orgIdentity = SessionHelper.getCurrentOrgIdentity(request);
		Muti3Bean<Paging<SysRole>,Map<String, Object>,String> mb = new Muti3Bean(page,parameter,orgIdentity);
		String url = RestClientConfig.getRestHost("sysuser")
				+"/api/platform6/sysorguser/SysRole/getPageList/v1";
		
		ResponseMsg<Paging<SysRole>> responseMsg  = RestClient.doPost(url, mb, new GenericType<ResponseMsg<Paging<SysRole>>>() {});
		if(responseMsg.getRetCode().equals("200")){
			page = responseMsg.getResponseBody();
			List<SysRole> list = page.getResult();
		       
	        // Each role becomes a plain map keyed by the grid's field names, which the server
	        // export writes column by column.
	        List<Map<String, Object>> p = new ArrayList<Map<String, Object>>(list.size());
	        // The lookup lists are fetched once per call, before the loop, and reused for every
	        // role, in the language from the P_L_CODE cookie.
	        Collection<SysLookupSimpleVo> validFlagLookupList = sysLookupAPI
	                .getLookUpListByTypeByAppIdWithLg("PLATFORM_VALID_FLAG", RestClientConfig.systemid, langcode);

	        Collection<SysLookupSimpleVo> lookupList = sysLookupAPI
	                .getLookUpListByTypeByAppIdWithLg("PLATFORM_USAGE_MODIFIER", RestClientConfig.systemid, langcode);

	        for (SysRole sysRole : list) {
	            Map<String, Object> map = new HashMap<String, Object>();
	            map.put("roleName", sysRole.getRoleName());
	            map.put("roleCode", sysRole.getRoleCode());
	            map.put("sysDeptName", sysRole.getSysDeptName());
	            // The "sysApplicationId" key carries the application name, not an id, so the
	            // exported column shows a readable value.
	            map.put("sysApplicationId", sysRole.getSysApplicationName());
	            map.put("desc", sysRole.getDesc());
	            map.put("orderBy", sysRole.getOrderBy());
	            String validFlag = sysRole.getValidFlag();
	            // Linear scan for the first lookup entry whose code equals the role's flag; when
	            // none matches the raw code is kept, so a role with code X and a lookup entry X to
	            // N exports N, while an unknown code exports as itself.
	            for (SysLookupSimpleVo sysLookupSimpleVo : validFlagLookupList) {
	                if (sysLookupSimpleVo.getLookupCode().equals(validFlag)) {
	                    validFlag = sysLookupSimpleVo.getLookupName();
	                    break;
	                }
	            }
	            map.put("validFlag", validFlag);
	            String usageModifier = sysRole.getUsageModifier();

	            // Same replacement for the usage modifier: the first matching lookup name wins and
	            // an unmatched code passes through unchanged.
	            for (SysLookupSimpleVo sysLookupSimpleVo : lookupList) {
	                if (sysLookupSimpleVo.getLookupCode().equals(usageModifier)) {
	                    usageModifier = sysLookupSimpleVo.getLookupName();
	                    break;
	                }
	            }
	            map.put("usageModifier", usageModifier);
	            p.add(map);
	        }
	        return p;
		} else {
			log.error("url:" + url + ",error:" + responseMsg.getErrorDesc());
		}
		// A non-200 response is only logged, and the caller receives null instead of a list.
		return null;
    }

    /**
     * 获取当前应用的系统角色列表
     */
    @RequestMapping("/getSysRoleList")
    public List<SysRole> getSysRoleList(HttpServletRequest request) {
        // Roles are loaded for the application id held in the session, not for an id sent in the
        // request.
        List<SysRole> roleDto = sysRoleLoader.getAllSysRolesByAppId(SessionHelper.getApplicationId());
        List<SysRole> result = new ArrayList<SysRole>(roleDto.size());
        for (SysRole sysRole : roleDto) {
            SysRole role = new SysRole();
            // A new SysRole is created for each loaded role and filled by PojoUtil.copyProperties
            // before being added to the result.
            PojoUtil.copyProperties(role, sysRole);
            result.add(role);
        }
        return result;
    }

    /**
     * 根据角色ID分页查询用户信息
     */
    @RequestMapping("/getUerListByRoleId")
    public ModelAndView getUerListByRoleId(HttpServletRequest request,
            @CookieValue(value = "P_L_CODE", defaultValue = "zh_CN") String langcode) {
        ModelAndView mv = new ModelAndView();
        // These zeros are only placeholders; a missing or non-integer "page" or "rows" leaves
        // through the early return below with an empty grid.
        int pageNo = 0;
        int pageSize = 0;
        try {
            pageNo = ServletRequestUtils.getRequiredIntParameter(request, "page");
            pageSize = ServletRequestUtils.getRequiredIntParameter(request, "rows");
        } catch (ServletRequestBindingException e) {
            // This early return adds no "result" entry, only an empty total and rows.
            mv.addObject("total", 0);
            mv.addObject("rows", new ArrayList<Map<String, Object>>());
            return mv;
        }
        Paging<SysUser> page = new Paging<SysUser>();
        page.setPageNo(pageNo);
        page.setPageSize(pageSize);
        page.setAutoCount(true);
		Map<String, Object> parameter = new HashMap<String, Object>();
        @SuppressWarnings("rawtypes")
        Enumeration names = request.getParameterNames();
        while (names.hasMoreElements()) {
            String key = (String) names.nextElement();
            // Unlike the role listing, empty parameter values are dropped here, so a blank search
            // field does not become a criterion.
            if (!key.equals("page") && !key.equals("rows") && request.getParameter(key) != null
                    && !"".equals(request.getParameter(key))) {
                parameter.put(key, request.getParameter(key));
            }
        }
    	// This envelope carries no org identity; the remote query receives only the paging object
    	// and the remaining parameters.
    	Muti2Bean<Paging<SysUser>, Map<String, Object>> mb = new Muti2Bean<Paging<SysUser>, Map<String, Object>>(page, parameter);
		String url = RestClientConfig.getRestHost("sysuser")
				+"/api/platform6/sysorguser/SysRole/getSysUserListByRoldIdAndPage/v1";

		ResponseMsg<Paging<SysUser>> responseMsg = RestClient.doPost(url, mb, new GenericType<ResponseMsg<Paging<SysUser>>>() {});
		if(responseMsg.getRetCode().equals("200")){
			page = responseMsg.getResponseBody();
			List<SysUser> list = page.getResult();
			for (SysUser sysUser : list) {
                // Photo and signature are cleared on every returned user so those fields go back
                // to the page empty.
                sysUser.setPhoto(null);
                sysUser.setSign(null);
                // Each listed user costs one chief-department lookup, plus one name lookup when a
                // department is found; users without a chief department keep their existing dept
                // fields.
                SysDept sysDept = sysUserDeptPositionAPI.getChiefDeptBySysUserId(sysUser.getId());
                if (sysDept != null) {
                    sysUser.setDeptCode(sysDept.getDeptCode());
                    sysUser.setDeptName(sysDeptAPI.getSysDeptNameBySysDeptId(sysDept.getId(), langcode));
                }
            }
			// On success no "result" key is set; callers see only total and rows in both branches.
			mv.addObject("total", page.getTotalCount());
            mv.addObject("rows", list);
		} else {
			log.error("url:" + url + ",error:" + responseMsg.getErrorDesc());
			mv.addObject("total", 0);
            mv.addObject("rows", new ArrayList<Map<String, Object>>());
		}
		return mv;
    }

    /**
     * 用户角色关系的保存
     */
    @RequestMapping("/saveUserRole")
    public ModelAndView saveUserRole(HttpServletRequest request) {
        ModelAndView mav = new ModelAndView();
        String sysUserIds = request.getParameter("ids");
        String roleIds = request.getParameter("roleIds");
        String appId = request.getParameter("appId");
        String url="";
        // Assert.hasText throws IllegalArgumentException for a null, empty or blank roleIds, and
        // this call sits outside any try, so the error leaves the handler instead of becoming a
        // failure result.
        Assert.hasText(roleIds, "参数不正确！");
        Map<String,Object> map = new HashMap<String,Object>();
        // The raw "ids" string is sent under "userId" unchanged; it may be null, since only
        // roleIds is checked.
        map.put("userId", sysUserIds );
        map.put("roleIds", roleIds );
        map.put("applicationId", appId );
        // The org identity is added so the remote insert is scoped to the caller's organisation.
        map.put("orgId", SessionHelper.getCurrentOrgIdentity(request));
		url = RestClientConfig.getRestHost("sysuser")
				+"/api/platform6/sysorguser/SysRole/insertUserRole/v1";
        ResponseMsg<String> responseMsg = RestClient.doPost(url, map, new GenericType<ResponseMsg<String>>() { });
        if(responseMsg.getRetCode().equals("200")){
        	mav.addObject("result", PlatformConstant.OpResult.success.ordinal());
        } else {
        	log.error("url:" + url + ",error:" + responseMsg.getErrorDesc());
			mav.addObject("result", PlatformConstant.OpResult.failure.ordinal());
			// The page gets a fixed message, while the service's errorDesc only reaches the log.
			mav.addObject("msg", "后台处理异常,请联系管理员！");
        }
        return mav;
    }

    /**
     * 删除选择的用户角色关系
     */
    @RequestMapping("/deleteUserRole")
    public ModelAndView deleteUserRole(HttpServletRequest request) {
        ModelAndView mav = new ModelAndView();
        try {
            String datas = request.getParameter("datas");
            String roleId = request.getParameter("roleId");
            String appId = request.getParameter("appId");
            // Here the assertion is inside the try, so a blank roleId returns a failure result
            // whose message is the assertion text.
            Assert.hasText(roleId, "参数不正确！");
            List<SysUser> list = JsonHelper.getInstance().readValue(datas, new TypeReference<List<SysUser>>() {
            });
            // The envelope order is users, role id, app id; appId is passed even when absent, in
            // which case it is null.
            Muti3Bean<List<SysUser>,String,String> mb = new Muti3Bean(list,roleId,appId);
            String url = RestClientConfig.getRestHost("sysuser")
				+"/api/platform6/sysorguser/SysRole/deleteUserRolesJSP/v1";
           ResponseMsg<String> responseMsg = RestClient.doPost(url, mb, new GenericType<ResponseMsg<String>>() {});
           if (!responseMsg.getRetCode().equals("200")) {
        	   log.error("url:" + url + ",error:" + responseMsg.getErrorDesc());
				throw new Exception(responseMsg.getErrorDesc());
			}
            mav.addObject("result", PlatformConstant.OpResult.success.ordinal());
        } catch (Exception e) {
            mav.addObject("result", PlatformConstant.OpResult.failure.ordinal());
            mav.addObject("msg", e.getMessage());
        }
        return mav;
    }

    /**
     * 根据条件列出用户信息
     */
    @RequestMapping("/getUserListByCondition")
    public ModelAndView getUserListByCondition(HttpServletRequest request) {
        ModelAndView mv = new ModelAndView();
        try {
            String pageStr = request.getParameter("page");
            String rowsStr = request.getParameter("rows");
            int pageNo = Integer.parseInt(pageStr);
            int pageSize = Integer.parseInt(rowsStr);
            Paging<SysUser> page = new Paging<SysUser>();
            page.setPageNo(pageNo);
            page.setPageSize(pageSize);
            page.setAutoCount(true);
			Map<String, Object> parameter = new HashMap<String, Object>();
            // As in the paged role listing, every parameter except page and rows becomes a
            // criterion, empty values included.
            Enumeration names = request.getParameterNames();
            while (names.hasMoreElements()) {
                String key = (String) names.nextElement();
                if (!key.equals("page") && !key.equals("rows")) {
                    parameter.put(key, request.getParameter(key));
                }
            }
    		// Runs before getPageList with the names of the two language-code parameters; the
    		// query below is made only after this call.
    		SessionParam.makeSessionParam(request, new String[]{"systemDefaultLanguageCode", "currentLanguageCode"});
    		page = sysUserAPI.getPageList(page,parameter);
			List<SysUser> list = page.getResult();
			// The result list is null-checked before clearing photo and signature, so an empty
			// page does not fail the loop.
			if(list != null){
				for (SysUser sysUser : list) {
                    sysUser.setPhoto(null);
                    sysUser.setSign(null);
                }
			}
			// A page with a zero total returns an empty rows list even if the service returned
			// rows.
			if (null != page && page.getTotalCount() > 0) {
                mv.addObject("total", page.getTotalCount());
                mv.addObject("rows", list);
            } else {
                mv.addObject("total", 0);
                mv.addObject("rows", new ArrayList<Map<String, Object>>());
            }
            mv.addObject("result", PlatformConstant.OpResult.success.ordinal());
        } catch (Exception e) {
            mv.addObject("result", PlatformConstant.OpResult.failure.ordinal());
            mv.addObject("msg", "后台处理异常,请联系管理员！");
        }
        return mv;
    }

    /**
     * (客户端导出)获取到相关的数据 并跳转到客户端导出页面
     */
    @RequestMapping("/exportClient")
    public String toClientExport(HttpServletRequest request, ModelMap map,
                                 @CookieValue(value = "P_L_CODE", defaultValue = "zh_CN") String langcode) {
        // Each export setting has a default, so a bare request still exports with file name
        // "导出excel", sheet "sheet1" and a row-number column.
        String fileName = ServletRequestUtils.getStringParameter(request, "fileName", "导出excel");
        String dataGridheaders = ServletRequestUtils.getStringParameter(request, "dataGridFields", "");
        boolean hasRowNum = ServletRequestUtils.getBooleanParameter(request, "hasRowNum", true);
        String unContainFields = ServletRequestUtils.getStringParameter(request, "unContainFields", "");
        // Client export writes exactly the rows the page posts in "datas"; nothing is queried
        // again here.
        String datas = ServletRequestUtils.getStringParameter(request, "datas", "");
        String sheetName = ServletRequestUtils.getStringParameter(request, "sheetName", "sheet1");
        CilentExcelExport clientExp = new CilentExcelExport();
        clientExp.setFileName(fileName);
        clientExp.setSheetName(sheetName);
        clientExp.setHasRowNum(hasRowNum);
        clientExp.setUnexportColumn(unContainFields);
        clientExp.setDataGridHeaders(dataGridheaders);
        Collection<SysLookupSimpleVo> lookupList = sysLookupAPI
                .getLookUpListByTypeByAppIdWithLg("PLATFORM_USAGE_MODIFIER", RestClientConfig.systemid, langcode);
        // Code-to-name maps are built once so the formatter below can translate each cell with a
        // map lookup.
        final Map<String, String> mapRoleType = new HashMap<String, String>(lookupList.size());
        for (SysLookupSimpleVo v : lookupList) {
            mapRoleType.put(v.getLookupCode(), v.getLookupName());
        }
        Collection<SysLookupSimpleVo> validFlagLookupList = sysLookupAPI
                .getLookUpListByTypeByAppIdWithLg("PLATFORM_VALID_FLAG", RestClientConfig.systemid, langcode);
        final Map<String, String> mapValidFlag = new HashMap<String, String>(lookupList.size());
        for (SysLookupSimpleVo sysLookupSimpleVo : validFlagLookupList) {
            mapValidFlag.put(sysLookupSimpleVo.getLookupCode(),sysLookupSimpleVo.getLookupName());
        }
        // The formatter runs per cell: a null value becomes an empty string, while the
        // usageModifier and validFlag columns are replaced by the mapped name, which is null when
        // the code has no lookup entry.
        clientExp.setFormatField(new IFormatField() {
            @Override
            public String formatField(DataGridHeader header, Map<String, Object> data, String field) {
                String result = "";
                if (null != data.get(field)) {
                    // Every other field is written as its toString text.
                    result = data.get(field).toString();
                    if ("usageModifier".equals(field)) {
                        result = mapRoleType.get(data.get(field));
                    }else if("validFlag".equals(field)) {
                        result = mapValidFlag.get(data.get(field));
                    }
                }
                return result;
            }
        });

        clientExp.setData(datas);
        // The view registered as "excel.down" reads the filled export object from the "export"
        // model attribute.
        map.addAttribute("export", clientExp);
        return "excel.down";
    }

    /**
     * (服务器端导出)获取到相关的数据 并跳转到导出页面
     */
    @RequestMapping("/exportServer")
    public String toServerExport(HttpServletRequest request, ModelMap map,
                                 @CookieValue(value = "P_L_CODE", defaultValue = "zh_CN") String langcode) throws Exception {
        String fileName = ServletRequestUtils.getStringParameter(request, "fileName", "导出excel");
        String dataGridheaders = ServletRequestUtils.getStringParameter(request, "dataGridFields", "");
        boolean hasRowNum = ServletRequestUtils.getBooleanParameter(request, "hasRowNum", true);
        String unContainFields = ServletRequestUtils.getStringParameter(request, "unContainFields", "");
        String sheetName = ServletRequestUtils.getStringParameter(request, "sheetName", "sheet1");
        ServerExcelExport serverExp = new ServerExcelExport();
        serverExp.setFileName(fileName);
        serverExp.setSheetName(sheetName);
        serverExp.setHasRowNum(hasRowNum);
        serverExp.setUnexportColumn(unContainFields);
        serverExp.setDataGridHeaders(dataGridheaders);
        // The rows come from getSysRoleListByPage1 with this export request's own parameters, so
        // only parameters named with "filter" narrow the export; the codes are already translated
        // there, which is why no formatter is set here.
        Collection<Map<String, Object>> data = getSysRoleListByPage1(request, langcode);
        serverExp.setData(data);
        map.addAttribute("export", serverExp);
        // Both export handlers share the "excel.down" view and differ only in the export object
        // placed under "export".
        return "excel.down";
    }

}
