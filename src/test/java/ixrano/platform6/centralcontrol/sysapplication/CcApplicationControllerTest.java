package ixrano.platform6.centralcontrol.sysapplication;

import static org.hamcrest.Matchers.hasSize;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.view;

import ixrano.platform6.ConsoleTestBase;

import org.junit.Test;

public class CcApplicationControllerTest extends ConsoleTestBase {

    @Test
    public void managerPageOpens() throws Exception {
        mvc.perform(get("/cc/sysapp/sysappinfo").session(session))
                .andExpect(view().name("avicit/platform6/centralcontrol/sysapp/sysApplicationManager"));
    }

    @Test
    public void listsApplicationsByFilter() throws Exception {
        mvc.perform(get("/cc/sysapp/1/allSysApps").param("param", "{\"applicationName\":\"办公\"}").session(session))
                .andExpect(jsonPath("$.rows", hasSize(1)))
                .andExpect(jsonPath("$.rows[0].applicationCode").value("oa"));
    }

    @Test
    public void savesAndReadsBack() throws Exception {
        mvc.perform(post("/cc/sysapp/save").session(session)
                .param("datas", "[{\"applicationCode\":\"hr\",\"applicationName\":\"人事\",\"runState\":\"1\"}]"))
                .andExpect(jsonPath("$.flag").value(0));
        mvc.perform(get("/cc/sysapp/1/allSysApps").param("param", "{\"applicationCode\":\"hr\"}").session(session))
                .andExpect(jsonPath("$.rows[0].applicationName").value("人事"));
    }
}
