package ixrano.platform6.api.syslookup;

import org.springframework.stereotype.Component;

/**
 * 通用代码API.
 */
@Component
public class SysLookupAPI {
}
