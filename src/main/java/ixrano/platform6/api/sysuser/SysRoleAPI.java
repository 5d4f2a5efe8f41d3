package ixrano.platform6.api.sysuser;

import org.springframework.stereotype.Component;

/**
 * 系统角色API.
 */
@Component
public class SysRoleAPI {
}
