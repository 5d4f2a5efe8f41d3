/*
 * Serves online-session pages by scanning Redis for keys matching "*" + appid + "_SESSION",
 * deserializing each value into a session map and reading the SecurityUser stored under
 * CURRENT_LOGINUSER_SECURITY. The paged listing turns request parameters into a filter map and
 * passes it to the private scan, which filters by department, name and login time and then slices
 * the matches into the Paging object. The total and principal-session endpoints repeat the same
 * scan without paging. deleteSession removes one session through RedisSessionService and then
 * posts an audit entry over REST. Results return as ModelAndView attributes, with "result" holding
 * an OpResult ordinal.
 */
package ixrano.platform6.bs3centralcontrol.online;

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
import ixrano.platform6.core.rest.msg.PageParameter;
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
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.servlet.ModelAndView;

@Controller
@RequestMapping("/bs3onlineuser/h5OnlineUserController")
public class Bs3ConsoleOnlineUserController {
    /**
     * Template used by every scanning endpoint; with required = true the application context fails
     * to start if no bean is available.
     */
    @Autowired(required = true)
    public RedisTemplate redisTemplate;

    /**
     * Reads page number and page size from PageParameter, builds the filter map and fills the
     * Paging object through getTotalOnlineUserListByPage. It answers with total (page count),
     * rows, records and page. Any exception, including a date that fails to parse, sets result to
     * the failure ordinal with a message.
     */
    @RequestMapping("/getOnlineUserListByPage")
    public ModelAndView getOnlineUserListByPage(PageParameter pageParameter, HttpServletRequest request) {
        String appid = request.getParameter("appid");
        ModelAndView mv = new ModelAndView();
        try {
            int pageNo = pageParameter.getPage();
            int pageSize = pageParameter.getRows();
            Paging<OnlineUser> page = new Paging<OnlineUser>();
            page.setPageNo(pageNo);
            page.setPageSize(pageSize);
            page.setAutoCount(true);
            Map<String, Object> parameter = new HashMap<>();
            String userName = request.getParameter("userName");
            // A name is skipped only when the parameter is absent; an empty value is still stored,
            // and the scan treats "" as no filter.
            if (userName != null) {
                parameter.put("userName",userName);
            }
            String deptName = request.getParameter("deptName");
            if (deptName != null) {
                parameter.put("deptName", deptName);
            }
            // Dates must match this pattern exactly; a value without the time part throws
            // ParseException, which the catch below reports as a failure.
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String startTimeStr = request.getParameter("startTime");
            if (startTimeStr != null && !startTimeStr.equals("")) {
                Date startDate = df.parse(startTimeStr);
                // Stored as epoch milliseconds so the scan can read it back as a Long and compare
                // it with login times.
                parameter.put("startTime", startDate.getTime());
            }
            String endTimeStr = request.getParameter("endTime");
            if (endTimeStr != null && !endTimeStr.equals("")) {
                Date endDate = df.parse(endTimeStr);
                parameter.put("endTime", endDate.getTime());
            }
            parameter.put("LanguageCode", SessionHelper.getSystemDefaultLanguageCode());
            getTotalOnlineUserListByPage(page, parameter,appid);
            // When nothing matches, zero counts and an empty list are returned in place of the
            // Paging values.
            if (null != page && page.getTotalCount() > 0) {
                mv.addObject("total", page.getTotalPages());
                mv.addObject("rows", page.getResult());
                mv.addObject("records", page.getTotalCount());
                mv.addObject("page", page.getPageNo());
            } else {
                mv.addObject("total", 0);
                mv.addObject("rows", new ArrayList<OnlineUser>());
                mv.addObject("records", 0);
                mv.addObject("page", 0);
            }

            // Reached only if no step above threw, so success and the failure message never appear
            // together.
            mv.addObject("result", PlatformConstant.OpResult.success.ordinal());
        } catch (Exception e) {
            e.printStackTrace();
            mv.addObject("result", PlatformConstant.OpResult.failure.ordinal());
            mv.addObject("msg", "后台处理异常,请联系管理员！");
        }
        return mv;
    }

    /**
     * Counts the sessions under the given appid that hold a logged-in security user, with no
     * filtering, and returns only "total".
     */
    @RequestMapping("/getOnlineUserTotal")
    public ModelAndView getOnlineUserTotal(HttpServletRequest request) {
        ModelAndView mv = new ModelAndView();
        String appid = request.getParameter("appid");
        final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        List<OnlineUser> list = redisTemplate.execute(new RedisCallback<List<OnlineUser>>() {
            @Override
            public List<OnlineUser> doInRedis(RedisConnection redisConnection) throws DataAccessException {
                List<OnlineUser> list = new ArrayList<OnlineUser>();
                // A missing appid concatenates as the text "null", so the pattern becomes
                // "*null_SESSION".
                Set<byte[]> keys=redisConnection.keys(("*" + appid + "_SESSION").getBytes());
                OnlineUser OnlineUser1 = null;
                for (byte[] key : keys) {
                    OnlineUser1 =new OnlineUser();
                    // Keys whose value deserializes to null are skipped, as are sessions without a
                    // security user below.
                    Map session = (Map) SerializeUtil.unserialize(redisConnection.get(key));
                    if (session == null) {
                        continue;
                    }
                    SecurityUser secuser = (SecurityUser) session.get("CURRENT_LOGINUSER_SECURITY");
                    if (secuser == null) {
                        continue;
                    }
                    OnlineUser1.setDeptId(secuser.getUser().getDeptId());
                    OnlineUser1.setDeptName(secuser.getUser().getDeptName() == null ? "" : secuser.getUser().getDeptName());
                    OnlineUser1.setName(secuser.getUser().getName());
                    OnlineUser1.setLoginTime(format.format(secuser.getCurrentLoginDateTime()));
                    long onlineTime = System.currentTimeMillis() - secuser.getCurrentLoginDateTime().getTime();
                    // With no days token the hours are not capped at 24; for example 90061000 ms
                    // formats as "25小时01分钟01秒".
                    OnlineUser1.setOnlineTime(DurationFormatUtils.formatDuration(onlineTime, "HH小时mm分钟ss秒"));
                    OnlineUser1.setIp(secuser.getCurrentLoginIp());
                    OnlineUser1.setLoginName(secuser.getUser().getLoginName());
                    OnlineUser1.setUserId(secuser.getUser().getId());
                    // Holds the number of keys the pattern returned, including skipped ones, so it
                    // is the same for every entry rather than a per-user count.
                    OnlineUser1.setSessionNum(keys.size());
                    boolean match = true;
                    if (match) {
                        list.add(OnlineUser1);
                    }
                }
                return list;
            }
        });
        // Only the size is exposed; the built OnlineUser objects are discarded.
        mv.addObject("total", list.size());
        return mv;
    }

    /**
     * Scans every session key for the appid, keeps the entries that pass all filters given in the
     * map, stores the match count in page, then sets page's result to the slice for the requested
     * page. The map values must have the types written by getOnlineUserListByPage, or the casts
     * below throw ClassCastException.
     */
    private void getTotalOnlineUserListByPage(final Paging<OnlineUser> page, Map<String, Object> parameter,String appid) {
        List<OnlineUser> list = new ArrayList<OnlineUser>();
        final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        final String userName = (String) parameter.get("userName");
        final String deptName = (String) parameter.get("deptName");
        final Long startTime = (Long) parameter.get("startTime");
        final Long endTime = (Long) parameter.get("endTime");
        list = redisTemplate.execute(new RedisCallback<List<OnlineUser>>() {
            @Override
            public List<OnlineUser> doInRedis(RedisConnection jedis) throws DataAccessException {
                List<OnlineUser> list = new ArrayList<OnlineUser>();
                Set<byte[]> keys = jedis.keys(("*" + appid + "_SESSION").getBytes());
                for (byte[] key : keys) {
                    OnlineUser onlineUser = new OnlineUser();
                    Map session = (Map) SerializeUtil.unserialize(jedis.get(key));
                    if (session == null) {
                        continue;
                    }
                    SecurityUser secuser = (SecurityUser) session.get("CURRENT_LOGINUSER_SECURITY");
                    if (secuser == null) {
                        continue;
                    }
                    onlineUser.setDeptId(secuser.getUser().getDeptId());
                    // Normalizing a null department to "" lets the indexOf filter below run
                    // without a NullPointerException.
                    onlineUser.setDeptName(secuser.getUser().getDeptName() == null ? "" : secuser.getUser().getDeptName());
                    onlineUser.setName(secuser.getUser().getName());
                    onlineUser.setLoginTime(format.format(secuser.getCurrentLoginDateTime()));
                    long onlineTime = System.currentTimeMillis() - secuser.getCurrentLoginDateTime().getTime();
                    onlineUser.setOnlineTime(DurationFormatUtils.formatDuration(onlineTime, "HH小时mm分钟ss秒"));
                    onlineUser.setIp(secuser.getCurrentLoginIp());
                    onlineUser.setLoginName(secuser.getUser().getLoginName());
                    onlineUser.setUserId(secuser.getUser().getId());
                    onlineUser.setSessionNum(keys.size());
                    // The id is the full key text with "APPLICTIONID" removed; the rest of the
                    // key, including the appid and "_SESSION" suffix, is kept.
                    String sessionId = new String(key).replaceAll("APPLICTIONID", "");
                    onlineUser.setSessionId(sessionId);
                    boolean match = true;
                    // Department and name filters are case-sensitive substring matches, and an
                    // empty filter value disables them.
                    if (deptName != null && !"".equals(deptName)) {
                        if (onlineUser.getDeptName().indexOf(deptName) < 0) {
                            match = false;
                        }
                    }
                    if (userName != null && !"".equals(userName)) {
                        if (secuser.getUser().getName().indexOf(userName) < 0) {
                            match = false;
                        }
                    }
                    // Both bounds are inclusive: a login exactly at startTime or endTime still
                    // matches.
                    if (startTime != null) {
                        if (secuser.getCurrentLoginDateTime().getTime() < startTime) {
                            match = false;
                        }
                    }
                    if (endTime != null) {
                        if (secuser.getCurrentLoginDateTime().getTime() > endTime) {
                            match = false;
                        }
                    }
                    if (match) {
                        list.add(onlineUser);
                    }
                }
                return list;
            }
        });
        // The total counts all matches before slicing, so records and page count reflect the whole
        // result set.
        page.setTotalCount(list.size());
        // When there are more matches than pageSize * pageNo, the page ends at that product: with
        // pageSize 10, pageNo 2 and 25 matches the slice ends at index 20. Otherwise the tail from
        // getFirst(), clamped to the list size, is returned, so a page past the end yields an
        // empty list, and when getFirst() is 0 the whole list is kept.
        if (list.size() > page.getPageSize() * page.getPageNo()) {
            list = list.subList(page.getFirst(), page.getPageSize() * page.getPageNo());
        } else if (page.getFirst() > 0) {
            list = list.subList(Math.min(page.getFirst(), list.size()), list.size());
        }
        page.setResult(list);
    }

    /**
     * Lists one row per session whose user's login name contains the loginName parameter. Each row
     * carries sessionId, name, lastRequest and expired.
     */
    @RequestMapping("/getPrinciplSessions")
    public ModelAndView getPrinciplSessions(HttpServletRequest request) throws Exception {
        ModelAndView mav = new ModelAndView();
        final String principal = request.getParameter("loginName");
        String appid = request.getParameter("appid");
        final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        List<Map<String, String>> result = redisTemplate.execute(new RedisCallback<List<Map<String, String>>>() {
            @Override
            public List<Map<String, String>> doInRedis(RedisConnection jedis) throws DataAccessException {
                List<Map<String, String>> result = new ArrayList<>();
                Set<byte[]> keys = jedis.keys(("*" + appid + "_SESSION").getBytes());
                for (byte[] key : keys) {
                    Map session = (Map) SerializeUtil.unserialize(jedis.get(key));
                    if (session == null) {
                        continue;
                    }
                    Map<String, String> map = new HashMap<>();
                    SecurityUser secuser = (SecurityUser) session.get("CURRENT_LOGINUSER_SECURITY");
                    if (secuser == null) {
                        continue;
                    }
                    // lastRequest is the time of this call, not a value read from the session.
                    map.put("lastRequest", format.format(new Date()));
                    // Same key-to-id conversion as the paged scan.
                    String sessionId = new String(key).replaceAll("APPLICTIONID", "");
                    map.put("sessionId", sessionId);
                    map.put("name", secuser.getLoginName());
                    // Every returned row has "expired" set to "否".
                    map.put("expired", "否");
                    boolean match = true;
                    // A null loginName disables the filter, and an empty one matches every session
                    // because indexOf("") is 0.
                    if (principal != null && secuser.getUser().getLoginName().indexOf(principal) < 0) {
                        match = false;
                    }
                    if (match) {
                        result.add(map);
                    }
                }
                return result;
            }
        });
        mav.addObject("rows", result);
        return mav;
    }

    /**
     * Removes the session named by sessionId and records who removed it in the security log
     * service. A missing sessionId gives a failure result with its own message, and any exception
     * gives the generic failure.
     */
    @RequestMapping("/deleteSession")
    public ModelAndView deleteSession(HttpServletRequest request) {
        ModelAndView mav = new ModelAndView();
        try {
            String sessionId = request.getParameter("sessionId");
            String username = request.getParameter("userName");
            // Reads the operator's login name, id and client IP before removal, so a failure to
            // resolve them stops the call before any session is touched.
            String currentuserName = SessionHelper.getLoginName(request);
            String userId = SessionHelper.getSecurityUser(request).getUserId();
            String ip = SessionHelper.getClientIp(request);
            if (sessionId != null) {
                // Removal happens before the log post, so if the post throws, the session is
                // already gone yet the response still reports failure.
                RedisSessionService.getInstance().removeSession(sessionId);
                // Packs the operator's system id, user id, login name and IP together with a
                // module label and a message naming the removed user.
                Muti3Bean<LogBase, String, String> args = new Muti3Bean<LogBase, String, String>(new LogBase(
                        RestClientConfig.systemid, userId, currentuserName, ip), "在线用户", "用户："+ username + "被踢出！");
                String url = RestClientConfig.getRestHost("syshirosecurity") + "/api/platform6/shiroSecurity/permisstion/commonrecordlog/v1";
                // The response body is not inspected; only an exception from the call changes the
                // outcome.
                RestClient.doPost(url, args, new GenericType<ResponseMsg<Void>>() {
                });
                // Success is reported only after both the removal and the log post returned
                // without throwing.
                mav.addObject("result", PlatformConstant.OpResult.success.ordinal());
            } else {
                mav.addObject("result", PlatformConstant.OpResult.failure.ordinal());
                mav.addObject("msg", "后台处理异常,SESSIONID 为空！");
            }
        } catch (Exception e) {
            mav.addObject("result", PlatformConstant.OpResult.failure.ordinal());
            mav.addObject("msg", "后台处理异常,请联系管理员！");
        }
        return mav;
    }

}
