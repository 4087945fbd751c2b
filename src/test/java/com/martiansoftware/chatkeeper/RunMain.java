/*
 * Starts Main in a new JVM that uses the running JVM's java binary and class path, waits up to a
 * minute and returns its exit code and both output streams as text. The output goes to temp files,
 * which are read as UTF-8 and then deleted.
 */
package com.martiansoftware.chatkeeper;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Runs Main in a child JVM on the test class path, headless, with no standard input.
 */
public final class RunMain {

    public record Result(int exitCode, String out, String err) {}

    private RunMain() {}

    public static Result run(Map<String, String> env, String... args) throws Exception {
        List<String> command = new ArrayList<>(List.of(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
                "-Djava.awt.headless=true", "-cp", System.getProperty("java.class.path"), Main.class.getName()));
        command.addAll(List.of(args));
        Path out = Files.createTempFile("main", ".out");
        Path err = Files.createTempFile("main", ".err");
        // Standard input comes from /dev/null, so a child that reads input sees end of file at
        // once instead of waiting.
        ProcessBuilder pb = new ProcessBuilder(command).redirectInput(ProcessBuilder.Redirect.from(new File("/dev/null")))
                .redirectOutput(out.toFile()).redirectError(err.toFile());
        // The given entries are added to the inherited environment and replace any variable of the
        // same name.
        pb.environment().putAll(env);
        Process p = pb.start();
        // A child still running after 60 seconds is killed, and the run fails with the command in
        // the message.
        if (!p.waitFor(60, TimeUnit.SECONDS)) {
            p.destroyForcibly();
            throw new IllegalStateException("Main did not end: " + command);
        }
        try {
            // The files are read only after the child has ended; finally deletes them even if a
            // read fails.
            return new Result(p.exitValue(), Files.readString(out, StandardCharsets.UTF_8), Files.readString(err, StandardCharsets.UTF_8));
        } finally {
            Files.delete(out);
            Files.delete(err);
        }
    }

    public static Result run(String... args) throws Exception {
        return run(Map.of(), args);
    }
}
