package ixrano.platform6.api.syspermissionresource.permissionanalysis.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 标记处理方法中承载数据权限SQL参数的参数.
 */
@Target(ElementType.PARAMETER)
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface SqlParam {
    /**
     * 参数键名.
     */
    String Key() default "";
}
