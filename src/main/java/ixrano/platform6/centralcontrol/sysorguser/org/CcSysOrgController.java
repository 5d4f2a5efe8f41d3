/*
 * Backs the organization-management screens under /cc/sysorg by rendering the page, building org
 * and department trees, listing, saving, toggling and deleting organizations. Most handlers pack
 * request parameters and session values into Muti*Bean envelopes, post them to the "sysuser" REST
 * host, and put the reply in a ModelAndView. That ModelAndView carries "result" (the ordinal of
 * OpResult success or failure), an optional "msg" and a data key. The tree handlers build TreeNode
 * lists with HTML-escaped labels; searchOrg links flat nodes through _parentId and lets TreeUtils
 * nest them under "root". doSaveValidFlag walks the hierarchy locally through orgAPI and deptAPI,
 * collecting one map per affected node, then sends the whole list in a single call, while
 * saveSysOrg notifies any SysMultiOrgEvent listeners after an update.
 */
package ixrano.platform6.centralcontrol.sysorguser.org;

import ixrano.platform6.api.session.SessionHelper;
import ixrano.platform6.api.session.SessionParam;
import ixrano.platform6.api.syslanguage.SysLanguageAPI;
import ixrano.platform6.api.sysprofile.SysProfileAPI;
import ixrano.platform6.api.sysuser.SysDeptAPI;
import ixrano.platform6.api.sysuser.SysMultiOrgEvent;
import ixrano.platform6.api.sysuser.SysOrgAPI;
import ixrano.platform6.api.sysuser.dto.SysDept;
import ixrano.platform6.api.sysuser.dto.SysDeptTl;
import ixrano.platform6.api.sysuser.dto.SysOrg;
import ixrano.platform6.api.sysuser.dto.SysOrgDeptVo;
import ixrano.platform6.api.sysuser.dto.SysOrgTl;
import ixrano.platform6.api.sysuser.dto.SysOrgVo;
import ixrano.platform6.commons.utils.ComUtil;
import ixrano.platform6.commons.utils.PojoUtil;
import ixrano.platform6.commons.utils.web.TreeNode;
import ixrano.platform6.commons.utils.web.TreeUtils;
import ixrano.platform6.core.properties.PlatformConstant;
import ixrano.platform6.core.rest.client.RestClient;
import ixrano.platform6.core.rest.client.RestClientConfig;
import ixrano.platform6.core.rest.msg.Muti1Bean;
import ixrano.platform6.core.rest.msg.Muti2Bean;
import ixrano.platform6.core.rest.msg.Muti3Bean;
import ixrano.platform6.core.rest.msg.Muti4Bean;
import ixrano.platform6.core.rest.msg.ResponseMsg;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.ws.rs.core.GenericType;

import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.util.Assert;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.util.HtmlUtils;
import org.springframework.web.util.UriUtils;
import org.springframework.web.util.WebUtils;

/**
 * 功能描述：组织机构Controller
 */
@Controller
@RequestMapping("/cc/sysorg")
public class CcSysOrgController{

	@Autowired
	private SysProfileAPI sysProfileAPI;
	@Autowired
	private SysLanguageAPI sysLanguageAPI;
	/**
	 * Optional listeners: required=false leaves this null when no SysMultiOrgEvent bean exists,
	 * which is why saveSysOrg checks for null before each loop.
	 */
	@Autowired(required = false)
	private List<SysMultiOrgEvent> sysMultiOrgEvents;
	/**
	 * Used only by the local status walk in getDeptsByPid and getOrgsByPid.
	 */
	@Autowired
	private SysDeptAPI deptAPI;
	/**
	 * Used only by getOrgsByPid to load an org and its sub-orgs.
	 */
	@Autowired
	private SysOrgAPI orgAPI;
	/**
	 * 进入组织管理页面
	 *
	 * @param request     HttpServletRequest
	 * @param reponse     HttpServletResponse
	 * @return ModelAndView
	 */
	@RequestMapping(value = "/sysorginfo")
	public ModelAndView toSysOrgList(HttpServletRequest request, HttpServletResponse reponse) {
		// The view name is resolved through ComUtil.getExtView; nothing is added to the model, so
		// the page loads its data through the other handlers.
		ModelAndView mav = new ModelAndView(ComUtil.getExtView("ixrano/platform6/centralcontrol/sysorg/sysorg"));
		return mav;
	}

	/**
	 * 获取选择组织/部门的列表
	 *
	 * @return ModelAndView
	 * @throws Exception
	 */
	@RequestMapping("/getChildOrgDeptByIdAndOrgId")
	public ModelAndView getChildOrgDeptByIdAndOrgId(HttpServletRequest request) throws Exception {

		// An empty or absent id means the first load, whose reply is one root org node; a
		// non-empty id names the node being expanded, and its children are returned instead.
		String id = request.getParameter("id");
		String type = request.getParameter("type");
		// _status is forwarded to the remote tree builder only when present, inside sessionParam.
		String _status = request.getParameter("_status");
		ModelAndView mv = new ModelAndView();
		List<TreeNode> reList = new ArrayList<TreeNode>();
		try {
			// sessionParam carries both language codes and the current org to the remote builder,
			// which receives it unchanged.
			Map<String, Object> sessionParam = SessionParam.makeSessionParam(request, "systemDefaultLanguageCode", "currentLanguageCode", "currentOrgId");
			if(_status != null){
				sessionParam.put("_status", _status);
			}
			int level = 1;
			int firstLevel = 1;
			String parentId = id;
			HttpSession session = request.getSession();
			// Admins start the tree at ORG_ROOT, the whole hierarchy; other users start at their
			// own org identity.
			Boolean isAdmin = (Boolean) session.getAttribute("USER_ADMIN");
			String currentOrgId = SessionHelper.getCurrentOrgIdentity(request);
			// The root label is fetched in the system default language, not the user's current
			// language.
			String languageCode = SessionHelper.getSystemDefaultLanguageCode();
			List<TreeNode> nodes = new ArrayList<TreeNode>();
			if(isAdmin){
				currentOrgId = "ORG_ROOT";
			}
			if(StringUtils.isEmpty(id)) {
				Map<String, Object> currentOrgMap = getSysOrgByIdRest(currentOrgId,languageCode);
				String orgId = (String) currentOrgMap.get("ID");
				String orgName = (String) currentOrgMap.get("ORG_NAME");
				TreeNode orgNode = new TreeNode();
				orgNode.setId(orgId);
				orgNode.setText(HtmlUtils.htmlEscape(orgName));
				// The root node's attributes are forced to type org, IS_MUL_ORG Y and VALID_FLAG
				// 1, whatever the service returned for them.
				currentOrgMap.put("type", "org");
				currentOrgMap.put("IS_MUL_ORG", "Y");
				currentOrgMap.put("VALID_FLAG", "1");
				orgNode.setAttributes(currentOrgMap);
				orgNode.setIconCls("icon-org");
				parentId = currentOrgId;
				// With firstLevel at 1, level becomes 0 here, so the else branch runs: the root is
				// sent closed and its children are fetched by a later call that passes the root's
				// id.
				level = firstLevel-1;

				if(level > 0) {
					// The flag is true only when type is exactly "dept"; it is sent to the service
					// under the name "equals".
					List<TreeNode> tempNodes = recurGetAdminOrgDeptByIdRestForOrg(parentId, level,
							"dept".equals(type), isAdmin, currentOrgId, languageCode, sessionParam);
					orgNode.getChildren().addAll(tempNodes);
				}else{
					orgNode.setState("closed");
				}
				nodes.add(orgNode);
			}else{
				// On expansion level stays 1 and parentId is the clicked node; the list the
				// service returns becomes the reply, or null on a non-200 code.
				nodes = recurGetAdminOrgDeptByIdRestForOrg(parentId, level,
						"dept".equals(type), isAdmin, currentOrgId, languageCode, sessionParam);
			}
			reList = nodes;
			// result is the enum ordinal, not its name, so the client compares numbers.
			mv.addObject("result", PlatformConstant.OpResult.success.ordinal());
		} catch (Exception e) {
			// Any exception, local or remote, becomes a failure with its message prefixed; reList
			// is still the empty list it started as.
			mv.addObject("result", PlatformConstant.OpResult.failure.ordinal());
			mv.addObject("msg", "后台处理异常，" + e.getMessage());
		}
		// data is set on both paths, so a failed call still returns an empty list.
		mv.addObject("data", reList);
		return mv;
	}

	/**
	 * 获取组织下的部门或者部门下的部门
	 * @param request
	 * @return
	 */
	@RequestMapping({ "/getSysOrgDeptList" })
	public ModelAndView getSysOrgDeptList(HttpServletRequest request) {
		ModelAndView mav = new ModelAndView();
		// Only non-empty parentId and orgId are put in the map, so a missing filter is left out
		// instead of being sent as a blank string.
		Map<String,String> parameter = new HashMap<>();
		String parentId=request.getParameter("parentId");
		String orgId=request.getParameter("orgId");
		if(parentId!=null&&!parentId.equals("")){
			parameter.put("parentId",parentId);
		}
		if(orgId!=null&&!orgId.equals("")){
			parameter.put("orgId",orgId);
		}
		List<SysOrgDeptVo> list = new ArrayList<SysOrgDeptVo>();

		String[] sessionKeys = {"currentLanguageCode","systemDefaultLanguageCode", "currentOrgId"};
		Map<String, Object> sessionParam = SessionParam.makeSessionParam(request, sessionKeys);
		// The same envelope is posted to both the org endpoint and the department endpoint below.
		Muti2Bean<Map<String,String>,Map<String, Object>> bean = new Muti2Bean<Map<String,String>,Map<String, Object>>(parameter,sessionParam);

		// Child organizations are added to the list first, followed by departments; no sorting
		// happens here.
		String org_url = RestClientConfig.getRestHost("sysuser") + "/api/platform6/sysorguser/SysOrgContrl/getSysOrgByParentId/v1";
		List<Map<String,Object>> sysOrgRecords= RestClient.doPost(org_url, bean, new GenericType<ResponseMsg<List<Map<String,Object>>>>() {
		}).getResponseBody();
		if(sysOrgRecords!=null&&sysOrgRecords.size()>0) {
			for (Map<String, Object> map:sysOrgRecords) {
				SysOrgDeptVo record=new SysOrgDeptVo();
				record.setType("org");
				// Every other column falls back to an empty string when null; ORDER_BY must be
				// numeric text, so "3" becomes 3.
				record.setId(map.get("ID").toString());
				record.setCode(map.get("ORG_CODE")==null?"":map.get("ORG_CODE").toString());
				// For an org row the org id is the row's own ID.
				record.setOrgId(map.get("ID")==null?"":map.get("ID").toString());
				record.setFax(map.get("FAX")==null?"":map.get("FAX").toString());
				record.setEmail(map.get("EMAIL")==null?"":map.get("EMAIL").toString());
				record.setWorkCalendarId(map.get("WORK_CALENDAR_ID")==null?"":map.get("WORK_CALENDAR_ID").toString());
				record.setSysLanguageCode(map.get("SYS_LANGUAGE_CODE")==null?"":map.get("SYS_LANGUAGE_CODE").toString());
				record.setName(map.get("ORG_NAME")==null?"":map.get("ORG_NAME").toString());
				record.setDesc(map.get("ORG_DESC")==null?"":map.get("ORG_DESC").toString());
				record.setPlace(map.get("ORG_PLACE")==null?"":map.get("ORG_PLACE").toString());
				record.setPost(map.get("POST")==null?"":map.get("POST").toString());
				record.setTel(map.get("TEL")==null?"":map.get("TEL").toString());
				record.setValidFlag(map.get("VALID_FLAG")==null?"":map.get("VALID_FLAG").toString());
				// For org rows parentId is the parent org; for department rows it is the parent
				// department.
				record.setParentId(map.get("PARENT_ORG_ID")==null?"":map.get("PARENT_ORG_ID").toString());
				record.setTlId(map.get("TL_ID")==null?"":map.get("TL_ID").toString());
				record.setResponsibleDeptId(map.get("RESPONSIBLE_DEPT_ID")==null?"":map.get("RESPONSIBLE_DEPT_ID").toString());
				record.setResponsibleDeptName(map.get("RESPONSIBLE_DEPT_NAME")==null?"":map.get("RESPONSIBLE_DEPT_NAME").toString());
				record.setOrderBy(Integer.parseInt(map.get("ORDER_BY").toString()));
				list.add(record);

			}
		}

		String dept_url = RestClientConfig.getRestHost("sysuser") + "/api/platform6/sysorguser/SysOrgContrl/getSysDeptByCondition/v1";
		List<Map<String,Object>> sysDeptRecords= RestClient.doPost(dept_url, bean, new GenericType<ResponseMsg<List<Map<String,Object>>>>() {
		}).getResponseBody();

		if(sysDeptRecords!=null&&sysDeptRecords.size()>0) {
			for (Map<String, Object> map:sysDeptRecords) {
				SysOrgDeptVo record = new SysOrgDeptVo();
				record.setType("dept");
				record.setId(map.get("ID").toString());
				record.setCode(map.get("DEPT_CODE")==null?"":map.get("DEPT_CODE").toString());
				// For department rows orgId is the owning org, not the row's own id.
				record.setOrgId(map.get("ORG_ID")==null?"":map.get("ORG_ID").toString());
				record.setFax(map.get("FAX")==null?"":map.get("FAX").toString());
				record.setEmail(map.get("EMAIL")==null?"":map.get("EMAIL").toString());
				record.setWorkCalendarId(map.get("WORK_CALENDAR_ID")==null?"":map.get("WORK_CALENDAR_ID").toString());
				record.setSysLanguageCode(map.get("SYS_LANGUAGE_CODE")==null?"":map.get("SYS_LANGUAGE_CODE").toString());
				record.setName(map.get("DEPT_NAME")==null?"":map.get("DEPT_NAME").toString());
				record.setDesc(map.get("DEPT_DESC")==null?"":map.get("DEPT_DESC").toString());
				record.setPlace(map.get("DEPT_PLACE")==null?"":map.get("DEPT_PLACE").toString());
				record.setPost(map.get("POST")==null?"":map.get("POST").toString());
				record.setTel(map.get("TEL")==null?"":map.get("TEL").toString());
				record.setValidFlag(map.get("VALID_FLAG")==null?"":map.get("VALID_FLAG").toString());
				record.setParentId(map.get("PARENT_DEPT_ID")==null?"":map.get("PARENT_DEPT_ID").toString());
				record.setTlId(map.get("TL_ID")==null?"":map.get("TL_ID").toString());
				record.setDeptAlias(map.get("DEPT_ALIAS")==null?"":map.get("DEPT_ALIAS").toString());
				record.setDeptType(map.get("DEPT_TYPE")==null?"":map.get("DEPT_TYPE").toString());
				record.setOrderBy(Integer.parseInt(map.get("ORDER_BY").toString()));
				list.add(record);
			}
		}
		// rows holds the merged org and department records in the order they were received.
		mav.addObject("rows", list);
		return mav;
	}


    /**
     * 获取组织节点
     * @param parameter
     * @return
     */
    @RequestMapping(value = "/getOrgNodes")
    public List<Map<String,Object>> getOrgNodes(Map<String,String> parameter,HttpServletRequest request) throws Exception {
        // The third envelope slot carries the application id; the remote body is returned
        // unchanged.
        Map<String,Object> sessionParam = SessionParam.makeSessionParam(request, "systemDefaultLanguageCode", "currentLanguageCode", "currentOrgId");
        Muti3Bean<Map<String,String>,Map<String,Object>,String> bean = new Muti3Bean<Map<String,String>,Map<String,Object>,String>(parameter,sessionParam,SessionHelper.getApplicationId());
        String url = RestClientConfig.getRestHost("sysuser") + "/api/platform6/sysorguser/SysOrgContrl/getOrgNodes/v1";
        return RestClient.doPost(url, bean, new GenericType<ResponseMsg<List<Map<String,Object>>>>() {
        }).getResponseBody();
    }

    /**
     * 获取组织节点及部门
     * @param parameter
     * @return
     * @throws Exception
     */
    @RequestMapping("/getSysOrgNodesAndDepts")
	public List<Map<String,Object>> getSysOrgNodesAndDepts(HttpServletRequest request,Map<String, String> parameter) throws Exception {
    	// Only the current language code is sent here, unlike the neighbouring handlers.
    	Map<String,Object> sessionParam = SessionParam.makeSessionParam(request, "currentLanguageCode");
        Muti2Bean<Map<String,String>,Map<String, Object>> bean = new Muti2Bean<Map<String,String>,Map<String, Object>>(parameter,sessionParam);
        String url = RestClientConfig.getRestHost("sysuser") + "/api/platform6/sysorguser/SysOrgContrl/getSysOrgNodesAndDepts/v1";
    	return RestClient.doPost(url, bean, new GenericType<ResponseMsg<List<Map<String,Object>>>>() {
    	}).getResponseBody();
	}

    /**
     * 获取组织中的部门节点
     * @param request
     * @param parameter
     * @return
     * @throws Exception
     */
    @RequestMapping("/getDeptInOrgNodes")
	public List<Map<String,Object>> getDeptInOrgNodes(HttpServletRequest request,Map<String, String> parameter) throws Exception {
        // Both language codes are sent, but not the current org.
        Map<String,Object> sessionParam = SessionParam.makeSessionParam(request, "systemDefaultLanguageCode", "currentLanguageCode");
        Muti2Bean<Map<String,String>,Map<String, Object>> bean = new Muti2Bean<Map<String,String>,Map<String, Object>>(parameter,sessionParam);
        String url = RestClientConfig.getRestHost("sysuser") + "/api/platform6/sysorguser/SysOrgContrl/getDeptInOrgNodes/v1";
    	return RestClient.doPost(url, bean, new GenericType<ResponseMsg<List<Map<String,Object>>>>() {
    	}).getResponseBody();
	}


	/**
	 * <p>功能描述：组织编辑窗口保存组织</p>
	 * @param request
	 * @return org.springframework.web.servlet.ModelAndView
	 */
	@RequestMapping("/saveSysOrg")
	public ModelAndView saveSysOrg(HttpServletRequest request) throws Exception {
		// A blank ID means insert; a non-empty ID updates that org.
		String orgId = request.getParameter("ID");
		String orgCode = request.getParameter("ORG_CODE");
		String orgName = request.getParameter("ORG_NAME");
		String parentOrgId = request.getParameter("PARENT_ORG_ID");
		String post = request.getParameter("POST");
		String tel = request.getParameter("TEL");
		String fax = request.getParameter("FAX");
		String email = request.getParameter("EMAIL");
		String workCaledarId = request.getParameter("WORK_CALENDAR_ID");
		String orderBy = request.getParameter("ORDER_BY");
		String orgPlace = request.getParameter("ORG_PLACE");
		String validFlag = request.getParameter("VALID_FLAG");
		String orgDesc = request.getParameter("ORG_DESC");
		String responsibleDeptId = request.getParameter("RESPONSIBLE_DEPT_ID");
		String isMulOrg = request.getParameter("IS_MUL_ORG");
		String opType = "";
		ModelAndView mv = new ModelAndView();
		try {
			// Assert.hasText throws IllegalArgumentException with these messages, and the first
			// catch returns that message as msg without a prefix.
			Assert.hasText(orgCode, "组织代码不能为空！");
			Assert.hasText(orgName, "组织名称不能为空！");
			Assert.hasText(validFlag, "组织状态不能为空！");
			Assert.hasText(parentOrgId, "所属组织不能为空！");
			// Code uniqueness: on update the check is sent the code plus this org's id, on insert
			// only the code; a true reply means the code is taken and stops the save.
			Boolean has;
			//判断组织代码不能重复
			if(orgId != null && !orgId.equals("")){
				Muti2Bean<String,String> bean = new Muti2Bean<String,String>(orgCode, orgId);
                String has_url = RestClientConfig.getRestHost("sysuser") + "/api/platform6/sysorguser/SysOrgContrl/checkOrgCodeValid2/v1";
                has = RestClient.doPost(has_url, bean, new GenericType<ResponseMsg<Boolean>>() {
                }).getResponseBody();
			}else{
                Muti1Bean<String> bean = new Muti1Bean<String>(orgCode);
                String has_url = RestClientConfig.getRestHost("sysuser") + "/api/platform6/sysorguser/SysOrgContrl/checkOrgCodeValid/v1";
                has = RestClient.doPost(has_url, bean, new GenericType<ResponseMsg<Boolean>>() {
                }).getResponseBody();
			}
			if(has){
				mv.addObject("result", PlatformConstant.OpResult.failure.ordinal());
				mv.addObject("msg", "组织代码【" + orgCode + "】已存在");
				return mv;
			}
			// Limits count bytes in the platform default charset, not characters: under UTF-8, 40
			// Chinese characters are 120 bytes and fail this 100-byte check.
			if(StringUtils.isNotEmpty(orgCode) && orgCode.getBytes().length > 100){
				mv.addObject("result", PlatformConstant.OpResult.failure.ordinal());
				mv.addObject("msg", "【组织代码】超过长度！");
				return mv;
			}
			if(StringUtils.isNotEmpty(orgName) && orgName.getBytes().length > 100){
				mv.addObject("result", PlatformConstant.OpResult.failure.ordinal());
				mv.addObject("msg", "【组织名称】超过长度！");
				return mv;
			}
			if(StringUtils.isNotEmpty(post) && post.getBytes().length > 50){
				mv.addObject("result", PlatformConstant.OpResult.failure.ordinal());
				mv.addObject("msg", "【邮编】超过长度！");
				return mv;
			}
			if(StringUtils.isNotEmpty(tel) && tel.getBytes().length > 50){
				mv.addObject("result", PlatformConstant.OpResult.failure.ordinal());
				mv.addObject("msg", "【电话】超过长度！");
				return mv;
			}
			if(StringUtils.isNotEmpty(fax) && fax.getBytes().length > 50){
				mv.addObject("result", PlatformConstant.OpResult.failure.ordinal());
				mv.addObject("msg", "【传真】超过长度！");
				return mv;
			}
			if(StringUtils.isNotEmpty(email) && email.getBytes().length > 50){
				mv.addObject("result", PlatformConstant.OpResult.failure.ordinal());
				mv.addObject("msg", "【邮箱】超过长度！");
				return mv;
			}
			if(StringUtils.isNotEmpty(orgPlace) && orgPlace.getBytes().length > 100){
				mv.addObject("result", PlatformConstant.OpResult.failure.ordinal());
				mv.addObject("msg", "【工作地点】超过长度！");
				return mv;
			}
			// The description allows 240 bytes; the other fields allow 100 or 50.
			if(StringUtils.isNotEmpty(orgDesc) && orgDesc.getBytes().length > 240){
				mv.addObject("result", PlatformConstant.OpResult.failure.ordinal());
				mv.addObject("msg", "【描述】超过长度！");
				return mv;
			}
			SysOrgVo sysOrgVo = new SysOrgVo();
			sysOrgVo.setOrgCode(orgCode);
			sysOrgVo.setId(orgId);
			sysOrgVo.setParentOrgId(parentOrgId);
			sysOrgVo.setPost(post);
			sysOrgVo.setTel(tel);
			sysOrgVo.setFax(fax);
			sysOrgVo.setEmail(email);
			sysOrgVo.setWorkCalendarId(workCaledarId);
			sysOrgVo.setIsMulOrg(isMulOrg);
			// A blank ORDER_BY defaults to 0; non-numeric text throws NumberFormatException, an
			// IllegalArgumentException, so the first catch shows its message.
			if(StringUtils.isEmpty(orderBy)){
				orderBy = "0";
			}
			sysOrgVo.setOrderBy(Integer.parseInt(orderBy));
			sysOrgVo.setValidFlag(validFlag);
			sysOrgVo.setOrgName(orgName);
			sysOrgVo.setOrgPlace(orgPlace);
			sysOrgVo.setOrgDesc(orgDesc);
			sysOrgVo.setResponsibleDeptId(responsibleDeptId);

			Map<String, Object> attrMap = new HashMap<String, Object>();
			// applicationId travels with the language code in the session map for both insert and
			// update.
			Map<String,Object> sessionParam = SessionParam.makeSessionParam(request, "currentLanguageCode", "applicationId");
			if (StringUtils.isEmpty(orgId)) {
				opType = PlatformConstant.OpType.insert.name();
                Muti2Bean<SysOrgVo,Map<String,Object>> arg = new Muti2Bean<SysOrgVo,Map<String,Object>>();
			    arg.setDto1( sysOrgVo);
			    arg.setDto2(sessionParam);
                String url = RestClientConfig.getRestHost("sysuser") + "/api/platform6/sysorguser/SysOrgContrl/insert/v1";
                ResponseMsg<Map<String, Object>> responseMsg = RestClient.doPost(url, arg, new GenericType<ResponseMsg<Map<String, Object>>>() {
                });
                // A non-200 insert reply is thrown with the service's error description, which the
                // generic catch reports after the prefix.
                if(!responseMsg.getRetCode().equals("200")){
                    throw new Exception(responseMsg.getErrorDesc());
                }
                attrMap = responseMsg.getResponseBody();
			} else {
				opType = PlatformConstant.OpType.update.name();
				Assert.hasText(parentOrgId, "所属组织不能为空！");
                Muti2Bean<SysOrgVo,Map<String,Object>> arg = new Muti2Bean<SysOrgVo,Map<String,Object>>();
                arg.setDto1( sysOrgVo);
                arg.setDto2(sessionParam);
                String url = RestClientConfig.getRestHost("sysuser") + "/api/platform6/sysorguser/SysOrgContrl/update/v1";
                attrMap = RestClient.doPost(url, arg, new GenericType<ResponseMsg<Map<String, Object>>>() {
                }).getResponseBody();
                // The update reply's changeType drives listeners: Y calls afterChangeToMultiOrg
                // and N calls afterChangeToOrg on each one with the submitted SysOrgVo; other
                // values call none.
                String changeType = (String)attrMap.get("changeType");
				if(changeType.equals("Y")){
					if(sysMultiOrgEvents != null){
						for(SysMultiOrgEvent event :sysMultiOrgEvents){
							event.afterChangeToMultiOrg(sysOrgVo);
						}
					}
				}else if(changeType.equals("N")){
					if(sysMultiOrgEvents != null){
						for(SysMultiOrgEvent event :sysMultiOrgEvents){
							event.afterChangeToOrg(sysOrgVo);
						}
					}
				}
			}
			// sysOrg is the service's reply map; opType is the enum name, insert or update.
			mv.addObject("sysOrg", attrMap);
			mv.addObject("opType", opType);
			mv.addObject("result", PlatformConstant.OpResult.success.ordinal());
		} catch (IllegalArgumentException arge) {
			mv.addObject("result", PlatformConstant.OpResult.failure.ordinal());
			mv.addObject("msg", arge.getMessage());
		} catch (Exception e) {
			mv.addObject("result", PlatformConstant.OpResult.failure.ordinal());
			mv.addObject("msg", "后台处理异常，" + e.getMessage());
		}

		return mv;
	}

	/**
	 * Converts camelCase to upper snake case: each ASCII capital gets a leading underscore,
	 * lowercase letters are upper-cased, and other characters are copied. "responsibleDeptId"
	 * becomes "RESPONSIBLE_DEPT_ID", and a leading capital produces a leading underscore, so "Id"
	 * becomes "_ID".
	 */
	private String capitalized(String word){
		StringBuffer sb = new StringBuffer();
		for (int i = 0;i < word.length(); i ++) {
			char c = word.charAt(i);
			if(c <= 'Z' && c >= 'A'){
				sb.append("_" + c);
			}else if(c <= 'z' && c >= 'a'){
				sb.append(String.valueOf(c).toUpperCase());

			}else{
				sb.append(c);
			}
		}
		return sb.toString();
	}

	/**
	 * Returns a new map with each key renamed through capitalized and the same values, so a key
	 * such as orgCode becomes ORG_CODE, the name saveSysOrg reads as a request parameter.
	 */
	private Map<String,Object> makeKeyCapitalized(Map<String,Object> map){
		Map<String,Object> record = new HashMap<>();
		for(String key : map.keySet()){
			record.put(capitalized(key),map.get(key));
		}
		return record;
	}


	/**
	 * <p>功能描述：组织编辑窗口根据id获取组织</p>
	 * @param request
	 * @return org.springframework.web.servlet.ModelAndView
	 */
	@RequestMapping("/getSysOrgById")
	public ModelAndView getSysOrgById(HttpServletRequest request) throws Exception {

		ModelAndView mav = new ModelAndView();
		try {
			String orgId = request.getParameter("id");
			// A blank id returns null instead of a view, with no result flag set.
			if(orgId == null || orgId.trim().length() == 0){
				return null;
			}
            Map<String, Object> sessionParam = SessionParam.makeSessionParam(request, "systemDefaultLanguageCode", "currentLanguageCode");
            Muti2Bean<String,Map<String,Object>> bean = new Muti2Bean<String,Map<String,Object>>(orgId,sessionParam);
            String map_url = RestClientConfig.getRestHost("sysuser") + "/api/platform6/sysorguser/SysOrgContrl/getSysOrgVoByOrgId/v1";
            Map<String, Object> map = RestClient.doPost(map_url, bean, new GenericType<ResponseMsg<Map<String, Object>>>() {
            }).getResponseBody();
			Map<String,Object> record = new HashMap<String,Object>();
			// The reply is copied into a fresh map; the lookup below expects camelCase keys such
			// as responsibleDeptId in it.
			PojoUtil.Map2Pojo(map,record);
            if(record!=null&&record.get("responsibleDeptId")!=null){
                // The responsible department's name is looked up in the current language, then in
                // the system default language if no translation comes back; if neither exists the
                // name stays unset.
                String url = RestClientConfig.getRestHost("sysuser") + "/api/platform6/sysorguser/SysDept/getSysDeptTlModel/v1/" +record.get("responsibleDeptId").toString()+"/"+SessionHelper.getCurrentLanguageCode();
                SysDeptTl sysDeptTl = RestClient.doGet(url, new GenericType<ResponseMsg<SysDeptTl>>() {
                }).getResponseBody();
                if(sysDeptTl==null){
                    url = RestClientConfig.getRestHost("sysuser") + "/api/platform6/sysorguser/SysDept/getSysDeptTlModel/v1/" +record.get("responsibleDeptId").toString()+"/"+SessionHelper.getSystemDefaultLanguageCode();
                    sysDeptTl = RestClient.doGet(url, new GenericType<ResponseMsg<SysDeptTl>>() {
                    }).getResponseBody();
                }
                if(sysDeptTl!=null){
                    record.put("responsibleDeptName",sysDeptTl.getDeptName());
                }

            }
			// Keys are converted last so the added responsibleDeptName also becomes
			// RESPONSIBLE_DEPT_NAME.
			record=makeKeyCapitalized(record);
			mav.addObject("sysOrg", record);
			mav.addObject("result", PlatformConstant.OpResult.success.ordinal());

		} catch (Exception e) {
			mav.addObject("result", PlatformConstant.OpResult.failure.ordinal());
			// Any failure yields this fixed message; the exception's own text is dropped.
			mav.addObject("msg", "组织编辑失败");
		}

		return mav;
	}
	/**
	 * <p>功能描述：根据部门Id设置用户状态</p>
	 * @param request
	 * @return org.springframework.web.servlet.ModelAndView
	 */
	@RequestMapping("/setUserValidByDept")
	public ModelAndView setUserValidByDept (HttpServletRequest request) {

		ModelAndView mav = new ModelAndView();
		String id = request.getParameter("id");
        try {
             // The id is forwarded as received, even when absent; the reply body is ignored and
             // only an exception produces failure.
             Muti1Bean<String> bean = new Muti1Bean<String>(id);
			 String url = RestClientConfig.getRestHost("sysuser") + "/api/platform6/sysorguser/SysOrgContrl/setUserValidByDept/v1";
			 RestClient.doPost(url,bean, new GenericType<ResponseMsg<Void>>() {
			 });
            mav.addObject("result", PlatformConstant.OpResult.success.ordinal());
        } catch (Exception e) {
			mav.addObject("result", PlatformConstant.OpResult.failure.ordinal());
			mav.addObject("msg", "设置失败");
		}
		return mav;
	}
	/**
	 * <p>功能描述：设置组织/部门停用/启用</p>
	 * @param request
	 * @return org.springframework.web.servlet.ModelAndView
	 */
	@RequestMapping("/setValidFlag")
	public ModelAndView setValidFlag (HttpServletRequest request) {

		ModelAndView mav = new ModelAndView();
		Map<String,String> parameter = new HashMap<String,String>();
		// id and type are forwarded together; type is not checked here.
		parameter.put("id", request.getParameter("id"));
		parameter.put("type", request.getParameter("type"));
		String id= request.getParameter("id");
		// ORG_ROOT is refused before any remote call.
		if(id!=null && id.equals("ORG_ROOT")){
			mav.addObject("result", PlatformConstant.OpResult.failure.ordinal());
			mav.addObject("msg", "根节点不能改变状态！");
			return mav;
		}
        try {

             Muti1Bean<Map<String, String>> bean = new Muti1Bean<Map<String, String>>(parameter);
			 String url = RestClientConfig.getRestHost("sysuser") + "/api/platform6/sysorguser/SysOrgContrl/setValidFlag/v1";
			 RestClient.doPost(url,bean, new GenericType<ResponseMsg<Void>>() {
			 });
            mav.addObject("result", PlatformConstant.OpResult.success.ordinal());
        } catch (Exception e) {
			mav.addObject("result", PlatformConstant.OpResult.failure.ordinal());
			mav.addObject("msg", "设置失败");
		}
		return mav;
	}

	/**
	 * <p>功能描述：删除组织</p>
	 * @param request
	 * @return org.springframework.web.servlet.ModelAndView
	 */
	@RequestMapping("/delete")
	public ModelAndView delete (HttpServletRequest request) throws Exception {

		ModelAndView  mav = new ModelAndView();
		List<Map<String,String>> parameter = new ArrayList<Map<String,String>>();
		String ids = request.getParameter("ids");
		String types = request.getParameter("types");
		// ids and types are parallel '@'-joined lists: ids "A@B" with types "org@dept" become
		// [{id:A,type:org},{id:B,type:dept}]. The loop reads typeArray at the same index, so types
		// needs at least as many entries as ids.
		String [] idArray = ids.split("@");
		String [] typeArray = types.split("@");
		// If any selected id is ORG_ROOT the whole batch is refused and nothing is sent.
		if(Arrays.asList(idArray).contains("ORG_ROOT")){
			mav.addObject("result", PlatformConstant.OpResult.failure.ordinal());
			mav.addObject("msg", "根节点不能删除！");
			return mav;
		}
		for(int i = 0; i < idArray.length; i ++){
			Map<String,String> map = new HashMap<String,String>();
			map.put("id", idArray[i]);
			map.put("type", typeArray[i]);
			parameter.add(map);
		}
		// failMsg stays empty on success; a thrown message, or "删除失败" when it has none, marks
		// failure below.
		String failMsg ="";
        Map<String, Object> sessionParam = SessionParam.makeSessionParam(request, "systemDefaultLanguageCode", "currentLanguageCode");
		try {
             Muti2Bean<Collection<Map<String,String>>,Map<String,Object>> bean = new Muti2Bean<Collection<Map<String,String>>,Map<String,Object>> (parameter,sessionParam);
            String url = RestClientConfig.getRestHost("sysuser") + "/api/platform6/sysorguser/SysOrgContrl/delete/v1";
            ResponseMsg<String> responseMsg = RestClient.doPost(url, bean, new GenericType<ResponseMsg<String>>() {});
			// A non-200 code is turned into an exception carrying the service's error description,
			// so that text reaches msg.
			if(!responseMsg.getRetCode().equals("200")){
				throw new Exception(responseMsg.getErrorDesc());
			}
		}catch (Exception e){
			failMsg = StringUtils.defaultIfEmpty(e.getMessage(), "删除失败");
		}

		if(failMsg.toString().trim().length() > 0){
			mav.addObject("result", PlatformConstant.OpResult.failure.ordinal());
			mav.addObject("msg", failMsg);
		}else{
			mav.addObject("result", PlatformConstant.OpResult.success.ordinal());
		}

		return mav;
	}

	/**
	 * <p>功能描述：组织编辑窗口校验组织代码的有效性</p>
	 * @param request
	 * @return java.lang.String
	 */
	@RequestMapping("/checkOrgCodeValid")
	@ResponseBody
	public String checkOrgCodeValid (String parameter, HttpServletRequest request) throws Exception {
          Muti1Bean<String> bean = new Muti1Bean<String>(parameter);
          // The code goes both in the body and, path-encoded as UTF-8, at the end of the URL. As
          // @ResponseBody the returned string is the response: the "already exists" text when
          // taken, null when free.
          String has_url = RestClientConfig.getRestHost("sysuser") + "/api/platform6/sysorguser/SysOrgContrl/checkOrgCodeValid/v1/"+ UriUtils.encodePathSegment(parameter, "UTF-8");
          boolean has= RestClient.doPost(has_url, bean, new GenericType<ResponseMsg<Boolean>>() {
          }).getResponseBody();
          if(has){
		    return "组织代码【" + parameter + "】已存在";
          }
        return null;
	}

	/**
	 * <p>功能描述：根据组织Id查找所有组织信息</p>
	 * @param request
	 * @return org.springframework.web.servlet.ModelAndView
	 */
	@RequestMapping("/getListBySysOrgId")
	public ModelAndView getListBySysOrgId (HttpServletRequest request) {

		String sysOrgId = request.getParameter("id");

		ModelAndView mav = new ModelAndView();
		 Muti1Bean<String> bean = new Muti1Bean<String>(sysOrgId);
		 String url = RestClientConfig.getRestHost("sysuser") + "/api/platform6/sysorguser/SysOrgContrl/getListBySysOrgId/v1";
		 // Returns the org's translation rows as rows; there is no try/catch, so a remote error
		 // propagates out of the handler.
		 List<SysOrgTl> list = RestClient.doPost(url,bean, new GenericType<ResponseMsg<List<SysOrgTl>>>() {
		 }).getResponseBody();

		mav.addObject("rows", list);
		return mav;
	}

	/**
	 * <p>功能描述：删除多语言信息</p>
	 * @param request
	 * @return org.springframework.web.servlet.ModelAndView
	 */
	@RequestMapping("/deleteSysOrgTl")
	public ModelAndView deleteSysOrgTl (HttpServletRequest request) throws Exception {

		ModelAndView mav = new ModelAndView();
		try {
			String ids = request.getParameter("ids");
			// ids is '@'-separated and each id is wrapped as its own map, so "t1@t2" becomes two
			// maps sent in one call.
			String [] idArray = ids.split("@");
			Collection<Map<String,String>> paramenter = new ArrayList<Map<String,String>>();
			for(int i = 0; i < idArray.length; i ++){
				Map<String,String> map = new HashMap<String,String>();
				map.put("id", idArray[i]);
				paramenter.add(map);
			}
             Muti1Bean<Collection<Map<String,String>>> bean = new Muti1Bean<Collection<Map<String,String>>>(paramenter);
             String url = RestClientConfig.getRestHost("sysuser") + "/api/platform6/sysorguser/SysOrgContrl/deleteTl/v1";
            RestClient.doPost(url, bean, new GenericType<ResponseMsg<Void>>() {
            }).getResponseBody();
			 mav.addObject("result", PlatformConstant.OpResult.success.ordinal());
		} catch (Exception e) {
			mav.addObject("result", PlatformConstant.OpResult.failure.ordinal());
			mav.addObject("msg", "删除失败");
		}

		return mav;
	}

	/**
	 * <p>功能描述：查询根据部门名称查询组织、部门，并且以树菜单显示</p>
	 * @param request
	 * @return org.springframework.web.servlet.ModelAndView
	 */
	@RequestMapping("/searchOrg")
	public ModelAndView searchOrg(HttpServletRequest request)
			throws Exception {
		ModelAndView mv = new ModelAndView();
		TreeNode rootTreeNode = null;
		try {
			boolean isAdmin = (Boolean) request.getSession().getAttribute("USER_ADMIN");
			String currentOrgId = SessionHelper.getCurrentOrgIdentity(request);
			// The prefix is stripped, so the request parameter search_text arrives under the key
			// "text".
			Map<String, Object> params = WebUtils.getParametersStartingWith(request, "search_");
			String text = (String) params.get("text");
			List<TreeNode> nodeList = new ArrayList<TreeNode>();
             /*
                       1.根据部门名称查询所有部门
                       2.查询该机构及上级组织以及对应上级部门
                             1)获取所有组织id
                             2)获取此组织及其上级组织(树形所有组织节点)
                       3.查询该部门及上级部门以及对应上级组织
                */
             String url = RestClientConfig.getRestHost("sysuser") + "/api/platform6/sysorguser/SysDept/searchDeptByText/v1/"
		                  +UriUtils.encodePathSegment(text, "UTF-8")+"/"+isAdmin+"/"+currentOrgId+"/"+SessionHelper.getCurrentLanguageCode();
		  // First call: departments whose name matches text, scoped by the admin flag and current
		  // org, in the current language.
		  List<Map<String,Object>> searchDeptList = RestClient.doGet(url,new GenericType<ResponseMsg<List<Map<String,Object>>>>(){}).getResponseBody();

			List<String> searchOrgList = new ArrayList<String>();

		   Muti4Bean<String,Boolean,String,String> bean = new Muti4Bean<String,Boolean,String,String>(text,isAdmin,currentOrgId,SessionHelper.getCurrentLanguageCode());
		   String search_url = RestClientConfig.getRestHost("sysuser") + "/api/platform6/sysorguser/SysOrgContrl/searchOrgByText/v1";
		   // Second call: orgs matching text; their ids seed searchOrgList, the set of org ids
		   // whose ancestor paths are fetched later.
		   List<Map<String,Object>> searchOrgMapList = RestClient.doPost(search_url, bean, new GenericType<ResponseMsg<List<Map<String,Object>>>>() {}).getResponseBody();

		    						    for(Map<String,Object> map:searchOrgMapList){
		    						    	searchOrgList.add((String)map.get("ID"));
		    						    }


				//提取查询出来的列表中部门去找各部门组装树形菜单TreeNode
				for (Map<String, Object> deptMap : searchDeptList) {
					// Each matched department becomes a highlighted node, closed when CHILD_COUNT
					// is above 0 so it can be expanded and open otherwise.
					TreeNode node = new TreeNode();
					String deptId = (String) deptMap.get("ID");
					String deptName = (String) deptMap.get("DEPT_NAME");
					String parentId = (String) deptMap.get("PARENT_DEPT_ID");
					String orgId = (String) deptMap.get("ORG_ID");
					Integer child_count = Integer.valueOf(deptMap.get("CHILD_COUNT").toString());				
					node.setId(deptId);					
					node.setText("<a style='color:#fff;font-weight:normal;background:#3399ff;padding:0 4px;'>"
							+ HtmlUtils.htmlEscape(deptName) + "</a>");
					node.setIconCls("icon-dept");
					if(child_count > 0){
						node.setState("closed");
					}else{
						node.setState("open");
					}
					deptMap.put("type", "dept");
					node.setAttributes(deptMap);
					// PARENT_DEPT_ID "-1" marks a top-level department: it hangs under its org,
					// and that org joins searchOrgList so an org node is built for it later.
					if ("-1".equals(parentId) && StringUtils.isNotEmpty(orgId)) {
						if (!searchOrgList.contains(orgId)) {
							searchOrgList.add(orgId);
						}
						node.set_parentId(orgId);
					} else {
						node.set_parentId(parentId);
					}
					nodeList.add(node);
				}


			 HashMap<String, Object> mapArg = new HashMap<String, Object>();
			 mapArg.put("searchDeptList",searchDeptList);
				mapArg.put("currentLanguageCode",SessionHelper.getCurrentLanguageCode());
				String path_url = RestClientConfig.getRestHost("sysuser") + "/api/platform6/sysorguser/SysDept/getParentDeptListByPath/v1";
			    // Third call returns the ancestor departments of the matches; they become plain
			    // open nodes, with the same parent rule for top-level ones.
			    List<Map<String,Object>> parentList = RestClient.doPost(path_url, mapArg, new GenericType<ResponseMsg<List<Map<String,Object>>>>() {}).getResponseBody();

			  //提取查询出来的根据部门名称查询出的部门的上级部门的路径id 组装树形菜单TreeNode
				for (Map<String, Object> deptMap : parentList) {
					String deptId = (String) deptMap.get("ID");
					String deptName = (String) deptMap.get("DEPT_NAME");
					String parentId = (String) deptMap.get("PARENT_DEPT_ID");
					String orgId = (String) deptMap.get("ORG_ID");

						TreeNode node = new TreeNode();
						node.setId(deptId);
						node.setText(HtmlUtils.htmlEscape(deptName));
						node.setState("open");
						node.setIconCls("icon-dept");

						deptMap.put("type", "dept");
						node.setAttributes(deptMap);
						nodeList.add(node);

						if ("-1".equals(parentId) && StringUtils.isNotEmpty(orgId)) {
							if (!searchOrgList.contains(orgId)) {
								searchOrgList.add(orgId);
							}
							node.set_parentId(orgId);
						} else {
							node.set_parentId(parentId);
						}
				}
				
				// unRepeatList keeps each org id once, since the ancestor chains of several orgs
				// can share orgs.
				List<String> unRepeatList = new ArrayList<String>();
				//根据部门查询所有目标组织id所有路径上的组织及部门作为树形菜单	
			    List<Map<String, Object>> parentOrgList = null;
				// Admins get the ancestor org chain for every collected org id; the current org
				// identity hangs under "root" and every other org under its parent org.
				if (isAdmin) {
							HashMap<String, Object> mapById = new HashMap<String, Object>();
						    mapById.put("orgIdList",searchOrgList);
							mapById.put("currentLanguageCode",SessionHelper.getCurrentLanguageCode());
							mapById.put("orgIdentity",SessionHelper.getCurrentOrgIdentity(request));
						    String byId_url = RestClientConfig.getRestHost("sysuser") + "/api/platform6/sysorguser/SysDept/getParentOrgListById/v1";
						    parentOrgList = RestClient.doPost(byId_url, mapById, new GenericType<ResponseMsg<List<Map<String,Object>>>>() {}).getResponseBody();

							if (null != parentOrgList && parentOrgList.size() > 0) {
								for (Map<String, Object> orgMap : parentOrgList) {
										String oid = (String) orgMap
												.get("ID");
										String oName = (String) orgMap
												.get("ORG_NAME");
										String parentOrgId = (String) orgMap
												.get("PARENT_ORG_ID");
										if (unRepeatList.contains(oid)) {
											continue;
										}
										TreeNode orgNode = new TreeNode();
										orgNode.setId(oid);										
										// Org names containing the search text are highlighted
										// like matched departments; indexOf is a plain
										// case-sensitive substring test.
										if(oName.indexOf(text)>=0){
											orgNode.setText("<a style='color:#fff;font-weight:normal;background:#3399ff;padding:0 4px;'>"
										                + HtmlUtils.htmlEscape(oName) + "</a>");
										}
										else{
										        orgNode.setText(HtmlUtils.htmlEscape(oName));
										}										
										orgMap.put("type", "org");
										orgNode.setAttributes(orgMap);
										orgNode.setIconCls("icon-org");
										if(currentOrgId.equals(oid)){
											orgNode.set_parentId("root");
										}else{
											orgNode.set_parentId(parentOrgId);
										}					
										nodeList.add(orgNode);
										unRepeatList.add(oid);
					                }
				            }
                }else{
                	// Non-admins get only their own org, fetched in the default language and
                	// placed directly under "root"; the collected org ids are not fetched on this
                	// path.
                	parentOrgList = new ArrayList<Map<String, Object>>();
                	String org_url = RestClientConfig.getRestHost("sysuser") + "/api/platform6/sysorguser/SysDept/getSysOrgById/v1/"+currentOrgId+"/"+SessionHelper.getSystemDefaultLanguageCode();
                    Map<String, Object> currentOrgMap =  RestClient.doGet(org_url, new GenericType<ResponseMsg<Map<String, Object>>>() {}).getResponseBody();
					    String oid = (String) currentOrgMap.get("ID");
						String oName = (String) currentOrgMap.get("ORG_NAME");
						TreeNode orgNode = new TreeNode();
						orgNode.setId(oid);
						if(oName.indexOf(text)>=0){
						            orgNode.setText("<a style='color:#fff;font-weight:normal;background:#3399ff;padding:0 4px;'>"
									 + HtmlUtils.htmlEscape(oName) + "</a>");
						}else{
								    orgNode.setText(HtmlUtils.htmlEscape(oName));
						}
						orgNode.set_parentId("root");
						currentOrgMap.put("type", "org");
						orgNode.setAttributes(currentOrgMap);
						orgNode.setIconCls("icon-org");
						nodeList.add(orgNode);
                }
				// 将数据放到ztree的树中
				rootTreeNode = TreeUtils.parseToTree(nodeList, true,"root");
				mv.addObject("result", PlatformConstant.OpResult.success.ordinal());
		} catch (Exception e) {
			e.printStackTrace();
			mv.addObject("result", PlatformConstant.OpResult.failure.ordinal());
			mv.addObject("msg", "后台处理异常,请联系管理员！");
		}
		// data is an empty array on failure, and otherwise a one-element array holding the root.
		if (rootTreeNode == null) {
			mv.addObject("data",new Object[]{});
		} else {
			mv.addObject("data", new Object[]{rootTreeNode});
		}

		return mv;
	}

	/**
	 * Posts the org id and language code; returns the body on a "200" code and null otherwise, so
	 * callers receive null on any other code.
	 */
	private Map<String, Object> getSysOrgByIdRest(String currentOrgId, String languageCode){
        Map<String,Object> parameter = new HashMap<>();
        parameter.put("currentOrgId",currentOrgId);
        parameter.put("languageCode",languageCode);
        ResponseMsg<Map<String,Object>> responseMsg = RestClient.doPost(RestClientConfig.getRestHost("sysuser") + "/api/platform6/sysorguser/SysDept/getSysOrgById/v1", parameter, new GenericType<ResponseMsg<Map<String,Object>>>() {});
        if(responseMsg.getRetCode().equals("200")){
            return responseMsg.getResponseBody();
        }else{
            return null;
        }
    }

    /**
     * Sends every argument, including the session map, to the remote tree builder and returns its
     * TreeNode list, or null on a non-200 code.
     */
    private List<TreeNode> recurGetAdminOrgDeptByIdRestForOrg(String parentId, int level, boolean equals, boolean isAdmin,
                                                              String currentOrgId, String languageCode, Map<String, Object> sessionParam){
        Map<String,Object> parameter = new HashMap<>();
        parameter.put("parentId",parentId);
        parameter.put("level",level);
        parameter.put("equals",equals);
        parameter.put("isAdmin",isAdmin);
        parameter.put("currentOrgId",currentOrgId);
        parameter.put("languageCode",languageCode);
        parameter.put("sessionParam",sessionParam);
        ResponseMsg<List<TreeNode>> responseMsg = RestClient.doPost(RestClientConfig.getRestHost("sysuser") + "/api/platform6/sysorguser/SysDept/recurGetAdminOrgDeptByIdRestForOrg/v1", parameter, new GenericType<ResponseMsg<List<TreeNode>>>() {});
        if(responseMsg.getRetCode().equals("200")){
            return responseMsg.getResponseBody();
        }else{
            return null;
        }
    }

	@RequestMapping("/doSaveValidFlag")
	public @ResponseBody ModelAndView doSaveValidFlag(HttpServletRequest request) {
		ModelAndView mav = new ModelAndView();
		String id = request.getParameter("id");
		String type = request.getParameter("type");
		// 根据id和type 递归循环设置所有下面的判断并且设置状态
		// 1.判断组织或部门状态 ，如果已经停用则跳过
		// 2.根据组织id查询所有下级组织信息 3.根据部门id查询所有下级部门信息
		// 4.如果有下级，则1,2,3重复递归

		try {
			// type "org" or "dept" picks the walk; any other type leaves the list empty, and the
			// empty list is still posted.
			List<Map<String,String>> list = new ArrayList<Map<String,String>>();
			if(type.equals("org")){
				 // Level 0 marks the clicked node, which always becomes the first list entry.
				 list = getOrgsByPid(0,id, list);
			}else if(type.equals("dept")){
				 list = getDeptsByPid(0,id, list);
			}
			
		    Muti1Bean<List<Map<String,String>>> bean = new Muti1Bean<List<Map<String,String>>>(list);
		    String url  = RestClientConfig.getRestHost("sysuser") + "/api/platform6/sysorguser/SysOrgContrl/doSaveValidFlag/v1";
		    // One remote call applies every collected change, so a failure leaves the whole batch
		    // to the service's handling.
		    RestClient.doPost(url, bean, new GenericType<ResponseMsg<Void>>() {});
			  
			mav.addObject("result",PlatformConstant.OpResult.success.ordinal());
		} catch (Exception e) {
			e.printStackTrace();
			mav.addObject("result",PlatformConstant.OpResult.failure.ordinal());
			mav.addObject("msg", "设置失败");
		}
		return mav;
	}

	/**
	 * 根据id找到其下级递归设置部门状态
	 * @param pid
	 */
	private List<Map<String,String>> getDeptsByPid(int level,String pid,List<Map<String,String>> list) {
		// At level 0 the clicked node's flag is flipped ("1" gives "0", anything else gives "1").
		// Deeper nodes are added only when valid and the root entry is "0", so disabling cascades
		// to every valid descendant while enabling changes only the clicked node.
		SysDept sysdept = deptAPI.getSysDeptBySysDeptIdNoFilter(pid);
		if(level == 0){
			Map<String,String> map = new HashMap<String,String>();
			map.put("type", "dept");
			map.put("id",pid);
			if(sysdept.getValidFlag().equals("1")){
				map.put("validfalg", "0");
			}else{
				map.put("validfalg", "1");
			}
			list.add(map);
		}else{
			// list.get(0) is the clicked node's entry. Example: disabling valid A with valid child
			// B and disabled child C gives [A:0, B:0]; C is skipped, but its children are still
			// visited.
			if(sysdept.getValidFlag().equals("1") && "0".equals(list.get(0).get("validfalg"))){
				Map<String,String> map = new HashMap<String,String>();
				map.put("type", "dept");
				map.put("id",pid);
				map.put("validfalg", "0");
				list.add(map);
			}
		}
		// Only zero versus non-zero matters, so every node below the clicked one is treated alike.
		level++;
		List<SysDept> cacheDepts = deptAPI.getSubSysDeptListBySysDeptIdNoFilter(pid);

		for (SysDept sysDept : cacheDepts) {
			// The same list is threaded through each call and returned, so all levels append to
			// one batch.
			list = getDeptsByPid(level,sysDept.getId(), list);
		}
		return list;
	}

	/**
	 * 根据id找到其下级递归设置所有部门和组织状态
	 * @param pid
	 */
	private List<Map<String,String>> getOrgsByPid(int level, String pid,List<Map<String,String>> list) {
		// 1.判断组织或部门状态 ，如果已经停用则跳过
		// 2.根据组织id查询所有下级组织信息 3.根据部门id查询所有下级部门信息
		// 4.如果有下级，则1,2,3重复递归
		SysOrg sysorg = orgAPI.getSysOrgBySysOrgIdNoFilter(pid);
		// Same flip-or-cascade rule as getDeptsByPid, with entries typed "org".
		if(level == 0){
			Map<String,String> map = new HashMap<String,String>();
			map.put("type", "org");
			map.put("id",pid);
			if(sysorg.getValidFlag().equals("1")){
				map.put("validfalg", "0");
			}else{
				map.put("validfalg", "1");
			}
			list.add(map);
		}else{
			if(sysorg.getValidFlag().equals("1") && "0".equals(list.get(0).get("validfalg"))){
				Map<String,String> map = new HashMap<String,String>();
				map.put("type", "org");
				map.put("id",pid);
				map.put("validfalg", "0");
				list.add(map);
			}
		}
		level++;
		// Sub-orgs are walked first, sharing the list so list.get(0) stays the clicked org's
		// entry.
		List<SysOrg> cacheOrgs = orgAPI.getSubSysOrgListBySysOrgIdNoFilter(pid);

		for (SysOrg cacheOrg : cacheOrgs) {
			list = getOrgsByPid(level,cacheOrg.getId(), list);
		}
		// Departments directly under each org are walked with getDeptsByPid at the same depth, so
		// they follow the root entry's flag too.
		List<SysDept> cacheDepts = deptAPI
				.getSubSysDeptsByOrgIdNoFilter(pid);
		for (SysDept sysDept : cacheDepts) {
			list = getDeptsByPid(level,sysDept.getId(), list);
		}
		return list;
	}
	
	
}
