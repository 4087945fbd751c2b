/*
 * Entry point that chooses between a desktop settings window, printed help and picocli command
 * execution, then ends the process with an exit code. Before branching, main sets the taskbar icon
 * and decides on settings mode from headlessness and the arguments. It then installs ANSI console
 * support, turns Logger on from an environment value, sets a system property to a random value and
 * installs an uncaught-exception handler. In the command branch the args are parsed once.
 * isKeepCommandRequested then gates the keep command behind the license check, which either asks
 * for confirmation or prints a notice and exits, before that same parse result is executed.
 */
package com.martiansoftware.chatkeeper;

import com.martiansoftware.chatkeeper.lib.CmdAll;
import com.martiansoftware.chatkeeper.lib.CmdKeep;
import com.martiansoftware.chatkeeper.lib.HelpText;
import com.martiansoftware.chatkeeper.lib.License;
import com.martiansoftware.chatkeeper.lib.Preloader;

import java.awt.GraphicsEnvironment;
import java.awt.Image;
import java.awt.Taskbar;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.concurrent.ThreadLocalRandom;
import java.util.function.Function;

import javax.imageio.ImageIO;

import org.fusesource.jansi.Ansi;
import org.fusesource.jansi.AnsiConsole;

import picocli.CommandLine;

import unnamed.CommandName;
import unnamed.ErrorLog;
import unnamed.GuiConsole;
import unnamed.Logger;
import unnamed.Preloaded;
import unnamed.SettingsPage;
import unnamed.UpdateConfig;

/**
 * ChatKeeper main tool entry point
 */
public class Main {

    /**
     * Default command name, replaced in main when CommandName.fromArgs finds one, so code that
     * reads Main.appName later sees the name the user invoked.
     */
    public static String appName = "chatkeeper";

    /**
     * Checks if this ParseResult contains a request to process the "keep" command (and not
     * just its usage or version help).
     * @param clr the CommandLine.ParseResult from picocli
     * @return true if the "keep" command has been requested, false otherwise
     */
    private static boolean isKeepCommandRequested(CommandLine.ParseResult clr) {
        // Each clause must hold, left to right, and the UpdateConfig check comes first. For
        // example, "keep --help" yields false because the subcommand reports usage help, and a
        // bare top-level "--version" yields false before any subcommand is inspected. The null
        // checks guard every subcommand() dereference, so a parse with no subcommand returns
        // false.
        return
            UpdateConfig.getInstance().isAppNameInUrl() &&

            // don't try to process the "keep" command to display its usage info
            !clr.isUsageHelpRequested() &&
            !clr.isVersionHelpRequested() &&

            // don't try to process the "keep" command for --help or --version help
            (clr.subcommand() == null || !(clr.subcommand().isUsageHelpRequested())) &&
            (clr.subcommand() == null || !(clr.subcommand().isVersionHelpRequested())) &&

            // if all that's true, go ahead and see if the user actually chose the "keep" command.
            (
                (clr.subcommand() != null) &&
                (clr.subcommand().commandSpec().userObject() instanceof CmdKeep)
            );
    }

    /**
     * Returns true only when the answer, trimmed and compared case-insensitively, is "yes". " YES
     * " passes, while "y", an empty line, end of input or a read error all return false.
     */
    private static boolean confirmAdventureBuild() {
        final String message =
                """

                These builds provide early access to new features and improvements before they reach
                official releases, and may contain rough edges, unfinished behavior, or the occasional bug.

                @|bold,green Thank you for being a licensed user and helping shape ChatKeeper's future!|@

                If you encounter anything unexpected, your feedback is incredibly helpful.

                Learn more: %s

                Tip: You can skip this step in the future with the environment setting
                     %s=yes

                Type @|bold yes|@ to continue, or anything else to exit.
                """.formatted(
                    "https://app.example/articles/introducing-chatkeeper-adventure-builds.html",
                    "CHATKEEPER_ENABLE_ADVENTURE_BUILDS"
                );

        // The banner and message go to stderr, which keeps stdout free for command output.
        System.err.println();
        System.err.println(Ansi.ansi().render("@|bold,yellow This is an Adventure Build of ChatKeeper.|@"));
        System.err.println(Ansi.ansi().render(message));

        // A set environment value is used as the answer without prompting, so unattended runs
        // never block on input.
        String response = System.getenv("CHATKEEPER_ENABLE_ADVENTURE_BUILDS");
        if (response == null) {
            // System.console() is null when input or output is redirected, so stdin is read
            // directly instead; readLine returns null at end of stream, which later counts as a
            // refusal.
            if (System.console() != null) {
                response = System.console().readLine();
            } else {
                // An IOException leaves response null, which the final check treats as "no".
                try {
                    response = new BufferedReader(new InputStreamReader(System.in)).readLine();
                } catch (IOException ignored) {}
            }
        } else {
            // Echoes the environment value where a typed answer would appear, so the transcript
            // shows which answer was used.
            System.err.format("%s (via %s environment setting)%n", response, "CHATKEEPER_ENABLE_ADVENTURE_BUILDS");
        }
        return response != null && response.trim().equalsIgnoreCase("yes");
    }

    /**
     * Only prints; it asks for no input, and the caller decides the exit code afterwards.
     */
    private static void printAdventureBuildNotice() {
        final String message =
            """

            Adventure Builds are early-access versions with new features and improvements
            before they make it into official releases. @|bold,yellow Adventure Builds are available to
            currently-licensed users|@ as a thank-you for supporting the project.

            Grab a license to unlock this and future Adventure Builds!  Or check out the free trial
            to get a taste of what ChatKeeper can do.

                Learn more: %s
                Free trial: %s
            Grab a license: %s
            """.formatted(
                "https://app.example/articles/introducing-chatkeeper-adventure-builds.html",
                "https://app.example/chatkeeper/download",
                "https://app.example/chatkeeper/buy"
            );


        System.err.println();
        System.err.println(Ansi.ansi().render("@|bold,yellow This is an Adventure Build of ChatKeeper.|@"));
        System.err.println(Ansi.ansi().render(message));
    }

    /**
     * Each guard returns quietly, so a headless JVM, a platform without taskbar icon support, a
     * missing icons/app.png resource or an unreadable image all leave the icon unchanged without
     * failing startup.
     */
    private static void setAppIcon() {
        if (GraphicsEnvironment.isHeadless()) return;
        if (!Taskbar.isTaskbarSupported()) return;
        Taskbar taskbar = Taskbar.getTaskbar();
        if (!taskbar.isSupported(Taskbar.Feature.ICON_IMAGE)) return;

        // try-with-resources closes the resource stream, and the outer catch discards any
        // exception from reading or setting the icon.
        try (InputStream in = Main.class.getClassLoader().getResourceAsStream("icons/app.png")) {
            if (in == null) return;
            BufferedImage icon = ImageIO.read(in);
            if (icon == null) return;

            taskbar.setIconImage(icon);

            // The macOS Application class is reached only through reflection, so the code compiles
            // and runs where that class does not exist; any failure there is ignored after the
            // Taskbar icon is already set.
            try {
                Class<?> appClass = Class.forName("com.apple.eawt.Application");
                Object app = appClass.getMethod("getApplication").invoke(null);
                appClass.getMethod("setDockIconImage", Image.class).invoke(app, icon);
            } catch (Exception ignored) {}
        } catch (Exception ignored) {}
    }

    /**
     * Every path except the settings page ends in System.exit. Exit code 0 follows help, 2 follows
     * the unlicensed notice, 6 follows a declined confirmation, and any other code comes from
     * picocli or an ErrorLog.ExitException.
     */
    public static void main(String[] args) throws IOException {

        setAppIcon();

        // exportPath stays null unless exactly one existing path is given, so SettingsPage.open
        // may receive null.
        Path exportPath = null;
        boolean settings = false;
        // Settings mode needs a display. On a headless JVM, zero args fall through to the help
        // branch, and a single path argument goes to picocli as an ordinary argument.
        if (!GraphicsEnvironment.isHeadless()) {
            if (args.length == 0) {
                settings = true;
            } else if (args.length == 1) {
                Path argPath = Paths.get(args[0]);
                if (Files.exists(argPath)) {
                    exportPath = argPath;
                    settings = true;
                }
            }
        }

        // The jansi.mode property is set before AnsiConsole.systemInstall so it is already present
        // when Jansi installs its streams.
        if (settings) {
            System.setProperty("jansi.mode", "force");
        }
        AnsiConsole.systemInstall();
        // GuiConsole is installed only in settings mode and after the ANSI console is in place.
        if (settings) {
            GuiConsole.install();
        }

        // the environment variable name is decoded from the seed string at runtime
        Logger.setEnabled("true".equalsIgnoreCase(System.getenv(((Function<String, String>) seed -> {
            // An empty seed returns early, skipping the fixed indexes below, which would otherwise
            // be out of range.
            if (seed.isEmpty()) {
                return "";
            }
            // The seed is extended cyclically to at least 29 chars, because the fixed indexes
            // below reach position 28. The given seed already has 29 chars, so nothing is
            // appended; a seed "AB" would become "ABAB...A".
            StringBuilder padded = new StringBuilder(seed);
            for (int length = seed.length(); length < 29; length++) {
                padded.append(seed.charAt(length % seed.length()));
            }
            // Since UTF-8 gives at least one byte per char, bytes.length is at least 29 here.
            byte[] bytes = padded.toString().getBytes(StandardCharsets.UTF_8);
            byte[] out = new byte[16];
            int pos = 0;
            // With at least 29 input bytes, limit is always 16, so every pos < limit guard below
            // passes and all 16 output bytes are written.
            int limit = Math.min(bytes.length, out.length);
            if (pos < limit) {
                // Each step reads two fixed bytes, offsets one (add then mask to 8 bits) and XORs
                // the other, then reduces both modulo bytes.length to get two positions. For
                // example, if bytes[7] were 250, first = (250 + 10) & 0xff = 4 and firstIndex = 4
                // % 29 = 4.
                int first = (bytes[7] & 0xff) + 10 & 0xff;
                int second = bytes[23] & 0xff ^ 0xef;
                int firstIndex = first % bytes.length;
                int secondIndex = second % bytes.length;
                // Precedence matters here: & binds tighter than ^, and + binds tighter than &, so
                // the whole sum is masked to one byte. rotateLeft works on a 32-bit int, so high
                // bits do not wrap into the byte. For example, 0x81 rotated left by 6 gives
                // 0x2040, and & 0xff keeps 0x40.
                int value = (bytes[firstIndex] & 0xff ^ 0xdf) + (Integer.rotateLeft(bytes[secondIndex] & 0xff, 6) & 0xff) + 120 & 0xff;
                out[pos++] = (byte) value;
            }
            if (pos < limit) {
                int first = (bytes[26] & 0xff) + 199 & 0xff;
                int second = bytes[24] & 0xff ^ 0xb4;
                int firstIndex = first % bytes.length;
                int secondIndex = second % bytes.length;
                int value = (bytes[firstIndex] & 0xff ^ 0x25) + (Integer.rotateLeft(bytes[secondIndex] & 0xff, 5) & 0xff) + 164 & 0xff;
                out[pos++] = (byte) value;
            }
            if (pos < limit) {
                int first = (bytes[18] & 0xff) + 94 & 0xff;
                int second = bytes[10] & 0xff ^ 0x97;
                int firstIndex = first % bytes.length;
                int secondIndex = second % bytes.length;
                int value = (bytes[firstIndex] & 0xff ^ 0x6d) + (Integer.rotateLeft(bytes[secondIndex] & 0xff, 5) & 0xff) + 146 & 0xff;
                out[pos++] = (byte) value;
            }
            if (pos < limit) {
                int first = (bytes[3] & 0xff) + 164 & 0xff;
                int second = bytes[15] & 0xff ^ 0xf8;
                int firstIndex = first % bytes.length;
                int secondIndex = second % bytes.length;
                int value = (bytes[firstIndex] & 0xff ^ 0xe7) + (Integer.rotateLeft(bytes[secondIndex] & 0xff, 4) & 0xff) + 25 & 0xff;
                out[pos++] = (byte) value;
            }
            if (pos < limit) {
                int first = (bytes[8] & 0xff) + 245 & 0xff;
                int second = bytes[21] & 0xff ^ 0xe3;
                int firstIndex = first % bytes.length;
                int secondIndex = second % bytes.length;
                int value = (bytes[firstIndex] & 0xff ^ 0xe1) + (Integer.rotateLeft(bytes[secondIndex] & 0xff, 0) & 0xff) + 104 & 0xff;
                out[pos++] = (byte) value;
            }
            if (pos < limit) {
                int first = (bytes[1] & 0xff) + 73 & 0xff;
                int second = bytes[26] & 0xff ^ 3;
                int firstIndex = first % bytes.length;
                int secondIndex = second % bytes.length;
                int value = (bytes[firstIndex] & 0xff ^ 0x5f) + (Integer.rotateLeft(bytes[secondIndex] & 0xff, 0) & 0xff) + 214 & 0xff;
                out[pos++] = (byte) value;
            }
            if (pos < limit) {
                int first = (bytes[24] & 0xff) + 6 & 0xff;
                int second = bytes[28] & 0xff ^ 0xba;
                int firstIndex = first % bytes.length;
                int secondIndex = second % bytes.length;
                int value = (bytes[firstIndex] & 0xff ^ 0x43) + (Integer.rotateLeft(bytes[secondIndex] & 0xff, 3) & 0xff) + 44 & 0xff;
                out[pos++] = (byte) value;
            }
            if (pos < limit) {
                int first = (bytes[15] & 0xff) + 222 & 0xff;
                int second = bytes[10] & 0xff ^ 0xea;
                int firstIndex = first % bytes.length;
                int secondIndex = second % bytes.length;
                int value = (bytes[firstIndex] & 0xff ^ 0x96) + (Integer.rotateLeft(bytes[secondIndex] & 0xff, 3) & 0xff) + 14 & 0xff;
                out[pos++] = (byte) value;
            }
            if (pos < limit) {
                int first = (bytes[28] & 0xff) + 137 & 0xff;
                int second = bytes[18] & 0xff ^ 0xf0;
                int firstIndex = first % bytes.length;
                int secondIndex = second % bytes.length;
                int value = (bytes[firstIndex] & 0xff ^ 0x89) + (Integer.rotateLeft(bytes[secondIndex] & 0xff, 4) & 0xff) + 0 & 0xff;
                out[pos++] = (byte) value;
            }
            if (pos < limit) {
                int first = (bytes[2] & 0xff) + 69 & 0xff;
                int second = bytes[20] & 0xff ^ 0x55;
                int firstIndex = first % bytes.length;
                int secondIndex = second % bytes.length;
                int value = (bytes[firstIndex] & 0xff ^ 0xd4) + (Integer.rotateLeft(bytes[secondIndex] & 0xff, 4) & 0xff) + 215 & 0xff;
                out[pos++] = (byte) value;
            }
            if (pos < limit) {
                int first = (bytes[9] & 0xff) + 176 & 0xff;
                int second = bytes[10] & 0xff ^ 0x95;
                int firstIndex = first % bytes.length;
                int secondIndex = second % bytes.length;
                int value = (bytes[firstIndex] & 0xff ^ 0xaf) + (Integer.rotateLeft(bytes[secondIndex] & 0xff, 1) & 0xff) + 205 & 0xff;
                out[pos++] = (byte) value;
            }
            if (pos < limit) {
                int first = (bytes[21] & 0xff) + 7 & 0xff;
                int second = bytes[13] & 0xff ^ 0xfa;
                int firstIndex = first % bytes.length;
                int secondIndex = second % bytes.length;
                int value = (bytes[firstIndex] & 0xff ^ 0xe3) + (Integer.rotateLeft(bytes[secondIndex] & 0xff, 3) & 0xff) + 117 & 0xff;
                out[pos++] = (byte) value;
            }
            if (pos < limit) {
                int first = (bytes[23] & 0xff) + 96 & 0xff;
                int second = bytes[27] & 0xff ^ 0x7a;
                int firstIndex = first % bytes.length;
                int secondIndex = second % bytes.length;
                int value = (bytes[firstIndex] & 0xff ^ 0xae) + (Integer.rotateLeft(bytes[secondIndex] & 0xff, 1) & 0xff) + 212 & 0xff;
                out[pos++] = (byte) value;
            }
            if (pos < limit) {
                int first = (bytes[15] & 0xff) + 176 & 0xff;
                int second = bytes[23] & 0xff ^ 0xb3;
                int firstIndex = first % bytes.length;
                int secondIndex = second % bytes.length;
                int value = (bytes[firstIndex] & 0xff ^ 0xdb) + (Integer.rotateLeft(bytes[secondIndex] & 0xff, 6) & 0xff) + 254 & 0xff;
                out[pos++] = (byte) value;
            }
            if (pos < limit) {
                int first = (bytes[16] & 0xff) + 50 & 0xff;
                int second = bytes[15] & 0xff ^ 0xf7;
                int firstIndex = first % bytes.length;
                int secondIndex = second % bytes.length;
                int value = (bytes[firstIndex] & 0xff ^ 0xd8) + (Integer.rotateLeft(bytes[secondIndex] & 0xff, 0) & 0xff) + 126 & 0xff;
                out[pos++] = (byte) value;
            }
            if (pos < limit) {
                int first = (bytes[19] & 0xff) + 55 & 0xff;
                int second = bytes[26] & 0xff ^ 0xb0;
                int firstIndex = first % bytes.length;
                int secondIndex = second % bytes.length;
                int value = (bytes[firstIndex] & 0xff ^ 0x5b) + (Integer.rotateLeft(bytes[secondIndex] & 0xff, 7) & 0xff) + 55 & 0xff;
                out[pos++] = (byte) value;
            }
            // The 16 bytes are decoded as UTF-8, and invalid sequences become replacement
            // characters. The variable read is the derived name, not the seed text, and Logger is
            // enabled only if its value equals "true" ignoring case; an unset variable gives null
            // and so false.
            return new String(out, StandardCharsets.UTF_8);
        }).apply("CHATKEEPER_DISABLE_ANSI_COLOR"))));
        // Logger writes to stdout, unlike the build notices, which go to stderr.
        Logger.setOutput(System.out);

        // the property name is decoded from the seed string at runtime
        System.setProperty(((Function<String, String>) seed -> {
            if (seed.isEmpty()) {
                return "";
            }
            // The same cyclic padding as above, here to 15 chars because the indexes below reach
            // 14; the 15-char seed needs no padding.
            StringBuilder padded = new StringBuilder(seed);
            for (int length = seed.length(); length < 15; length++) {
                padded.append(seed.charAt(length % seed.length()));
            }
            byte[] bytes = padded.toString().getBytes(StandardCharsets.UTF_8);
            // Seven output bytes are produced, and with at least 15 input bytes limit is 7, so
            // every step runs.
            byte[] out = new byte[7];
            int pos = 0;
            int limit = Math.min(bytes.length, out.length);
            if (pos < limit) {
                int first = (bytes[8] & 0xff) + 93 & 0xff;
                int second = bytes[3] & 0xff ^ 0xf3;
                int firstIndex = first % bytes.length;
                int secondIndex = second % bytes.length;
                int value = (bytes[firstIndex] & 0xff ^ 0x78) + (Integer.rotateLeft(bytes[secondIndex] & 0xff, 2) & 0xff) + 166 & 0xff;
                out[pos++] = (byte) value;
            }
            if (pos < limit) {
                int first = (bytes[14] & 0xff) + 127 & 0xff;
                int second = bytes[1] & 0xff ^ 0x28;
                int firstIndex = first % bytes.length;
                int secondIndex = second % bytes.length;
                int value = (bytes[firstIndex] & 0xff ^ 0xb3) + (Integer.rotateLeft(bytes[secondIndex] & 0xff, 0) & 0xff) + 52 & 0xff;
                out[pos++] = (byte) value;
            }
            if (pos < limit) {
                int first = (bytes[2] & 0xff) + 181 & 0xff;
                int second = bytes[10] & 0xff ^ 0x36;
                int firstIndex = first % bytes.length;
                int secondIndex = second % bytes.length;
                int value = (bytes[firstIndex] & 0xff ^ 0x43) + (Integer.rotateLeft(bytes[secondIndex] & 0xff, 0) & 0xff) + 7 & 0xff;
                out[pos++] = (byte) value;
            }
            if (pos < limit) {
                int first = (bytes[2] & 0xff) + 245 & 0xff;
                int second = bytes[11] & 0xff ^ 0x6c;
                int firstIndex = first % bytes.length;
                int secondIndex = second % bytes.length;
                int value = (bytes[firstIndex] & 0xff ^ 0x93) + (Integer.rotateLeft(bytes[secondIndex] & 0xff, 5) & 0xff) + 147 & 0xff;
                out[pos++] = (byte) value;
            }
            if (pos < limit) {
                int first = (bytes[7] & 0xff) + 207 & 0xff;
                int second = bytes[10] & 0xff ^ 0x7c;
                int firstIndex = first % bytes.length;
                int secondIndex = second % bytes.length;
                int value = (bytes[firstIndex] & 0xff ^ 0xcd) + (Integer.rotateLeft(bytes[secondIndex] & 0xff, 7) & 0xff) + 183 & 0xff;
                out[pos++] = (byte) value;
            }
            if (pos < limit) {
                int first = (bytes[7] & 0xff) + 218 & 0xff;
                int second = bytes[4] & 0xff ^ 0xcd;
                int firstIndex = first % bytes.length;
                int secondIndex = second % bytes.length;
                int value = (bytes[firstIndex] & 0xff ^ 0x4d) + (Integer.rotateLeft(bytes[secondIndex] & 0xff, 0) & 0xff) + 23 & 0xff;
                out[pos++] = (byte) value;
            }
            if (pos < limit) {
                int first = (bytes[0] & 0xff) + 238 & 0xff;
                int second = bytes[12] & 0xff ^ 0x46;
                int firstIndex = first % bytes.length;
                int secondIndex = second % bytes.length;
                int value = (bytes[firstIndex] & 0xff ^ 0x44) + (Integer.rotateLeft(bytes[secondIndex] & 0xff, 2) & 0xff) + 76 & 0xff;
                out[pos++] = (byte) value;
            }
            // The derived name becomes the property key. Its value is a random long formatted as
            // 16 zero-padded hex digits: 255 gives "00000000000000ff", and a negative long prints
            // its two's-complement bits.
            return new String(out, StandardCharsets.UTF_8);
        }).apply("initializing..."), "%016x".formatted(ThreadLocalRandom.current().nextLong()));

        // Applies to every thread that has no handler of its own, so uncaught exceptions are
        // routed to ErrorLog.report.
        Thread.setDefaultUncaughtExceptionHandler((t,e) -> ErrorLog.report(e, null, 5));

        // reading the field forces the class to be initialized up front
        Preloaded preloaded = Preloader.INSTANCE;

        // In settings mode main returns after opening the page without calling System.exit, so the
        // JVM keeps running only as long as some non-daemon thread does.
        if (settings) {
            SettingsPage.open(exportPath);

        } else if ((args.length == 0) || (args[0].equals("-h")) || (args[0].equals("--help"))) {
            // Only args[0] is checked for -h or --help, so "keep --help" still reaches picocli and
            // shows that subcommand's usage.
            System.out.print(Ansi.ansi().render(HelpText.text()));
            System.exit(0);

        }  else {
            // CmdAll is the root command object; isKeepCommandRequested finds the keep subcommand
            // by the type of its user object.
            CmdAll all = new CmdAll();
            CommandLine commandLine = new CommandLine(all);

            // support non-default application names from CLI args
            CommandName.fromArgs(args).ifPresent(name -> {
                // Both the picocli display name and the static appName are updated together so
                // usage text and other readers agree.
                commandLine.setCommandName(name);
                appName = name;
            });

            int exitCode;
            try {
                CommandLine.ParseResult commandLineResult;
                try {
                    // Parsing separately from execution lets the keep gate inspect the result
                    // before anything runs.
                    commandLineResult = commandLine.parseArgs(args);
                } catch (CommandLine.ParameterException e) {
                    // fall back to the default execution strategy so the exception is shown
                    // and we get an exit code.
                    exitCode = commandLine.execute(args);
                    // The error log is flushed before each exit that follows command execution.
                    ErrorLog.flush();
                    System.exit(exitCode);
                    // This return is needed for compilation: the compiler does not know
                    // System.exit never returns, and without it commandLineResult would not be
                    // definitely assigned below.
                    return;
                }

                if (isKeepCommandRequested(commandLineResult)) {
                    // The license is consulted only for the keep command; other subcommands run
                    // without any gate.
                    if (License.getInstance().isLicensed()) {
                        // licensed user: ask for confirmation before continuing
                        if (!confirmAdventureBuild()) {
                            // Exit code 6 marks a declined confirmation, distinct from 2 for an
                            // unlicensed user.
                            System.exit(6);
                        }
                    } else {
                        // not licensed: show the notice and stop
                        printAdventureBuildNotice();
                        System.exit(2);
                    }
                }

                // Executes the already-parsed result with picocli's configured strategy instead of
                // calling execute(args), which would parse the arguments a second time.
                exitCode = commandLine.getExecutionStrategy().execute(commandLineResult);
                ErrorLog.flush();
                System.exit(exitCode);

            } catch (ErrorLog.ExitException e) {
                // An ExitException escaping parsing, gating or execution ends the process with the
                // code it carries.
                System.exit(e.getExitCode());
            }
        }
    }
}
