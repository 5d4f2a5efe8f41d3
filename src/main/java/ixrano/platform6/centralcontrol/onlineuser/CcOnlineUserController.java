/*
 * Backs the online-user admin screens. It renders the page and lists users whose sessions sit in
 * Redis under keys ending in the app id followed by "_SESSION". It also lists the sessions of one
 * login name and removes a session. The listing and lookup endpoints scan Redis with a KEYS
 * pattern, deserialize each value as a Map and read the SecurityUser stored under
 * "CURRENT_LOGINUSER_SECURITY", skipping entries that lack either. Filtering and paging run in
 * memory after the scan. Removal first reads the session to learn whose it is, then removes it and
 * posts an audit log over REST.
 */
package ixrano.platform6.centralcontrol.onlineuser;

import ixrano.platform6.api.session.SessionHelper;
import ixrano.platform6.api.session.dto.SecurityUser;
import ixrano.platform6.api.sysonline.dto.OnlineUser;
import ixrano.platform6.commons.utils.SerializeUtil;
import ixrano.platform6.core.dao.Paging;
import ixrano.platform6.core.filter.session.RedisSessionService;
import ixrano.platform6.core.properties.PlatformConstant;
import ixrano.platform6.core.redis.RedisTemplate;
import ixrano.platform6.core.rest.client.RestClient;
import ixrano.platform6.core.rest.client.RestClientConfig;
import ixrano.platform6.core.rest.msg.LogBase;
import ixrano.platform6.core.rest.msg.Muti3Bean;
import ixrano.platform6.core.rest.msg.ResponseMsg;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;
import javax.ws.rs.core.GenericType;

import org.apache.commons.lang3.time.DurationFormatUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.dao.DataAccessException;
import org.springframework.data.redis.connection.RedisConnection;
import org.springframework.data.redis.core.RedisCallback;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.servlet.ModelAndView;

@Controller
@RequestMapping("/cc/onlineuser")
public class CcOnlineUserController {

    /**
     * Redis access shared by the listing, lookup and delete endpoints, each of which runs its work
     * inside execute with a RedisCallback.
     */
    @Autowired(required = true)
    public RedisTemplate redisTemplate;

    @RequestMapping("/onlineuserinfo")
    public ModelAndView toSysOnlineManager(HttpServletRequest request) {
        ModelAndView mav = new ModelAndView();
        String language = SessionHelper.getSystemDefaultLanguageCode();
        // The view gets a language-specific resource path; for example, language code "en" gives
        // "platform/cc/onlineuser/en/".
        String url = "platform/cc/onlineuser/" + language + "/";
        mav.addObject("url", url);
        mav.setViewName("ixrano/platform6/centralcontrol/onlineuser/onlineuser");
        return mav;
    }

    @RequestMapping("/getOnlineUserListByPage/{appid}")
    public ModelAndView getOnlineUserListByPage(HttpServletRequest request,
            @PathVariable("appid") String appId) {
        ModelAndView mv = new ModelAndView();
        try {
            // A null or empty app id falls back to "1", so the key pattern becomes "*1_SESSION".
            if (null == appId || "".equals(appId)) {
                appId = "1";
            }

            String pageStr = request.getParameter("page");
            String rowsStr = request.getParameter("rows");

            // A missing or non-numeric page or rows parameter throws NumberFormatException here,
            // and the outer catch turns it into a failure response.
            int pageNo = Integer.parseInt(pageStr);
            int pageSize = Integer.parseInt(rowsStr);

            Paging<OnlineUser> page = new Paging<>();
            page.setPageNo(pageNo);
            page.setPageSize(pageSize);
            page.setAutoCount(true);

            Map<String, Object> parameter = new HashMap<>();
            String userName = request.getParameter("userName");
            // Only parameters that are present are forwarded. An empty value is forwarded too, but
            // it never excludes a row, because indexOf of an empty string returns 0.
            if (userName != null) {
                parameter.put("userName", userName);
            }

            String deptName = request.getParameter("deptName");
            if (deptName != null) {
                parameter.put("deptName", deptName);
            }

            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

            String startTimeStr = request.getParameter("startTime");
            if (startTimeStr != null && !startTimeStr.equals("")) {
                // The bounds are converted to epoch milliseconds so they can be compared directly
                // with each session's login time. A badly formatted date throws ParseException,
                // which ends in the failure branch.
                Date startDate = df.parse(startTimeStr);
                parameter.put("startTime", startDate.getTime());
            }

            String endTimeStr = request.getParameter("endTime");
            if (endTimeStr != null && !endTimeStr.equals("")) {
                Date endDate = df.parse(endTimeStr);
                parameter.put("endTime", endDate.getTime());
            }
            parameter.put("LanguageCode", SessionHelper.getSystemDefaultLanguageCode());
            getTotalOnlineUserListByPage(page, parameter, appId);

            // When nothing matches, total is forced to 0 and rows to a fresh empty list instead of
            // whatever result the page object holds.
            if (null != page && page.getTotalCount() > 0) {
                mv.addObject("total", page.getTotalCount());
                mv.addObject("rows", page.getResult());
            } else {
                mv.addObject("total", 0);
                mv.addObject("rows", new ArrayList<>());
            }
            // The outcome is sent as the enum's ordinal number, not its name.
            mv.addObject("result", PlatformConstant.OpResult.success.ordinal());
        } catch (Exception e) {
            e.printStackTrace();
            mv.addObject("result", PlatformConstant.OpResult.failure.ordinal());
            mv.addObject("msg", "后台处理异常,请联系管理员！");
        }
        return mv;
    }

    /**
     * Fills the given page in place: it sets the total count of filtered matches and the slice of
     * rows for the requested page. The parameter map must hold startTime and endTime as Long
     * values.
     */
    private void getTotalOnlineUserListByPage(final Paging<OnlineUser> page,
            Map<String, Object> parameter, final String appid) {
        final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        OnlineUser OnlineUser = null;

        final String userName = (String) parameter.get("userName");
        final String deptName = (String) parameter.get("deptName");

        final Long startTime = (Long) parameter.get("startTime");
        final Long endTime = (Long) parameter.get("endTime");

        List<OnlineUser> list = this.redisTemplate
                .execute(new RedisCallback<List<OnlineUser>>() {
                    public List<OnlineUser> doInRedis(RedisConnection jedis)
                            throws DataAccessException {
                        // 获取当前应用的会话key
                        Set<byte[]> keys = jedis.keys(("*" + appid + "_SESSION").getBytes());
                        List<OnlineUser> list = new ArrayList<>();

                        for (byte[] key : keys) {
                            OnlineUser onlineUser = new OnlineUser();
                            // Each stored value is deserialized and cast to Map. A value that
                            // deserializes to null is skipped.
                            Object result = SerializeUtil.unserialize(jedis.get(key));
                            Map session = (Map) result;
                            if (session == null) {
                                continue;
                            }
                            SecurityUser secuser = (SecurityUser) session
                                    .get("CURRENT_LOGINUSER_SECURITY");
                            if (secuser == null) {
                                continue;
                            }
                            onlineUser.setDeptId(secuser.getUser().getDeptId());
                            // A null department name becomes "" so the substring filter below
                            // cannot hit a null.
                            onlineUser.setDeptName(
                                    secuser.getUser().getDeptName() == null ? "" : secuser.getUser().getDeptName());
                            onlineUser.setName(secuser.getUser().getName());
                            onlineUser.setLoginTime(format.format(secuser.getCurrentLoginDateTime()));
                            // The elapsed time since login is printed as hours, minutes and
                            // seconds. For example, 3,725,000 ms gives "01小时02分钟05秒". Because the
                            // pattern has no day field, hours keep counting past 24.
                            long onlineTime = System.currentTimeMillis() - secuser.getCurrentLoginDateTime().getTime();
                            onlineUser
                                    .setOnlineTime(DurationFormatUtils.formatDuration(onlineTime, "HH小时mm分钟ss秒"));
                            onlineUser.setIp(secuser.getCurrentLoginIp());
                            onlineUser.setLoginName(secuser.getUser().getLoginName());
                            onlineUser.setUserId(secuser.getUser().getId());
                            // Every row gets the same number: the count of all keys the pattern
                            // matched, taken before any skipping or filtering.
                            onlineUser.setSessionNum(keys.size());
                            boolean match = true;
                            // 过滤查询条件
                            if (deptName != null && "" != deptName && onlineUser.getDeptName().indexOf(deptName) < 0) {
                                match = false;
                            }
                            if (userName != null && "" != userName && secuser.getUser().getName().indexOf(userName) < 0) {
                                match = false;
                            }
                            // Both time bounds are inclusive, so a login exactly at startTime or
                            // endTime still passes.
                            if (startTime != null && secuser.getCurrentLoginDateTime().getTime() < startTime) {
                                match = false;
                            }
                            if (endTime != null && secuser.getCurrentLoginDateTime().getTime() > endTime) {
                                match = false;
                            }

                            if (match) {
                                list.add(onlineUser);
                            }
                        }
                        return list;
                    }
                });
        // The total is the filtered count before slicing, so the client can compute how many pages
        // there are.
        page.setTotalCount(list.size());

        // If more matches exist than pageNo*pageSize, the slice runs from getFirst() to
        // pageNo*pageSize. Otherwise, if getFirst() is positive, it runs from getFirst() (capped
        // at the size) to the end. For example, pageSize 10, pageNo 3 and 25 matches take the
        // second branch and end at 25. A page past the end gives an empty list. subList returns a
        // view backed by the full list.
        if (list.size() > page.getPageSize() * page.getPageNo()) {
            list = list.subList(page.getFirst(), page.getPageSize() * page.getPageNo());
        } else if (page.getFirst() > 0) {
            // 最后一页只取剩余部分
            list = list.subList(Math.min(page.getFirst(), list.size()), list.size());
        }
        page.setResult(list);
    }

    /**
     * 查询指定登录名在当前应用下的会话
     * @param request
     * @return
     */
    @RequestMapping("/getPrinciplSessions")
    public ModelAndView getPrinciplSessions(HttpServletRequest request) throws Exception {
        ModelAndView mav = new ModelAndView();

        String principal = request.getParameter("loginName");
        List<Map<String, String>> result = new ArrayList<>();
        final String appId = request.getParameter("appId");
        // Without an appId it returns empty rows without touching Redis.
        if (null == appId || appId.equals("")) {
            mav.addObject("rows", result);
            return mav;
        }
        final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        result = redisTemplate.execute(new RedisCallback<List<Map<String, String>>>() {
            public List<Map<String, String>> doInRedis(RedisConnection jedis) throws DataAccessException {
                Set<byte[]> keys = jedis.keys(("*" + appId + "_SESSION").getBytes());
                List<Map<String, String>> result = new ArrayList<>();
                Map<String, String> map = null;
                for (byte[] key : keys) {
                    Map session = ((Map) SerializeUtil.unserialize(jedis.get(key)));
                    if (session == null) {
                        continue;
                    }
                    map = new HashMap<>();
                    SecurityUser secuser = (SecurityUser) session.get("CURRENT_LOGINUSER_SECURITY");
                    if (secuser == null) {
                        continue;
                    }
                    // lastRequest is the server time of this query, not a value read from the
                    // session.
                    map.put("lastRequest", format.format(new Date()));
                    // The session id is the key text with every "APPLICTIONID" removed. It is
                    // decoded with the platform default charset.
                    String sessionId = new String(key).replaceAll("APPLICTIONID", "");
                    map.put("sessionId", sessionId);
                    // Every row reports the same fixed "not expired" marker.
                    map.put("expired", "否");
                    boolean match = true;
                    // The login name is compared case-insensitively. A missing loginName parameter
                    // matches nothing, so the result is then an empty list.
                    if (principal != null && secuser.getUser().getLoginName().equalsIgnoreCase(principal)) {
                        result.add(map);
                    }
                }
                return result;
            }
        });
        mav.addObject("rows", result);
        return mav;
    }

    @RequestMapping("/deleteSession/{appid}")
    public ModelAndView deleteSession(HttpServletRequest request,
            @PathVariable("appid") final String appId) {
        ModelAndView mav = new ModelAndView();
        try {
            final String sessionId = request.getParameter("sessionId");
            // The session is read before it is removed so that the user's identity is still
            // available for the audit log. The sessionId is used directly as the Redis key. A null
            // sessionId yields an empty map, so secuser ends up null.
            Map session = this.redisTemplate.execute(new RedisCallback<Map>() {
                public Map doInRedis(RedisConnection jedis) throws DataAccessException {
                    Object result = sessionId == null ? new HashMap<>() : SerializeUtil.unserialize(jedis.get(sessionId.getBytes()));
                    return (Map) result;
                }
            });
            Map<String, String> map = new HashMap<>();
            SecurityUser secuser = (SecurityUser) session.get("CURRENT_LOGINUSER_SECURITY");
            String username = "";
            if (secuser != null) {
                username = secuser.getLoginName();
            }
            if (sessionId != null) {
                // Removal goes through the RedisSessionService singleton rather than the injected
                // template.
                RedisSessionService.getInstance().removeSession(sessionId);
                // The log entry carries the app id, the user id (null when no user was found), the
                // login name ("" when unknown) and the client IP, plus a module label and a
                // message naming the removed user.
                Muti3Bean<LogBase, String, String> args = new Muti3Bean<>(new LogBase(appId,
                        secuser == null ? null : secuser.getUser().getId(), username,
                        SessionHelper.getClientIp(request)), "在线用户", "用户：" + username + "被踢出！");
                // The host is looked up by the service name "syshirosecurity".
                String url = RestClientConfig.getRestHost("syshirosecurity")
                        + "/api/platform6/shiroSecurity"
                        + "/permisstion/commonrecordlog/v1";
                // The reply body is ignored; success is reported only if doPost returns without
                // throwing.
                @SuppressWarnings("unused")
                ResponseMsg<Void> result = RestClient.doPost(url, args,
                        new GenericType<ResponseMsg<Void>>() {
                        });
                mav.addObject("result", PlatformConstant.OpResult.success.ordinal());
            } else {
                mav.addObject("result", PlatformConstant.OpResult.failure.ordinal());
                mav.addObject("msg", "后台处理异常,SESSIONID 为空！");
            }
        } catch (Exception e) {
            // The session is removed before the log call, so a failing REST call still leaves it
            // removed even though failure is reported.
            mav.addObject("result", PlatformConstant.OpResult.failure.ordinal());
            mav.addObject("msg", "后台处理异常,请联系管理员！");
        }
        return mav;
    }

}
