/*
 * Envelope for a REST reply: a status code string, an error text and a typed body. RestClient
 * treats only retCode "200" as success, and when a call fails it builds one itself with retCode
 * "500", an error text and a null body.
 */
package ixrano.platform6.core.rest.msg;

import java.io.Serializable;

/**
 * REST服务应答：retCode 为 "200" 表示成功.
 */
public class ResponseMsg<T> implements Serializable {
    private static final long serialVersionUID = 1L;

    private String retCode;
    private String errorDesc;
    private T responseBody;

    public String getRetCode() {
        return retCode;
    }

    public void setRetCode(String retCode) {
        this.retCode = retCode;
    }

    public String getErrorDesc() {
        return errorDesc;
    }

    public void setErrorDesc(String errorDesc) {
        this.errorDesc = errorDesc;
    }

    public T getResponseBody() {
        return responseBody;
    }

    public void setResponseBody(T responseBody) {
        this.responseBody = responseBody;
    }
}
