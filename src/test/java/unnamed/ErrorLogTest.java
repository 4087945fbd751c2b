/*
 * Checks two pieces of console output. ErrorLog.report writes one stderr line per distinct source,
 * even when a source is reported again. Logger.debug writes only after setEnabled(true), tagged
 * with the open trace scope's name.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;

class ErrorLogTest {

    @Test
    void anInternalCheckIsReportedOncePerSourceAndTheWorkGoesOn() {
        // System.err is global, so it is saved and put back in finally; otherwise later tests
        // would write into this buffer.
        PrintStream saved = System.err;
        var err = new ByteArrayOutputStream();
        System.setErr(new PrintStream(err, true, StandardCharsets.UTF_8));
        try {
            ErrorLog.report("a.Source");
            ErrorLog.report("a.Source");
            ErrorLog.report("b.Source");
        } finally {
            System.setErr(saved);
        }
        // There are three reports from two sources, and the repeat of a.Source adds no line, so
        // the count is 2.
        assertEquals(2, err.toString(StandardCharsets.UTF_8).lines().count());
    }

    @Test
    void debugLinesOnlyWhenEnabled() {
        var out = new ByteArrayOutputStream();
        Logger.setOutput(new PrintStream(out, true, StandardCharsets.UTF_8));
        try {
            Logger.debug("hidden %d", 1);
            Logger.setEnabled(true);
            try (var scope = new TraceConfig.TraceScope("m1")) {
                Logger.debug("shown %d", 2);
            }
        } finally {
            // The enabled flag and the output are global Logger state, reset here so later tests
            // get debug off and output on System.out.
            Logger.setEnabled(false);
            Logger.setOutput(System.out);
        }
        // Only the second call shows, since the first ran while debug was off; the scope name m1
        // appears in brackets after the level tag.
        assertEquals("[debug] [m1] shown 2\n", out.toString(StandardCharsets.UTF_8));
    }
}
