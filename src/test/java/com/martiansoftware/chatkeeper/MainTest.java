/*
 * Runs Main as a child process for each case and checks its exit code and output: 0 for help and
 * version, 2 for bad arguments, 1 for a failed sync and 5 for an uncaught error. Each RunMain call
 * starts a new JVM, so no process state carries from one case to the next.
 */
package com.martiansoftware.chatkeeper;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The command line as a user runs it: Main in a child JVM.
 */
class MainTest {

    @Test
    void helpPageForNoArgumentsAndHelpOptions() throws Exception {
        // No arguments, -h and --help must each print the top-level help to standard output and
        // exit 0.
        for (String[] args : new String[][] {{}, {"-h"}, {"--help"}}) {
            RunMain.Result r = RunMain.run(args);
            assertEquals(0, r.exitCode(), r.err());
            assertTrue(r.out().contains("chatkeeper keep EXPORT FOLDER"), r.out());
            // "@|" opens jansi markup; finding none means the help text was rendered rather than
            // printed raw.
            assertFalse(r.out().contains("@|"), "jansi markup is rendered");
        }
    }

    @Test
    void usageAndVersionHelpRunNothing(@TempDir Path dir) throws Exception {
        // The export path does not exist, yet help still succeeds; the temp folder staying empty
        // shows that no sync ran.
        RunMain.Result keepHelp = RunMain.run("keep", "--help", dir.resolve("none").toString(), dir.toString());
        assertEquals(0, keepHelp.exitCode());
        assertTrue(keepHelp.out().contains("Usage: chatkeeper keep"), keepHelp.out());
        assertTrue(keepHelp.out().contains("--dry-run"));
        assertEquals(0, Files.list(dir).count(), "nothing was synced");

        RunMain.Result version = RunMain.run("--version");
        assertEquals(0, version.exitCode());
        assertTrue(version.out().startsWith("chatkeeper "), version.out());
    }

    @Test
    void badArgumentsPrintTheErrorAndUsageWithExitCode2() throws Exception {
        // With both positional parameters missing, the error and the keep usage go to standard
        // error.
        RunMain.Result missing = RunMain.run("keep");
        assertEquals(2, missing.exitCode());
        assertTrue(missing.err().contains("Missing required parameters: 'EXPORT', 'FOLDER'"), missing.err());
        assertTrue(missing.err().contains("Usage: chatkeeper keep"));

        RunMain.Result unknown = RunMain.run("keep", "--bogus", "a", "b");
        assertEquals(2, unknown.exitCode());
        assertTrue(unknown.err().contains("Unknown option: '--bogus'"), unknown.err());
    }

    @Test
    void commandNameNamesTheCommandInTheUsage() throws Exception {
        // --command-name comes before the subcommand and replaces the program name in the usage
        // printed with the error.
        RunMain.Result r = RunMain.run("--command-name", "ck", "keep");
        assertEquals(2, r.exitCode());
        assertTrue(r.err().contains("Usage: ck keep"), r.err());
    }

    @Test
    void aFailedSyncStopsWithItsOwnExitCode(@TempDir Path dir) throws Exception {
        // A missing export is a failed sync, reported without a stack trace, unlike the uncaught
        // case below.
        RunMain.Result r = RunMain.run("keep", dir.resolve("missing.zip").toString(), dir.resolve("notes").toString());
        assertEquals(1, r.exitCode());
        assertFalse(r.err().contains("Exception"), r.err());
    }

    @Test
    void anUncaughtErrorIsReportedWithExitCode5(@TempDir Path dir) throws Exception {
        // The one-conversation export is valid, but the notes folder lies beneath a regular file
        // and cannot be created; that error escapes, and its stack trace ("\tat " lines) is
        // printed.
        Files.writeString(dir.resolve("conversations.json"), "[{\"id\": \"c1\", \"title\": \"T\"}]");
        Path notAFolder = Files.writeString(dir.resolve("file.txt"), "x");
        RunMain.Result r = RunMain.run("keep", dir.toString(), notAFolder.resolve("notes").toString());
        assertEquals(5, r.exitCode(), r.out() + r.err());
        assertTrue(r.err().contains("\tat "), "stack trace: " + r.err());
    }
}
