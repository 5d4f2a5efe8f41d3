/*
 * Gives code that is not a Spring bean static access to the beans of the application context.
 * Spring stores the context through setApplicationContext. Because the class is a
 * BeanFactoryPostProcessor, it is created before ordinary beans, so the static context is already
 * set while they are built.
 */
package ixrano.platform6.core.spring;

import org.springframework.beans.BeansException;
import org.springframework.beans.factory.config.BeanFactoryPostProcessor;
import org.springframework.beans.factory.config.ConfigurableListableBeanFactory;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.stereotype.Component;

/**
 * 取Spring容器中的Bean. 作为 BeanFactoryPostProcessor 最先创建，其余Bean创建时（包括其字段初始化）即可使用.
 */
@Component
public class SpringFactory implements ApplicationContextAware, BeanFactoryPostProcessor {
    /**
     * Static and null until Spring calls setApplicationContext; calling getBean before then throws
     * NullPointerException.
     */
    private static ApplicationContext context;

    @Override
    public void setApplicationContext(ApplicationContext applicationContext) throws BeansException {
        context = applicationContext;
    }

    /**
     * Has no work to do; implementing the interface is what makes the container create this bean
     * early.
     */
    @Override
    public void postProcessBeanFactory(ConfigurableListableBeanFactory beanFactory) throws BeansException {
    }

    public static ApplicationContext getApplicationContext() {
        return context;
    }

    public static <T> T getBean(Class<T> type) {
        return context.getBean(type);
    }

    public static Object getBean(String name) {
        return context.getBean(name);
    }
}
