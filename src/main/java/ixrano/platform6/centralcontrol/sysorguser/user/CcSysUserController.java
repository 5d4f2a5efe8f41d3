/*
 * Spring MVC controller for user maintenance under /cc/sysuser. It builds the add and edit user
 * forms from lookup lists, checks that login name, unit code and user code are unique, and saves
 * users. It also edits a user's department and role links, runs the paged user query and prepares
 * Excel exports. Most work goes to a remote user service: a private helper posts a parameter map
 * or Muti*Bean to RestClientConfig.getRestHost("sysuser") plus a fixed path. A retCode of "200"
 * counts as success; otherwise the helper returns null or throws RuntimeException, and most
 * handlers turn that into a flag or result model entry. The only state shared across requests is
 * the static uTypes list and the injected API beans.
 */
package ixrano.platform6.centralcontrol.sysorguser.user;

import ixrano.platform6.api.sanyuan.SanYuanAPI;
import ixrano.platform6.api.session.SessionHelper;
import ixrano.platform6.api.session.SessionParam;
import ixrano.platform6.api.syslanguage.SysLanguageAPI;
import ixrano.platform6.api.syslanguage.dto.SysLanguage;
import ixrano.platform6.api.syslookup.SysLookupAPI;
import ixrano.platform6.api.syslookup.dto.SysLookupSimpleVo;
import ixrano.platform6.api.sysprofile.SysProfileAPI;
import ixrano.platform6.api.sysuser.SysDeptAPI;
import ixrano.platform6.api.sysuser.SysPositionAPI;
import ixrano.platform6.api.sysuser.SysRoleAPI;
import ixrano.platform6.api.sysuser.SysUserAPI;
import ixrano.platform6.api.sysuser.SysUserRoleAPI;
import ixrano.platform6.api.sysuser.dto.SysUser;
import ixrano.platform6.api.sysuser.dto.SysUserDeptPosition;
import ixrano.platform6.centralcontrol.sysorguser.dept.CcSysDeptController;
import ixrano.platform6.commons.utils.ComUtil;
import ixrano.platform6.commons.utils.JsonHelper;
import ixrano.platform6.core.dao.Paging;
import ixrano.platform6.core.excel.export.CilentExcelExport;
import ixrano.platform6.core.excel.export.ServerExcelExport;
import ixrano.platform6.core.jdbc.JdbcIxrano;
import ixrano.platform6.core.properties.PlatformConstant;
import ixrano.platform6.core.rest.client.RestClient;
import ixrano.platform6.core.rest.client.RestClientConfig;
import ixrano.platform6.core.rest.msg.Muti1Bean;
import ixrano.platform6.core.rest.msg.Muti2Bean;
import ixrano.platform6.core.rest.msg.Muti3Bean;
import ixrano.platform6.core.rest.msg.ResponseMsg;
import ixrano.platform6.core.spring.SpringMVCFactory;

import com.fasterxml.jackson.core.type.TypeReference;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.ws.rs.core.GenericType;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.ui.ModelMap;
import org.springframework.web.bind.ServletRequestUtils;
import org.springframework.web.bind.annotation.CookieValue;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.servlet.ModelAndView;

/**
 * Description: 用户维护Controller
 */
@Controller
@RequestMapping("/cc/sysuser")
public class CcSysUserController {
    private static Logger log = LoggerFactory.getLogger(CcSysUserController.class);
    /**
     * Two-entry list of user types: code "0" for entity users and code "1" for virtual users. It
     * is filled once in the static block below and handed to both the add and edit forms as
     * "uType". It is one mutable ArrayList shared by every request, so anything added to it here
     * would show up on every later form.
     */
    private final static Collection<SysLookupSimpleVo> uTypes;

    // 静态代码块：类加载时执行，用于为用户维护中的用户类型下拉框准备数据
    static {
        // Capacity 2 matches the two entries added below.
        uTypes = new ArrayList<SysLookupSimpleVo>(2);
        // 添加实体用户
        SysLookupSimpleVo entityUser = new SysLookupSimpleVo();
        entityUser.setLookupCode("0");
        entityUser.setLookupName("实体用户");
        uTypes.add(entityUser);
        // 添加虚拟用户
        SysLookupSimpleVo virtualUser = new SysLookupSimpleVo();
        virtualUser.setLookupCode("1");
        virtualUser.setLookupName("虚拟用户");
        uTypes.add(virtualUser);
    }

    /**
     * Spring injects the API beans below. The handlers call the lookup, language, dept, role,
     * user-role, user and SanYuan APIs directly; everything else goes through RestClient.
     */
    @Autowired
    private SysUserAPI sysUserAPI;
    @Autowired
    private SysLookupAPI sysLookupAPI;
    @Autowired
    private SysPositionAPI sysPositionAPI;
    @Autowired
    private SysRoleAPI sysRoleAPI;
    @Autowired
    private SysDeptAPI sysDeptAPI;
    @Autowired
    private SysLanguageAPI sysLanguageAPI;
    @Autowired
    private SysProfileAPI sysProfile;
    @Autowired
    private SysUserRoleAPI sysUserRoleAPI;
    @Autowired
    private JdbcIxrano jdbc;
    @Autowired
    private SanYuanAPI sanYuanAPI;

    /**
     * 用户列表
     *
     * @return
     */
    @RequestMapping("/sysuserinfo")
    public ModelAndView toUserManager() {
        ModelAndView mav = new ModelAndView();
        // Every view name in this class is passed through ComUtil.getExtView before it is set;
        // this list page's path sits under the sysdept folder.
        mav.setViewName(ComUtil.getExtView("avicit/platform6/centralcontrol/sysdept/sysuserList"));
        return mav;
    }

    /**
     * 判断当前系统是否启用三员
     *
     * @return
     */
    private boolean checkSanyuanFlag() {
        // Asks sanYuanAPI on every call; nothing is cached, so toAddJsp and toEditJsp each query
        // it once per request.
        return sanYuanAPI.sanYuanEnable();
    }

    /**
     * 跳转到新增用户页面
     *
     * @param response
     * @param request
     * @param langcode
     * @return
     */
    @RequestMapping("/toAddJsp")
    public ModelAndView toAddJsp(HttpServletResponse response, HttpServletRequest request, @CookieValue(
            value = "P_L_CODE", defaultValue = "zh_CN") String langcode) {
        ModelAndView mav = new ModelAndView();
        // 判断System是否启用"三员"
        if (checkSanyuanFlag()) {
            // The attribute is only set when SanYuan mode is on. When mode is off,
            // "isNotSaveManager" is absent from the model rather than false. When on, it is false
            // only if the logged-in user holds the fixed safety_manager role or is an
            // administrator.
            if (sysUserRoleAPI.isHaveFiexedRole(SessionHelper.getLoginSysUserId(request), PlatformConstant.FixedRole.safety_manager)
                    || sysRoleAPI.isAdministratorByUserId(SessionHelper.getLoginSysUserId(request))) {
                mav.addObject("isNotSaveManager", false);
            } else {
                mav.addObject("isNotSaveManager", true);
            }
        }
        // 涉密等级
        Collection<SysLookupSimpleVo> secretLevels = sysLookupAPI.getLookUpListByTypeByAppIdWithLg("PLATFORM_USER_SECRET_LEVEL", RestClientConfig.systemid, langcode);
        mav.addObject("secret", secretLevels);
        // 民族
        Collection<SysLookupSimpleVo> nation = sysLookupAPI.getLookUpListByTypeByAppIdWithLg("PLATFORM_FOLK", RestClientConfig.systemid, langcode);
        mav.addObject("nation", nation);
        // 政治面貌
        Collection<SysLookupSimpleVo> political = sysLookupAPI.getLookUpListByTypeByAppIdWithLg("PLATFORM_POLITICAL", RestClientConfig.systemid, langcode);
        mav.addObject("political", political);
        // 学位
        Collection<SysLookupSimpleVo> degree = sysLookupAPI.getLookUpListByTypeByAppIdWithLg("PLATFORM_DEGREE", RestClientConfig.systemid, langcode);
        mav.addObject("degree", degree);
        // 放入所有语言
        List<SysLanguage> language = sysLanguageAPI.getAllSysLanguages();
        mav.addObject("language", language);
        // 性别
        Collection<SysLookupSimpleVo> sex = sysLookupAPI.getLookUpListByTypeByAppIdWithLg("PLATFORM_SEX", RestClientConfig.systemid, langcode);
        mav.addObject("sex", sex);
        // 是否管理员
        Collection<SysLookupSimpleVo> isManager = sysLookupAPI.getLookUpListByTypeByAppIdWithLg("PLATFORM_SYSTEM_FLAG", RestClientConfig.systemid, langcode);
        mav.addObject("isManager", isManager);
        // 状态
        Collection<SysLookupSimpleVo> status = new ArrayList<SysLookupSimpleVo>(2);
        SysLookupSimpleVo vald = new SysLookupSimpleVo();
        vald.setLookupCode("1");
        vald.setLookupName("有效");
        vald.setLookupType("PLATFORM_USER_STATUS");
        status.add(vald);
        SysLookupSimpleVo unvald = new SysLookupSimpleVo();
        unvald.setLookupCode("3");
        unvald.setLookupName("无效");
        unvald.setLookupType("PLATFORM_USER_STATUS");
        status.add(unvald);
        mav.addObject("status", status);

        // 所属部门
        String deptId = ServletRequestUtils.getStringParameter(request, "deptId", "");
        mav.addObject("deptId", deptId);
        String deptName = sysDeptAPI.getSysDeptNameBySysDeptId(deptId, SessionHelper.getSystemDefaultLanguageCode());
        mav.addObject("deptName", deptName);

        mav.setViewName(ComUtil.getExtView("avicit/platform6/centralcontrol/sysuser/addSysUser"));
        mav.addObject("uType", uTypes);

        // Defaults for the add form: defType 0 is the int form of the entity-user code "0" in
        // uTypes, and defstatus "1" matches the valid status entry built above.
        mav.addObject("defType", 0);
        mav.addObject("defstatus", "1");
        // The form's language defaults to the system default language code from the session
        // helper.
        mav.addObject("deflanguageCode", SessionHelper.getSystemDefaultLanguageCode());
        mav.addObject("defisManager", "0");
        mav.addObject("defsecretLevel", "1");
        mav.addObject("defsex", "1");

        // 保存多语言数据库一行唯一标识
        String id = ComUtil.getId();
        // The id pre-generated above goes to the view as userId. sysUser is a fresh empty SysUser,
        // so the add form starts with blank fields.
        mav.addObject("userId", id);
        mav.addObject("sysUser", new SysUser());
        return mav;
    }

    /**
     * 验证用户登录名
     * 当【新增】用户时，验证请求中不包含用户ID
     * 当【编辑】用户时，验证请求中包含用户ID
     *
     * @param request
     * @return
     */
    @RequestMapping("/checkLoginName")
    public ModelAndView checkUserLoginNameValid(HttpServletRequest request) {
        ModelAndView mav = new ModelAndView();
        // With the view set to null, only the model attributes make up the response; the same
        // pattern is used by the other check and save handlers.
        mav.setView(null);
        String value = ServletRequestUtils.getStringParameter(request, "value", "");
        String id = ServletRequestUtils.getStringParameter(request, "sysUserId", "");
        // An empty sysUserId means add mode, so the name is checked against all users. Otherwise
        // the check is made for the user with that id. For example, value "li" and id "" go to
        // checkLoginNameRest("li"). If the service returns true, the name exists and the result is
        // false.
        Boolean b = "".equals(id) ? checkLoginNameRest(value) : checkLoginNameByIdRest(value, id);

        // A null answer means the remote call did not return "200"; it is reported as a backend
        // error instead of a duplicate.
        if (b == null) {
            mav.addObject("msg", "后台处理异常,请联系管理员！");
            mav.addObject("result", false);
            return mav;
        }
        if (b) {
            mav.addObject("msg", "用户登录名【" + value + "】已存在");
            mav.addObject("result", false);
            return mav;
        }

        mav.addObject("result", true);
        return mav;
    }

    //远程调用服务
    private Boolean checkLoginNameByIdRest(String value, String id) {
        //序列化
        Map<String, Object> parameter = new HashMap<String, Object>();
        // Null values are replaced by "" so the posted map never holds nulls. The caller's
        // ServletRequestUtils defaults already give "" when a parameter is absent.
        parameter.put("loginName", value == null ? "" : value);
        parameter.put("id", id == null ? "" : id);
        ResponseMsg<Boolean> responseMsg = RestClient.doPost(RestClientConfig.getRestHost("sysuser") + "/api/platform6/sysorguser/SysUser/checkLoginNameById/v1", parameter, new GenericType<ResponseMsg<Boolean>>() {
        });
        // Success is decided only by the string retCode "200". Any other code is logged and turned
        // into null, which checkUserLoginNameValid reports as a backend error.
        if (responseMsg.getRetCode().equals("200")) {
            return responseMsg.getResponseBody();
        }
        log.error("error:" + responseMsg.getErrorDesc());
        return null;
    }

    //远程调用服务
    private Boolean checkLoginNameRest(String value) {
        //序列化
        Map<String, Object> parameter = new HashMap<String, Object>();
        // Add-mode variant: only the login name is sent, under the key "loginName".
        parameter.put("loginName", value == null ? "" : value);
        //远程调用
        ResponseMsg<Boolean> responseMsg = RestClient.doPost(RestClientConfig.getRestHost("sysuser") + "/api/platform6/sysorguser/SysUser/checkLoginName/v1", parameter, new GenericType<ResponseMsg<Boolean>>() {
        });
        if (responseMsg.getRetCode().equals("200")) {
            return responseMsg.getResponseBody();
        }
        log.error("error:" + responseMsg.getErrorDesc());
        return null;
    }

    /**
     * 验证统一集团用户编码
     * 当【新增】用户时，验证请求中不包含用户ID
     * 当【编辑】用户时，验证请求中包含用户ID
     *
     * @param request
     * @return
     */
    @RequestMapping("/checkUnitCode")
    public ModelAndView checkUnitCodeValid(HttpServletRequest request) {
        ModelAndView mav = new ModelAndView();
        mav.setView(null);
        // 验证集团编码
        String value = ServletRequestUtils.getStringParameter(request, "value", "");
        String id = ServletRequestUtils.getStringParameter(request, "sysUserId", "");
        // Same add/edit split as the login name check. The two helpers differ on failure:
        // checkUnitCodeRest returns null, while checkUnitCodeByIdRest throws. In edit mode a
        // service failure therefore leaves this handler through the exception, not through the
        // null branch below.
        Boolean b = "".equals(id) ? checkUnitCodeRest(value) : checkUnitCodeByIdRest(value, id);

        if (b == null) {
            mav.addObject("msg", "后台处理异常,请联系管理员！");
            mav.addObject("result", false);
            return mav;
        }
        if (b) {
            mav.addObject("msg", "统一集团编码【" + value + "】已存在");
            mav.addObject("result", false);
            return mav;
        }

        mav.addObject("result", true);
        return mav;
    }

    //远程调用服务
    private Boolean checkUnitCodeRest(String value) {
        //序列化
        Map<String, Object> parameter = new HashMap<String, Object>();
        // The unit code check posts its value under the key "value", not "loginName".
        parameter.put("value", value == null ? "" : value);

        //远程调用
        ResponseMsg<Boolean> responseMsg = RestClient.doPost(RestClientConfig.getRestHost("sysuser") + "/api/platform6/sysorguser/SysUser/checkUnitCode/v1", parameter, new GenericType<ResponseMsg<Boolean>>() {
        });
        if (responseMsg.getRetCode().equals("200")) {
            return responseMsg.getResponseBody();
        }
        log.error("error:" + responseMsg.getErrorDesc());
        return null;
    }

    //远程调用服务
    private Boolean checkUnitCodeByIdRest(String value, String id) {
        //序列化
        Map<String, Object> parameter = new HashMap<String, Object>();
        parameter.put("value", value == null ? "" : value);
        parameter.put("id", id == null ? "" : id);
        //远程调用
        ResponseMsg<Boolean> responseMsg = RestClient.doPost(RestClientConfig.getRestHost("sysuser") + "/api/platform6/sysorguser/SysUser/checkUnitCodeById/v1", parameter, new GenericType<ResponseMsg<Boolean>>() {
        });
        if (responseMsg.getRetCode().equals("200")) {
            return responseMsg.getResponseBody();
        }
        log.error("error:" + responseMsg.getErrorDesc());
        // Unlike the other check helpers that return null, this one throws on a non-200 reply, and
        // checkUnitCodeValid does not catch it.
        throw new RuntimeException(responseMsg.getErrorDesc());
    }

    /**
     * 验证用户编码
     * 当【新增】用户时，验证请求中不包含用户ID
     * 当【编辑】用户时，验证请求中包含用户ID
     *
     * @param request
     * @return
     */
    @RequestMapping("/checkUserCode")
    public ModelAndView checkUserCodeValid(HttpServletRequest request) {
        ModelAndView mav = new ModelAndView();
        mav.setView(null);
        String value = ServletRequestUtils.getStringParameter(request, "value", "");
        String id = ServletRequestUtils.getStringParameter(request, "sysUserId", "");

        // A primitive boolean, so a null answer cannot reach the if below; it fails during
        // unboxing instead.
        boolean b = false;

        try {
            // Both paths end in the catch when the service fails. checkUserCodeRest throws
            // directly. The null returned by checkUserCodeByIdRest throws when it is unboxed into
            // b. Either way the client gets the "user code cannot be empty" message, whatever the
            // real cause.
            b = "".equals(id) ? checkUserCodeRest(value) : checkUserCodeByIdRest(value, id);
        } catch (Exception e) {
            log.error(e.getMessage());
            mav.addObject("msg", "用户编码不能为空!!");
            mav.addObject("result", false);
            return mav;
        }

        if (b) {
            mav.addObject("msg", "用户编码【" + value + "】已存在");
            mav.addObject("result", false);
            return mav;
        }

        mav.addObject("result", true);
        return mav;
    }

    //远程调用服务
    private Boolean checkUserCodeRest(String value) {
        //序列化
        Map<String, Object> parameter = new HashMap<String, Object>();
        parameter.put("value", value == null ? "" : value);

        //远程调用
        ResponseMsg<Boolean> responseMsg = RestClient.doPost(RestClientConfig.getRestHost("sysuser") + "/api/platform6/sysorguser/SysUser/checkUserCode/v1", parameter, new GenericType<ResponseMsg<Boolean>>() {
        });
        if (responseMsg.getRetCode().equals("200")) {
            return responseMsg.getResponseBody();
        }
        log.error("error:" + responseMsg.getErrorDesc());
        // Throws instead of returning null, so checkUserCodeValid's catch block handles add-mode
        // failures.
        throw new RuntimeException(responseMsg.getErrorDesc());
    }

    //远程调用服务
    private Boolean checkUserCodeByIdRest(String value, String id) {
        //序列化
        Map<String, Object> parameter = new HashMap<String, Object>();
        parameter.put("value", value == null ? "" : value);
        parameter.put("id", id == null ? "" : id);
        //远程调用
        ResponseMsg<Boolean> responseMsg = RestClient.doPost(RestClientConfig.getRestHost("sysuser") + "/api/platform6/sysorguser/SysUser/checkUserCodeById/v1", parameter, new GenericType<ResponseMsg<Boolean>>() {
        });
        if (responseMsg.getRetCode().equals("200")) {
            return responseMsg.getResponseBody();
        }
        log.error("error:" + responseMsg.getErrorDesc());
        // This null is unboxed into the primitive b in checkUserCodeValid and ends up in its catch
        // block.
        return null;
    }

    /**
     * 保存用户信息
     *
     * @param response
     * @param request
     * @param type     等于1：新增用户;等于2：更新用户;等于3：新增用户后返回一个新的ID。
     * @return
     */
    @RequestMapping("/toSaveUser/{type}")
    public ModelAndView doSaveSysUser(HttpServletResponse response, HttpServletRequest request, @PathVariable("type") int type) {
        ModelAndView mav = new ModelAndView();
        // datas holds the whole user as JSON and defaults to "" when absent. A missing or
        // malformed payload fails in readValue below and is reported as failure.
        String datas = ServletRequestUtils.getStringParameter(request, "datas", "");
        //session参数
        Map<String, Object> sessionParam = SessionParam.makeSessionParam(request, new String[]{"applicationId"});
        try {

            SysUser syUserVo = JsonHelper.getInstance().readValue(datas, new TypeReference<SysUser>() {
            });
            // Login name, name and no are trimmed before saving. If any of them is missing from
            // the JSON, the getter returns null and the trim throws. The catch block then reports
            // failure with that exception's message.
            syUserVo.setLoginName(syUserVo.getLoginName().trim());
            syUserVo.setName(syUserVo.getName().trim());
            syUserVo.setNo(syUserVo.getNo().trim());
            // type comes from the URL path. For example, /toSaveUser/3 inserts the user and then
            // returns a freshly generated newId for the next entry. Any value other than 1, 2 or 3
            // throws "非法操作" and is reported as failure.
            if (type == 1) {
                //保存信息并返回到展示页面
                insertSysUserVoRest(syUserVo, sessionParam);
            } else if (type == 2) {
                //更新用户
                updateSysUserVoRest(syUserVo, sessionParam);
            } else if (type == 3) {
                //保存信息并提示成功，返回结果为一个新的ID
                insertSysUserVoRest(syUserVo, sessionParam);
                String newId = ComUtil.getId();
                mav.addObject("newId", newId);
            } else {
                throw new Exception("非法操作");
            }
            mav.addObject("flag", PlatformConstant.OpResult.success);
        } catch (Exception e) {
            // Failures are logged only at debug level; the message is returned to the client as
            // "error".
            log.debug(e.getMessage(), e);
            mav.addObject("flag", PlatformConstant.OpResult.failure);
            mav.addObject("error", e.getMessage());
        }
        return mav;
    }

    //远程调用服务
    private void updateSysUserVoRest(SysUser syUserVo, Map<String, Object> sessionParam) {
        //序列化
        Muti3Bean<SysUser, Map<String, Object>, Void> parameterbean = new Muti3Bean<SysUser, Map<String, Object>, Void>();
        // dto1 carries the user and dto2 the session map; the third slot is typed Void and left
        // unset.
        parameterbean.setDto1(syUserVo);
        parameterbean.setDto2(sessionParam);
        //远程调用
        ResponseMsg<Boolean> responseMsg = RestClient.doPost(RestClientConfig.getRestHost("sysuser") + "/api/platform6/sysorguser/SysUser/updateSysUserVo/v1", parameterbean, new GenericType<ResponseMsg<Boolean>>() {
        });
        // The Boolean body of the reply is ignored; only retCode decides success, and any other
        // code becomes a RuntimeException carrying the service's error text.
        if (responseMsg.getRetCode().equals("200")) {
            return;
        }
        throw new RuntimeException(responseMsg.getErrorDesc());
    }

    //远程调用服务
    private void insertSysUserVoRest(SysUser syUserVo, Map<String, Object> sessionParam) {
        //序列化
        Muti2Bean<SysUser, String> parameterbean = new Muti2Bean<SysUser, String>();
        // The insert sends the user plus the application id read from SessionHelper; the
        // sessionParam argument is not put into the bean.
        parameterbean.setDto1(syUserVo);
        parameterbean.setDto2(SessionHelper.getApplicationId());
        //远程调用
        ResponseMsg<Void> responseMsg = RestClient.doPost(RestClientConfig.getRestHost("sysuser") + "/api/platform6/sysorguser/SysUser/insertSysUserVo/v1", parameterbean, new GenericType<ResponseMsg<Void>>() {
        });
        if (responseMsg.getRetCode().equals("200")) {
            return;
        }
        throw new RuntimeException(responseMsg.getErrorDesc());
    }

    /**
     * 编辑已经存在的用户用到一些数据
     *
     * @param response
     * @param request
     * @return
     */
    @RequestMapping("/toEditJsp")
    public ModelAndView toEditJsp(HttpServletResponse response, HttpServletRequest request,
                                  @CookieValue(value = "P_L_CODE", defaultValue = "zh_CN") String langcode) {
        // An absent sysUserId becomes "", and the handler then returns a bare ModelAndView with no
        // view name.
        String userId = ServletRequestUtils.getStringParameter(request, "sysUserId", "");
        // 如果编辑ID为空,则直接返回空视图
        if ("".equals(userId)) {
            return new ModelAndView();
        }
        // 判断当前编辑的用户id是否存在用户列表中
        SysUser sysUser = getSysUserByIdRest(userId);
        if (sysUser == null) {
            return new ModelAndView(ComUtil.getExtView("avicit/platform6/centralcontrol/sysuser/unvalidationSysUser"));
        }

        ModelAndView mav = new ModelAndView();
        // 判断System是否启用"三员"
        if (checkSanyuanFlag()) {
            // Same SanYuan rule as in toAddJsp: the attribute is set only when SanYuan mode is on,
            // and is false only for a safety manager or administrator.
            if (sysUserRoleAPI.isHaveFiexedRole(SessionHelper.getLoginSysUserId(request), PlatformConstant.FixedRole.safety_manager)
                    || sysRoleAPI.isAdministratorByUserId(SessionHelper.getLoginSysUserId(request))) {
                mav.addObject("isNotSaveManager", false);
            } else {
                mav.addObject("isNotSaveManager", true);
            }
        }
        // 涉密等级
        Collection<SysLookupSimpleVo> secretLevels = sysLookupAPI.getLookUpListByTypeByAppIdWithLg("PLATFORM_USER_SECRET_LEVEL", RestClientConfig.systemid, langcode);
        mav.addObject("secret", secretLevels);
        // 民族
        Collection<SysLookupSimpleVo> nation = sysLookupAPI.getLookUpListByTypeByAppIdWithLg("PLATFORM_FOLK", RestClientConfig.systemid, langcode);
        mav.addObject("nation", nation);
        // 政治面貌
        Collection<SysLookupSimpleVo> political = sysLookupAPI.getLookUpListByTypeByAppIdWithLg("PLATFORM_POLITICAL", RestClientConfig.systemid, langcode);
        mav.addObject("political", political);
        // 学位
        Collection<SysLookupSimpleVo> degree = sysLookupAPI.getLookUpListByTypeByAppIdWithLg("PLATFORM_DEGREE", RestClientConfig.systemid, langcode);
        mav.addObject("degree", degree);
        // 放入所有语言
        List<SysLanguage> language = sysLanguageAPI.getAllSysLanguages();
        mav.addObject("language", language);
        // 性别
        Collection<SysLookupSimpleVo> sex = sysLookupAPI.getLookUpListByTypeByAppIdWithLg("PLATFORM_SEX", RestClientConfig.systemid, langcode);
        mav.addObject("sex", sex);
        // 是否管理员
        Collection<SysLookupSimpleVo> isManager = sysLookupAPI.getLookUpListByTypeByAppIdWithLg("PLATFORM_SYSTEM_FLAG", RestClientConfig.systemid, langcode);
        mav.addObject("isManager", isManager);
        // 状态
        Collection<SysLookupSimpleVo> status = new ArrayList<SysLookupSimpleVo>(2);
        SysLookupSimpleVo vald = new SysLookupSimpleVo();
        vald.setLookupCode("1");
        vald.setLookupName("有效");
        vald.setLookupType("PLATFORM_USER_STATUS");
        status.add(vald);
        SysLookupSimpleVo unvald = new SysLookupSimpleVo();
        unvald.setLookupCode("3");
        unvald.setLookupName("无效");
        unvald.setLookupType("PLATFORM_USER_STATUS");
        status.add(unvald);
        mav.addObject("status", status);

        mav.addObject("uType", uTypes);

        // Loads the full user record for the form from the remote service, passing the user found
        // above. A non-200 reply gives null, and the same unvalidation page is returned. The
        // lookup lists already loaded are then discarded.
        SysUser sysUserVo = getSysUserVoByIdRest(sysUser);
        if (sysUserVo == null) {
            return new ModelAndView(ComUtil.getExtView("avicit/platform6/centralcontrol/sysuser/unvalidationSysUser"));
        }

        // Unlike the fixed defaults in toAddJsp, the edit form's preselected values come from the
        // stored user.
        mav.addObject("defstatus", sysUserVo.getStatus());
        mav.addObject("defisManager", sysUserVo.getIsManager());
        mav.addObject("defsecretLevel", sysUserVo.getSecretLevel());
        mav.addObject("deflanguageCode", sysUserVo.getLanguageCode());
        mav.addObject("defsex", sysUserVo.getSex());

        mav.addObject("sysUser", sysUserVo);
        mav.addObject("userId", userId);
        mav.addObject("birthday", sysUserVo.getBirthday());
        mav.addObject("defType", sysUserVo.getType());
        mav.addObject("defnation", sysUserVo.getNation());
        mav.addObject("defdegree", sysUserVo.getDegree());
        // The political value is read from getPolity but sent to the view as defpolitical.
        mav.addObject("defpolitical", sysUserVo.getPolity());

        mav.setViewName(ComUtil.getExtView("avicit/platform6/centralcontrol/sysuser/editSysUser"));

        // Registers two keys built from the user id with value "1". For id "u1" these are
        // "u1_userHeaderPhoto" and "u1_userSignPhoto". Both calls throw on a non-200 reply, so a
        // failure here aborts the handler even though the model is complete.
        addKeyValueRest(userId + "_" + "userHeaderPhoto", "1");
        addKeyValueRest(userId + "_" + "userSignPhoto", "1");

        return mav;
    }

    //远程调用服务
    private void addKeyValueRest(String key, String value) {
        //序列化
        Map<String, Object> parameter = new HashMap<String, Object>();
        // The remote endpoint takes the pair under the generic keys "string" and "string2"; nulls
        // are sent as "".
        parameter.put("string", key == null ? "" : key);
        parameter.put("string2", value == null ? "" : value);
        //远程调用
        ResponseMsg<Void> responseMsg = RestClient.doPost(RestClientConfig.getRestHost("sysuser") + "/api/platform6/sysorguser/SysUser/addKeyValue/v1", parameter, new GenericType<ResponseMsg<Void>>() {
        });
        if (responseMsg.getRetCode().equals("200")) {
            return;
        }
        log.error("error:" + responseMsg.getErrorDesc());
        throw new RuntimeException(responseMsg.getErrorDesc());
    }

    //远程调用服务
    private SysUser getSysUserVoByIdRest(SysUser sysUser) {
        //序列化
        Muti3Bean<SysUser, Void, Void> parameterbean = new Muti3Bean<SysUser, Void, Void>();
        // Only dto1 is set; the other two slots are typed Void.
        parameterbean.setDto1(sysUser);
        //远程调用
        ResponseMsg<SysUser> responseMsg = RestClient.doPost(RestClientConfig.getRestHost("sysuser") + "/api/platform6/sysorguser/SysUser/getSysUserVoById/v1", parameterbean, new GenericType<ResponseMsg<SysUser>>() {
        });
        if (responseMsg.getRetCode().equals("200")) {
            return responseMsg.getResponseBody();
        }
        log.error("error:" + responseMsg.getErrorDesc());
        return null;
    }

    private SysUser getSysUserByIdRest(String userId) {
        return sysUserAPI.getSysUserById(userId);
    }

    /**
     * 用户-部门关联界面展示数据获取接口
     *
     * @param response
     * @param request
     * @return 关联结果实体,springmvc自动转成json
     */
    @RequestMapping("/getMapDept")
    public ModelAndView getMapDept(HttpServletResponse response, HttpServletRequest request) {
        ModelAndView mav = new ModelAndView();
        // The default is "-2" when no id parameter is sent, so only an explicitly empty id returns
        // the empty model. Note that the session map is built before that check.
        String id = ServletRequestUtils.getStringParameter(request, "id", "-2");
        //序列化
        Map<String, Object> sessionParam = SessionParam.makeSessionParam(request, new String[]{"currentLanguageCode",});
        if ("".equals(id)) {
            return mav;
        }
        //远程调用服务
        List<Map<String, Object>> resultDeptMap = getMapDeptRest(id, sessionParam);
        // The rows go into the model with the view left as default, unlike the save and delete
        // handlers, which call setView(null).
        mav.addObject("rows", resultDeptMap);

        return mav;
    }

    //远程调用服务
    private List<Map<String, Object>> getMapDeptRest(String id, Map<String, Object> sessionParam) {
        //序列化
        Muti3Bean<String, Map<String, Object>, Void> mutiBean2 = new Muti3Bean<String, Map<String, Object>, Void>();
        // dto1 is the user id and dto2 the session map holding currentLanguageCode.
        mutiBean2.setDto1(id);
        mutiBean2.setDto2(sessionParam);
        //远程调用
        ResponseMsg<List<Map<String, Object>>> responseMsg = RestClient.doPost(RestClientConfig.getRestHost("sysuser") + "/api/platform6/sysorguser/SysUserDeptPosition/getDeptListInfoByUserId/v1", mutiBean2, new GenericType<ResponseMsg<List<Map<String, Object>>>>() {
        });
        if (responseMsg.getRetCode().equals("200")) {
            return responseMsg.getResponseBody();
        }
        throw new RuntimeException(responseMsg.getErrorDesc());
    }

    /**
     * 用户-部门关联操作保存操作
     *
     * @param response
     * @param request
     * @return
     */

    @RequestMapping(value = "/saveMapDept", method = RequestMethod.POST)
    public ModelAndView saveMapDept(HttpServletResponse response, HttpServletRequest request) {
        ModelAndView mav = new ModelAndView();
        mav.setView(null);
        //获取保存url参数  json转换成对象还需要进一步处理
        String datas = ServletRequestUtils.getStringParameter(request, "datas", "");

        // Without a userId the handler stops before parsing datas and reports failure without an
        // error message.
        String userId = ServletRequestUtils.getStringParameter(request, "userId", "");
        //如果传入的参数无用户id,则操作失败
        if ("".equals(userId)) {
            mav.addObject("flag", PlatformConstant.OpResult.failure);
            return mav;
        }

        Map<String, String>[] mapTemp = null;
        List<SysUserDeptPosition> list = new ArrayList<SysUserDeptPosition>();

        try {
            // datas must be a JSON array of flat string maps, one per department link. A key
            // missing from an element gives a null field on the SysUserDeptPosition.
            mapTemp = JsonHelper.getInstance().readValue(datas, new TypeReference<Map<String, String>[]>() {
            });
            // The list is built in the same order as mapTemp, one entry per element. Index i
            // therefore refers to the same link in both, which the chief-department loop below
            // relies on.
            for (int i = 0; i < mapTemp.length; i++) {
                Map<String, String> valuemap = mapTemp[i];
                SysUserDeptPosition userdeptposition = new SysUserDeptPosition();
                userdeptposition.setDeptId(valuemap.get("deptId"));
                userdeptposition.setId(valuemap.get("id"));
                userdeptposition.setPositionId(valuemap.get("positionId"));
                userdeptposition.setIsChiefDept(valuemap.get("isChiefDept"));
                userdeptposition.setIsManager(valuemap.get("isManager"));
                list.add(userdeptposition);
            }
            // All links are sent in one call with the user id. Any parse or remote error is caught
            // below, returns early, and skips the chief-department loop.
            insertOrUpdateSysUserDeptPositionRest(list, userId, request);
            mav.addObject("flag", PlatformConstant.OpResult.success);

        } catch (Exception ex) {
            log.debug(ex.getMessage());
            mav.addObject("error", ex.getMessage());
            mav.addObject("flag", PlatformConstant.OpResult.failure);
            return mav;
        }
        //如果用户-部门关联设置了主部门,则按主部门调整用户首选项信息
        for (int i = 0, length = list.size(); i < length; i++) {
            if ("1".equals(list.get(i).getIsChiefDept())) {
                mav.addObject("deptId", list.get(i).getDeptId());
                mav.addObject("deptName", mapTemp[i].get("deptName"));
                mav.addObject("positionId", list.get(i).getPositionId());
                mav.addObject("positionName", mapTemp[i].get("positionName"));
                mav.addObject("isManager", list.get(i).getIsManager());
                break;
            }
        }
        return mav;
    }


    //远程调用服务
    private void insertOrUpdateSysUserDeptPositionRest(List<SysUserDeptPosition> list, String userId, HttpServletRequest request) {
        //序列化
        Muti3Bean<List<SysUserDeptPosition>, String, Void> parameterbean = new Muti3Bean<List<SysUserDeptPosition>, String, Void>();
        // dto1 is the whole link list and dto2 the user id; the request argument is not put into
        // the bean.
        parameterbean.setDto1(list);
        parameterbean.setDto2(userId);
        //远程调用
        ResponseMsg<Boolean> responseMsg = RestClient.doPost(RestClientConfig.getRestHost("sysuser") + "/api/platform6/sysorguser/SysUserDeptPosition/insertOrUpdateSysUserDeptPosition/v1", parameterbean, new GenericType<ResponseMsg<Boolean>>() {
        });
        if (responseMsg.getRetCode().equals("200")) {
            return;
        }
        log.error("error:" + responseMsg.getErrorDesc());
        throw new RuntimeException(responseMsg.getErrorDesc());
    }

    /**
     * 删除用户操作
     *
     * @param request
     * @return 删除成功与否的标志结果OpResult及原因信息
     */
    @RequestMapping("deleteSysUser")
    public ModelAndView deleteSysUser(HttpServletRequest request) {
        ModelAndView mav = new ModelAndView();
        // Both parameters are comma-separated lists. They are split separately and sent as two
        // arrays, so their positions are kept as given. If either parameter is missing, split
        // throws and the catch reports failure.
        String ids = request.getParameter("ids");//用户id
        String deptIds = request.getParameter("deptIds");//部门id
        try {
            //获取用户id数组和用户对应部门id数组
            String[] userIds = ids.split(",");
            String[] userDeptIds = deptIds.split(",");

            //调用远程删除服务
            deleteOperationsRest(userIds, userDeptIds);
            mav.addObject("flag", PlatformConstant.OpResult.success);
        } catch (Exception e) {
            mav.addObject("flag", PlatformConstant.OpResult.failure);
            mav.addObject("msg", e.getMessage());
            log.warn(e.getMessage());
        }
        mav.setView(null);
        return mav;
    }

    //远程调用服务
    private void deleteOperationsRest(String[] userIds, String[] userDeptIds) {
        //序列化
        Muti3Bean<String[], String[], Void> parameterbean = new Muti3Bean<String[], String[], Void>();
        parameterbean.setDto1(userIds);
        parameterbean.setDto2(userDeptIds);
        //远程调用
        ResponseMsg<Void> responseMsg = RestClient.doPost(RestClientConfig.getRestHost("sysuser") + "/api/platform6/sysorguser/SysUser/deleteOperations/v1", parameterbean, new GenericType<ResponseMsg<Void>>() {
        });
        if (responseMsg.getRetCode().equals("200")) {
            return;
        }
        throw new RuntimeException(responseMsg.getErrorDesc());
    }

    /**
     * 用户-部门关联界面删除操作
     *
     * @param response
     * @param request
     * @return
     */
    @RequestMapping(value = "/deleteMapDept", method = RequestMethod.POST)
    public ModelAndView deleteMapDept(HttpServletResponse response, HttpServletRequest request) {

        ModelAndView mav = new ModelAndView();

        // 获取删除传入的参数
        String ids = request.getParameter("ids");
        try {
            // StringUtils.split drops empty tokens, so "a,,b" deletes "a" and "b", and a null ids
            // fails in the loop and is reported as failure. Each id is deleted in its own call, so
            // a failure midway leaves the earlier deletions in place while the response says
            // failure.
            for (String id : StringUtils.split(ids, ',')) {
                deleteSysUserDeptPositionRest(id, request);
            }
            mav.addObject("flag", PlatformConstant.OpResult.success);
        } catch (Exception e) {
            mav.addObject("flag", PlatformConstant.OpResult.failure);
            log.debug(e.getMessage(), e);
        }
        mav.setView(null);
        return mav;

    }

    //远程调用服务
    private void deleteSysUserDeptPositionRest(String id, HttpServletRequest request) {
        //序列化
        Muti1Bean<String> bean = new Muti1Bean<String>(id);
        //远程调用
        ResponseMsg<Void> responseMsg = RestClient.doPost(RestClientConfig.getRestHost("sysuser") + "/api/platform6/sysorguser/SysUserDeptPosition/deleteSysUserDeptPosition/v1", bean, new GenericType<ResponseMsg<Void>>() {
        });
        if (responseMsg.getRetCode().equals("200")) {
            return;
        }
        log.error("error:" + responseMsg.getErrorDesc());
        throw new RuntimeException(responseMsg.getErrorDesc());
    }

    /**
     * 用户-角色关联界面展示数据获取接口
     *
     * @param response
     * @param request
     * @return
     */
    @RequestMapping(value = "/getMapUserRole", method = RequestMethod.POST)
    public ModelAndView getMapUserRole(HttpServletResponse response, HttpServletRequest request) {
        ModelAndView mav = new ModelAndView();
        String id = ServletRequestUtils.getStringParameter(request, "userId", "");
        // An empty userId returns an empty model with the default view.
        if ("".equals(id)) {
            return mav;
        }
        Map<String, String> parameter = new HashMap<String, String>();
        parameter.put("sysUserId", id);

        List<Map<String, String>> userRoleMap = new ArrayList<Map<String, String>>();
        // The service returns one map per role, keyed by column names such as ROLE_NAME. On a
        // non-200 reply the handler throws instead of returning a failure flag.
        ResponseMsg<List<Map<String, String>>> responseMsg = RestClient.doPost(RestClientConfig.getRestHost("sysuser") + "/api/platform6/sysorguser/SysRole/getSysRoleListBySysUserId/v1", parameter, new GenericType<ResponseMsg<List<Map<String, String>>>>() {
        });
        if (responseMsg.getRetCode().equals("200")) {
            userRoleMap = responseMsg.getResponseBody();
            // Column-name keys are renamed for the page by queryForMapJava; setView(null) is only
            // reached on this success path.
            List<Map<String, String>> resultMap = queryForMapJava(userRoleMap);
            mav.setView(null);
            mav.addObject("rows", resultMap);
            return mav;
        }
        throw new RuntimeException(responseMsg.getErrorDesc());
    }

    //将角色查询结果的列名转换为页面使用的字段名
    private List<Map<String, String>> queryForMapJava(List<Map<String, String>> userRoleMap) {
        List<Map<String, String>> resultMap = new ArrayList<Map<String, String>>();
        // Each row is copied into a new map with only five keys. For example,
        // {"ID":"r1","ROLE_NAME":"Admin"} becomes {"id":"r1","roleName":"Admin"}, with sysRoleId,
        // roleType and validFlag set to null because those columns are absent. Other columns are
        // dropped.
        for (Map<String, String> map : userRoleMap) {
            Map<String, String> newmap = new HashMap<String, String>();
            newmap.put("id", map.get("ID"));
            newmap.put("roleName", map.get("ROLE_NAME"));
            newmap.put("sysRoleId", map.get("SYS_ROLE_ID"));
            newmap.put("roleType", map.get("ROLE_TYPE"));
            newmap.put("validFlag", map.get("VALID_FLAG"));
            resultMap.add(newmap);
        }
        return resultMap;
    }

    /**
     * Returns the role type and valid flag lookup lists in the cookie language. No view name is
     * set here.
     */
    @RequestMapping(value = "/getRoleCode", method = RequestMethod.POST)
    public ModelAndView getRoleCode(HttpServletResponse response, HttpServletRequest request, @CookieValue(
            value = "P_L_CODE", defaultValue = "zh_CN") String langcode) {
        ModelAndView mav = new ModelAndView();
        Collection<SysLookupSimpleVo> roleType = sysLookupAPI.getLookUpListByTypeByAppIdWithLg(
                "PLATFORM_SYS_ROLETYPE", RestClientConfig.systemid, langcode);
        mav.addObject("roleType", roleType);
        Collection<SysLookupSimpleVo> validFlag = sysLookupAPI.getLookUpListByTypeByAppIdWithLg("PLATFORM_VALID_FLAG",
                RestClientConfig.systemid, langcode);
        mav.addObject("validFlag", validFlag);
        return mav;
    }

    /**
     * 用户-角色关联界面保存操作
     *
     * @param response
     * @param request
     * @return
     */
    @RequestMapping(value = "/saveMapRole", method = RequestMethod.POST)
    public ModelAndView saveMapRole(HttpServletResponse response, HttpServletRequest request) {
        ModelAndView mav = new ModelAndView();
        mav.setView(null);
        // 获取保存url参数  json转换成对象还需要进一步处理
        String roleIds = ServletRequestUtils.getStringParameter(request, "datas", "");
        String userId = ServletRequestUtils.getStringParameter(request, "userId", "");
        // 如果传入的参数无用户id,则操作失败
        if ("".equals(userId)) {
            mav.addObject("flag", PlatformConstant.OpResult.failure);
            return mav;
        }
        try {
            // The application id is RestClientConfig.systemid, and the org identity comes from the
            // session. A remote failure is caught and reported as failure with the error message.
            insertUserRoleRest(userId, roleIds, RestClientConfig.systemid, SessionHelper.getCurrentOrgIdentity(request));
            mav.addObject("flag", PlatformConstant.OpResult.success);
        } catch (Exception ex) {
            log.debug(ex.getMessage());
            mav.addObject("error", ex.getMessage());
            mav.addObject("flag", PlatformConstant.OpResult.failure);
        }
        return mav;
    }

    //远程调用服务
    private void insertUserRoleRest(String userId, String roleIds, String applicationId, String orgIdentity) {
        //序列化
        Map<String, Object> parameter = new HashMap<String, Object>();
        parameter.put("userId", userId == null ? "" : userId);
        parameter.put("roleIds", roleIds == null ? "" : roleIds);
        // A null application id is sent as "1", while orgIdentity is sent as given, null included.
        parameter.put("applicationId", applicationId == null ? "1" : applicationId);
        parameter.put("orgIdentity", orgIdentity);
        //远程调用
        ResponseMsg<Void> responseMsg = RestClient.doPost(RestClientConfig.getRestHost("sysuser") + "/api/platform6/sysorguser/SysRole/insertOrUpdateUserRole/v1", parameter, new GenericType<ResponseMsg<Void>>() {
        });
        if (responseMsg.getRetCode().equals("200")) {
            return;
        }
        log.error("error:" + responseMsg.getErrorDesc());
        throw new RuntimeException(responseMsg.getErrorDesc());
    }

    /**
     * 用户-角色关联界面-删除操作
     *
     * @param response
     * @param request
     * @return
     */
    @RequestMapping(value = "/deleteMapRole", method = RequestMethod.POST)
    public ModelAndView deleteMapRole(HttpServletResponse response, HttpServletRequest request) {
        ModelAndView mav = new ModelAndView();
        // 获取删除传入的参数
        String ids = request.getParameter("ids");
        // The test is true only when ids is exactly "", and then success is reported without any
        // call.
        if ("".endsWith(ids)) {
            mav.addObject("flag", PlatformConstant.OpResult.success);
            return mav;
        }
        String userId = ServletRequestUtils.getStringParameter(request, "userId", "");
        String[] deleteArray = ids.split(",");
        // Roles are removed one call at a time with SessionHelper.getApplicationId(), whereas
        // saveMapRole passes RestClientConfig.systemid. There is no catch here: a failure throws
        // out of the handler, and the roles already removed stay removed.
        for (String roleId : deleteArray) {
            deleteUserRoleRest(userId, roleId, SessionHelper.getApplicationId());
        }
        mav.addObject("flag", PlatformConstant.OpResult.success);
        return mav;
    }

    //远程调用服务
    private void deleteUserRoleRest(String userId, String roleId, String applicationId) {
        //序列化
        Map<String, Object> parameter = new HashMap<String, Object>();
        parameter.put("userId", userId == null ? "" : userId);
        parameter.put("roleId", roleId == null ? "" : roleId);
        // As in insertUserRoleRest, a null application id becomes "1".
        parameter.put("applicationId", applicationId == null ? "1" : applicationId);
        //远程调用
        ResponseMsg<Void> responseMsg = RestClient.doPost(RestClientConfig.getRestHost("sysuser") + "/api/platform6/sysorguser/SysRole/deleteUserRole/v1", parameter, new GenericType<ResponseMsg<Void>>() {
        });
        if (responseMsg.getRetCode().equals("200")) {
            return;
        }
        log.error("error:" + responseMsg.getErrorDesc());
        throw new RuntimeException(responseMsg.getErrorDesc());
    }

    /**
     * 查询用户信息
     *
     * @param request
     * @return
     */
    @RequestMapping("/getUserListByCondition")
    public ModelAndView getUserListByCondition(HttpServletRequest request) {
        ModelAndView mv = new ModelAndView();
        try {
            String pageStr = request.getParameter("page");
            String rowsStr = request.getParameter("rows");
            // page and rows must be integers. For example, page=2&rows=20 gives pageNo 2 and
            // pageSize 20. A missing or non-numeric value throws here and ends in the catch with
            // the failure result.
            int pageNo = Integer.parseInt(pageStr);
            int pageSize = Integer.parseInt(rowsStr);
            Paging<SysUser> page = new Paging<SysUser>();
            page.setPageNo(pageNo);
            page.setPageSize(pageSize);
            page.setAutoCount(true);
            Map<String, Object> parameter = new HashMap<String, Object>();

            // 除分页参数外的其它请求参数都作为查询条件
            Enumeration<?> names = request.getParameterNames();
            while (names.hasMoreElements()) {// 所有其它自定义传参存在Map中
                String key = (String) names.nextElement();
                if (!key.equals("page") && !key.equals("rows")) {
                    parameter.put(key, request.getParameter(key));
                }
            }
            //序列化
            Map<String, Object> sessionParam = SessionParam.makeSessionParam(request, new String[]{"systemDefaultLanguageCode", "currentLanguageCode"});

            //远程调用
            page = getUserListByConditionRest(page, parameter, sessionParam);
            List<SysUser> list = page.getResult();
            if (list != null) {
                // 清空照片和签名,不返回到页面
                for (SysUser sysUser : list) {
                    sysUser.setPhoto(null);
                    sysUser.setSign(null);
                }
            }
            // 返回结果
            if (null != page && page.getTotalCount() > 0) {
                // Rows are sent only when the service reports a positive total; otherwise the
                // response has total 0 and an empty list.
                mv.addObject("total", page.getTotalCount());
                mv.addObject("rows", list);
            } else {
                mv.addObject("total", 0);
                mv.addObject("rows", new ArrayList());
            }
            // This handler sends the ordinal of the OpResult value, while the other handlers put
            // the enum constant itself in the model.
            mv.addObject("result", PlatformConstant.OpResult.success.ordinal());
        } catch (Exception e) {
            mv.addObject("result", PlatformConstant.OpResult.failure.ordinal());
            mv.addObject("msg", "后台处理异常,请联系管理员！");
        }
        return mv;
    }

    //远程调用服务
    private Paging<SysUser> getUserListByConditionRest(Paging<SysUser> page, Map<String, Object> parameter, Map<String, Object> sessionParam) {
        //序列化
        Muti3Bean<Paging<SysUser>, Map<String, Object>, Map<String, Object>> parameterbean = new Muti3Bean<Paging<SysUser>, Map<String, Object>, Map<String, Object>>();
        // dto1 is the paging request, dto2 the filter map and dto3 the session language map; the
        // service fills the result and total into the returned Paging.
        parameterbean.setDto1(page);
        parameterbean.setDto2(parameter);
        parameterbean.setDto3(sessionParam);
        //远程调用
        ResponseMsg<Paging<SysUser>> responseMsg = RestClient.doPost(RestClientConfig.getRestHost("sysuser") + "/api/platform6/sysorguser/SysUser/doCheckResourceUser/v1", parameterbean, new GenericType<ResponseMsg<Paging<SysUser>>>() {
        });
        if (responseMsg.getRetCode().equals("200")) {
            return responseMsg.getResponseBody();
        }
        log.error("error:" + responseMsg.getErrorDesc());
        return null;

    }

    @RequestMapping("/exportClient")
    public String toClientExport(HttpServletRequest request, ModelMap map) {
        // Defaults apply when a parameter is absent: file name "导出excel", sheet "sheet1" and a row
        // number column.
        String fileName = ServletRequestUtils.getStringParameter(request, "fileName", "导出excel");
        String dataGridheaders = ServletRequestUtils.getStringParameter(request, "dataGridFields", "");
        boolean hasRowNum = ServletRequestUtils.getBooleanParameter(request, "hasRowNum", true);
        String unContainFields = ServletRequestUtils.getStringParameter(request, "unContainFields", "");
        String datas = ServletRequestUtils.getStringParameter(request, "datas", "");
        String sheetName = ServletRequestUtils.getStringParameter(request, "sheetName", "sheet1");
        CilentExcelExport clientExp = new CilentExcelExport();
        clientExp.setFileName(fileName);
        clientExp.setSheetName(sheetName);
        clientExp.setHasRowNum(hasRowNum);
        clientExp.setUnexportColumn(unContainFields);
        clientExp.setDataGridHeaders(dataGridheaders);
        // The client export takes its rows as the raw datas string posted by the page; no query is
        // run here.
        clientExp.setData(datas);
        map.addAttribute("export", clientExp);
        // Both exports return the logical view "excel.down" with the configured exporter under the
        // model key "export".
        return "excel.down";
    }

    @RequestMapping("/exportServer")
    public String toServerExport(HttpServletRequest request, ModelMap map, @CookieValue(
            value = "P_L_CODE", defaultValue = "zh_CN") String langcode) {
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
        // The server export gets its rows from the CcSysDeptController bean, looked up via
        // SpringMVCFactory. It calls getUserDataByPage1 with this same request and cookie
        // language, so that method reads its query parameters from this request.
        CcSysDeptController deptController = SpringMVCFactory.getBean(CcSysDeptController.class);
        Collection<Map<String, Object>> data = deptController.getUserDataByPage1(request, langcode);
        serverExp.setData(data);
        map.addAttribute("export", serverExp);
        return "excel.down";
    }
}
