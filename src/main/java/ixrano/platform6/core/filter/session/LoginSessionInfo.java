/*
 * Collects a login's session attributes in a private map that callers can only add to through put;
 * putting a name again replaces the earlier value.
 */
package ixrano.platform6.core.filter.session;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * 登录会话信息：登录用户写入会话的各项属性（登录用户、所在部门等）.
 */
public class LoginSessionInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private final Map<String, Object> attributes = new HashMap<String, Object>();

    /**
     * 放入一项会话属性.
     * @param name 属性名，如 CURRENT_LOGINUSER
     * @param value 属性值
     */
    public void put(String name, Object value) {
        attributes.put(name, value);
    }
}
