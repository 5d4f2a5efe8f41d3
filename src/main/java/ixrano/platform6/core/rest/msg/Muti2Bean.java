/*
 * Generic serializable wrapper that carries two values as dto1 and dto2, letting one REST request
 * body hold two objects of unrelated types. The no-arg constructor and setters let a JSON mapper
 * rebuild it.
 */
package ixrano.platform6.core.rest.msg;

import java.io.Serializable;

/**
 * 携带2个参数的REST请求体.
 */
public class Muti2Bean<T1, T2> implements Serializable {
    private static final long serialVersionUID = 1L;

    private T1 dto1;
    private T2 dto2;

    public Muti2Bean() {
    }

    public Muti2Bean(T1 dto1, T2 dto2) {
        this.dto1 = dto1;
        this.dto2 = dto2;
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
}
