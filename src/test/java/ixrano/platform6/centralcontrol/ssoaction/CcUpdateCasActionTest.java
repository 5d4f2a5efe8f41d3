/*
 * Exercises the CAS single-sign-on settings pages through MockMvc, using two sets of endpoints:
 * the older /cc/ssoconfig ones and the bs3 /bs3h5SsoUpdate ones. Both sets are checked against the
 * same stored settings. The first test only opens pages for applications 1 and 2. The second saves
 * settings for application 2 through the old endpoint, checks the stored row through db, reads the
 * settings back through both endpoints, then switches CAS off through the bs3 save. Every request
 * carries the session field inherited from ConsoleTestBase.
 */
package ixrano.platform6.centralcontrol.ssoaction;

import static org.junit.Assert.assertEquals;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.model;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.view;

import ixrano.platform6.ConsoleTestBase;
import ixrano.platform6.api.syssso.filter.CASFilter;

import java.util.Map;

import org.junit.Test;

/** SSO settings, in both versions of the console. */
public class CcUpdateCasActionTest extends ConsoleTestBase {

    @Test
    public void pagesOpenWithTheStoredSettings() throws Exception {
        // Application 1's old page gives ssoEnabled as the string "false", while application 2's
        // gives "0" below, so the expected text depends on which application is read.
        mvc.perform(get("/cc/ssoconfig/ssoconfiginfo/1").session(session))
                .andExpect(view().name("ixrano/platform6/centralcontrol/ssologin/ssoconfigure"))
                .andExpect(model().attribute("ssoEnabled", "false"))
                .andExpect(model().attribute("serverName", "http://localhost"));
        mvc.perform(get("/bs3h5SsoUpdate/casConfig/1").session(session))
                .andExpect(view().name("ixrano/platform6/bs3centralcontrol/ssologin/ssoconfigure"));
        mvc.perform(get("/cc/ssoconfig/ssoconfiginfo/2").session(session))
                .andExpect(model().attribute("ssoEnabled", "0"));
        // an application without CAS settings yet opens the bs3 page too
        mvc.perform(get("/bs3h5SsoUpdate/casConfig/2").session(session))
                .andExpect(view().name("ixrano/platform6/bs3centralcontrol/ssologin/ssoconfigure"));
    }

    @Test
    public void savesSettingsAndReadsThemBack() throws Exception {
        // The login URL is sent with spaces around it, and the assertion below expects it stored
        // without them.
        mvc.perform(post("/cc/ssoconfig/saveorupdate/2").param("enable", "true").session(session)
                .param("datas", "{\"ssoLoginUrl\":\" https://cas.example/login \",\"ssoServerUrl\":\"https://cas.example\","
                        + "\"ssoValidateUrl\":\"https://cas.example/serviceValidate\"}"))
                .andExpect(jsonPath("$.flag").value("success"));
        // The settings land in the sysSsoConfig row whose id is "cas_" plus the application id.
        // The URLs sit under "props" keys and the on/off switch sits under "filters", keyed by the
        // CASFilter class name.
        Map<String, Object> row = db.byId("sysSsoConfig", "cas_2");
        assertEquals("https://cas.example/login", ((Map<?, ?>) row.get("props")).get("cas.login.url"));
        // Posting enable "true" stores the filter value "1".
        assertEquals("1", ((Map<?, ?>) row.get("filters")).get(CASFilter.class.getName()));
        mvc.perform(get("/cc/ssoconfig/ssoconfiginfo/2").session(session))
                .andExpect(model().attribute("ssoValidateUrl", "https://cas.example/serviceValidate"));
        mvc.perform(get("/bs3h5SsoUpdate/casConfig/2").session(session))
                .andExpect(model().attribute("ssoEnabled", "true"))
                .andExpect(model().attribute("ssoLoginUrl", "https://cas.example/login"))
                .andExpect(model().attribute("ssoValidateUrl", "https://cas.example/serviceValidate"))
                .andExpect(model().attribute("serverName", "http://localhost"));
        // A bs3 save with empty datas and no enable parameter stores filter value "0", and the old
        // page then reports ssoEnabled "false" again.
        mvc.perform(post("/bs3h5SsoUpdate/saveorupdate/2").param("datas", "{}").session(session))
                .andExpect(jsonPath("$.flag").value("success"));
        assertEquals("0", ((Map<?, ?>) db.byId("sysSsoConfig", "cas_2").get("filters")).get(CASFilter.class.getName()));
        mvc.perform(get("/cc/ssoconfig/ssoconfiginfo/2").session(session))
                .andExpect(model().attribute("ssoEnabled", "false"));
    }
}
