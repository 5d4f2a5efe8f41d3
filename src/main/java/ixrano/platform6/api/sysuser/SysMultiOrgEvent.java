package ixrano.platform6.api.sysuser;

import ixrano.platform6.api.sysuser.dto.SysOrgVo;

/**
 * 多组织事件：组织改为多组织或改回普通组织后通知各实现者（Spring Bean）.
 */
public interface SysMultiOrgEvent {
    /**
     * 组织改为多组织之后.
     */
    void afterChangeToMultiOrg(SysOrgVo sysOrgVo);

    /**
     * 多组织改回普通组织之后.
     */
    void afterChangeToOrg(SysOrgVo sysOrgVo);
}
