/*
 * Serves the centralized-authorization page that shows which menus a given user may use,
 * flattening a menu tree of up to four levels into table rows. toUserManager returns the page view
 * carrying the user ID. findUserResources and newfindUserResources each build a list of ShowMenu
 * rows, one per deepest menu reached, and put it in the model as rows. findUserResources walks
 * cached menus from baseCacheManager and matches children against the user's permitted SysMenuVo
 * list. newfindUserResources builds nested name/children maps through the MenuAPI builder,
 * filtered by a permission set from SecurityUtil. Session and request context supply the
 * application, organization and language for every lookup.
 */
package ixrano.platform6.centralcontrol.centralizedauthorization;

import ixrano.platform6.api.session.SessionHelper;
import ixrano.platform6.api.sysmenu.MenuAPI;
import ixrano.platform6.api.sysmenu.SysMenuAPI;
import ixrano.platform6.api.sysmenu.dto.MenuDto;
import ixrano.platform6.api.sysmenu.dto.SysMenu;
import ixrano.platform6.api.sysmenu.dto.SysMenuVo;
import ixrano.platform6.api.sysshirolog.context.ContextHolder;
import ixrano.platform6.api.sysshirolog.utils.SecurityUtil;
import ixrano.platform6.centralcontrol.CcConstantValue;
import ixrano.platform6.core.properties.PlatformProperties;
import ixrano.platform6.core.redisCacheManager.BaseCacheManager;
import ixrano.platform6.core.spring.CacheSpringFactory;

import com.fasterxml.jackson.core.type.TypeReference;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;
import javax.ws.rs.PathParam;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.servlet.ModelAndView;

/**
 * 
 * 集中授权-查看权限
 */
@Controller
@RequestMapping(value = "/ccShowPermissController")
public class CCShowPermissController {
    private static Logger log = LoggerFactory.getLogger(CCShowPermissController.class);
    @Autowired
    private SysMenuAPI sysMenuAPI;
    /**
     * This is the source of the cached menu lists read by getSubSysMenus.
     */
    @Autowired
    private BaseCacheManager baseCacheManager;
    
    /**
     * This is the menu query builder for the newer path. The for-each variables named menu in
     * getAllSubObjectInPermissonnew and getMenusByPid shadow this field inside their loops, so
     * each builder call is made before its loop starts.
     */
    @Autowired
    private MenuAPI menu;
    
    /** 
     * 查看权限菜单页面。
     * 
     * @param reques
     * @param userId
     * @return 转发地址
     * @throws Exception
     */
    @RequestMapping(value = "/permissControllerInfo/{userId}")
    public ModelAndView toUserManager(HttpServletRequest reques,@PathVariable("userId") String userId) throws Exception {
        ModelAndView mav = new ModelAndView();
        // The path's user ID is exposed to the view under the key userId.
        mav.addObject("userId", userId);
        mav.setViewName(CcConstantValue.CC_JSP_PREFIX + "/sysauthaccesscontrol/ccsysshowpermisstion/ccshowPermisstionMenu");
        return mav;
    }
    
    /******
     * 权限根据人员id查询人员所有的权限
     * @param
     * @return
     * @throws Exception
     */
    @RequestMapping(value = "/findUserResources")
    public ModelAndView findUserResources(HttpServletRequest request ,@PathParam(value="userId") String userId) throws Exception{
    	ModelAndView mav = new ModelAndView();
        // These are the menus the target user is permitted to see; every level below the first is
        // drawn only from this list.
        List<SysMenuVo> menuvoList = getAllSubObjectInPermisson(userId);
        // Roots are the cached menus under parent -1 for the session's application, kept only if
        // their org identity matches the current one. Only the first root is used, and its
        // children form the first level.
        List<SysMenu>  rootList = getSubSysMenus("-1", SessionHelper.getApplicationId(), SessionHelper.getCurrentOrgIdentity());
        Collection<SysMenuVo> sysMenuVoList = new ArrayList<SysMenuVo>();
        Collection<SysMenu> sysMenuList = new ArrayList<SysMenu>();
        // With no root, sysMenuList stays empty and the result has no rows.
        if(rootList.size()>0){
            sysMenuList = getSubSysMenus(rootList.get(0).getId(), SessionHelper.getApplicationId(), SessionHelper.getCurrentOrgIdentity());
        }
        List<ShowMenu> smList = new ArrayList();
        for(SysMenu sysMenuVo : sysMenuList){
         	 String name = sysMenuVo.getName();
             // A first-level menu without children adds no row. Each row ends at the deepest level
             // reached: a second-level menu with no children gives a two-name row, a third-level
             // leaf a three-name row, and any fourth-level menu a four-name row.
             if(sysMenuVo.getHasChild()){
            	 sysMenuVoList = this.getMenusByParentId(menuvoList, sysMenuVo.getId());
            	 for(SysMenuVo sysMenuVo2 : sysMenuVoList){
            		 String sendcodName = sysMenuVo2.getName();
            		 if(sysMenuVo2.getHasChild()){
            			 // sysMenuVoList is reassigned while the enclosing loops run, but each
            			 // for-each already holds its own iterator, so the outer traversal is not
            			 // affected.
            			 sysMenuVoList = this.getMenusByParentId(menuvoList, sysMenuVo2.getId());
                		 for(SysMenuVo sysMenuVo3 : sysMenuVoList){
                			 String thridName = sysMenuVo3.getName();
                			 if(sysMenuVo3.getHasChild()){
                				 sysMenuVoList = this.getMenusByParentId(menuvoList, sysMenuVo3.getId());
                				 for(SysMenuVo sysMenuVo4 : sysMenuVoList){
                        			 String forthName = sysMenuVo4.getName();
                        			 if(sysMenuVo4.getHasChild()){
                        				 sysMenuVoList = this.getMenusByParentId(menuvoList, sysMenuVo4.getId());
                        			 }
                                         ShowMenu sm = new ShowMenu();
                                         sm.setName(name);
                                         sm.setSencondName(sendcodName);
                                         sm.setThirdName(thridName);
                                         sm.setFourthName(forthName);
                                         smList.add(sm);
            					}
                			 }else{
                                 ShowMenu sm = new ShowMenu();
                                 sm.setName(name);
                                 sm.setSencondName(sendcodName);
                                 sm.setThirdName(thridName);
                                 smList.add(sm);
                			 }
            			 }
            		 }else{
                         ShowMenu sm = new ShowMenu();
                         sm.setName(name);
                         sm.setSencondName(sendcodName);
                         smList.add(sm);
            		 }
            	}
             }
        }
        // No view name is set, so Spring MVC derives the view from the request.
        mav.addObject("rows", smList);
      return mav;
    }
    /******
     * 权限根据人员id查询人员所有的权限
     * @param
     * @return
     * @throws Exception
     */
    @RequestMapping(value = "/newfindUserResources")
    public ModelAndView newfindUserResources(HttpServletRequest request ,@PathParam(value="userId") String userId) throws Exception{
    	ModelAndView mav = new ModelAndView();
        // Returns nested maps: each entry has a name and a children collection of the same shape,
        // to any depth.
        Collection<Map<String,Object>> menuvoList = getAllSubObjectInPermissonnew(userId);
        System.out.println(menuvoList);
        List<ShowMenu> smList = new ArrayList();
        for(Map<String, Object> menu : menuvoList){//遍历一级菜单
         	 String name = (String)menu.get("name");
        	 Collection<Map<String,Object>> childResult = (Collection<Map<String,Object>>) menu.get("children");
        	 // First-level entries with no children are skipped and add no row.
        	 if(childResult==null||childResult.size()==0){
        		 continue;
        	 }
        	 for(Map<String, Object> menu2 : childResult){//遍历二级菜单
         		 String sendcodName = (String) menu2.get("name");
         		 // childResult is reused for each deeper level; the for-each loops keep their own
         		 // iterators, so reassigning it does not disturb the enclosing loop.
         		 childResult = (Collection<Map<String,Object>>) menu2.get("children"); 
         		 // For example, first-level A whose child B has no children gives the row (A, B).
         		 // If B has a child C with no children, the row is (A, B, C).
         		 if(childResult==null||childResult.size()==0){
                     ShowMenu sm = new ShowMenu();
                     sm.setName(name);
                     sm.setSencondName(sendcodName);
                     smList.add(sm);
                     continue;
            	 }
            	  for(Map<String, Object> menu3 : childResult){//遍历三级菜单
                 			 String thridName = (String) menu3.get("name");
                 			 childResult = (Collection<Map<String,Object>>) menu3.get("children");
                 			 if(childResult==null||childResult.size()==0){
                              ShowMenu sm = new ShowMenu();
                              sm.setName(name);
                              sm.setSencondName(sendcodName);
                              sm.setThirdName(thridName);
                              smList.add(sm);
                 			 continue;
                 		 }
                 		 // Each fourth-level entry yields a four-name row; children below the
                 		 // fourth level are not walked.
                 		 for(Map<String, Object> menu4 : childResult){//遍历四级菜单
                      			 String forthName = (String) menu4.get("name");
                              ShowMenu sm = new ShowMenu();
                              sm.setName(name);
                              sm.setSencondName(sendcodName);
                              sm.setThirdName(thridName);
                              sm.setFourthName(forthName);
                              smList.add(sm);
                 		}
            	}
     		}
        }
        mav.addObject("rows", smList);
      return mav;
    }
    /**
     * 
     * 根据菜单的父Id，获取菜单
     * 
     * @param menuvoList
     * @param pid
     * @return
     */
    private Collection<SysMenuVo> getMenusByParentId(
            List<SysMenuVo> menuvoList,String pid) {
        List<SysMenuVo> tm = new ArrayList<SysMenuVo>();
        // A null input list is returned as is, so the result is null rather than empty.
        if(menuvoList==null) return menuvoList;
        for (SysMenuVo s_menu : menuvoList) {
            // Null entries are skipped, and pid must be non-null because equals is called on it.
            if(s_menu!=null){
                if (pid.equals(s_menu.getParentId())) {
                    tm.add(s_menu);
                }
            }
        }
        // 排序
        Collections.sort(tm, new Comparator<SysMenuVo>() {
            @Override
            public int compare(SysMenuVo arg0, SysMenuVo arg1) {
                return arg0.compareTo(arg1);
            }
        });
        return tm;
    }
    /**
     * Removes every menu whose org identity differs from orgId, using the iterator to avoid a
     * ConcurrentModificationException. The list that comes back from getSubSysMenus(parentId,
     * appId) is changed in place.
     */
    public List<SysMenu> getSubSysMenus(String parentId, String appId, String orgId) {
        List<SysMenu> list =  getSubSysMenus(parentId,appId);
        Iterator<SysMenu> it = list.iterator();
        while(it.hasNext()) {
            if(!it.next().getOrgIdentity().equals(orgId)) {
                it.remove();
            }
        }
        return list;
    }
    public List<SysMenu> getSubSysMenus(String parentId, String appId) {
        // Reads every SysMenu cached under a key built from the parent ID, passing appId to the
        // cache lookup; for example, parent -1 gives the key PLATFORM6_MENU_MENU_-1.
        return baseCacheManager.getAllFromCache(
                "PLATFORM6_MENU_MENU_" + parentId,
                new TypeReference<SysMenu>(){},
                appId
        );
    }
	/**
	 * Represents one table row: the names of the menus on the path from the first level down to
	 * the row's deepest menu. Levels the path does not reach stay null.
	 */
	class ShowMenu{
    	String name;
    	String sencondName;
    	String thirdName;
    	String fourthName;
    	int conutChild;
		public String getName() {
			return name;
		}
		public void setName(String name) {
			this.name = name;
		}
		public String getSencondName() {
			return sencondName;
		}
		public void setSencondName(String sencondName) {
			this.sencondName = sencondName;
		}
		public String getThirdName() {
			return thirdName;
		}
		public void setThirdName(String thirdName) {
			this.thirdName = thirdName;
		}
		public String getFourthName() {
			return fourthName;
		}
		public void setFourthName(String fourthName) {
			this.fourthName = fourthName;
		}
		public int getConutChild() {
			return conutChild;
		}
		public void setConutChild(int conutChild) {
			this.conutChild = conutChild;
		}
    }
    /**
     * 获取主题授权下的所有子对象对应的菜单，维护模式
     *
     * @param userId 用户ID
     * @return menuvoList 菜单列表
     */
    private List<SysMenuVo> getAllSubObjectInPermisson(String userId) {
        // Fetches SysMenuAPI from CacheSpringFactory on each call and asks it for the user's
        // permitted menus in the session's application, organization and language. The call also
        // passes the platform's default page-auth flag and null as the last argument.
        SysMenuAPI menuAPI = CacheSpringFactory.getInstance().getBean(SysMenuAPI.class);
        HttpServletRequest req = ContextHolder.getRequest();
        List<SysMenuVo> allMenus = menuAPI.getAllSubObjectInPermisson(
                SessionHelper.getApplicationId(),
                SessionHelper.getCurrentOrgIdentity(req), userId,
                SessionHelper.getCurrentUserLanguageCode(req),
                PlatformProperties.defaultPageAuthIsGranted(), null);
        return allMenus;
    }
    
    private Collection<Map<String,Object>> getAllSubObjectInPermissonnew(String userId) {
	      SysMenuAPI menuAPI = CacheSpringFactory.getInstance().getBean(SysMenuAPI.class);
	      HttpServletRequest req = ContextHolder.getRequest();
	        Collection<Map<String,Object>> result = new ArrayList<Map<String,Object>>();
	        // This is the target user's permission set. A first-level menu is kept only if the set
	        // holds its URL, or its ID when the URL is null.
	        Set<String> userPermissResouce = SecurityUtil.findPermissions(userId);
	        //加载所有的一级菜单
	        List<MenuDto> firstMenu = menu.builder()
	                .orgIndentity(SessionHelper.getCurrentOrgIdentity(req))
	                .langCode(SessionHelper.getCurrentUserLanguageCode(req))
	                .orderBy().listConsoleFistLevel();
	        for (MenuDto menu : firstMenu) {
	            Map<String, Object> map = new HashMap<String, Object>();
	            String authId = menu.getMenuUrl() == null ? menu.getId(): menu.getMenuUrl();
	            map.put("name", menu.getMenuName());
	            map.put("code", menu.getMenuCode());
	            map.put("icon", menu.getMenuIcon());
	            map.put("url", menu.getMenuUrl());
	            map.put("openType", menu.getOpenType());
	            // The subtree is built before the permission check, so menus that are then
	            // excluded still incur their recursive lookups.
	            List<Map<String,Object>> subMenus=this.getMenusByPid(menu.getId(), SessionHelper.getCurrentUserLanguageCode(req), userId);
	            map.put("children", subMenus);
	            // isleaf is true when the recursive lookup found no children.
	            map.put("isleaf", subMenus.size()==0);
	            if(userPermissResouce.contains(authId)){
	            result.add(map);
	        }
	        }
	      return result;
	    }
    /**
	 * 获取子菜单列表
	 *
	 * @param pid
	 *            父节点ID
	 * @param userId
	 *            被查看权限的用户ID，只列出其被授权的菜单
	 * @return List
	 */
	private List<Map<String, Object>> getMenusByPid(String pid, String code, String userId) {
		// Descends depth-first with one listByPid query per menu, each passing authorize(userId)
		// and the language code. The recursion stops where a query returns no children, which then
		// gives an empty children list and isleaf true.
		List<Map<String, Object>> result = new ArrayList<Map<String, Object>>();
		List<MenuDto> subMenu = menu.builder().authorize(userId)
				.langCode(code)
				.orderBy().listByPid(pid);
		for (MenuDto menu : subMenu) {
			Map<String, Object> map = new HashMap<String, Object>();
			List<Map<String, Object>> subMenus = this.getMenusByPid(menu.getId(), code, userId);
			map.put("openType", menu.getOpenType());
			map.put("children", subMenus);
			map.put("isleaf", subMenus.size()==0);
			map.put("name", menu.getMenuName());
			map.put("code", menu.getMenuCode());
			map.put("icon", menu.getMenuIcon());
			map.put("url", menu.getMenuUrl());
			result.add(map);
		}
		return result;
	}
}
