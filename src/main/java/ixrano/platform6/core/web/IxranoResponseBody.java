/*
 * Result of an operation, sent as a JSON reply with a numeric flag and an optional error text.
 */
package ixrano.platform6.core.web;

import ixrano.platform6.core.properties.PlatformConstant.OpResult;

import java.io.Serializable;

/**
 * 操作结果应答：flag 为 OpResult 的序号（0 成功，1 失败），error 为失败信息.
 */
public class IxranoResponseBody implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Holds OpResult.ordinal(), so reordering that enum changes what clients receive; currently
     * success is 0 and failure is 1.
     */
    private int flag;
    private String error;

    /** 供读取JSON应答（如其他应用Web服务的应答）. */
    public IxranoResponseBody() {
    }

    /**
     * Leaves error null; use the two-argument constructor to supply a message.
     */
    public IxranoResponseBody(OpResult result) {
        this.flag = result.ordinal();
    }

    public IxranoResponseBody(OpResult result, String error) {
        this(result);
        this.error = error;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }
}
