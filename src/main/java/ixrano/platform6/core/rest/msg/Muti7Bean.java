/*
 * Generic serializable wrapper that carries seven values, dto1 to dto7, in a single REST request
 * body, each with its own type parameter. It has no logic: the getters and setters follow bean
 * naming, so a JSON mapper sees properties dto1 through dto7. The no-arg constructor lets the
 * mapper create an empty instance before filling it.
 */
package ixrano.platform6.core.rest.msg;

import java.io.Serializable;

/**
 * 携带7个参数的REST请求体.
 */
public class Muti7Bean<T1, T2, T3, T4, T5, T6, T7> implements Serializable {
    private static final long serialVersionUID = 1L;

    private T1 dto1;
    private T2 dto2;
    private T3 dto3;
    private T4 dto4;
    private T5 dto5;
    private T6 dto6;
    private T7 dto7;

    public Muti7Bean() {
    }

    /**
     * Arguments fill the slots strictly in order, so swapping two arguments of the same type
     * compiles but sends each under the other's name.
     */
    public Muti7Bean(T1 dto1, T2 dto2, T3 dto3, T4 dto4, T5 dto5, T6 dto6, T7 dto7) {
        this.dto1 = dto1;
        this.dto2 = dto2;
        this.dto3 = dto3;
        this.dto4 = dto4;
        this.dto5 = dto5;
        this.dto6 = dto6;
        this.dto7 = dto7;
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

    public T5 getDto5() {
        return dto5;
    }

    public void setDto5(T5 dto5) {
        this.dto5 = dto5;
    }

    public T6 getDto6() {
        return dto6;
    }

    public void setDto6(T6 dto6) {
        this.dto6 = dto6;
    }

    public T7 getDto7() {
        return dto7;
    }

    public void setDto7(T7 dto7) {
        this.dto7 = dto7;
    }
}
