/*
 * Picocli fills the two positional paths and the three flags, then call() copies them into a
 * SyncOptions, runs one ChatKeeper sync and turns a non-zero result into an ErrorLog.ExitException
 * that carries the code. EXPORT is index 0 and FOLDER is index 1, so their order on the command
 * line is fixed.
 */
package com.martiansoftware.chatkeeper.lib;

import java.nio.file.Path;
import java.util.concurrent.Callable;

import picocli.CommandLine.Command;
import picocli.CommandLine.Model.CommandSpec;
import picocli.CommandLine.Option;
import picocli.CommandLine.Parameters;
import picocli.CommandLine.Spec;

import unnamed.ErrorLog;

/**
 * keep EXPORT FOLDER: syncs the notes in FOLDER with the export.
 */
@Command(name = "keep", mixinStandardHelpOptions = true,
        description = "Writes one Markdown note per conversation of the export into the sync folder, and keeps them in sync.")
public class CmdKeep implements Callable<Integer> {

    /**
     * Injected by picocli and used only to hand this command's CommandLine to the exit exception.
     */
    @Spec
    CommandSpec spec;

    @Parameters(index = "0", paramLabel = "EXPORT", description = "The ChatGPT export: the .zip as downloaded, or its unpacked folder.")
    Path export;

    @Parameters(index = "1", paramLabel = "FOLDER", description = "The sync folder the notes are written to.")
    Path folder;

    /**
     * The three flags are false unless given.
     */
    @Option(names = "--resync-all", description = "Resync everything, even conversations that have not been updated.")
    boolean resyncAll;

    @Option(names = "--skip-prescan", description = "Don't scan the sync folder first (faster, but moved notes are written again).")
    boolean skipPrescan;

    @Option(names = "--dry-run", description = "Only show what would change; write no files.")
    boolean dryRun;

    @Override
    public Integer call() throws Exception {
        // No listener is added to this SyncOptions, so the chained setters only store values.
        SyncOptions options = new SyncOptions().exportPath(export).syncFolder(folder)
                .resyncAll(resyncAll).skipPrescan(skipPrescan).dryRun(dryRun);
        int exitCode = new ChatKeeper(options).run();
        // run() returns only 0 or 1, so the return below always yields 0; an IOException from
        // run() leaves call() as it is.
        if (exitCode != 0) {
            // ChatKeeper has said why already
            throw new ErrorLog.ExitException(spec.commandLine(), exitCode, "sync failed");
        }
        return exitCode;
    }
}
