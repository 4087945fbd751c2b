package unnamed;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import picocli.CommandLine;

/**
 * Error reports on standard error.
 */
public final class ErrorLog {

    private static final Set<String> reported = ConcurrentHashMap.newKeySet();

    private ErrorLog() {}

    /**
     * Prints the error (the context when not null, its message and stack trace) and ends the program.
     */
    public static void report(Throwable t, String context, int exitCode) {
        if (context != null) System.err.println(context);
        System.err.println("Error: " + t.getMessage());
        t.printStackTrace(System.err);
        flush();
        System.exit(exitCode);
    }

    /**
     * Says, once per source, that an internal check in source failed; the work goes on.
     */
    public static void report(String source) {
        if (reported.add(source)) {
            System.err.println("Warning: internal check failed in " + source);
        }
    }

    public static void flush() {
        System.out.flush();
        System.err.flush();
    }

    /**
     * Thrown by a command to stop the program with an exit code of its own, once it has said why. It
     * is one of picocli's ExecutionExceptions, so picocli passes it on unwrapped.
     */
    public static class ExitException extends CommandLine.ExecutionException {

        private final int exitCode;

        public ExitException(CommandLine commandLine, int exitCode, String message) {
            super(commandLine, message);
            this.exitCode = exitCode;
        }

        public int getExitCode() {
            return exitCode;
        }
    }
}
