package stubs;

/**
 * Stand-in for the platform's REST services (not part of the console): one module of the backend stand-in
 * registers the paths of its tables. Modules are listed in META-INF/services/stubs.BackendModule.
 */
public interface BackendModule {
    void register(Routes routes, Db db);
}
