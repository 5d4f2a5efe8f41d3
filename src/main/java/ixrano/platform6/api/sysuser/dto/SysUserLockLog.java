/*
 * Records one lock of a user account: which user and app, from which IP, when it was locked and
 * unlocked, and why. Getters and setters only store and return each field. The fixed
 * serialVersionUID keeps serialized copies readable as long as the fields stay unchanged.
 */
package ixrano.platform6.api.sysuser.dto;

import java.io.Serializable;
import java.util.Date;

/**
 * 用户锁定日志（sysUserLockLog）：username 为用户编码.
 */
public class SysUserLockLog implements Serializable {
    private static final long serialVersionUID = 1L;

    private String id;
    private String username;
    private String appId;
    private String ip;
    private Date lockTime;
    /**
     * Set separately from lockTime; the class enforces no order or link between the two dates.
     */
    private Date unlockTime;
    private String lockReason;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public Date getLockTime() {
        return lockTime;
    }

    public void setLockTime(Date lockTime) {
        this.lockTime = lockTime;
    }

    public Date getUnlockTime() {
        return unlockTime;
    }

    public void setUnlockTime(Date unlockTime) {
        this.unlockTime = unlockTime;
    }

    public String getLockReason() {
        return lockReason;
    }

    public void setLockReason(String lockReason) {
        this.lockReason = lockReason;
    }
}
