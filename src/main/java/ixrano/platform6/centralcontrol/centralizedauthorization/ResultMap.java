/*
 * Serializable result holder that pairs an operation outcome flag and a message with a collection
 * of system resources. It has no logic beyond plain getters and setters, so callers fill it field
 * by field, and any field left unset stays null.
 */
package ixrano.platform6.centralcontrol.centralizedauthorization;

import ixrano.platform6.api.sysresource.dto.SysResource;
import ixrano.platform6.core.properties.PlatformConstant;

import java.io.Serializable;
import java.util.Collection;

class ResultMap implements Serializable {
    private static final long serialVersionUID = -4665672039191673877L;
    /**
     * flag 处理结果标记
     */
    private PlatformConstant.OpResult flag;
    
    /**
     * 执行这个操作的提示消息
     */
    private String msg;
    
    /**
     * 返回的资源结果
     */
    private Collection<SysResource> result;
    
    
    public PlatformConstant.OpResult getFlag() {
        return flag;
    }
    public void setFlag(PlatformConstant.OpResult flag) {
        this.flag = flag;
    }
    public String getMsg() {
        return msg;
    }
    public void setMsg(String msg) {
        this.msg = msg;
    }
    public Collection<SysResource> getResult() {
        return result;
    }
    /**
     * Keeps the caller's collection reference itself, so later changes made through that reference
     * show through getResult.
     */
    public void setResult(Collection<SysResource> result) {
        this.result = result;
    }
    
    
}
