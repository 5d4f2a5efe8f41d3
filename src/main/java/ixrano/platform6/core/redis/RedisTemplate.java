/*
 * Spring bean that is a Spring Data RedisTemplate bound to a Jedis connection to the standalone
 * Redis at redis.host and redis.port.
 */
package ixrano.platform6.core.redis;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.data.redis.connection.RedisStandaloneConfiguration;
import org.springframework.data.redis.connection.jedis.JedisConnectionFactory;
import org.springframework.stereotype.Component;

/**
 * 平台Redis模板：连接 platform6.properties 中 redis.host / redis.port 的Redis（Jedis），会话等以字节读写.
 */
@Component
public class RedisTemplate extends org.springframework.data.redis.core.RedisTemplate<Object, Object> {

    public RedisTemplate(@Value("${redis.host}") String host, @Value("${redis.port}") int port) {
        JedisConnectionFactory factory = new JedisConnectionFactory(new RedisStandaloneConfiguration(host, port));
        // The factory is created here rather than as a bean, so the container never initialises
        // it, and this call must happen before the factory is handed to the template. The
        // template's own afterPropertiesSet is still run by Spring after construction.
        factory.afterPropertiesSet();
        setConnectionFactory(factory);
    }
}
