/*
 * Serves the component-authorization grid and its edit actions by forwarding each request to the
 * sysresource REST service under the SysAccesscontrol path and copying the reply into a
 * ModelAndView. The query builds a filter map from the request's JSON "param", the current
 * component id and the path type, then posts it with paging and the caller's org identity. The
 * delete, update and insert methods post one request per id and stop at the first reply whose code
 * is not "200", so ids handled earlier in the same call stay applied. The query reports an
 * OpResult ordinal under "result"; the write methods put the OpResult constant itself under
 * "flag".
 */
package ixrano.platform6.centralcontrol.centralizedauthorization;

import ixrano.platform6.api.session.SessionHelper;
import ixrano.platform6.commons.utils.ComUtil;
import ixrano.platform6.commons.utils.JsonHelper;
import ixrano.platform6.core.action.ActionBase;
import ixrano.platform6.core.jdbc.Page;
import ixrano.platform6.core.properties.PlatformConstant;
import ixrano.platform6.core.rest.client.RestClient;
import ixrano.platform6.core.rest.client.RestClientConfig;
import ixrano.platform6.core.rest.msg.Muti3Bean;
import ixrano.platform6.core.rest.msg.Muti4Bean;
import ixrano.platform6.core.rest.msg.Muti5Bean;
import ixrano.platform6.core.rest.msg.ResponseMsg;

import com.fasterxml.jackson.core.type.TypeReference;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.ws.rs.core.GenericType;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.servlet.ModelAndView;

/**
 * <pre>
 *  Description：中心化授权管理Controller
 *  Notes：
 * </pre>
 */
@Controller
@RequestMapping("/cc/sysaccesscontrol")
public class CcAccessControlController extends ActionBase {
    private static Logger log = LoggerFactory.getLogger(CcAccessControlController.class);

    /**
     * Path prefix shared by every remote call in this class; each method appends an operation name
     * and "/v1" to the sysresource host.
     */
    private static final String _baseUrl = "/api/platform6/centralizedauthorization/SysAccesscontrol/";

    //根据类型查询组件的授权数据
    @RequestMapping(value = "/getSysAccesscontrolData/{type}")
    public ModelAndView getSysAccesscontrolData(HttpServletRequest request, @PathVariable("type") String type) throws  Exception {
        ModelAndView mav = new ModelAndView();
        String page = request.getParameter("page");
        String rows = request.getParameter("rows");
        String comId = request.getParameter("currentComId");
        String json = request.getParameter("param");
        try {
            int pageNo = ComUtil.getPageNo(page);
            int pageSize = ComUtil.getPageSize(rows);
            Map<String, Object> queryParam = new HashMap<>();
            // The optional "param" JSON becomes the starting filter map; when it is absent or
            // empty the map starts empty rather than null.
            if (json != null && !"".equals(json)) {
                queryParam = JsonHelper.getInstance().readValue(json,
                        new TypeReference<Map<String, Object>>() {
                        });
            }

            // These keys are put after parsing, so they replace any same-named entries sent in
            // "param"; the component id comes from the "currentComId" request parameter and the
            // target type from the path.
            queryParam.put("filter-EQ-RESOURE_ID", comId);
            queryParam.put("filter-EQ-TARGET_TYPE", type);
            queryParam.put("languageCode", SessionHelper.getSystemDefaultLanguageCode());

            Page<Map<String, Object>> pg = null;
            // Arguments are positional: page number, page size, filter map, then the caller's org
            // identity.
            Muti4Bean<Integer, Integer, Map<String, Object>, String> mb =
                    new Muti4Bean(pageNo, pageSize, queryParam, SessionHelper.getCurrentOrgIdentity(request));
            String url = RestClientConfig.getRestHost("sysresource") + _baseUrl + "getSysAccesscontrolData/v1";
            ResponseMsg<Page<Map<String, Object>>> responseMsg =
                    RestClient.doPost(url, mb, new GenericType<ResponseMsg<Page<Map<String, Object>>>>(){});
            // A reply code other than "200" is only logged; pg stays null, so the response still
            // carries the success result with total 0 and empty rows.
            if (responseMsg.getRetCode().equals("200")) {
                pg = responseMsg.getResponseBody();
            } else {
                log.error("url:" + url + ",error:" + responseMsg.getErrorDesc());
            }

            // The total is the service's entity count, not the size of this page; an empty page
            // reports 0 even when entityCount is larger, for example when pageNo points past the
            // last page.
            if (null != pg && pg.getEntities().size() > 0) {
                mav.addObject("total", pg.getEntityCount());
                mav.addObject("rows", pg.getEntities());
            } else {
                mav.addObject("total", 0);
                mav.addObject("rows", new ArrayList<>());
            }
            mav.addObject("result", PlatformConstant.OpResult.success.ordinal());
        } catch (Exception e) {
            // Any failure, including malformed "param" JSON or a failed REST call, ends up here:
            // the caller gets the failure ordinal and a fixed message, and the exception text goes
            // only to the log.
            log.error("数据查询异常:" + e.getMessage(), e);
            mav.addObject("result", PlatformConstant.OpResult.failure.ordinal());
            mav.addObject("msg", "后台处理异常,请联系管理员！");
        }
        mav.setViewName(null);
        return mav;
    }


    /**
     * 根据IDS删除组件的授权
     * @param ids
     * @param request
     * @return
     */
    @RequestMapping(value = "/deleteSysAccesscontrol", method = RequestMethod.POST)
    public ModelAndView deleteSysAccesscontrol(@RequestBody String[] ids, HttpServletRequest request) throws  Exception  {
        ModelAndView mv = new ModelAndView();
        try {
            // Ids are deleted one request at a time in array order; an empty array makes no calls
            // and reports success.
            for (String id : ids) {
                String url = RestClientConfig.getRestHost("sysresource") + _baseUrl + "deleteById/v1";
                ResponseMsg<String> responseMsg =
                        RestClient.doPost(url, id, new GenericType<ResponseMsg<String>>(){});
                if (!responseMsg.getRetCode().equals("200")) {
                    log.error("url:" + url + ",error:" + responseMsg.getErrorDesc());
                    // Throwing here ends the loop, so with ids [a, b, c] and a failure on b, a
                    // stays deleted and c is never sent; the service's error description becomes
                    // "msg".
                    throw new Exception(responseMsg.getErrorDesc());
                }
            }
            mv.addObject("flag", PlatformConstant.OpResult.success);
        } catch (Exception e) {
            mv.addObject("flag", PlatformConstant.OpResult.failure);
            mv.addObject("msg", e.getMessage());
            log.error(e.getMessage(), e);
        }
        return mv;
    }


    /**
     * 根据IDS更新组件的授权
     * @param request
     * @return
     * @throws Exception
     */
    @RequestMapping(value = "/updateComponentResourceAuth", method = RequestMethod.POST)
    public ModelAndView updateComponentResourceAuth(HttpServletRequest request) throws  Exception  {
        ModelAndView mv = new ModelAndView();
        // ids is a comma-separated string; a missing "ids" parameter makes split throw before the
        // try block, so that exception leaves the method instead of becoming a failure flag.
        String ids = request.getParameter("ids");
        String readStatus = request.getParameter("readStatus");
        String writeStatus = request.getParameter("writeStatus");
        // For example ids "7,8" gives two posts, each carrying the same readStatus and
        // writeStatus.
        String[] idss = ids.split(",");
        try {
            for (String  id : idss) {
                Muti3Bean<String, String,String > mb = new Muti3Bean<String, String,String>(id, readStatus, writeStatus) ;
                String url = RestClientConfig.getRestHost("sysresource") +  _baseUrl + "updateComponentResourceAuth/v1";
                ResponseMsg<String> responseMsg =
                        RestClient.doPost(url, mb, new GenericType<ResponseMsg<String>>(){});
                // The first non-200 reply skips the remaining ids through the catch below; updates
                // already made are not reverted here.
                if (!responseMsg.getRetCode().equals("200")) {
                    log.error("url:" + url + ",error:" + responseMsg.getErrorDesc());
                    throw new Exception(responseMsg.getErrorDesc());
                }
            }
            mv.addObject("flag", PlatformConstant.OpResult.success);
        } catch (Exception e) {
            mv.addObject("flag", PlatformConstant.OpResult.failure);
            mv.addObject("msg", e.getMessage());
            log.error(e.getMessage(), e);
        }
        return mv;
    }

    /**
     * 新增组件的授权
     * @param ids
     * @param type
     * @param comId
     * @param appId
     * @param request
     * @return
     */
    @RequestMapping(value = "/insertComponentResourceAuth/{type}/{comId}/{appId}", method = RequestMethod.POST)
    public ModelAndView insertComponentResourceAuth(@RequestBody String[] ids, @PathVariable("type") String type,
                                              @PathVariable("comId") String comId, @PathVariable("appId") String appId,
                                              HttpServletRequest request) throws  Exception {
        ModelAndView mv = new ModelAndView();
        try {
            for (String id : ids) {
                // Each selected id is paired with the path's type, component id and application id
                // and with the caller's org identity, giving one insert request per id.
                Muti5Bean<String, String, String, String, String> mb = new Muti5Bean<String, String, String, String, String>(id, type, comId, appId, SessionHelper.getCurrentOrgIdentity(request));
                String url = RestClientConfig.getRestHost("sysresource") + _baseUrl + "insertByMB4/v1";
                ResponseMsg<String> responseMsg =
                        RestClient.doPost(url, mb, new GenericType<ResponseMsg<String>>(){});
                if (!responseMsg.getRetCode().equals("200")) {
                    log.error("url:" + url + ",error:" + responseMsg.getErrorDesc());
                    // As in the other write methods, a failure stops the loop and leaves earlier
                    // inserts in place.
                    throw new Exception(responseMsg.getErrorDesc());
                }
            }
            mv.addObject("flag", PlatformConstant.OpResult.success);
        } catch (Exception e) {
            mv.addObject("flag", PlatformConstant.OpResult.failure);
            mv.addObject("msg", e.getMessage());
            log.error(e.getMessage(), e);
        }
        return mv;
    }
}
