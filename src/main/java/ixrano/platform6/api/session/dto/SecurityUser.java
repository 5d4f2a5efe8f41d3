/*
 * Serializable login record stored in the HTTP session under SessionHelper.SECURITY_USER. Besides
 * identity, organization, language and login details, it can fetch the user's permitted menus.
 * getMenus combines its own userId and languageCode with the application and organization the
 * caller passes.
 */
package ixrano.platform6.api.session.dto;

import ixrano.platform6.api.sysmenu.SysMenuAPI;
import ixrano.platform6.api.sysmenu.dto.SysMenuVo;
import ixrano.platform6.api.sysuser.dto.SysUser;
import ixrano.platform6.core.spring.SpringFactory;

import java.io.Serializable;
import java.util.Collection;
import java.util.Date;

/**
 * 登录用户.
 */
public class SecurityUser implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Read by SessionHelper.getLoginSysUserId and used as the user key in getMenus.
     */
    private String userId;
    private String loginName;
    private String name;
    private String orgIdentity;
    /**
     * When null, SessionHelper falls back to its default language, while getMenus passes the null
     * on unchanged.
     */
    private String languageCode;
    /**
     * Full user record, kept alongside the copied userId, loginName and name; nothing here keeps
     * them in sync.
     */
    private SysUser user;
    private Date currentLoginDateTime;
    /**
     * Address recorded at login, stored as given.
     */
    private String currentLoginIp;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getLoginName() {
        return loginName;
    }

    public void setLoginName(String loginName) {
        this.loginName = loginName;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getOrgIdentity() {
        return orgIdentity;
    }

    public void setOrgIdentity(String orgIdentity) {
        this.orgIdentity = orgIdentity;
    }

    public String getLanguageCode() {
        return languageCode;
    }

    public void setLanguageCode(String languageCode) {
        this.languageCode = languageCode;
    }

    public SysUser getUser() {
        return user;
    }

    public void setUser(SysUser user) {
        this.user = user;
    }

    public Date getCurrentLoginDateTime() {
        return currentLoginDateTime;
    }

    public void setCurrentLoginDateTime(Date currentLoginDateTime) {
        this.currentLoginDateTime = currentLoginDateTime;
    }

    public String getCurrentLoginIp() {
        return currentLoginIp;
    }

    public void setCurrentLoginIp(String currentLoginIp) {
        this.currentLoginIp = currentLoginIp;
    }

    /**
     * 用户在应用、组织下被授权的菜单.
     */
    public Collection<SysMenuVo> getMenus(String appId, String orgIdentity) {
        // The bean is looked up on each call, so this Serializable object holds no service
        // reference. The last two arguments are always fixed as false and null.
        return SpringFactory.getBean(SysMenuAPI.class).getAllSubObjectInPermisson(appId, orgIdentity, userId, languageCode,
                false, null);
    }
}
