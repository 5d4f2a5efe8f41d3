/*
 * Serves the department-management screens under /cc/sysdept. Most handlers copy request
 * parameters and session values into a map and post it to the "sysuser" REST host through a
 * private *Rest helper. They return a ModelAndView holding a "result" ordinal plus "data", "msg"
 * or other keys. The tree handlers return TreeNode lists of organizations and departments, and
 * searchDept joins matched departments, their ancestors and their organizations into one tree
 * under "root". Every helper returns null or throws RuntimeException when retCode is not "200",
 * and each handler's catch turns an exception into a failure result.
 */
package ixrano.platform6.centralcontrol.sysorguser.dept;

import ixrano.platform6.api.session.SessionHelper;
import ixrano.platform6.api.session.SessionParam;
import ixrano.platform6.api.syslanguage.SysLanguageAPI;
import ixrano.platform6.api.syslookup.SysLookupAPI;
import ixrano.platform6.api.syslookup.dto.SysLookupSimpleVo;
import ixrano.platform6.api.syspermissionresource.permissionanalysis.annotation.SqlParam;
import ixrano.platform6.api.sysprofile.SysProfileAPI;
import ixrano.platform6.api.sysuser.SysDeptAPI;
import ixrano.platform6.api.sysuser.SysOrgAPI;
import ixrano.platform6.api.sysuser.SysPositionAPI;
import ixrano.platform6.api.sysuser.SysUserAPI;
import ixrano.platform6.api.sysuser.dto.SysDept;
import ixrano.platform6.api.sysuser.dto.SysPosition;
import ixrano.platform6.commons.utils.ComUtil;
import ixrano.platform6.commons.utils.web.TreeNode;
import ixrano.platform6.commons.utils.web.TreeUtils;
import ixrano.platform6.core.jdbc.Page;
import ixrano.platform6.core.properties.PlatformConstant;
import ixrano.platform6.core.rest.client.RestClient;
import ixrano.platform6.core.rest.client.RestClientConfig;
import ixrano.platform6.core.rest.msg.Muti2Bean;
import ixrano.platform6.core.rest.msg.Muti3Bean;
import ixrano.platform6.core.rest.msg.ResponseMsg;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.ws.rs.core.GenericType;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.util.Assert;
import org.springframework.web.bind.annotation.CookieValue;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.util.WebUtils;

/**
 * <p>
 * Description:系统部门控制类
 * </p>
 */
@Controller
@RequestMapping("/cc/sysdept")
public class CcSysDeptController {
	/**
	 * The logger is keyed to the runtime class, and every handler's catch block writes its stack
	 * trace here before building the failure response.
	 */
	private Logger logger = LoggerFactory.getLogger(this.getClass());
	
	/**
	 * These three clients serve the user listing and query form: department names, position names
	 * and lookup values such as sex and secret level.
	 */
	@Autowired(required = true)
	private SysDeptAPI sysDeptAPI;
	@Autowired(required = true)
	private SysPositionAPI sysPositionAPI;
	@Autowired(required = true)
	private SysLookupAPI sysLookupAPI;
	@Autowired
	private SysProfileAPI sysProfileAPI;
	@Autowired
	private SysLanguageAPI sysLanguageAPI;
	@Autowired
	private SysUserAPI sysUserAPI;
	@Autowired
	private SysOrgAPI sysOrgAPI;
	/**
	 * A second SysLookupAPI reference under its own name; toSysDeptInfo reads its two lookup lists
	 * through it, while the other handlers use sysLookupAPI.
	 */
	@Autowired
	private SysLookupAPI  upLoader;
	
	/**
	 * <p>
	 * Description:部门管理页面
	 * </p>
	 * 
	 * @param langcode
	 * @return
	 */
	@RequestMapping("/sysdeptinfo")
	public ModelAndView toSysDeptInfo(HttpServletRequest request, HttpServletResponse reponse,
			@CookieValue(value = "P_L_CODE", defaultValue = "zh_CN") String langcode) {
		// The view path is resolved through ComUtil.getExtView. Both lookup lists are read in the
		// language from the P_L_CODE cookie, which falls back to zh_CN, and are scoped to
		// RestClientConfig.systemid.
		ModelAndView mav = new ModelAndView(ComUtil.getExtView("ixrano/platform6/centralcontrol/sysdept/sysdept"));
		Collection<SysLookupSimpleVo> lookUpdeptType = upLoader.getLookUpListByType("PLATFORM_DEPT_TYPE",
				RestClientConfig.systemid, langcode);
		Collection<SysLookupSimpleVo> lookUpValidFlag = upLoader.getLookUpListByType("PLATFORM_VALID_FLAG",
				RestClientConfig.systemid, langcode);

		// The page template reads these two model keys to fill its department-type and valid-flag
		// choices.
		mav.addObject("lookUpdeptType", lookUpdeptType);
		mav.addObject("lookUpValidFlag", lookUpValidFlag);
		return mav;
	}
	
	/**
	 * 
	 * 通过部门ID和机构ID获取子节点（分权）
	 * 
	 * @return
	 * @throws Exception
	 */

	@SuppressWarnings({ "unchecked", "rawtypes" })
	@RequestMapping("/getChildOrgDeptByIdAndOrgId")
	public ModelAndView getChildOrgDeptByIdAndOrgId(HttpServletRequest request) throws Exception {

		// An empty id means the first load, which returns the current organization as the root
		// node. Otherwise id is the node being expanded and its children are fetched. A type of
		// "dept" becomes the boolean passed to the helper, and _status is forwarded inside
		// sessionParam only when the request carries it.
		String id = request.getParameter("id");
		String type = request.getParameter("type");
		String _status = request.getParameter("_status");
		
		ModelAndView mv = new ModelAndView();
		List<TreeNode> reList = new ArrayList<TreeNode>();
		try {
			// Three session values are gathered here and sent as a nested map with every tree
			// request, so the remote side filters using the caller's language and organization.
			Map<String, Object> sessionParam = SessionParam.makeSessionParam(request,
                    new String[]{"systemDefaultLanguageCode",
                            "currentLanguageCode",
                            "currentOrgId"});
			if (_status != null) {
				sessionParam.put("_status", _status);
			}
			
			// With firstLevel fixed at 1, the empty-id branch sets level to 0. For example, 1 - 1
			// = 0 fails the level > 0 test, so the organization node is returned with state
			// "closed" and no children in this response. A given id is expanded with level 1.
			int level = 1;
			int firstLevel = 1;
			String parentId = id;
			HttpSession session = request.getSession();
			// USER_ADMIN is read from the HTTP session as a Boolean. It is unboxed only when the
			// helper is called, which happens on the non-empty-id path.
			Boolean isAdmin = (Boolean) session.getAttribute("USER_ADMIN");
			// The organization comes from the request's session, but the language is always the
			// system default, not the P_L_CODE cookie.
			String currentOrgId = SessionHelper.getCurrentOrgIdentity(request);
			String languageCode = SessionHelper.getSystemDefaultLanguageCode();
			List<TreeNode> nodes = new ArrayList<TreeNode>();
			if (StringUtils.isEmpty(id)) {
				// The root is the current organization fetched remotely. Its attribute map is
				// extended with IS_MUL_ORG "Y", VALID_FLAG "1" and type "org" before it becomes
				// the node's attributes. A failed fetch returns null, so the get call throws, and
				// the catch reports failure with an empty data list.
				Map<String, Object> currentOrgMap = getSysOrgByIdRest(currentOrgId, languageCode);
				String orgId = (String) currentOrgMap.get("ID");
				String orgName = (String) currentOrgMap.get("ORG_NAME");
				TreeNode orgNode = new TreeNode();
				orgNode.setId(orgId);
				currentOrgMap.put("IS_MUL_ORG", "Y");
				currentOrgMap.put("VALID_FLAG", "1");
				orgNode.setText(orgName);
				currentOrgMap.put("type", "org");
				orgNode.setAttributes(currentOrgMap);
				orgNode.setIconCls("icon-org");
				// From here the current organization is the parent for any child fetch, in place
				// of the empty id.
				parentId = currentOrgId;
				level = firstLevel - 1;
				if (level > 0) {
					List<TreeNode> tempNodes = recurGetAdminOrgDeptByIdRest(parentId, level, "dept".equals(type), isAdmin,
							currentOrgId, languageCode, sessionParam);
					orgNode.getChildren().addAll(tempNodes);
				} else {
					orgNode.setState("closed");
				}
				nodes.add(orgNode);
			} else {
				// For an expanded node, the helper's flat list becomes the response data as it is.
				nodes = recurGetAdminOrgDeptByIdRest(parentId, level, "dept".equals(type), isAdmin, currentOrgId, languageCode, sessionParam);
			}
			
			reList = nodes;
			
			// The "result" key carries the ordinal of PlatformConstant.OpResult, and each handler
			// here uses it the same way.
			mv.addObject("result", PlatformConstant.OpResult.success.ordinal());
		} catch (Exception e) {
			logger.error(e.getMessage(), e);
			mv.addObject("result", PlatformConstant.OpResult.failure.ordinal());
			mv.addObject("msg", "后台处理异常，" + e.getMessage());
		}
		
		// reList is replaced only after every step succeeds, so a failure still sends "data" as an
		// empty list.
		mv.addObject("data", reList);
		return mv;
	}
	
	/**
	 * 
	 * @despriction ：通过部门id获取子节点
	 * 
	 * @return ModelAndView
	 * @throws Exception
	 */
	
	@SuppressWarnings({ "unchecked", "rawtypes" })
	@RequestMapping("/getChildOrgDeptById")
	public ModelAndView getChildOrgDeptById(HttpServletRequest request) throws Exception {
		
		String id = request.getParameter("id");
		String type = request.getParameter("type");
		String _status = request.getParameter("_status");
		
		ModelAndView mv = new ModelAndView();
		List<TreeNode> reList = new ArrayList<TreeNode>();
		try {
			Map<String, Object> sessionParam = SessionParam.makeSessionParam(request,
                    new String[]{"systemDefaultLanguageCode",
                            "currentLanguageCode",
                            "currentOrgId"});
			if (_status != null) {
				sessionParam.put("_status", _status);
			}
			
			int level = 1;
			int firstLevel = 1;
			String parentId = id;
			// isAdmin is fixed to true, so only the first branch runs. An empty id asks for the
			// nodes under parent "-1" at level firstLevel (1). A given id fetches one level below
			// it. Unlike getChildOrgDeptByIdAndOrgId, no root organization node is built.
			boolean isAdmin = true;
			String currentOrgId = SessionHelper.getCurrentOrgIdentity(request);
			String languageCode = SessionHelper.getSystemDefaultLanguageCode();
			List<TreeNode> nodes = new ArrayList<TreeNode>();
			if (isAdmin) {
				if (StringUtils.isEmpty(id)) {
					// "-1" is the parent id this class uses for top-level departments. searchDept,
					// getDeptById and recoverDeptPath all treat PARENT_DEPT_ID "-1" as a
					// department placed directly under its organization.
					parentId = "-1";
					level = firstLevel;
				}
				nodes = recurGetAdminOrgDeptByIdRest(parentId, level, "dept".equals(type), isAdmin, currentOrgId, languageCode, sessionParam);
			} else {
				if (StringUtils.isEmpty(id)) {
					Map<String, Object> currentOrgMap = getSysOrgByIdRest(currentOrgId, languageCode);
					String orgId = (String) currentOrgMap.get("ID");
					String orgName = (String) currentOrgMap.get("ORG_NAME");
					TreeNode orgNode = new TreeNode();
					orgNode.setId(orgId);
					orgNode.setText(orgName);
					currentOrgMap.put("type", "org");
					orgNode.setAttributes(currentOrgMap);
					orgNode.setIconCls("icon-org");
					parentId = currentOrgId;
					level = firstLevel - 1;
					if (level > 0) {
						List<TreeNode> tempNodes = recurGetAdminOrgDeptByIdRest(parentId, level, "dept".equals(type), isAdmin, currentOrgId, languageCode, sessionParam);
						orgNode.getChildren().addAll(tempNodes);
					} else {
						orgNode.setState("closed");
					}
					nodes.add(orgNode);
				} else {
					nodes = recurGetAdminOrgDeptByIdRest(parentId, level, "dept".equals(type), isAdmin, currentOrgId, languageCode, sessionParam);
				}
			}
			
			reList = nodes;
			
			mv.addObject("result", PlatformConstant.OpResult.success.ordinal());
		} catch (Exception e) {
			logger.error(e.getMessage(), e);
			mv.addObject("result", PlatformConstant.OpResult.failure.ordinal());
			mv.addObject("msg", "后台处理异常，" + e.getMessage());
		}
		mv.addObject("data", reList);
		return mv;
	}
	
	/**
	 * Posts the organization id and language to getSysOrgById and returns the body map, whose ID,
	 * ORG_NAME and PARENT_ORG_ID entries are read by callers. Any retCode other than "200" is
	 * logged and yields null.
	 */
	private Map<String, Object> getSysOrgByIdRest(String currentOrgId, String languageCode) {
		Map<String, Object> parameter = new HashMap<String, Object>();
		parameter.put("currentOrgId", currentOrgId);
		parameter.put("languageCode", languageCode);
		ResponseMsg<Map<String, Object>> responseMsg = RestClient.doPost(
				RestClientConfig.getRestHost("sysuser")+"/api/platform6/sysorguser/SysDept/getSysOrgById/v1", parameter, new GenericType<ResponseMsg<Map<String, Object>>>(){} );
		
		if(responseMsg.getRetCode().equals("200")){	
			return responseMsg.getResponseBody();
		}else {
			logger.error("error:" + responseMsg.getErrorDesc());
			return null;
		}
	}
	
	/**
	 * Sends every argument under its parameter name, with the dept-type flag under the key
	 * "equals", and the remote side builds the TreeNode list. Unlike the other fetch helpers, a
	 * non-"200" reply throws RuntimeException with errorDesc, so the tree handlers report failure
	 * with that text in "msg".
	 */
	@SuppressWarnings("rawtypes")
	private List<TreeNode> recurGetAdminOrgDeptByIdRest(String parentId, int level, boolean equals, boolean isAdmin, String currentOrgId, String languageCode, Map<String, Object> sessionParam) {
		Map<String, Object> parameter = new HashMap<String, Object>();
		parameter.put("parentId", parentId);
		parameter.put("level", level);
		parameter.put("equals", equals);
		parameter.put("isAdmin", isAdmin);
		parameter.put("currentOrgId", currentOrgId);
		parameter.put("languageCode", languageCode);
		// sessionParam travels as one nested map, including _status when the caller added it.
		parameter.put("sessionParam", sessionParam);
		
		ResponseMsg<List<TreeNode>> responseMsg = RestClient.doPost(
				RestClientConfig.getRestHost("sysuser")+"/api/platform6/sysorguser/SysDept/recurGetAdminOrgDeptById/v1", parameter, new GenericType<ResponseMsg<List<TreeNode>>>(){} );
		if(responseMsg.getRetCode().equals("200")){	
			return responseMsg.getResponseBody();
		}else {
			logger.error("error:" + responseMsg.getErrorDesc());
			throw new RuntimeException(responseMsg.getErrorDesc());
		}
	}
	
	/**
	 * 
	 * @despriction ：查询部门信息
	 * 
	 * @return ModelAndView
	 * @throws Exception
	 */
	
	@RequestMapping("/searchDept")
	public ModelAndView searchDept(HttpServletRequest request) throws Exception {
		// Search results are returned as one tree. Each matched department, each of its ancestor
		// departments and each organization above them becomes a node with a _parentId.
		// TreeUtils.parseToTree links these nodes under "root". A failure anywhere yields an empty
		// data array and a generic message.
		ModelAndView mv = new ModelAndView();
		TreeNode rootTreeNode = null;

		String _status = request.getParameter("_status");

		try {
			boolean isAdmin = true;
			String currentOrgId = SessionHelper.getCurrentOrgIdentity(request);
			// WebUtils.getParametersStartingWith strips the "search_" prefix, so search_DEPT_NAME
			// arrives as DEPT_NAME. A parameter with several values is stored as a String array.
			Map<String,Object> params = WebUtils.getParametersStartingWith(request, "search_");
			if (_status != null) {
				params.put("_status", _status);
			}
			
			// nodeList is flat; parent-child links exist only through _parentId until parseToTree
			// runs.
			List<TreeNode> nodeList = new ArrayList<TreeNode>();
			// A failed search returns null, which makes the loop throw. The catch then reports
			// failure with an empty data array.
			List<Map<String, Object>> searchDeptList = searchDeptByTextRest(params, isAdmin, currentOrgId, SessionHelper.getSystemDefaultLanguageCode());
			// Collects, without duplicates, the organization ids of departments that sit directly
			// under an organization, so their organization ancestry can be fetched afterwards.
			List<String> searchOrgList = new ArrayList<String>();
			
			for (Map<String, Object> deptMap : searchDeptList) {
				TreeNode node = new TreeNode();
				String deptId = (String) deptMap.get("ID");
				String deptName = (String) deptMap.get("DEPT_NAME");
				String parentId = (String) deptMap.get("PARENT_DEPT_ID");
				String orgId = (String) deptMap.get("ORG_ID");
				// CHILD_COUNT must arrive as an Integer, or the cast throws. It decides the expand
				// state: 3 gives "closed" and 0 gives "open".
				BigDecimal child_count = new BigDecimal((Integer) deptMap.get("CHILD_COUNT"));

				node.setId(deptId);
				node.setText(deptName);
				node.setIconCls("icon-dept");
				// Only matched departments get "s" set to "1"; the ancestor nodes added below do
				// not. Because the map is also the node's attributes and is later sent to
				// getParentDeptListByPath, those requests carry "s" and "type" as well.
				deptMap.put("s", "1");

				if (child_count.intValue() > 0) {
					node.setState("closed");
				} else {
					node.setState("open");
				}

				deptMap.put("type", "dept");
				node.setAttributes(deptMap);
				// A top-level department (parent "-1") with an organization hangs under that
				// organization's node. For example, PARENT_DEPT_ID "-1" with ORG_ID "o1" gives
				// _parentId "o1" and adds "o1" to searchOrgList once. Any other department hangs
				// under its parent department's id.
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
			
			// The whole matched list is sent so the remote side can return the ancestor
			// departments. Each ancestor is added as an open department node without a child-count
			// check.
			List<Map<String, Object>> parentList = getParentDeptListByPathRest(searchDeptList, SessionHelper.getSystemDefaultLanguageCode());
			for (Map<String, Object> deptMap : parentList) {
				String deptId = (String) deptMap.get("ID");
				String deptName = (String) deptMap.get("DEPT_NAME");
				String parentId = (String) deptMap.get("PARENT_DEPT_ID");
				String orgId = (String) deptMap.get("ORG_ID");

				TreeNode node = new TreeNode();
				node.setId(deptId);
				node.setText(deptName);
				node.setState("open");
				node.setIconCls("icon-dept");
				deptMap.put("type", "dept");
				node.setAttributes(deptMap);

				nodeList.add(node);
				// Ancestors follow the same rule as matched departments: a top-level ancestor
				// links to its organization, and that organization also joins searchOrgList.
				if ("-1".equals(parentId) && StringUtils.isNotEmpty(orgId)) {
					if (!searchOrgList.contains(orgId)) {
						searchOrgList.add(orgId);
					}
					node.set_parentId(orgId);
				} else {
					node.set_parentId(parentId);
				}
			}
			
			// Ids already turned into nodes are kept here, so an organization listed more than
			// once in the reply becomes only one node.
			List<String> unRepeatList = new ArrayList<String>();
			
			List<Map<String, Object>> parentOrgList = null;
			// This reply, unlike the others, is null-checked. If it fails, the tree keeps only its
			// department nodes.
			parentOrgList = getParentOrgListByIdRest(searchOrgList, SessionHelper.getSystemDefaultLanguageCode(), currentOrgId);
			if (null != parentOrgList && parentOrgList.size() > 0) {
				for (Map<String, Object> orgMap : parentOrgList) {
					String oid = (String) orgMap.get("ID");
					String oName = (String) orgMap.get("ORG_NAME");
					String parentOrgId = (String) orgMap.get("PARENT_ORG_ID");
					if (unRepeatList.contains(oid)) {
						continue;
					}
					TreeNode orgNode = new TreeNode();
					orgNode.setId(oid);
					orgNode.setText(oName);
					orgMap.put("type", "org");
					orgNode.setAttributes(orgMap);
					orgNode.setIconCls("icon-org");
					// The session's current organization attaches to "root", the root id given to
					// parseToTree, and every other organization links to its PARENT_ORG_ID. The
					// assembled tree therefore tops out at the current organization.
					if (currentOrgId.equals(oid)) {
						orgNode.set_parentId("root");
					} else {
						orgNode.set_parentId(parentOrgId);
					}
					nodeList.add(orgNode);
					unRepeatList.add(oid);
				}
			}
			rootTreeNode = TreeUtils.parseToTree(nodeList, true, "root"); // 构建树形结构

			mv.addObject("result", PlatformConstant.OpResult.success.ordinal());
		} catch (Exception e) {
			logger.error(e.getMessage(), e);
			mv.addObject("result", PlatformConstant.OpResult.failure.ordinal());
			// This handler sends a fixed message, not the exception text that most other handlers
			// append.
			mv.addObject("msg", "后台处理异常,请联系管理员！");
		}
		// Data is a one-element array holding the root, or an empty array when no tree was built.
		if (rootTreeNode == null) {
			mv.addObject("data", new Object[] {});
		} else {
			mv.addObject("data", new Object[] { rootTreeNode });
		}
		return mv;
	}

	/**
	 * Posts the collected organization ids with the language and the current organization
	 * identity, and returns the ancestor organization rows. A non-"200" reply is logged and yields
	 * null.
	 */
	private List<Map<String, Object>> getParentOrgListByIdRest(List<String> searchOrgList, String currentLanguageCode,
			String orgIdentity) {
		Map<String, Object> parameter = new HashMap<String, Object>();
		parameter.put("orgIdList", searchOrgList);
		parameter.put("currentLanguageCode", currentLanguageCode);
		parameter.put("orgIdentity", orgIdentity);
		
		ResponseMsg<List<Map<String, Object>>> responseMsg = RestClient.doPost(
				RestClientConfig.getRestHost("sysuser")+"/api/platform6/sysorguser/SysDept/getParentOrgListById/v1", parameter, new GenericType<ResponseMsg<List<Map<String, Object>>>>(){} );
		if(responseMsg.getRetCode().equals("200")){	
			return responseMsg.getResponseBody();
		}else {
			logger.error("error:" + responseMsg.getErrorDesc());
			return null;
		}
	}

	/**
	 * 查询所有上级部门信息
	 * 
	 * @param searchDeptList
	 * @param currentLanguageCode
	 * @return
	 */
	private List<Map<String, Object>> getParentDeptListByPathRest(List<Map<String, Object>> searchDeptList,
			String currentLanguageCode) {
		// Posts the full matched department maps as they stand after searchDept has added its
		// keys, and returns the ancestor department rows. A failure is logged and returns null.
		Map<String, Object> parameter = new HashMap<String, Object>();
		parameter.put("searchDeptList", searchDeptList);
		parameter.put("currentLanguageCode", currentLanguageCode);
		
		ResponseMsg<List<Map<String, Object>>> responseMsg = RestClient.doPost(
				RestClientConfig.getRestHost("sysuser")+"/api/platform6/sysorguser/SysDept/getParentDeptListByPath/v1", parameter, new GenericType<ResponseMsg<List<Map<String, Object>>>>(){} );
		if(responseMsg.getRetCode().equals("200")){	
			return responseMsg.getResponseBody();
		}else {
			logger.error("error:" + responseMsg.getErrorDesc());
			return null;
		}
	}

	/**
	 * 查找部门
	 * 
	 * @param param
	 * @return
	 */
	private List<Map<String, Object>> searchDeptByTextRest(Map<String, Object> param, boolean isAdmin, String currentOrgId, String currentLanguageCode) {
		// The stripped search parameters travel nested under "param", beside the admin flag,
		// organization and language. A non-"200" reply is logged and yields null.
		Map<String, Object> parameter = new HashMap<String, Object>();
		parameter.put("param", param);
		parameter.put("isAdmin", isAdmin);
		parameter.put("currentOrgId", currentOrgId);
		parameter.put("currentLanguageCode", currentLanguageCode);
		
		ResponseMsg<List<Map<String, Object>>> responseMsg = RestClient.doPost(
				RestClientConfig.getRestHost("sysuser")+"/api/platform6/sysorguser/SysDept/searchDeptByText/v1", parameter, new GenericType<ResponseMsg<List<Map<String, Object>>>>(){} );
		if(responseMsg.getRetCode().equals("200")){	
			return responseMsg.getResponseBody();
		}else {
			logger.error("error:" + responseMsg.getErrorDesc());
			return null;
		}
	}
	
	/**
	 * 
	 * @despriction ：根据id获取部门信息
	 * 
	 * @return ModelAndView
	 * @throws Exception
	 */
	@RequestMapping("/getDeptById")
	public ModelAndView getDeptById(HttpServletRequest request) throws Exception {
		// Loads one department for the edit form and adds PARENT_DEPT_NAME. For a top-level
		// department (parent "-1") that is the ORG_NAME of its organization; otherwise it is the
		// DEPT_NAME of its parent department. The form therefore shows one parent label either
		// way.
		String deptId = request.getParameter("id");

		ModelAndView mv = new ModelAndView();
		try {
			// All fetches here use the system default language. A failed fetch returns null, the
			// following get call throws, and the catch reports failure with the exception text.
			Map<String, Object> deptMap = getSysDeptsByIdRest(deptId, SessionHelper.getSystemDefaultLanguageCode());
			String parentId = (String) deptMap.get("PARENT_DEPT_ID");
			String paretOrgId = (String) deptMap.get("ORG_ID");
			if ("-1".equals(parentId)) {
				Map<String, Object> pOrgMap = getSysOrgByIdRest(paretOrgId, SessionHelper.getSystemDefaultLanguageCode());
				String parentName = (String) pOrgMap.get("ORG_NAME");
				deptMap.put("PARENT_DEPT_NAME", parentName);
			} else {
				Map<String, Object> pdeptMap = getSysDeptsByIdRest(parentId, SessionHelper.getSystemDefaultLanguageCode());
				String parentName = (String) pdeptMap.get("DEPT_NAME");
				deptMap.put("PARENT_DEPT_NAME", parentName);
			}
			// The department is published under "sysDept" only when the map holds entries.
			if (null != deptMap && deptMap.size() > 0) {
				mv.addObject("sysDept", deptMap);
				mv.addObject("result", PlatformConstant.OpResult.success.ordinal());
			} else {
				mv.addObject("result", PlatformConstant.OpResult.failure.ordinal());
				mv.addObject("msg", "获取数据为空！");
			}

		} catch (Exception e) {
			logger.error(e.getMessage(), e);
			mv.addObject("result", PlatformConstant.OpResult.failure.ordinal());
			mv.addObject("msg", "后台处理异常，" + e.getMessage());
		}

		return mv;
	}

	/**
	 * Returns a raw row map for deptId in the given language. getSysDeptByIdRest, with a similar
	 * name, sends only "parentDeptId" and returns a SysDept.
	 */
	private Map<String, Object> getSysDeptsByIdRest(String deptId, String currentLanguageCode) {

		Map<String, Object> parameter = new HashMap<String, Object>();
		parameter.put("deptId", deptId);
		parameter.put("currentLanguageCode", currentLanguageCode);
		
		ResponseMsg<Map<String, Object>> responseMsg = RestClient.doPost(
				RestClientConfig.getRestHost("sysuser")+"/api/platform6/sysorguser/SysDept/getSysDeptsById/v1", parameter, new GenericType<ResponseMsg<Map<String, Object>>>(){} );
		if(responseMsg.getRetCode().equals("200")){	
			return responseMsg.getResponseBody();
		}else {
			logger.error("error:" + responseMsg.getErrorDesc());
			return null;
		}
        
	}
	
	/**
	 * 
	 * @despriction ：保存或更新部门信息
	 * 
	 * @return ModelAndView
	 * @throws Exception
	 */
	@RequestMapping("/saveDept")
	public ModelAndView saveDept(HttpServletRequest request) throws Exception {
		// An empty ID means insert and anything else means update. All fields arrive as raw form
		// strings and are validated before the SysDept is built.
		String deptId = request.getParameter("ID");
		String deptCode = request.getParameter("DEPT_CODE");
		String deptName = request.getParameter("DEPT_NAME");
		String deptAlias = request.getParameter("DEPT_ALIAS");
		String parentDeptId = request.getParameter("PARENT_DEPT_ID");
		String post = request.getParameter("POST");
		String tel = request.getParameter("TEL");
		String fax = request.getParameter("FAX");
		String email = request.getParameter("EMAIL");
		String workCaledarId = request.getParameter("WORK_CALENDAR_ID");
		String orderBy = request.getParameter("ORDER_BY");
		String deptPlace = request.getParameter("DEPT_PLACE");
		String deptType = request.getParameter("DEPT_TYPE");
		String validFlag = request.getParameter("VALID_FLAG");
		String deptDesc = request.getParameter("DEPT_DESC");
		String orgId = request.getParameter("ORG_ID");
		String opType = "";
		
		ModelAndView mv = new ModelAndView();
		try {
			// Assert.hasText throws IllegalArgumentException, and the first catch returns its
			// message unchanged. Missing code, name, status or parent therefore reports the
			// specific message without the "后台处理异常" prefix.
			Assert.hasText(deptCode, "部门代码不能为空！");
			Assert.hasText(deptName, "部门名称不能为空！");
			
			Assert.hasText(validFlag, "部门状态不能为空！");
			Assert.hasText(parentDeptId, "上级部门不能为空！");
			

			// The code-uniqueness check runs before the length checks, and deptId travels with the
			// code. A true reply stops the save with a failure naming the code. A failed call
			// throws and lands in the generic catch.
			boolean has = checkDeptCodeValidRest(deptCode,deptId);
			if(has){
				mv.addObject("result", PlatformConstant.OpResult.failure.ordinal());
				mv.addObject("msg", "部门代码【" + deptCode + "】已存在");
				return mv;
			}
			
			// Limits count bytes in the platform default charset, not characters. Under UTF-8, 40
			// Chinese characters take 120 bytes and exceed the 100-byte limit, while 100 ASCII
			// characters pass.
			if(StringUtils.isNotEmpty(deptCode)&&deptCode.getBytes().length > 100){
				mv.addObject("result", PlatformConstant.OpResult.failure.ordinal());
				mv.addObject("msg", "【部门代码】超过长度！");
				return mv;
			}
			if(StringUtils.isNotEmpty(deptName)&&deptName.getBytes().length > 100){
				mv.addObject("result", PlatformConstant.OpResult.failure.ordinal());
				mv.addObject("msg", "【部门名称】超过长度！");
				return mv;
			}
			if(StringUtils.isNotEmpty(deptAlias)&&deptAlias.getBytes().length > 50){
				mv.addObject("result", PlatformConstant.OpResult.failure.ordinal());
				mv.addObject("msg", "【部门别名】超过长度！");
				return mv;
			}
			if(StringUtils.isNotEmpty(post)&&post.getBytes().length > 50){
				mv.addObject("result", PlatformConstant.OpResult.failure.ordinal());
				mv.addObject("msg", "【邮编】超过长度！");
				return mv;
			}
			if(StringUtils.isNotEmpty(tel)&&tel.getBytes().length > 50){
				mv.addObject("result", PlatformConstant.OpResult.failure.ordinal());
				mv.addObject("msg", "【电话】超过长度！");
				return mv;
			}
			if(StringUtils.isNotEmpty(fax)&&fax.getBytes().length > 50){
				mv.addObject("result", PlatformConstant.OpResult.failure.ordinal());
				mv.addObject("msg", "【传真】超过长度！");
				return mv;
			}
			if(StringUtils.isNotEmpty(email)&&email.getBytes().length > 50){
				mv.addObject("result", PlatformConstant.OpResult.failure.ordinal());
				mv.addObject("msg", "【邮箱】超过长度！");
				return mv;
			}
			if(StringUtils.isNotEmpty(deptPlace)&&deptPlace.getBytes().length > 100){
				mv.addObject("result", PlatformConstant.OpResult.failure.ordinal());
				mv.addObject("msg", "【工作地点】超过长度！");
				return mv;
			}
			// Descriptions allow 240 bytes, the largest limit here; alias, post, tel, fax and
			// email allow 50, and code, name and place allow 100.
			if (StringUtils.isNotEmpty(deptDesc) && deptDesc.getBytes().length > 240) {
				mv.addObject("result", PlatformConstant.OpResult.failure.ordinal());
				mv.addObject("msg", "【描述】超过长度！");
				return mv;
			}
			
			SysDept sysDeptVo = new SysDept();
			sysDeptVo.setDeptCode(deptCode);
			sysDeptVo.setId(deptId);
			sysDeptVo.setDeptAlias(deptAlias);
			sysDeptVo.setOrgId(orgId);
			sysDeptVo.setParentDeptId(parentDeptId);
			sysDeptVo.setPost(post);
			sysDeptVo.setTel(tel);
			sysDeptVo.setFax(fax);
			sysDeptVo.setEmail(email);
			sysDeptVo.setWorkCalendarId(workCaledarId);
			// An empty ORDER_BY becomes "0". Text that is not a number makes new BigDecimal throw
			// NumberFormatException, a subclass of IllegalArgumentException, so the first catch
			// returns its message as it is.
			if (StringUtils.isEmpty(orderBy)) {
				orderBy = "0";
			}
			sysDeptVo.setOrderBy(new BigDecimal(orderBy));
			sysDeptVo.setDeptType(deptType);
			sysDeptVo.setValidFlag(validFlag);
			sysDeptVo.setDeptName(deptName);
			sysDeptVo.setDeptPlace(deptPlace);
			sysDeptVo.setDeptDesc(deptDesc);

			// On insert under a department parent, the organization is taken from the parent and
			// DeptIndexTreeNo becomes the parent's path plus "/" plus the parent id. For example,
			// parent "p2" with path "p1" gives "p1/p2", and parent "p1" with no path gives "p1".
			// For any other PARENT_TYPE, the form's ORG_ID is kept and no path is set.
			if (StringUtils.isEmpty(deptId)) {
				opType = PlatformConstant.OpType.insert.name();
				String parentType = request.getParameter("PARENT_TYPE");
				if ("dept".equals(parentType)) {
					SysDept parentDept = getSysDeptByIdRest(parentDeptId);
					sysDeptVo.setOrgId(parentDept.getOrgId());
					if (StringUtils.isNotEmpty(parentDept.getDeptIndexTreeNo())) {
						sysDeptVo.setDeptIndexTreeNo(parentDept.getDeptIndexTreeNo() + "/" + parentDept.getId());
					} else {
						sysDeptVo.setDeptIndexTreeNo(parentDept.getId());
					}
				}
				// The VO is replaced by the server's reply, so the returned ID is the one the
				// server assigned. A failed call returns null and the getId call below throws into
				// the generic catch.
				sysDeptVo = insertDeptInfoRest(sysDeptVo, SessionHelper.getSystemDefaultLanguageCode());
			} else {
				opType = PlatformConstant.OpType.update.name();
				// ORG_ID is required only on update, and this check runs after the length and
				// uniqueness checks.
				Assert.hasText(orgId, "所属组织不能为空！");
				sysDeptVo = updateDeptInfoRest(sysDeptVo, SessionHelper.getSystemDefaultLanguageCode());
			}

			// The reply carries the attributes a department tree node holds, with type "dept",
			// together with opType "insert" or "update".
			Map<String, Object> attrMap = new HashMap<String, Object>();
			attrMap.put("ID", sysDeptVo.getId());
			attrMap.put("DEPT_CODE", sysDeptVo.getDeptCode());
			attrMap.put("DEPT_NAME", sysDeptVo.getDeptName());
			attrMap.put("PARENT_DEPT_ID", sysDeptVo.getParentDeptId());
			attrMap.put("ORG_ID", sysDeptVo.getOrgId());
			attrMap.put("type", "dept");
			mv.addObject("sysDept", attrMap);
			mv.addObject("opType", opType);
			mv.addObject("result", PlatformConstant.OpResult.success.ordinal());
		} catch(IllegalArgumentException arge){
			logger.error(arge.getMessage(), arge);
			mv.addObject("result", PlatformConstant.OpResult.failure.ordinal());
			mv.addObject("msg", arge.getMessage());
		}catch (Exception e) {
			logger.error(e.getMessage(), e);
			mv.addObject("result", PlatformConstant.OpResult.failure.ordinal());
			mv.addObject("msg", "后台处理异常，" + e.getMessage());
		}
		return mv;
	}
	
	/**
	 * Sets the language on the caller's VO itself and posts that VO as the body. It returns the
	 * server's updated SysDept, or null after logging a non-"200" reply.
	 */
	private SysDept updateDeptInfoRest(SysDept sysDeptVo, String currentLanguageCode) {
		sysDeptVo.setCurrentLanguageCode(currentLanguageCode);
		
		ResponseMsg<SysDept> responseMsg = RestClient.doPost(
				RestClientConfig.getRestHost("sysuser")+"/api/platform6/sysorguser/SysDept/updateDeptInfo/v1", sysDeptVo, new GenericType<ResponseMsg<SysDept>>(){} );
		if(responseMsg.getRetCode().equals("200")){	
			return responseMsg.getResponseBody();
		}else {
			logger.error("error:" + responseMsg.getErrorDesc());
			return null;
		}
	}
	
	/**
	 * Works the same way as updateDeptInfoRest, but against insertDeptInfo, so the returned
	 * SysDept carries the server-assigned id.
	 */
	private SysDept insertDeptInfoRest(SysDept sysDeptVo, String currentLanguageCode) {

		sysDeptVo.setCurrentLanguageCode(currentLanguageCode);
		
		ResponseMsg<SysDept> responseMsg = RestClient.doPost(
				RestClientConfig.getRestHost("sysuser")+"/api/platform6/sysorguser/SysDept/insertDeptInfo/v1", sysDeptVo, new GenericType<ResponseMsg<SysDept>>(){} );
		if(responseMsg.getRetCode().equals("200")){	
			return responseMsg.getResponseBody();
		}else {
			logger.error("error:" + responseMsg.getErrorDesc());
			return null;
		}
	}
	
	/**
	 * The id always travels under the key "parentDeptId", whatever record is requested;
	 * recoverDeptPath uses this helper for the department itself too. No language is sent, and a
	 * failure is logged and yields null.
	 */
	private SysDept getSysDeptByIdRest(String parentDeptId) {
		Map<String, Object> parameter = new HashMap<String, Object>();
		parameter.put("parentDeptId", parentDeptId);
		
		ResponseMsg<SysDept> responseMsg = RestClient.doPost(
				RestClientConfig.getRestHost("sysuser")+"/api/platform6/sysorguser/SysDept/getSysDeptById/v1", parameter, new GenericType<ResponseMsg<SysDept>>(){} );
		if(responseMsg.getRetCode().equals("200")){	
			return responseMsg.getResponseBody();
		}else {
			logger.error("error:" + responseMsg.getErrorDesc());
			return null;
		}
	}


	/**
	 * 
	 * @despriction ：校验部门编码是否已存在
	 * 
	 * @return boolean
	 */
	private boolean checkDeptCodeValidRest(String deptCode,String deptId) {
		// The Boolean body is unboxed on return, and saveDept treats true as "code already
		// exists". A non-"200" reply throws RuntimeException with errorDesc in place of returning
		// a value.
		Map<String, Object> parameter = new HashMap<String, Object>();
		parameter.put("deptCode", deptCode);
		parameter.put("deptId", deptId);

		ResponseMsg<Boolean> responseMsg = RestClient.doPost(
				RestClientConfig.getRestHost("sysuser")+"/api/platform6/sysorguser/SysDept/checkDeptCodeValid/v1", parameter, new GenericType<ResponseMsg<Boolean>>(){} );
		if(responseMsg.getRetCode().equals("200")){	
			return responseMsg.getResponseBody();
		}else {
			logger.error("error:" + responseMsg.getErrorDesc());
			throw new RuntimeException(responseMsg.getErrorDesc());
		}
	}
	
	/**
	 * 
	 * @despriction ：删除部门信息
	 * 
	 * @return ModelAndView
	 * @throws Exception
	 */
	@RequestMapping("/deleteDept")
	public ModelAndView deleteDept(HttpServletRequest request) throws Exception {
		String deptId = request.getParameter("id");
		ModelAndView mv = new ModelAndView();
		try {
			// A blank id fails the assertion, and the first catch returns its message as it is.
			Assert.hasText(deptId, "参数不正确！");
			
			// Only the current language is taken from the session for the children check.
			Map<String, Object> sessionParam = SessionParam.makeSessionParam(request,
                    new String[]{"currentLanguageCode"});
			// The remote check answers with a message: an empty string allows the delete, and any
			// other text is shown as "msg" with a failure result.
			String reString = isHaveChildrenRest(deptId, sessionParam);
			if (StringUtils.isEmpty(reString)) {
				deleteSysDeptByIdRest(deptId);
				mv.addObject("result", PlatformConstant.OpResult.success.ordinal());
			} else {
				mv.addObject("msg", reString);
				mv.addObject("result", PlatformConstant.OpResult.failure.ordinal());
			}
			
		} catch(IllegalArgumentException arge){
			logger.error(arge.getMessage(), arge);
			mv.addObject("result", PlatformConstant.OpResult.failure.ordinal());
			mv.addObject("msg", arge.getMessage());
		}catch (Exception e) {
			logger.error(e.getMessage(), e);
			mv.addObject("result", PlatformConstant.OpResult.failure.ordinal());
			mv.addObject("msg", "后台处理异常，" + e.getMessage());
		}

		return mv;
	}

	/**
	 * The request body is the bare deptId string. A non-"200" reply throws RuntimeException
	 * carrying errorDesc, which deleteDept turns into a failure with that text.
	 */
	private void deleteSysDeptByIdRest(String deptId) {
		
		Map<String, Object> parameter = new HashMap<String, Object>();
		parameter.put("deptId", deptId);
		
		ResponseMsg<Void> responseMsg = RestClient.doPost(
				RestClientConfig.getRestHost("sysuser")+"/api/platform6/sysorguser/SysDept/deleteSysDeptById/v1", deptId, new GenericType<ResponseMsg<Void>>(){} );
		if(responseMsg.getRetCode().equals("200")){	
			
		}else {
			throw new RuntimeException(responseMsg.getErrorDesc());
		}
	}

	/**
	 * Returns the server's message string for deptId, with the caller's session values sent
	 * alongside. A non-"200" reply is logged and yields null.
	 */
	private String isHaveChildrenRest(String deptId, Map<String, Object> sessionParam) {
		Map<String, Object> parameter = new HashMap<String, Object>();
		parameter.put("deptId", deptId);
		parameter.put("sessionParam", sessionParam);
		
		ResponseMsg<String> responseMsg = RestClient.doPost(
				RestClientConfig.getRestHost("sysuser")+"/api/platform6/sysorguser/SysDept/isHaveChildren/v1", parameter, new GenericType<ResponseMsg<String>>(){} );
		if(responseMsg.getRetCode().equals("200")){	
			return responseMsg.getResponseBody();
		}else {
			logger.error("error:" + responseMsg.getErrorDesc());
			return null;
		}
	}
	
	/**
	 * 
	 * 恢复所有或者某个部门的路径信息
	 * 
	 * @return ModelAndView
	 * @throws Exception
	 */
	@RequestMapping("/recoverDeptPath")
	public ModelAndView recoverDeptPath(HttpServletRequest request) throws Exception {
		String deptId = request.getParameter("deptId");
		ModelAndView mv = new ModelAndView();
		try {
			// With no deptId, every top-level department (parent "-1") is rebuilt from an empty
			// path, and the remote call recurses through its descendants. The calls run one by
			// one, so an exception stops the loop after the earlier departments have already been
			// rewritten.
			if (StringUtils.isEmpty(deptId)) {
				// 修复所有部门
				List<Map<String, Object>> childList = getSysDeptsByParentIdRest("-1", SessionHelper.getSystemDefaultLanguageCode());
				for (Map<String, Object> map : childList) {
					String id = (String) map.get("ID");
					recurUpdateDeptPathRest(id, "");
				}
			} else {
				// 修复当前部门
				SysDept sysdept = getSysDeptByIdRest(deptId);
				// A top-level department restarts from an empty path. Otherwise the starting path
				// is built with the same formula saveDept uses on insert: parent path "p1" and
				// parent id "p2" give "p1/p2", and a parent without a path gives its id alone.
				if ("-1".equals(sysdept.getParentDeptId())) {
					recurUpdateDeptPathRest(sysdept.getId(), "");
				} else {
					SysDept parentDept = getSysDeptByIdRest(sysdept.getParentDeptId());
					String path = "";
					if (StringUtils.isEmpty(parentDept.getDeptIndexTreeNo())) {
						path = parentDept.getId();
					} else {
						path = parentDept.getDeptIndexTreeNo() + "/" + parentDept.getId();
					}
					recurUpdateDeptPathRest(sysdept.getId(), path);
				}

			}
			mv.addObject("result", PlatformConstant.OpResult.success.ordinal());
		} catch (IllegalArgumentException arge) {
			logger.error(arge.getMessage(), arge);
			mv.addObject("result", PlatformConstant.OpResult.failure.ordinal());
			mv.addObject("msg", arge.getMessage());
		} catch (Exception e) {
			logger.error(e.getMessage(), e);
			mv.addObject("result", PlatformConstant.OpResult.failure.ordinal());
			mv.addObject("msg", "后台处理异常，" + e.getMessage());
		}
		return mv;

	}

	/**
	 * Sends the department id and its starting path, the path under the key "string". A non-"200"
	 * reply throws, which aborts recoverDeptPath with a failure carrying errorDesc.
	 */
	private void recurUpdateDeptPathRest(String id, String path) {
		
		Map<String, Object> parameter = new HashMap<String, Object>();
		parameter.put("id", id);
		parameter.put("string", path);
		
		ResponseMsg<Void> responseMsg = RestClient.doPost(
				RestClientConfig.getRestHost("sysuser")+"/api/platform6/sysorguser/SysDept/recurUpdateDeptPath/v1", parameter, new GenericType<ResponseMsg<Void>>(){} );
		if(responseMsg.getRetCode().equals("200")){	
			
		}else {
			throw new RuntimeException(responseMsg.getErrorDesc());
		}
	}
	
	/**
	 * The parent id travels under the key "string". recoverDeptPath calls this with "-1" to list
	 * top-level departments, and a failure is logged and yields null.
	 */
	private List<Map<String, Object>> getSysDeptsByParentIdRest(String parentId, String currentLanguageCode) {
		Map<String, Object> parameter = new HashMap<String, Object>();
		parameter.put("string", parentId);
		parameter.put("currentLanguageCode", currentLanguageCode);
		ResponseMsg<List<Map<String, Object>>> responseMsg = RestClient.doPost(
				RestClientConfig.getRestHost("sysuser")+"/api/platform6/sysorguser/SysDept/getSysDeptsByParentId/v1", parameter, new GenericType<ResponseMsg<List<Map<String, Object>>>>(){} );
		if(responseMsg.getRetCode().equals("200")){	
			return responseMsg.getResponseBody();
		}else {
			logger.error("error:" + responseMsg.getErrorDesc());
			return null;
		}
	}
	
	
	/**
	 * @despriction ：前往用户列表展示界面
	 * 
	 * @return ModelAndView
	 * @throws Exception
	 */
	@RequestMapping("/toUserListView")
	public ModelAndView toUserListView(HttpServletRequest request) throws Exception {
		// Only opens the user-list view with a success result; the rows are loaded separately
		// through getUserDataByPage.
		ModelAndView mv = new ModelAndView();
		try {
			mv.addObject("result", PlatformConstant.OpResult.success.ordinal());
		} catch (Exception e) {
			logger.error("数据查询异常:" + e.getMessage(), e);
			mv.addObject("result", PlatformConstant.OpResult.failure.ordinal());
			mv.addObject("msg", "后台处理异常,请联系管理员！");
		}
		mv.setViewName("avicit/platform6/modules/system/sysdept/sysuserList");
		return mv;
		
	}
	
	/**
	 * Returns one grid page of users for the selected tree node. Each row is enriched with names
	 * and labels, and the model carries total, rows and result. No view name is set.
	 */
	@RequestMapping("/getUserDataByPage")
	public ModelAndView getUserDataByPage(HttpServletRequest request,@SqlParam(Key = "myKey") Map<String, Object> parameter,
			@CookieValue(value = "P_L_CODE", defaultValue = "zh_CN") String langcode) throws Exception {
		// page and rows are parsed by ComUtil into the page number and page size sent to the
		// remote listing.
		String page = request.getParameter("page");
		String rows = request.getParameter("rows");
		String id = request.getParameter("id");
		String type = request.getParameter("type");

		String _status = request.getParameter("_status");

		Map<String, Object> params = WebUtils.getParametersStartingWith(request, "search_");
		ModelAndView mv = new ModelAndView();
		try {
			int pageNo = ComUtil.getPageNo(page);
			int pageSize = ComUtil.getPageSize(rows);

			Map<String, Object> queryParam = new HashMap<String, Object>();
			queryParam.putAll(params);

			// Any _status value is sent as "1", unlike the tree handlers, which forward the raw
			// value.
			if (_status != null) {
				queryParam.put("_status", "1");
			}
			
			//判断：是否为管理员
			boolean isAdmin = true;
			// isAdmin is fixed to true for both listing helpers.
			String currentOrgId = SessionHelper.getCurrentOrgIdentity(request);

			Page<Map<String, Object>> pg = null;
			// A node id with type "dept" lists that department's users. A node id with type "org"
			// other than "root" lists that organization's users. Everything else, including the
			// root or no id, lists by department with an empty id. A non-empty id with a null type
			// throws here and ends in the failure result.
			if (StringUtils.isNotEmpty(id) && type.equals("dept")) {
				pg = getUserListPageByDeptIdRest(pageNo, pageSize, queryParam, id, "", isAdmin, currentOrgId);
			} else if (StringUtils.isNotEmpty(id) && type.equals("org") && !"root".equals(id)) {
				pg = getUserListPageOrgIdRest(pageNo, pageSize, queryParam, id, "", isAdmin);
			} else {
				pg = getUserListPageByDeptIdRest(pageNo, pageSize, queryParam, null, "", isAdmin, currentOrgId);
			}
			// A null page from a failed call throws here and is reported as a failure. Department
			// and position names are always resolved in zh_CN, while the sex name uses the cookie
			// language.
			for (Map<String, Object> obj : pg.getEntities()) {
				String deptId = (String) obj.get("DEPT_ID");
				String positionId = (String) obj.get("POSITION_ID");
				String secretLevel = (String) obj.get("SECRET_LEVEL");
				String sex = (String) obj.get("SEX");
				String isManager = (String) obj.get("IS_MANAGER");
				String status = (String) obj.get("STATUS");
				String userLocked = (String) obj.get("USER_LOCKED");
				
				obj.put("DEPT_NAME", sysDeptAPI.getSysDeptNameBySysDeptId(deptId,"zh_CN"));
				obj.put("POSITION_NAME", sysPositionAPI.getSysPositionNameBySysPositionId(positionId,"zh_CN"));
				String _sex = sysLookupAPI.getNameByLooupTypeCodeAndLooupCodeByAppId("PLATFORM_SEX",sex,
						 RestClientConfig.systemid,langcode);
				obj.put("SEX_NAME", _sex);
				// Any USER_LOCKED of "1", "2" or "3" wins over STATUS. For example, USER_LOCKED
				// "2" with STATUS "1" gets the locked icon, and STATUS "1" without a lock gets the
				// valid icon. The label is HTML markup that the grid shows as it is.
				if ("2".equals(userLocked) || "3".equals(userLocked) || "1".equals(userLocked)) {
					obj.put("STATUS_LABEL", "<span title='已锁定' class=\"icon-locked\"></span>");
				} else if ("1".equals(status)) {
					obj.put("STATUS_LABEL", "<span title='正常' class=\"icon-valid\"></span>");
				} else {
					obj.put("STATUS_LABEL", "<span title='无效' class=\"icon-invalid\"></span>");
				}
				 
				String secretLevelName=secretLevel;
				// The secret-level lookup list is fetched again for every row. When no entry's
				// code equals SECRET_LEVEL, the raw code is kept as the name.
				Collection<SysLookupSimpleVo> secretLevelLookupList = sysLookupAPI.getLookUpListByTypeByAppIdWithLg("PLATFORM_USER_SECRET_LEVEL",
						RestClientConfig.systemid, langcode);
				for (SysLookupSimpleVo sysLookupSimpleVo : secretLevelLookupList) {
					if (sysLookupSimpleVo.getLookupCode().equals(secretLevel)) {
						secretLevelName = sysLookupSimpleVo.getLookupName();
						break;
					}

				}
				obj.put("SECRET_LEVEL_NAME",  secretLevelName);
				
				// Only "1" reads as manager; any other value, null included, reads as not a
				// manager.
				if ("1".equals(isManager)) {
					obj.put("IS_MANAGER_NAME", "是");
				} else {
					obj.put("IS_MANAGER_NAME", "否");
				}
			}

			// A page with no entities reports total 0 and an empty rows list; otherwise total
			// comes from getEntityCount.
			if (null != pg && pg.getEntities().size() > 0) {
				mv.addObject("total", pg.getEntityCount());
				mv.addObject("rows", pg.getEntities());
			} else {
				mv.addObject("total", 0);
				mv.addObject("rows", new ArrayList<Map<String, Object>>());
			}
			mv.addObject("result", PlatformConstant.OpResult.success.ordinal());
		} catch (Exception e) {
			logger.error("数据查询异常:" + e.getMessage(), e);
			mv.addObject("result", PlatformConstant.OpResult.failure.ordinal());
			mv.addObject("msg", "后台处理异常,请联系管理员！");
		}
		mv.setViewName(null);
		return mv;
	}
	
	/**
     * @despriction ：获取用户信息
     * @param request
     * @return
     */
	public Collection<Map<String, Object>> getUserDataByPage1(HttpServletRequest request,String languageCode) {
		// Returns every matching user at once by asking for page 1 with Integer.MAX_VALUE rows,
		// using the same node-selection rules as getUserDataByPage. It has no try block, so
		// exceptions reach the caller. It ignores _status, decodes sex inline ("1" is 男, "2" is 女,
		// anything else stays raw) and locks only on USER_LOCKED "1". Its labels have no title
		// text, and secret levels are resolved in the languageCode argument.
		int pageNo = 1;
		int pageSize = Integer.MAX_VALUE;
		String id = request.getParameter("id");
		String type = request.getParameter("type");

		Map<String, Object> queryParam = WebUtils.getParametersStartingWith(request, "search_");

		boolean isAdmin = true;
		String currentOrgId = SessionHelper.getCurrentOrgIdentity(request);

		Page<Map<String, Object>> pg = null;
		// The same three-way choice as the paged handler: a department id, an organization id
		// other than "root", or an empty id for the current organization.
		if (StringUtils.isNotEmpty(id) && type.equals("dept")) {
			pg = getUserListPageByDeptIdRest(pageNo, pageSize, queryParam, id, "", isAdmin, currentOrgId);
		} else if (StringUtils.isNotEmpty(id) && type.equals("org") && !"root".equals(id)) {
			pg = getUserListPageOrgIdRest(pageNo, pageSize, queryParam, id, "", isAdmin);
		} else {
			pg = getUserListPageByDeptIdRest(pageNo, pageSize, queryParam, null, "", isAdmin, currentOrgId);
		}
		for (Map<String, Object> rowMap : pg.getEntities()) {
			String deptId = (String) rowMap.get("DEPT_ID");
			String positionId = (String) rowMap.get("POSITION_ID");

			String secretLevel = (String) rowMap.get("SECRET_LEVEL");

			String sex = (String) rowMap.get("SEX");
			String isManager = (String) rowMap.get("IS_MANAGER");

			String status = (String) rowMap.get("STATUS");
			String userLocked = (String) rowMap.get("USER_LOCKED");

			rowMap.put("DEPT_NAME", sysDeptAPI.getSysDeptNameBySysDeptId(deptId,"zh_CN"));
			rowMap.put("POSITION_NAME", sysPositionAPI.getSysPositionNameBySysPositionId(positionId,"zh_CN"));

			if ("1".equals(sex)) {
				rowMap.put("SEX_NAME", "男");
			} else if ("2".equals(sex)) {
				rowMap.put("SEX_NAME", "女");
			} else {
				rowMap.put("SEX_NAME", sex);
			}

			if ("1".equals(userLocked)) {
				rowMap.put("STATUS_LABEL", "<span class=\"icon-locked\"></span>");
			} else if ("1".equals(status)) {
				rowMap.put("STATUS_LABEL", "<span class=\"icon-valid\"></span>");
			} else {
				rowMap.put("STATUS_LABEL", "<span class=\"icon-invalid\"></span>");
			}
			 
			// 查找密级名称
			String secretLevelName=secretLevel;
			Collection<SysLookupSimpleVo> secretLevelLookupList = sysLookupAPI.getLookUpListByTypeByAppIdWithLg("PLATFORM_USER_SECRET_LEVEL",
					RestClientConfig.systemid, languageCode);
			for (SysLookupSimpleVo sysLookupSimpleVo : secretLevelLookupList) {
				if (sysLookupSimpleVo.getLookupCode().equals(secretLevel)) {
					secretLevelName = sysLookupSimpleVo.getLookupName();
					break;
				}
			}

			rowMap.put("SECRET_LEVEL_NAME", secretLevelName);
			if ("1".equals(isManager)) {
				rowMap.put("IS_MANAGER_NAME", "是");
			} else {
				rowMap.put("IS_MANAGER_NAME", "否");
			}
		}

		return pg.getEntities();

	}

	/**
	 * Posts the paging values, search map, organization id and extra string (under "string") with
	 * the admin flag. No current organization is sent, and a failure is logged and yields null.
	 */
	private Page<Map<String, Object>> getUserListPageOrgIdRest(int pageNo, int pageSize, Map<String, Object> queryParam,
			String id, String extra, boolean isAdmin) {
		
		Map<String, Object> parameter = new HashMap<String, Object>();
		parameter.put("pageNo", pageNo);
		parameter.put("pageSize", pageSize);
		parameter.put("queryParam", queryParam);
		parameter.put("id", id);
		parameter.put("string", extra);
		parameter.put("isAdmin", isAdmin);
		
		ResponseMsg<Page<Map<String, Object>>> responseMsg = RestClient.doPost(
				RestClientConfig.getRestHost("sysuser")+"/api/platform6/sysorguser/SysDept/getUserListPageOrgId/v1", parameter, new GenericType<ResponseMsg<Page<Map<String, Object>>>>(){} );
		if(responseMsg.getRetCode().equals("200")){	
			return responseMsg.getResponseBody();
		}else {
			logger.error("error:" + responseMsg.getErrorDesc());
			return null;
		}
	}

	/**
	 * A null department id or organization is sent as an empty string, so the "all users" branch
	 * of the listings posts id "" here. A failure is logged and yields null.
	 */
	private Page<Map<String, Object>> getUserListPageByDeptIdRest(int pageNo, int pageSize,
			Map<String, Object> queryParam, String id, String extra, boolean isAdmin, String currentOrgId) {
		Map<String, Object> parameter = new HashMap<String, Object>();
		parameter.put("pageNo", pageNo);
		parameter.put("pageSize", pageSize);
		parameter.put("queryParam", queryParam);
		parameter.put("id", (id==null)?"":id);
		parameter.put("string", extra);
		parameter.put("isAdmin", isAdmin);
		parameter.put("currentOrgId", (currentOrgId==null)?"":currentOrgId);
		
		ResponseMsg<Page<Map<String, Object>>> responseMsg = RestClient.doPost(
				RestClientConfig.getRestHost("sysuser")+"/api/platform6/sysorguser/SysDept/getUserListPageByDeptId/v1", parameter, new GenericType<ResponseMsg<Page<Map<String, Object>>>>(){} );
		if(responseMsg.getRetCode().equals("200")){	
			return responseMsg.getResponseBody();
		}else {
			logger.error("error:" + responseMsg.getErrorDesc());
			return null;
		}
		
	}

	/**
	 * 重置密码
	 * 
	 * @param request
	 * @return
	 * @throws Exception
	 */
	@RequestMapping("/resetPassword")
	public ModelAndView resetPassword(HttpServletRequest request) throws Exception {
		ModelAndView mv = new ModelAndView();
		try {
			String userIds = request.getParameter("ids");
			// ids is passed on as one string, unsplit, and the remote side interprets it.
			Assert.hasText(userIds, "参数不正确！");
			// 0为重置密码，1为设置有效性
			restOperationsRest(userIds, 0);
			mv.addObject("result", PlatformConstant.OpResult.success.ordinal());
		} catch(IllegalArgumentException arge){
			logger.error(arge.getMessage(), arge);
			mv.addObject("result", PlatformConstant.OpResult.failure.ordinal());
			mv.addObject("msg", arge.getMessage());
		} catch (Exception e) {
			logger.error(e.getMessage(), e);
			mv.addObject("result", PlatformConstant.OpResult.failure.ordinal());
			mv.addObject("msg", "处理失败，" + e.getMessage());
		}
		return mv;
	}
	
	/**
	 * 重置全部用户密码
	 * 
	 * @param request
	 * @return
	 * @throws Exception
	 */
	@RequestMapping("/resetAllPassword")
	public ModelAndView resetAllPassword(HttpServletRequest request) throws Exception {
		ModelAndView mv = new ModelAndView();
		try {
			// 0为重置密码
			restResetPasswordRest(0);
			// Resets passwords for all users in scope: restResetPasswordRest adds the application
			// id and current organization identity to the request.
			mv.addObject("result", PlatformConstant.OpResult.success.ordinal());
		} catch(IllegalArgumentException arge){
			logger.error(arge.getMessage(), arge);
			mv.addObject("result", PlatformConstant.OpResult.failure.ordinal());
			mv.addObject("msg", arge.getMessage());
		} catch (Exception e) {
			logger.error(e.getMessage(), e);
			mv.addObject("result", PlatformConstant.OpResult.failure.ordinal());
			mv.addObject("msg", "处理失败，" + e.getMessage());
		}
		return mv;
	}

	/**
	 * Wraps the map and the session's application id in a Muti2Bean as the body for
	 * SysUser/restOperations. "i" carries the operation: resetPassword passes 0 and setValidFlag
	 * passes 1. A non-"200" reply throws RuntimeException with errorDesc.
	 */
	@SuppressWarnings("rawtypes")
	private void restOperationsRest(String userIds, int operType) {
		Map<String, Object> parameter = new HashMap<String, Object>();
		parameter.put("userIds", userIds==null?"":userIds);
		parameter.put("i", operType);
		
		Muti2Bean<Map<String, Object>, String> args = new Muti2Bean<Map<String, Object>, String>(parameter,SessionHelper.getApplicationId());
		ResponseMsg<Void> responseMsg = RestClient.doPost(
				RestClientConfig.getRestHost("sysuser")+"/api/platform6/sysorguser/SysUser/restOperations/v1", args, new GenericType<ResponseMsg<Void>>(){} );
		if(responseMsg.getRetCode().equals("200")){	
			
		}else {
			throw new RuntimeException(responseMsg.getErrorDesc());
		}
	}
	/**
	 * Posts operType in a Muti3Bean together with the application id and the current organization
	 * identity to SysUser/restAllPassword, throwing on any non-"200" reply.
	 */
	@SuppressWarnings("rawtypes")
	private void restResetPasswordRest(int operType) {
		Map<String, Object> parameter = new HashMap<String, Object>();
		parameter.put("i", operType);
		
		Muti3Bean<Map<String, Object>, String, String> args = new Muti3Bean<Map<String, Object>, String, String>(parameter,SessionHelper.getApplicationId(),SessionHelper.getCurrentOrgIdentity());
		ResponseMsg<Void> responseMsg = RestClient.doPost(
				RestClientConfig.getRestHost("sysuser")+"/api/platform6/sysorguser/SysUser/restAllPassword/v1", args, new GenericType<ResponseMsg<Void>>(){} );
		if(responseMsg.getRetCode().equals("200")){	
			
		}else {
			throw new RuntimeException(responseMsg.getErrorDesc());
		}
	}
	
	/**
	 *设置有效性
	 * 
	 * @param request
	 * @return
	 * @throws Exception
	 */
	@RequestMapping("/setValidFlag")
	public ModelAndView setValidFlag(HttpServletRequest request) throws Exception {
		ModelAndView mv = new ModelAndView();
		try {
			String userIds = request.getParameter("ids");
			// The same id-string contract as resetPassword, with operation type 1 sent in place of
			// 0.
			Assert.hasText(userIds, "参数不正确！");
			// 0为重置密码，1为设置有效性
			restOperationsRest(userIds, 1);
			mv.addObject("result", PlatformConstant.OpResult.success.ordinal());
		} catch(IllegalArgumentException arge){
			logger.error(arge.getMessage(), arge);
			mv.addObject("result", PlatformConstant.OpResult.failure.ordinal());
			mv.addObject("msg", arge.getMessage());
		} catch (Exception e) {
			logger.error(e.getMessage(), e);
			mv.addObject("result", PlatformConstant.OpResult.failure.ordinal());
			mv.addObject("msg", "处理失败，" + e.getMessage());
		}
		return mv;
	}
	
	@RequestMapping("/doUnLockSysUser")
	public ModelAndView doUnLockSysUser(HttpServletRequest request) throws Exception {
		ModelAndView mv = new ModelAndView();
		try {
			String userIds = request.getParameter("ids");
			// A blank ids value fails the assertion before the unlock is posted.
			Assert.hasText(userIds, "参数不正确！");
			doUnLockSysUserRest(userIds);
			mv.addObject("result", PlatformConstant.OpResult.success.ordinal());
		} catch(IllegalArgumentException arge){
			logger.error(arge.getMessage(), arge);
			mv.addObject("result", PlatformConstant.OpResult.failure.ordinal());
			mv.addObject("msg", arge.getMessage());
		} catch (Exception e) {
			logger.error(e.getMessage(), e);
			mv.addObject("result", PlatformConstant.OpResult.failure.ordinal());
			mv.addObject("msg", "处理失败，" + e.getMessage());
		}
		return mv;
	}
	
	/**
	 * Posts the user id string to SysUser/doUnLockSysUser and throws RuntimeException with
	 * errorDesc on a non-"200" reply, so doUnLockSysUser reports failure.
	 */
	private void doUnLockSysUserRest(String userIds) {
		Map<String, Object> parameter = new HashMap<String, Object>();
		parameter.put("userIds", userIds == null ? "" : userIds);
		
		ResponseMsg<Void> responseMsg = RestClient.doPost(
				RestClientConfig.getRestHost("sysuser")+"/api/platform6/sysorguser/SysUser/doUnLockSysUser/v1", parameter, new GenericType<ResponseMsg<Void>>(){} );
		if(responseMsg.getRetCode().equals("200")){	
			
		}else {
			throw new RuntimeException(responseMsg.getErrorDesc());
		}
	}
	
	/**
	 * @despriction ：批量移动部门
	 * 
	 * @return ModelAndView
	 * @throws Exception
	 */
	@RequestMapping("/saveBatchMoveDept")
	public ModelAndView saveBatchMoveDept(HttpServletRequest request) throws Exception {
		ModelAndView mv = new ModelAndView();
		try {
			String userIds = request.getParameter("userIds");
			String oldDeptIds = request.getParameter("oldDeptIds");
			String newDeptId = request.getParameter("newDeptId");

			// All three parameters must have text, so the empty-string substitutions in
			// doBachMoveDeptRest are never reached from this handler.
			Assert.hasText(userIds, "用户参数不正确！");
			Assert.hasText(newDeptId, "部门参数不正确！");
			Assert.hasText(oldDeptIds, "部门参数不正确！");

			doBachMoveDeptRest(userIds, oldDeptIds, newDeptId);
			mv.addObject("result", PlatformConstant.OpResult.success.ordinal());
		} catch(IllegalArgumentException arge){
			logger.error(arge.getMessage(), arge);
			mv.addObject("result", PlatformConstant.OpResult.failure.ordinal());
			mv.addObject("msg", arge.getMessage());
		} catch (Exception e) {
			logger.error(e.getMessage(), e);
			mv.addObject("result", PlatformConstant.OpResult.failure.ordinal());
			mv.addObject("msg", "处理失败，" + e.getMessage());
		}
		return mv;
	}
	
	/**
	 * Posts the users, their old departments and the new department as strings to
	 * SysUser/doBachMoveDept. A non-"200" reply throws RuntimeException with errorDesc.
	 */
	private void doBachMoveDeptRest(String userIds, String oldDeptIds, String newDeptId) {
		Map<String, Object> parameter = new HashMap<String, Object>();
		parameter.put("userIds", userIds==null?"":userIds);
		parameter.put("oldDeptIds", oldDeptIds==null?"":oldDeptIds);
		parameter.put("newDeptId", newDeptId==null?"":newDeptId);
		
		ResponseMsg<Void> responseMsg = RestClient.doPost(
				RestClientConfig.getRestHost("sysuser")+"/api/platform6/sysorguser/SysUser/doBachMoveDept/v1", parameter, new GenericType<ResponseMsg<Void>>(){} );
		if(responseMsg.getRetCode().equals("200")){	
			
		}else {
			throw new RuntimeException(responseMsg.getErrorDesc());
		}
	}
	
	/**
	 * 查询用户界面
	 * 
	 * @param request
	 * @return
	 * @throws Exception
	 */
	@RequestMapping("/toQueryUserView")
	public ModelAndView toQueryUserView(HttpServletRequest request,
			@CookieValue(value = "P_L_CODE", defaultValue = "zh_CN") String langcode) throws Exception {
		// Builds the query form: secret levels in the cookie language and every position as a map
		// of positionName, positionId and positionCode. Each position name is fetched separately
		// in the system default language. The selected node's id and type are echoed back for the
		// form.
		ModelAndView mv = new ModelAndView();

		String id = request.getParameter("id");
		String type = request.getParameter("type");
		Collection<SysLookupSimpleVo> userSecetLevel = sysLookupAPI.getLookUpListByTypeByAppIdWithLg("PLATFORM_USER_SECRET_LEVEL",
				RestClientConfig.systemid, langcode);
		mv.addObject("userSecetLevel", userSecetLevel);

		List<Map<String, Object>> positionList = new ArrayList<Map<String, Object>>();
		List<SysPosition> list = sysPositionAPI.getAllSysPositionList();
		for (SysPosition sysPosition : list) {
			Map<String, Object> positionMap = new HashMap<String, Object>();
			String positionName = sysPositionAPI.getSysPositionNameBySysPositionId(sysPosition.getId(),
					SessionHelper.getSystemDefaultLanguageCode());
			positionMap.put("positionName", positionName);
			positionMap.put("positionId", sysPosition.getId());
			positionMap.put("positionCode", sysPosition.getPositionCode());
			positionList.add(positionMap);
		}
		mv.addObject("positionList", positionList);
		mv.addObject("id", id);
		mv.addObject("type", type);

		mv.setViewName("avicit/platform6/centralcontrol/sysdept/queryUser");
		return mv;
	}
	
}
