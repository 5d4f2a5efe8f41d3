/*
 * Spring MVC argument resolver that claims every handler parameter annotated with SqlParam and
 * supplies an empty map for it, so such handlers receive no data-permission SQL parameters.
 */
package ixrano.platform6.api.syspermissionresource.permissionanalysis.annotation;

import java.util.HashMap;

import org.springframework.core.MethodParameter;
import org.springframework.web.bind.support.WebDataBinderFactory;
import org.springframework.web.context.request.NativeWebRequest;
import org.springframework.web.method.support.HandlerMethodArgumentResolver;
import org.springframework.web.method.support.ModelAndViewContainer;

/**
 * 为标有 {@link SqlParam} 的处理方法参数提供数据权限SQL参数：管控台不限制数据权限，给出空的参数表.
 */
public class SqlParamArgumentResolver implements HandlerMethodArgumentResolver {
    @Override
    public boolean supportsParameter(MethodParameter parameter) {
        return parameter.hasParameterAnnotation(SqlParam.class);
    }

    @Override
    public Object resolveArgument(MethodParameter parameter, ModelAndViewContainer mavContainer,
            NativeWebRequest webRequest, WebDataBinderFactory binderFactory) {
        // A new map on each call, so entries one handler adds never reach another request.
        return new HashMap<String, Object>();
    }
}
