/*
 * Serves the central-control portal configuration screens under /cc/sysportal by forwarding most
 * reads and writes to a remote portal REST service and turning its responses into Spring MVC
 * models. Configuration records are read through SysPortalAPI. Their stored portlet string is
 * parsed into PortletModel objects, each filled from the matching menu record. The layout chooser
 * is built as HTML by scanning layout XML files in the web application's directory. Remote calls
 * all follow the same pattern: build a URL from the configured host, POST or GET through
 * RestClient, and treat any retCode other than "200" as failure. The controller keeps no
 * per-request state in fields, only injected APIs and constants.
 */
package ixrano.platform6.centralcontrol.sysportal;

import ixrano.platform6.api.portal.SysPortalAPI;
import ixrano.platform6.api.portal.dto.LayoutModel;
import ixrano.platform6.api.portal.dto.PortletModel;
import ixrano.platform6.api.portal.dto.SysPortletConfig;
import ixrano.platform6.api.portal.utils.SysPortletUtil;
import ixrano.platform6.api.session.SessionHelper;
import ixrano.platform6.api.sysmenu.SysMenuAPI;
import ixrano.platform6.api.sysmenu.dto.SysMenu;
import ixrano.platform6.api.sysmenu.dto.SysMenuTl;
import ixrano.platform6.api.sysmenu.dto.SysMenuVo;
import ixrano.platform6.api.sysshirolog.utils.SecurityUtil;
import ixrano.platform6.api.sysuser.SysUserAPI;
import ixrano.platform6.api.sysuser.SysUserRoleAPI;
import ixrano.platform6.commons.utils.FileUtil;
import ixrano.platform6.core.properties.PlatformConstant;
import ixrano.platform6.core.rest.client.RestClient;
import ixrano.platform6.core.rest.client.RestClientConfig;
import ixrano.platform6.core.rest.msg.Muti1Bean;
import ixrano.platform6.core.rest.msg.Muti3Bean;
import ixrano.platform6.core.rest.msg.ResponseMsg;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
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
@RequestMapping(value = "/cc/sysportal")
public class CcPortletConfigController {

    /**
     * Receives the URL and error description of failed REST calls, and the message of a failed
     * delete.
     */
    private Logger log = LoggerFactory.getLogger(CcPortletConfigController.class);
    /**
     * Layout file name that saveIndexPortlet assigns when the request carries no layout parameter
     * or an empty one.
     */
    private final String defultLayoutId = "layout1.xml";

    /**
     * Supplies menu records, menu translations and layout models to createPortletModel and
     * getIndexPortlet.
     */
    @Autowired
    SysMenuAPI sysMenuAPI;

    @Autowired
    private SysUserRoleAPI sysUserRoleAPI;

    /**
     * Looks up a single portal configuration by id; several handlers gate their writes on this
     * lookup returning non-null.
     */
    @Autowired
    private SysPortalAPI sysPortalAPI;

    /**
     * Resolves user ids to display names for the list rows in getData and for the record on the
     * operation page.
     */
    @Autowired(required = true)
    private SysUserAPI sysUserLoader;

    /**
     * Returns only the management page view; the table rows are fetched afterwards through
     * getData.
     */
    @RequestMapping(value = "/sysportalinfo")
    public ModelAndView toPortletConfigManager() {
        ModelAndView mav = new ModelAndView();
        mav.setViewName("ixrano/platform6/centralcontrol/sysportal/portletconfig");
        return mav;
    }

    /**
     * Lists configurations for an application and the current organisation by GET from the remote
     * service, then adds a userName to each row from its userid. A non-200 reply is logged and
     * rethrown as an exception, so the request fails instead of returning an empty list.
     */
    @RequestMapping("getData")
    public ModelAndView getPortletConfig(HttpServletRequest request) throws Exception {
        ModelAndView mav = new ModelAndView();
        String appId = request.getParameter("appId");
        String orgId = SessionHelper.getCurrentOrgIdentity(request);
        // A missing or empty appId falls back to the application id held by SessionHelper.
        if (appId == null || appId.equals("")) {
            appId = SessionHelper.getApplicationId();
        }
        ResponseMsg<List<Map<String, Object>>> responseMsgList;
        List<Map<String,Object>> result = null;
        // appId and orgId are placed in the path as segments, so the remote service scopes the
        // list by both.
        String urlList = RestClientConfig.getRestHost("sysmenu") + "/api/platform6/sysportal/Sysportal"
                         + "/getData/" + appId + "/" + orgId + "/v1";
        responseMsgList =RestClient.doGet(urlList,new GenericType<ResponseMsg<List<Map<String,Object>>>>(){});
        if(responseMsgList.getRetCode().equals("200")){
            result = responseMsgList.getResponseBody();
            String userId = "";
            for (Map<String,Object> map:result){
                // Each row must carry a non-null userid, because toString is called on it
                // directly; the name is stored under the new key userName.
                userId = map.get("userid").toString();
                map.put("userName",sysUserLoader.getSysUserNameById(userId));
            }
            mav.addObject("rows", result);
        }else{
            log.error("url:"+urlList+",error:"+responseMsgList.getErrorDesc());
            throw new Exception("调用rest服务："+urlList+"失败");
        }
        return mav;
    }

    @RequestMapping(value = "/operation/{type}/{id}")
    public ModelAndView toOpertionPage(@PathVariable String type, @PathVariable String id) throws Exception {
        ModelAndView mav = new ModelAndView();
        if (!"null".equals(id)) {
            // The record for a real id is expected to exist, since its user id is read at once.
            SysPortletConfig sysportlet = sysPortalAPI.getSysPortletConfigById(id);
            sysportlet.setUserName(sysUserLoader.getSysUserNameById(sysportlet.getUserid()));
            // indexType "0" puts the index URL in url2 and any other value puts it in url1, so the
            // page shows it in the field that matches the index type.
            if("0".equals(sysportlet.getIndexType())){
                mav.addObject("url2", sysportlet.getIndexUrl());
            } else{
                mav.addObject("url1", sysportlet.getIndexUrl());
            }
            mav.addObject("portlet", sysportlet);
        }
        mav.setViewName("/ixrano/platform6/centralcontrol/sysportal/" + type + "PortletConfig");
        return mav;
    }

    @RequestMapping(value = "delte", method = RequestMethod.POST)
    public ModelAndView toDeletePortletConfig(@RequestBody String[] ids) {
        ModelAndView mav = new ModelAndView();
        try {
            deleteSysPortletConfigByIds(ids);
            mav.addObject("flag", PlatformConstant.OpResult.success);
        } catch (Exception ex) {
            log.debug(ex.getMessage());
            mav.addObject("error", ex.getMessage());
            mav.addObject("flag", PlatformConstant.OpResult.failure);
        }
        return mav;
    }

    /**
     * 获取首页菜单portet
     *
     * @param request
     * @return
     * @throws Exception
     */
    @RequestMapping(value = "/getIndexPortletList/{isadmin}")
    public ModelAndView getIndexPortletList(HttpServletRequest request, @PathVariable("isadmin") Boolean isAdmin) throws Exception {
        List<PortletModel> portletList = new ArrayList<PortletModel>();
        String appId = request.getParameter("appId");
        if (null == appId || "".equals(appId)) {
            appId = SessionHelper.getApplicationId();
        }
        // Menus come from the session's security user for the chosen application and current
        // organisation; a null collection yields an empty portletList.
        Collection<SysMenuVo> sysMenuVoList = SessionHelper.getSecurityUser(request).getMenus(appId, SessionHelper.getCurrentOrgIdentity(request));
        if (sysMenuVoList != null) {
            PortletModel pm = null;
            for (SysMenuVo sysMenuVo : sysMenuVoList) {
                if (sysMenuVo.getType() != null && "2".equals(sysMenuVo.getType()) && !sysMenuVo.getHasChild() && sysMenuVo.getUrl() != null) {
                    // checkUrl is evaluated before isAdmin, so it runs for every candidate menu
                    // even for administrators.
                    if (SecurityUtil.checkUrl(sysMenuVo.getUrl()) || isAdmin) {
                        pm = new PortletModel();
                        pm.setPortletId(sysMenuVo.getId());
                        if (sysMenuVo.getComments() == null) {
                            pm.setTitle(sysMenuVo.getName());
                        } else {
                            pm.setTitle(sysMenuVo.getName() + "(" + sysMenuVo.getComments() + ")");
                        }
                        portletList.add(pm);
                    }
                }
            }
        }
        ModelAndView mav = new ModelAndView();
        mav.addObject("flag", "success");
        mav.addObject("portletList", portletList);
        // The view name is left null, so the model is rendered by the application's default view
        // handling rather than a named template.
        mav.setViewName(null);
        return mav;
    }

    /**
     * 保存首页的Portlet菜单设置
     *
     * @param request
     * @throws Exception
     */
    @RequestMapping(value = "/saveIndexPortlet", method = RequestMethod.POST)
    public void saveIndexPortlet(HttpServletRequest request, HttpServletResponse response) throws Exception {
        String isgloable = request.getParameter("isgloable");
        String portlet = request.getParameter("portlet");
        String sysPortletConfigId = request.getParameter("sysPortletConfigId");
        String layout = request.getParameter("layout");
        if (layout == null || layout.equals("")) {
            layout = defultLayoutId;
        }
        if (Boolean.valueOf(isgloable)) {
            SysPortletConfig sysPortletConfig = sysPortalAPI.getSysPortletConfigById(sysPortletConfigId);
            if (sysPortletConfig != null) {
                updateSysPortletConfigForIndex(sysPortletConfigId, null, portlet);//设置门户Portlet
            }
        }
        // An empty body is written on success; failures surface as an exception thrown from the
        // update call.
        response.getWriter().write("");
    }

    /**
     * 获取Portlet布局类型HTML
     *
     * @param request
     * @return
     * @throws Exception
     */
    @RequestMapping("/getPortletConfig")
    public ModelAndView getPortletConfigLayout(HttpServletRequest request) throws Exception {
        String isgloable = request.getParameter("isgloable");
        String layoutTemplateName = request.getParameter("layoutTemplateName");
        String sysPortletConfigId = request.getParameter("sysPortletConfigId");
        SysPortletConfig myRoleConfig = sysPortalAPI.getSysPortletConfigById(sysPortletConfigId);//获取我的门户
        if (myRoleConfig != null) {
            layoutTemplateName = myRoleConfig.getLayout();
        }
        ModelAndView view = new ModelAndView();
        view.addObject("layoutTemplateName", layoutTemplateName);
        view.addObject("layoutContent", getConfigLayoutTemplateHtml(layoutTemplateName, request));
        view.addObject("isgloable", isgloable);
        view.setViewName(null);
        return view;
    }

    /**
     * Builds a table of layout previews from the sysdashboard portal layout directory under the
     * web root, placing three layout files per table row. Each cell holds a miniature of the
     * layout's rows and columns, read through SysPortletUtil, followed by the layout name and a
     * radio button.
     */
    private String getConfigLayoutTemplateHtml(String layoutTemplateName, HttpServletRequest request) throws Exception {
        String path = request.getSession().getServletContext().getRealPath("/");
        // A trailing separator is added when missing, so the directory names appended below form a
        // valid path.
        path = path.endsWith(File.separator) ? path : path + File.separator;
        String currentLanguageCode = SessionHelper.getCurrentUserLanguageCode(request);
        String layoutPath = path + "ixrano" + FileUtil.getSep() + "platform6" + FileUtil.getSep() + "modules" + FileUtil.getSep() + "system" + FileUtil.getSep() + "sysdashboard" + FileUtil.getSep() + "portal" + FileUtil.getSep() + "layout" + FileUtil.getSep();
        // listFiles returns null when the directory does not exist or cannot be read, so the
        // layout directory must be present for the length check that follows.
        File[] files = new File(layoutPath).listFiles();
        if (files.length > 0) {
            StringBuffer html = new StringBuffer();
            html.append("<table width=\'100%\' border=\'0\' cellpadding=\'2\' cellspacing=\'2\'>\n");
            // n counts only layout files, so other files in the directory do not shift the
            // three-per-row grid.
            int n = 0;//布局文件的序号，其他文件不占表格位置
            for (int i = 0; i < files.length; i++) {
                // Any file name containing .xml, in any letter case, is treated as a layout file.
                if (files[i].getName().toLowerCase().lastIndexOf(".xml") != -1) {
                    // A row opens before the 1st, 4th, 7th and later layout cells, that is
                    // whenever n is 0, 3, 6 and so on.
                    if (n % 3 == 0) {
                        html.append("<tr>");
                    }
                    html.append("<td align=\'center\'  layoutTemplateNameValue=\'").append(files[i].getName()).append("\' valign=\'middle\' height=\'90%\' style=\'cursor:pointer;\'>");
                    ArrayList<HashMap<String, String>> layouts = SysPortletUtil.getInstance().getLayoutTemplateForFile(files[i].getPath());
                    html.append("<table width=\'100px\' border=\'0\' cellpadding=\'0\' cellspacing=\'0\'>\n");
                    for (int m = 0; m < layouts.size(); m++) {
                        html.append("<tr>\n<td align=\'center\' valign=\'middle\'>\n");
                        // Each preview row gets an equal share of about 90px by integer division:
                        // three rows give 30px each and four rows give 22px each. An empty layout
                        // list skips this loop, so no division by zero occurs.
                        html.append(getLayoutContent(m, "&nbsp;", layouts, (90 / layouts.size()) + "px"));
                        html.append("</td>\n</tr>");
                    }
                    html.append("</table> \n");
                    boolean isSelected = false;
                    // A cell is selected only when its file name exactly matches
                    // layoutTemplateName, for example layout1.xml.
                    if (files[i].getName().equals(layoutTemplateName)) {
                        isSelected = true;
                    }
                    //获取布局名称
                    String layoutTemplateAttrubiteName = SysPortletUtil.getInstance().getLayoutTemplateAttributeNameForTemplatePath(files[i].getPath());
                    // The English name doubles as the layout id, and the radio button value is
                    // built from it plus .xml.
                    String layoutTemplateId = SysPortletUtil.getInstance().getLayoutTemplateAttributeEnNameForTemplatePath(files[i].getPath());
                    // For the en_US language code the displayed name is replaced by the English
                    // attribute; every other language keeps the default name.
                    if ("en_US".equals(currentLanguageCode)) {//判断语言参数
                        layoutTemplateAttrubiteName = SysPortletUtil.getInstance().getLayoutTemplateAttributeEnNameForTemplatePath(files[i].getPath());
                    }
                    html.append(getLayOutTemplateNameHtml(layoutTemplateAttrubiteName, layoutTemplateId, isSelected));
                    html.append("</td>");
                    // n is incremented before the test, so the row closes after the 3rd, 6th and
                    // later layout cells.
                    if (++n % 3 == 0) {
                        html.append("</tr>\n");
                    }
                }
            }
            html.append("</table>");
            return html.toString();
        } else {
            // An empty directory yields an empty string instead of an empty table.
            return "";
        }
    }

    /**
     * 获取Portlet布局样式HTML
     *
     * @param layoutsIndex
     * @param innerInfo
     * @param layouts
     * @param height
     * @return
     */
    private String getLayoutContent(int layoutsIndex, String innerInfo, ArrayList<HashMap<String, String>> layouts, String height) {
        StringBuffer html = new StringBuffer();
        String boderStyle = "";
        if (layoutsIndex == 0) boderStyle = "border-top: 2px solid #999999;border-left:2px solid #999999;border-right:2px solid #999999;";
        else if (layoutsIndex == (layouts.size() - 1)) boderStyle = "border-bottom: 2px solid #999999;border-left:2px solid #999999;border-right:2px solid #999999;";
        else boderStyle = "border-left:2px solid #999999;border-right:2px solid #999999;";
        html.append("<table width=\'100%\' style=\'").append(boderStyle).append("\' class=\'columns\'  cellpadding=\'0\' cellspacing=\'0\'>");
        HashMap<String, String> layout = layouts.get(layoutsIndex);
        html.append("<tr height=\'").append(height).append("\'>");
        if (layout != null && layout.size() > 0) {
            for (final Iterator<Map.Entry<String, String>> iterator = layout.entrySet().iterator(); iterator.hasNext(); ) {
                final Map.Entry<String, String> entry = iterator.next();
                String columnId = entry.getKey();
                // The lookup by key returns the same value as entry.getValue().
                String width = layout.get(columnId);
                html.append("<td style=\'border: 1px solid #999999\' id=\'columnId_").append(columnId).append("\' width=\'").append(width).append("\' align=\'center\' valign=\'top\' style=\"overflow-y:auto;\">").append(innerInfo).append("</td>");
            }
        }
        html.append("</tr>");
        html.append("</table>\n");
        return html.toString();
    }

    /**
     * 获取Portlet布局标题HTML
     *
     * @param layoutTemplateName
     * @param layoutTemplateId
     * @param isSelected
     * @return
     */
    private String getLayOutTemplateNameHtml(String layoutTemplateName, String layoutTemplateId, boolean isSelected) {
        if (isSelected) {
            return "<table width=\'100%\' heigth=\'10px\'><tr><td align=\'center\'>" + layoutTemplateName + "<input type=\'radio\' name=\'layoutId\' value=\'" + layoutTemplateId + ".xml\' checked></td></tr></table>";
        } else {
            return "<table width=\'100%\' heigth=\'10px\'><tr><td align=\'center\'>" + layoutTemplateName + "<input type=\'radio\' name=\'layoutId\' value=\'" + layoutTemplateId + ".xml\' ></td></tr></table>";
        }
    }


    /**
     * 保存首页的Portlet布局设置
     *
     * @param request
     * @throws Exception
     */
    @RequestMapping(value = "/saveIndexLayout", method = RequestMethod.POST)
    public void saveIndexLayout(HttpServletRequest request, HttpServletResponse response) throws Exception {
        String isgloable = request.getParameter("isgloable");
        String layoutKey = request.getParameter("layoutKey");
        String sysPortletConfigId = request.getParameter("sysPortletConfigId");
        if (Boolean.valueOf(isgloable)) {
            SysPortletConfig sysPortletConfig = sysPortalAPI.getSysPortletConfigById(sysPortletConfigId);
            if (sysPortletConfig != null) {
                updateSysPortletConfigForIndex(sysPortletConfigId, layoutKey, null);//设置门户布局
            }
        }
        response.getWriter().write("");
    }

    /**
     * 获取Portlet菜单信息
     *
     * @param request
     * @return
     * @throws Exception
     */
    @RequestMapping("/getPortletInfo")
    public ModelAndView getPortletInfo(HttpServletRequest request) throws Exception {
        String portletId = request.getParameter("portletId");
        String baseUrl = request.getParameter("baseUrl");
        String xy = request.getParameter("xy");
        PortletModel pm = createPortletModel("", "", portletId, xy, baseUrl, request);
        ModelAndView mav = new ModelAndView();
        mav.addObject("flag", "success");
        mav.addObject("portletModel", pm);
        mav.setViewName(null);
        return mav;
    }

    /**
     * Fills a PortletModel from the menu whose id is portletId. For type "2" menus, blank or null
     * fields get defaults: height 300, isShowTitle 1, isDrag 1, scroll 0, isclose 1 and an empty
     * refresh time. The title comes from the menu translation for the user's language, otherwise
     * it is the menu code followed by _c. A missing menu, or one of another type, gets a
     * placeholder title with isClose "1" and no URL. layoutId is always set to empty.
     */
    private PortletModel createPortletModel(String layoutId, String rowId, String portletId, String xy, String baseUrl, HttpServletRequest request) {
        PortletModel pm = new PortletModel();
        pm.setXy(xy);
        pm.setLayoutId("");
        pm.setPortletId(portletId);
        pm.setRowId(rowId);
        SysMenu sysMenu = sysMenuAPI.getSysMenuById(portletId);
        SysMenuTl sysMenuTl = sysMenuAPI.getSysMenusTlById(portletId, SessionHelper.getCurrentUserLanguageCode(request));
        if (sysMenu != null) {
            // The menu type must be non-null here, since equals is called on it directly.
            if (sysMenu.getType().equals("2")) {
                // Both the content URL and the more link pass through getUrl, so relative entries
                // are prefixed with the caller's baseUrl.
                String url = getUrl(baseUrl, sysMenu.getUrl());
                String moreUrl = getUrl(baseUrl, sysMenu.getMoreurl());
                String height = (sysMenu.getHeight() == null || sysMenu.getHeight().trim().length() == 0) ? "300" : sysMenu.getHeight();
                String portletIcon = sysMenu.getImage();
                String isShowTitle = (sysMenu.getIsShowTitle() == null || sysMenu.getIsShowTitle().trim().length() == 0) ? "1" : sysMenu.getIsShowTitle();
                String isDrag = (sysMenu.getIsDrag() == null || sysMenu.getIsDrag().trim().length() == 0) ? "1" : sysMenu.getIsDrag();
                String isDisplayScroll = (sysMenu.getScroll() == null || sysMenu.getScroll().trim().length() == 0) ? "0" : sysMenu.getScroll();
                String isclose = (sysMenu.getIsclose() == null || sysMenu.getIsclose().trim().length() == 0) ? "1" : sysMenu.getIsclose();
                String refreshTime = sysMenu.getRefresh() == null || sysMenu.getRefresh().trim().length() == 0 ? "" : sysMenu.getRefresh();
                if (sysMenuTl != null) {
                    pm.setTitle(sysMenuTl.getName());
                } else {
                    pm.setTitle(sysMenu.getCode() + "_c");
                }
                pm.setHeight(height);
                pm.setIsDisplayScroll(isDisplayScroll);
                pm.setIsDrag(isDrag);
                pm.setIsShowTitle(isShowTitle);
                pm.setMoreUrl(moreUrl);
                pm.setPortletIcon(portletIcon);
                pm.setPortletId(portletId);
                pm.setIsClose(isclose);
                pm.setUrl(url);
                pm.setRefreshTime(refreshTime);
            } else {
                pm.setTitle("该页面不存在，请检查菜单配置");
                pm.setIsClose("1");
            }
        } else {
            pm.setTitle("该页面不存在，请检查菜单配置");
            pm.setIsClose("1");
        }
        return pm;
    }

    /**
     * Resolves a menu URL against basePath. A null or blank URL, or one starting with javascript
     * in any case, becomes empty. A URL containing http: or https: is returned unchanged, and any
     * other URL is prefixed. With basePath /app/ and news/list the result is /app/news/list.
     */
    private String getUrl(String basePath, String url) {
        if (url != null && url.trim().length() > 0) {
            if (url.toLowerCase().startsWith("javascript")) {
                return "";
            }
            // The scheme test looks anywhere in the string, not just at its start.
            if (url.indexOf("http:") == -1 && url.indexOf("https:") == -1) return basePath + url;
            else return url;
        } else return "";
    }

    /**
     * 获取Portlet布局和Portet菜单信息
     *
     * @param request
     * @return
     * @throws Exception
     */
    @RequestMapping("/getIndexPortlet")
    public ModelAndView getIndexPortlet(HttpServletRequest request) throws Exception {
        String isgloable = request.getParameter("isgloable");
        String sysPortletConfigId = request.getParameter("sysPortletConfigId");
        String baseUrl = request.getParameter("baseUrl");
        String layout = "";
        String portlet = "";
        if (isgloable != null && isgloable.equals("true") && sysPortletConfigId != null && !sysPortletConfigId.equals("")) {
            SysPortletConfig myRoleConfig = sysPortalAPI.getSysPortletConfigById(sysPortletConfigId);
            if (myRoleConfig != null) {
                layout = myRoleConfig.getLayout();
                // attribute02 holds the portlet placement string that getPortletList parses.
                portlet = myRoleConfig.getAttribute02();
            }
        }
        List<PortletModel> portletList = getPortletList(portlet, baseUrl, request);
        List<LayoutModel> layoutList = sysMenuAPI.getLayoutModelList(layout);
        ModelAndView mav = new ModelAndView();
        mav.addObject("flag", "success");
        mav.addObject("layout", layout);
        mav.addObject("layoutList", layoutList);
        mav.addObject("portletList", portletList);
        mav.setViewName(null);
        return mav;
    }

    /**
     * Parses the placement string into portlet models. Entries are separated by @ and each has
     * three ;-separated fields: row id, menu id and position. For example, r1;m1;a@r2;m2;b gives
     * two models, the first with rowId r1, portletId m1 and xy a. Every entry needs at least three
     * fields, otherwise the index into the split array throws. A null or empty string returns an
     * empty list.
     */
    private List<PortletModel> getPortletList(String portlet, String baseUrl, HttpServletRequest request) throws Exception {
        List<PortletModel> list = new ArrayList<PortletModel>();
        if (portlet != null && !portlet.equals("")) {
            String[] portletArray = portlet.split("@");
            if (portletArray != null) {
                for (int i = 0; i < portletArray.length; i++) {
                    list.add(createPortletModel("", portletArray[i].split(";")[0], portletArray[i].split(";")[1], portletArray[i].split(";")[2], baseUrl, request));
                }
            }
            return list;
        } else {
            return list;
        }
    }

    /***********************************************************
     * @description 远程调用删除service
     * @param ids
     ***********************************************************/
    private void deleteSysPortletConfigByIds(String[] ids) throws Exception {
        ResponseMsg<String> responseMsgU;
        Muti1Bean<String[]> bean = new Muti1Bean<String[]>(ids);
        String urlU = RestClientConfig.getRestHost("sysPortal")+ "/api/platform6/sysportal/Sysportal"
                + "/deleteSysPortletConfigByIds"+ "/v1";
        responseMsgU = RestClient.doPost(urlU, bean,new GenericType<ResponseMsg<String>>(){});
        if(!responseMsgU.getRetCode().equals("200")){
            log.error("url:"+urlU+",error:"+responseMsgU.getErrorDesc());
            throw new Exception("调用rest服务："+urlU+"失败");
        }
    }

    /***********************************************************
     * @description 远程调用更新service
     * @param id
     * @param templet|目录片段其值为:layout1.xml|
     * @param portlet|首页门户内容|
     * @throws Exception
     ***********************************************************/
    private void updateSysPortletConfigForIndex(String id, String templet, String portlet) throws Exception {
        ResponseMsg<String> responseMsgU;
        Map<String, String> map = new HashMap<String, String>();
        if (id != null) {
            map.put("id", id);
        }
        if (templet != null) {
            map.put("templet", templet);
        }
        if (portlet != null) {
            map.put("portlet", portlet);
        }
        String url = RestClientConfig.getRestHost("sysPortal")+ "/api/platform6/sysportal/Sysportal"
                + "/updateSysPortletConfigForIndex"+ "/v1";
        responseMsgU = RestClient.doPost(url, map,new GenericType<ResponseMsg<String>>(){});
        if(!responseMsgU.getRetCode().equals("200")){
            log.error("url:"+url+",error:"+responseMsgU.getErrorDesc());
            throw new Exception(responseMsgU.getErrorDesc());
        }
    }

    /** *********************************************************
     * @description 远程调用保存和更新的service
     * @param req
     * @return
     ***********************************************************/
    @RequestMapping(value = "save", method = RequestMethod.POST)
    public ModelAndView toSavePortletConfig(HttpServletRequest req) {
        ModelAndView mav = new ModelAndView();
        String datas = ServletRequestUtils.getStringParameter(req, "datas", "");
        String appId = req.getParameter("appId");
        String orgId = SessionHelper.getCurrentOrgIdentity(req);
        int type = ServletRequestUtils.getIntParameter(req, "type", -1);
        if (appId == null || appId.equals("")) {
            appId = SessionHelper.getApplicationId();
        }
        String urlU;
        ResponseMsg<String> responseMsgU;
        if ("".equals(datas)) {
            mav.addObject("flag", PlatformConstant.OpResult.failure);
            return mav;
        } else if (type == 1) {
            //save
            urlU = RestClientConfig.getRestHost("sysPortal")+ "/api/platform6/sysportal/Sysportal"
                    + "/insertSysPortletConfig/"+appId+"/"+orgId+ "/v1";
            responseMsgU=RestClient.doPost(urlU, datas,new GenericType<ResponseMsg<String>>(){});
            if(!responseMsgU.getRetCode().equals("200")){
                log.error("url:"+urlU+",error:"+responseMsgU.getErrorDesc());
                mav.addObject("error", responseMsgU.getErrorDesc());
                mav.addObject("flag", PlatformConstant.OpResult.failure);
                return mav;
            }
        } else if (type == 2) {
            //update
            urlU = RestClientConfig.getRestHost("sysPortal")+ "/api/platform6/sysportal/Sysportal"
                    + "/updateSysPortletConfig/"+appId+"/"+orgId+ "/v1";
            responseMsgU=RestClient.doPost(urlU, datas,new GenericType<ResponseMsg<String>>(){});
            if(!responseMsgU.getRetCode().equals("200")){
                log.error("url:"+urlU+",error:"+responseMsgU.getErrorDesc());
                mav.addObject("error", responseMsgU.getErrorDesc());
                mav.addObject("flag", PlatformConstant.OpResult.failure);
                return mav;
            }
        } else {
            mav.addObject("error", "错误操作");
            mav.addObject("flag", PlatformConstant.OpResult.failure);
            return mav;
        }
        mav.addObject("flag", PlatformConstant.OpResult.success);
        return mav;
    }

    @RequestMapping(value = "/portletMenu/{id}")
    public ModelAndView toAddMenu(@PathVariable String id , @CookieValue(value = "P_L_CODE", defaultValue = "zh_CN") String langcode) throws Exception {
        ModelAndView mav = new ModelAndView();
        String url = "platform/cc/sysmenu/"+langcode+"/";
        mav.addObject("url", url);
        mav.addObject("id", id);
        mav.setViewName("avicit/platform6/centralcontrol/sysportal/addPortletMenu");
        return mav;
    }

    @RequestMapping("/savePortletMenu/{id}")
    public ModelAndView toSaveMenu(HttpServletRequest request,@PathVariable String id) throws Exception {
        ModelAndView mav = new ModelAndView();
        String before = ServletRequestUtils.getStringParameter(request, "before", "first");
        String now = ServletRequestUtils.getStringParameter(request, "now", "");
        String after = ServletRequestUtils.getStringParameter(request, "after", "last");
        ResponseMsg<String> responseMsgU;
        String urlU = RestClientConfig.getRestHost("sysPortal")+ "/api/platform6/sysportal/Sysportal"
                + "/savePortletMenu/"+id+ "/v1";
        Muti3Bean<String, String, String> bean = new Muti3Bean<String, String, String>(before,now,after);
        responseMsgU = RestClient.doPost(urlU, bean,new GenericType<ResponseMsg<String>>(){});
        if("200".equals(responseMsgU.getRetCode())){
            mav.addObject("id",responseMsgU.getResponseBody());
            mav.addObject("flag", PlatformConstant.OpResult.success);
            return mav;
        }else{
            mav.addObject("e", "添加失败");
            mav.addObject("flag", PlatformConstant.OpResult.failure);
            return mav;
        }
    }

    @RequestMapping(value = "/getPortletMenu/{level}/{configId}")
    @ResponseBody
    public List<Map<String, Object>> getSysMenuByParentId(@PathVariable("level") int level,@PathVariable("configId")String configId, @RequestParam(required = false) String id ,@CookieValue(value = "P_L_CODE", defaultValue = "zh_CN") String langcode) {
        if (id == null) {
            id = "-1";
        } else{
            //展开子节点时
            level = 1;
        }
        ResponseMsg<List<Map<String, Object>>> responseMsgU;
        String urlU = RestClientConfig.getRestHost("sysPortal")+ "/api/platform6/sysportal/Sysportal"
                + "/getPortletMenuByPid/"+level+"/"+configId+"/"+id+"/"+langcode+ "/v1";
        responseMsgU = RestClient.doGet(urlU, new GenericType<ResponseMsg<List<Map<String, Object>>>>() {});
        if("200".equals(responseMsgU.getRetCode())){
            return responseMsgU.getResponseBody();
        }else{
            return new ArrayList<>();
        }
    }

    @RequestMapping(value = "/deletePortletMenu/{id}")
    public ModelAndView toDeleteMenu(@PathVariable String id) throws Exception {
        ModelAndView mav = new ModelAndView();
        ResponseMsg<String> responseMsgU;
        String urlU = RestClientConfig.getRestHost("sysPortal")+ "/api/platform6/sysportal/Sysportal"
                + "/deletePortletMenu/"+id+ "/v1";
        responseMsgU = RestClient.doPost(urlU, 1,new GenericType<ResponseMsg<String>>(){});
        if("200".equals(responseMsgU.getRetCode())){
            mav.addObject("flag", PlatformConstant.OpResult.success);
            return mav;
        }else{
            mav.addObject("e", "添加失败");
            mav.addObject("flag", PlatformConstant.OpResult.failure);
            return mav;
        }
    }
}
