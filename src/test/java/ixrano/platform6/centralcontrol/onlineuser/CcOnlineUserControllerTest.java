/*
 * Tests the online-user endpoints of both versions, /cc/onlineuser and /bs3onlineuser, against
 * sessions written straight into Redis. Before each test every key ending in _SESSION is deleted
 * and three sessions are stored: two for application 9 and one for application 8. The application
 * is the number just before _SESSION, and each value is a serialized map holding a SecurityUser.
 * Listing, filtering, paging, per-user lookup and session deletion are then checked by counts, and
 * deletion also by the rows it writes to sysLog.
 */
package ixrano.platform6.centralcontrol.onlineuser;

import static org.hamcrest.Matchers.hasSize;
import static org.junit.Assert.assertEquals;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.view;

import ixrano.platform6.ConsoleTestBase;
import ixrano.platform6.api.session.SessionHelper;
import ixrano.platform6.api.session.dto.SecurityUser;
import ixrano.platform6.commons.utils.SerializeUtil;
import ixrano.platform6.core.redis.RedisTemplate;

import java.util.Collections;
import java.util.Date;

import org.junit.Before;
import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;

import stubs.SignInFilter;

/** Online users of both versions, from sessions stored in the real Redis. */
public class CcOnlineUserControllerTest extends ConsoleTestBase {
    @Autowired
    private RedisTemplate redisTemplate;

    @Before
    public void sessionsInRedis() {
        // Clearing first keeps sessions added by an earlier test, such as s-nodept or s-empty,
        // from changing the counts.
        redisTemplate.execute(c -> {
            for (byte[] key : c.keys("*_SESSION".getBytes())) {
                c.del(key);
            }
            // The admin session is one hour old and zhangsan's is one minute old. The third also
            // belongs to user 2, but to application 8, so it counts only there.
            c.set("s-admin_9_SESSION".getBytes(), session("1", "10.0.0.1", 3600000));
            c.set("s-zhang_9_SESSION".getBytes(), session("2", "10.0.0.2", 60000));
            c.set("s-other_8_SESSION".getBytes(), session("2", "10.0.0.3", 60000));
            return null;
        }, true);
    }

    /**
     * ago is in milliseconds and is subtracted from the current time to set the login time, so
     * 60000 means one minute ago.
     */
    private static byte[] session(String userId, String ip, long ago) {
        SecurityUser user = SignInFilter.securityUser(userId);
        user.setCurrentLoginIp(ip);
        user.setCurrentLoginDateTime(new Date(System.currentTimeMillis() - ago));
        return SerializeUtil.serialize(Collections.singletonMap(SessionHelper.SECURITY_USER, user));
    }

    @Test
    public void pageOpens() throws Exception {
        mvc.perform(get("/cc/onlineuser/onlineuserinfo").session(session))
                .andExpect(view().name("ixrano/platform6/centralcontrol/onlineuser/onlineuser"));
    }

    @Test
    public void listsOnlineUsersOfAnApplicationByPage() throws Exception {
        // Application 9 has two sessions, and result 0 is the success code, as against 1 for the
        // unknown session below.
        mvc.perform(get("/cc/onlineuser/getOnlineUserListByPage/9").param("page", "1").param("rows", "10").session(session))
                .andExpect(jsonPath("$.result").value(0))
                .andExpect(jsonPath("$.total").value(2))
                .andExpect(jsonPath("$.rows", hasSize(2)));
        // userName 张 matches user 2's session alone, whose ip is 10.0.0.2.
        mvc.perform(get("/cc/onlineuser/getOnlineUserListByPage/9").param("page", "1").param("rows", "10")
                .param("userName", "张").session(session))
                .andExpect(jsonPath("$.rows", hasSize(1)))
                .andExpect(jsonPath("$.rows[0].ip").value("10.0.0.2"));
        // 信息 matches the department 信息中心 by part of its name.
        mvc.perform(get("/cc/onlineuser/getOnlineUserListByPage/9").param("page", "1").param("rows", "10")
                .param("deptName", "信息").session(session))
                .andExpect(jsonPath("$.rows", hasSize(1)))
                .andExpect(jsonPath("$.rows[0].deptName").value("信息中心"));
    }

    @Test
    public void bs3ListsOnlineUsersWithTheTotal() throws Exception {
        // The bs3 endpoint takes appid in lower case and reports records as the session count.
        // With one row per page, total is 2 as well.
        mvc.perform(get("/bs3onlineuser/h5OnlineUserController/getOnlineUserListByPage").param("appid", "9")
                .param("page", "2").param("rows", "1").session(session))
                .andExpect(jsonPath("$.records").value(2))
                .andExpect(jsonPath("$.total").value(2))
                .andExpect(jsonPath("$.rows", hasSize(1)));
        // Page 3 lies past the two sessions, so it returns an empty page and not an error.
        mvc.perform(get("/bs3onlineuser/h5OnlineUserController/getOnlineUserListByPage").param("appid", "9")
                .param("page", "3").param("rows", "1").session(session))
                .andExpect(jsonPath("$.records").value(2))
                .andExpect(jsonPath("$.rows", hasSize(0)));
        mvc.perform(get("/bs3onlineuser/h5OnlineUserController/getOnlineUserTotal").param("appid", "8").session(session))
                .andExpect(jsonPath("$.total").value(1));
    }

    @Test
    public void filtersByDepartmentWhileAUserHasNone() throws Exception {
        // Removing user 2's department links and adding a fourth session for him checks that the
        // department filter skips a user with no department instead of failing the request. The
        // single match is therefore not one of user 2's sessions.
        db.deleteWhere("sysUserDeptPosition", r -> "2".equals(r.get("userId")));
        redisTemplate.execute(c -> c.set("s-nodept_9_SESSION".getBytes(), session("2", "10.0.0.4", 60000)), true);
        mvc.perform(get("/cc/onlineuser/getOnlineUserListByPage/9").param("page", "1").param("rows", "10")
                .param("deptName", "信息").session(session))
                .andExpect(jsonPath("$.result").value(0))
                .andExpect(jsonPath("$.rows", hasSize(1)));
        mvc.perform(get("/bs3onlineuser/h5OnlineUserController/getOnlineUserListByPage").param("appid", "9")
                .param("page", "1").param("rows", "10").param("deptName", "信息").session(session))
                .andExpect(jsonPath("$.result").value(0))
                .andExpect(jsonPath("$.records").value(1));
    }

    @Test
    public void listsAUsersSessions() throws Exception {
        // Only s-zhang matches in application 9, because zhangsan's other session belongs to
        // application 8.
        mvc.perform(get("/cc/onlineuser/getPrinciplSessions").param("appId", "9").param("loginName", "zhangsan").session(session))
                .andExpect(jsonPath("$.rows", hasSize(1)))
                .andExpect(jsonPath("$.rows[0].sessionId").value("s-zhang_9_SESSION"));
        // a session key whose value holds no session
        redisTemplate.execute(c -> c.set("s-empty_9_SESSION".getBytes(), SerializeUtil.serialize(null)), true);
        // The admin lookup still returns one row, so the key whose value holds null is passed
        // over.
        mvc.perform(get("/bs3onlineuser/h5OnlineUserController/getPrinciplSessions").param("appid", "9")
                .param("loginName", "admin").session(session))
                .andExpect(jsonPath("$.rows", hasSize(1)));
    }

    @Test
    public void deletesASessionAndLogsIt() throws Exception {
        // Kicking out a session writes a sysLog row naming the user, and the list for application
        // 9 drops to one.
        mvc.perform(get("/cc/onlineuser/deleteSession/9").param("sessionId", "s-zhang_9_SESSION").session(session))
                .andExpect(jsonPath("$.result").value(0));
        assertEquals("用户：zhangsan被踢出！", db.rows("sysLog").get(0).get("content"));
        mvc.perform(get("/cc/onlineuser/getOnlineUserListByPage/9").param("page", "1").param("rows", "10").session(session))
                .andExpect(jsonPath("$.total").value(1));
        mvc.perform(get("/bs3onlineuser/h5OnlineUserController/deleteSession").param("appid", "9")
                .param("sessionId", "s-admin_9_SESSION").session(session))
                .andExpect(jsonPath("$.result").value(0));
        // The bs3 delete appends the second log row, and after both deletions no session of
        // application 9 is left.
        assertEquals("admin", db.rows("sysLog").get(1).get("loginName"));
        mvc.perform(get("/cc/onlineuser/getOnlineUserListByPage/9").param("page", "1").param("rows", "10").session(session))
                .andExpect(jsonPath("$.total").value(0));
    }

    @Test
    public void deletingAnUnknownSessionFails() throws Exception {
        // An unknown session id answers result 1.
        mvc.perform(get("/cc/onlineuser/deleteSession/9").param("sessionId", "no-such_9_SESSION").session(session))
                .andExpect(jsonPath("$.result").value(1));
    }
}
