/*
 * Maps URLs under /cc to view names for the central-control menu list, menu authorization,
 * authorization and data pages. Each of the three unified pages has a no-argument mapping that
 * delegates to its path-variable sibling with an empty string. The sibling puts "type" into the
 * model as "/admin" when the path segment is non-empty, or as "" otherwise, so one view serves
 * both the plain and the admin variant.
 */
package ixrano.platform6.bs3centralcontrol.menu;

import org.springframework.stereotype.Controller;
import org.springframework.util.StringUtils;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.servlet.ModelAndView;

@Controller
@RequestMapping("/cc")
public class CcMenuBs3Controller {

    @RequestMapping("/menu/list")
    public String toMenuManagerJsp()  throws ClassNotFoundException, IllegalAccessException, InstantiationException
    {
        // Returns a bare view name for the view resolver to turn into a page, and adds nothing to
        // the model.
        return "avicit/platform6/bs3centralcontrol/menu/CcMenuList";
    }

    @RequestMapping("/authmenu/unified")
    public ModelAndView toMenuAuthJsp() {
        // Passing "" makes StringUtils.isEmpty true, so "type" stays "".
        return toMenuAuthJsp("");
    }

    @RequestMapping("/authmenu/unified/{param}")
    public ModelAndView toMenuAuthJsp(@PathVariable("param") String param) {
        String type = "";
        // Any non-empty segment, for example "x", gives "/admin"; the segment's text itself is
        // never used.
        if(!StringUtils.isEmpty(param)){
            type = "/admin";
        }
        ModelAndView mav = new ModelAndView("avicit/platform6/bs3centralcontrol/menu/CcMenuAuth");
        mav.addObject("type", type);
        return mav;
    }

    @RequestMapping("/auth/unified")
    public ModelAndView toAuthJsp() {
        return toAuthJsp("");
    }

    @RequestMapping("/auth/unified/{param}")
    public ModelAndView toAuthJsp(@PathVariable("param") String param) {
        String type = "";
        if(!StringUtils.isEmpty(param)){
            type = "/admin";
        }
        ModelAndView mav = new ModelAndView("avicit/platform6/bs3centralcontrol/menu/CcAuth");
        mav.addObject("type", type);
        return mav;
    }

    @RequestMapping("/data/unified")
    public ModelAndView toDataJsp() {
        return toDataJsp("");
    }

    @RequestMapping("/data/unified/{param}")
    public ModelAndView toDataJsp(@PathVariable("param") String param) {
        String type = "";
        if(!StringUtils.isEmpty(param)){
            type = "/admin";
        }
        ModelAndView mav = new ModelAndView("avicit/platform6/bs3centralcontrol/menu/CcData");
        mav.addObject("type", type);
        return mav;
    }

}
