/*
 * Gives static access to the beans of whichever context creates this component, kept in its own
 * static field apart from SpringFactory. The context is null until Spring calls
 * setApplicationContext, so getBean throws NullPointerException before that.
 */
package ixrano.platform6.core.spring;

import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.stereotype.Component;

/**
 * 取Spring MVC容器（控制器所在容器）中的Bean.
 */
@Component
public class SpringMVCFactory implements ApplicationContextAware {
    private static ApplicationContext context;

    @Override
    public void setApplicationContext(ApplicationContext applicationContext) throws BeansException {
        context = applicationContext;
    }

    public static <T> T getBean(Class<T> type) {
        return context.getBean(type);
    }
}
