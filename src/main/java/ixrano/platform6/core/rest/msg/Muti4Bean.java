/*
 * Generic serializable wrapper that carries four values, dto1 to dto4, in a single REST request
 * body. Each slot has its own type parameter, so the types may differ, and any slot may be left
 * null. The no-arg constructor and setters let a JSON mapper rebuild it, while the positional
 * constructor fills all four in order.
 */
package ixrano.platform6.core.rest.msg;

import java.io.Serializable;

/**
 * 携带4个参数的REST请求体.
 */
public class Muti4Bean<T1, T2, T3, T4> implements Serializable {
    private static final long serialVersionUID = 1L;

    private T1 dto1;
    private T2 dto2;
    private T3 dto3;
    private T4 dto4;

    public Muti4Bean() {
    }

    public Muti4Bean(T1 dto1, T2 dto2, T3 dto3, T4 dto4) {
        this.dto1 = dto1;
        this.dto2 = dto2;
        this.dto3 = dto3;
        this.dto4 = dto4;
    }

    public T1 getDto1() {
        return dto1;
    }

    public void setDto1(T1 dto1) {
        this.dto1 = dto1;
    }

    public T2 getDto2() {
        return dto2;
    }

    public void setDto2(T2 dto2) {
        this.dto2 = dto2;
    }

    public T3 getDto3() {
        return dto3;
    }

    public void setDto3(T3 dto3) {
        this.dto3 = dto3;
    }

    public T4 getDto4() {
        return dto4;
    }

    public void setDto4(T4 dto4) {
        this.dto4 = dto4;
    }
}
