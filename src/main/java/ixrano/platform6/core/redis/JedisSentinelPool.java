/*
 * Spring bean that owns a Jedis connection pool built from redis.host and redis.port. Callers
 * borrow a connection with getResource and hand it back with returnResource, and Spring calls
 * destroy at shutdown to close the pool.
 */
package ixrano.platform6.core.redis;

import java.util.Collections;

import org.apache.commons.pool2.impl.GenericObjectPoolConfig;
import org.springframework.beans.factory.DisposableBean;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

import redis.clients.jedis.JedisShardInfo;
import redis.clients.jedis.ShardedJedis;
import redis.clients.jedis.ShardedJedisPool;

/**
 * Redis连接池：平台的Redis（设置 redis.host、redis.port）上的 Jedis 连接.
 */
@Component
public class JedisSentinelPool implements DisposableBean {
    private final ShardedJedisPool pool;

    public JedisSentinelPool(@Value("${redis.host}") String host, @Value("${redis.port}") int port) {
        // Uses default pool settings and a single shard, so every key goes to the one server at
        // host:port.
        pool = new ShardedJedisPool(new GenericObjectPoolConfig<ShardedJedis>(),
                Collections.singletonList(new JedisShardInfo(host, port)));
    }

    /**
     * 取一个连接，用完以 {@link #returnResource(ShardedJedis)} 归还.
     */
    public ShardedJedis getResource() {
        return pool.getResource();
    }

    public void returnResource(ShardedJedis jedis) {
        // Null is ignored, so callers can return in a finally block even when borrowing failed.
        if (jedis != null) {
            // Closing a pooled ShardedJedis gives it back to its pool instead of discarding it.
            jedis.close();
        }
    }

    @Override
    public void destroy() {
        pool.close();
    }
}
