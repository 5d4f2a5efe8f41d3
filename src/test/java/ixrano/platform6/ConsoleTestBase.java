package ixrano.platform6;

import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;

import java.io.IOException;

import com.jayway.jsonpath.JsonPath;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.MediaType;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.junit4.SpringJUnit4ClassRunner;
import org.springframework.test.context.web.WebAppConfiguration;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.setup.MockMvcBuilders;
import org.springframework.web.context.WebApplicationContext;

import stubs.BackendServer;
import stubs.Db;
import stubs.SignInFilter;

/**
 * Drives the console's handlers as its pages do: MockMvc over the program's own Spring MVC configuration,
 * signed in as the seeded administrator, with the backend stand-in on a free port and its tables reseeded
 * before each test.
 */
@RunWith(SpringJUnit4ClassRunner.class)
@WebAppConfiguration("src/main/webapp")
@ContextConfiguration("file:src/main/webapp/WEB-INF/spring-mvc.xml")
public abstract class ConsoleTestBase {
    static {
        // A static block runs once per JVM, so every test class shares one backend server. A
        // checked exception cannot leave a static initializer, so it is wrapped, and a failure
        // stops every subclass from loading.
        try {
            // Port 0 asks for a free port, so runs never clash over a fixed one.
            BackendServer.start(0);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    @Autowired
    private WebApplicationContext context;

    protected MockMvc mvc;
    protected MockHttpSession session;
    protected Db db;

    @Before
    public void setUpConsole() {
        // The tables are reseeded before every test, so tests may rely on the seeded rows and
        // counts, and writes in one test never reach the next.
        db = BackendServer.current().db();
        db.reset();
        // Every request goes through SignInFilter before it reaches the handlers.
        mvc = MockMvcBuilders.webAppContextSetup(context).addFilters(new SignInFilter()).build();
        // A fresh session is made for each test. Subclasses must attach it to every request so
        // that all calls in one test share it.
        session = new MockHttpSession(context.getServletContext());
    }

    /** Adds a menu (code test_page, name 测试页面) of the application below a menu on the menu screen: its id. */
    protected String addMenu(String appId, String parentId, String url) throws Exception {
        // url is pasted into the JSON unescaped, so it must hold no quotes or backslashes. A null
        // url leaves the key out altogether.
        String added = mvc.perform(post("/cc/sysmenu/zh_CN/" + appId + "/savemenu/" + parentId).session(session)
                .contentType(MediaType.APPLICATION_JSON).content("{\"id\":\"\",\"code\":\"test_page\",\"name\":\"测试页面\""
                        + (url == null ? "" : ",\"url\":\"" + url + "\"") + "}"))
                .andReturn().getResponse().getContentAsString();
        // JsonPath.read throws if the reply has no data.id, as happens when the save is refused.
        return JsonPath.read(added, "$.data.id");
    }
}
