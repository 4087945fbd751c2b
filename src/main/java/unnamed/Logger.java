package unnamed;

import java.io.PrintStream;

/**
 * Debug output, printed only when enabled. Each line names the message being rendered, if any.
 */
public final class Logger {

    private static volatile boolean enabled = false;
    private static volatile PrintStream output = System.out;

    private Logger() {}

    public static void setEnabled(boolean enabled) {
        Logger.enabled = enabled;
    }

    public static void setOutput(PrintStream output) {
        Logger.output = output;
    }

    public static void debug(String format, Object... args) {
        if (!enabled) return;
        String message = TraceConfig.TraceScope.current();
        output.println("[debug]" + (message == null ? " " : " [" + message + "] ") + format.formatted(args));
    }
}
