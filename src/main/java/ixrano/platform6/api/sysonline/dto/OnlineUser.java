/*
 * Holds one online user as a serializable bean: identity and department, login and online time as
 * text, client IP, and a session id with a session count.
 */
package ixrano.platform6.api.sysonline.dto;

import java.io.Serializable;

/**
 * OnlineUser.
 */
public class OnlineUser implements Serializable {
    private static final long serialVersionUID = 1L;

    private String userId;
    private String loginName;
    private String name;
    private String deptId;
    private String deptName;
    /**
     * Login time is text, so its format is whatever the producer wrote, and sorting by it compares
     * strings.
     */
    private String loginTime;
    /**
     * Online duration or time as text. The bean does not compute it from loginTime.
     */
    private String onlineTime;
    private String ip;
    /**
     * Primitive int, so it is 0, not null, when never set.
     */
    private int sessionNum;
    /**
     * Single session id, while sessionNum may count more than one session.
     */
    private String sessionId;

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

    public String getDeptId() {
        return deptId;
    }

    public void setDeptId(String deptId) {
        this.deptId = deptId;
    }

    public String getDeptName() {
        return deptName;
    }

    public void setDeptName(String deptName) {
        this.deptName = deptName;
    }

    public String getLoginTime() {
        return loginTime;
    }

    public void setLoginTime(String loginTime) {
        this.loginTime = loginTime;
    }

    public String getOnlineTime() {
        return onlineTime;
    }

    public void setOnlineTime(String onlineTime) {
        this.onlineTime = onlineTime;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public int getSessionNum() {
        return sessionNum;
    }

    public void setSessionNum(int sessionNum) {
        this.sessionNum = sessionNum;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }
}
