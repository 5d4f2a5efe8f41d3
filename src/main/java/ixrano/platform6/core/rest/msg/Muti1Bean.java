/*
 * Generic serializable wrapper that carries one value as dto1, so a REST request body can hold a
 * single object under a fixed property name.
 */
package ixrano.platform6.core.rest.msg;

import java.io.Serializable;

/**
 * 携带1个参数的REST请求体.
 */
public class Muti1Bean<T1> implements Serializable {
    private static final long serialVersionUID = 1L;

    private T1 dto1;

    public Muti1Bean() {
    }

    public Muti1Bean(T1 dto1) {
        this.dto1 = dto1;
    }

    public T1 getDto1() {
        return dto1;
    }

    public void setDto1(T1 dto1) {
        this.dto1 = dto1;
    }
}
