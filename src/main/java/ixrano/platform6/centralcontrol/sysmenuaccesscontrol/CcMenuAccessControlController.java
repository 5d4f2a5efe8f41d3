/*
 * Maps the central-control menu access pages to their views. The main management page first calls
 * SecurityUtil.checkModule with its own path. Four dialog pages for adding users, roles, groups
 * and positions return their view names without that call. No method here adds model data or reads
 * request parameters.
 */
package ixrano.platform6.centralcontrol.sysmenuaccesscontrol;

import ixrano.platform6.api.sysshirolog.utils.SecurityUtil;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.servlet.ModelAndView;

@Controller
@RequestMapping("/cc/menuaccesscontrol")
public class CcMenuAccessControlController {

    @RequestMapping("/menuaccesscontrolinfo")
    public ModelAndView toSysMenuManager(HttpServletRequest  request) {
        // The check receives this method's own request path. It runs before the view is built, so
        // anything it throws stops the page from being returned.
        SecurityUtil.checkModule("/cc/menuaccesscontrol/menuaccesscontrolinfo");
        ModelAndView mav = new ModelAndView();
        mav.setViewName("avicit/platform6/centralcontrol/sysmenuaccesscontrol/menuAuthManager");
        return mav;
    }

    @RequestMapping("/toAddUserJsp")
    public ModelAndView toAddUserJsp(HttpServletResponse response, HttpServletRequest request) {
        ModelAndView mav = new ModelAndView();
        mav.setViewName("avicit/platform6/centralcontrol/sysmenuaccesscontrol/userAdd");
        return mav;
    }

    @RequestMapping("/toAddRoleJsp")
    public ModelAndView toAddRoleJsp(HttpServletResponse response, HttpServletRequest request) {
        ModelAndView mav = new ModelAndView();
        mav.setViewName("avicit/platform6/centralcontrol/sysmenuaccesscontrol/roleAdd");
        return mav;
    }

    @RequestMapping("/toAddGroupJsp")
    public ModelAndView toAddGroupJsp(HttpServletResponse response, HttpServletRequest request) {
        ModelAndView mav = new ModelAndView();
        mav.setViewName("avicit/platform6/centralcontrol/sysmenuaccesscontrol/groupAdd");
        return mav;
    }

    @RequestMapping("/toAddPositionJsp")
    public ModelAndView toAddPositionJsp(HttpServletResponse response, HttpServletRequest request) {
        ModelAndView mav = new ModelAndView();
        mav.setViewName("avicit/platform6/centralcontrol/sysmenuaccesscontrol/positionAdd");
        return mav;
    }
}
