/*
 * Serves the central-control role management screens: a page view, paged role and role-member
 * queries, role saves and deletes, role-user link changes, and Excel exports. Each data operation
 * builds a request from servlet parameters plus the session's org identity or application id. A
 * private helper then POSTs it to the "consolerole" REST host and turns any retCode other than
 * "200" into a RuntimeException carrying the server's errorDesc. The public handlers catch those
 * exceptions and report them as "error" and "flag" entries, either in a JSON map or in a
 * ModelAndView. Exports hand a configured export object to the "excel.down" view under the
 * "export" model key.
 */
package ixrano.platform6.bs3centralcontrol.crole;

import ixrano.platform6.api.session.SessionHelper;
import ixrano.platform6.api.sysuser.SysRoleAPI;
import ixrano.platform6.api.sysuser.SysUserRoleAPI;
import ixrano.platform6.api.sysuser.dto.SysRole;
import ixrano.platform6.api.sysuser.dto.SysUser;
import ixrano.platform6.bs3centralcontrol.CcConsoleConstant;
import ixrano.platform6.commons.utils.JsonHelper;
import ixrano.platform6.commons.utils.PojoUtil;
import ixrano.platform6.core.excel.export.CilentExcelExport;
import ixrano.platform6.core.excel.export.ServerExcelExport;
import ixrano.platform6.core.excel.export.entity.DataGridHeader;
import ixrano.platform6.core.excel.export.headersource.JqExportDataGridHeaderSource;
import ixrano.platform6.core.excel.export.inf.IFormatField;
import ixrano.platform6.core.properties.PlatformConstant;
import ixrano.platform6.core.rest.client.RestClient;
import ixrano.platform6.core.rest.client.RestClientConfig;
import ixrano.platform6.core.rest.msg.Muti3Bean;
import ixrano.platform6.core.rest.msg.PageParameter;
import ixrano.platform6.core.rest.msg.QueryReqBean;
import ixrano.platform6.core.rest.msg.QueryRespBean;
import ixrano.platform6.core.rest.msg.ResponseMsg;
import ixrano.platform6.modules.system.syslog.service.LogBaseFactory;
import ixrano.platform6.modules.system.syslog.service.SysLogUtil;

import com.fasterxml.jackson.core.type.TypeReference;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.ws.rs.PathParam;
import javax.ws.rs.core.GenericType;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.ui.ModelMap;
import org.springframework.web.bind.ServletRequestUtils;
import org.springframework.web.bind.annotation.CookieValue;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.servlet.ModelAndView;

/**
 * <pre>
 * 描述：角色管理功能控制器类
 * </pre>
 */
@Controller
@RequestMapping(value = "/cc/crole")
public class CRoleController {
    private static final Logger LOGGER = LoggerFactory.getLogger(CcConsoleConstant.class);

    @Autowired
    private SysUserRoleAPI userRoleApi;

    /**
     * Used to load a stored role before an update and to fetch the full role list for the
     * server-side export.
     */
    @Autowired
    private SysRoleAPI roleApi;

    /**
     * 跳转角色管理界面
     * @param request
     * @param reponse
     * @return
     */
    @RequestMapping(value = "toSysRoleManage")
    public ModelAndView toSysRoleManage(HttpServletRequest request, HttpServletResponse reponse) {
        // Only selects the list view; the "url" request attribute gives that page the base path
        // "cc/crole" for its own requests.
        ModelAndView mav = new ModelAndView();

        mav.setViewName("avicit/platform6/bs3centralcontrol/crole/cconsoleRoleList");
        request.setAttribute("url", "cc/crole");
        return mav;
    }

    /**
     * 角色数据列表，多条件分页查询
     * @param pageParameter
     * @param request
     * @return
     */
    @RequestMapping(value = "/operation/getSysRolesByPage")
    @ResponseBody
    public Map<String, Object> togetSysRoleByPage(PageParameter pageParameter, HttpServletRequest request) {
        // Filters come from one of two JSON request parameters, with "param" taking precedence
        // over "keyWord"; either is parsed into a SysRole. In every branch the session's org
        // identity and the "appId" parameter overwrite whatever the JSON held, so those two fields
        // always reflect the caller's context.
        QueryReqBean<SysRole> queryReqBean = new QueryReqBean<>();
        queryReqBean.setPageParameter(pageParameter);
        HashMap<String, Object> map = new HashMap<>();
        String json = ServletRequestUtils.getStringParameter(request, "param", "");
        String keyWord = ServletRequestUtils.getStringParameter(request, "keyWord", "");
        String appId = ServletRequestUtils.getStringParameter(request, "appId", "");
        SysRole param = new SysRole();
        // A new SimpleDateFormat is built per request because that class is not thread-safe; it
        // tells the JSON reader that date fields are written as yyyy-MM-dd.
        final DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        QueryRespBean<SysRole> result = null;
        if (json != null && !"".equals(json)) {
            param = JsonHelper.getInstance().readValue(json, dateFormat, new TypeReference<SysRole>() {
            });
            param.setOrgIdentity(SessionHelper.getCurrentOrgIdentity(request));
            param.setSysApplicationId(appId);
            queryReqBean.setSearchParams(param);
        } else if (keyWord != null && !"".equals(keyWord)) {
            param = JsonHelper.getInstance().readValue(keyWord,dateFormat, new TypeReference<SysRole>() {
            });
            param.setOrgIdentity(SessionHelper.getCurrentOrgIdentity(request));
            param.setSysApplicationId(appId);
            queryReqBean.setSearchParams(param);
        } else {
            //初始化查询条件
            param = new SysRole();
            param.setOrgIdentity(SessionHelper.getCurrentOrgIdentity(request));
            param.setSysApplicationId(appId);
            queryReqBean.setSearchParams(param);
        }

        // A failed REST call returns early with only "error" and the failure flag, so the page
        // must check "flag" before reading the paging keys.
        try {
            result = searchSysRoleByPage(queryReqBean);
        } catch (Exception ex) {
            LOGGER.error(ex.getMessage());
            ex.printStackTrace();
            map.put("error", ex.getMessage());
            map.put("flag", PlatformConstant.OpResult.failure);
            return map;
        }

        // The grid reads these four keys: total row count, current page, page count and the rows
        // themselves.
        map.put("records", result.getPageParameter().getTotalCount());
        map.put("page", result.getPageParameter().getPage());
        map.put("total", result.getPageParameter().getTotalPage());
        map.put("rows", result.getResult());
        LOGGER.info("成功获取SysUser分页数据");
        LOGGER.info("成功获取SysRole分页数据");
        return map;
    }

    /**
     * Lists the users linked to roleId, page by page. Unlike the role query, the two filter
     * parameters are checked independently, so when both are present "keyWord" is parsed last and
     * replaces the "param" filter. When neither is present no search params are set here, and the
     * org scope travels only in the URL built by the helper.
     */
    @RequestMapping(value = "/operation/togetSysUserByPostitionId/{roleId}")
    @ResponseBody
    public Map<String, Object> togetSysUserByPostitionId(PageParameter pageParameter, @PathVariable String roleId, HttpServletRequest request) {
        QueryReqBean<SysUser> queryReqBean = new QueryReqBean<>();
        queryReqBean.setPageParameter(pageParameter);
        HashMap<String, Object> map = new HashMap<>();
        String json = ServletRequestUtils.getStringParameter(request, "param", "");
        String keyWord = ServletRequestUtils.getStringParameter(request, "keyWord", "");

        SysUser param = null;
        final DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        QueryRespBean<SysUser> result = null;
        if (json != null && !"".equals(json)) {
            param = JsonHelper.getInstance().readValue(json, dateFormat, new TypeReference<SysUser>() {
            });
            queryReqBean.setSearchParams(param);
        }

        if (keyWord != null && !"".equals(keyWord)) {
            param = JsonHelper.getInstance().readValue(keyWord,dateFormat, new TypeReference<SysUser>() {
            });
            queryReqBean.setSearchParams(param);
        }

        try {
            result = searchSysUserByPage(queryReqBean, roleId);
        } catch (Exception ex) {
            LOGGER.error(ex.getMessage());
            ex.printStackTrace();
            map.put("error", ex.getMessage());
            map.put("flag", PlatformConstant.OpResult.failure);
            return map;
        }

        map.put("records", result.getPageParameter().getTotalCount());
        map.put("page", result.getPageParameter().getPage());
        map.put("total", result.getPageParameter().getTotalPage());
        map.put("rows", result.getResult());
        LOGGER.info("成功获取SysUser分页数据");
        LOGGER.info("成功获取Sysrole分页数据");
        return map;
    }

    /**
     * POSTs the request to searchByPageByAppid on the consolerole host. A retCode of "200" yields
     * the response body; any other code is logged and rethrown as a RuntimeException with the
     * server's errorDesc, which the caller puts under "error".
     */
    private QueryRespBean<SysRole> searchSysRoleByPage(QueryReqBean<SysRole> queryReqBean) {
        ResponseMsg<QueryRespBean<SysRole>> responseMsg = RestClient.doPost(RestClientConfig.getRestHost("consolerole")
                        + "/api/role/consolerole/RoleRest/searchByPageByAppid/v1",
                queryReqBean, new GenericType<ResponseMsg<QueryRespBean<SysRole>>> () {});

        if (responseMsg.getRetCode().equals("200")) {
            return responseMsg.getResponseBody();
        } else {
            LOGGER.error("error:" + responseMsg.getErrorDesc());
            throw new RuntimeException(responseMsg.getErrorDesc());
        }
    }

    /**
     * Role id and current org identity are appended as path segments, so roleId "r1" with org
     * "ORG1" gives .../searchSysuserByPage/v1/r1/ORG1. The org identity here is read from the
     * session without the request argument.
     */
    private QueryRespBean<SysUser> searchSysUserByPage(QueryReqBean<SysUser> queryReqBean, String roleId) {
        ResponseMsg<QueryRespBean<SysUser>> responseMsg = RestClient.doPost(RestClientConfig.getRestHost("consolerole")
                        + "/api/role/consolerole/RoleRest/searchSysuserByPage/v1" + "/" + roleId + "/" + SessionHelper.getCurrentOrgIdentity(),
                queryReqBean, new GenericType<ResponseMsg<QueryRespBean<SysUser>>> () {});

        if (responseMsg.getRetCode().equals("200")) {
            return responseMsg.getResponseBody();
        } else {
            LOGGER.error("error:" + responseMsg.getErrorDesc());
            throw new RuntimeException(responseMsg.getErrorDesc());
        }
    }

    /**
     * 保存操作
     * @param request
     * @param appId
     * @return
     */
    @RequestMapping(value = "/operation/save/{appId}", method = RequestMethod.POST)
    public ModelAndView toSaveSysRole(HttpServletRequest request, @PathVariable String appId) {
        // "data" holds a JSON array of roles. Rows whose id is the empty string are inserted; all
        // others, including a null id, go to the sensitive update. Rows are sent one at a time in
        // array order, so a failure stops the loop with earlier rows already saved and reports
        // failure for the whole batch.
        ModelAndView mav = new ModelAndView();
        String jsonData = ServletRequestUtils.getStringParameter(request, "data", "");
        final DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        try {
            List<SysRole> listRole = JsonHelper.getInstance().readValue(jsonData, dateFormat, new TypeReference<List<SysRole>>() {
            });

            for (SysRole role : listRole) {
                if ("".equals(role.getId())) {
                    //新增
                    role.setOrgIdentity(SessionHelper.getCurrentOrgIdentity(request));
                    // An appId of "-11" is replaced by the session application id; since appId
                    // itself is reassigned, later new rows in the same batch reuse that value.
                    if(appId.equals("-11")){
                        appId = SessionHelper.getApplicationId();
                    }
                    role.setSysApplicationId(appId);
                    insertSysRoleRest(role);
                } else {
                    //编辑
                    role.setOrgIdentity(SessionHelper.getCurrentOrgIdentity(request));
                    updateSysRoleSensitiveRest(role);
                }
            }
            mav.addObject("flag", PlatformConstant.OpResult.success);
            return mav;
        } catch (Exception ex) {
            LOGGER.error(ex.getMessage());
            mav.addObject("error", ex.getMessage());
            mav.addObject("flag", PlatformConstant.OpResult.failure);
            return mav;
        }
    }

    /**
     * 保存角色用户关联关系数据
     * @param request
     * @return
     */
    @RequestMapping(value = "/operation/insertRoleuser", method = RequestMethod.POST)
    public ModelAndView toSaveSysRoleUser(HttpServletRequest request) {
        ModelAndView mav = new ModelAndView();
        // "ids" is a semicolon-separated list, so "u1;u2" becomes {"u1","u2"}. An empty parameter
        // splits into one empty string, which is still sent.
        String ids = ServletRequestUtils.getStringParameter(request, "ids", "");
        String roleId = ServletRequestUtils.getStringParameter(request, "roleId", "");
        try{
            insertSysRoleUserRest(ids.split(";"),roleId,SessionHelper.getApplicationId());
            mav.addObject("flag", PlatformConstant.OpResult.success);
            return mav;
        } catch (Exception ex) {
            LOGGER.error(ex.getMessage());
            mav.addObject("error", ex.getMessage());
            mav.addObject("flag", PlatformConstant.OpResult.failure);
            return mav;
        }
    }

    @RequestMapping(value = "/operation/insertRoleuserV2", method = RequestMethod.POST)
    public ModelAndView toSaveSysRoleUserV2(HttpServletRequest request) {
        // The raw "data" string is sent unparsed, leaving its format to the v2 endpoint; the
        // application id comes from the session, not the request.
        ModelAndView mav = new ModelAndView();
        String roleId = ServletRequestUtils.getStringParameter(request, "roleId", "");
        String data = ServletRequestUtils.getStringParameter(request, "data", "");
        try{
            insertSysRoleUserRestV2(data,roleId,SessionHelper.getApplicationId());
            mav.addObject("flag", PlatformConstant.OpResult.success);
            return mav;
        } catch (Exception ex) {
            LOGGER.error(ex.getMessage());
            mav.addObject("error", ex.getMessage());
            mav.addObject("flag", PlatformConstant.OpResult.failure);
            return mav;
        }
    }

    /**
     * 删除角色用户关联关系数据
     * @param request
     * @return
     */
    @RequestMapping(value = "/operation/deleteRoleuser", method = RequestMethod.POST)
    public ModelAndView toDeleteSysRoleUser(HttpServletRequest request) {
        ModelAndView mav = new ModelAndView();
        // Unlike the insert handler, "ids" here must be a JSON string array such as ["u1","u2"]; a
        // semicolon list fails to parse and is reported as failure.
        String ids = ServletRequestUtils.getStringParameter(request, "ids", "");
        String roleId = ServletRequestUtils.getStringParameter(request, "roleId", "");
        try{
            String[] userids = JsonHelper.getInstance().readValue(ids, new TypeReference<String[]>() {});
            deleteSysRoleUserRest(userids,roleId,SessionHelper.getApplicationId());
            mav.addObject("flag", PlatformConstant.OpResult.success);
            return mav;
        } catch (Exception ex) {
            LOGGER.error(ex.getMessage());
            mav.addObject("error", ex.getMessage());
            mav.addObject("flag", PlatformConstant.OpResult.failure);
            return mav;
        }
    }

    /**
     * The three values travel together in one Muti3Bean body. Only retCode is checked, and the
     * returned body is ignored.
     */
    private void deleteSysRoleUserRest(String[] ids,String  roleId,String applicationId) {
        Muti3Bean<String[], String,String> parameter = new Muti3Bean<>(ids,roleId,applicationId);
        ResponseMsg<SysRole> responseMsg = RestClient.doPost(RestClientConfig.getRestHost("consolerole") + "/api/role/consolerole/RoleRest/deleteRoleuser/v1", parameter,
                new GenericType<ResponseMsg<SysRole>> () {});

        if (!responseMsg.getRetCode().equals("200")) {
            LOGGER.error("error:" + responseMsg.getErrorDesc());
            throw new RuntimeException(responseMsg.getErrorDesc());
        }
    }

    /**
     * Same contract as the delete helper, but the ids are posted to the v1 insert endpoint.
     */
    private void insertSysRoleUserRest(String[] ids,String  roleId,String applicationId) {
        Muti3Bean<String[], String,String> parameter = new Muti3Bean<>(ids,roleId,applicationId);
        ResponseMsg<SysRole> responseMsg = RestClient.doPost(RestClientConfig.getRestHost("consolerole") + "/api/role/consolerole/RoleRest/inserRoleuser/v1", parameter,
                new GenericType<ResponseMsg<SysRole>> () {});

        if (!responseMsg.getRetCode().equals("200")) {
            LOGGER.error("error:" + responseMsg.getErrorDesc());
            throw new RuntimeException(responseMsg.getErrorDesc());
        }
    }

    /**
     * Bundles the unparsed data string instead of an id array; the Integer in the reply is not
     * read.
     */
    private void insertSysRoleUserRestV2(String data,String  roleId,String applicationId) {
        Muti3Bean<String, String,String> parameter = new Muti3Bean<>(data,roleId,applicationId);
        ResponseMsg<Integer> responseMsg = RestClient.doPost(RestClientConfig.getRestHost("consolerole") + "/api/role/consolerole/RoleRest/inserRoleuser/v2", parameter,
                new GenericType<ResponseMsg<Integer>> () {});

        if (!responseMsg.getRetCode().equals("200")) {
            LOGGER.error("error:" + responseMsg.getErrorDesc());
            throw new RuntimeException(responseMsg.getErrorDesc());
        }
    }

    /**
     * Loads the stored role by id and passes it with the submitted one to PojoUtil.copyProperties,
     * then posts the stored object to updateSensitive. What reaches the server is therefore
     * whatever oldRole holds after that copy, not the submitted object itself.
     */
    private void updateSysRoleSensitiveRest(SysRole sysRole) {
        SysRole oldRole = roleApi.getSysRoleById(sysRole.getId());
        PojoUtil.copyProperties(oldRole, sysRole, true);
        ResponseMsg<SysRole> responseMsg = RestClient.doPost(RestClientConfig.getRestHost("consolerole") +
                "/api/role/consolerole/RoleRest/updateSensitive/v1", oldRole, new GenericType<ResponseMsg<SysRole>> () {
        });

        if (!responseMsg.getRetCode().equals("200")) {
            LOGGER.error("error:" + responseMsg.getErrorDesc());
            throw new RuntimeException(responseMsg.getErrorDesc());
        }
    }

    /**
     * Posts the role as prepared by the save handler, with org identity and application id already
     * set.
     */
    private void insertSysRoleRest(SysRole sysRole) {
        ResponseMsg<SysRole> responseMsg = RestClient.doPost(RestClientConfig.getRestHost("consolerole") +
                "/api/role/consolerole/RoleRest/save/v1", sysRole, new GenericType<ResponseMsg<SysRole>> () {
        });

        if (!responseMsg.getRetCode().equals("200")) {
            LOGGER.error("error:" + responseMsg.getErrorDesc());
            throw new RuntimeException(responseMsg.getErrorDesc());
        }
    }

    /**
     * 删除角色数据
     * @param ids
     * @return
     */
    @RequestMapping(value = "/operation/delete", method = RequestMethod.POST)
    public ModelAndView toDeleteSysRole(@RequestBody String[] ids, HttpServletRequest request) {
        // The ids arrive as a JSON array in the request body rather than as a form parameter.
        ModelAndView mav = new ModelAndView();
        try {
            deleteSysRoleByIdsRest(ids);
            mav.addObject("flag", PlatformConstant.OpResult.success);
            return mav;
        } catch (Exception ex) {
            LOGGER.error(ex.getMessage());
            mav.addObject("error", ex.getMessage());
            mav.addObject("flag", PlatformConstant.OpResult.failure);
            return mav;
        }
    }

    /**
     * One POST per id in array order; the first non-"200" reply throws, leaving ids already
     * processed deleted and the rest untouched.
     */
    private void deleteSysRoleByIdsRest(String[] ids) {
        for (String id : ids) {
            ResponseMsg<Integer> responseMsg = RestClient.doPost(RestClientConfig.getRestHost("consolerole") + "/api/role/consolerole/RoleRest/deleteById/v1", id,
                    new GenericType<ResponseMsg<Integer>> () {});

            if (!responseMsg.getRetCode().equals("200")) {
                LOGGER.error("error:" + responseMsg.getErrorDesc());
                throw new RuntimeException(responseMsg.getErrorDesc());
            }
        }
    }

    @RequestMapping(value = "/exportClient")
    public String toClientExport(HttpServletRequest request, ModelMap map) {
        // Exports rows the browser already holds: "datas" is passed through as given. Headers come
        // from the "dataGridFields" description minus the "unContainFields" columns, which are
        // excluded both on the exporter and on the header source.
        String fileName = ServletRequestUtils.getStringParameter(request, "fileName", "导出excel");
        String dataGridheaders = ServletRequestUtils.getStringParameter(request, "dataGridFields", "");
        boolean hasRowNum = ServletRequestUtils.getBooleanParameter(request, "hasRowNum", true);
        String unContainFields = ServletRequestUtils.getStringParameter(request, "unContainFields", "");
        String formateFields = ServletRequestUtils.getStringParameter(request, "formateFields", "");
        String[] formateFieldsArray = formateFields.split(",");
        final List<String> formateFieldsList = Arrays.asList(formateFieldsArray);
        String datas = ServletRequestUtils.getStringParameter(request, "datas", "");
        String sheetName = ServletRequestUtils.getStringParameter(request, "sheetName", "sheet1");
        CilentExcelExport clientExp = new CilentExcelExport();
        clientExp.setFileName(fileName);
        clientExp.setSheetName(sheetName);
        // Row numbering is always off for the client export.
        clientExp.setHasRowNum(false);
        clientExp.setUnexportColumn(unContainFields);
        JqExportDataGridHeaderSource JqExportDataGridHeaderSource = new JqExportDataGridHeaderSource(dataGridheaders);
        JqExportDataGridHeaderSource.setUnexportColumn(unContainFields);
        clientExp.setUserDefinedGridHeader(JqExportDataGridHeaderSource);
        // Each cell is reduced to plain text. When the value contains a title attribute, the text
        // inside its quotes is exported; otherwise the value's toString is used. For example, <a
        // title="Admin">edit</a> exports Admin, and a null value exports an empty string.
        clientExp.setFormatField(new IFormatField() {

            @Override
            public Object formatField(DataGridHeader header,
                    Map<String, Object> data, String field) {
                String result = "";
                // The pattern is compiled for every cell and matches case-insensitively, so TITLE=
                // works too. Group 3 is the lazy capture between the quote characters, so only the
                // first title attribute found is used.
                final String REGEXP_PROP_TITLE = "(.*?)(\\s*\\btitle\\b\\s*=\\s*[\"|'])(.*?)([\"|'])";
                Pattern title = Pattern.compile(REGEXP_PROP_TITLE,Pattern.CASE_INSENSITIVE);
                
                if(data.get(field)!=null){
                    Matcher matcher=title.matcher(data.get(field).toString());
                    if(matcher.find()){
                        result = matcher.group(3);
                    }else{
                        result = data.get(field).toString();
                    }
                        
                }

                return result;
            }

        });
        clientExp.setData(datas);
        // Records the export in the system log as a successful select before the view produces the
        // file.
        SysLogUtil.log("角色管理", "导出当前页角色",
                PlatformConstant.OpType.select, PlatformConstant.OpResult.success,
                LogBaseFactory.getLogBase());
        map.addAttribute("export", clientExp);
        return "excel.down";
    }

    @RequestMapping(value = "/exportServer")
    public String toServerExport(HttpServletRequest request, ModelMap map,
                                 @CookieValue(value = "P_L_CODE", defaultValue = "zh_CN") String langcode) {
        // Unlike the client export, rows are built on the server: every role from roleApi is
        // filtered, has its flags turned into display text and is converted to a map. "appId"
        // defaults to "1" when absent.
        String fileName = ServletRequestUtils.getStringParameter(request, "fileName", "导出excel");
        String dataGridheaders = ServletRequestUtils.getStringParameter(request, "dataGridFields", "");
        boolean hasRowNum = ServletRequestUtils.getBooleanParameter(request, "hasRowNum", true);
        String unContainFields = ServletRequestUtils.getStringParameter(request, "unContainFields", "");
        String sheetName = ServletRequestUtils.getStringParameter(request, "sheetName", "sheet1");
        String appid=ServletRequestUtils.getStringParameter(request,"appId","1");
        ServerExcelExport serverExp = new ServerExcelExport();
        serverExp.setFileName(fileName);
        serverExp.setSheetName(sheetName);
        serverExp.setHasRowNum(hasRowNum);
        serverExp.setUnexportColumn(unContainFields);
        JqExportDataGridHeaderSource JqExportDataGridHeaderSource = new JqExportDataGridHeaderSource(dataGridheaders);
        JqExportDataGridHeaderSource.setUnexportColumn(unContainFields);
        serverExp.setUserDefinedGridHeader(JqExportDataGridHeaderSource);
        String orgIdenty = SessionHelper.getCurrentOrgIdentity();
        List<SysRole> data = roleApi.getAllSysRoles();
        List<Map<String,Object>> tempList = new ArrayList<>();
        for(SysRole role:data){
            // 跳过按应用筛除的私有角色，以及其他组织的类型为"1"的角色
            if(!(appid != null && !appid.equals("") && (appid.equals("-11") ? role.getUsageModifier().equals("1") : !role.getSysApplicationId().equals(appid)&&role.getUsageModifier().equals("1")) || !role.getOrgIdentity().equals(orgIdenty)&&role.getRoleType().equals("1"))) {
                // Display values replace the codes on the role objects themselves: valid flag "1"
                // shows as 有效 and any other value as 无效. Usage modifier "0" shows as 公共使用 and
                // anything else as 私有使用.
                if (role.getValidFlag().equals("1")) {
                    role.setValidFlag("有效");
                } else {
                    role.setValidFlag("无效");
                }
                if (role.getUsageModifier().equals("0")) {
                    role.setUsageModifier("公共使用");
                } else {
                    role.setUsageModifier("私有使用");
                }
                Map<String,Object> tempMap = JsonHelper.getInstance().transformDto(role, new TypeReference<Map<String, Object>>() {});
                tempList.add(tempMap);
            }
        }
        // The exporter takes an array of row maps, one per kept role, in the order getAllSysRoles
        // returned them.
        Map<String,Object>[] result = tempList.toArray(new Map[tempList.size()]);
        serverExp.setData(result);
        SysLogUtil.log("角色管理", "导出所有角色",
                PlatformConstant.OpType.select, PlatformConstant.OpResult.success,
                LogBaseFactory.getLogBase());
        map.addAttribute("export", serverExp);
        return "excel.down";
    }

    @RequestMapping(value = "/toRoleList")
    public ModelAndView toRoleList(HttpServletRequest request, @PathParam("id") String id) {
        // Opens the role list page under the user module, passing the "id" value into the model
        // for that page.
        ModelAndView mav = new ModelAndView();
        mav.setViewName("avicit/platform6/bs3centralcontrol/user/rolelistManage");
        mav.addObject("id", id);
        return mav;
    }
}
