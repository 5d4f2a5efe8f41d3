/*
 * Reports whether three-member separation of duties is switched on. Spring injects the flag once
 * from configuration.
 */
package ixrano.platform6.api.sanyuan;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

/**
 * 三员管理（系统管理员、安全保密管理员、安全审计员分权）：是否启用由设置 sanyuan.enable 决定，默认不启用.
 */
@Component
public class SanYuanAPI {
    /**
     * If the property is missing, the value falls back to false.
     */
    @Value("${sanyuan.enable:false}")
    private boolean enable;

    public boolean sanYuanEnable() {
        return enable;
    }
}
