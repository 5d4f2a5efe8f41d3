package stubs;

/**
 * Stand-in for the platform's REST services: a failure that the backend answers with retCode "500" and this message.
 */
public class StubError extends RuntimeException {
    private static final long serialVersionUID = 1L;

    public StubError(String message) {
        super(message);
    }
}
