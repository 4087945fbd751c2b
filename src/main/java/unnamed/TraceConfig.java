package unnamed;

/**
 * Renderer tracing, each switch read once from the environment, and the message being rendered.
 */
public final class TraceConfig {

    /** Records each message's renderer into the note's front matter under chatkeeper_renderers. */
    public static final boolean TRACE_RENDERERS = "true".equalsIgnoreCase(System.getenv("CHATKEEPER_TRACE_RENDERERS"));

    /** Writes a DEBUG line into the note naming each message's renderer. */
    public static final boolean PRINT_RENDERERS = "true".equalsIgnoreCase(System.getenv("CHATKEEPER_PRINT_RENDERERS"));

    private static final ThreadLocal<String> CURRENT = new ThreadLocal<>();

    private TraceConfig() {}

    /**
     * Makes a message the thread's current one until closed; the one before it is current again after.
     */
    public static final class TraceScope implements AutoCloseable {

        private final String previous = CURRENT.get();

        public TraceScope(String messageId) {
            CURRENT.set(messageId);
        }

        /** The id of the message being rendered on this thread, or null. */
        public static String current() {
            return CURRENT.get();
        }

        @Override
        public void close() {
            CURRENT.set(previous);
        }
    }
}
