/*
 * Serves the central-control pages for managing menus and menu resources, and relays their create,
 * update, delete, move, search and translation requests to a remote sysmenu REST service. Some
 * reads go through the SysMenuAPI and SysLookupAPI beans; most writes are RestClient posts to
 * RestClientConfig.getRestHost("sysmenu") plus _REST_URL. Each remote reply is accepted only when
 * its retCode is "200"; otherwise the error is logged and returned to the caller as an "error"
 * entry or a null body. The form handlers render a page whose url points back at a matching save
 * handler. That save handler inserts when the posted id is "" and updates otherwise, then returns
 * a TreeNode for the client's tree.
 */
package ixrano.platform6.centralcontrol.sysmenu;

import ixrano.platform6.api.session.SessionHelper;
import ixrano.platform6.api.syslookup.SysLookupAPI;
import ixrano.platform6.api.syslookup.dto.SysLookupSimpleVo;
import ixrano.platform6.api.sysmenu.SysMenuAPI;
import ixrano.platform6.api.sysmenu.dto.SysMenu;
import ixrano.platform6.api.sysmenu.dto.SysMenuTl;
import ixrano.platform6.commons.utils.ComUtil;
import ixrano.platform6.commons.utils.JsonHelper;
import ixrano.platform6.commons.utils.web.TreeNode;
import ixrano.platform6.core.properties.PlatformConstant.OpResult;
import ixrano.platform6.core.rest.client.RestClient;
import ixrano.platform6.core.rest.client.RestClientConfig;
import ixrano.platform6.core.rest.msg.Muti3Bean;
import ixrano.platform6.core.rest.msg.ResponseMsg;
import ixrano.platform6.core.web.IxranoResponseBody;

import com.fasterxml.jackson.core.type.TypeReference;

import java.util.ArrayList;
import java.util.Collection;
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
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.servlet.ModelAndView;

@Controller
@RequestMapping(value = "/cc/sysmenu")
public class CcMenuController {
	/**
	 * Base path placed after the sysmenu host; each remote call appends an operation name and
	 * "/v1", e.g. host + "/api/platform6/sysmenu/SysMenu/deletemenu/v1".
	 */
	private final static String _REST_URL = "/api/platform6/sysmenu/SysMenu/";
	private Logger loger = LoggerFactory.getLogger(CcMenuController.class);
	
	@Autowired
	private SysLookupAPI sysLookupAPI;
	@Autowired
	private SysMenuAPI sysMenuAPI;

	/**
	 * Guards the {type} path segment before it is concatenated into a view name. The value must be
	 * non-null, non-empty and made only of Unicode letters or digits. So "modify" passes, while
	 * "../x" or "a-b" throws IllegalArgumentException and the request is left to Spring's
	 * exception handling.
	 */
	private static void checkViewType(String type) {
		if (type == null || type.isEmpty()) {
			throw new IllegalArgumentException("invalid type");
		}
		for (int i = 0; i < type.length(); i++) {
			if (!Character.isLetterOrDigit(type.charAt(i))) {
				throw new IllegalArgumentException("invalid type");
			}
		}
	}

	/**
	 * Renders the move page. The "url" prefix is relative, e.g. language "en" gives
	 * "platform/cc/sysmenu/en/", and "app" carries the application id the page uses in later
	 * requests such as save/move.
	 */
	@RequestMapping(value = "/{language}/{appid}/move")
	public ModelAndView toMoveSysMenu(@PathVariable("appid") String appId,
			@PathVariable("language") String language) {
		ModelAndView mav = new ModelAndView();
		String url = "platform/cc/sysmenu/" + language + "/";
		mav.addObject("url", url);
		mav.addObject("app", appId);
		mav.setViewName("ixrano/platform6/centralcontrol/sysmenu/sysmenumove");
		return mav;
	}

	@RequestMapping(value = "/sysmenuinfo")
	public ModelAndView toSysMenuManager(HttpServletRequest request,  @CookieValue(value="P_L_CODE", defaultValue="zh_CN") String langcode) {
		ModelAndView mav = new ModelAndView();
		String url = "platform/cc/sysmenu/" + langcode + "/";
		mav.addObject("url", url);
		mav.setViewName("ixrano/platform6/centralcontrol/sysmenu/sysmenu");
		return mav;
	}

	/**
	 * The view name is type + "sysmenu", e.g. "modify" gives ".../modifysysmenu". The form posts
	 * to the url built below, which reaches toSaveSysMenu with this id as its pid.
	 */
	@RequestMapping(value = "/{language}/{appid}/operation/{type}/{id}")
	public ModelAndView toInsertOrModifySysMenu(
			@PathVariable("language") String language,
			@PathVariable("appid") String appId,
			@PathVariable("type") String type,
			@PathVariable("id") String id,
			HttpServletRequest request) {
		checkViewType(type);
		ModelAndView mav = new ModelAndView();
		// E.g. language zh_CN, appid A1, id 42 gives "platform/cc/sysmenu/zh_CN/A1/savemenu/42".
		String url = "platform/cc/sysmenu/" + language + "/" + appId
				+ "/savemenu/" + id;
		// Menu-group options are loaded for every type, keyed by the platform systemid rather than
		// the appid from the path.
		Collection<SysLookupSimpleVo> menuGroup = sysLookupAPI.getLookUpListByTypeByAppIdWithLg("PLATFORM_MENU_GROUP", RestClientConfig.systemid, language);
		request.setAttribute("menuGroup", menuGroup);
		// Only "modify" loads an existing record; for any other type "sysmenu" is not set, and id
		// serves only as the target of the save url.
		if("modify".equals(type)){
			SysMenu sysmenu = sysMenuAPI.getSysMenuById(id);
			SysMenuTl sysmenuTL = sysMenuAPI.getSysMenusTlById(id, language);
			// Name and comments are held per language. With no translation row for this language
			// they are blanked and TlId is set to "", so the form shows empty fields.
			if(sysmenuTL!=null){
				sysmenu.setTlId(sysmenuTL.getId());
				sysmenu.setName(sysmenuTL.getName());
				sysmenu.setComments(sysmenuTL.getComments());
			}else{
				sysmenu.setTlId("");
				sysmenu.setName("");
				sysmenu.setComments("");
			}
			request.setAttribute("sysmenu", sysmenu);
		}
		request.setAttribute("url", url);
		request.setAttribute("id", id);
		mav.setViewName("ixrano/platform6/centralcontrol/sysmenu/" + type
				+ "sysmenu");
		return mav;
	}

	/**
	 * Only the id segment is used, and the matched appid and language are ignored. The page's url
	 * targets the sysMenuLanguage/{id} handlers below.
	 */
	@RequestMapping(value = "/{appid}/{language}/chooseLanguage/{id}")
	public ModelAndView toChooseLanguage(@PathVariable("id") String id,
			HttpServletRequest request) {
		ModelAndView mav = new ModelAndView();
		request.setAttribute("url",
				"platform/cc/sysmenu/sysMenuLanguage/" + id);
		mav.setViewName("avicit/platform6/centralcontrol/sysmenu/chooseLanguage");
		return mav;
	}

	@RequestMapping(value = "/sysMenuLanguage/{id}/getAllLanguage")
	@ResponseBody
	public Collection<Map<String, String>> getAllLanguage(@PathVariable("id") String id) throws Exception {
		Collection<Map<String, String>> result = null;
		
		
		String url = RestClientConfig.getRestHost("sysmenu") + _REST_URL + "getAllMenuLanguageById/" + id + "/v1";
		ResponseMsg<Collection<Map<String, String>>> responseMsg = RestClient.doGet(url,
				new GenericType<ResponseMsg<Collection<Map<String, String>>>>(){});
		if (responseMsg.getRetCode().equals("200")) {
			result = responseMsg.getResponseBody();
		} else {
			loger.error("url:" + url + ",error:" + responseMsg.getErrorDesc());
		}
		return result;
	}

	/**
	 * datas must be a JSON array of SysMenuTl rows. If it is empty or missing, the handler returns
	 * failure without a remote call. The current user's session language code is sent in the URL
	 * along with pid.
	 */
	@RequestMapping(value = "/sysMenuLanguage/{pid}/save", method = RequestMethod.POST)
	public ModelAndView toSaveSyslookupTypeTl(@PathVariable String pid,
			HttpServletRequest request) {
		ModelAndView mav = new ModelAndView();
		String datas = ServletRequestUtils.getStringParameter(request,
				"datas", "");
		if("".equals(datas)){
			mav.addObject("flag", OpResult.failure);
			return mav;
		}
		try {
			String languageCode = SessionHelper
					.getCurrentUserLanguageCode(request);
			// A malformed JSON string throws here and ends in the catch below as a failure
			// carrying the exception message.
			List<SysMenuTl> list = JsonHelper.getInstance().readValue(datas,
					new TypeReference<List<SysMenuTl>>() {
					});
			String url = RestClientConfig.getRestHost("sysmenu") + _REST_URL + "saveSysMenuTl/" +
					pid + "/" + languageCode + "/v1";
			ResponseMsg<Map<String, String>> responseMsg = RestClient.doPost(url, list,
					new GenericType<ResponseMsg<Map<String, String>>>(){});
			if (responseMsg.getRetCode().equals("200")) {
				// The reply's "name" and "comments" entries are copied into the model unchanged.
				Map<String, String> rs = responseMsg.getResponseBody();
				mav.addObject("name", rs.get("name"));
				mav.addObject("comments", rs.get("comments"));
				mav.addObject("flag", OpResult.success);
			} else {
				loger.debug(responseMsg.getErrorDesc());
				mav.addObject("name", null);
				mav.addObject("comments", null);
				mav.addObject("error",responseMsg.getErrorDesc());
				mav.addObject("flag", OpResult.failure);
			}
			return mav;
		} catch (Exception ex) {
			loger.debug(ex.getMessage());
			ex.printStackTrace();
			mav.addObject("error", ex.getMessage());
			mav.addObject("flag", OpResult.failure);
			return mav;
		}
	}

	/**
	 * Sets the language and app from the path, asks the service whether the code is acceptable,
	 * then updates when the id is non-empty or inserts under pid. On success the model carries a
	 * TreeNode describing the saved menu.
	 */
	@RequestMapping(value = "/{language}/{appid}/savemenu/{pid}", method = RequestMethod.POST)
	public ModelAndView toSaveSysMenu(@PathVariable("appid") String appId,
			@PathVariable("language") String language,
			@PathVariable("pid") String pid,
			HttpServletRequest request, @RequestBody SysMenu sysMenu) {
		ModelAndView mav = new ModelAndView();
		sysMenu.setLanguageCode(language);
		sysMenu.setSysApplicationId(appId);
		try {
			TreeNode treeNode = new TreeNode();
			//1.检查菜单代码是否重复
			//0-检查通过;1-代码重复;-1代码为空;-2菜单没有所属应用
            String checkCode =  RestClientConfig.getRestHost("sysmenu") + _REST_URL + "checkmenucode/v1";
            // Dto1 to Dto3 carry the appid, the code and the menu's own id, so the check receives
            // the record being saved together with its code.
            Muti3Bean<String, String, String> checkparam = new Muti3Bean<>();
            checkparam.setDto1(appId);
            checkparam.setDto2(sysMenu.getCode());
            checkparam.setDto3(sysMenu.getId());
			ResponseMsg<Integer> response = RestClient.doPost(checkCode, checkparam,
					new GenericType<ResponseMsg<Integer>>(){});
			if (response.getRetCode().equals("200")) {
				// Unboxing a null body would throw NullPointerException, which the catch below
				// turns into a failure entry.
				int code = response.getResponseBody();
				switch(code){
					case 1: mav.addObject("error", "菜单代码重复，保存失败"); mav.addObject("flag", OpResult.failure); return mav;
					case -1: mav.addObject("error", "菜单代码为空，保存失败"); mav.addObject("flag", OpResult.failure); return mav;
					case -2: mav.addObject("error", "菜单没有所属应用，保存失败"); mav.addObject("flag", OpResult.failure); return mav;
					case 0: break;
					default: mav.addObject("error", "其他错误，保存失败"); mav.addObject("flag", OpResult.failure); break;
				}
			} else {
				// On a non-200 check reply only "error" is added; no "flag" is set.
				loger.error("url:" + checkCode + ",error:" + response.getErrorDesc());
				mav.addObject("error", response.getErrorDesc());
				return mav;
			}

			// The branch is chosen only by equality with "": a null id also takes the update path.
			if (!"".equals(sysMenu.getId())) {
				String restUrl = RestClientConfig.getRestHost("sysmenu") + _REST_URL + "updatemenu/" + language + "/v1";
				ResponseMsg<Void> responseMsg = RestClient.doPost(restUrl, sysMenu,
						new GenericType<ResponseMsg<Void>>(){});
				if (responseMsg.getRetCode().equals("200")) {
					mav.addObject("type", "2");
					// The group lookups are read again to return the display name for the saved
					// menuGroup; when no lookup code matches, "menuGroupName" is left unset.
					Collection<SysLookupSimpleVo> ptlist = sysLookupAPI.getLookUpListByTypeByAppIdWithLg(
							"PLATFORM_MENU_GROUP", RestClientConfig.systemid, language);
					for (SysLookupSimpleVo vo : ptlist) {
						if (vo.getLookupCode().equals(sysMenu.getMenuGroup())) {
							mav.addObject("menuGroupName", vo.getLookupName());
							break;
						}
					}
				} else {
					loger.error("url:" + restUrl + ",error:" + responseMsg.getErrorDesc());
					treeNode.setId(sysMenu.getId());
					mav.addObject("error", responseMsg.getErrorDesc());
					return mav;
				}
			} else {
					// A new menu starts as a leaf under pid, marked as a menu ("1") and owned by
					// the caller's org identity from the session.
					sysMenu.setParentId(pid);
					sysMenu.setHasChild(false);
					sysMenu.setIsMenu("1");
					sysMenu.setOrgIdentity(SessionHelper
							.getCurrentOrgIdentity(request));
					String restUrl = RestClientConfig.getRestHost("sysmenu") + _REST_URL + "insertmenu/" + language + "/v1";
					ResponseMsg<String> responseMsg = RestClient.doPost(restUrl, sysMenu,
							new GenericType<ResponseMsg<String>>(){});
					if (responseMsg.getRetCode().equals("200")) {
						mav.addObject("type", "1");
						// Node attributes for the client tree: count 0 and isMenu 1. The node id
						// is the new menu id returned by the insert call.
						Map<String, Object> attr = new HashMap<String, Object>(1);
						attr.put("count", 0);
						attr.put("isMenu", 1);
						treeNode.setAttributes(attr);
						treeNode.setId(responseMsg.getResponseBody());
					}else{
						loger.error("url:" + restUrl + ",error:" + responseMsg.getErrorDesc());
						mav.addObject("error", responseMsg.getErrorDesc());
						return mav;
					}
			}
			// Reached only after a successful update or insert. After an update the node id stays
			// unset; after an insert it holds the returned id.
			mav.addObject("flag", OpResult.success);
			treeNode.set_parentId(pid);
			treeNode.setText(sysMenu.getName());
			treeNode.setState("open");
			mav.addObject("data", treeNode);
			mav.addObject("pid", pid);
		} catch (Exception ex) {
			loger.debug(ex.getMessage());
			mav.addObject("error", ex.getMessage());
			mav.addObject("flag", OpResult.failure);
		}
		return mav;
	}
	/**
	 * The ids JSON array from the body is forwarded as is. A non-200 reply adds "error" but no
	 * "flag".
	 */
	@RequestMapping(value = "/operation/sysmenu/delete", method = RequestMethod.POST)
	public ModelAndView toDeleteSysMenu(@RequestBody String[] ids,
			HttpServletRequest request) {
		ModelAndView mav = new ModelAndView();
		try {
			String restUrl = RestClientConfig.getRestHost("sysmenu") + _REST_URL + "deletemenu/v1";
			ResponseMsg<Void> responseMsg = RestClient.doPost(restUrl, ids,
					new GenericType<ResponseMsg<Void>>(){});
			if (responseMsg.getRetCode().equals("200")) {
				mav.addObject("flag", OpResult.success);
			}else{
				loger.error("url:" + restUrl + ",error:" + responseMsg.getErrorDesc());
				mav.addObject("error", responseMsg.getErrorDesc());
			}
		} catch (Exception ex) {
			loger.debug(ex.getMessage());
			mav.addObject("error", ex.getMessage());
			mav.addObject("flag", OpResult.failure);
		}
		return mav;
	}

	/**
	 * Lazy tree loader. The service receives level, parent id, app, language and the session org
	 * identity and returns the nodes, or null after logging.
	 */
	@RequestMapping(value = "/{language}/{appid}/sysmenutree/{level}")
	@ResponseBody
	public List<TreeNode> getSysMenuByParentId(HttpServletRequest request,
			@PathVariable("language") String language,
			@PathVariable("appid") String appId,
			@PathVariable("level") int level,
			@RequestParam(required = false) String id) {
		// With no id the root parent "-1" is used with the requested level. With an id, level is
		// forced to 1. E.g. /zh_CN/A1/sysmenutree/3 without id requests
		// getSysMenuByParentId/3/-1/A1/zh_CN/{org}/v1.
		if (id == null) {
			id = "-1";
		} else {
			level = 1;
		}
		String orgId = SessionHelper.getCurrentOrgIdentity(request);

		String restUrl = RestClientConfig.getRestHost("sysmenu") + _REST_URL + "getSysMenuByParentId/"
				+ level + "/" + id + "/" + appId + "/" + language + "/" + orgId + "/v1";
		ResponseMsg<List<TreeNode>> responseMsg = RestClient.doGet(restUrl,
				new GenericType<ResponseMsg<List<TreeNode>>>(){});
		if (responseMsg.getRetCode().equals("200")) {
			return responseMsg.getResponseBody();
		}else{
			loger.error("url:" + restUrl + ",error:" + responseMsg.getErrorDesc());
			return null;
		}
	}

	
	@RequestMapping(value = "/{language}/{appid}/search")
	@ResponseBody
	public List<TreeNode> searchSysMenuREST(
			@PathVariable("language") String language,
			@PathVariable("appid") String appId,
			@RequestParam(required = true, value = "search_text") String searchText,
			HttpServletRequest request){
		// The result holds at most one node: the root of the matching subtree.
		List<TreeNode> result = new ArrayList<>(1);
		Map<String, TreeNode> mapTree = new HashMap<>();
		try{
			String restUrl = RestClientConfig.getRestHost("sysmenu") + _REST_URL + "getSearchTreeNode/v1";
			String orgId = SessionHelper.getCurrentOrgIdentity(request);

			Map<String, String> map = new HashMap<>(3);
			map.put("appid", appId);
			map.put("language", language);
			map.put("searchText",searchText);
			map.put("orgId",orgId);
			// The service replies with a map from menu id to TreeNode.
			ResponseMsg<Map<String, TreeNode>> responseMsg = RestClient.doPost(restUrl, map,
					new GenericType<ResponseMsg<Map<String, TreeNode>>>(){});
			if (responseMsg.getRetCode().equals("200")) {
				mapTree = responseMsg.getResponseBody();
				// Root menus are the children of "-1" for this app and org, and only the first one
				// is looked up in the map. If that id is absent, an empty list is returned.
				List<SysMenu> rootMenu = sysMenuAPI.getSubSysMenus("-1", appId, orgId);
				// Thrown inside the try, so it reaches the caller wrapped as an
				// IllegalStateException with the same message.
				if(rootMenu.size()==0) throw new RuntimeException("当前应用系统中没有菜单根节点，请联系管理员");
				TreeNode node = mapTree.get(rootMenu.get(0).getId());
				if(node!=null) result.add(node);
			}else{
				loger.error("url:" + restUrl + ",error:" + responseMsg.getErrorDesc());
				// A non-200 reply returns null, while exceptions propagate as
				// IllegalStateException.
				return null;
			}
		}catch(Exception e){
			// Every failure in the block is logged with its stack trace and rethrown rather than
			// returned as a value.
			loger.error(e.getMessage(),e);
			throw new IllegalStateException(e.getMessage(), e);
		}
		return result;
	}
	

	
	/**
	 * Returns the remote map describing one menu for the given app and language, or null after
	 * logging when the reply is not "200".
	 */
	@RequestMapping(value="/{language}/{appid}/sysmenu/{id}")
	@ResponseBody
	public Map<String,Object> getSysMenuByIdREST(
			@PathVariable("language") String language,
			@PathVariable("appid") String appId,
			@PathVariable("id") String id){
		String restUrl = RestClientConfig.getRestHost("sysmenu") + _REST_URL + "getSysMenuById/"
				+ id + "/" + appId + "/" + language + "/v1";
		ResponseMsg<Map<String,Object>> responseMsg = RestClient.doGet(restUrl,
				new GenericType<ResponseMsg<Map<String,Object>>>(){});
		if (responseMsg.getRetCode().equals("200")) {
			return responseMsg.getResponseBody();
		}else{
			loger.error("url:" + restUrl + ",error:" + responseMsg.getErrorDesc());
			return null;
		}
	}

	
	@RequestMapping(value = "/reload")
	@ResponseBody
	public IxranoResponseBody reLoadSysMenu(){
		try{
			sysMenuAPI.reLoad();
			return new IxranoResponseBody(OpResult.success);
		}catch(Exception e){
			return new IxranoResponseBody(OpResult.failure,e.getLocalizedMessage());
		}
	}
	
	
	/**
	 * Form for a menu resource, the non-menu entries in the tree. It follows the same pattern as
	 * toInsertOrModifySysMenu, but loads no menu groups and posts to savemenures.
	 */
	@RequestMapping(value="/{language}/{appid}/res/{type}/{id}")
	public ModelAndView toInsertSysMenuRes(
			@PathVariable("language") String language,
			@PathVariable("appid") String appId,
			@PathVariable("type") String type,
			@PathVariable("id") String id,
			HttpServletRequest request){
		checkViewType(type);
		ModelAndView mav = new ModelAndView();
		String url = "platform/cc/sysmenu/"+ language +"/"+appId+"/savemenures/" + id;
		if("modify".equals(type)){
			SysMenu sysmenu = sysMenuAPI.getSysMenuById(id);
			SysMenuTl sysmenuTL = sysMenuAPI.getSysMenusTlById(id, language);
			if(sysmenuTL!=null){
				sysmenu.setTlId(sysmenuTL.getId());
				sysmenu.setName(sysmenuTL.getName());
				sysmenu.setComments(sysmenuTL.getComments());
			}else{
				sysmenu.setTlId("");
				sysmenu.setName("");
				sysmenu.setComments("");
			}
			request.setAttribute("sysmenu", sysmenu);
		}
		request.setAttribute("url", url);
		request.setAttribute("id", id);
		// The view is type + "sysmenures" passed through ComUtil.getExtView. type has already been
		// checked by checkViewType.
		mav.setViewName(ComUtil.getExtView("ixrano/platform6/centralcontrol/sysmenu/"+ type +"sysmenures"));
		return mav;
	}


	/**
	 * Saves a menu resource. An empty id inserts a new resource under pid; any other id updates
	 * it. There is no code check before the insert, unlike toSaveSysMenu.
	 */
	@RequestMapping(value = "/{language}/{appid}/savemenures/{pid}", method = RequestMethod.POST)
	public ModelAndView toSaveSysMenuRes(@PathVariable("appid") String appId,
			@PathVariable("language") String language,
			@PathVariable("pid") String pid,
			HttpServletRequest request, @RequestBody SysMenu sysMenu) {
		ModelAndView mav = new ModelAndView();
		sysMenu.setLanguageCode(language);
		sysMenu.setSysApplicationId(appId);
		try {
			TreeNode treeNode = new TreeNode();
			if ("".equals(sysMenu.getId())) {
				sysMenu.setParentId(pid);
				sysMenu.setHasChild(false);
				// The code is generated from the current time in hex: 1000 ms gives
				// "MENU_RES[3e8]".
				sysMenu.setCode("MENU_RES["+ Long.toHexString(System.currentTimeMillis()) +"]");
				// Resources get the fixed group "1" and isMenu "0", which marks them as not being
				// menus.
				sysMenu.setMenuGroup("1");
				sysMenu.setIsMenu("0");
				sysMenu.setOrgIdentity(SessionHelper.getCurrentOrgIdentity(request));
				String restUrl = RestClientConfig.getRestHost("sysmenu") + _REST_URL + "insertmenu/" + language + "/v1";
				ResponseMsg<String> responseMsg = RestClient.doPost(restUrl, sysMenu,
						new GenericType<ResponseMsg<String>>(){});
				if (responseMsg.getRetCode().equals("200")) {
					mav.addObject("type", "1");
					Map<String, Object> attr = new HashMap<>(1);
					attr.put("count", 0);
					// isMenu 0 and the "icon-menures" class let the tree show the new node as a
					// resource.
					attr.put("isMenu", 0);
					treeNode.setAttributes(attr);
					treeNode.setId(responseMsg.getResponseBody());
					treeNode.setIconCls("icon-menures");
				}else{
					loger.error("url:" + restUrl + ",error:" + responseMsg.getErrorDesc());
					mav.addObject("error", responseMsg.getErrorDesc());
					return mav;
				}
			} else {
				String restUrl = RestClientConfig.getRestHost("sysmenu") + _REST_URL + "updatemenu/" + language + "/v1";
				ResponseMsg<Void> responseMsg = RestClient.doPost(restUrl, sysMenu,
						new GenericType<ResponseMsg<Void>>(){});
				if (responseMsg.getRetCode().equals("200")) {
					mav.addObject("type", "2");
					// An update returns a fixed group display name instead of looking one up.
					mav.addObject("menuGroupName", "无");
				}else{
					loger.error("url:" + restUrl + ",error:" + responseMsg.getErrorDesc());
					treeNode.setId(sysMenu.getId());
					mav.addObject("error", responseMsg.getErrorDesc());
					return mav;
				}
			}
			mav.addObject("flag", OpResult.success);
			treeNode.set_parentId(pid);
			treeNode.setText(sysMenu.getName());
			treeNode.setState("open");
			mav.addObject("data", treeNode);
			mav.addObject("pid", pid);
		} catch (Exception ex) {
			loger.debug(ex.getMessage());
			mav.addObject("error", ex.getMessage());
			mav.addObject("flag", OpResult.failure);
		}
		return mav;
	}
	
	/**
	 * Moves menu srcId under desId by posting it as an update. flag is OpResult's ordinal rather
	 * than the enum. No exception is caught here, so a failing lookup or remote call propagates to
	 * Spring.
	 */
	@RequestMapping(value="/{language}/{appid}/save/move")
	@ResponseBody
	public Map<String,Object> toSaveMove(
			HttpServletRequest request,
			@PathVariable("language") String language,
			@PathVariable("appid") String appId,
			@RequestParam("src") String srcId,
			@RequestParam("des") String desId,
			@RequestParam("callback") int callBack){
		SysMenu srcMenu = sysMenuAPI.getSysMenuById(srcId);
		SysMenuTl menutl = sysMenuAPI.getSysMenusTlById(srcId, language);
		// Only the parent changes. The language row's name, comments and translation id are copied
		// in when present, so the update carries them for this language.
		srcMenu.setParentId(desId);
		if (menutl != null) {
			srcMenu.setMenuName(menutl.getName());
			srcMenu.setComments(menutl.getComments());
			srcMenu.setTlId(menutl.getId());
		}
		String restUrl = RestClientConfig.getRestHost("sysmenu") + _REST_URL + "updatemenu/" + language + "/v1";
		Map<String,Object> result = new HashMap<>();
		ResponseMsg<Void> responseMsg = RestClient.doPost(restUrl, srcMenu,
				new GenericType<ResponseMsg<Void>>(){});
		if (responseMsg.getRetCode().equals("200")) {
			result.put("flag", OpResult.success.ordinal());
			// A callback value of 2 also returns the destination's direct children under "sub",
			// using the same URL shape as getSysMenuByParentId with level 1. If that fetch fails,
			// "sub" is simply left out.
			if (callBack == 2) {
				String orgId = SessionHelper.getCurrentOrgIdentity(request);
				String url = RestClientConfig.getRestHost("sysmenu") + _REST_URL + "getSysMenuByParentId/"
						+ 1 + "/" + desId + "/" + appId + "/" + language + "/" + orgId + "/v1";
				ResponseMsg<List<TreeNode>> response = RestClient.doGet(url,
						new GenericType<ResponseMsg<List<TreeNode>>>(){});
				if (response.getRetCode().equals("200")) {
					result.put("sub", response.getResponseBody());
				}
			}
		}else{
			result.put("flag", OpResult.failure.ordinal());
			// The failure message embeds the service's error description between the brackets.
			result.put("msg", "菜单移动失败【" + responseMsg.getErrorDesc() + "】！");
		}
		return result;
	}
	

}
