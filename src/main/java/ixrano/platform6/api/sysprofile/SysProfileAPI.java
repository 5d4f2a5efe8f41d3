package ixrano.platform6.api.sysprofile;

import org.springframework.stereotype.Component;

/**
 * 系统参数API.
 */
@Component
public class SysProfileAPI {
}
