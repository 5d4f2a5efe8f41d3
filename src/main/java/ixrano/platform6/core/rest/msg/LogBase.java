/*
 * Serializable holder for who performed a logged operation: application ID, user ID, login name
 * and client IP. LogBaseFactory fills it from the current request and leaves the user fields null
 * outside a request, and SysLogUtil prints all four. Nothing here checks the values.
 */
package ixrano.platform6.core.rest.msg;

import java.io.Serializable;

/**
 * 操作日志的主体：应用、用户、登录名、客户端IP.
 */
public class LogBase implements Serializable {
    private static final long serialVersionUID = 1L;

    private String appId;
    private String userId;
    private String loginName;
    private String ip;

    public LogBase() {
    }

    public LogBase(String appId, String userId, String loginName, String ip) {
        this.appId = appId;
        this.userId = userId;
        this.loginName = loginName;
        this.ip = ip;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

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

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }
}
