/*
 * Routes requests for /cc/portal/toPortalConfig to a fixed view name for the portal and portlet
 * configuration page.
 */
package ixrano.platform6.bs3centralcontrol.portlet;

import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;

@Controller
@RequestMapping("/cc")
public class CcPortalBs3Controller {

    @RequestMapping("/portal/toPortalConfig")
    public String toMenuManagerJsp(){

        return "avicit/platform6/bs3centralcontrol/portal/CcPortalAndPortletConfig";
    }
}
