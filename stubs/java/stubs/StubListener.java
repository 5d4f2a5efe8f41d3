package stubs;

import java.io.IOException;

import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

/**
 * Starts the backend stand-in beside the console (mvn jetty:run, through stubs/web-override.xml),
 * on the port of system property stub.port (0, a free port, when unset).
 */
public class StubListener implements ServletContextListener {
    @Override
    public void contextInitialized(ServletContextEvent sce) {
        try {
            BackendServer server = BackendServer.start(Integer.getInteger("stub.port", 0));
            sce.getServletContext().log("backend stand-in at " + server.url());
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public void contextDestroyed(ServletContextEvent sce) {
        BackendServer.current().stop();
    }
}
