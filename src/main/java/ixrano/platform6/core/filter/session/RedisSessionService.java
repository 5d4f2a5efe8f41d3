/*
 * Singleton that deletes a stored session from Redis by its key. It looks up the RedisTemplate
 * bean on each call, so the Spring context must already be running.
 */
package ixrano.platform6.core.filter.session;

import ixrano.platform6.core.redis.RedisTemplate;
import ixrano.platform6.core.spring.SpringFactory;

import java.nio.charset.StandardCharsets;

/**
 * Redis中的会话（键为 会话ID_应用ID_SESSION，值为序列化的会话属性Map）.
 */
public final class RedisSessionService {
    private static final RedisSessionService INSTANCE = new RedisSessionService();

    private RedisSessionService() {
    }

    public static RedisSessionService getInstance() {
        return INSTANCE;
    }

    /**
     * 删除会话（踢出用户）.
     * @param sessionKey 会话在Redis中的键
     */
    public void removeSession(String sessionKey) {
        // The key string is sent to DEL as UTF-8 bytes.
        SpringFactory.getBean(RedisTemplate.class)
                .execute(connection -> connection.del(sessionKey.getBytes(StandardCharsets.UTF_8)), true);
    }
}
