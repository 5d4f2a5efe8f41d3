/*
 * Singleton whose getBean forwards to SpringFactory, so it works only after SpringFactory has
 * received the application context.
 */
package ixrano.platform6.core.spring;

/**
 * 取Spring容器中的Bean（单例入口）.
 */
public final class CacheSpringFactory {
    private static final CacheSpringFactory INSTANCE = new CacheSpringFactory();

    private CacheSpringFactory() {
    }

    public static CacheSpringFactory getInstance() {
        return INSTANCE;
    }

    public <T> T getBean(Class<T> type) {
        return SpringFactory.getBean(type);
    }
}
